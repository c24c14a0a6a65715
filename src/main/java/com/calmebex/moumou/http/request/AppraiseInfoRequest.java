/*
 * Request with no parameters of its own, aimed at the appraise-info endpoint from MMGlobal's
 * config; the reply is parsed into an MMGetAppraiseInfoResponse.
 */
package com.calmebex.moumou.http.request;

import com.calmebex.moumou.base.api.BaseRequest;
import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.base.api.ResponseCallback;
import com.calmebex.moumou.global.MMGlobal;
import com.calmebex.moumou.http.response.MMGetAppraiseInfoResponse;

import java.util.Map;

public class AppraiseInfoRequest extends BaseRequest {

    public AppraiseInfoRequest(ResponseCallback cb) {
        super(cb);
    }

    /**
     * Returns the received map unchanged, adding nothing.
     */
    @Override
    protected Map<String, Object> buildParams(Map<String, Object> map) {
        return map;
    }

    @Override
    protected String getUrl() {
        return MMGlobal.getApiConfig().getGetAppraiseInfo();
    }

    @Override
    protected BaseResponse createResponse() {
        return new MMGetAppraiseInfoResponse();
    }
}
