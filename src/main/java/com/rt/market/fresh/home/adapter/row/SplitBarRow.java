/*
 * Supplies a fixed separator row on the home page. It passes a null module and listener to the
 * base class, inflates view_home_split_bar, and binds nothing because the layout carries no data.
 */
package com.rt.market.fresh.home.adapter.row;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import lib.res.R;

/**
 * 首页：分隔符
 *
 */
public class SplitBarRow extends BaseHomeRow {

    public static SplitBarRow create(Context context) {
        return new SplitBarRow(context);
    }

    private SplitBarRow(Context context) {
        super(context, null, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateContent(R.layout.view_home_split_bar, parent);
        return new SplitBarViewHolder(contentView);
    }

    /**
     * Nothing to bind; the inflated layout is shown as it is.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder pvh, int position) {
    }

    @Override
    public int getViewType() {
        return Type.HOME_SPLIT_BAR.getValue();
    }

    private static class SplitBarViewHolder extends RecyclerView.ViewHolder {
        public SplitBarViewHolder(View itemView) {
            super(itemView);
        }
    }
}
