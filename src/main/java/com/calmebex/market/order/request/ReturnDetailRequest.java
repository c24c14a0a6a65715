/*
 * Fetches return details through BaseRequest, overriding every hook here. It uses RequestManager's
 * default instance and the orderGetreturndetail endpoint from the ApiConfig singleton. It starts
 * URL parameters from ApiRequestManager.newParams, posts the caller's map, and reads the reply
 * into a NetReturnDetail that is passed on unchanged.
 */
package com.calmebex.market.order.request;

import com.torsano.lib.core.BaseRequestManager;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.order.bean.NetReturnDetail;

import java.util.Map;

/**
 * 退货详情信息
 */
public class ReturnDetailRequest extends BaseRequest {

    /**
     * The caller's map as given, read only by getPostParams; later edits by the caller show
     * through.
     */
    private Map<String, String> mParams;

    public ReturnDetailRequest(Map<String, String> mapParams, RequestCallback callback) {
        super(callback);
        this.mParams = mapParams;
    }

    @Override
    public BaseRequestManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return  FNConstants.ApiConfig.getInstance().wirelessAPI.orderGetreturndetail;
    }

    @Override
    public ApiResponse getResponseClass() {
        // A fresh NetReturnDetail each call, typed as ApiResponse because it is a subclass.
        return new NetReturnDetail();
    }

    @Override
    public Map<String, String> getParams() {
        // Asks the shared ApiRequestManager for a new map each time; the POST map is kept apart
        // from it.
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
        // No post-processing: the same response object is returned.
        return response;
    }

}
