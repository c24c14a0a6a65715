/*
 * Serializable link between a delivery and an order, carrying the order id, a dsNo number, a
 * sub-order id string and a display flag.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;

/**
 * 物流与顾客订单链接关系
 */
public class ShipDsLink implements Serializable {

    private String orderId;
    private int dsNo;
    private String subOrdersId;
    /**
     * The int values default to 0 and the strings to null until their setters run.
     */
    private int display;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getDsNo() {
        return dsNo;
    }

    public void setDsNo(int dsNo) {
        this.dsNo = dsNo;
    }

    public String getSubOrdersId() {
        return subOrdersId;
    }

    public void setSubOrdersId(String subOrdersId) {
        this.subOrdersId = subOrdersId;
    }

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }
}
