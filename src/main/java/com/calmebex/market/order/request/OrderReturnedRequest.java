/*
 * Describes the call that reads the processing status of a return or exchange. The caller's map
 * and callback go to BaseRequest, and the orderReturned endpoint comes from the ApiConfig
 * singleton. The reply is read into a NetOrderReturnedInfo. The body passes through buildBody
 * untouched.
 */
package com.calmebex.market.order.request;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.order.bean.NetOrderReturnedInfo;

import java.util.Map;

/**
 * 退换货处理状态
 */
public class OrderReturnedRequest extends BaseRequest {

    /**
     * Returned as is by getPostParams, so the caller owns its contents and nullness.
     */
    private Map<String,String> extraParams;

    public OrderReturnedRequest(Map<String, String> params, RequestCallback callback) {
        super(callback);
        extraParams = params;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.orderReturned;
    }

    @Override
    protected ApiResponse getResponseClass() {
        // A fresh NetOrderReturnedInfo, a subclass of ApiResponse, is made on each call for this
        // endpoint's reply.
        return new NetOrderReturnedInfo();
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
