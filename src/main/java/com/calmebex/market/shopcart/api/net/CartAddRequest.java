/*
 * Describes a cart add call against the adminshopcart endpoint of the configured wireless API,
 * sent through the default RequestManager and parsed into a NetCartInfo. The caller's map becomes
 * the POST parameters, the base parameters come from ApiRequestManager.newParams(), and buildBody
 * and processResponse hand their input back unchanged.
 */
package com.calmebex.market.shopcart.api.net;

import com.torsano.lib.core.BaseRequestManager;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.shopcart.bean.NetCartInfo;

import java.util.Map;

public class CartAddRequest extends BaseRequest {
    /**
     * Kept by reference, not copied, so edits the caller makes to the map after construction show
     * up in getPostParams.
     */
    private Map<String, String> extraParams;

    public CartAddRequest(Map<String, String> extraParams, RequestCallback callback) {
        super(callback);
        this.extraParams = extraParams;
    }

    @Override
    public BaseRequestManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.adminshopcart;
    }

    @Override
    public ApiResponse getResponseClass() {
        // A new NetCartInfo is returned on each call, so each call gets its own response object.
        return new NetCartInfo();
    }

    @Override
    public Map<String, String> getParams() {
        return ApiRequestManager.getInstance().newParams();
    }

    @Override
    public Map<String, Object> buildBody(Map<String, Object> bodyParams) {
        // Identity pass-through: the body is exactly what the caller built, with nothing added or
        // removed.
        return bodyParams;
    }

    @Override
    protected Map<String, String> getPostParams() {
        // May be null if the constructor was given null; nothing here substitutes an empty map.
        return extraParams;
    }

    @Override
    protected ApiResponse processResponse(ApiResponse response) {
        return response;
    }

}
