/*
 * Logs a user in by posting the caller's credential map to the login endpoint and reading the
 * reply into a NetLogin. It runs on the default HttpManager with fresh query parameters from
 * ApiRequestManager, and the body passes through. After a successful reply, processResponse stamps
 * the autoLogin flag onto the reply and resets the retry count and cached uid.
 */
package com.calmebex.market.account.request;

import com.torsano.lib.core.HttpManager;
import com.calmebex.market.account.bean.NetLogin;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.utils.Utils;

import java.util.Map;

/**
 * 用户登录
 */
public class LoginRequest extends BaseRequest {
    private Map<String, String> requestParams;
    /**
     * Set at construction and copied onto a successful NetLogin reply as isAutoLogin.
     */
    private boolean autoLogin;

    public LoginRequest(Map<String, String> requestParams, boolean autoLogin, RequestCallback mCallBack) {
        super(mCallBack);
        this.requestParams = requestParams;
        this.autoLogin = autoLogin;
    }

    @Override
    public HttpManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.miscLogin;
    }

    @Override
    public ApiResponse getResponseClass() {
        return new NetLogin();
    }

    @Override
    public Map<String, String> getParams() {
        return ApiRequestManager.getInstance().newParams();
    }

    @Override
    public Map<String, Object> buildBody(Map<String, Object> params) {
        return params;
    }

    @Override
    protected Map<String, String> getPostParams() {
        return requestParams;
    }

    @Override
    protected ApiResponse processResponse(ApiResponse response) {
        // A null or failed reply skips every side effect and is returned as is. The cast assumes
        // the response is the NetLogin built by getResponseClass.
        if (null != response && response.isOperationSuccessful()) {
            NetLogin data = (NetLogin) response;
            data.isAutoLogin = autoLogin;

            Utils.resetRetryCount();
            Utils.clearCachedUid();
        }

        return response;
    }
}
