/*
 * Opens GetCouponActivity with an intent that carries a shop name and a list of ShopCartCoupon
 * objects, lays the list out by hand and clicks a coupon row's use button. With a session token,
 * the click sends voucherGoodsGet for that voucher, and the row's button is hidden once the answer
 * arrives. Without a token, the activity finishes and hands the chosen coupon back. When a coupon
 * extra is passed as well, the activity requests that coupon at start without any click.
 */
package com.rt.market.fresh.shopcart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rt.market.fresh.FreshServer;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.shopcart.bean.ShopCartCoupon;

import java.util.ArrayList;

import lib.res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GetCouponActivityTest {

    private FreshServer server;
    private GetCouponActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
    }

    @After
    public void tearDown() {
        // AppSession is reached through getInstance and so outlives a test, so the token is reset
        // after each one to keep a sign-in from leaking into the next.
        AppSession.getInstance().setToken("");
        server.stop();
    }

    /** As the cart opens it: the shop's name and its coupons, for a result. */
    private View useButton() {
        ShopCartCoupon coupon = new ShopCartCoupon();
        coupon.voucherId = "vc1";
        coupon.couponType = 1;
        coupon.discount = "5";
        ArrayList<ShopCartCoupon> coupons = new ArrayList<ShopCartCoupon>();
        coupons.add(coupon);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetCouponActivity.class)
                .putExtra("shopName", "Fresh").putParcelableArrayListExtra("coupons", coupons);
        activity = Robolectric.buildActivity(GetCouponActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_coupons);
        // A RecyclerView has no child views until it is laid out, so it is measured and laid out
        // at 1080 by 1920 by hand.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Child 1, not child 0, holds the single coupon's use button.
        return list.getChildAt(1).findViewById(R.id.btn_use);
    }

    @Test
    public void aSignedInUserGetsTheCouponAndItsRowShowsTheNewState() {
        AppSession.getInstance().setToken("t1");
        View use = useButton();
        // The status 2 in this answer is what must hide the row's use button, checked at the end.
        server.answer("voucherGoodsGet", "{\"code\":200,\"tips\":\"got it\",\"status\":2}");
        use.performClick();
        server.waitFor(1);
        assertTrue(server.call("voucherGoodsGet"), server.call("voucherGoodsGet").contains("va_seq=vc1"));
        assertEquals("got it", ShadowToast.getTextOfLatestToast());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_coupons);
        // Layout runs again so the rebound row shows the state from the answer.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.btn_use).getVisibility());
    }

    @Test
    public void signedOutTheChosenCouponGoesBackToTheCart() {
        AppSession.getInstance().setToken("");
        useButton().performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ShopCartCoupon back = shadowOf(activity).getResultIntent().getParcelableExtra("coupon");
        assertEquals("vc1", back.voucherId);
    }

    @Test
    public void openedWithACouponToGetItsAnswerChangesThatCouponsRow() {
        AppSession.getInstance().setToken("t1");
        server.answer("voucherGoodsGet", "{\"code\":200,\"tips\":\"got it\",\"status\":2}");
        ArrayList<ShopCartCoupon> coupons = new ArrayList<ShopCartCoupon>();
        for (String id : new String[] {"vc1", "vc2"}) {
            ShopCartCoupon coupon = new ShopCartCoupon();
            coupon.voucherId = id;
            coupon.couponType = 1;
            coupon.discount = "5";
            coupons.add(coupon);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetCouponActivity.class)
                .putExtra("shopName", "Fresh").putParcelableArrayListExtra("coupons", coupons)
                .putExtra("coupon", coupons.get(1));
        activity = Robolectric.buildActivity(GetCouponActivity.class, intent).setup().get();
        server.waitFor(1);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_coupons);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Each coupon row has another row after it, so vc1 is child 1 and vc2 is child 3, and only
        // vc2's button is hidden by the status 2 answer.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.btn_use).getVisibility());
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.btn_use).getVisibility());
    }
}
