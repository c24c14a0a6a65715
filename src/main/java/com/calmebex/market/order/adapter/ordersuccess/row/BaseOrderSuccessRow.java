/*
 * Gives every row of the order-success list its context and names the row kinds; each row subclass
 * reports one Type value from getItemType.
 */
package com.calmebex.market.order.adapter.ordersuccess.row;

import android.content.Context;

import com.torsano.lib.core.c.ViewItem;

public abstract class BaseOrderSuccessRow extends ViewItem {
    protected Context mContext;

    public BaseOrderSuccessRow(Context context) {
        mContext = context;
    }

    public enum Type {
        UNKNOWN(0),
        SUCCESS_INFO(1),
        REC_TITLE(2),
        REC_SUBTITLE(3),
        REC_INFO(4),
        REC_FOOTER(5);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        /**
         * Linear search over the constants; a value that matches none gives UNKNOWN rather than
         * null.
         */
        public static Type fromValue(int value) {
            for (Type type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        public int getValue() {
            return value;
        }
    }
}
