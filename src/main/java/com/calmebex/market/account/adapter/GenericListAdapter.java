/*
 * Base for ListView adapters over a List of T with one row layout. getView gets a ViewHolder for
 * layoutRes through ViewHolder.get, passing convertView, and then hands that holder and the row's
 * item to the subclass's bindView.
 */
package com.calmebex.market.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calmebex.market.utils.ViewHolder;

import java.util.List;

public abstract class GenericListAdapter<T> extends BaseAdapter {
    protected List<T> items;
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected final int layoutRes;

    public GenericListAdapter(Context context, List<T> items, int layoutRes) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        // The caller's list is kept by reference, not copied, so changes to it appear after
        // notifyDataSetChanged.
        this.items = items;
        this.layoutRes = layoutRes;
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
        // Ids are positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = createHolder(position, convertView, parent);
        T item = getItem(position);
        bindView(viewHolder, item);
        return viewHolder.getItemView();
    }

    private ViewHolder createHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.get(mContext, convertView, parent, layoutRes, position);
    }

    /**
     * Fills a row's views from its item. It runs on every getView call, for both new and reused
     * rows.
     */
    public abstract void bindView(ViewHolder holder, T item);
}
