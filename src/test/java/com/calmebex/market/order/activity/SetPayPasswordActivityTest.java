/*
 * Robolectric test of the pay password page against a TestShopServer stub. On creation the page
 * asks for the bound phone and shows it masked. Getting a code sends the bound phone, a
 * letters-only password is refused locally, and a mixed one is submitted with the code and handed
 * back to the caller. The server is started and stopped around the test, so recorded calls begin
 * empty.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetPayPasswordActivityTest {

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
    public void codeGoesToTheBoundPhoneAndAMixedPasswordIsSetAndHandedBack() {
        // Queued before the build because setup() sends userinfoGetbindphone at once.
        server.answer("userinfoGetbindphone", "{\"isBindPhone\":1,\"cellphone\":\"13812345678\"}");
        SetPayPasswordActivity activity = Robolectric.buildActivity(SetPayPasswordActivity.class).setup().get();
        server.waitFor("userinfoGetbindphone", 1);
        TextView bound = (TextView) activity.findViewById(R.id.bind_phone_tv);
        // The middle digits 1234 are hidden, while the 138 prefix is kept.
        assertFalse("the bound phone is shown masked", bound.getText().toString().contains("1234"));
        assertTrue(bound.getText().toString().startsWith("138"));

        // No answer is queued for the captcha request; the test only checks that it was sent, with
        // the phone and the bound flag taken from the first answer.
        activity.findViewById(R.id.get_auth_code_btn).performClick();
        server.waitFor("userinfoSendcaptcha", 1);
        String code = server.calls("userinfoSendcaptcha").get(0);
        assertTrue(code, code.contains("\"cellphone\":\"13812345678\"") && code.contains("\"isBindPhone\":1"));

        ((EditText) activity.findViewById(R.id.input_auth_code_et)).setText("5678");
        EditText password = (EditText) activity.findViewById(R.id.input_pay_password);
        password.setText("abcdef");
        // "abcdef" has no digit, so the page shows the password error toast and sends nothing, as
        // checked on the next assertion.
        activity.findViewById(R.id.ok_btn).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rtfn_input_password_error_toast),
                ShadowToast.getTextOfLatestToast());
        assertTrue("letters only are refused before any request", server.calls("userinfoSubmitpaypassword").isEmpty());

        // "pay789" mixes letters and digits, so this time the submit request goes out.
        password.setText("pay789");
        server.answer("userinfoSubmitpaypassword", "{\"successTips\":\"Pay password set\"}");
        activity.findViewById(R.id.ok_btn).performClick();
        server.waitFor("userinfoSubmitpaypassword", 1);
        String submit = server.calls("userinfoSubmitpaypassword").get(0);
        assertTrue(submit, submit.contains("\"captcha\":\"5678\"") && submit.contains("\"password\":\"pay789\""));
        // The toast shows the server's successTips text, and the password returns to the caller as
        // the paypwd extra.
        assertEquals("Pay password set", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("pay789", shadowOf(activity).getResultIntent().getStringExtra("paypwd"));
    }
}
