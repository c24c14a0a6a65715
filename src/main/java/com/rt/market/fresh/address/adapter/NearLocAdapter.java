/*
 * Shows a list of nearby-location rows, each paired by index with a point-of-interest result
 * (PoiItem), and reports the tapped pair to a listener. setItems stores the two lists trimmed to
 * equal length so that one position indexes both. onBindViewHolder reads the row text from the
 * bean list, and the click handler looks up the PoiItem at the same position. The first row is
 * marked as the user's location, and the last row has no divider.
 */
package com.rt.market.fresh.address.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.rt.market.fresh.address.bean.HomeAddressNearLocItem;

import java.util.ArrayList;
import java.util.List;

import lib.res.R;

public class NearLocAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<HomeAddressNearLocItem> list;
    private List<PoiItem> poiItems;
    private PoiClickListener poiClickListener;

    public NearLocAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setPoiClickListener(PoiClickListener poiClickListener) {
        this.poiClickListener = poiClickListener;
    }

    /**
     * Keeps both lists the same length so a row's position is valid in each. Example: 5 beans and
     * 3 PoiItems give size 3, so the first 3 of each are copied into new lists and the rest are
     * dropped. With equal sizes the caller's lists themselves are stored. The adapter does not
     * notify itself here, so the caller must refresh the view after calling.
     */
    public void setItems(List<HomeAddressNearLocItem> list, List<PoiItem> poiItems) {
        if (list.size() != poiItems.size()) {
            int size = 0;
            if (list.size() > poiItems.size()) {
                size = poiItems.size();
            } else {
                size = list.size();
            }
            List<HomeAddressNearLocItem> shownItems = new ArrayList<>();
            List<PoiItem> poiList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                shownItems.add(list.get(i));
                poiList.add(poiItems.get(i));
            }
            this.list = shownItems;
            this.poiItems = poiList;
        } else {
            this.list = list;
            this.poiItems = poiItems;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PoiHolder(inflater.inflate(R.layout.item_location_address, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PoiHolder) {
            PoiHolder poiHolder = (PoiHolder) holder;
            final HomeAddressNearLocItem item = list.get(position);
            // The title view shows addrMap and the address view shows title, and each text view's
            // enabled state follows the bean's enable flag.
            poiHolder.locationTitleText.setText(item.addrMap);
            poiHolder.locationTitleText.setEnabled(item.enable);
            poiHolder.addressText.setText(item.title);
            poiHolder.addressText.setEnabled(item.enable);
            // Only the row at position 0 shows the my-location label.
            poiHolder.myLocationText.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            poiHolder.myLocationText.setEnabled(item.enable);
            // With 3 rows the divider is hidden on position 2 only, so no line follows the last
            // row.
            poiHolder.divider.setVisibility(position == list.size() - 1 ? View.GONE : View.VISIBLE);
            poiHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time indexes poiItems, which setItems kept the
                    // same length as list. The size check skips the callback when no PoiItems are
                    // stored.
                    if (poiClickListener != null && poiItems != null && poiItems.size() > 0) {
                        poiClickListener.onPoiClick(item, poiItems.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    private class PoiHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        TextView myLocationText;
        TextView locationTitleText;
        TextView addressText;
        View divider;

        public PoiHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.layout_root);
            myLocationText = (TextView) view.findViewById(R.id.tv_my_location);
            locationTitleText = (TextView) view.findViewById(R.id.tv_location_title);
            addressText = (TextView) view.findViewById(R.id.tv_addr);
            divider = view.findViewById(R.id.divider);
        }
    }

    public interface PoiClickListener {
        void onPoiClick(HomeAddressNearLocItem item, PoiItem poiItem);
    }
}
