/*
 * Turns one of three coupon types into a single display record. The type code chosen by the caller
 * decides which class the object is cast to and which getters fill the shared fields.
 */
package com.calmebex.market.common.bean;

import com.calmebex.market.shopcart.bean.Coupon;

public class ReceiveCouponItem {
//0:优惠券
//1 : 抵用券
//	2: 购物金
    public int fromType;

    public String value;
    public String vaPostalTypeName;
    public String expires;
    public String threshold;
    public String voucherColor;
    public String vaSeq;
    public String status;
    public String display_status;
    public String slogan;
    public String scope_description;
    public String source;

    /**
     * type must match obj's class: 0 expects ShopCoupon, 1 the shopcart Coupon, 2 the detail
     * Coupon, and a mismatch throws ClassCastException. A null obj passes the cast and fails on
     * the first getter. Any other type sets only fromType and leaves the other fields null.
     */
    public ReceiveCouponItem(int type,Object obj) {
        this.fromType = type;
        switch (type){
            case 0:
                ShopCoupon shopCoupon = (ShopCoupon) obj;
                this.value = shopCoupon.getAmount();
                this.vaPostalTypeName = shopCoupon.getTitle();
                this.expires = shopCoupon.getValidTime();
                this.threshold = shopCoupon.getThreshold();
                this.voucherColor = shopCoupon.getVoucherColor();
                this.vaSeq = shopCoupon.getId();
                this.status = shopCoupon.getStatus();
                this.display_status = shopCoupon.getDisplay_status();
                this.slogan = shopCoupon.getSlogan();
                this.scope_description = shopCoupon.getScope_description();
                // Only the type 0 branch fills source; the other two branches leave it null.
                this.source = shopCoupon.getSource();
                break;
            case 1:
                Coupon coupon= (Coupon) obj;
                this.value = coupon.getAmount();
                this.vaPostalTypeName = coupon.getTitle();
                this.expires = coupon.getValidTime();
                this.threshold = coupon.getThreshold();
                this.voucherColor = coupon.getVoucherColor();
                this.vaSeq = coupon.getId();
                this.status = coupon.getStatus();
                this.display_status = coupon.getDisplay_status();
                this.slogan = coupon.getSlogan();
                this.scope_description = coupon.getScope_description();
                break;
            case 2:
                com.calmebex.market.detail.bean.coupon.Coupon coupon1= (com.calmebex.market.detail.bean.coupon.Coupon) obj;
                this.value = coupon1.getAmount();
                this.vaPostalTypeName = coupon1.getTitle();
                this.expires = coupon1.getValidTime();
                this.threshold = coupon1.getThreshold();
                this.voucherColor = coupon1.getVoucherColor();
                this.vaSeq = coupon1.getId();
                // Appending "" turns this getter's result into a String and yields "null" for a
                // null reference. The other branches assign status directly.
                this.status = coupon1.getStatus()+"";
                this.display_status = coupon1.getDisplay_status();
                this.slogan = coupon1.getSlogan();
                this.scope_description = coupon1.getScope_description();
                break;
        }
    }


}
