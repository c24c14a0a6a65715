/*
 * Feeds a sticky-header city list: one row per City, with header text and header ids taken from
 * two lists indexed by the same item position. Tapping a city with a shop notifies the listener
 * and makes that row the single highlighted one. Tapping a city without a shop only shows a toast.
 * The highlight is one stored position, cleared with clearSelection.
 */
package com.rt.market.fresh.address.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rt.market.fresh.address.bean.City;

import java.util.ArrayList;

import lib.core.util.ToastUtil;
import lib.resource.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 城市列表Adapter
 */

public class CityListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * The three lists are kept by reference and read by position, so indexLetters and headerIds
     * need an entry for every city index.
     */
    private ArrayList<City> cities;
    private ArrayList<String> indexLetters;
    private ArrayList<Integer> headerIds;
    private Context mContext;
    /**
     * Position of the highlighted city, or -1 for none; it marks whatever city sits at that index.
     */
    private int selectedPosition = -1;

    public CityListAdapter(Context context, ArrayList<City> cities,
                           ArrayList<String> indexLetters, ArrayList<Integer> cityHeaderIds) {
        mContext = context;
        this.cities = cities;
        this.indexLetters = indexLetters;
        this.headerIds = cityHeaderIds;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int pos) {
        return cities.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        CityHolder cityHolder;
        // Recycled rows reuse the CityHolder stored as the view's tag, so the view lookups run
        // once per inflated view.
        if (convertView == null) {
            cityHolder = new CityHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_city_item, parent, false);
            cityHolder.nameView = (TextView) convertView.findViewById(R.id.tv_vi_city);
            cityHolder.selectIcon = convertView.findViewById(R.id.iv_vi_select);
            convertView.setTag(cityHolder);
        } else {
            cityHolder = (CityHolder) convertView.getTag();
        }
        final City city = cities.get(position);
        // Text colour is set on every bind, black with a shop and grey without, then overridden to
        // color_main below for the selected row, so recycled views never keep an old colour.
        cityHolder.nameView.setTextColor(city.hasShop ? ContextCompat.getColor(mContext, R.color.color_black)
                : ContextCompat.getColor(mContext, R.color.color_light_grey));
        cityHolder.nameView.setText(cities.get(position).name);

        if (selectedPosition == position) {
            cityHolder.nameView.setTextColor(ContextCompat.getColor(mContext, R.color.color_main));
            cityHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            cityHolder.selectIcon.setVisibility(View.GONE);
        }

        // The listener sits on the name text, not the whole row. The selection is recorded only
        // when a listener is set, after the callback runs, and the refresh then moves the select
        // icon to this row.
        cityHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (city.hasShop) {
                    if (itemClickListener != null) {
                        itemClickListener.onCityClicked(city);
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showShortToast(R.string.city_no_server);
                }
            }
        });

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, final ViewGroup parent) {
        CityIndexHolder cityIndexHolder;
        if (convertView == null) {
            cityIndexHolder = new CityIndexHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_city_index, parent, false);
            cityIndexHolder.indexView = (TextView) convertView.findViewById(R.id.tv_ci_index);
            convertView.setTag(cityIndexHolder);
        } else {
            cityIndexHolder = (CityIndexHolder) convertView.getTag();
        }
        cityIndexHolder.indexView.setText(indexLetters.get(position));
        return convertView;
    }

    /**
     * Consecutive rows with equal ids share one header, whose text comes from indexLetters at the
     * position asked for.
     */
    @Override
    public long getHeaderId(int position) {
        return headerIds.get(position);
    }

    class CityHolder {
        TextView nameView;
        View selectIcon;
    }

    class CityIndexHolder {
        TextView indexView;
    }


    /**
     * Resets to -1 so no row shows the select icon, then redraws.
     */
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public interface OnCityClickListener {
        void onCityClicked(City city);
    }

    /**
     * 城市点击事件
     */
    private OnCityClickListener itemClickListener;

    public void setOnCityClickListener(OnCityClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
