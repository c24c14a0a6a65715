package com.calmebex.market.account.request;

import com.calmebex.market.account.bean.NetLogin;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;

import java.util.Map;

/**
 * Posts the caller's map to the register endpoint and reads the reply into a NetLogin, the same
 * type LoginRequest uses. Unlike LoginRequest, it has no processResponse override, so it sets no
 * isAutoLogin flag and leaves the retry count and cached uid alone.
 */
public class RegisterRequest extends BaseRequest {
    private Map<String, String> requestParams;

    public RegisterRequest(Map<String, String> requestParams, RequestCallback mCallBack) {
        super(mCallBack);
        this.requestParams = requestParams;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.miscRegister;
    }

    @Override
    protected ApiResponse getResponseClass() {
        return new NetLogin();
    }

    /**
     * Body passes through unchanged.
     */
    @Override
    protected Map<String, Object> buildBody(Map<String, Object> params) {
        return params;
    }

    /**
     * Returns the caller's map by reference.
     */
    @Override
    protected Map<String, String> getPostParams() {
        return this.requestParams;
    }
}
