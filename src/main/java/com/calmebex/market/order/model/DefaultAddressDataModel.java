/*
 * Sends addrId and is_default to citylistDefaultaddress, taking both from a SetDefaultRequest
 * given through setRequestData; without one, only the base parameters go out.
 */
package com.calmebex.market.order.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.order.bean.DefaultAddressBean;

/**
 * Makes one address of the address book the default one.
 */
public class DefaultAddressDataModel extends BaseDataModel<DefaultAddressBean> {
    /**
     * Any other argument to setRequestData resets this to null.
     */
    private SetDefaultRequest request;

    @Override
    public String prepareRequestUrl(int requestCode) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.citylistDefaultaddress;
    }

    @Override
    public ArrayMap<String, Object> prepareRequestBody(int requestCode) {
        ArrayMap<String, Object> params = getBaseParams();
        if (request != null) {
            params.put("addrId", request.addrId);
            params.put("is_default", request.isDefault);
        }
        return params;
    }

    @Override
    public void setRequestData(Object data) {
        request = data instanceof SetDefaultRequest ? (SetDefaultRequest) data : null;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void setState(int state) {
    }

    /**
     * Immutable: the constructor fixes both values, and the outer prepareRequestBody reads them
     * directly.
     */
    public static class SetDefaultRequest {
        private final String addrId;
        /**
         * A string rather than a boolean; it is put under is_default unchanged.
         */
        private final String isDefault;

        public SetDefaultRequest(String addrId, String isDefault) {
            this.addrId = addrId;
            this.isDefault = isDefault;
        }
    }
}
