/*
 * Asks the server for the address list. The URL comes from the network config's miscGetaddrlist
 * entry, and replies are parsed with a new GetAddressListResponse. The body map passes through
 * unchanged, and the params map given at construction serves as the post parameters.
 */
package com.calmebex.market.fastdelivery.api.request;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.fastdelivery.bean.GetAddressListResponse;

import java.util.Map;

public class FastDeliveryQueryRequest extends BaseRequest {
    private Map<String, String> params;

    public FastDeliveryQueryRequest(Map<String, String> params, RequestCallback requestCallback) {
        super(requestCallback);
        this.params = params;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscGetaddrlist;
    }

    @Override
    protected ApiResponse getResponseClass() {
        return new GetAddressListResponse();
    }

    @Override
    protected Map<String, Object> buildBody(Map<String, Object> body) {
        return body;
    }

    @Override
    protected Map<String, String> getPostParams() {

        // Returns the caller's map itself, so later changes to it by the caller show up here.
        return params;
    }
}
