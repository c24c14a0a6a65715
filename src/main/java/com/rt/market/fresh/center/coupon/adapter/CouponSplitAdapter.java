/*
 * Adds a fixed split row to the coupon list. It inflates one layout as view type 3 and binds
 * nothing, so the row looks the same at every position.
 */
package com.rt.market.fresh.center.coupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import lib.res.R;

public class CouponSplitAdapter extends CouponAdapterBase {
    public CouponSplitAdapter(Context mContext, int state) {
        super(mContext, state);
    }

    @Override
    public int getViewType() {
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent) {
        // Inflated with no parent, so the root layout params from the XML are not applied.
        View view = View.inflate(parent.getContext(), R.layout.coupon_item_split, null);
        return new SplitCouponHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    private class SplitCouponHolder extends RecyclerView.ViewHolder {
        public SplitCouponHolder(View view) {
            super(view);
        }
    }
}
