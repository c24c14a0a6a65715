/*
 * Describes a request to the bigDataMobileFreeShip endpoint whose reply is parsed into the
 * NetFeeNeed type nested in ApiRequestBuilder. It goes through the default RequestManager and
 * sends the caller's map as the POST parameters alongside the base parameters from
 * ApiRequestManager.newParams(). Body and response are passed through untouched.
 */
package com.calmebex.market.shopcart.api.net;

import com.torsano.lib.core.BaseRequestManager;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.common.bigdata.ApiRequestBuilder;

import java.util.Map;

public class FeeNeedRequest extends BaseRequest {

    public FeeNeedRequest(Map<String, String> extraParams, RequestCallback callback) {
        super(callback);
        this.extraParams = extraParams;
    }

    /**
     * Has no initializer, so the value from the constructor stands; it is held by reference and
     * handed back by getPostParams.
     */
    private Map<String, String> extraParams;

    @Override
    public BaseRequestManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.bigDataMobileFreeShip;
    }

    @Override
    public ApiResponse getResponseClass() {
        // The parse target is a nested type of ApiRequestBuilder rather than a shopcart bean,
        // unlike the other requests in this package.
        return new ApiRequestBuilder.NetFeeNeed();
    }

    @Override
    public Map<String, String> getParams() {
        return ApiRequestManager.getInstance().newParams();
    }

    @Override
    public Map<String, Object> buildBody(Map<String, Object> bodyParams) {
        // Body map is returned unchanged.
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
}
