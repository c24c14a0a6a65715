/*
 * Posts the caller's parameter map to the use-info endpoint of the wireless API config and reads
 * the reply into a CouponRequestMutexData. The request manager and query parameters are not
 * overridden here, so both are inherited from BaseRequest.
 */
package com.calmebex.market.account.request;

import com.calmebex.market.account.bean.CouponRequestMutexData;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;

import java.util.Map;

public class CouponMutexRequest extends BaseRequest {
    private Map<String, String> requestParams;

    public CouponMutexRequest(Map<String, String> requestParams, RequestCallback mCallBack) {
        super(mCallBack);
        this.requestParams = requestParams;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.useinfo;
    }

    @Override
    protected ApiResponse getResponseClass() {
        return new CouponRequestMutexData();
    }

    /**
     * Body hook passes the incoming map through without adding fields.
     */
    @Override
    protected Map<String, Object> buildBody(Map<String, Object> params) {

        return params;
    }

    /**
     * Returns the stored caller map itself, not a copy.
     */
    @Override
    protected Map<String, String> getPostParams() {
        return this.requestParams;
    }
}
