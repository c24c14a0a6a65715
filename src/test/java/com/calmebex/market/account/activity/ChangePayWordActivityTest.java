/*
 * Robolectric tests for the pay-password screen against a TestShopServer, with no sign-in step.
 * The user-bind answer picks the form. With a pay password set and no bound phone, the old
 * password and a picture code come first; with no password and a bound phone, the new-password
 * form opens with the masked number. Each test types into the form and clicks ok_btn, reads
 * request bodies through calls(name) in the order sent, and uses waitFor(name, n) to wait for the
 * n-th call.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePayWordActivityTest {

    /**
     * Started fresh before each test and stopped after it.
     */
    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void oldPasswordIsCheckedFirstThenTheNewOneIsSentAndHandedBack() {
        // a pay password exists and no phone is bound: old password and picture code first
        server.answer("userinfoGetuserbind", "{\"issetPassword\":1,\"isBind\":0}");
        // as the pay list starts it for a result (request 6, pay password type)
        ChangePayWordActivity.isForResult = true;
        // isForResult is static and outlives a test, so each test sets it before building the
        // screen.
        ChangePayWordActivity activity = Robolectric.buildActivity(ChangePayWordActivity.class,
                new Intent().putExtra("pwd_set_type", 0)).setup().get();
        server.waitFor("userinfoGetuserbind", 1);
        // The bind query marks that it comes from setting a pay password by sending
        // isFromSetPayPassword as the string "1".
        assertTrue(server.calls("userinfoGetuserbind").get(0).contains("\"isFromSetPayPassword\":\"1\""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_old_pwd).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_input_password).getVisibility());
        // Exactly one picture code is fetched on opening; the count below rises to 2 after a
        // rejection.
        assertEquals("the picture code is loaded", 1, server.calls("miscGetcaptcha").size());

        ((EditText) activity.findViewById(R.id.password)).setText("old123");
        ((EditText) activity.findViewById(R.id.auth_code_edit)).setText("ab12");
        // errorCode 3001 is a rejection whose errorDesc is shown as a toast.
        server.answer("userinfoVerifypaypassword", "{\"errorCode\":3001,\"errorDesc\":\"Old password is wrong\",\"body\":{}}");
        activity.findViewById(R.id.ok_btn).performClick();
        // waitFor with 1 waits for the first verify call; the second click below waits for call 2.
        server.waitFor("userinfoVerifypaypassword", 1);
        String check = server.calls("userinfoVerifypaypassword").get(0);
        assertTrue(check, check.contains("\"payPasswordOld\":\"old123\"") && check.contains("\"captchaPic\":\"ab12\""));
        assertEquals("Old password is wrong", ShadowToast.getTextOfLatestToast());
        assertEquals("a wrong old password loads a new picture code", 2, server.calls("miscGetcaptcha").size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_old_pwd).getVisibility());

        // accepted: the form turns to the phone, the SMS code and the new password
        activity.findViewById(R.id.ok_btn).performClick();
        // With no new answer queued, the assertions below expect this second check to be accepted
        // and the form to switch.
        server.waitFor("userinfoVerifypaypassword", 2);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_old_pwd).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_input_password).getVisibility());
        ((EditText) activity.findViewById(R.id.input_phone_et)).setText("13812345678");
        ((EditText) activity.findViewById(R.id.input_auth_code_et)).setText("5678");
        ((EditText) activity.findViewById(R.id.input_pay_password)).setText("new456");
        // The ok button is enabled once phone, SMS code and new password are filled.
        assertTrue(activity.findViewById(R.id.ok_btn).isEnabled());
        server.answer("userinfoModifypaypassword", "{\"errorCode\":0,\"errorDesc\":\"Pay password changed\",\"body\":{}}");
        activity.findViewById(R.id.ok_btn).performClick();
        server.waitFor("userinfoModifypaypassword", 1);
        String change = server.calls("userinfoModifypaypassword").get(0);
        assertTrue(change, change.contains("\"phone\":\"13812345678\"") && change.contains("\"payPassword\":\"new456\"")
                && change.contains("\"captcha\":\"5678\""));
        assertEquals("Pay password changed", ShadowToast.getTextOfLatestToast());
        // On success the screen closes with RESULT_OK and puts the new password in the payword
        // extra.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("new456", shadowOf(activity).getResultIntent().getStringExtra("payword"));
    }

    @Test
    public void anErrorAnswerToTheNewPasswordKeepsThePageOpen() {
        // no pay password yet, phone bound: the bound number is used and the page sets a new one
        server.answer("userinfoGetuserbind", "{\"issetPassword\":0,\"isBind\":1,\"cellphone\":\"13812345678\",\"mask_telphone\":\"138****5678\"}");
        // Set here too, since test order is not fixed.
        ChangePayWordActivity.isForResult = true;
        ChangePayWordActivity activity = Robolectric.buildActivity(ChangePayWordActivity.class,
                new Intent().putExtra("pwd_set_type", 0)).setup().get();
        server.waitFor("userinfoGetuserbind", 1);
        EditText phone = (EditText) activity.findViewById(R.id.input_phone_et);
        // The field shows mask_telphone, not cellphone, and cannot be edited.
        assertEquals("138****5678", phone.getText().toString());
        assertFalse(phone.isEnabled());

        ((EditText) activity.findViewById(R.id.input_auth_code_et)).setText("5678");
        ((EditText) activity.findViewById(R.id.input_pay_password)).setText("pay789");
        // With no pay password set, the page sends to the submit service, not the modify one used
        // above.
        server.answer("userinfoSubmitpaypassword", "{\"errorCode\":1,\"errorDesc\":\"Code expired\",\"body\":{}}");
        activity.findViewById(R.id.ok_btn).performClick();
        server.waitFor("userinfoSubmitpaypassword", 1);
        String set = server.calls("userinfoSubmitpaypassword").get(0);
        assertTrue("the real bound number goes out, not the masked one: " + set,
                set.contains("\"cellphone\":\"13812345678\"") && set.contains("\"password\":\"pay789\""));
        assertEquals("Code expired", ShadowToast.getTextOfLatestToast());
        // errorCode 1 shows errorDesc as a toast and leaves the page open for another try.
        assertFalse(activity.isFinishing());
    }
}
