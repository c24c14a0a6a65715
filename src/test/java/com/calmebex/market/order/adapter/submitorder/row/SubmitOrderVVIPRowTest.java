/*
 * Opens the verification-code dialog of a SubmitOrderVVIPRow hosted in
 * PayListForSubmitChooseActivity. It checks that the dialog is showing with a non-empty tip above
 * the code field.
 */
package com.calmebex.market.order.adapter.submitorder.row;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.order.activity.PayListForSubmitChooseActivity;
import com.calmebex.market.order.adapter.submitorder.data.SubmitOrderVVIPData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Paying with a VVIP card: the card asks for a code texted to its phone. */
@RunWith(RobolectricTestRunner.class)
public class SubmitOrderVVIPRowTest {

    @Test
    public void theVerificationCodeDialogOpensWithItsTip() {
        Activity activity = Robolectric.buildActivity(PayListForSubmitChooseActivity.class).setup().get();
        SubmitOrderVVIPRow row = new SubmitOrderVVIPRow(activity, new SubmitOrderVVIPData(0, "", ""), null, null);
        // The callback is empty because no code is ever entered; only the opening of the dialog is
        // under test.
        row.showVerificationDialog(new SubmitOrderVVIPRow.VerifiedCallback() {
            @Override
            public void onVerified() {
            }
        });
        // Idling the main looper runs anything posted while the dialog opens, before the latest
        // dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView tip = (TextView) dialog.findViewById(R.id.tv_verification_tips_top);
        // Only a non-empty tip is required; its wording is not checked.
        assertTrue(tip.getText().length() > 0);
    }
}
