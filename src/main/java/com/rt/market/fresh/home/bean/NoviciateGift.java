/*
 * Holds the newcomer gift payload: a background image, coupons and tips, plus bomb times and
 * periods that the common coupon payload also uses.
 */
package com.rt.market.fresh.home.bean;

import java.util.ArrayList;

/**
 * 新人礼包
 */
public class NoviciateGift {
    public String bgImg;
    public long noviciateGiftBombTime;
    public ArrayList<GiftCoupon> couponsList;
    public String tips;

    /** 通用优惠券弹框时间及周期 */
    public long commonCouponBombTime;
    public String commonCouponBombPeriods;

}
