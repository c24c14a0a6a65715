/*
 * Drives the pay-password screen against a local test server that is started before each test and
 * stopped after it. A shared helper answers the bind lookup with a bound phone and checks that the
 * phone field is locked and masked. It then requests a code, checks that the request carries the
 * real number, and fills in the code and the new password. Each test then answers the submit
 * request, with a success tip or an error, and checks the toast and whether the screen closes.
 */
package com.calmebex.market.account.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** The older pay-password page: a code is sent to the bound phone, then the new pay password is set with it. */
@RunWith(RobolectricTestRunner.class)
public class ChangePayWordTest {

    /**
     * A fresh server is made for each test, so answers and recorded calls never carry over between
     * tests.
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

    private ChangePayWord openWithABoundPhoneAndACode() {
        // The answer is queued before the activity is built so that it is ready when the lookup
        // arrives during setup; waitFor below checks that the lookup was sent.
        server.answer("userinfoGetuserbind", "{\"issetPassword\":1,\"isBind\":1,\"cellphone\":\"13812345678\"}");
        ChangePayWord activity = Robolectric.buildActivity(ChangePayWord.class).setup().get();
        server.waitFor("userinfoGetuserbind", 1);
        EditText phone = (EditText) activity.findViewById(R.id.input_phone_et);
        assertFalse(phone.isEnabled());
        // The shown text is the assertion message, so a failure reports what the field actually
        // displays.
        assertTrue(phone.getText().toString(), phone.getText().toString().contains("****"));

        activity.findViewById(R.id.get_auth_code_btn).performClick();
        server.waitFor("userinfoSendcaptcha", 1);
        // The first recorded body of the code request.
        String code = server.calls("userinfoSendcaptcha").get(0);
        // Checks for 13812345678 exactly, so the stored number must be sent, not the masked text
        // from the disabled field.
        assertTrue("the real number, not the masked one: " + code,
                code.contains("\"cellphone\":\"13812345678\"") && code.contains("\"isBindPhone\":1"));
        ((EditText) activity.findViewById(R.id.input_auth_code_et)).setText("7788");
        ((EditText) activity.findViewById(R.id.input_pay_password)).setText("pay789");
        return activity;
    }

    @Test
    public void theNewPayPasswordIsSetWithTheCode() {
        ChangePayWord activity = openWithABoundPhoneAndACode();
        // Queued after the helper has run, so this answer is for the submit request alone.
        server.answer("userinfoSubmitpaypassword", "{\"successTips\":\"Pay password set\"}");
        activity.findViewById(R.id.ok_btn).performClick();
        server.waitFor("userinfoSubmitpaypassword", 1);
        String sent = server.calls("userinfoSubmitpaypassword").get(0);
        assertTrue(sent, sent.contains("\"captcha\":\"7788\"") && sent.contains("\"password\":\"pay789\"")
                && sent.contains("\"cellphone\":\"13812345678\""));
        // The successTips text of the answer is expected as the toast.
        assertEquals("Pay password set", ShadowToast.getTextOfLatestToast());
        // On success the activity has called finish.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedCodeIsShownAndThePageStays() {
        ChangePayWord activity = openWithABoundPhoneAndACode();
        // A nonzero errorCode; its errorDesc is expected as the toast.
        server.answer("userinfoSubmitpaypassword", "{\"errorCode\":1001,\"errorDesc\":\"Code expired\",\"body\":{}}");
        activity.findViewById(R.id.ok_btn).performClick();
        server.waitFor("userinfoSubmitpaypassword", 1);
        assertEquals("Code expired", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the screen open so the user can retry.
        assertFalse(activity.isFinishing());
    }
}
