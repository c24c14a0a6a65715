/*
 * Receives a click on a coupon, with its position and the coupon itself.
 */
package com.rt.market.fresh.shopcart.listener;

import com.rt.market.fresh.shopcart.bean.ShopCartCoupon;

public interface CouponActionListener {
    void onCouponClick(int position, ShopCartCoupon coupon);
}
