/*
 * Holds one favourite shop as the server sends it, plus display state kept on the same object. The
 * private fields change only through their setters. The public fields are read and written
 * directly with no accessor, so whatever sets a row's state writes it straight onto the shop
 * object. activitySize and newProductSize are stored as given and are never worked out from the
 * lists, so a count and its list's length can differ.
 */
package com.calmebex.market.account.bean;

import java.util.List;

/**
 * One favourite shop: its logo, name, coupons, activities and new goods. The public fields keep
 * the list row's expanded state and measured heights; the server does not send them.
 */
public class ShopMall {

    /**
     * A new object starts with both flags false and both heights 0, so a shop parsed again starts
     * with none of the state of an earlier copy.
     */
    public boolean activitiesState;
    public int activitiesHeight;
    public boolean newProductsState;
    public int newProductsHeight;

    private int id;
    private String storeName;
    private String storeLogoUrl;
    /**
     * merchantId is a String, kept apart from the int id; nothing in this class links the two.
     */
    private String merchantId;
    private String url;
    private int couponAmount;
    private List<ShopActivitiesBean> activities;
    /**
     * Not set from activities.size(). For example, a shop may carry activitySize 5 while its list
     * holds two entries.
     */
    private int activitySize;
    private List<ShopNewProductsBean> newProducts;
    private int newProductSize;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreLogoUrl() {
        return storeLogoUrl;
    }

    public void setStoreLogoUrl(String storeLogoUrl) {
        this.storeLogoUrl = storeLogoUrl;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(int couponAmount) {
        this.couponAmount = couponAmount;
    }

    /**
     * Returns null until setActivities is called, and the same list object that was passed in, not
     * a copy.
     */
    public List<ShopActivitiesBean> getActivities() {
        return activities;
    }

    public void setActivities(List<ShopActivitiesBean> activities) {
        this.activities = activities;
    }

    public int getActivitySize() {
        return activitySize;
    }

    public void setActivitySize(int activitySize) {
        this.activitySize = activitySize;
    }

    public List<ShopNewProductsBean> getNewProducts() {
        return newProducts;
    }

    public void setNewProducts(List<ShopNewProductsBean> newProducts) {
        this.newProducts = newProducts;
    }

    public int getNewProductSize() {
        return newProductSize;
    }

    public void setNewProductSize(int newProductSize) {
        this.newProductSize = newProductSize;
    }
}
