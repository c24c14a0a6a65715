/*
 * Shows the invalid-items title row (失效商品). Each bind writes the text passed to the constructor,
 * and the row has no click handling.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lib.res.R;

/**
 * 失效商品
 *
 */
public class LoseTitleAdapter extends BaseShopcartAdapter {
    /**
     * Fixed at construction; the class has no setter, so a different title needs a new instance.
     */
    private String title;

    public LoseTitleAdapter(Context context, String title) {
        super(context);
        this.title = title;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shopcart_item_lose_title, parent, false);
        return new LoseTitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoseTitleViewHolder viewHolder = (LoseTitleViewHolder) holder;
        // Written on every bind so a recycled holder never keeps another row's title.
        viewHolder.titleView.setText(title);
    }

    @Override
    public int getViewType() {
        return TYPE_LOSE_TITLE;
    }

    private class LoseTitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public LoseTitleViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
