/*
 * Base for the refund form rows. It holds the Context used to inflate layouts and the four
 * view-type ids, 0 to 3, that subclasses return from getViewType.
 */
package com.rt.market.fresh.order.adapter.refund.item;

import android.content.Context;

import lib.core.recycler.RecyclerItem;

public abstract class RefundItemAdapter extends RecyclerItem {
    protected static final int TYPE_NUM = 0;
    protected static final int TYPE_REASON = 1;
    protected static final int TYPE_REASON_INFO = 2;
    protected static final int TYPE_GOODS = 3;

    protected Context mContext;

    public RefundItemAdapter(Context context) {
        this.mContext = context;
    }

}
