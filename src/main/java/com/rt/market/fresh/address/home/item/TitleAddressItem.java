/*
 * Renders a title row in a RecyclerView list. onCreateViewHolder inflates the title layout and
 * keeps its text view in a TitleViewHolder, and onBindViewHolder copies item.title into that view.
 */
package com.rt.market.fresh.address.home.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.market.fresh.address.adapter.home.item.HomeAddressItemBase;
import com.rt.market.fresh.address.bean.HomeAddressTitleItem;

import lib.common.R;

/**
 * 描述  title
 */
public class TitleAddressItem extends HomeAddressItemBase {

    HomeAddressTitleItem item;

    public TitleAddressItem(Context context, HomeAddressTitleItem _item) {
        super(context);
        this.item = _item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_select_address_title, parent, false);
        TitleViewHolder titleViewHolder = new TitleViewHolder(view);
        return titleViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int viewType) {
        // With a null item nothing is set, so a recycled row keeps the text from its last bind.
        if (this.item != null) {
            ((TitleViewHolder) holder).titleText.setText(this.item.title);
        }
    }

    @Override
    public int getViewType() {
        // Fixed for this class; the cast in onBindViewHolder relies on holders of this type being
        // built by this class's onCreateViewHolder.
        return 3;
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            this.titleText = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
