/*
 * Posts to miscGetaddrlist with the base parameters, adding isFastAddr when an AddressListRequest
 * was set through setRequestData. The forceRefresh flag, set separately, overrides the caller's
 * cache choice in requestAddressList.
 */
package com.calmebex.market.order.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.order.bean.ConsigneeAddressInfo;

/**
 * The address book: loads the receiver addresses of the signed-in user.
 */
public class ConsigneeDataModel extends BaseDataModel<ConsigneeAddressInfo> {
    /**
     * Becomes null when setRequestData gets anything other than an AddressListRequest; isFastAddr
     * is then left out of the body.
     */
    private AddressListRequest listRequest;
    /**
     * Stays in force until it is set back to false; no request clears it.
     */
    private boolean forceRefresh;

    @Override
    public String prepareRequestUrl(int requestCode) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.miscGetaddrlist;
    }

    @Override
    public ArrayMap<String, Object> prepareRequestBody(int requestCode) {
        ArrayMap<String, Object> params = getBaseParams();
        if (listRequest != null) {
            params.put("isFastAddr", listRequest.getIsFastAddr());
        }
        return params;
    }

    @Override
    public void setRequestData(Object data) {
        listRequest = data instanceof AddressListRequest ? (AddressListRequest) data : null;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /**
     * Reads the cache unless a refresh is forced.
     */
    public boolean requestAddressList(boolean useCache) {
        // Request code 0 with false as the second flag; for example, useCache true with
        // forceRefresh true passes false as the last argument.
        return postRequest(0, false, useCache && !forceRefresh);
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void setState(int state) {
    }

    public static class AddressListRequest {
        /**
         * Its unset value 0 is still sent whenever the request object is present.
         */
        private int isFastAddr;

        public int getIsFastAddr() {
            return isFastAddr;
        }

        public void setIsFastAddr(int isFastAddr) {
            this.isFastAddr = isFastAddr;
        }
    }
}
