/*
 * Holds an order id and its pre-sale type, both as text and without checks; a null in either field
 * is returned unchanged by the getters.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

/**
 * 订单支付方式信息
 * 
 */
public class OrderPayInfoBean implements Serializable {

    private static final long serialVersionUID = -4116135453230221772L;
    private String orderId;

    private String pre_sale_type;

    public String getPre_sale_type() {
        return pre_sale_type;
    }
    public void setPre_sale_type(String pre_sale_type) {
        this.pre_sale_type = pre_sale_type;
    }
    public String getOrderId() {
        return orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

}
