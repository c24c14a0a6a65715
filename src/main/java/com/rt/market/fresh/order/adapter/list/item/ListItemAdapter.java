/*
 * Base for the order list rows: it keeps the Context used for inflating and resources, and defines
 * the row view type ids and the refund list mode.
 */
package com.rt.market.fresh.order.adapter.list.item;

import android.content.Context;

import lib.core.recycler.RecyclerItem;

public abstract class ListItemAdapter extends RecyclerItem {
    public static final int TYPE_EMPTY = 0;//空view
    public static final int TYPE_STATUS = 1;//状态头部view
    public static final int TYPE_FOOTER = 3;//尾部view
    protected static final int TYPE_GOODS = 2;//商品body
    protected static final int MODE_REFUND = 4;//退单列表
    protected Context mContext;

    public ListItemAdapter(Context context) {
        mContext = context;
    }

}
