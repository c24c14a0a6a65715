/*
 * Checks the new registration page against a FreshServer. fill() sets the agreement message answer
 * and builds the page, whose start sends that request, then types the phone, code and matching
 * passwords. The first test shows that register stays disabled until the agreement icon is tapped,
 * and that a successful answer stores the session and opens the main page. The second sends a
 * whole errorCode 4001 reply and expects a dialog whose positive button goes to login with the
 * phone.
 */
package com.rt.market.fresh.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.FreshServer;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.home.activity.MainActivity;

import lib.res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterNewActivityTest {

    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RegisterNewActivity fill() {
        // The agreement text answer must be set before build, since the page requests it as it
        // starts.
        server.answer("loginRegistMsg", "{\"registerMsg\":\"I agree\",\"agreementUrl\":\"http://localhost/a\"}");
        RegisterNewActivity activity = Robolectric.buildActivity(RegisterNewActivity.class).setup().get();
        // Waits for that one start-up request, so later counts start at 1.
        server.waitFor(1);
        ((EditText) activity.findViewById(R.id.edt_phone)).setText("13812345678");
        ((EditText) activity.findViewById(R.id.edt_sscode)).setText("4321");
        ((EditText) activity.findViewById(R.id.edt_pwd)).setText("abc123");
        ((EditText) activity.findViewById(R.id.edt_confirm_pwd)).setText("abc123");
        return activity;
    }

    @Test
    public void registeringNeedsTheAgreementThenSignsInAndOpensTheCenterTab() {
        RegisterNewActivity activity = fill();
        TextView register = (TextView) activity.findViewById(R.id.tv_register);
        assertFalse("the agreement is not ticked yet", register.isEnabled());
        // Tapping the agreement icon ticks it, which enables register when the fields are filled.
        activity.agreeIcon.performClick();
        assertTrue(register.isEnabled());

        server.answer("registerNew", "{\"memGuid\":\"g7\",\"token\":\"t7\"}");
        register.performClick();
        // Waits for two calls: the agreement request from start-up plus registerNew.
        server.waitFor(2);
        String call = server.call("registerNew");
        assertTrue(call, call.contains("phone=13812345678") && call.contains("captcha=4321")
                && call.contains("password=abc123") && call.contains("password2=abc123"));
        assertEquals("t7", AppSession.getInstance().getAuthToken(""));
        // memGuid from the answer is stored as the session guid.
        assertEquals("g7", AppSession.getInstance().getGuid());
        assertEquals("13812345678", AppSession.getInstance().getUserName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // On success the page opens the main page and finishes.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPhoneAlreadyRegisteredOffersToGoToLoginWithThePhone() {
        RegisterNewActivity activity = fill();
        activity.agreeIcon.performClick();
        // answerRaw is given a full errorCode/errorDesc/body reply, unlike answer, which is given
        // only the body fields.
        server.answerRaw("registerNew", "{\"errorCode\":4001,\"errorDesc\":\"registered\",\"body\":{}}");
        activity.findViewById(R.id.tv_register).performClick();
        server.waitFor(2);
        assertFalse(activity.isFinishing());
        MaterialDialog dialog = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Keeps the last MaterialDialog among all dialogs shown so far.
            dialog = d instanceof MaterialDialog ? (MaterialDialog) d : dialog;
        }
        assertTrue(dialog != null && dialog.isShowing());
        // Tapping the positive action is what starts login and finishes this page.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The fromWhere extra tells the login page it came from registration.
        assertEquals(LoginActivity.FROM_REGIST, login.getStringExtra("fromWhere"));
        // The typed phone is saved as the user name, so the login page can show it.
        assertEquals("13812345678", AppSession.getInstance().getUserName());
        assertTrue(activity.isFinishing());
    }
}
