/*
 * Feeds one level of the area picker. Each area in items is paired by index with the entry of the
 * same index in values. setItems starts a level with no selection, and setItemsWithValues brings
 * back a level along with its selection. getView draws each area's name in the primary colour when
 * its paired value reports isSelect, and in black otherwise.
 */
package com.calmebex.market.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.common.bean.NetCityInfo;
import com.calmebex.market.search.bean.UserCityInfo;
import com.calmebex.switchpage.PageAdapter;

import java.util.ArrayList;

/**
 * One page of the delivery-area picker: the areas of one level (keys) with their selection
 * (values, same order); the selected area shows in the primary colour.
 */
public class AddressPageAdapter extends PageAdapter<NetCityInfo, UserCityInfo> {

    private final Context context;
    private ArrayList<NetCityInfo> items = new ArrayList<>();
    /**
     * The lists are held as given, not copied, so getItems and getValues hand back the same lists
     * the caller passed in.
     */
    private ArrayList<UserCityInfo> values = new ArrayList<>();

    public AddressPageAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void setItems(ArrayList<NetCityInfo> keys) {
        items = keys;
        // A fresh empty values list means no row counts as selected, because getView treats a
        // missing index as unselected.
        values = new ArrayList<>();
    }

    @Override
    public void setItemsWithValues(ArrayList<NetCityInfo> keys, ArrayList<UserCityInfo> values) {
        items = keys;
        this.values = values;
    }

    @Override
    public ArrayList<NetCityInfo> getItems() {
        return items;
    }

    @Override
    public ArrayList<UserCityInfo> getValues() {
        return values;
    }

    @Override
    public int getCount() {
        // A null items list gives zero rows, so nothing calls getItem or getView on it.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_comm_city_info_list_item, parent, false);
            // The name TextView is stored as the tag, so recycled rows reuse it without another
            // findViewById.
            convertView.setTag(convertView.findViewById(R.id.tv_city_name));
        }
        TextView nameView = (TextView) convertView.getTag();
        nameView.setText(items.get(position).name);
        // A values list that is null or shorter than items is allowed: with 2 values, row 3 draws
        // in black.
        boolean selected = values != null && position < values.size() && values.get(position).isSelect();
        nameView.setTextColor(context.getResources().getColor(selected ? R.color.rtfn_app_color_primary : R.color.rtfn_color_black));
        return convertView;
    }
}
