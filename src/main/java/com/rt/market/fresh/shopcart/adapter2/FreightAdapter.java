/*
 * Shows the freight add-on hint (凑单运费提示) from one OrderMakingInfo, with oder_making_desc as the
 * description and jump_desc as the link text. Both the link text and the whole row pass the info's
 * url to the CartView through showError, so a tap anywhere on the row leads to the same call.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.shopcart.bean.OrderMakingInfo;
import com.rt.market.fresh.shopcart.listener.CartView;
import lib.res.R;

/**
 * 凑单运费提示
 *
 */
public class FreightAdapter extends BaseShopcartAdapter {
    private OrderMakingInfo freightInfo;
    private CartView listener;

    public FreightAdapter(Context context, OrderMakingInfo info, CartView listener) {
        super(context);
        freightInfo = info;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.shopcart_item_freight,
                parent, false);
        return new FreightViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FreightViewHolder viewHolder = (FreightViewHolder) holder;
        // Field values go to setText unchanged; only the info object itself must be non-null.
        viewHolder.descView.setText(freightInfo.oder_making_desc);
        viewHolder.goView.setText(freightInfo.jump_desc);
        // Two listeners with the same body are set, one on the link text and one on the row root.
        // Each checks the CartView for null before calling it.
        viewHolder.goView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showError(freightInfo.url);
                }
            }
        });
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showError(freightInfo.url);
                }
            }
        });
    }

    @Override
    public int getViewType() {
        return TYPE_FREIGHT;
    }

    /**
     * Caches the root, description and link views from the inflated layout.
     */
    private class FreightViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        TextView descView;
        TextView goView;

        public FreightViewHolder(View view) {
            super(view);
            rootLayout = (LinearLayout) view.findViewById(R.id.root);
            descView = (TextView) view.findViewById(R.id.tv_desc);
            goView = (TextView) view.findViewById(R.id.tv_go);
        }
    }
}
