package com.rt.market.fresh.home.bean;

/**
 * 新人礼包优惠券
 */
public class GiftCoupon {
    /** 优惠券id */
    public String couponId;
    /** 优惠券名 */
    public String couponName;
    /** 优惠券门槛 */
    public String couponThreshold;
    /** 优惠券类型 */
    public int couponType;
    /** 优惠券类型名称 */
    public String couponTypeName;
    /** 优惠券值 */
    public String couponValue;
}
