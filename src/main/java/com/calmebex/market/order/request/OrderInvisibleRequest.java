/*
 * Builds the order-invisible call on BaseRequest. It routes through RequestManager's default
 * instance and reads the orderInvisibleorder endpoint from the ApiConfig singleton. It starts URL
 * parameters from ApiRequestManager.newParams and posts the caller's map. The reply is a plain
 * ApiResponse, passed back without changes.
 */
package com.calmebex.market.order.request;

import com.torsano.lib.core.BaseRequestManager;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;

import java.util.Map;

public class OrderInvisibleRequest extends BaseRequest {
    /**
     * Stored by reference from the constructor and returned by getPostParams; no copy or null
     * check is made.
     */
    private Map<String, String> mParams;

    public OrderInvisibleRequest(Map<String, String> mapParams, RequestCallback callback) {
        super(callback);
        this.mParams = mapParams;
    }

    @Override
    public BaseRequestManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return  FNConstants.ApiConfig.getInstance().wirelessAPI.orderInvisibleorder;
    }

    @Override
    public ApiResponse getResponseClass() {
        return new ApiResponse();
    }

    @Override
    public Map<String, String> getParams() {
        // A new map from the shared ApiRequestManager on every call, never filled from mParams
        // here.
        return ApiRequestManager.getInstance().newParams();
    }

    @Override
    public Map<String, Object> buildBody(Map<String, Object> param) {
        return param;
    }

    @Override
    protected Map<String, String> getPostParams() {
        return mParams;
    }

    @Override
    protected ApiResponse processResponse(ApiResponse response) {
        // Returns its argument unchanged, so the reply reaches later handling exactly as received.
        return response;
    }
}
