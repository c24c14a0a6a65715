package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

/**
 * One stage (deposit or balance) of a presale order: its amount as text and its payment status.
 */
public class PreSell implements Serializable {

    private static final long serialVersionUID = 1L;

    private String price;
    private int status;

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
}
