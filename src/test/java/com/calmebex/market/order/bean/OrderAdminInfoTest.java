/*
 * Checks OrderAdminInfo.convertToSkipType: code 1 maps to SHOP_CART, 2 to ORDER_DETAIL, and 7
 * falls back to MAIN_PAGE, which carries the ship_desc note as its desc.
 */
package com.calmebex.market.order.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderAdminInfoTest {

    @Test
    public void skipCodeOfASubmittedOrderChoosesTheNextScreenWithTheShipNote() {
        OrderAdminInfo info = new OrderAdminInfo();
        info.setShip_desc("arrives tomorrow");

        assertEquals(SkipType.SHOP_CART, info.convertToSkipType(1));
        assertEquals(SkipType.ORDER_DETAIL, info.convertToSkipType(2));
        // The fallback's desc must be the ship description set on the info.
        SkipType other = info.convertToSkipType(7);
        assertEquals(SkipType.MAIN_PAGE, other);
        assertEquals("arrives tomorrow", other.getDesc());
    }
}
