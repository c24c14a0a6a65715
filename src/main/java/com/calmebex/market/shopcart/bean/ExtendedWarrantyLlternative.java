/*
 * Holds one extended warranty line as five plain fields with accessors; price stays text, while
 * qty is an int that defaults to 0 when never set.
 */
package com.calmebex.market.shopcart.bean;

import java.io.Serializable;

/**
 * An extended warranty bought with a cart goods.
 */
public class ExtendedWarrantyLlternative implements Serializable {
    private String rowid;
    private String dw_seq;
    private String desc;
    private String price;
    /**
     * No bound is applied to the quantity, so zero or negative values are kept as given.
     */
    private int qty;

    public String getRowid() {
        return rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    public String getDw_seq() {
        return dw_seq;
    }

    public void setDw_seq(String dw_seq) {
        this.dw_seq = dw_seq;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
