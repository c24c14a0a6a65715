package com.calmebex.market.account.request;

import com.calmebex.market.account.bean.NetVirtualAddShopCart;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;

import java.util.Map;

/**
 * Posts the caller's map to the adminshopcart endpoint of the wireless API config and reads the
 * reply into a NetVirtualAddShopCart. The request manager and query parameters are left to
 * BaseRequest, because neither is overridden here.
 */
public class VirtualAddShopCartRequest extends BaseRequest {
    private Map<String, String> requestParams;

    public VirtualAddShopCartRequest(Map<String, String> requestParams, RequestCallback mCallBack) {
        super(mCallBack);
        this.requestParams = requestParams;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.adminshopcart;
    }

    @Override
    protected ApiResponse getResponseClass() {
        return new NetVirtualAddShopCart();
    }

    /**
     * Adds no body fields; the map is returned as given.
     */
    @Override
    protected Map<String, Object> buildBody(Map<String, Object> params) {
        return params;
    }

    /**
     * Returns the caller's map by reference, so later edits to it are sent.
     */
    @Override
    protected Map<String, String> getPostParams() {
        return this.requestParams;
    }
}
