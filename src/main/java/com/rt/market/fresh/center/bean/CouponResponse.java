/*
 * Carries one page of the coupon answer: the per-state counts as strings, hasNextpage telling
 * whether another page exists, and one SingleCoupon list for each state.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.util.ArrayList;

/** The member's coupons by state, with their counts. */
public class CouponResponse extends FMResponse<CouponResponse> {
    public boolean hasNextpage;
    public String usableCount;
    public String usedCount;
    public String expiredCount;
    public String locDisableDesc;
    public String invalidCouponDesc;
    public ArrayList<SingleCoupon> locAbleList;
    public ArrayList<SingleCoupon> locDisableList;
    public ArrayList<SingleCoupon> usedList;
    public ArrayList<SingleCoupon> expiredList;
}
