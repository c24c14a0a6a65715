/*
 * Fetches one order's details through BaseRequest. Requests go via RequestManager's default
 * instance to the orderGetorderdetail endpoint read from the ApiConfig singleton. The caller's map
 * is sent as POST parameters, URL parameters start from ApiRequestManager.newParams, and the reply
 * is read into a NetOrderDetail. That reply is returned without post-processing.
 */
package com.calmebex.market.order.request;

import com.torsano.lib.core.BaseRequestManager;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.order.bean.NetOrderDetail;

import java.util.Map;

public class OrderDetailRequest extends BaseRequest {

    /**
     * Holds the caller's map as given; getPostParams is its only reader.
     */
    private Map<String, String> mParams;

    public OrderDetailRequest(Map<String, String> mapParams, RequestCallback callback) {
        super(callback);
        this.mParams = mapParams;
    }

    @Override
    public BaseRequestManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return  FNConstants.ApiConfig.getInstance().wirelessAPI.orderGetorderdetail;
    }

    @Override
    public ApiResponse getResponseClass() {
        // A new NetOrderDetail each call, which works as the ApiResponse slot because it extends
        // that type.
        return new NetOrderDetail();
    }

    @Override
    public Map<String, String> getParams() {
        // Parameters come fresh from ApiRequestManager on each call, separate from the POST map.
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
        // Hands back the same response object with no checks or changes.
        return response;
    }


}
