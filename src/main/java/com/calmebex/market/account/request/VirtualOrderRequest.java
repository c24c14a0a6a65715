package com.calmebex.market.account.request;

import com.calmebex.market.account.bean.NetVirtualGetOrder;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;

import java.util.Map;

/**
 * Posts the caller's map to the adminorder endpoint of the wireless API config and reads the reply
 * into a NetVirtualGetOrder. The request manager and query parameters are inherited from
 * BaseRequest, since this class does not override them.
 */
public class VirtualOrderRequest extends BaseRequest {
    private Map<String, String> requestParams;

    public VirtualOrderRequest(Map<String, String> requestParams, RequestCallback mCallBack) {
        super(mCallBack);
        this.requestParams = requestParams;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.adminorder;
    }

    @Override
    protected ApiResponse getResponseClass() {
        return new NetVirtualGetOrder();
    }

    /**
     * Body hook passes the map through untouched.
     */
    @Override
    protected Map<String, Object> buildBody(Map<String, Object> params) {
        return params;
    }

    /**
     * Hands back the constructor's map itself, not a copy.
     */
    @Override
    protected Map<String, String> getPostParams() {
        return this.requestParams;
    }
}
