/*
 * Describes the call that confirms whether an order is returned. The caller's map becomes the POST
 * parameters, and the URL comes from the orderConfirmReturning entry of the ApiConfig singleton.
 * The reply is read into a NetConfirmReturningInfo.
 */
package com.calmebex.market.order.request;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.order.bean.NetConfirmReturningInfo;

import java.util.Map;

/**
 * 订单退货 确定是否退货
 */
public class ConfirmReturningRequest extends BaseRequest {

    private Map<String,String> extraParams;

    public ConfirmReturningRequest(Map<String, String> params, RequestCallback callback) {
        super(callback);
        extraParams = params;
    }

    @Override
    protected String getUrl() {
        // The endpoint is read on each call rather than cached, so a change to ApiConfig applies
        // to the next lookup.
        return FNConstants.ApiConfig.getInstance().wirelessAPI.orderConfirmReturning;
    }

    @Override
    protected ApiResponse getResponseClass() {
        // A fresh NetConfirmReturningInfo per call, typed as ApiResponse because it is a subclass
        // of it.
        return new NetConfirmReturningInfo();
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
