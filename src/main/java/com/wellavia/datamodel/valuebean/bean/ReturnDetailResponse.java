/*
 * Serializable answer pairing one order identifier with the list of ReturnDetail entries for it.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 退货详细信息
 */
public class ReturnDetailResponse implements Serializable {
    private String orderId;

    /**
     * Null until set, unlike the pre-filled lists in some sibling beans, so callers must check
     * before iterating.
     */
    private ArrayList<ReturnDetail> returnDetailList;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public ArrayList<ReturnDetail> getReturnDetailList() {
        return returnDetailList;
    }

    public void setReturnDetailList(ArrayList<ReturnDetail> returnDetailList) {
        this.returnDetailList = returnDetailList;
    }

}
