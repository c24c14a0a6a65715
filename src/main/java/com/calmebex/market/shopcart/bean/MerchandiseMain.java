/*
 * Plain mutable holder for a main cart entry: one String sm_seq and three int values,
 * is_orgi_item, qty and is_mall. Each value has a getter and setter that store or return it
 * unchanged, with no checks.
 */
package com.calmebex.market.shopcart.bean;

public class MerchandiseMain {

    /** sm_seq */
    private String sm_seq;
    private int is_orgi_item;
    /**
     * qty is stored exactly as given, so zero or negative counts pass through. This differs from
     * Product.setQty, which clamps negatives to 0.
     */
    private int qty;
    private int is_mall;

    public String getSm_seq() {
        return sm_seq;
    }

    public void setSm_seq(String sm_seq) {
        this.sm_seq = sm_seq;
    }

    public int getIs_orgi_item() {
        return is_orgi_item;
    }

    public void setIs_orgi_item(int is_orgi_item) {
        this.is_orgi_item = is_orgi_item;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getIs_mall() {
        return is_mall;
    }

    public void setIs_mall(int is_mall) {
        this.is_mall = is_mall;
    }
}
