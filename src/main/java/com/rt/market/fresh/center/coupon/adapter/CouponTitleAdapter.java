/*
 * Shows a single title row whose text view receives the adapter's title string on each bind.
 */
package com.rt.market.fresh.center.coupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lib.base.R;
import lib.core.util.StringUtils2;

/**
 * 标题栏
 */

public class CouponTitleAdapter extends CouponAdapterBase {

    /**
     * Fixed at construction, so every bind shows this same string.
     */
    private String title;

    public CouponTitleAdapter(Context context, int state, String title) {
        super(context, state);
        this.title = title;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // View.inflate is given no parent, so the root's layout parameters are not resolved
        // against the RecyclerView.
        View view = View.inflate(parent.getContext(), R.layout.coupon_item_lose_title, null);
        return new CouponTitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CouponTitleViewHolder titleHolder = (CouponTitleViewHolder) holder;
        // An empty title clears tipText, so a recycled holder shows no text from an earlier bind.
        if (!StringUtils2.isEmpty(title)) {
            titleHolder.tipText.setText(title);
        } else {
            titleHolder.tipText.setText("");
        }
    }

    @Override
    public int getViewType() {
        // View type 4 separates title rows from gift rows (1) and load-more rows (5).
        return 4;
    }

    private class CouponTitleViewHolder extends RecyclerView.ViewHolder {

        TextView tipText;

        public CouponTitleViewHolder(View view) {
            super(view);
            // Looked up once per inflated row, so binds only set text.
            tipText = (TextView) view.findViewById(R.id.tv_tip);
        }
    }

}
