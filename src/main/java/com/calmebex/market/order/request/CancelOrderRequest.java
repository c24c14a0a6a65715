/*
 * Describes the cancel-order call to BaseRequest. The constructor keeps the caller's parameter map
 * and callback, and getUrl reads the cancelOrder endpoint from the ApiConfig singleton.
 * getPostParams hands the kept map back, and getResponseClass supplies a plain ApiResponse to
 * receive the reply.
 */
package com.calmebex.market.order.request;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;

import java.util.Map;

/**
 * 取消订单
 */
public class CancelOrderRequest extends BaseRequest {

    /**
     * Stored by reference exactly as passed, so a null map or later edits by the caller show up in
     * getPostParams.
     */
    private Map<String,String> extraParams;

    public CancelOrderRequest(Map<String, String> params, RequestCallback callback) {
        super(callback);
        extraParams = params;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.cancelOrder;
    }

    @Override
    protected ApiResponse getResponseClass() {
        return new ApiResponse();
    }

    @Override
    protected Map<String, Object> buildBody(Map<String, Object> param) {
        // The body map passes through untouched; this class adds no fields of its own to it.
        return param;
    }

    @Override
    protected Map<String, String> getPostParams() {
        return extraParams;
    }
}
