/*
 * Checks how Amount.VoucherDiscount orders and compares. Sorting puts the lower type first and,
 * within a type, vo_10 before vo_9, as plain string comparison of ids would. A HashSet treats two
 * discounts with the same id but different types as one, and comparing with null gives a negative
 * result.
 */
package com.calmebex.market.order.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AmountTest {

    /**
     * Builds a discount with only its type and voucher id set.
     */
    private static Amount.VoucherDiscount voucher(int type, String id) {
        Amount.VoucherDiscount v = new Amount.VoucherDiscount();
        v.setType(type);
        v.setVoucher_id(id);
        return v;
    }

    @Test
    public void couponsOfAnOrderSortByTypeThenIdAndCountOncePerId() {
        List<Amount.VoucherDiscount> list = new ArrayList<Amount.VoucherDiscount>();
        list.add(voucher(2, "vo_1"));
        list.add(voucher(1, "vo_9"));
        list.add(voucher(1, "vo_10"));
        Collections.sort(list);
        // vo_10 comes before vo_9 because, character by character, '1' sorts before '9'.
        assertEquals("vo_10", list.get(0).getVoucher_id());
        assertEquals("vo_9", list.get(1).getVoucher_id());
        assertEquals("vo_1", list.get(2).getVoucher_id());

        Set<Amount.VoucherDiscount> chosen = new HashSet<Amount.VoucherDiscount>();
        chosen.add(voucher(1, "vo_9"));
        chosen.add(voucher(2, "vo_9"));
        // Type differs but the id matches, so equality and hashing must rest on the id alone.
        assertEquals(1, chosen.size());
        assertTrue(voucher(1, "vo_9").compareTo(null) < 0);
    }
}
