/*
 * Posts the caller's map to the reset-password endpoint and reads the reply into a plain
 * ApiResponse. The request manager and query parameters are inherited from BaseRequest, since
 * neither is overridden here.
 */
package com.calmebex.market.account.request;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;

import java.util.Map;

/**
 * 重置密码
 */
public class ResetPasswordRequest extends BaseRequest {

    private Map<String, String> requestParams;

    public ResetPasswordRequest(Map<String, String> requestParams, RequestCallback mCallBack) {
        super(mCallBack);
        this.requestParams = requestParams;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.miscResetpassword;
    }

    @Override
    protected ApiResponse getResponseClass() {
        return new ApiResponse();
    }

    /**
     * No body fields are added; the incoming map is returned.
     */
    @Override
    protected Map<String, Object> buildBody(Map<String, Object> params) {

        return params;
    }

    /**
     * Returns the constructor's map itself rather than a copy.
     */
    @Override
    protected Map<String, String> getPostParams() {
        return this.requestParams;
    }
}
