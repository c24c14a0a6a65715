/*
 * Ties the shared sort-bar logic to the fast-delivery screen. It passes the fast SearchList, sets
 * isFast to true and supplies a host that reads the activity's current filter, switches its layout
 * type and opens its drawer. bindSearchList, reloadWithSort and collapseSlidingLayout simply
 * forward to setSearchList, sortAndFilter and resetSlidingLayout.
 */
package com.calmebex.market.search.view;

import com.calmebex.market.search.activity.SearchFastMatchListActivity;
import com.calmebex.market.search.model.BaseFilter;
import com.calmebex.market.search.model.SearchList;

/**
 * The sort bar of the fast-delivery search list (SearchList.fastInstance()); its filter sort
 * (type 12) opens the filter drawer.
 */
public class SearchSortPanel extends SearchSortPanel2 {

    public SearchSortPanel(final SearchFastMatchListActivity activity) {
        super(activity, SearchList.fastInstance(), true, new Host() {
            @Override
            public BaseFilter getRootFilter() {
                return activity.getCurrentFilter();
            }

            @Override
            public void switchViewMode() {
                // The target layout is decided from the activity's mode at click time: list mode
                // goes to the grid, anything else goes to the list.
                activity.switchLayoutMode(activity.isListMode()
                        ? SearchFastMatchListActivity.GRID_LAYOUT_TYPE : SearchFastMatchListActivity.LIST_LAYOUT_TYPE);
            }

            @Override
            public void openFilter() {
                activity.openFilterDrawer();
            }
        });
    }

    public void bindSearchList(SearchList list) {
        setSearchList(list);
    }

    public void reloadWithSort(boolean isFreshAddressChanged, BaseFilter filter) {
        sortAndFilter(isFreshAddressChanged, filter);
    }

    public void collapseSlidingLayout() {
        resetSlidingLayout();
    }
}
