/*
 * Posts the caller's map to the get-virtual-payment-list endpoint and reads the reply into a
 * NetVirtualGetPayList. The request manager and query parameters stay as BaseRequest provides
 * them, because this class does not override them.
 */
package com.calmebex.market.account.request;

import com.calmebex.market.account.bean.NetVirtualGetPayList;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;

import java.util.Map;

public class VirtualPayListRequest extends BaseRequest {
    private Map<String, String> requestParams;

    public VirtualPayListRequest(Map<String, String> requestParams, RequestCallback mCallBack) {
        super(mCallBack);
        this.requestParams = requestParams;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.getvirtualpaymentlist;
    }

    @Override
    protected ApiResponse getResponseClass() {
        return new NetVirtualGetPayList();
    }

    /**
     * Adds nothing to the body; the incoming map is returned.
     */
    @Override
    protected Map<String, Object> buildBody(Map<String, Object> params) {
        return params;
    }

    /**
     * Returns the stored caller map by reference, so changes made after construction are what gets
     * posted.
     */
    @Override
    protected Map<String, String> getPostParams() {
        return this.requestParams;
    }
}
