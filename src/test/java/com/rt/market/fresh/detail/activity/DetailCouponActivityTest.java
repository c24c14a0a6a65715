/*
 * Tests the coupon list that the goods page opens for a result. couponRow() opens the screen with
 * one coupon, dv1, lays out its list and returns the first row. A click on that row either asks
 * the server for the coupon when a token is set, or starts a login screen when it is not. The
 * session token is a shared singleton, so it is cleared after each test.
 */
package com.rt.market.fresh.detail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.rt.market.fresh.FreshServer;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.detail.bean.CouponItem;

import java.util.ArrayList;

import lib.res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailCouponActivityTest {

    private FreshServer server;
    /**
     * Set by couponRow so that each test can read the started activity and its result.
     */
    private DetailCouponActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // AppSession is process-wide, so an empty token is restored here to keep a signed-in state
        // from reaching later tests.
        AppSession.getInstance().setToken("");
        server.stop();
    }

    /** As the goods page opens it with the goods' coupons, for a result. */
    private View couponRow() {
        // A single coupon with voucherId dv1 makes the list have exactly one row.
        CouponItem coupon = new CouponItem();
        coupon.voucherId = "dv1";
        ArrayList<CouponItem> coupons = new ArrayList<CouponItem>();
        coupons.add(coupon);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailCouponActivity.class)
                .putExtra(DetailCouponActivity.EXTRA_COUPONS, coupons);
        activity = Robolectric.buildActivity(DetailCouponActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_detail_coupon);
        // Measuring and laying out the list makes it create its child rows, since without a layout
        // getChildAt(0) would find none.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aTakenCouponGoesBackToTheGoodsPageWithItsNewState() {
        // A non-empty token counts as signed in.
        AppSession.getInstance().setToken("t1");
        View row = couponRow();
        server.answer("voucherGoodsGet", "{\"code\":200,\"tips\":\"taken\",\"status\":2}");
        row.performClick();
        server.waitFor(1);
        // The request sends the coupon's voucherId as va_seq.
        assertTrue(server.call("voucherGoodsGet").contains("va_seq=dv1"));
        // The result is read after finish, and the coupon list handed back must show the status
        // from the answer.
        activity.finish();
        ArrayList<CouponItem> back = (ArrayList<CouponItem>) shadowOf(activity).getResultIntent()
                .getSerializableExtra(DetailCouponActivity.EXTRA_COUPONS);
        // The status 2 comes from the voucherGoodsGet answer.
        assertEquals(2, back.get(0).status);
    }

    @Test
    public void signedOutTakingACouponAsksToSignInFirst() {
        // An empty token counts as signed out, so the click must not reach the server.
        AppSession.getInstance().setToken("");
        couponRow().performClick();
        // Waiting for zero calls only gives any pending work a chance to run before the check.
        server.waitFor(0);
        assertNull(server.call("voucherGoodsGet"));
        Intent login = shadowOf(activity).getNextStartedActivity();
        // The next started activity must be the login screen, matched by its class name.
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().endsWith("LoginActivity"));
    }
}
