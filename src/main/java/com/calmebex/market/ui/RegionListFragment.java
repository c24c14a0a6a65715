/*
 * Shows the region items of the fragment's data in a ListView built in code, with one row per
 * item. Each row shows the item's name and, on rows whose item is marked first, a header with its
 * group name. A tap goes to the host activity through RegionSelectionListener, carrying this
 * fragment, the tapped item, the region level and its position, and the activity decides what
 * follows.
 */
package com.calmebex.market.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calmebex.market.R;

import java.util.List;

/**
 * 地区列表：一级地区一行，省份的每组第一行带组名；点击交给所在的activity。
 */
public class RegionListFragment extends AddressSelectionFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The data must be a RegionList, or this cast throws a ClassCastException. The list is
        // final so that the click listener reads the same list the adapter shows.
        final List<AddressSelectionActivity.RegionList.RegionItem> items = ((AddressSelectionActivity.RegionList) data).items;
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new RegionAdapter(inflater, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The host activity must implement RegionSelectionListener, or the cast fails at the
            // first tap. The position indexes the same list as the adapter rows.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((RegionSelectionListener) getActivity()).onRegionSelected(RegionListFragment.this,
                        items.get(position), getRegionLevel(), position);
            }
        });
        return listView;
    }

    private static class RegionAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<AddressSelectionActivity.RegionList.RegionItem> items;

        RegionAdapter(LayoutInflater inflater, List<AddressSelectionActivity.RegionList.RegionItem> items) {
            this.inflater = inflater;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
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
                convertView = inflater.inflate(R.layout.region_list_item, parent, false);
            }
            // Rows are reused, so the header's visibility and both texts are set on every call,
            // not only when a row is inflated.
            AddressSelectionActivity.RegionList.RegionItem item = items.get(position);
            TextView groupView = (TextView) convertView.findViewById(R.id.region_group);
            // Visibility is set both ways because a reused row may still show the header of the
            // item it held before.
            groupView.setVisibility(item.first ? View.VISIBLE : View.GONE);
            groupView.setText(item.groupName);
            ((TextView) convertView.findViewById(R.id.region_name)).setText(item.name);
            return convertView;
        }
    }
}
