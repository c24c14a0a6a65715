/*
 * Scroll listener that asks ShopHouseData for more shops when a scroll stops at the bottom of the
 * list. It reads pageSize and pageCount from the activity on each call, so the activity must keep
 * them current.
 */
package com.calmebex.market.account.control;

import android.widget.AbsListView;

import com.calmebex.market.account.model.ShopHouseData;

/**
 * Reaching the end of the list asks for the next page, with the loading footer shown meanwhile.
 */
class ListScrollListener implements AbsListView.OnScrollListener {

    private final ShopCollectionActivity activity;

    ListScrollListener(ShopCollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The && chain short-circuits, so asyncShopList is only called once the first three tests
        // pass, and only its true result shows the footer. The count test matters: with 0 rows,
        // getLastVisiblePosition() is -1 and -1 >= 0 - 1 would pass.
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                && view.getLastVisiblePosition() >= view.getCount() - 1
                && ShopHouseData.oneInstance().asyncShopList(ShopHouseData.State.GETLIST, activity.pageSize, activity.pageCount)) {
            activity.showLoadingFooter();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
