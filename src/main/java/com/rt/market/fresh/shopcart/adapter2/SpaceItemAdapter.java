/*
 * Renders a blank spacer row whose height is fixed when the adapter is built and applied to the
 * inner tv_space view on every bind.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.res.R;

/**
 * 描述：空白间隔
 *
 */

public class SpaceItemAdapter extends BaseShopcartAdapter {

    /**
     * Passed directly to LayoutParams, so the value is in pixels.
     */
    private int height;

    public SpaceItemAdapter(Context context, int height) {
        super(context);
        this.height = height;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating against the parent keeps the XML root layout params. The height is set on
        // the child in bind.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shopcart_item_space, parent, false);
        SpaceViewHolder holder = new SpaceViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SpaceViewHolder viewHolder = (SpaceViewHolder) holder;
        // New RelativeLayout params each bind, so tv_space must sit inside a RelativeLayout; full
        // width and the stored height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        viewHolder.spaceText.setLayoutParams(params);
    }

    @Override
    public int getViewType() {
        // A constant type id for spacer rows.
        return 6;
    }

    private class SpaceViewHolder extends RecyclerView.ViewHolder {

        TextView spaceText;

        public SpaceViewHolder(View itemView) {
            super(itemView);
            spaceText = (TextView) itemView.findViewById(R.id.tv_space);
        }
    }
}
