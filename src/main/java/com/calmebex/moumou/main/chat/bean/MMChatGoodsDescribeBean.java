/*
 * Serializable holder of the product fields with no logic or checks; every field is a String and
 * stays null until its setter is called.
 */
package com.calmebex.moumou.main.chat.bean;

import java.io.Serializable;

/**
 * The product a chat is about, carried as JSON in a message's data.
 */
public class MMChatGoodsDescribeBean implements Serializable {
    /**
     * The field keeps its underscore name, and its getter and setter mirror it exactly as
     * getSm_seq and setSm_seq.
     */
    private String sm_seq;
    private String productName;
    /**
     * The price is held as text, not a number, so it is shown as given and any arithmetic on it
     * needs parsing first.
     */
    private String productPrice;
    /**
     * Both URLs are plain strings; nothing here checks their form or that they are present.
     */
    private String productImgUrl;
    private String productSourceUrl;

    public String getSm_seq() {
        return sm_seq;
    }

    public void setSm_seq(String sm_seq) {
        this.sm_seq = sm_seq;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public void setProductImgUrl(String productImgUrl) {
        this.productImgUrl = productImgUrl;
    }

    public String getProductSourceUrl() {
        return productSourceUrl;
    }

    public void setProductSourceUrl(String productSourceUrl) {
        this.productSourceUrl = productSourceUrl;
    }
}
