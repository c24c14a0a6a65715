/*
 * Describes the submission of a return or exchange application. The constructor keeps the caller's
 * map and callback for BaseRequest, and getUrl reads the orderSubmitExchangeGoodsApply endpoint
 * from the ApiConfig singleton. getPostParams returns the kept map, and the reply is read into an
 * OrderRequestData.
 */
package com.calmebex.market.order.request;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.order.bean.OrderRequestData;

import java.util.Map;

/**
 * 订单 退货/换货 申请
 */
public class SubmitExchangeRequest extends BaseRequest {

    /**
     * Held by reference exactly as passed; no copy or null check is made before it is posted.
     */
    private Map<String,String> extraParams;

    public SubmitExchangeRequest(Map<String, String> params, RequestCallback callback) {
        super(callback);
        extraParams = params;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.orderSubmitExchangeGoodsApply;
    }

    @Override
    protected ApiResponse getResponseClass() {
        // Each call builds a new OrderRequestData, which is a subclass of ApiResponse.
        return new OrderRequestData();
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
