/*
 * Checks that ShopcartNumControl's minus button, with no limits set, lowers the count but never
 * below 1.
 */
package com.calmebex.market.shopcart.view;

import static org.junit.Assert.assertEquals;

import com.calmebex.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopcartNumControlTest {

    @Test
    public void minusWithNoLimitsSetStopsAtOne() {
        ShopcartNumControl control = new ShopcartNumControl(RuntimeEnvironment.getApplication());
        control.setNum(2);
        // A second press at 1 must leave the count at 1, which shows the floor applies even
        // without setMinlimit.
        control.findViewById(R.id.min).performClick(); // 2 -> 1
        control.findViewById(R.id.min).performClick(); // at 1: stays
        assertEquals(1, control.getNum());
    }
}
