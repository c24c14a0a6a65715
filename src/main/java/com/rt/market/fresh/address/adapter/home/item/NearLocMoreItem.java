/*
 * Shows a fixed row for loading more nearby places and reports a tap on it to the shared listener,
 * with no data. The handler is set once, on the near-loc-more layout, when the holder is created.
 * Binding does not update the row, so the same view serves any instance.
 */
package com.rt.market.fresh.address.adapter.home.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rt.market.fresh.address.adapter.home.item.BaseSelectItem;
import com.rt.market.fresh.address.adapter.home.item.BaseSelectItem.AddressItemListener;
import com.rt.market.fresh.address.bean.HomeAddressNearLocMoreItem;

import lib.res.R;

public class NearLocMoreItem extends HomeAddressItemBase {

    private AddressItemListener listener;
    HomeAddressNearLocMoreItem nearLocMoreItem;

    public NearLocMoreItem(Context context, HomeAddressNearLocMoreItem nearLocMoreItem, AddressItemListener listener) {
        super(context);
        this.listener = listener;
        this.nearLocMoreItem = nearLocMoreItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View mRootView = LayoutInflater.from(mContext).inflate(R.layout.item_home_select_address_near_loc_more, parent, false);
        NearLocMoreHolder holder = new NearLocMoreHolder(mRootView);
        // The callback carries no position or bean, so the listener learns only that the row was
        // tapped.
        holder.nearLocMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNearLocMoreClick();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (nearLocMoreItem == null) {
        }
    }

    @Override
    public int getViewType() {
        // Matches the TYPE_NEAR_LOC_MORE constant BaseSelectItem.setData uses to create this
        // wrapper.
        return BaseSelectItem.TYPE_NEAR_LOC_MORE;
    }

    /**
     * Holds only the tappable layout; no text on this row is set from code.
     */
    private class NearLocMoreHolder extends RecyclerView.ViewHolder {
        private RelativeLayout nearLocMoreLayout;

        public NearLocMoreHolder(View view) {
            super(view);
            nearLocMoreLayout = (RelativeLayout) view.findViewById(R.id.layout_near_loc_more);
        }
    }

}
