/*
 * Checks that BadgeView shows counts up to 99 as digits and shows anything larger as "99+".
 */
package com.calmebex.market.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BadgeViewTest {

    @Test
    public void showsTheCountUpTo99AndAbove99Shows99Plus() {
        BadgeView badge = new BadgeView(RuntimeEnvironment.getApplication(), null);
        badge.setTextCount(7);
        assertEquals("7", badge.getText().toString());
        badge.setTextCount(99);
        assertEquals("99", badge.getText().toString());
        // 99 still shows as digits and 100 is capped, so the cap starts strictly above 99.
        badge.setTextCount(100);
        assertEquals("99+", badge.getText().toString());
    }
}
