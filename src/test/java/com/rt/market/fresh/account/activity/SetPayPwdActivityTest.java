/*
 * Checks the pay password page in three modes, started as checkout starts it for result, with a
 * bound phone and FROM_SUBMIT. A new pay password requests a mode=8 code, submits phone, code and
 * password, and finishes with RESULT_OK. Changing the password first sends a mode=9 picture code
 * request on start and checks the old password. It then shows the change view and disables submit
 * again. Binding a phone enables submit only while the phone field holds all eleven digits.
 */
package com.rt.market.fresh.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rt.market.fresh.FreshServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SetPayPwdActivityTest {

    private FreshServer server;
    /**
     * Every test must set this, since tearDown destroys the activity through it.
     */
    private ActivityController<SetPayPwdActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    /** As checkout and payment start it (startForResult with the type, the bound phone and FROM_SUBMIT). */
    private SetPayPwdActivity start(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPayPwdActivity.class)
                .putExtra(SetPayPwdActivity.TYPE, type).putExtra(SetPayPwdActivity.BIND_PHONE, "13812345678")
                .putExtra(SetPayPwdActivity.FROM, SetPayPwdActivity.FROM_SUBMIT);
        // setup() takes the page through create, start and resume, so start-up requests are
        // already sent when start returns.
        controller = Robolectric.buildActivity(SetPayPwdActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void settingANewPayPasswordFromCheckoutHandsBackOk() {
        SetPayPwdActivity activity = start(SetPayPwdActivity.TYPE_NEW_PAY_PWD);
        activity.getSmsCodeButton.performClick();
        server.waitFor(1);
        String sms = server.call("getPhoneCode");
        // A new pay password asks for the SMS code with mode=8.
        assertTrue(sms, sms.contains("13812345678") && sms.contains("mode=8"));
        activity.smsCodeEdit.setText("2468");
        // Submit needs both the code and the new password.
        assertFalse(activity.submitButton.isEnabled());
        activity.newPwdEdit.setText("135790");
        assertTrue(activity.submitButton.isEnabled());

        server.answerRaw("passwordSubmitPayPassword", "{\"errorCode\":0,\"errorDesc\":\"set\"}");
        activity.submitButton.performClick();
        server.waitFor(2);
        String call = server.call("passwordSubmitPayPassword");
        assertTrue(call, call.contains("phone=13812345678") && call.contains("captcha=2468")
                && call.contains("password=135790"));
        assertTrue(activity.isFinishing());
        // The result is RESULT_OK, which the starting page reads from its result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void changingChecksTheOldPasswordFirstThenAsksThePhoneCode() {
        SetPayPwdActivity activity = start(SetPayPwdActivity.TYPE_CHANGE_PAY_PWD);
        // The change mode sends the picture code request on start, with no click needed.
        server.waitFor(1);
        assertTrue(server.call("getPicCode"), server.call("getPicCode").contains("mode=9"));
        // The change view stays hidden until the old password passes the check.
        assertEquals(View.GONE, activity.changePwdView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(lib.res.R.id.titleBar).getVisibility());
        activity.oldPwdEdit.setText("111111");
        activity.picCaptchaEdit.setText("ab12");
        // The old password plus the picture code are enough to enable submit in this step.
        assertTrue(activity.submitButton.isEnabled());

        server.answerRaw("passwordCheckPayPassword", "{\"errorCode\":0,\"errorDesc\":\"\"}");
        activity.submitButton.performClick();
        server.waitFor(2);
        String call = server.call("passwordCheckPayPassword");
        // The old password goes out as payPassword, with the picture code as captcha.
        assertTrue(call, call.contains("payPassword=111111") && call.contains("captcha=ab12"));
        assertEquals(View.VISIBLE, activity.changePwdView.getVisibility());
        assertEquals(View.GONE, activity.changePwdUnbindView.getVisibility());
        // After a passed check, the page moves to its next step with submit disabled again and
        // does not finish.
        assertFalse(activity.submitButton.isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void typingThePhonesLastDigitAfterCodeAndPasswordEnablesSubmit() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPayPwdActivity.class)
                .putExtra(SetPayPwdActivity.TYPE, SetPayPwdActivity.TYPE_BIND_PHONE);
        controller = Robolectric.buildActivity(SetPayPwdActivity.class, intent).setup();
        SetPayPwdActivity activity = controller.get();
        activity.smsCodeEdit.setText("2468");
        activity.newPwdEdit.setText("135790");
        // Ten digits: even with code and password filled, submit stays disabled.
        activity.phoneEdit.setText("1381234567");
        assertFalse(activity.submitButton.isEnabled());
        // Appending the eleventh digit enables submit, so the check runs on each edit and not just
        // on setText.
        activity.phoneEdit.append("8");
        assertTrue(activity.submitButton.isEnabled());
        // Going back to ten digits disables it again.
        activity.phoneEdit.setText("1381234567");
        assertFalse(activity.submitButton.isEnabled());
    }
}
