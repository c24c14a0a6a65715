/*
 * A Serializable bean for one package of an order: the shop name, the picUrl string, the status
 * text and its goods.
 */
package com.calmebex.moumou.http.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A package of an order: the shop, its status and its products.
 */
public class MMOrderPackage implements Serializable {
    private String shopName;
    private String picUrl;
    /**
     * The status is free text, and no values are checked here.
     */
    private String status;
    private ArrayList<MMGoods> goods;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show in this package. It is null
     * if never set.
     */
    public ArrayList<MMGoods> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<MMGoods> goods) {
        this.goods = goods;
    }
}
