package com.calmebex.market.common.request2;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;

import java.util.Map;

/**
 * Request whose URL, post params and response parser are all supplied by the caller. Nothing is
 * cached or transformed here.
 */
public class GenericRequest extends BaseRequest {

    private String mUrl;
    private Map<String, String> params;
    private ApiResponse parser;

    public GenericRequest(String url, Map<String, String> postParams,
                          ApiResponse parser, RequestCallback rc) {
        super(rc);
        this.mUrl = url;
        this.params = postParams;
        this.parser = parser;
    }

    @Override
    protected String getUrl() {
        return this.mUrl;
    }

    @Override
    protected ApiResponse getResponseClass() {
        // The same parser instance is returned on every call, not a new one.
        return parser;
    }

    @Override
    protected Map<String, Object> buildBody(Map<String, Object> params) {
        // Body is passed through unchanged.
        return params;
    }

    @Override
    protected Map<String, String> getPostParams() {
        return params;
    }
}
