/*
 * Tests how PriceFormatter rounds a price string when the fraction rounds up into the next whole
 * yuan.
 */
package com.rt.market.fresh.common.view.price;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PriceFormatterTest {

    private final PriceFormatter formatter = new PriceFormatter(RuntimeEnvironment.getApplication());

    @Test
    public void aFractionThatRoundsUpCarriesIntoTheYuan() {
        // 12.996 rounded to 2 places is 13.00, so the carry raises 12 to 13.
        assertEquals("¥13.00", formatter.buildPriceSpannable("¥12.996", PriceFormatter.PriceColors.black,
                PriceFormatter.PriceSizes.LEVEL_4, 2).toString());
    }

    @Test
    public void atPrecisionZeroACarriedFractionLeavesTheWholeYuan() {
        // At precision 0, 12.996 rounds to 13 and no decimal point is written.
        assertEquals("¥13", formatter.buildPriceSpannable("¥12.996", PriceFormatter.PriceColors.black,
                PriceFormatter.PriceSizes.LEVEL_4, 0).toString());
    }
}
