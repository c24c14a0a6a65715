/*
 * Checks the login password setting page started with TYPE_SET. With a bound phone, the helper
 * requests a code with mode=7 and fills in the code and new password. Submitting with a success
 * reply signs out through loginOut and opens the main page; a refused reply toasts its errorDesc
 * and stays. Without a bound phone, the typed phone is used for the code request.
 */
package com.rt.market.fresh.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rt.market.fresh.FreshServer;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.home.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetLoginPwdActivityTest {

    private FreshServer server;
    /**
     * Every test must set this, since tearDown destroys the activity through it.
     */
    private ActivityController<SetLoginPwdActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    /** As the settings page starts it for a signed-in user with a bound phone and no password yet. */
    private SetLoginPwdActivity startSetWithCodeAndPassword() {
        // The bound phone comes in the bindPhone extra, so the page needs no phone input.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetLoginPwdActivity.class)
                .putExtra("type", SetLoginPwdActivity.TYPE_SET).putExtra("bindPhone", "13812345678");
        controller = Robolectric.buildActivity(SetLoginPwdActivity.class, intent).setup();
        SetLoginPwdActivity activity = controller.get();
        activity.tvGetSmsCode.performClick();
        server.waitFor(1);
        String sms = server.call("getPhoneCode");
        // The code request must carry the bound phone and mode=7.
        assertTrue(sms, sms.contains("13812345678") && sms.contains("mode=7"));
        activity.edtSmsCode.setText("5566");
        // With only the code typed, OK stays disabled; typing the new password enables it.
        assertFalse("no new password yet", activity.tvOk.isEnabled());
        activity.edtNewPwd.setText("newpass1");
        assertTrue(activity.tvOk.isEnabled());
        return activity;
    }

    @Test
    public void settingThePasswordWithTheSmsCodeSignsOutAndOpensTheCenterTab() {
        SetLoginPwdActivity activity = startSetWithCodeAndPassword();
        // Both answers are set before the click: the submit and the loginOut that follows on
        // success.
        server.answerRaw("passwordSubmitLoginPassword", "{\"errorCode\":0,\"errorDesc\":\"done\"}");
        server.answer("loginOut", "{\"token\":\"guest1\"}");
        activity.tvOk.performClick();
        // Three calls: the code request, the submit and loginOut.
        server.waitFor(3);
        String call = server.call("passwordSubmitLoginPassword");
        assertTrue(call, call.contains("phone=13812345678") && call.contains("captcha=5566")
                && call.contains("password=newpass1"));
        assertTrue(server.call("loginOut") != null);
        // The guest token returned by loginOut replaces the session token.
        assertEquals("guest1", AppSession.getInstance().getAuthToken(""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedCodeShowsTheServersReasonAndKeepsThePage() {
        SetLoginPwdActivity activity = startSetWithCodeAndPassword();
        server.answerRaw("passwordSubmitLoginPassword", "{\"errorCode\":1,\"errorDesc\":\"wrong code\"}");
        activity.tvOk.performClick();
        // Two calls: the code request and the refused submit; no loginOut follows.
        server.waitFor(2);
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());
        // call returns null for a request name the server never saw.
        assertNull(server.call("loginOut"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutABoundPhoneTheTypedPhoneGetsTheCodeAndEnablesSubmit() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetLoginPwdActivity.class)
                .putExtra("type", SetLoginPwdActivity.TYPE_SET);
        controller = Robolectric.buildActivity(SetLoginPwdActivity.class, intent).setup();
        SetLoginPwdActivity activity = controller.get();
        // With no bindPhone extra, the phone typed here is used for the code request.
        activity.edtInputPhone.setText("13812345678");
        activity.tvGetSmsCode.performClick();
        server.waitFor(1);
        String sms = server.call("getPhoneCode");
        assertTrue(sms, sms != null && sms.contains("13812345678"));
        activity.edtSmsCode.setText("5566");
        activity.edtNewPwd.setText("newpass1");
        assertTrue(activity.tvOk.isEnabled());
    }
}
