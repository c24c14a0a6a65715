/*
 * Describes a product list request to the merchandiseGetProductList endpoint, sent through the
 * default RequestManager and parsed into a ProductResponse. The caller's map is the POST payload
 * and the base parameters come from ApiRequestManager.newParams(); buildBody and processResponse
 * return their argument.
 */
package com.calmebex.market.shopcart.api.net;

import com.torsano.lib.core.BaseRequestManager;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.shopcart.bean.ProductResponse;

import java.util.Map;

public class OverseasCartRequest extends BaseRequest {

    public OverseasCartRequest(Map<String, String> extraParams, RequestCallback callback) {
        super(callback);
        this.extraParams = extraParams;
    }

    /**
     * Set once in the constructor and never reassigned; the caller's map is kept by reference.
     */
    private Map<String, String> extraParams;

    @Override
    public BaseRequestManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.merchandiseGetProductList;
    }

    @Override
    public ApiResponse getResponseClass() {
        // A fresh ProductResponse per call serves as the parse target.
        return new ProductResponse();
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
        // Returns whatever map was passed in, including null.
        return extraParams;
    }

    @Override
    protected ApiResponse processResponse(ApiResponse response) {
        return response;
    }
}
