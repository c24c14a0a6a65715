/*
 * Covers the register step for a phone without an account. setUp opens BindThirdRegisterActivity
 * with the third-party extras and the phone, requests the SMS code, and fills in the code and the
 * password so the finish button enables. The tests then answer thirdRegisterBind with either
 * success or an error and check the request fields, the toast and the next activity. The
 * controller is kept so tearDown can destroy the activity before the server stops.
 */
package com.rt.market.fresh.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rt.market.fresh.FreshServer;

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
public class BindThirdRegisterActivityTest {

    private FreshServer server;
    private ActivityController<BindThirdRegisterActivity> controller;
    private BindThirdRegisterActivity activity;

    /** As the phone step starts it for a phone without an account. */
    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindThirdRegisterActivity.class)
                .putExtra("EXTRA_WEIXIN_OR_QQ", 9).putExtra("EXTRA_OPEN_ID", "op1").putExtra("ExTRA_UNION_ID", "un1")
                .putExtra("ExTRA_PHONE_NUM", "13812345678");
        controller = Robolectric.buildActivity(BindThirdRegisterActivity.class, intent).setup();
        activity = controller.get();
        activity.codeButton.performClick();
        // The code request is request 1, so after finish the tests wait for request 2.
        server.waitFor(1);
        String sms = server.call("getPhoneCode");
        assertTrue(sms, sms.contains("phone=13812345678") && sms.contains("mode=5"));
        activity.codeEdit.setText("1357");
        // The code alone leaves finish disabled, and typing the password is what enables it.
        assertFalse(activity.finishButton.isEnabled());
        activity.passwordEdit.setText("pw1234");
        assertTrue(activity.finishButton.isEnabled());
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    @Test
    public void registeringBindsTheThirdPartyAccountAndShowsTheSuccessPage() {
        server.answer("thirdRegisterBind", "{\"token\":\"t3\",\"phone\":\"13812345678\"}");
        activity.finishButton.performClick();
        server.waitFor(2);
        String call = server.call("thirdRegisterBind");
        // Each value from setUp must reach the request: both ids, the phone, the password, the
        // code, and type 9 as openType.
        assertTrue(call, call.contains("openId=op1") && call.contains("unionId=un1") && call.contains("username=13812345678")
                && call.contains("password=pw1234") && call.contains("captcha=1357") && call.contains("openType=9"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BindThirdSuccessActivity.class.getName(), next.getComponent().getClassName());
        // The success page receives the type under the key weixinOrQQ, not under the key used to
        // start this screen.
        assertEquals(9, next.getIntExtra("weixinOrQQ", 0));
    }

    @Test
    public void aRefusedRegistrationShowsTheReasonAndGoesNowhere() {
        server.answerRaw("thirdRegisterBind", "{\"errorCode\":3,\"errorDesc\":\"wrong code\",\"body\":{}}");
        activity.finishButton.performClick();
        server.waitFor(2);
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());
        // On a refused reply the errorDesc is toasted and no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
