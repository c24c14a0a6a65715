package com.rt.market.fresh.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
public class ForgetPwdActivityTest {

    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anAccountWithABoundPhoneGoesOnToTheCodePageForThatPhone() {
        ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // Enablement follows each setText directly, with no other event needed between the edit
        // and the check.
        activity.accountEdit.setText("");
        assertFalse(activity.nextButton.isEnabled());
        activity.accountEdit.setText("mary");
        assertTrue(activity.nextButton.isEnabled());

        // Both flags are sent as the string "1", the form in which the page receives them from the
        // server.
        server.answer("passwordUserInfo", "{\"isUserExist\":\"1\",\"isBindPhone\":\"1\",\"phone\":\"13812345678\"}");
        activity.nextButton.performClick();
        server.waitFor(1);
        assertTrue(server.call("passwordUserInfo").contains("userName=mary"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthCodeActivity.class.getName(), next.getComponent().getClassName());
        // from_where must be 1; the 0 passed in is only getIntExtra's fallback, so a missing extra
        // fails this check.
        assertEquals(1, next.getIntExtra("from_where", 0));
        assertEquals("13812345678", next.getStringExtra("user_phone"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownAccountIsToldSoAndStays() {
        ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        activity.accountEdit.setText("nobody");
        server.answer("passwordUserInfo", "{\"isUserExist\":\"0\"}");
        activity.nextButton.performClick();
        server.waitFor(1);
        assertEquals(activity.getString(R.string.account_no_exist), ShadowToast.getTextOfLatestToast());
        // Null means no activity was started at all, not merely a different one.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
