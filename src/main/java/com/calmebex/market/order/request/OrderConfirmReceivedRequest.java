/*
 * Builds the confirm-received call on BaseRequest. It uses RequestManager's default instance and
 * reads the orderConfirmreceived endpoint from the ApiConfig singleton. It takes fresh URL
 * parameters from ApiRequestManager, sends the caller's map as POST parameters, and returns the
 * parsed ApiResponse unchanged. The body map and the response pass through without edits.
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

public class OrderConfirmReceivedRequest extends BaseRequest {
    /**
     * Kept by reference from the constructor and returned as is by getPostParams, so null or later
     * changes by the caller pass straight through.
     */
    private Map<String, String> mParams;

    public OrderConfirmReceivedRequest(Map<String, String> mapParams, RequestCallback callback) {
        super(callback);
        this.mParams = mapParams;
    }

    @Override
    public BaseRequestManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return  FNConstants.ApiConfig.getInstance().wirelessAPI.orderConfirmreceived;
    }

    @Override
    public ApiResponse getResponseClass() {
        return new ApiResponse();
    }

    @Override
    public Map<String, String> getParams() {
        // Returns a new map from the shared ApiRequestManager on every call; nothing from mParams
        // is added to it.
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
        // No post-processing: the response object given in is the one handed on.
        return response;
    }
}
