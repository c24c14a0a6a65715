/*
 * Covers exchanging a coupon code. Typing a code enables the exchange button, and pressing it
 * sends cardValidateOrRechargeCard. On success a dialog describes the coupon and offers a way to
 * the coupon list. On a refusal the screen shows the reason in a toast and stays open.
 */
package com.rt.market.fresh.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.FreshServer;

import lib.res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponExchangeActivityTest {

    private FreshServer server;
    /**
     * Built once in setUp and shared by both tests, with "CODE42" already typed.
     */
    private CouponExchangeActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        activity = Robolectric.buildActivity(CouponExchangeActivity.class).setup().get();
        activity.codeInput.setText("");
        // An empty code keeps the button disabled and any text enables it. Asserting this in setUp
        // means each test starts from an enabled button.
        assertFalse(activity.exchangeButton.isEnabled());
        activity.codeInput.setText("CODE42");
        assertTrue(activity.exchangeButton.isEnabled());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anExchangedCodeShowsTheCouponAndLeadsToTheCouponList() {
        // noticeMsg becomes the dialog tip and doorsillDesc becomes the price-limit line.
        server.answer("cardValidateOrRechargeCard", "{\"noticeMsg\":\"got it\",\"voucher\":{\"discount\":\"5\","
                + "\"doorsillDesc\":\"over 50\",\"activityDesc\":\"fresh only\",\"validTime\":\"until May\"}}");
        activity.exchangeButton.performClick();
        server.waitFor(1);
        String call = server.call("cardValidateOrRechargeCard");
        // The typed code is sent as voucherId, together with activity=1.
        assertTrue(call, call.contains("voucherId=CODE42") && call.contains("activity=1"));
        // The activity's dialog field is read directly, which works because the test sits in the
        // same package.
        MaterialDialog dialog = activity.dialog;
        assertTrue(dialog.isShowing());
        assertEquals("got it", ((TextView) dialog.getCustomView().findViewById(R.id.tv_tip)).getText().toString());
        assertEquals("over 50", ((TextView) dialog.getCustomView().findViewById(R.id.tv_price_limit)).getText().toString());

        // The dialog's button opens CouponActivity and finishes the exchange screen.
        dialog.getCustomView().findViewById(R.id.btn_go_coupon).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CouponActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedCodeShowsTheReasonAndStays() {
        // The raw answer carries errorCode 2, errorDesc and an empty body. The activity shows
        // errorDesc as a toast and does not finish.
        server.answerRaw("cardValidateOrRechargeCard", "{\"errorCode\":2,\"errorDesc\":\"code used\",\"body\":{}}");
        activity.exchangeButton.performClick();
        server.waitFor(1);
        assertEquals("code used", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
