/*
 * A list adapter that shows each item as its String.valueOf text in a plain TextView. It copies
 * the items into its own list at construction, and setData appends more, so a later page follows
 * the rows already shown. Nothing here removes items.
 */
package com.calmebex.market.account.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's appointments, one text row each; a later page's list is added after the rows shown.
 */
public class AppointmentAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<Object> list = new ArrayList<>();
    private BitmapUtils bitmapUtils;

    public AppointmentAdapter(Activity activity, List list) {
        this.activity = activity;
        // The caller's list is copied, so later changes to it show only once they are passed to
        // setData.
        this.list.addAll(list);
    }

    public void setBitmapUtils(BitmapUtils bitmapUtils) {
        this.bitmapUtils = bitmapUtils;
    }

    public void setData(List list) {
        // Appends rather than replaces; for example, 10 rows plus a page of 10 gives getCount 20.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView; otherwise a new one is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        view.setText(String.valueOf(getItem(position)));
        return view;
    }
}
