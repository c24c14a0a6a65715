/*
 * Renders a fixed divider row whose content comes entirely from the shopcart_item_split layout; it
 * holds no data and bind does nothing.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lib.res.R;

public class SplitItemAdapter extends BaseShopcartAdapter {

    public SplitItemAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shopcart_item_split, parent, false);
        SplitViewHolder holder = new SplitViewHolder(view);
        return holder;
    }

    /**
     * Empty on purpose, since the row shows only what the layout defines.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getViewType() {
        // A constant type id for divider rows.
        return 3;
    }

    /**
     * The holder keeps no view references because nothing is bound.
     */
    private class SplitViewHolder extends RecyclerView.ViewHolder {

        public SplitViewHolder(View itemView) {
            super(itemView);
        }
    }

}
