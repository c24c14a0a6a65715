/*
 * Describes a cart add call that targets one of two wireless API endpoints, quickshopcart or
 * adminshopcart, chosen by the isFast flag, and parses the reply as a ShopCartResponse. The
 * constructor stores the caller's parameter map as the POST parameters, and setFast must be called
 * before the URL is read for the choice to take effect. Other hooks mirror CartAddRequest: the
 * default RequestManager, base parameters from ApiRequestManager.newParams(), and pass-through
 * body and response.
 */
package com.calmebex.market.shopcart.api.net;

import com.torsano.lib.core.BaseRequestManager;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.shopcart.bean.ShopCartResponse;

import java.util.Map;

public class CartFastAddRequest extends BaseRequest {

    /**
     * Defaults to false, so a request built only through the constructor goes to adminshopcart,
     * the same endpoint CartAddRequest uses.
     */
    private boolean isFast = false;

    /**
     * Stored by reference from the constructor and returned as-is from getPostParams.
     */
    private Map<String, String> extraParams;

    public CartFastAddRequest(Map<String, String> extraParams, RequestCallback callback) {
        super(callback);
        this.extraParams = extraParams;
    }

    @Override
    public BaseRequestManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        // Read on every call: with setFast(true) the URL is quickshopcart, otherwise
        // adminshopcart; toggling the flag later changes what the next call returns.
        return isFast ? FNConstants.ApiConfig.getInstance().wirelessAPI.quickshopcart : FNConstants.ApiConfig.getInstance().wirelessAPI.adminshopcart;
    }

    @Override
    public ApiResponse getResponseClass() {
        return new ShopCartResponse();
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
        return extraParams;
    }

    @Override
    protected ApiResponse processResponse(ApiResponse response) {
        return response;
    }

    public boolean isFast() {
        return isFast;
    }

    public void setFast(boolean isFast) {
        this.isFast = isFast;
    }
}
