/*
 * Shows the clear-all (一键清除) button row. Tapping it calls showLoading on the CartView given at
 * construction; the row binds no other data.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rt.market.fresh.shopcart.listener.CartView;
import lib.res.R;

/**
 * 一键清除
 *
 */
public class LoseButtonAdapter extends BaseShopcartAdapter {
    private CartView listener;

    public LoseButtonAdapter(Context context, CartView listener) {
        super(context);
        this.listener = listener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shopcart_item_lose_button, parent, false);
        return new LoseButtonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoseButtonViewHolder viewHolder = (LoseButtonViewHolder) holder;
        // Set again on every bind so a recycled holder's button always reaches this adapter's
        // CartView. A null CartView makes the tap do nothing.
        viewHolder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showLoading();
                }
            }
        });
    }

    @Override
    public int getViewType() {
        return TYPE_LOSE_BUTTON;
    }

    /**
     * Holds the button with id btn_clear from the inflated layout.
     */
    private class LoseButtonViewHolder extends RecyclerView.ViewHolder {
        Button clearButton;

        public LoseButtonViewHolder(View view) {
            super(view);
            clearButton = (Button) view.findViewById(R.id.btn_clear);
        }
    }
}
