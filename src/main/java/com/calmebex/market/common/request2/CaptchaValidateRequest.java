/*
 * Request sent through the default RequestExecutor to the captcha validation URL from the API
 * config. It carries the caller's map as the post parameters, the shared query parameters from
 * ApiRequestManager and an unchanged body, and the generic ApiResponse comes back without further
 * processing.
 */
package com.calmebex.market.common.request2;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;
import com.torsano.lib.core.RequestExecutor;

import java.util.Map;

/**
 * 验证码请求
 */
public class CaptchaValidateRequest extends BaseRequest {

    /**
     * Held by reference, not copied, so later changes the caller makes to the map are visible
     * through getPostParams.
     */
    private Map<String, String> captchaParams;


    public CaptchaValidateRequest(Map<String, String> params, RequestCallback requestCallback) {
        super(requestCallback);
        captchaParams = params;
    }

    @Override
    public RequestExecutor getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.miscValidatecaptcha;
    }

    @Override
    public ApiResponse getResponseClass() {
        // A new, empty response object on each call, with no typed payload declared.
        return new ApiResponse<>();
    }

    @Override
    public Map<String, String> getParams() {
        return ApiRequestManager.getInstance().newParams();
    }

    @Override
    public Map<String, Object> buildBody(Map<String, Object> body) {
        return body;
    }

    @Override
    protected Map<String, String> getPostParams() {
        return captchaParams;
    }

    @Override
    protected ApiResponse processResponse(ApiResponse response) {

        return response;
    }
}
