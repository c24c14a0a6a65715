package com.calmebex.market.common.request2;

import com.torsano.lib.core.BaseRequestManager;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.bean.NetHomeAddressList;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;

import java.util.Map;

/**
 * Posts the signed map built by ApiRequestManager.buildAddressParams. The response is parsed as
 * NetHomeAddressList and returned unchanged.
 */
public class AddressListRequest extends BaseRequest {
    private Map<String, String> params;

    public AddressListRequest(Map<String, String> params, RequestCallback rc) {
        super(rc);
        this.params = params;
    }

    @Override
    public BaseRequestManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.miscGetaddrlist;
    }

    @Override
    public ApiResponse getResponseClass() {
        return new NetHomeAddressList();
    }

    @Override
    public Map<String, String> getParams() {
        // A new empty map each time, so no query parameters are added on top of the signed post
        // params.
        return ApiRequestManager.getInstance().newParams();
    }

    @Override
    public Map<String, Object> buildBody(Map<String, Object> map) {
        // The body is passed through as-is; the caller's signed params already contain the body
        // JSON.
        return map;
    }

    @Override
    protected Map<String, String> getPostParams() {
        return params;
    }

    @Override
    protected ApiResponse processResponse(ApiResponse apiResponse) {
        return apiResponse;
    }
}
