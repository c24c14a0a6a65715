/*
 * Works like the empty-cart row but inflates the fill layout with mContext and reports
 * TYPE_EMPTY_FILL. Binding only wires the go button to the CartView's hideLoading.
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
 * 充满屏幕
 *
 */
public class EmptyFillAdapter extends BaseShopcartAdapter {
    private CartView listener;

    public EmptyFillAdapter(Context context, CartView listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.shopcart_item_empty_fill,
                parent, false);
        return new EmptyFillViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmptyFillViewHolder viewHolder = (EmptyFillViewHolder) holder;
        // Rebound every time so the button on a recycled holder calls this adapter's listener; a
        // null listener leaves the tap inert.
        viewHolder.goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.hideLoading();
                }
            }
        });
    }

    @Override
    public int getViewType() {
        return TYPE_EMPTY_FILL;
    }

    /**
     * Caches the go button once per inflated view.
     */
    private class EmptyFillViewHolder extends RecyclerView.ViewHolder {
        Button goButton;

        public EmptyFillViewHolder(View view) {
            super(view);
            goButton = (Button) view.findViewById(R.id.go);
        }
    }
}
