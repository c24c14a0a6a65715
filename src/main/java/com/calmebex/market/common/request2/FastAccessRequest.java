package com.calmebex.market.common.request2;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.search.bean.FastAccess;
import com.calmebex.market.common.callback.RequestCallback;

import java.util.Map;

/**
 * Posts caller-supplied params and parses the reply as FastAccess, with no caching.
 */
public class FastAccessRequest extends BaseRequest {
    private Map<String, String> params;

    public FastAccessRequest(Map<String, String> params, RequestCallback requestCallback) {
        super(requestCallback);
        this.params = params;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.generalGetFastAccess;
    }

    @Override
    protected ApiResponse getResponseClass() {
        return new FastAccess();
    }

    @Override
    protected Map<String, Object> buildBody(Map<String, Object> map) {
        // Pass-through body.
        return map;
    }

    @Override
    protected Map<String, String> getPostParams() {
        return params;
    }
}
