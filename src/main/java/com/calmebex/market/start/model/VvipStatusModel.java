/*
 * Shared singleton that posts a request to the miscUpdatevvipstatus address from the network
 * config through BaseModel's request flow. The action type is ignored when building the address,
 * and no request body is supplied.
 */
package com.calmebex.market.start.model;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;

public class VvipStatusModel extends BaseModel {

    private static VvipStatusModel mInstance = new VvipStatusModel();

    public static VvipStatusModel oneInstance() {
        return mInstance;
    }

    @Override
    protected String prepareRequestUrl(int actionType) {
        return FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscUpdatevvipstatus;
    }

    @Override
    protected android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int actionType) {
        return null;
    }

    public boolean asyncUpdate() {
        // Uses action type 0, which prepareRequestUrl does not read; the boolean result is
        // whatever postRequest returns.
        return postRequest(0, false, false);
    }
}
