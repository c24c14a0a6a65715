/*
 * A separator row in the coupon list that carries no data. It only inflates its layout and reports
 * TYPE_SPLIT, so binding has nothing to set. Unlike its sibling rows, it takes its inflater from
 * the parent's context rather than the stored one.
 */
package com.rt.market.fresh.shopcart.coupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lib.res.R;

public class SplitCouponAdapter extends CouponAdapter {
    public SplitCouponAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating against the parent keeps the layout's root layout_ attributes; RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shopcart_coupon_item_split, parent, false);
        SplitViewHolder viewHolder = new SplitViewHolder(view);
        return viewHolder;
    }

    /**
     * Left empty because the separator shows the same fixed layout at every position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getViewType() {
        return TYPE_SPLIT;
    }

    /**
     * Holds no view references, since nothing in the row changes.
     */
    private class SplitViewHolder extends RecyclerView.ViewHolder {

        public SplitViewHolder(View itemView) {
            super(itemView);
        }
    }

}
