/*
 * Fetches shipping details for possibly several waybills through BaseRequest. It uses
 * RequestManager's default instance and the getshipdetailmultiwaybill endpoint from the ApiConfig
 * singleton. It posts the caller's map and reads the reply into a NetShipDetail. destory lets the
 * owner call the inherited clearListener when it no longer needs the result.
 */
package com.calmebex.market.order.request;

import com.torsano.lib.core.BaseRequestManager;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.order.bean.NetShipDetail;

import java.util.Map;

public class ShipDetailRequest extends BaseRequest {

    /**
     * Stored by reference from the constructor and returned unchanged by getPostParams.
     */
    private Map<String, String> mParams;

    public ShipDetailRequest(Map<String, String> mapParams, RequestCallback callback) {
        super(callback);
        this.mParams = mapParams;
    }

    @Override
    public BaseRequestManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return  FNConstants.ApiConfig.getInstance().wirelessAPI.getshipdetailmultiwaybill;
    }

    @Override
    public ApiResponse getResponseClass() {
        // A new NetShipDetail on each call, a subclass of ApiResponse, to hold this endpoint's
        // reply.
        return new NetShipDetail();
    }

    @Override
    public Map<String, String> getParams() {
        // Each call returns a new map from the shared ApiRequestManager, never filled from
        // mParams.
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
        // Passes the response through with no changes or checks.
        return response;
    }

    /**
     * 清除加载数据后执行的回调
     */
    public void destory() {
        // Delegates entirely to the inherited clearListener; callers must use the method name as
        // spelled here.
        clearListener();
    }
}
