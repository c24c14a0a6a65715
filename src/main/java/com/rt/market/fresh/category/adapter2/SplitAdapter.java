/*
 * Adds a spacer row between category rows: it inflates a fixed layout, binds no data, and reports
 * TYPE_SPLIT as its view type.
 */
package com.rt.market.fresh.category.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rt.market.fresh.category.callback.CategoryListener;

import lib.ui.R;

/**
 * @描述 间距
 */

public class SplitAdapter extends CategoryBaseAdapter {

    /**
     * The listener is passed on to the base class but is never invoked by this row.
     */
    public SplitAdapter(Context context, CategoryListener listener) {
        super(context, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.category_split_item_new, parent, false);
        return new SplitHolder(view);
    }

    /**
     * Nothing to bind, since the spacer layout has no content that depends on data or position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getViewType() {
        return TYPE_SPLIT;
    }

    private class SplitHolder extends RecyclerView.ViewHolder {
        public SplitHolder(View itemView) {
            super(itemView);
        }
    }
}
