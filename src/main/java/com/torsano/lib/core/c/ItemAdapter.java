package com.torsano.lib.core.c;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * ItemAdapter，适配ListView和GridView的具象适配器
 */
public abstract class ItemAdapter extends BaseAdapter {

    /**
     * 逻辑上下文对象
     */
    protected Context mContext;
    /**
     * 条目列表
     */
    protected ItemList items;

    /**
     * 构造函数
     *
     * @param context
     *            the context of pages
     */
    public ItemAdapter(Context context) {
        this.mContext = context;
        this.items = ItemList.create();
    }

    /*
     * (non Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return items.getCount();
    }

    /*
     * (non Javadoc)
     *
     * @see android.widget.Adapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        return getItemTypeCount();
    }

    /*
     *
     * (non Javadoc)
     *
     * @see android.widget.Adapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        // The cast assumes every stored Item is a ViewItem. Any other Item subclass here throws
        // ClassCastException.
        ViewItem item = (ViewItem) items.getItem(position);
        // -1 covers out-of-range positions, for which ItemList.getItem returns null. Real item
        // types must be in the range 0 to getItemTypeCount()-1 for the base adapter.
        return item == null ? -1 : item.getItemType();
    }

    /*
     * (non Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return items.getItem(position);
    }

    /*
     * (non Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable after inserts or removals.
        return position;
    }

    /*
     * (non Javadoc)
     *
     * @see
     * android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItem item = (ViewItem) items.getItem(position);
        // Returning null for a missing item would fail inside ListView, so callers must keep
        // positions within getCount().
        return item == null ? null : item.getView(position, convertView, parent);
    }

    /**
     * 增加条目，位置为-1时追加至尾部
     *
     * @param group
     *            条目组
     * @param position
     *            增加位置
     * @param item
     *            条目
     * @return 插入位置
     */
    protected int addItem(String group, int position, ViewItem item) {
        // -1 is the only sentinel. Any other value goes to insertItem, where a value outside
        // 0..size throws IndexOutOfBoundsException.
        return position == -1 ? items.appendItem(group, item)
                : items.insertItem(group, position, item);
    }

    /**
     * 增加条目
     *
     * @param group
     *            条目组
     * @param item
     *            条目
     * @return 所在条目位置
     */
    protected int addItem(String group, ViewItem item) {
        // The returned position is -1 when item is null, because nothing is appended in that case.
        return items.appendItem(group, item);
    }

    /**
     * 删除指定条目组的项
     *
     * @param group
     *            条目组
     * @return 第一个删除数据的对应位置
     */
    protected int removeGroup(String group) {
        // Returns -1 when the group is null or unknown. No notifyDataSetChanged is made here, so
        // the caller must notify the view.
        return items.removeGroup(group);
    }

    /**
     * 子类实现该方法，用于返回界面中有几种布局形式。
     *
     * @return 布局类型数量
     */
    protected abstract int getItemTypeCount();
}
