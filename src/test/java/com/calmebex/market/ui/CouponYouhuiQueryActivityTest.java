/*
 * Opens the coupon screen with the new-coupon mark requested and checks that the mark stays
 * visible after the first point query. A refresh delivered through onNewIntent with NeedRefresh
 * makes the screen ask again. A second answer with isNewVoucher 0 then hides the mark.
 */
package com.calmebex.market.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.application.FNApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The coupons' screen opened with the new-coupon mark keeps it until a point answer says there are no new coupons. */
@RunWith(RobolectricTestRunner.class)
public class CouponYouhuiQueryActivityTest {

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
    public void thePointAnswerWithoutNewCouponsHidesTheNewMark() {
        // EXTRA_POINT_TYPE 1 opens the screen with the new-coupon mark shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponYouhuiQueryActivity.class).putExtra("EXTRA_POINT_TYPE", 1);
        ActivityController<CouponYouhuiQueryActivity> controller = Robolectric.buildActivity(CouponYouhuiQueryActivity.class, intent).setup();
        CouponYouhuiQueryActivity activity = controller.get();
        server.waitFor("miscGetpointdetail");
        // The first answer is the server's default one, and the mark is still visible after it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coupon_dot).getVisibility());

        server.answer("miscGetpointdetail", "{\"errorCode\":0,\"errorDesc\":\"\",\"elapsedTime\":\"1\",\"body\":{\"remain\":\"0\",\"isNewVoucher\":0}}");
        // The record of earlier requests is emptied before the refresh is triggered.
        server.seen.clear();
        // A new intent with NeedRefresh true must make the screen query again, without the
        // activity being rebuilt.
        controller.newIntent(new Intent().putExtra("NeedRefresh", true));
        server.waitFor("miscGetpointdetail");

        // isNewVoucher 0 hides the mark. On failure, the message shows the body that was sent.
        assertEquals(server.sent("miscGetpointdetail"), View.GONE, activity.findViewById(R.id.coupon_dot).getVisibility());
    }
}
