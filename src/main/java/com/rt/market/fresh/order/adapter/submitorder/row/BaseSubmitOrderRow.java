/*
 * Common base for the confirmation rows: it holds the Context that rows use to inflate layouts and
 * to read resources. Its Type values are the view-type ids that rows return from getViewType.
 */
package com.rt.market.fresh.order.adapter.submitorder.row;

import android.content.Context;

import lib.core.adapter.AdapterRow;

/**
 * 确认订单 RowAdapter BaseRow
 */
public abstract class BaseSubmitOrderRow extends AdapterRow {

    /**
     * The values must stay contiguous from 0, because the adapter reports values().length as its
     * type count.
     */
    public enum Type {

        CONSIGNEE(0),
        TIME(1),
        COMMODITY(2),
        TOTAL(3),
        COUPON(4),
        PAY_TYPE(5),
        LINE(6);

        private final int mValue;

        Type(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    protected Context mContext;

    public BaseSubmitOrderRow(Context context) {
        this.mContext = context;
    }

}
