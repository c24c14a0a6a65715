/*
 * Base adapter that gets a cell from CommonViewHolder.obtain, which reuses convertView when one is
 * given, and hands it with the item at that position to the subclass's bindItem. Item ids are
 * simply the positions.
 */
package com.rt.market.fresh.center.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ViewHolderAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> items;
    protected final int itemLayoutId;

    public ViewHolderAdapter(Context context, List<T> items, int itemLayoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.items = items;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is obtained before binding, so its position is already current when bindItem
        // reads it.
        CommonViewHolder holder = createHolder(position, convertView, parent);
        bindItem(holder, getItem(position));
        return holder.getItemView();
    }

    private CommonViewHolder createHolder(int position, View convertView, ViewGroup parent) {
        return CommonViewHolder.obtain(mContext, convertView, parent, this.itemLayoutId, position);
    }

    public abstract void bindItem(CommonViewHolder holder, T item);
}
