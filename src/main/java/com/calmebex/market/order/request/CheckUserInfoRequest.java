/*
 * Builds the check-user-info call on BaseRequest with every hook overridden here. It routes
 * through RequestManager's default instance and reads the checkUserInfo endpoint from the
 * ApiConfig singleton. It starts URL parameters from ApiRequestManager.newParams, posts the
 * caller's map, and returns the reply as a plain ApiResponse.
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

public class CheckUserInfoRequest  extends BaseRequest {
    /**
     * Used only by getPostParams; it is never merged into the URL parameters built in getParams.
     */
    private Map<String, String> mParams;

    public CheckUserInfoRequest(Map<String, String> mapParams, RequestCallback callback) {
        super(callback);
        this.mParams = mapParams;
    }

    @Override
    public BaseRequestManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return  FNConstants.ApiConfig.getInstance().wirelessAPI.checkUserInfo;
    }

    @Override
    public ApiResponse getResponseClass() {
        return new ApiResponse();
    }

    @Override
    public Map<String, String> getParams() {
        // Asks the shared ApiRequestManager for a new map on every call, independent of the map
        // given to the constructor.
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
        // Returns the same object it receives, so no reply field is altered or checked here.
        return response;
    }
}
