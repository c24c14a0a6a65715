/*
 * Changes the bound phone to a new number against a local account server, with the member logged
 * in and the code countdown cleared before each test. A helper opens the screen with the old
 * number masked and locked, asks for a code for the old number, and checks that request. It then
 * fills in both codes and the new number. Each test then submits: on success the bind request, the
 * toast and RESULT_OK are checked; on a wrong code, the toast and that the screen stays open.
 */
package com.calmebex.market.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

/** The bound phone is changed to a new number (PersonalActivity's phone row, typePhoneBind 1). */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneNewActivityTest {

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

    private BindPhoneNewActivity openAndFill() {
        // cellPhone carries the real number and maskTelphone the text to show; typePhoneBind 1 is
        // the change-of-number case.
        BindPhoneNewActivity activity = Robolectric.buildActivity(BindPhoneNewActivity.class, new Intent()
                .putExtra("cellPhone", "13812345678").putExtra("maskTelphone", "138****5678").putExtra("typePhoneBind", 1))
                .setup().get();
        EditText oldPhone = (EditText) activity.findViewById(R.id.input_phone_et);
        // The old-phone field shows the mask and cannot be edited.
        assertEquals("138****5678", oldPhone.getText().toString());
        assertFalse(oldPhone.isEnabled());
        // no code was asked for in the last minute: the code buttons are free
        assertTrue(activity.findViewById(R.id.get_auth_code_btn).isEnabled());
        activity.findViewById(R.id.get_auth_code_btn).performClick();
        // The code for the old phone goes to miscGetcaptcha.
        server.waitFor("miscGetcaptcha");
        String code = server.sent("miscGetcaptcha");
        // The request names 13812345678, not 138****5678, with requestSource 7.
        assertTrue("the old phone's code goes to the real number: " + code,
                code.contains("\"username\":\"13812345678\"") && code.contains("\"requestSource\":7"));

        ((EditText) activity.findViewById(R.id.input_auth_code_et)).setText("1111");
        ((EditText) activity.findViewById(R.id.input_phone_et_new)).setText("13900001111");
        ((EditText) activity.findViewById(R.id.input_auth_code_et_new)).setText("2222");
        // With the old code, the new number and the new code all filled, OK is enabled.
        assertTrue(activity.findViewById(R.id.ok_btn).isEnabled());
        return activity;
    }

    @Test
    public void theNewNumberIsBoundWithBothCodesAndHandedBack() {
        BindPhoneNewActivity activity = openAndFill();
        // A success answer whose errorDesc, Phone changed, is expected as the toast.
        server.answer("userinfoBindphone", "{\"errorCode\":0,\"errorDesc\":\"Phone changed\",\"elapsedTime\":\"1\",\"body\":{}}");
        activity.findViewById(R.id.ok_btn).performClick();
        server.waitFor("userinfoBindphone");
        String sent = server.sent("userinfoBindphone");
        // The bind request carries the new number and the codes for both phones.
        assertTrue(sent, sent.contains("\"phoneNew\":\"13900001111\"") && sent.contains("\"captchaOld\":\"1111\"")
                && sent.contains("\"captchaNew\":\"2222\""));
        assertEquals("Phone changed", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The screen closes with RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aWrongCodeIsShownAndThePageStays() {
        BindPhoneNewActivity activity = openAndFill();
        // A nonzero errorCode refuses the change.
        server.answer("userinfoBindphone", "{\"errorCode\":1001,\"errorDesc\":\"Code is wrong\",\"elapsedTime\":\"1\",\"body\":{}}");
        activity.findViewById(R.id.ok_btn).performClick();
        server.waitFor("userinfoBindphone");
        assertEquals("Code is wrong", ShadowToast.getTextOfLatestToast());
        // The screen stays open so the codes can be entered again.
        assertFalse(activity.isFinishing());
    }
}
