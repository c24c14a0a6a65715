package com.rt.market.fresh.center.listener;

import com.rt.market.fresh.center.bean.ShopInfo;

import java.util.ArrayList;

/**
 * What the store list of the shop switch and shop search screens asks of its screen.
 */
public interface ShopSwitchListener {

    /** A store was tapped. */
    void onShopSelected(ShopInfo shop);

    /** An area was picked: keyword is the large area, tags the small areas picked under it (null: all). */
    void onSearchFilter(String keyword, ArrayList<String> tags);

    /** The end of the list was reached while more pages exist. */
    void onLoadMore();
}
