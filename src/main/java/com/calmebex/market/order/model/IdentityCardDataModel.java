/*
 * Posts the identity card name and number to userinfoBindidentitycard. Both values come from an
 * IdentityRequest set through setRequestData and are read from it each time the body is built.
 */
package com.calmebex.market.order.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.order.bean.EmptyBean;

/**
 * Binds the identity card (name and number) that overseas orders need.
 */
public class IdentityCardDataModel extends BaseDataModel<EmptyBean> {
    /**
     * Cleared to null by any argument of another type; the body then holds only the base
     * parameters.
     */
    private IdentityRequest request;

    @Override
    public String prepareRequestUrl(int requestCode) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.userinfoBindidentitycard;
    }

    @Override
    public ArrayMap<String, Object> prepareRequestBody(int requestCode) {
        ArrayMap<String, Object> params = getBaseParams();
        if (request != null) {
            params.put("identity_card_name", request.getName());
            // Neither value is checked here, so null or empty strings are sent as they are.
            params.put("identity_card_no", request.getNo());
        }
        return params;
    }

    @Override
    public void setRequestData(Object data) {
        request = data instanceof IdentityRequest ? (IdentityRequest) data : null;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void setState(int state) {
    }

    /**
     * Mutable holder; the model keeps the reference, so changes made after setRequestData but
     * before the body is built change what is sent.
     */
    public static class IdentityRequest {
        private String name;
        private String no;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }
    }
}
