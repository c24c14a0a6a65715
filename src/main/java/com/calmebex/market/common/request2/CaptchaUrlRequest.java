package com.calmebex.market.common.request2;

import com.torsano.lib.core.BaseRequestManager;
import com.calmebex.market.account.bean.NetCaptchaUrl;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;

import java.util.Map;

/**
 * Posts caller-built params and parses the reply as NetCaptchaUrl, without further processing.
 */
public class CaptchaUrlRequest extends BaseRequest {
    private Map<String, String> params;

    public CaptchaUrlRequest(Map<String, String> params, RequestCallback rc) {
        super(rc);
        this.params = params;
    }

    @Override
    public BaseRequestManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.miscGetcaptcha;
    }

    @Override
    public ApiResponse getResponseClass() {
        return new NetCaptchaUrl();
    }

    @Override
    public Map<String, String> getParams() {
        // Empty query map; the data is in the post params.
        return ApiRequestManager.getInstance().newParams();
    }

    @Override
    public Map<String, Object> buildBody(Map<String, Object> map) {
        // Pass-through body.
        return map;
    }

    @Override
    protected Map<String, String> getPostParams() {
        return params;
    }

    @Override
    protected ApiResponse processResponse(ApiResponse apiResponse) {
        return apiResponse;
    }
}
