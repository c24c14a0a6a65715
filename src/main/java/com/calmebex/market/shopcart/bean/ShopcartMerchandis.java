package com.calmebex.market.shopcart.bean;

import java.io.Serializable;

/**
 * Fields every cart goods row carries: its row id in the cart.
 */
public class ShopcartMerchandis implements Serializable {
    private String rowid;

    public String getRowid() {
        return rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }
}
