/*
 * Checks that with the dialog's count field emptied, its minus, plus and buy buttons neither throw
 * nor call the quantity listener.
 */
package com.calmebex.market.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.calmebex.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuantityDialogTest {

    @Test
    public void aClearedCountLeavesMinusPlusAndBuyWithoutACrash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuantityDialog dialog = new QuantityDialog(activity);
        // A Dialog builds its content in onCreate, which show triggers, so findViewById and
        // setData find their views only after this.
        dialog.show();
        dialog.setData("Milk", "12.50", "1.00", "11.50", 2, 5);
        final StringBuilder reported = new StringBuilder();
        // Each callback appends the quantity it gets, so any call leaves digits in the builder.
        dialog.setQuantityListener(new QuantityDialog.QuantityListener() {
            @Override public void onQuantityChanged(int quantity) {
                reported.append(quantity);
            }
            @Override public void onClick(DialogInterface d, int quantity) {
                reported.append(quantity);
            }
        });

        ((EditText) dialog.findViewById(R.id.dlg_editNum)).setText("");
        dialog.findViewById(R.id.dlg_min).performClick();
        dialog.findViewById(R.id.dlg_sum).performClick();
        dialog.findViewById(R.id.dlg_buy_minus).performClick();
        // An empty builder means none of the three clicks reached either callback, and getting
        // here means none threw.
        assertEquals("", reported.toString());
    }
}
