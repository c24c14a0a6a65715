/*
 * Carries one linked record of an order: order and sub-order identifiers, a waybill number and two
 * integer fields, each reached through a plain getter and setter.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

/**
 * @Description 多物流详情中单个物流的的详情
 */

public class ShipDsLink implements Serializable {


    private String orderId;
    /**
     * The two int fields default to 0 when never set, while the String fields default to null.
     */
    private int dsNo;
    private String subOrdersId;
    private int display;
    private String waybillNumber;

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

    public String getWaybillNumber() {
        return waybillNumber;
    }

    public void setWaybillNumber(String waybillNumber) {
        this.waybillNumber = waybillNumber;
    }
}
