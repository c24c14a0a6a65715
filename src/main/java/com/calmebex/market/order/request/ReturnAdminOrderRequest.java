/*
 * Describes the call that fetches the details of a return-management order. The caller's map
 * becomes the POST parameters, and the URL comes from the orderGetreturnadminorder entry of the
 * ApiConfig singleton. The reply lands in a NetOrderAdminInfo.
 */
package com.calmebex.market.order.request;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.order.bean.NetOrderAdminInfo;

import java.util.Map;

/**
 * 退货管理单详情
 */
public class ReturnAdminOrderRequest extends BaseRequest {

    /**
     * Kept by reference; whatever the caller passed, null included, is what getPostParams returns.
     */
    private Map<String,String> extraParams;

    public ReturnAdminOrderRequest(Map<String, String> params, RequestCallback callback) {
        super(callback);
        extraParams = params;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.orderGetreturnadminorder;
    }

    @Override
    protected ApiResponse getResponseClass() {
        // A new NetOrderAdminInfo per call, usable here because it extends ApiResponse.
        return new NetOrderAdminInfo();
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
