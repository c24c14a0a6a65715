/*
 * Describes a select-all call whose endpoint is fixed at construction: quickShopCartAllSelect when
 * quickSelect is true, adminorderAllSelect otherwise. The reply is parsed into a bare ApiResponse,
 * so callers see only the generic response, and the caller's map is sent as the POST parameters.
 * As with the other cart requests, the default RequestManager is used and the body and response
 * pass through unchanged.
 */
package com.calmebex.market.shopcart.api.net;

import com.torsano.lib.core.BaseRequestManager;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;

import java.util.Map;

public class SelectAllRequest extends BaseRequest {

    /**
     * The initializer runs before the constructor body, so the false here is always replaced by
     * the constructor argument.
     */
    private boolean quickSelect = false;

    /**
     * Unlike CartFastAddRequest, the endpoint choice comes in through the constructor and has no
     * setter, so it cannot change after construction.
     */
    public SelectAllRequest(boolean quickSelect, Map<String, String> extraParams, RequestCallback callback) {
        super(callback);
        this.quickSelect = quickSelect;
        this.extraParams = extraParams;
    }

    private Map<String, String> extraParams;

    @Override
    public BaseRequestManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        // Example: new SelectAllRequest(true, params, cb).getUrl() gives quickShopCartAllSelect;
        // passing false gives adminorderAllSelect.
        return quickSelect ? FNConstants.ApiConfig.getInstance().wirelessAPI.quickShopCartAllSelect
                : FNConstants.ApiConfig.getInstance().wirelessAPI.adminorderAllSelect;
    }

    @Override
    public ApiResponse getResponseClass() {
        // A plain ApiResponse with no specific data type is used, so no typed payload is parsed
        // from the reply.
        return new ApiResponse<>();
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
        return extraParams;
    }

    @Override
    protected ApiResponse processResponse(ApiResponse response) {
        return response;
    }
}
