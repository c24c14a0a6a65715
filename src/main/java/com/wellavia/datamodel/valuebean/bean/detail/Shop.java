/*
 * Serializable value object for one shop on a detail view: ids, name, icon, a list of ShopScore
 * entries and two link strings, with plain getters and setters and no other logic.
 */
package com.wellavia.datamodel.valuebean.bean.detail;

import com.calmebex.market.detail.bean.detail.ShopScore;

import java.io.Serializable;
import java.util.ArrayList;

public class Shop implements Serializable {
    /**
     * shopId, merchantId, shopName and shopIcon start as empty strings rather than null, so their
     * getters return a String before any setter runs; passing null to a setter still stores null.
     */
    private String shopId = "";

    private String merchantId = "";

    private String shopName = "";

    private String shopIcon = "";

    /**
     * evaluateItems, shopUrl and momoUr have no initializer and stay null until set;
     * getEvaluateItems hands back the stored list itself, so a caller that modifies it changes
     * this shop's data.
     */
    private ArrayList<ShopScore> evaluateItems;

    private String shopUrl;

    private String momoUr;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }


    public ArrayList<ShopScore> getEvaluateItems() {
        return evaluateItems;
    }

    public void setEvaluateItems(ArrayList<ShopScore> evaluateItems) {
        this.evaluateItems = evaluateItems;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public String getMomoUr() {
        return momoUr;
    }

    public void setMomoUr(String momoUr) {
        this.momoUr = momoUr;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
}
