/*
 * Supplies the rows of one level's page in the city picker. Each LocalCityInfo's name is shown in
 * the primary color when its selected flag is set and in grey otherwise. setData swaps in a new
 * list, stores a flag saying whether entries have a further level below, which callers read back
 * through hasNext, and triggers a redraw.
 */
package com.calmebex.market.detail.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.detail.address.bean.LocalCityInfo;

import java.util.List;

public class LocalCityAdapter extends BaseAdapter {
    
    private LayoutInflater mInflater;
    private List<LocalCityInfo> cityList;
    private int mediumGreyColor = 0;
    private int primaryColor = 0;
    // 是否有下一级城市
    private boolean hasNextPage = true;

    @Override
    public Object getItem(int position) {
        return getCityAt(position);
    }

    public LocalCityAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mediumGreyColor = context.getResources().getColor(R.color.rtfn_color_medium_grey);
        primaryColor = context.getResources().getColor(R.color.rtfn_app_color_primary);
    }

    public void setData(List<LocalCityInfo> cityList, boolean hasNextPage) {
        this.cityList = cityList;
        this.hasNextPage = hasNextPage;
        notifyDataSetChanged();
    }

    public List<LocalCityInfo> getCityList() {
        return cityList;
    }

    public boolean hasNext() {
        return hasNextPage;
    }

    @Override
    public int getCount() {
        // Returns 0 without a list, so the list view does not call getView, which indexes cityList
        // directly, before setData.
        return cityList == null ? 0 : cityList.size();
    }

    public LocalCityInfo getCityAt(int position) {
        // Null only when no list is set; with a list, an out-of-range position throws.
        return cityList == null ? null : cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, not city codes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        // Inflated rows keep their holder in the view tag, so recycled rows skip the findViewById
        // lookup.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.rtfn_item_mer_city_select, parent, false);
            holder = new CityViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        holder.cityNameView.setText(cityList.get(position).getCityInfo().getName());

        // The color is set in both branches because recycled rows may still carry the previous
        // row's color.
        if (cityList.get(position).isSelected()) {
            holder.cityNameView.setTextColor(primaryColor);
        } else {
            holder.cityNameView.setTextColor(mediumGreyColor);
        }

        return convertView;
    }

    static class CityViewHolder {

        public TextView cityNameView;

        public CityViewHolder(View v) {
            cityNameView = (TextView) v.findViewById(R.id.tv_city_name);
        }
    }
}
