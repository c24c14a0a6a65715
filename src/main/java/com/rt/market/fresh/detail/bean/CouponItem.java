package com.rt.market.fresh.detail.bean;

import java.io.Serializable;

/**
 * A coupon offered on a product page: name, amount and threshold, scope, time, who may take it,
 * and its state (status 2 is taken); discountType 4 is a gift with its picture.
 */
public class CouponItem implements Serializable {
    public String voucherId;
    public String couponName;
    public int discountType;
    public String discount;
    public String doorsillDesc;
    public String vaPromote;
    public String scopeDescription;
    public String validTime;
    public int limitUser;
    public int status;
    public String GiftPicUrl;
}
