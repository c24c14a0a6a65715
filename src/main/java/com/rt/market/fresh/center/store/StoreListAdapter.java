/*
 * Feeds a paged store list to a recycler view. setStores replaces all rows and addStores appends a
 * page. Each call ends the list with one loading row, which either shows a spinner and asks the
 * load listener for more, or shows an end marker.
 */
package com.rt.market.fresh.center.store;

import android.content.Context;

import com.rt.market.fresh.address.bean.Store;
import com.rt.market.fresh.center.store.item.LoadingItem;
import com.rt.market.fresh.center.store.item.StoreItem;

import java.util.ArrayList;

import lib.core.recycler.RecyclerAdapter;
import lib.core.util.StringUtils2;

public class StoreListAdapter extends RecyclerAdapter {

    private OnLoadMoreListener loadListener;

    public StoreListAdapter(Context context) {
        super(context);
    }

    public void setStores(ArrayList<Store> stores, boolean noMore) {
        fillStores(stores, noMore, true);
    }

    public void addStores(ArrayList<Store> stores, boolean noMore) {
        fillStores(stores, noMore, false);
    }

    private void fillStores(ArrayList<Store> stores, boolean noMore, boolean clear) {
        if (clear) {
            items.clear();
        } else {
            // drop the trailing loading item before appending more stores
            items.removeLast();
        }
        if (!StringUtils2.isEmpty(stores)) {
            int storeSize = stores.size();
            for (int i = 0; i < storeSize; i++) {
                // Only the first store of a freshly set list hides its divider; appended stores
                // keep theirs, so the first store of a second page still shows one.
                if (i == 0 && clear) {
                    addStoreItemWithoutDivider(stores.get(i));
                } else {
                    addStoreItem(stores.get(i));
                }
            }
        }
        // The loading row captures the listener held at this moment, so setLoadListener has to be
        // called before setStores or addStores for that row to use it.
        addLoadingItem(noMore);
        notifyDataSetChanged();
    }

    private void addStoreItem(Store store) {
        StoreItem item = new StoreItem(mContext, store);
        items.add(item);
    }

    private void addStoreItemWithoutDivider(Store store) {
        StoreItem item = new StoreItem(mContext, store);
        item.setShowDivider(false);
        items.add(item);
    }

    private void addLoadingItem(boolean noMore) {
        LoadingItem loading = new LoadingItem(mContext, noMore, loadListener);
        items.add(loading);
    }

    /**
     * This also removes the loading row, leaving the list with no rows at all.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setLoadListener(OnLoadMoreListener listener) {
        this.loadListener = listener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
