/*
 * Posts a map already signed by AuthRequestFactory to the thirdCheckUserName endpoint through the
 * default RequestManager and parses the reply into a NetToken. URL query parameters come fresh
 * from ApiRequestManager.newParams, while the body and response pass through unchanged.
 */
package com.calmebex.market.account.auth.request.third;

import com.torsano.lib.core.BaseRequestManager;
import com.calmebex.market.account.bean.NetToken;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;

import java.util.Map;

public class ThirdCheckUserRequest extends BaseRequest{

    private Map<String, String> bodyParams;

    public ThirdCheckUserRequest(Map<String, String> bodyParams, RequestCallback callback) {
        super(callback);
        // Stored as given and returned from getPostParams; this class never alters it.
        this.bodyParams = bodyParams;
    }

    @Override
    public BaseRequestManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.thirdCheckUserName;
    }

    @Override
    public ApiResponse getResponseClass() {
        // Returns a new, empty response object on each call, which serves as the target the reply
        // is parsed into.
        return new NetToken();
    }

    @Override
    public Map<String, String> getParams() {
        return ApiRequestManager.getInstance().newParams();
    }

    @Override
    public Map<String, Object> buildBody(Map<String, Object> map) {
        return map;
    }

    @Override
    protected Map<String, String> getPostParams() {
        return bodyParams;
    }

    @Override
    protected ApiResponse processResponse(ApiResponse apiResponse) {
        return apiResponse;
    }
}
