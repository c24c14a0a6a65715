/*
 * Builds a SortParamList bar of three tabs, the first holding one drop-down choice, and chooses
 * sorts through a SortParamList.Filter the way the sort bar does. choose() offers only sorts of
 * the chosen sort's group, selects the one equal to it, and records a reload by name only when
 * refresh is enabled. One test checks selection within groups and when reloads happen. The other
 * checks that output() puts a chosen drop-down choice in its tab's place and that from() finds
 * sorts by type.
 */
package com.calmebex.market.search.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calmebex.market.search.bean.SortParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sort bar of the search list: choosing a sort selects it within its group, a chosen
 * drop-down choice takes its tab's place, and only a refreshing choice reloads the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SortParamListTest {

    private SortParam all;
    private SortParam allNewest;
    private SortParam price;
    private SortParam onSale;
    private SortParamList list;

    /**
     * A fresh list is built for each test. Each SortParam is given the list it belongs to, and
     * allNewest is a child of all rather than a tab of its own.
     */
    private void buildBar() {
        list = new SortParamList();
        all = new SortParam(SortParam.TYPE_ALL, "all", list);
        allNewest = new SortParam(SortParam.TYPE_NEW_PRODUCT, "newest", list);
        all.setChildren(new ArrayList<SortParam>(Arrays.asList(allNewest)));
        price = new SortParam(SortParam.TYPE_PRICE, "price", 1, list);
        onSale = new SortParam(SortParam.TYPE_ON_SALE, "on sale", list);
        list.setData(Arrays.asList(all, price, onSale));
    }

    /** Selects the sort like the sort bar does: -1 only against -1, the others against each other. */
    private boolean choose(final SortParam chosen, final boolean refresh, final List<String> reloads) {
        list.select(new SortParamList.Filter() {
            @Override
            public boolean selectEnable(SortParam p) {
                // Sort type -1 forms one group and every other type forms another; only sorts in
                // the chosen sort's group are offered for selection.
                return (chosen.getSortType() == -1) == (p.getSortType() == -1);
            }

            @Override
            public boolean select(SortParam p) {
                return chosen.equals(p);
            }

            @Override
            public boolean refreshEnable() {
                return refresh;
            }

            @Override
            public void refresh(SortParamList p) {
                // Records the chosen sort's name each time the list asks for a reload.
                reloads.add(chosen.getSortName());
            }
        });
        return chosen.isSelected();
    }

    @Test
    public void choosingASortSelectsItAloneInItsGroupAndReloadsOnlyWhenAsked() {
        buildBar();
        List<String> reloads = new ArrayList<String>();

        // onSale and then price are chosen, both with refresh on, so each reload is recorded.
        // onSale stays selected after price is chosen, so the two fall in different groups.
        assertTrue(choose(onSale, true, reloads));
        assertTrue(choose(price, true, reloads));
        assertTrue("on sale is its own group", onSale.isSelected());
        assertFalse(all.isSelected());

        // Choosing all with refresh off selects it and drops price, but adds no reload, leaving
        // ["on sale", "price"].
        choose(all, false, reloads);
        assertTrue(all.isSelected());
        assertFalse(price.isSelected());
        assertEquals(Arrays.asList("on sale", "price"), reloads);
    }

    @Test
    public void aChosenDropDownChoiceTakesItsTabsPlaceWithTheSameChoices() {
        buildBar();
        // A child choice is picked here, not a tab.
        choose(allNewest, true, new ArrayList<String>());

        SortParamList.DataWrapper out = list.output();
        // horizontal lists allNewest where all stood, and vertical, keyed by allNewest, still
        // offers that same single choice.
        assertEquals(Arrays.asList(allNewest, price, onSale), out.horizontal);
        assertEquals(Arrays.asList(allNewest), out.vertical.get(allNewest));
        assertSame("found among the choices", allNewest, list.from(SortParam.TYPE_NEW_PRODUCT));
        // An unknown type such as 99 gives a sort of TYPE_UNKNOWN.
        assertEquals(SortParam.TYPE_UNKNOWN, list.from(99).getSortType());
    }
}
