/*
 * A response holding a list of ShopCartCoupon besides FMResponse's fields.
 */
package com.rt.market.fresh.shopcart.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.util.ArrayList;

public class ShopCartCouponResponse extends FMResponse<ShopCartCouponResponse> {
    public ArrayList<ShopCartCoupon> couponList;
}
