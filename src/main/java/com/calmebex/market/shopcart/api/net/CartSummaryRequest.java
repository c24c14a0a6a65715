/*
 * Describes a cart coupon query to the shopCartCoupon endpoint, run through the default
 * RequestManager and parsed into a CouponResponse. The caller's map is sent as the POST parameters
 * next to the base parameters from ApiRequestManager.newParams(), and the body and response pass
 * through unchanged.
 */
package com.calmebex.market.shopcart.api.net;

import com.torsano.lib.core.BaseRequestManager;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.shopcart.bean.CouponResponse;

import java.util.Map;

public class CartSummaryRequest extends BaseRequest {

    public CartSummaryRequest(Map<String, String> extraParams, RequestCallback callback) {
        super(callback);
        this.extraParams = extraParams;
    }

    /**
     * Declared after the constructor, but Java field order does not matter here: the field has no
     * initializer, so the constructor's assignment is the value it holds.
     */
    private Map<String, String> extraParams;

    @Override
    public BaseRequestManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.shopCartCoupon;
    }

    @Override
    public ApiResponse getResponseClass() {
        // Picks CouponResponse as the parse target, which is what separates this call from the
        // other cart requests.
        return new CouponResponse();
    }

    @Override
    public Map<String, String> getParams() {
        return ApiRequestManager.getInstance().newParams();
    }

    @Override
    public Map<String, Object> buildBody(Map<String, Object> bodyParams) {
        return bodyParams;
    }

    @Override
    protected Map<String, String> getPostParams() {
        // Returns the constructor's map itself, so a null map stays null.
        return extraParams;
    }

    @Override
    protected ApiResponse processResponse(ApiResponse response) {
        return response;
    }
}
