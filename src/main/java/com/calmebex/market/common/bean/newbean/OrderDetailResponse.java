package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

/**
 * Body of the order-detail reply: the one order it describes.
 */
public class OrderDetailResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private OrderDetail orderDetail;

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }
}
