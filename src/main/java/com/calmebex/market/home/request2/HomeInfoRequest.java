/*
 * Request that posts the caller's parameter map to the home page URL from the network config, with
 * NetHomeInfo as the response object. Its overrides hand BaseRequest the URL, a fresh response
 * object, the unchanged body and the stored parameters.
 */
package com.calmebex.market.home.request2;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.home.model.NetHomeInfo;

import java.util.Map;

/**
 * 首页接口
 *
 */
public class HomeInfoRequest extends BaseRequest {
    private Map<String, String> params;

    public HomeInfoRequest(Map<String, String> params, RequestCallback callback) {
        super(callback);
        this.params = params;
    }

    @Override
    protected String getUrl() {
        // When the config has no wirelessAPI, this returns an empty string in place of a URL.
        return FNConstants.ApiConfig.getNetConfig().wirelessAPI != null ?
                FNConstants.ApiConfig.getNetConfig().wirelessAPI.homeGethomepage : "";
    }

    @Override
    protected ApiResponse getResponseClass() {
        // A fresh response object on each call, so parsed results are not shared.
        return new NetHomeInfo();
    }

    @Override
    protected Map<String, Object> buildBody(Map<String, Object> oldBody) {
        return oldBody;
    }

    @Override
    protected Map<String, String> getPostParams() {
        // The same map the caller passed in, not a copy.
        return params;
    }
}
