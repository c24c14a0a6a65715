/*
 * Covers the phone step of third-party sign-in. setUp starts BindThirdPhoneActvity with the type,
 * open id and union id extras and checks that the login button enables only at eleven digits. The
 * next helper sets the thirdCheckUser reply, clicks the button, checks that the phone was sent and
 * returns the activity started next. An errorCode of 0 leads to BindThirdRegisterActivity and 9005
 * to BindThirdLoginActivity, each receiving the extras it needs.
 */
package com.rt.market.fresh.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

@RunWith(RobolectricTestRunner.class)
public class BindThirdPhoneActvityTest {

    private FreshServer server;
    private BindThirdPhoneActvity activity;

    /** As the WeChat sign-in starts it when the server asks for a phone (type 9, the open and union ids). */
    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindThirdPhoneActvity.class)
                .putExtra("EXTRA_WEIXIN_OR_QQ", 9).putExtra("EXTRA_OPEN_ID", "op1").putExtra("ExTRA_UNION_ID", "un1");
        activity = Robolectric.buildActivity(BindThirdPhoneActvity.class, intent).setup().get();
        // Ten digits keep the button disabled and eleven enable it, so every test begins with a
        // valid phone already typed.
        activity.phoneEdit.setText("1381234567");
        assertFalse("ten digits are no phone", activity.loginButton.isEnabled());
        activity.phoneEdit.setText("13812345678");
        assertTrue(activity.loginButton.isEnabled());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent next(String answer) {
        server.answerRaw("thirdCheckUser", answer);
        activity.loginButton.performClick();
        server.waitFor(1);
        assertTrue(server.call("thirdCheckUser").contains("username=13812345678"));
        // The intent is read from the shadow's record of started activities, so no second activity
        // is actually launched.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aNewPhoneGoesOnToRegisterWithTheThirdPartyIds() {
        Intent next = next("{\"errorCode\":0,\"body\":{}}");
        assertEquals(BindThirdRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("op1", next.getStringExtra("EXTRA_OPEN_ID"));
        assertEquals(9, next.getIntExtra("EXTRA_WEIXIN_OR_QQ", 0));
    }

    @Test
    public void aPhoneWithAnAccountGoesOnToSignInToBindIt() {
        Intent next = next("{\"errorCode\":9005,\"errorDesc\":\"exists\",\"body\":{}}");
        assertEquals(BindThirdLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13812345678", next.getStringExtra("ExTRA_PHONE_NUM"));
        assertEquals("un1", next.getStringExtra("ExTRA_UNION_ID"));
    }
}
