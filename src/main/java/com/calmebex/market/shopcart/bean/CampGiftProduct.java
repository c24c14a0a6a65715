/*
 * Holds one campaign gift choice as five plain fields with a getter and setter each; nothing is
 * checked or computed, so the ints read 0 and sm_seq null until set.
 */
package com.calmebex.market.shopcart.bean;

import java.io.Serializable;

/**
 * A campaign gift chosen to add to the cart.
 */
public class CampGiftProduct implements Serializable {
    private int index;
    private String sm_seq;
    /**
     * No bound is applied to the quantity, so zero or negative counts are kept as given.
     */
    private int qty;
    private int kind;
    private int type;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSm_seq() {
        return sm_seq;
    }

    public void setSm_seq(String sm_seq) {
        this.sm_seq = sm_seq;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
