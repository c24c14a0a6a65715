/*
 * Loads a store-district list through BaseRequest. It routes via RequestManager's default instance
 * and reads the getstoredistrictlist endpoint from the ApiConfig singleton. URL parameters start
 * from ApiRequestManager.newParams, the caller's map is posted, and the reply is read into a
 * StorelistResponse that is returned without changes.
 */
package com.calmebex.market.order.request;

import com.torsano.lib.core.BaseRequestManager;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.order.bean.StorelistResponse;

import java.util.Map;

public class StoreListRequest extends BaseRequest {

    /**
     * Kept by reference from the constructor; getPostParams is its only reader, so null or caller
     * edits pass straight through.
     */
    private Map<String, String> mParams;

    public StoreListRequest(Map<String, String> mapParams, RequestCallback callback) {
        super(callback);
        this.mParams = mapParams;
    }

    @Override
    public BaseRequestManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {

        return  FNConstants.ApiConfig.getInstance().wirelessAPI.getstoredistrictlist;
    }

    @Override
    public ApiResponse getResponseClass() {
        // A fresh StorelistResponse per call, usable as the ApiResponse slot because it extends
        // that type.
        return new StorelistResponse();
    }

    @Override
    public Map<String, String> getParams() {
        // A new map from the shared ApiRequestManager on every call, separate from the POST
        // parameters.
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
        // Returns the same response object it was given.
        return response;
    }
}
