/*
 * Builds a FilterGroup root with one price child, resets it and confirms with no price typed,
 * expecting no confirmed filter and an empty confirmed list.
 */
package com.rt.market.fresh.search.query;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FilterGroupTest {

    @Test
    public void confirmingFiltersWithNoPriceTypedAppliesNoPriceFilter() {
        FilterGroup root = new FilterGroup("", "");
        root.addChild(new FilterGroup("区间(元)", "", FilterGroup.TYPE_PRICE));
        root.reset();
        root.confirm();
        assertFalse(root.hasConfirmedFilter());
        assertTrue(root.getConfirmedFilters().isEmpty());
    }
}
