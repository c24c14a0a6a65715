/*
 * Checks that NumControl's minus button stops at 1 when only a maximum has been set.
 */
package com.calmebex.market.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.calmebex.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumControlTest {

    @Test
    public void withOnlyAMaximumSetMinusStopsAtOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NumControl control = new NumControl(activity);
        activity.setContentView(control);
        EditText num = (EditText) control.findViewById(R.id.editNum);
        num.setText("2");
        // Only a maximum of 5 is given; no minimum is set anywhere.
        control.setMaxlimit(5);

        // Three clicks starting from 2: the first reaches 1 and the next two must leave it there.
        for (int i = 0; i < 3; i++) {
            control.findViewById(R.id.min).performClick();
        }
        assertEquals("1", num.getText().toString());
    }
}
