/*
 * Inflates the fill-line layout as a row with no data that reports TYPE_LINE_FILL. It differs from
 * the plain line row only in its layout and type id.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lib.res.R;

public class LineFillAdapter extends BaseShopcartAdapter {

    public LineFillAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shopcart_item_line_fill, parent, false);
        return new LineFillViewHolder(view);
    }

    /**
     * There is no state to bind; the inflated layout is shown as it is on every reuse.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getViewType() {
        return TYPE_LINE_FILL;
    }

    private class LineFillViewHolder extends RecyclerView.ViewHolder {

        public LineFillViewHolder(View view) {
            super(view);
        }
    }
}
