/*
 * Feeds a RecyclerView from an ItemList whose entries are RecyclerItems. getItemViewType reports
 * each item's type, onCreateViewHolder asks the ItemList for the RecyclerItem registered under
 * that type to create the holder, and onBindViewHolder lets the item at the given position fill
 * it. The bindSuspended flag starts false, and while it is true the binding step is skipped.
 * removeItem updates the list and notifies the view in one call.
 */
package com.torsano.lib.core.c;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * RecyclerItemAdapter，适配RecyclerView的具象适配器
 */
public abstract class RecyclerItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 逻辑上下文对象
     */
    protected Context mContext;
    /**
     * 条目列表
     */
    protected ItemList items;
    /**
     * 是否暂停Item绑定
     */
    protected boolean  bindSuspended;

    /**
     * 构造函数
     *
     * @param context
     *            the context of pages
     */
    public RecyclerItemAdapter(Context context) {
        this.mContext = context;
        this.items = ItemList.create();
    }

    /*
     *
     * (non Javadoc)
     *
     * @see
     * android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup
     * , int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is made by the item registered for viewType in the ItemList, which may be a
        // different instance of the same type than the item that is later bound to it.
        RecyclerItem item = items.getRecyclerItem(viewType);
        return item.createViewHolder(parent);
    }

    /*
     * (non Javadoc)
     *
     * @see
     * android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7
     * .widget.RecyclerView.ViewHolder, int)
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Bind没有暂停时才进行数据绑定
        if (!bindSuspended) {
            // The cast expects every entry in the list to be a RecyclerItem; a position out of
            // range gives null from getItem, and then nothing is bound.
            RecyclerItem item = (RecyclerItem) items.getItem(position);
            if (item != null) {
                item.bindViewHolder(holder, position);
            }
        }
    }

    /*
     * (non Javadoc)
     *
     * @see
     * android.support.v7.widget.RecyclerView.Adapter#getItemCount()
     */
    @Override
    public int getItemCount() {
        return items.getCount();
    }

    /*
     * (non Javadoc)
     *
     * @see android.support.v7.widget.RecyclerView.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when an item before it is removed.
        return position;
    }

    /*
     * (non Javadoc)
     *
     * @see
     * android.support.v7.widget.RecyclerView.Adapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        RecyclerItem item = (RecyclerItem) items.getItem(position);
        // An out-of-range position reports type -1.
        return item == null ? -1 : item.getItemType();
    }

    /**
     * 删除指定位置的条目，并通知视图移除该项
     *
     * @param position
     *            位置
     */
    public void removeItem(int position) {
        // removeItemAt reads the list by index directly, so position must be in range; the notify
        // comes after the removal so that the view sees the same count as getItemCount.
        items.removeItemAt(position);
        notifyItemRemoved(position);
    }

    /**
     * 设置是否暂停绑定Item
     *
     * @param bindSuspended
     *            是否暂停绑定
     */
    public void setBindSuspended(boolean bindSuspended) {
        // Only the flag changes and no refresh is triggered; views bound while binding was
        // suspended stay as they were until they are bound again.
        this.bindSuspended = bindSuspended;
    }

    /**
     * 获取当前的暂停绑定状态
     *
     * @return 暂停绑定状态
     */
    public boolean isBindSuspended() {
        return bindSuspended;
    }
}
