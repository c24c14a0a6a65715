package com.torsano.lib.core.c;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * RecyclerItem，兼容于RecyclerView类型的条目
 */
public abstract class RecyclerItem extends Item {

    /**
     * 用于生产一个RecyclerView视图持有者
     *
     * @param parent
     *            父容器
     * @return 视图持有者
     */
    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    /**
     * 用于将RecyclerView视图对象进行参数绑定
     *
     * @param holder
     *            视图持有者
     * @param position
     *            指定位置
     */
    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, int position);
}
