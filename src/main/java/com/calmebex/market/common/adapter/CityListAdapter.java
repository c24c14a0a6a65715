/*
 * Feeds a ListView one row per NetCityInfo, drawing the row at selectedPosition in the primary
 * color and every other row in medium grey. setCities replaces the list, clears the selection and
 * stores whether more pages exist, which callers read through hasNext.
 */
package com.calmebex.market.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.search.bean.NetCityInfo;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<NetCityInfo> cities;
    private int mediumGreyColor;
    private int selectedTextColor;
    /**
     * -1 means no row is highlighted; getView compares it with each position.
     */
    private int selectedPosition = -1;
    private boolean hasMore = true;

    public CityListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mediumGreyColor = context.getResources().getColor(R.color.rtfn_color_medium_grey);
        selectedTextColor = context.getResources().getColor(R.color.rtfn_app_color_primary);
    }

    public void setCities(boolean hasMore, ArrayList<NetCityInfo> cities) {
        // The selection is cleared because old positions do not point to rows of the new list.
        selectedPosition = -1;
        this.hasMore = hasMore;
        this.cities = cities;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list; the new highlight appears the next time getView runs, for example
     * after notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public ArrayList<NetCityInfo> getCities() {
        return cities;
    }

    public boolean hasNext() {
        return hasMore;
    }

    @Override
    public int getCount() {
        return cities != null ? cities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    public NetCityInfo getCity(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CityViewHolder holder;
        // A row view is inflated, and its holder stored in the tag, only when no recycled view is
        // passed in; otherwise the holder in the tag is reused.
        if (view == null) {
            holder = new CityViewHolder();
            view = mInflater.inflate(R.layout.rtfn_comm_city_info_list_item, parent, false);
            holder.nameText = (TextView) view.findViewById(R.id.tv_city_name);
            view.setTag(holder);
        } else
            holder = (CityViewHolder) view.getTag();

        holder.nameText.setText(cities.get(position).name);

        if (selectedPosition == position) {
            holder.nameText.setTextColor(selectedTextColor);
        } else {
            holder.nameText.setTextColor(mediumGreyColor);
        }
        return view;
    }


    public class CityViewHolder {
        TextView nameText;
    }
}
