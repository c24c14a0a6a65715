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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    private FreshServer server;
    private ActivityController<BindPhoneActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
    }

    @After
    public void tearDown() {
        // controller is set only by start, so every test must call start or this line throws a
        // NullPointerException.
        controller.destroy();
        // stop closes the port and also calls ApiEnvironment.configure(null), after the
        // constructor pointed every WirelessAPI field at this server.
        server.stop();
    }

    private BindPhoneActivity start(int isSetPayPassword, String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class)
                .putExtra("is_set_payword", isSetPayPassword).putExtra("from", from);
        controller = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void afterLoginAPhoneBoundWithItsSmsCodeIsHandedBackToLogin() {
        BindPhoneActivity activity = start(0, BindPhoneActivity.ORIGIN_LOGIN);
        assertEquals("no pay password: no pay password row", View.GONE, activity.payPwdLayout.getVisibility());
        activity.phoneEdit.setText("13812345678");
        activity.getSmsCodeButton.performClick();
        // waitFor(1) returns after ten more 25 ms polls once at least one request has been seen,
        // or after 200 polls (five seconds) in all.
        server.waitFor(1);
        String sms = server.call("getPhoneCode");
        assertTrue(sms, sms.contains("13812345678") && sms.contains("mode=6"));
        activity.smsCodeEdit.setText("7788");
        assertTrue(activity.bindOkButton.isEnabled());

        // The answer must be set before the click, because the handler looks it up when the
        // request arrives.
        server.answer("passwordBindPhone", "{\"msg\":\"bound\"}");
        activity.bindOkButton.performClick();
        server.waitFor(2);
        String call = server.call("passwordBindPhone");
        assertTrue(call, call.contains("phone=13812345678") && call.contains("smsCaptcha=7788"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("13812345678", result.getStringExtra(BindPhoneActivity.EXTRA_BIND_PHONE));
        assertTrue(result.getBooleanExtra(BindPhoneActivity.EXTRA_IS_BIND_PHONE_OK, false));
    }

    @Test
    public void withAPayPasswordSetItIsAskedTooAndARefusalIsShownOnThePage() {
        BindPhoneActivity activity = start(1, BindPhoneActivity.ORIGIN_SUBMIT);
        // With a pay password set, the page asks for a picture code by itself at start, which is
        // the first call waited for here.
        server.waitFor(1);
        assertEquals(View.VISIBLE, activity.payPwdLayout.getVisibility());
        assertTrue(server.call("getPicCode").contains("mode=6"));
        activity.phoneEdit.setText("13812345678");
        activity.smsCodeEdit.setText("7788");
        assertFalse("the pay password and picture code are missing", activity.bindOkButton.isEnabled());
        activity.payPwdEdit.setText("246810");
        activity.picCodeEdit.setText("x9");
        assertTrue(activity.bindOkButton.isEnabled());

        // A non-zero errorCode with msgType 3 in the body; the test expects body.msg as the toast
        // and the page to stay open.
        server.answerRaw("passwordBindPhone", "{\"errorCode\":1000,\"errorDesc\":\"e\",\"body\":{\"msgType\":\"3\",\"msg\":\"phone taken\"}}");
        activity.bindOkButton.performClick();
        server.waitFor(3);
        assertTrue(server.call("passwordBindPhone").contains("payPassword=246810"));
        assertEquals("phone taken", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
