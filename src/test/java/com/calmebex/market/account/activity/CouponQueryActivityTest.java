/*
 * Robolectric tests for the my-coupons screen against a local AccountServer with a signed-in
 * account. Each test queues one voucher-list answer before building the screen, which asks for it
 * during setup. The tests check the first request and the list and tab counts, the empty case with
 * the server's own text, and that a recreated screen lists again.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.application.FNApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CouponQueryActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        FNApplication.getInstance().getAccountInfo().loginByCredentials("13812345678", "abc123", "t9", "g1", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theUsableCouponsOfTheAnswerAreListedWithTheTabCounts() {
        server.answer("voucherGetMyVoucherlist", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"usableCount\":2,"
                + "\"usedCount\":1,\"expiredCount\":0,\"hasNextpage\":false,\"couponList\":["
                + "{\"vaName\":\"10 off\",\"vcsStatusNo\":\"0\",\"voucherColor\":\"#ff6600\",\"expires\":\"2026-12-31\",\"value\":\"10\"},"
                + "{\"vaName\":\"5 off\",\"vcsStatusNo\":\"0\",\"voucherColor\":\"#ff6600\",\"expires\":\"2026-12-31\",\"value\":\"5\"}]}}");
        CouponQueryActivity activity = Robolectric.buildActivity(CouponQueryActivity.class).setup().get();
        server.waitFor("voucherGetMyVoucherlist");

        String sent = server.sent("voucherGetMyVoucherlist");
        // The first request asks for status "1" and pageNo "1", both as strings.
        assertTrue(sent, sent.contains("\"status\":\"1\"") && sent.contains("\"pageNo\":\"1\""));
        RecyclerView list = activity.findViewById(R.id.rv_coupon_show);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Checked as at least 2 rather than exactly, leaving room for rows beyond the two coupons.
        assertTrue(list.getAdapter().getItemCount() >= 2);
        // The tabs carry usableCount 2 and usedCount 1 in their labels.
        assertTrue(((TextView) activity.findViewById(R.id.rbNotUsed)).getText().toString().contains("2"));
        assertTrue(((TextView) activity.findViewById(R.id.rbUsed)).getText().toString().contains("1"));
    }

    @Test
    public void anEmptyAnswerShowsTheServersNoCouponText() {
        // An empty couponList with noCouponDesc, and no counts or page flag.
        server.answer("voucherGetMyVoucherlist", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"couponList\":[],"
                + "\"noCouponDesc\":\"no coupons yet\"}}");
        CouponQueryActivity activity = Robolectric.buildActivity(CouponQueryActivity.class).setup().get();
        server.waitFor("voucherGetMyVoucherlist");
        // With nothing to list, the list is hidden and noCouponDesc fills the no-data title.
        assertEquals(View.GONE, activity.findViewById(R.id.rv_coupon_show).getVisibility());
        assertEquals("no coupons yet", ((TextView) activity.findViewById(R.id.no_data_title)).getText().toString());
    }

    @Test
    public void theCouponsAreListedAgainAfterTheScreenIsRecreated() {
        server.answer("voucherGetMyVoucherlist", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"usableCount\":1,"
                + "\"usedCount\":0,\"expiredCount\":0,\"hasNextpage\":false,\"couponList\":["
                + "{\"vaName\":\"10 off\",\"vcsStatusNo\":\"0\",\"voucherColor\":\"#ff6600\",\"expires\":\"2026-12-31\",\"value\":\"10\"}]}}");
        // The controller is kept so the screen can be recreated.
        ActivityController<CouponQueryActivity> controller = Robolectric.buildActivity(CouponQueryActivity.class).setup();
        server.waitFor("voucherGetMyVoucherlist");

        // recreate() tears the screen down and builds a new instance, which asks for the list
        // again.
        controller.recreate();
        // No second answer is queued, so the rebuilt screen is expected to fill from the same one.
        server.waitFor("voucherGetMyVoucherlist");
        // controller.get() now returns the new instance, not the one from setup.
        RecyclerView list = controller.get().findViewById(R.id.rv_coupon_show);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(list.getAdapter().getItemCount() >= 1);
    }
}
