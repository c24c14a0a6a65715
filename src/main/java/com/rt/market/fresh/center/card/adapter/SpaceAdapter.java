/*
 * Blank separator row for the card list whose height is given per instance, reporting TYPE_SPLIT.
 */
package com.rt.market.fresh.center.card.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.res.R;

public class SpaceAdapter extends ItemAdapterBase {
    /**
     * Height in pixels, since LayoutParams takes raw pixel sizes; the width always fills the
     * parent.
     */
    private int height;

    public SpaceAdapter(Context context, int height) {
        super(context);
        this.height = height;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View spaceView = View.inflate(parent.getContext(), R.layout.card_item_split, null);
        return new SpaceHolder(spaceView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SpaceHolder spaceHolder = (SpaceHolder) holder;
        // New params are set on every bind, so a recycled holder takes this row's height rather
        // than the previous one's.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        spaceHolder.spaceView.setLayoutParams(params);
    }

    @Override
    public int getViewType() {
        return ItemAdapterBase.TYPE_SPLIT;
    }

    private class SpaceHolder extends RecyclerView.ViewHolder {
        TextView spaceView;

        public SpaceHolder(View itemView) {
            super(itemView);
            spaceView = (TextView) itemView.findViewById(R.id.tv_space);
        }
    }
}
