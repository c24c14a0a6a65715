/*
 * Common base for the order-detail rows. It holds the Context each row inflates with and the
 * view-type constants, numbered 1 to 6 in this order, that getViewType returns and that
 * OrderDetailAdapter2 compares to place the arrival-time row.
 */
package com.rt.market.fresh.order.adapter.detail2;

import android.content.Context;

import lib.core.recycler.RecyclerItem;

public abstract class BaseItemAdapter extends RecyclerItem {

    protected static final int TYPE_HEADER = 1;                        //header
    public static final int TYPE_GOODS = TYPE_HEADER + 1;             //商品
    public static final int TYPE_OPERATION = TYPE_GOODS + 1;
    protected static final int TYPE_ARR_TIME = TYPE_OPERATION + 1;    //送达时间
    protected static final int TYPE_EXTRA_A = TYPE_ARR_TIME + 1;
    protected static final int TYPE_EXTRA_B = TYPE_EXTRA_A + 1;

    protected Context mContext;

    public BaseItemAdapter(Context mContext) {
        this.mContext = mContext;
    }


}
