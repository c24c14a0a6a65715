/*
 * Holds one page of a store's coupon list as a reply object. As an ApiResponse subclass it is a
 * type HttpRequester can read an answer into, after which callers read the page count, store name
 * and coupons through the getters.
 */
package com.calmebex.market.common.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.List;

/**
 * One page of a store's coupons, with the store's name and the number of pages.
 */
public class NetShopCoupon extends ApiResponse<NetShopCoupon> {

    private int totalPage;
    private String storeName;
    /**
     * Null until set, so a caller should check it before looping over the coupons.
     */
    private List<ShopCoupon> couponList;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public List<ShopCoupon> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<ShopCoupon> couponList) {
        this.couponList = couponList;
    }
}
