/*
 * Renders the static heading row of the wallet detail list. It only inflates the title layout,
 * binds nothing and reports TYPE_TITLE.
 */
package com.rt.market.fresh.center.balance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lib.res.R;

/**
 * 钱包明细列表标题 Adapter
 */
public class BalanceTitleAdapter extends BaseBalanceAdapter {
    public BalanceTitleAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_balance_title, parent, false);

        return new TitleHolder(view);
    }

    /**
     * Left empty because the holder keeps no view references, so the row shows whatever the layout
     * holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getViewType() {
        return TYPE_TITLE;
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        public TitleHolder(View itemView) {
            super(itemView);
        }
    }
}
