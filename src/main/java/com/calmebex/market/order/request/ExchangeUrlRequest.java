/*
 * Describes the call that fetches the exchange-service URL. The constructor stores the caller's
 * map and callback for BaseRequest, getUrl reads the isCanExchange endpoint from the ApiConfig
 * singleton, and getPostParams returns the stored map. The reply is read into an ExChangeUrl, and
 * buildBody leaves the body as given.
 */
package com.calmebex.market.order.request;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.order.bean.ExChangeUrl;

import java.util.Map;

/**
 * 获取 退换货服务的 URL
 */
public class ExchangeUrlRequest extends BaseRequest {

    private Map<String,String> extraParams;

    public ExchangeUrlRequest(Map<String, String> params, RequestCallback callback) {
        super(callback);
        extraParams = params;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.isCanExchange;
    }

    @Override
    protected ApiResponse getResponseClass() {
        // Each call builds a new ExChangeUrl, a subclass of ApiResponse, to hold this endpoint's
        // reply.
        return new ExChangeUrl();
    }

    @Override
    protected Map<String, Object> buildBody(Map<String, Object> param) {
        return param;
    }

    @Override
    protected Map<String, String> getPostParams() {
        return extraParams;
    }
}
