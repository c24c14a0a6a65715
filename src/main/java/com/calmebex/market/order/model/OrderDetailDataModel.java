/*
 * Posts channel and orderId to orderGetorderdetail, taking both from OrderDetailParams given
 * through setData. A later setData with another type drops them, leaving only the base parameters.
 */
package com.calmebex.market.order.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.bean.newbean.OrderDetailResponse;

/**
 * Loads the detail of one order.
 */
public class OrderDetailDataModel extends BaseDataModel<OrderDetailResponse> {
    /**
     * Kept by reference, so edits to the params object before the body is built reach the request.
     */
    private OrderDetailParams params;

    @Override
    public String prepareRequestUrl(int requestCode) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.orderGetorderdetail;
    }

    @Override
    public ArrayMap<String, Object> prepareRequestBody(int requestCode) {
        ArrayMap<String, Object> body = getBaseParams();
        if (params != null) {
            body.put("channel", params.getChannel());
            // Both keys are put whenever params exist, null values included.
            body.put("orderId", params.getOrderId());
        }
        return body;
    }

    @Override
    public void setData(Object data) {
        params = data instanceof OrderDetailParams ? (OrderDetailParams) data : null;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void setState(int state) {
    }

    /**
     * Mutable holder; both fields should be set before the body is built, or they go out as null.
     */
    public static class OrderDetailParams {
        private String channel;
        private String orderId;

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}
