/*
 * Item fields for a limit-check request: public is_orgi_item, sm_seq and qty, each with a plain
 * getter and setter. Unset values default to 0, null and 0.
 */
package com.calmebex.market.shopcart.bean;

public class ReqLimitShopcartMain {

    /**
     * 商品货号
     */
    public int is_orgi_item;
    /**
     * 商品号
     */
    public String sm_seq;
    /**
     * 商品数量
     */
    public int qty;

    private ReqAddMain main = new ReqAddMain();

    /**
     * Package-private, so only classes in this package, such as ReqLimitShopcartItem, can create
     * instances.
     */
    ReqLimitShopcartMain() {
    }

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

}
