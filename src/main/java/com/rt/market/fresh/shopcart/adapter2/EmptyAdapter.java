/*
 * Shows the empty-cart row. Its single button calls hideLoading on the CartView given at
 * construction, and there is no data to bind.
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
 * 购物车空
 *
 */
public class EmptyAdapter extends BaseShopcartAdapter {
    private CartView listener;

    public EmptyAdapter(Context context, CartView listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating against the parent keeps the layout params of the XML root.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shopcart_item_empty, parent, false);
        return new EmptyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmptyViewHolder viewHolder = (EmptyViewHolder) holder;
        // Set again on every bind so a recycled holder's button always reaches this adapter's
        // CartView. With no CartView the tap is ignored.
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
        return TYPE_EMPTY;
    }

    /**
     * Holds the button with id go from the inflated layout.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        Button goButton;

        public EmptyViewHolder(View view) {
            super(view);
            goButton = (Button) view.findViewById(R.id.go);
        }

    }
}
