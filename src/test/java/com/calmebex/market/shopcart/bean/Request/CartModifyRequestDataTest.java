/*
 * Checks the key-value map that CartModifyRequestData builds for a cart change. The map holds the
 * action, the change type and the rows.
 */
package com.calmebex.market.shopcart.bean.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.calmebex.market.common.bean.newbean.ShopcartRow;
import com.calmebex.market.shopcart.bean.CartModifyType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CartModifyRequestDataTest {

    @Test
    public void countAndSelectionChangesSendTheirTypeWithTheRows() {
        ArrayList<ShopcartRow> rows = new ArrayList<ShopcartRow>();
        // The three-argument constructor takes no change type, and the map then carries type 1. So
        // leaving the type out behaves like a count change with action 2.
        HashMap<String, Object> count = new CartModifyRequestData(rows, "cart", 0).getKVmap();
        assertEquals(2, count.get("action"));
        assertEquals(1, count.get("type"));
        // assertSame requires the map to hold the caller's very list object, not a copy of its
        // rows.
        assertSame(rows, count.get("row_list"));

        HashMap<String, Object> selection = new CartModifyRequestData(rows, CartModifyType.MODIFY_SELECTION, "cart", 0).getKVmap();
        assertEquals(2, selection.get("type"));
        // Passing MODIFY_SELECTION changes only the type, to 2. The map must still hold exactly
        // three entries, so the string and int arguments must not add keys of their own.
        assertEquals(3, selection.size());
    }
}
