package com.torsano.lib.core.c;

import android.view.View;
import android.view.ViewGroup;

/**
 * ViewItem，兼容于ListView/GridView类型的条目
 */
public abstract class ViewItem extends Item {

    /**
     * 指定位置上视图对象
     *
     * @param position
     *            布局视图的位置
     * @param convertView
     *            布局视图
     * @param parent
     *            父容器
     * @return 该位置的视图
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
