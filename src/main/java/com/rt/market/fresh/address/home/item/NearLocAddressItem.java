/*
 * Renders one address row in a RecyclerView list. The constructor keeps the data item and an
 * optional listener. onCreateViewHolder inflates the row layout and caches its views in a
 * NearLocViewHolder. onBindViewHolder fills in the address text, greys it when the item is not
 * enabled, and wires the row so that a tap passes the item to the listener.
 */
package com.rt.market.fresh.address.home.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.address.adapter.home.item.HomeAddressItemBase;
import com.rt.market.fresh.address.adapter.home.item.BaseSelectItem.AddressItemListener;
import com.rt.market.fresh.address.bean.HomeAddressNearLocItem;

import lib.common.R;

/**
 * 描述 附近位置
 */
public class NearLocAddressItem extends HomeAddressItemBase {

    HomeAddressNearLocItem item;
    /**
     * May be null, in which case taps are ignored instead of being forwarded.
     */
    private AddressItemListener clickListener;

    public NearLocAddressItem(Context context, HomeAddressNearLocItem _item, AddressItemListener addressItemListener) {
        super(context);
        this.clickListener = addressItemListener;
        this.item = _item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_select_address_near_loc, parent, false);
        NearLocViewHolder nearLocViewHolder = new NearLocViewHolder(view);
        return nearLocViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int viewType) {
        // With a null item nothing is set, so a recycled row keeps the text, colour and listener
        // from its last bind.
        if (this.item != null) {
            NearLocViewHolder nearLocViewHolder = (NearLocViewHolder) holder;
            nearLocViewHolder.addressText.setText(this.item.addrMap);
            // Black when item.enable is true and light grey otherwise; the click listener below is
            // attached either way, so a grey row still reports taps.
            nearLocViewHolder.addressText.setTextColor(mContext.getResources().getColor(this.item.enable ? R.color.color_black : R.color.color_light_grey));
            // A new listener replaces any listener left on a recycled holder, and it reads item at
            // tap time, not at bind time.
            nearLocViewHolder.nearLocLayout.setOnClickListener(new NearLocClickListener());
        }
    }

    class NearLocClickListener implements View.OnClickListener {
        NearLocClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onNearLocClick(NearLocAddressItem.this.item);
            }
        }
    }

    @Override
    public int getViewType() {
        // The cast in onBindViewHolder relies on holders of this type being built by this class's
        // onCreateViewHolder.
        return 5;
    }

    private class NearLocViewHolder extends RecyclerView.ViewHolder {
        private View divider;
        private TextView addressText;
        private LinearLayout nearLocLayout;

        public NearLocViewHolder(View itemView) {
            super(itemView);
            this.divider = itemView.findViewById(R.id.divider);
            this.addressText = (TextView) itemView.findViewById(R.id.tv_address);
            this.nearLocLayout = (LinearLayout) itemView.findViewById(R.id.layout_near_loc);
        }
    }
}
