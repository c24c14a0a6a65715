/*
 * Provides a row at the bottom of the home list that inflates a fixed layout and has nothing to
 * bind.
 */
package com.rt.market.fresh.home.adapter.row;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import lib.res.R;

/**
 * 首页底部楼层
 *
 */
public class FooterFloorRow extends BaseHomeRow {

    public static FooterFloorRow create(Context context) {
        return new FooterFloorRow(context);
    }

    /**
     * No module or listener is passed, because onBindViewHolder reads neither and the holder only
     * wraps the inflated view.
     */
    private FooterFloorRow(Context context) {
        super(context, null, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateContent(R.layout.view_home_footer_floor, parent);
        return new FooterHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getViewType() {
        return Type.HOME_FOOTER_FLOOR.getValue();
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View view) {
            super(view);
        }
    }
}
