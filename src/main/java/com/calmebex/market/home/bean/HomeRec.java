/*
 * Plain holder of a recommended item's sequence, name, picture url, prices and two flags, stored
 * and returned as given.
 */
package com.calmebex.market.home.bean;


/**
 * A recommended merchandise of the fast-match home list block.
 */
public class HomeRec {

    private String smSeq;
    private String name;
    private String picUrl;
    /**
     * price and oldPrice are text; nothing here parses or compares them.
     */
    private String price;
    private String oldPrice;
    /**
     * isOrder is a String while is_pop is an int, so an unset isOrder reads null and an unset
     * is_pop reads 0.
     */
    private String isOrder;
    private int is_pop;

    public String getSmSeq() {
        return smSeq;
    }

    public void setSmSeq(String smSeq) {
        this.smSeq = smSeq;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getIsOrder() {
        return isOrder;
    }

    public void setIsOrder(String isOrder) {
        this.isOrder = isOrder;
    }

    public int getIs_pop() {
        return is_pop;
    }

    public void setIs_pop(int is_pop) {
        this.is_pop = is_pop;
    }
}
