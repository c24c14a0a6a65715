/*
 * Shows a fixed row that asks for more location results and reports a tap on it to the shared
 * listener, with no data. The layout carries all its content, so binding changes nothing. The
 * click handler is set once, on the root layout, when the holder is created.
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
import com.rt.market.fresh.address.bean.HomeAddressLocMoreLoactionItem;

import lib.res.R;

public class LocMoreItem extends HomeAddressItemBase {

    AddressItemListener listener;
    HomeAddressLocMoreLoactionItem locMoreItem;

    public LocMoreItem(Context context, HomeAddressLocMoreLoactionItem locMoreItem, AddressItemListener listener) {
        super(context);
        this.locMoreItem = locMoreItem;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_home_select_address_loc_more_location, parent, false);
        LocMoreHolder holder = new LocMoreHolder(rootView);
        // The callback takes no arguments, so the listener learns only that the row was tapped.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLocMoreClick();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getViewType() {
        return BaseSelectItem.TYPE_LOC_MORE;
    }


    public class LocMoreHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;

        public LocMoreHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.layout_root);
        }
    }
}
