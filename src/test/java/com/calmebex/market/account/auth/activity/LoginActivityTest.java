/*
 * Drives LoginActivity against a local AccountServer that also answers the terms text call for
 * every test. fillPasswordPage switches to the password tab, idles the looper and types a name and
 * a password. The tests then tap the password login button and check the request, the account's
 * signed-in state, any toast and whether the activity finishes with RESULT_OK.
 * Utils.resetRetryCount runs before each test because the third-refusal test depends on its
 * refusals starting from a fresh count.
 */
package com.calmebex.market.account.auth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.wxapi.QQEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        Utils.resetRetryCount();
        // Answered up front so that any test that opens the login page finds a reply for it.
        server.answer("loginActionLoginRegistMsg", "{\"errorCode\":0,\"body\":{\"msg2\":\"terms\"}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The tab click has to come first. The looper is then idled so the password page is in place
     * before its fields get their text.
     */
    private LoginActivity fillPasswordPage(String name, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.tab_pwd_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.input_username_et)).setText(name);
        ((EditText) activity.findViewById(R.id.input_pwd_et)).setText(password);
        return activity;
    }

    @Test
    public void passwordLoginSendsTheCredentialsAndSignsIn() {
        LoginActivity activity = fillPasswordPage("13812345678", "secret1");
        TextView login = activity.findViewById(R.id.tv_login_pwd);
        // A non-blank name together with a non-empty password is enough to turn the button on.
        assertTrue(login.isEnabled());
        server.answer("miscLogin", "{\"errorCode\":0,\"body\":{\"token\":\"t9\",\"mem_guid\":\"g1\",\"msgID\":\"0\"}}");
        login.performClick();
        server.waitFor("miscLogin");

        String sent = server.sent("miscLogin");
        assertTrue(sent, sent.contains("\"username\":\"13812345678\"") && sent.contains("\"password\":\"secret1\""));
        assertTrue(FNApplication.getInstance().getAccountInfo().isLogin());
        assertEquals("13812345678", FNApplication.getInstance().getAccountInfo().getLastLoginUserName());
        assertTrue(activity.isFinishing());
        // On success the activity finishes with RESULT_OK, which a caller that started it for a
        // result would receive.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aRefusedLoginShowsTheServersTextAndStaysSignedOut() {
        LoginActivity activity = fillPasswordPage("13812345678", "wrong1");
        server.answer("miscLogin", "{\"errorCode\":1000,\"errorDesc\":\"bad password\",\"body\":{}}");
        activity.findViewById(R.id.tv_login_pwd).performClick();
        server.waitFor("miscLogin");

        // The server's errorDesc is shown as the toast word for word, and the account stays signed
        // out.
        assertEquals("bad password", ShadowToast.getTextOfLatestToast());
        assertFalse(FNApplication.getInstance().getAccountInfo().isLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fromTheThirdRefusalThePictureCodeIsAskedToo() {
        LoginActivity activity = fillPasswordPage("13812345678", "wrong1");
        server.answer("miscLogin", "{\"errorCode\":1000,\"errorDesc\":\"bad password\",\"body\":{}}");
        View login = activity.findViewById(R.id.tv_login_pwd);
        // Three refused taps: before each one the code container is still hidden, and after the
        // third it is visible. The picture code is therefore asked from the fourth attempt on.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, activity.findViewById(R.id.auth_code_container).getVisibility());
            // seen is cleared so that this round's wait matches this tap's miscLogin and not the
            // one from the round before.
            server.seen.clear();
            login.performClick();
            server.waitFor("miscLogin");
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.auth_code_container).getVisibility());
        // Once the code field shows, the button stays off until that field has text as well.
        assertFalse(login.isEnabled());
        ((EditText) activity.findViewById(R.id.input_img_code_et)).setText("x7k2");
        assertTrue(login.isEnabled());
    }

    @Test
    public void theQqSignInStandInAnswersNotSignedIn() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View qq = activity.findViewById(R.id.ll_tv_qq);
        // Tapping QQ turns the button off at once and starts QQEntryActivity. The entry page,
        // built from that Intent, finishes itself. The QQ button is then usable again and the
        // failure toast is shown, while the login page stays open and signed out.
        qq.performClick();
        assertFalse("one sign-in at a time", qq.isEnabled());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QQEntryActivity.class.getName(), next.getComponent().getClassName());

        QQEntryActivity entry = Robolectric.buildActivity(QQEntryActivity.class, next).setup().get();
        // Idling the looper lets the work posted by the entry page run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
        assertTrue(qq.isEnabled());
        assertEquals(activity.getString(R.string.rtfn_bind_tip_login_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(FNApplication.getInstance().getAccountInfo().isLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theLoginButtonWaitsForNameAndPassword() {
        LoginActivity activity = fillPasswordPage("13812345678", "");
        // With an empty password the button is off. The next two lines then pair a name of spaces
        // with a real password.
        assertFalse(activity.findViewById(R.id.tv_login_pwd).isEnabled());
        ((EditText) activity.findViewById(R.id.input_username_et)).setText("  ");
        ((EditText) activity.findViewById(R.id.input_pwd_et)).setText("secret1");
        assertFalse("a blank name counts as none", activity.findViewById(R.id.tv_login_pwd).isEnabled());
    }
}
