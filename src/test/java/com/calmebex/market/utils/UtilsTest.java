/*
 * Checks that getLocalIpAddress does not give the all-zero address when no Wi-Fi is set up, and
 * that strikethroughText marks its text with a single StrikethroughSpan.
 */
package com.calmebex.market.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.text.SpannableString;
import android.text.style.StrikethroughSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void withoutWifiTheAddressIsNotAllZeros() {
        assertNotEquals("0.0.0.0", Utils.getLocalIpAddress());
    }

    @Test
    public void theStruckTextKeepsItsStrikethrough() {
        CharSequence struck = EmptyUtils.strikethroughText("12.80");
        // Copying into a SpannableString keeps the spans, and 0 to 5 covers all five characters of
        // "12.80".
        assertEquals(1, new SpannableString(struck).getSpans(0, 5, StrikethroughSpan.class).length);
    }
}
