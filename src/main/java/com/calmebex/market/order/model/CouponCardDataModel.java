/*
 * Builds the getVoucherLists request from a VoucherRequest handed in through setRequestData. Point
 * type, separate flag and warehouse seq are sent whenever the request is present. The overseas
 * flag and consignee are added only when the request also carries an order. The body is rebuilt
 * from the stored request each time prepareRequestBody runs, so the request must be set before
 * loading.
 */
package com.calmebex.market.order.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.order.bean.SubmitOrderBean;
import com.calmebex.market.order.bean.VoucherListResponse;

/**
 * Loads the coupons and cards that can be used for the order being submitted.
 */
public class CouponCardDataModel extends BaseDataModel<VoucherListResponse> {
    /**
     * Replaced, not merged, by each setRequestData call; an argument of any other type clears it
     * to null.
     */
    private VoucherRequest request;

    @Override
    public String prepareRequestUrl(int requestCode) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.getVoucherLists;
    }

    @Override
    public ArrayMap<String, Object> prepareRequestBody(int requestCode) {
        ArrayMap<String, Object> params = getBaseParams();
        if (request != null) {
            params.put("pointType", request.pointType);
            // The key is spelled is_seperate; renaming it changes what the server receives.
            params.put("is_seperate", request.separateType);
            // If setWhSeq was never called, the key is still put, with a null value.
            params.put("wh_seq", request.whSeq);
            SubmitOrderBean orderBean = request.orderBean;
            // Without an order, the body has no is_overseas or consignee keys.
            if (orderBean != null) {
                params.put("is_overseas", orderBean.getOverseas());
                params.put("consignee", orderBean.getConsignee());
            }
        }
        return params;
    }

    @Override
    public void setRequestData(Object data) {
        request = data instanceof VoucherRequest ? (VoucherRequest) data : null;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void setState(int state) {
    }

    /**
     * Has setters only; the outer prepareRequestBody reads its private fields directly, which Java
     * allows between nested and outer classes.
     */
    public static class VoucherRequest {
        /**
         * Int fields that were never set go out as 0.
         */
        private int pointType;
        private int separateType;
        private SubmitOrderBean orderBean;
        private String whSeq;

        public void setPointType(int pointType) {
            this.pointType = pointType;
        }

        public void setSeparateType(int separateType) {
            this.separateType = separateType;
        }

        public void setOrderBean(SubmitOrderBean orderBean) {
            this.orderBean = orderBean;
        }

        /**
         * The same order as setOrderBean; one screen calls it under this name.
         */
        public void setSubmitOrderBean(SubmitOrderBean orderBean) {
            this.orderBean = orderBean;
        }

        public void setWhSeq(String whSeq) {
            this.whSeq = whSeq;
        }
    }
}
