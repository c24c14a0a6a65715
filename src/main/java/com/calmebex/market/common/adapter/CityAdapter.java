/*
 * Shows the city rows of a StickyListHeadersListView. The per-row lists set in setData share one
 * index: name, header group id, header title and checked flag. getHeaderId returns the group id,
 * and the list draws one header for each run of rows that share it, titled with groupNames. Row 0
 * may show the location error text in place of its name.
 */
package com.calmebex.market.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmebex.market.R;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * City list under sticky group headers. Row 0 is the located city; when locating failed it shows
 * the error text instead. The selected row, and rows marked checked, show the check icon.
 */
public class CityAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final Context context;
    /**
     * Each list must hold at least getCount() entries, which is names.size(), because getView and
     * the header methods index them by row.
     */
    private ArrayList<String> names = new ArrayList<String>();
    private ArrayList<String> groupNames = new ArrayList<String>();
    private ArrayList<Integer> groupIds = new ArrayList<Integer>();
    private ArrayList<Boolean> checked = new ArrayList<Boolean>();
    /**
     * Empty means no error, so row 0 shows its own name.
     */
    private String locationError = "";
    /**
     * -1 matches no row, so only the checked flags show icons until a position is set.
     */
    private int selectedPosition = -1;

    public CityAdapter(Context context) {
        this.context = context;
    }

    /**
     * All lists hold one entry per row; bottomLines marks the last city of each group, which
     * this row layout draws no line for.
     */
    public void setData(ArrayList<String> names, ArrayList<String> groupNames, ArrayList<Integer> groupIds,
                        ArrayList<Boolean> checked, ArrayList<Boolean> bottomLines, String locationError) {
        this.names = names;
        this.groupNames = groupNames;
        this.groupIds = groupIds;
        this.checked = checked;
        this.locationError = locationError;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Takes effect the next time getView runs, because this does not call notifyDataSetChanged
        // itself.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_city_item, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_vi_city);
        // Only row 0, the located-city row, is replaced by the error text; other rows always show
        // their names.
        nameView.setText(position == 0 && !TextUtils.isEmpty(locationError) ? locationError : names.get(position));
        // The icon shows if either condition holds, so a selected row and rows whose flag is true
        // can show checks together.
        boolean showCheck = position == selectedPosition || checked.get(position);
        convertView.findViewById(R.id.iv_vi_select).setVisibility(showCheck ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_city_index, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_ci_index)).setText(groupNames.get(position));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Neighbouring rows with equal ids fall under one header, e.g. ids 1,1,2 give two headers.
        return groupIds.get(position);
    }
}
