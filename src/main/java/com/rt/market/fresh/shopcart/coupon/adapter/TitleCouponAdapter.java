/*
 * A section heading row in the coupon list. It keeps the heading text passed to its constructor
 * and writes it into the title view on each bind. It reports TYPE_TITLE, so the list can tell
 * headings apart from coupon rows.
 */
package com.rt.market.fresh.shopcart.coupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lib.res.R;

public class TitleCouponAdapter extends CouponAdapter {
    /**
     * Fixed at construction; there is no setter, so changing the heading means a new instance.
     */
    private String mName;

    public TitleCouponAdapter(Context context, String name) {
        super(context);
        mName = name;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.shopcart_coupon_item_title, parent, false);
        TitleViewHolder viewHolder = new TitleViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder must have come from onCreateViewHolder here, or the cast throws.
        TitleViewHolder viewHolder = (TitleViewHolder) holder;
        // A null name simply gives the title view no text.
        viewHolder.titleView.setText(mName);
    }

    @Override
    public int getViewType() {
        return TYPE_TITLE;
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            // The title view is looked up once per inflated row and reused on every rebind.
            titleView = (TextView) itemView.findViewById(R.id.txt_name);
        }
    }

}
