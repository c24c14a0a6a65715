/*
 * Checks the password setting page in the registration case: from = 0, plus the phone as username
 * and the captcha extras, as the code page starts it. After a password is typed and next is
 * tapped, the page sends a register call with the phone and password. On the token answer it
 * stores token, user name and phone in AppSession and finishes.
 */
package com.rt.market.fresh.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rt.market.fresh.FreshServer;
import com.rt.market.fresh.common.AppSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PwdSettingActivityTest {

    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, stopped in tearDown.
        server = new FreshServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registeringWithAPhoneSignsInWithThePhoneAsAccountAndUserName() {
        // as the code page starts it after the phone's code was entered
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PwdSettingActivity.class)
                .putExtra("from", 0).putExtra("username", "13812345678").putExtra("captcha", "4321");
        PwdSettingActivity activity = Robolectric.buildActivity(PwdSettingActivity.class, intent).setup().get();
        activity.passwordInput.setText("abc123");
        // The answer is set before the click because the click sends the register request.
        server.answer("register", "{\"memGuid\":\"g8\",\"token\":\"t8\"}");
        activity.nextButton.performClick();
        server.waitFor(1);
        String call = server.call("register");
        // The account comes from the username extra and the password from the input field.
        assertTrue(call, call.contains("username=13812345678") && call.contains("password=abc123"));
        assertEquals("t8", AppSession.getInstance().getAuthToken(""));
        assertEquals("13812345678", AppSession.getInstance().getUserName());
        // The phone is stored as well as the user name, both from the same username extra.
        assertEquals("13812345678", AppSession.getInstance().getPhone());
        assertTrue(activity.isFinishing());
    }
}
