/*
 * Request that posts the caller's parameter map to the delivery home page URL taken from the
 * network config, and uses NetHomeFastMatchInfo as the response object. Its overrides give the
 * BaseRequest parent the URL, a fresh response object, the body unchanged and the stored
 * parameters.
 */
package com.calmebex.market.home.request2;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.home.model.NetHomeFastMatchInfo;

import java.util.Map;

/**
 * 首页接口
 *
 */
public class FastSendHomeRequest extends BaseRequest {
    private Map<String, String> params;

    public FastSendHomeRequest(Map<String, String> params, RequestCallback callback) {
        super(callback);
        this.params = params;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getNetConfig().wirelessAPI.fastsendhomepage;
    }

    @Override
    protected ApiResponse getResponseClass() {
        // A new instance on each call, so no response object is shared between calls.
        return new NetHomeFastMatchInfo();
    }

    @Override
    protected Map<String, Object> buildBody(Map<String, Object> oldBody) {
        // Returns the body it is given, with nothing added or removed.
        return oldBody;
    }

    @Override
    protected Map<String, String> getPostParams() {
        // Returns the constructor's map itself, so changes the caller makes later show up here.
        return params;
    }
}
