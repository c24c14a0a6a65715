/*
 * Robolectric tests for the coupon-card recharge screen against a local AccountServer with a
 * signed-in account. open() fixes whether the account has a bound phone, and that decides the
 * fragment shown in R.id.container: 1 gives the Yes form and 0 the No form. recharge() fills the
 * Yes form, submits it and checks the fixed fields of the request. Each test then checks how the
 * answer is shown.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.account.fragment.CardCouponsRechargeNoFragment;
import com.calmebex.market.account.fragment.CardCouponsRechargeYesFragment;
import com.calmebex.market.application.FNApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharging a coupon card onto the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class CardCouponsRechargeNewActivityTest {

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

    /**
     * Queues the check-user answer with the given phone_bind before building, since the screen
     * asks during setup, and waits until that request has gone out.
     */
    private CardCouponsRechargeNewActivity open(int phoneBind) {
        server.answer("miscCheckuser", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"phone_bind\":" + phoneBind + "}}");
        CardCouponsRechargeNewActivity activity = Robolectric.buildActivity(CardCouponsRechargeNewActivity.class).setup().get();
        server.waitFor("miscCheckuser");
        return activity;
    }

    private void recharge(CardCouponsRechargeNewActivity activity, String answer) {
        ((EditText) activity.findViewById(R.id.cet_yes_recharge_no)).setText("ab12cd");
        ((EditText) activity.findViewById(R.id.cet_yes_code_edit)).setText("x7y8");
        // The answer must be queued before the click that sends the request.
        server.answer("cardRecharge", answer);
        activity.findViewById(R.id.tv_yes_ok).performClick();
        server.waitFor("cardRecharge");
        String sent = server.sent("cardRecharge");
        // Besides the typed card number and code, captchaType and activity are expected as "1" in
        // every recharge.
        assertTrue(sent, sent.contains("\"bonusSn\":\"ab12cd\"") && sent.contains("\"captcha\":\"x7y8\"")
                && sent.contains("\"captchaType\":\"1\"") && sent.contains("\"activity\":\"1\""));
    }

    @Test
    public void aCardIsRechargedAndItsCouponsShown() {
        CardCouponsRechargeNewActivity activity = open(1);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CardCouponsRechargeYesFragment);
        // resCode 0 inside the body marks success; errorCode 0 alone does not separate success
        // from refusal, as the next test shows.
        recharge(activity, "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"resCode\":0,\"notice_msg\":\"2 coupons added\","
                + "\"list\":[{\"coupon_id\":\"C1\",\"amount\":\"10\",\"voucherType\":11,\"viewType\":\"1\"}]}}");
        // The success notice is read from the latest dialog's window.
        String shown = TestShopServer.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("2 coupons added"));
        assertEquals("the form is cleared for the next card", "",
                ((EditText) activity.findViewById(R.id.cet_yes_recharge_no)).getText().toString());
    }

    @Test
    public void aRefusedCardShowsWhyAndKeepsTheNumber() {
        CardCouponsRechargeNewActivity activity = open(1);
        // A refusal carries errorCode 0 with resCode 1, and its notice_msg goes to a toast instead
        // of a dialog.
        recharge(activity, "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"resCode\":1,\"notice_msg\":\"Card already used\"}}");
        assertEquals("Card already used", ShadowToast.getTextOfLatestToast());
        // The card number is left in place, unlike on success.
        assertEquals("ab12cd", ((EditText) activity.findViewById(R.id.cet_yes_recharge_no)).getText().toString());
    }

    @Test
    public void withoutABoundPhoneTheSmsFormIsShown() {
        CardCouponsRechargeNewActivity activity = open(0);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(shown), shown instanceof CardCouponsRechargeNoFragment);
    }
}
