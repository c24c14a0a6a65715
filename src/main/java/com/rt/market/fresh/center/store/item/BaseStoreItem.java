/*
 * Shared base for store-list rows, holding the Context used for inflation and the view type
 * constants that subclasses return.
 */
package com.rt.market.fresh.center.store.item;

import android.content.Context;

import lib.core.recycler.RecyclerItem;

public abstract class BaseStoreItem extends RecyclerItem {

    protected static final int TYPE_STORE = 1;
    protected static final int TYPE_LOADING = 2;
    protected Context mContext;

    public BaseStoreItem(Context context) {
        mContext = context;
    }
}
