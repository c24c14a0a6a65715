/*
 * Binds a first phone number against a local account server, with the member logged in and the
 * code countdown cleared before each test. A helper opens the screen with no phone, enters a
 * number and asks for a code. It checks that request and fills in the code. Each test then
 * submits: one checks the bind request, the success dialog and the RESULT_OK hand-back, the other
 * checks that a wrong code shows a toast and keeps the screen open.
 */
package com.calmebex.market.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A first phone is bound to the account (PersonalActivity's phone row with no phone and no pay password: type 0). */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    /**
     * Filled by String.format with errorCode and then errorDesc; the body is always an empty
     * object.
     */
    private static final String ANSWER = "{\"errorCode\":%d,\"errorDesc\":\"%s\",\"elapsedTime\":\"1\",\"body\":{}}";
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        FNApplication.getInstance().getAccountInfo().loginByCredentials("13812345678", "abc123", "t9", "g1", true);
        // the time of the last code request outlives a screen (the app's code countdown): none yet
        Utils.clearCachedUid();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BindPhoneActivity openAndAskForACode() {
        // cellPhone null and typePhoneBind 0 open the screen for an account with no phone yet.
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent().putExtra("cellPhone", (String) null).putExtra("typePhoneBind", 0)).setup().get();
        ((EditText) activity.findViewById(R.id.cell_phone_edit)).setText("13900001111");
        // With a number entered and no earlier request timed, the code button is enabled.
        assertTrue(activity.findViewById(R.id.retrieve_auth_code).isEnabled());
        // The code request and the bind both go to miscBindphone; isCheck 0 marks the code request
        // and isCheck 1 the bind.
        server.answer("miscBindphone", String.format(ANSWER, 0, ""));
        activity.findViewById(R.id.retrieve_auth_code).performClick();
        server.waitFor("miscBindphone");
        // The last entry of seen is the code request just sent.
        String ask = server.seen.get(server.seen.size() - 1);
        assertTrue(ask, ask.contains("\"cellphone\":\"13900001111\"") && ask.contains("\"isCheck\":0"));
        ((EditText) activity.findViewById(R.id.auth_code)).setText("4321");
        // With a code entered, the next-step button is enabled.
        assertTrue(activity.findViewById(R.id.next_step).isEnabled());
        return activity;
    }

    @Test
    public void theCheckedCodeBindsThePhoneAndHandsBack() {
        BindPhoneActivity activity = openAndAskForACode();
        activity.findViewById(R.id.next_step).performClick();
        server.waitFor(null);
        // The bind is read from the end of seen and is recognised by its name prefix, because
        // waitFor here names no endpoint.
        String bind = server.seen.get(server.seen.size() - 1);
        assertTrue(bind, bind.startsWith("miscBindphone ") && bind.contains("\"captcha\":\"4321\"") && bind.contains("\"isCheck\":1"));
        MaterialDialog done = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The success dialog shows the app's bind-success string.
        assertEquals(activity.getString(R.string.rtfn_msg_bind_phone_success), done.getContentView().getText().toString());
        // Confirming the dialog closes the screen with RESULT_OK for the caller.
        done.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aWrongCodeIsShownAndThePageStays() {
        BindPhoneActivity activity = openAndAskForACode();
        // Replaces the answer for the bind with error 1001, whose errorDesc is expected as the
        // toast.
        server.answer("miscBindphone", String.format(ANSWER, 1001, "Code is wrong"));
        activity.findViewById(R.id.next_step).performClick();
        server.waitFor(null);
        assertEquals("Code is wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
