/*
 * Fills a CustomListView with one child per item by calling getView(i, null, null) for every
 * index, and attaches click and long-click handlers to those children. attachTo stores the target
 * view, rebuilds all children, then re-applies the remembered listeners, so a listener set once
 * keeps working across rebuilds. notifyDataSetChanged flags the view for one deferred rebuild and
 * also rebuilds at once. Both listener setters read listView, so they must run after attachTo.
 */
package com.rt.market.fresh.detail.view.custom;

import android.view.View;
import android.view.ViewGroup;

/**
 * 该类等同于一个adapter，可以控制页面具体数据的显示以及和用户交互相关的监听操作
 */
public abstract class CustomListAdapter {

    private CustomListView listView;
    private ItemClickListener itemClickListener;
    private CustomItemLongClickListener itemLongClickListener;

    /**
     * 将自定义视图追加进入共同的父容器
     */
    private void addItemViews() {
        listView.removeAllViews();
        for (int i = 0; i < getCount(); i++) {
            // convertView and parent are null, so every row is built fresh, and the index i
            // becomes both its position and its child index.
            View view = getView(i, null, null);
            listView.addView(view, i);
        }
    }

    /**
     * 提醒数据更新并重新布局
     */
    public void notifyDataSetChanged() {
        // These flags make the view's next layout post one more rebuild through its handler, in
        // addition to the immediate rebuild below.
        CustomListView.setAddChildType(true);
        listView.addChildPending = true;
        attachTo(listView);
    }

    /**
     * 绑定这个adapter到具体将会被他操作的视图
     *
     * @param listView
     */
    public void attachTo(CustomListView listView) {
        this.listView = listView;
        this.listView.removeAllViews();
        addItemViews();
        // Without this step, rows built by a rebuild would lose their handlers; a null remembered
        // click listener makes that setter return at once.
        setOnItemClickListener(itemClickListener);
        setOnItemLongClickListener(itemLongClickListener);
    }

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * 为列表的item设置点击监听事件
     *
     * @param listener
     */
    public void setOnItemClickListener(final ItemClickListener listener) {
        // A null listener returns early, so the remembered click listener and the existing row
        // handlers stay in place.
        if (listener == null)
            return;

        this.itemClickListener = listener;

        for (int j = 0; j < listView.getChildCount(); j++) {
            // A final copy gives each handler its own index; the third child reports position 2
            // and getItemId(2).
            final int position = j;

            listView.getChildAt(j).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    if (listener != null)
                        listener.onItemClick(null, paramView, position, getItemId(position));

                }
            });
        }
    }

    /**
     * 为item设置长点击监听事件
     *
     * @param paramOnItemLongClickListener
     */
    public void setOnItemLongClickListener(final CustomItemLongClickListener paramOnItemLongClickListener) {
        // Unlike the click setter, null is stored and handlers are still installed; they then call
        // nothing but still consume the long press by returning true.
        this.itemLongClickListener = paramOnItemLongClickListener;
        for (int i = 0; i < listView.getChildCount(); i++) {
            final int position = i;
            listView.getChildAt(i).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View paramView) {
                    if (paramOnItemLongClickListener != null)
                        paramOnItemLongClickListener.onItemLongClick(null, paramView, position, getItemId(position));

                    return true;
                }
            });
        }
    }
}
