package com.rt.market.fresh.shopcart.coupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import lib.res.R;

public class SplitCouponAdapter extends CouponAdapter {
    public SplitCouponAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // A null root drops the layout's root layout_ attributes, and RecyclerView supplies
        // default layout params instead.
        View view = View.inflate(parent.getContext(), R.layout.shopcart_coupon_item_split, null);
        SplitViewHolder viewHolder = new SplitViewHolder(view);
        return viewHolder;
    }

    /**
     * A split row carries no data, so there is nothing to bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getViewType() {
        return TYPE_SPLIT;
    }

    private class SplitViewHolder extends RecyclerView.ViewHolder {

        public SplitViewHolder(View itemView) {
            super(itemView);
        }
    }

}
