/*
 * Shared base for the category rows, holding the context used for inflation, the click listener,
 * and the view-type codes that subclasses return from getViewType so each row kind has its own
 * type.
 */
package com.rt.market.fresh.category.adapter2;

import android.content.Context;

import com.rt.market.fresh.category.callback.CategoryListener;

public abstract class CategoryBaseAdapter extends lib.core.recycler.RecyclerItem {

    protected static final int TYPE_BANNER = 1;
    protected static final int TYPE_FIRST_CATEGORY = 2;
    protected static final int TYPE_SPLIT = 3;

    protected Context mContext;
    protected CategoryListener mListener;

    public CategoryBaseAdapter(Context context, CategoryListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

}
