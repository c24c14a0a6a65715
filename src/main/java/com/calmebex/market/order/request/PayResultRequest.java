/*
 * Describes the call that queries a payment result. The constructor keeps the caller's map and
 * callback, getUrl reads the orderquerySearchPayResult endpoint from the ApiConfig singleton, and
 * getPostParams returns the kept map. The reply is read into a NetPayResultInfo, and buildBody
 * leaves the body as given.
 */
package com.calmebex.market.order.request;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.order.bean.NetPayResultInfo;

import java.util.Map;

/**
 * 支付结果
 */
public class PayResultRequest extends BaseRequest {

    private Map<String,String> extraParams;

    public PayResultRequest(Map<String, String> params, RequestCallback callback) {
        super(callback);
        extraParams = params;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.orderquerySearchPayResult;
    }

    @Override
    protected ApiResponse getResponseClass() {
        // Each call creates a new NetPayResultInfo, a subclass of ApiResponse, so replies are
        // never shared between calls.
        return new NetPayResultInfo();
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
