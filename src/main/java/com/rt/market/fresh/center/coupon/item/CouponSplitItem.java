/*
 * A separator row that the coupon adapter places after every coupon; it inflates the split layout
 * and has nothing to bind, since it shows no data.
 */
package com.rt.market.fresh.center.coupon.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lib.res.R;

public class CouponSplitItem extends BaseCouponItem {

    public CouponSplitItem(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.recharge_item_split, parent, false);
        RecyclerView.ViewHolder vh = new ViewHolder(root);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {

    }

    @Override
    public int getViewType() {
        return TYPE_SPLIT;
    }

    /**
     * The holder only wraps the inflated view, because RecyclerView needs a ViewHolder instance
     * even when no child views are looked up.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
