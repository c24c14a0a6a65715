/*
 * Covers recharging a card when the account has no bound card. The screen asks for the card code,
 * a phone number and its SMS code, and OK enables only once all three are filled. OK sends
 * cardValidateCard, and a zero errorCode shows its errorDesc in a confirmation dialog. Confirming
 * sends cardCardRecharge and shows the charged card. A refused SMS code clears that field and
 * stops before any charge.
 */
package com.rt.market.fresh.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.FreshServer;

import lib.res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    private FreshServer server;
    /**
     * Shared by both tests, with all three fields already filled by setUp.
     */
    private RechargeActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        // no card bound to the account: the page asks the card code, a phone and its SMS code
        activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_code)).setText("CARD-1");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13812345678");
        // With the card code and phone filled but no SMS code, OK stays disabled.
        assertFalse(activity.findViewById(R.id.btn_ok).isEnabled());
        ((EditText) activity.findViewById(R.id.et_phone_code)).setText("9090");
        assertTrue(activity.findViewById(R.id.btn_ok).isEnabled());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aValidCardIsConfirmedThenChargedAndTheCardShown() {
        // errorCode 0 counts as success, and errorDesc becomes the confirmation question.
        server.answerRaw("cardValidateCard", "{\"errorCode\":0,\"errorDesc\":\"Charge the card?\"}");
        activity.findViewById(R.id.btn_ok).performClick();
        server.waitFor(1);
        String check = server.call("cardValidateCard");
        // The card code goes out as voucherId, the phone as phone and the SMS code as captcha.
        assertTrue(check, check.contains("voucherId=CARD-1") && check.contains("phone=13812345678")
                && check.contains("captcha=9090"));
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Charge the card?", confirm.getContentView().getText().toString());

        // The recharge answer is registered only now, after validation and before confirming.
        server.answer("cardCardRecharge", "{\"noticeMsg\":\"charged\",\"card\":{\"cardId\":\"c1\",\"remain\":\"50\","
                + "\"desc\":\"fresh card\",\"effectDt\":\"2026.01.01\",\"deadline\":\"2027.01.01\"}}");
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // The second request is the recharge sent by the positive button.
        server.waitFor(2);
        assertTrue(server.call("cardCardRecharge").contains("voucherId=CARD-1"));
        // The latest dialog is now the result dialog, not the confirmation.
        MaterialDialog result = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals("charged", ((TextView) result.getCustomView().findViewById(R.id.tv_tip)).getText().toString());
        // The card's desc fills the limit line of the result dialog.
        assertEquals("fresh card", ((TextView) result.getCustomView().findViewById(R.id.tv_limit)).getText().toString());
        // The card code field is emptied after a successful charge.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_code)).getText().toString());
    }

    @Test
    public void aWrongSmsCodeIsClearedAndNothingIsCharged() {
        // The raw answer has errorCode 2002 and a message.
        server.answerRaw("cardValidateCard", "{\"errorCode\":2002,\"errorDesc\":\"wrong sms code\"}");
        activity.findViewById(R.id.btn_ok).performClick();
        server.waitFor(1);
        assertEquals("wrong sms code", ShadowToast.getTextOfLatestToast());
        // The error shows errorDesc as a toast and empties only the SMS code field.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_phone_code)).getText().toString());
        assertNull(server.call("cardCardRecharge"));
    }
}
