/*
 * Robolectric test for the coupon overview screen against a local AccountServer with a signed-in
 * account. The remain answer fills the counts. Tapping the coupon block starts a host activity,
 * and the test builds that host from the captured intent. It then checks that the host starts the
 * coupon query screen with point type 1 and finishes itself.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.ui.CouponYouhuiQueryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The coupon overview shows the member's counts, and a kind opens that kind's screen with the new-coupon mark. */
@RunWith(RobolectricTestRunner.class)
public class CouponInAllQueryActivityTest {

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
    public void theCountsAreShownAndTheCouponsOpenWithTheNewMark() {
        server.answer("miscGetpointremain", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"cashPoint\":3,\"couponPoint\":2,\"voucherPoint\":5,"
                + "\"isNewVoucher\":1,\"redEnvelopeCount\":4,\"canReceive\":{\"voucherQty\":6}}}");
        CouponInAllQueryActivity activity = Robolectric.buildActivity(CouponInAllQueryActivity.class).setup().get();
        server.waitFor("miscGetpointremain");

        // voucherPoint 5 becomes "5张" and, below, redEnvelopeCount 4 becomes "4个"; the other
        // counts are not checked.
        assertEquals("5张", ((TextView) activity.findViewById(R.id.tv_coupon_amount)).getText().toString());
        assertEquals("4个", ((TextView) activity.findViewById(R.id.tv_shopred_amount)).getText().toString());
        // The answer has isNewVoucher 1 and canReceive.voucherQty 6, and with them the
        // available-coupons row and its tip are visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.available_coupons_linear).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_coupon_available_tips).getVisibility());

        activity.findViewById(R.id.fl_coupon).performClick();
        // Started activities are only recorded, so the intent is taken and built by hand as
        // CouponActivity.
        Intent host = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, host).setup().get();
        // Building the host records the next start, the coupon query screen.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CouponYouhuiQueryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("EXTRA_POINT_TYPE", 0));
        // The host finishes after forwarding.
        assertTrue(coupons.isFinishing());
    }
}
