/*
 * Shows a list of strings, one per row, as a BaseAdapter, reusing each row's TextView through a
 * ViewHolder kept in the view tag.
 */
package com.rt.market.fresh.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lib.core.util.StringUtils2;
import lib.resources.R;

/**
 * 描述 ：异常商品适配器
 */
public class ExceptionGoodsAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> mList;      //商品清单
    public ExceptionGoodsAdapter (Context context, ArrayList<String> list) {
        this.mContext = context;
        // The list is kept by reference, not copied, so the caller's later edits show on the next
        // redraw.
        this.mList = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is read directly.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row is inflated and tagged; a recycled row takes its holder back from getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_commodity_changed, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.infoText = (TextView) convertView.findViewById(R.id.tv_change_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Empty entries clear the text, so a recycled row shows nothing.
        if (!StringUtils2.isEmpty(mList) && !StringUtils2.isEmpty(mList.get(position))) {
            viewHolder.infoText.setText(mList.get(position));
        } else {
            viewHolder.infoText.setText("");
        }

        return convertView;
    }

    private class ViewHolder {
        TextView infoText;
    }
}
