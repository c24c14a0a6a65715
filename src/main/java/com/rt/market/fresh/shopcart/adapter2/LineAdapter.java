/*
 * Inflates a plain divider row with no data; binding does nothing and the row reports TYPE_LINE.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lib.res.R;

public class LineAdapter extends BaseShopcartAdapter {

    public LineAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shopcart_item_line, parent, false);
        return new LineViewHolder(view);
    }

    /**
     * Left empty because the layout alone carries everything the row shows, so a recycled holder
     * needs no reset.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getViewType() {
        return TYPE_LINE;
    }

    private class LineViewHolder extends RecyclerView.ViewHolder {

        public LineViewHolder(View view) {
            super(view);
        }
    }
}
