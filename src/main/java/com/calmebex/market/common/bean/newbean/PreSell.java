/*
 * Describes one payment stage of a presale order. The amount stays text, so it is shown as
 * received and must be parsed before any sum.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

/**
 * One stage (deposit or balance) of a presale order: its amount as text and its payment status.
 */
public class PreSell implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String price;
    /**
     * A code for the stage's payment state, while statusDesc holds its text; the two are set
     * separately and nothing here ties one to the other.
     */
    private int status;
    private String statusDesc;
    /**
     * Extra text for the stage; null when unset.
     */
    private String msg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
