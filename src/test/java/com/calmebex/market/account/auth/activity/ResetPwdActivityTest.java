/*
 * Drives the password-reset screens under Robolectric against a local AccountServer that each test
 * starts fresh and stops afterwards. Each test gives a canned JSON reply for a named call, acts on
 * the views, waits for that call, and then checks both the request body and the screen that
 * follows. The username lookup leads to one of three outcomes: it opens the code page, it shows a
 * toast about missing contact details, or it shows the server's error text. The password page then
 * sends the new password together with the earlier code and opens login.
 */
package com.calmebex.market.account.auth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.account.activity.ForgetPwdAuthCodeActivity;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.order.activity.PwdSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest {

    /**
     * A new instance for each test, started in setUp and stopped in tearDown.
     */
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the reset screen, types the name, taps next, and then waits for the username lookup so
     * the reply has been handled before the caller asserts. The answer for miscCheckuserbyusername
     * has to be set up before calling this.
     */
    private ResetPwdActivity ask(String name) {
        ResetPwdActivity activity = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(name);
        activity.findViewById(R.id.next_step).performClick();
        server.waitFor("miscCheckuserbyusername");
        return activity;
    }

    @Test
    public void aKnownAccountGoesOnToTheCodePageWithItsPhone() {
        server.answer("miscCheckuserbyusername", "{\"errorCode\":0,\"errorDesc\":\"\",\"elapsedTime\":\"1\",\"body\":{\"username\":\"anna\",\"userEmail\":\"\","
                + "\"userCellphone\":\"138****5678\",\"cellphone\":\"13812345678\",\"userType\":1}}");
        ResetPwdActivity activity = ask("anna");
        // The request body is checked as raw JSON text, so the name must appear as the exact pair
        // "username":"anna".
        assertTrue(server.sent("miscCheckuserbyusername").contains("\"username\":\"anna\""));
        // The lookup body's fields become extras on the next intent: the masked phone for display,
        // the full number under a separate key, and userType 1 as UserType.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForgetPwdAuthCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("anna", next.getStringExtra("UserName"));
        assertEquals("138****5678", next.getStringExtra("UserCellphone"));
        assertEquals("13812345678", next.getStringExtra("cellphone"));
        assertEquals(1, next.getIntExtra("UserType", 0));
        assertEquals(1, next.getIntExtra("Type", 0));
    }

    @Test
    public void anAccountWithoutPhoneOrMailOrARefusalGoesNowhere() {
        // The reply has errorCode 0 but an empty userEmail and userCellphone, so the account has
        // nowhere to receive a code.
        server.answer("miscCheckuserbyusername", "{\"errorCode\":0,\"errorDesc\":\"\",\"elapsedTime\":\"1\",\"body\":{\"username\":\"anna\",\"userEmail\":\"\",\"userCellphone\":\"\"}}");
        ResetPwdActivity activity = ask("anna");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.rtfn_msg_account_has_no_verify_account), ShadowToast.getTextOfLatestToast());

        // With a nonzero errorCode, the toast shows the server's errorDesc as it is.
        server.answer("miscCheckuserbyusername", "{\"errorCode\":1000,\"errorDesc\":\"no such user\",\"elapsedTime\":\"1\",\"body\":{}}");
        // Clears what was recorded for the first lookup before the second one, which runs on a new
        // activity.
        server.seen.clear();
        activity = ask("nobody");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("no such user", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNewPasswordIsSetWithTheCheckedCodeAndLoginOpens() {
        // Starts the password page as the code page would, with code 8765, which must come back as
        // captcha in the reset request.
        Intent intent = new Intent(FNApplication.getContext(), PwdSettingActivity.class).putExtra("Type", 1)
                .putExtra("UserName", "anna").putExtra("UserType", 1).putExtra("AuthCode", "8765");
        PwdSettingActivity page = Robolectric.buildActivity(PwdSettingActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.password)).setText("new123");
        server.answer("miscResetpassword", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{}}");
        page.findViewById(R.id.confirm).performClick();
        server.waitFor("miscResetpassword");

        String sent = server.sent("miscResetpassword");
        // The body is passed as the failure message so a mismatch shows the whole request.
        assertTrue(sent, sent.contains("\"username\":\"anna\"") && sent.contains("\"newPassword\":\"new123\"")
                && sent.contains("\"captcha\":\"8765\""));
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is told through fromWhere that it was reached after setting a password.
        assertEquals(LoginActivity.FROM_PWD_SET_KEY, login.getStringExtra("fromWhere"));
    }
}
