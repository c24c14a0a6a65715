/*
 * Requests a remote captcha from the login-captcha endpoint of the wireless API config and runs on
 * the default HttpManager. The caller's map is kept and returned as the post parameters. Query
 * parameters are built fresh by ApiRequestManager on each call, and the body hook returns its map
 * unchanged. The reply is read into a plain ApiResponse.
 */
package com.calmebex.market.account.request;

import com.torsano.lib.core.HttpManager;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;

import java.util.Map;

/**
 * 获取验证码
 */
public class CaptchaRequest extends BaseRequest {
    /**
     * Caller-supplied form fields, held by reference, so later changes the caller makes to the map
     * show up in getPostParams.
     */
    private Map<String, String> requestParams;

    public CaptchaRequest(Map<String, String> requestParams, RequestCallback mCallBack) {
        super(mCallBack);
        this.requestParams = requestParams;
    }

    @Override
    public HttpManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.loginActionGetRemoteCaptcha;
    }

    @Override
    public ApiResponse getResponseClass() {
        return new ApiResponse();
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

}
