/*
 * Provides the shared base for package detail rows: it keeps the Context each row inflates its
 * layout with and defines the Type enum. Rows return a Type value from getItemType, and the
 * adapter reports the number of constants as its type count, 9, so the values 0 to 8 stay
 * contiguous and each one falls below that count.
 */
package com.calmebex.market.order.adapter.packagedetail.row;

import android.content.Context;

import com.torsano.lib.core.c.ViewItem;

/**
 * Package detail basic row class
 */
public abstract class BasePackageDetailRow extends ViewItem {
    protected Context mContext;

    /**
     * Constructor
     *
     * @param context context
     */
    protected BasePackageDetailRow(Context context) {
        this.mContext = context;
    }

    /**
     * Row types
     */
    public static enum Type {
        UNKNOWN(0),
        NORMAL_OR_SPECIFICATION(1),
        COMBINED_COMMODITY(2),
        DISCOUNT_PACKAGES(3),
        ARBITRARY_COLLOCATION_FOR_MALL(4),
        ARBITRARY_COLLOCATION_FOR_SELF_SUPPORT(5),
        SPECIAL_SALE(6),
        GIFT(7),
        Line(8);

        private int value;

        private Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Scans all constants linearly; any value without a matching constant, such as 9 or -1,
         * maps to UNKNOWN rather than null.
         */
        public static Type fromValue(int value) {
            for (Type type : Type.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }
}
