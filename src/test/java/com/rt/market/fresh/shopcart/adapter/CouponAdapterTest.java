/*
 * Checks the row model of the shop cart CouponAdapter. updateCoupons turns a list into a title row
 * followed by a typed row and a split row for each non-null coupon. updateCoupon writes a status
 * onto the coupon behind a position, and a new list replaces the old one. The expected view types
 * are the constants of the coupon.adapter CouponAdapter, so both adapters have to agree on those
 * values.
 */
package com.rt.market.fresh.shopcart.adapter;

import static org.junit.Assert.assertEquals;

import com.rt.market.fresh.shopcart.bean.ShopCartCoupon;
import com.rt.market.fresh.shopcart.coupon.adapter.CouponAdapter;
import com.rt.market.fresh.shopcart.listener.CouponActionListener;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CouponAdapterTest {

    /**
     * Only couponType is set; by the assertions below, type 1 yields a normal row and type 4 a
     * gift row.
     */
    private static ShopCartCoupon coupon(int type) {
        ShopCartCoupon coupon = new ShopCartCoupon();
        coupon.couponType = type;
        return coupon;
    }

    @Test
    public void aPackagesCouponsAreListedUnderATitleGiftCouponsApartAndAChosenOneCanBeMarkedUnusable() {
        com.rt.market.fresh.shopcart.adapter.CouponAdapter adapter =
                new com.rt.market.fresh.shopcart.adapter.CouponAdapter(RuntimeEnvironment.application, new CouponActionListener() {
                    @Override
                    public void onCouponClick(int position, ShopCartCoupon coupon) {
                    }
                });
        ShopCartCoupon normal = coupon(1);
        ShopCartCoupon gift = coupon(4);
        // The null entry in the middle is skipped: three entries give 1 title plus 2 coupons times
        // 2 rows, which is 5.
        adapter.updateCoupons(new ArrayList<ShopCartCoupon>(Arrays.asList(normal, null, gift)), "cart");

        // title, then each coupon with a split row after it; a missing coupon gives no rows
        assertEquals(5, adapter.getItemCount());
        assertEquals(CouponAdapter.TYPE_TITLE, adapter.getItemViewType(0));
        assertEquals(CouponAdapter.TYPE_NORMAL, adapter.getItemViewType(1));
        assertEquals(CouponAdapter.TYPE_SPLIT, adapter.getItemViewType(2));
        assertEquals(CouponAdapter.TYPE_GIFT, adapter.getItemViewType(3));
        assertEquals(CouponAdapter.TYPE_SPLIT, adapter.getItemViewType(4));

        // the server's answer to a use (status 2: cannot be used) goes onto the coupon of that row
        adapter.updateCoupon(3, 2);
        assertEquals(2, gift.status);
        assertEquals(0, normal.status);

        // a new list replaces the old one
        adapter.updateCoupons(new ArrayList<ShopCartCoupon>(), "cart");
        // An empty list still leaves the title row, so the count is 1.
        assertEquals(1, adapter.getItemCount());
    }
}
