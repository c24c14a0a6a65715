/*
 * Walks the phone sign-up against a local AccountServer. RegisterActivity sends miscGetcaptcha and
 * opens AuthCodeActivity, which checks the code with miscValidatecaptcha before opening
 * PwdSettingActivity; that page sends miscRegister and signs in. setUp answers the terms text and
 * isShowRegistPicCaptcha for every test, and each test that opens RegisterActivity waits for the
 * latter before typing. The retry test points the miscGetcaptcha address elsewhere on the shared
 * API config by reflection, then puts it back before its second tap.
 */
package com.calmebex.market.account.auth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.order.activity.PwdSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        server.answer("loginActionLoginRegistMsg", "{\"errorCode\":0,\"body\":{\"msg2\":\"terms\"}}");
        // The picture-code flag is answered with 0 for every test, and no test here fills in a
        // picture code; only the number and the terms gate the button.
        server.answer("isShowRegistPicCaptcha", "{\"errorCode\":0,\"body\":{\"isShowRegistPicCaptcha\":0}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPhoneNumberGetsASentCodeThatIsCheckedBeforeThePasswordPage() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The number is typed only after this call is done, so its answer has already been handled
        // when the checks run.
        server.waitFor("isShowRegistPicCaptcha");
        ((EditText) register.findViewById(R.id.phone_number)).setText("1381234567");
        assertFalse("ten digits are no phone number", register.findViewById(R.id.register_action).isEnabled());
        ((EditText) register.findViewById(R.id.phone_number)).setText("13812345678");
        // Eleven digits turn the button on, and the tap sends miscGetcaptcha with the number in
        // its body.
        register.findViewById(R.id.register_action).performClick();
        server.waitFor("miscGetcaptcha");
        assertTrue(server.sent("miscGetcaptcha"), server.sent("miscGetcaptcha").contains("13812345678"));
        // With the code sent, the register page opens AuthCodeActivity and finishes. The code page
        // is built from that Intent, and the number reaches the password page from there.
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(AuthCodeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(register.isFinishing());

        AuthCodeActivity code = Robolectric.buildActivity(AuthCodeActivity.class, next).setup().get();
        ((EditText) code.findViewById(R.id.auth_code)).setText("4321");
        // First the check is refused: the toast shows the server's errorDesc and the code page
        // stays open for another try.
        server.answer("miscValidatecaptcha", "{\"errorCode\":1200,\"errorDesc\":\"wrong code\",\"body\":{}}");
        code.findViewById(R.id.next_step).performClick();
        server.waitFor("miscValidatecaptcha");
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());
        assertFalse(code.isFinishing());

        server.answer("miscValidatecaptcha", "{\"errorCode\":0,\"body\":{}}");
        // seen is cleared so that the wait below is for the second validation, not the refused one
        // already recorded.
        server.seen.clear();
        code.findViewById(R.id.next_step).performClick();
        server.waitFor("miscValidatecaptcha");
        // Type 0 together with UserName and AuthCode are the extras that the next test passes
        // straight to the password page.
        Intent pwd = shadowOf(code).getNextStartedActivity();
        assertEquals(PwdSettingActivity.class.getName(), pwd.getComponent().getClassName());
        assertEquals("13812345678", pwd.getStringExtra("UserName"));
        assertEquals("4321", pwd.getStringExtra("AuthCode"));
        assertEquals(0, pwd.getIntExtra("Type", -1));
    }

    @Test
    public void thePasswordPageRegistersAndSignsIn() {
        // Starts the password page directly with the extras that AuthCodeActivity sends, so this
        // test and the one above cover the whole sign-up between them.
        Intent intent = new Intent(FNApplication.getContext(), PwdSettingActivity.class)
                .putExtra("Type", 0).putExtra("UserName", "13812345678").putExtra("AuthCode", "4321");
        PwdSettingActivity page = Robolectric.buildActivity(PwdSettingActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.password)).setText("abcdef");
        page.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // abcdef is letters only. The page sends no miscRegister for it, so sent gives null even
        // after the looper has been idled.
        assertEquals("one kind of character is too weak", null, server.sent("miscRegister"));

        ((EditText) page.findViewById(R.id.password)).setText("abc123");
        // abc123 mixes letters and digits and is accepted. The captcha field carries the code from
        // the extras.
        server.answer("miscRegister", "{\"errorCode\":0,\"body\":{\"token\":\"t5\",\"mem_guid\":\"g5\",\"msgID\":\"0\"}}");
        page.findViewById(R.id.confirm).performClick();
        server.waitFor("miscRegister");
        String sent = server.sent("miscRegister");
        assertTrue(sent, sent.contains("\"username\":\"13812345678\"") && sent.contains("\"captcha\":\"4321\"")
                && sent.contains("\"password\":\"abc123\""));
        assertTrue(FNApplication.getInstance().getAccountInfo().isLogin());
        // A successful register signs the account in and moves on to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRegisteredPhoneIsOfferedTheLoginAndTheTermsMustBeAgreed() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        server.waitFor("isShowRegistPicCaptcha");
        ((EditText) register.findViewById(R.id.phone_number)).setText("13812345678");
        // The terms start out agreed, so the first tap unchecks them and turns the button off, and
        // the second tap checks them again.
        register.findViewById(R.id.agree_protocol).performClick();
        assertFalse("terms not agreed", register.findViewById(R.id.register_action).isEnabled());
        register.findViewById(R.id.agree_protocol).performClick();
        assertTrue(register.findViewById(R.id.register_action).isEnabled());

        // This refusal makes the page show a dialog. Its positive button opens LoginActivity with
        // the number under REGIST_PHONE_NUM_KEY and FROM_REGIST_KEY as fromWhere, and the register
        // page finishes.
        server.answer("miscGetcaptcha", "{\"errorCode\":9005,\"errorDesc\":\"already registered\",\"body\":{}}");
        register.findViewById(R.id.register_action).performClick();
        server.waitFor("miscGetcaptcha");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent login = shadowOf(register).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13812345678", login.getStringExtra(LoginActivity.REGIST_PHONE_NUM_KEY));
        assertEquals(LoginActivity.FROM_REGIST_KEY, login.getStringExtra("fromWhere"));
        assertTrue(register.isFinishing());
    }

    @Test
    public void aRegisterRequestThatFailsCanBeSentAgain() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        server.waitFor("isShowRegistPicCaptcha");
        ((EditText) register.findViewById(R.id.phone_number)).setText("13812345678");
        // wirelessAPI holds the request addresses as public fields that are read and written by
        // reflection. The served address is kept so it can be put back.
        Object api = FNConstants.ApiConfig.getNetConfig().wirelessAPI;
        String served = (String) api.getClass().getField("miscGetcaptcha").get(api);
        api.getClass().getField("miscGetcaptcha").set(api, "http://localhost:1/miscGetcaptcha");   // nothing listens
        register.findViewById(R.id.register_action).performClick();
        // No named call is awaited, because this tap's request goes to another address and never
        // reaches the server.
        server.waitFor(null);
        // A send that fails leaves the register page open for another tap.
        assertFalse(register.isFinishing());

        // The real address goes back before the second tap. The API config comes from a static
        // getter, so a changed field would otherwise stay changed for later code.
        api.getClass().getField("miscGetcaptcha").set(api, served);
        register.findViewById(R.id.register_action).performClick();
        server.waitFor("miscGetcaptcha");
        assertTrue("the second tap is sent", server.sent("miscGetcaptcha") != null);
        // The retried send succeeds like a first one would and opens AuthCodeActivity.
        assertEquals(AuthCodeActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }
}
