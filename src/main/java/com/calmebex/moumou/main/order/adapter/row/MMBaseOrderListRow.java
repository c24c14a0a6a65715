/*
 * Base for the order-list rows: it holds the Context used to inflate layouts and the RowData each
 * row binds, and reports the row's view type from that data. Type maps between numeric row kinds
 * and named constants.
 */
package com.calmebex.moumou.main.order.adapter.row;

import android.content.Context;

import com.torsano.lib.core.c.ViewItem;
import com.calmebex.moumou.main.order.adapter.data.RowData;

public abstract class MMBaseOrderListRow extends ViewItem {

    protected RowData item;
    protected Context mContext;

    public MMBaseOrderListRow(Context context, RowData item) {
        mContext = context;
        this.item = item;
    }

    public RowData getItem() {
        return item;
    }

    @Override
    public int getItemType() {
        return item.getType();
    }

    public static enum Type {
        UNKNOWN(0),
        ORDER_HEAD(1),
        ORDER_CONTENT(2),
        PACKAGE_HEAD(3),
        PACKAGE_CONTENT(4),
        HEAD_HINT(5);

        private int value;

        private Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear scan over the constants; any number without a match, e.g. 9, yields UNKNOWN
         * rather than null.
         */
        public static Type fromValue(int value) {
            for (Type t : values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            return UNKNOWN;
        }
    }

}
