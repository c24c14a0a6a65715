/*
 * Shows the current-location row, with either the located place name or a status message, plus a
 * refresh control. Both click handlers are set once, at holder creation, and read the location
 * bean from the row's tag. That tag is written at creation and again on each bind. A refresh tap
 * passes the refresh ImageView along with the bean, while a tap on the row reports the bean alone.
 */
package com.rt.market.fresh.address.adapter.home.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.address.adapter.home.item.BaseSelectItem;
import com.rt.market.fresh.address.adapter.home.item.BaseSelectItem.AddressItemListener;
import com.rt.market.fresh.address.bean.HomeAddressLoactionItem;

import lib.core.util.StringUtils;
import lib.res.R;

public class LocationItem extends HomeAddressItemBase {

    private AddressItemListener listener;
    /**
     * The bean for this row, shared with both click handlers through the view tag.
     */
    HomeAddressLoactionItem locationItem;

    public LocationItem(Context context, HomeAddressLoactionItem locationItem, AddressItemListener listener) {
        super(context);
        this.listener = listener;
        this.locationItem = locationItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_home_select_address_location, parent, false);
        final LocationHolder holder = new LocationHolder(rootView);
        holder.refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefreshClick(holder.refreshIcon, (HomeAddressLoactionItem) rootView.getTag());
                }
            }
        });
        // rootView is the itemView. Its tag is set below when the holder is created, and again on
        // each bind. A click reports the item currently bound to the holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLocationClick((HomeAddressLoactionItem) rootView.getTag());
                }
            }
        });
        // Setting the tag here means it holds the bean even before the first bind.
        holder.itemView.setTag(locationItem);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tag is written before the null check, so a null bean also clears the tag, and clicks
        // then report null.
        holder.itemView.setTag(locationItem);
        if (locationItem != null) {
            LocationHolder locHolder = (LocationHolder) holder;
            // A non-empty loactionName shows the name layout and hides the message. Otherwise the
            // name layout is hidden and locationNotNormalStr is shown in its place, so exactly one
            // of the two is visible.
            if (!StringUtils.isEmpty(locationItem.loactionName)) {
                locHolder.locationNameLayout.setVisibility(View.VISIBLE);
                locHolder.noLocationText.setVisibility(View.GONE);
                locHolder.locationNameText.setText(locationItem.loactionName);
            } else {
                locHolder.locationNameLayout.setVisibility(View.GONE);
                locHolder.noLocationText.setVisibility(View.VISIBLE);
                locHolder.noLocationText.setText(locationItem.locationNotNormalStr);
            }
        }
    }

    @Override
    public int getViewType() {
        // Matches the TYPE_LOCATION constant BaseSelectItem.setData uses to create this wrapper.
        return BaseSelectItem.TYPE_LOCATION;
    }

    private class LocationHolder extends RecyclerView.ViewHolder {
        private TextView locationNameText;
        private TextView noLocationText;
        private ImageView refreshIcon;
        private LinearLayout locationNameLayout;
        private LinearLayout refreshLayout;

        public LocationHolder(View view) {
            super(view);
            noLocationText = (TextView) view.findViewById(R.id.tv_noloaction);
            locationNameLayout = (LinearLayout) view.findViewById(R.id.layout_location_name);
            locationNameText = (TextView) view.findViewById(R.id.tv_location_name);
            refreshIcon = (ImageView) view.findViewById(R.id.iv_refresh);
            refreshLayout = (LinearLayout) view.findViewById(R.id.layout_refresh);
        }
    }
}
