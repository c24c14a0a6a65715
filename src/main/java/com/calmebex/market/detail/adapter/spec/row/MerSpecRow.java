/*
 * Base row that pairs a Context with a SpecItem. getItemType returns the item's Type value, so
 * each row kind maps to its own adapter view type. Type.fromValue maps an int back to a constant
 * and returns UNKNOWN for any value not in 0 to 3; for example, 7 gives UNKNOWN.
 */
package com.calmebex.market.detail.adapter.spec.row;

import android.content.Context;

import com.torsano.lib.core.c.ViewItem;
import com.calmebex.market.detail.adapter.spec.model.SpecItem;

public abstract class MerSpecRow extends ViewItem {
    public enum Type {
        UNKNOWN(0),
        HEAD(1),

        SPECFICAT(2),

        CONTRACT(3);

        private final int value;

        private Type(int value) {
            this.value = value;
        }

        public static Type fromValue(int value) {
            for (Type type : Type.values()) {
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

    protected Context mContext;
    protected SpecItem specItem;

    protected MerSpecRow(Context context, SpecItem specItem) {
        this.specItem = specItem;
        this.mContext = context;
    }

    public SpecItem getSpecItem() {
        return specItem;
    }

    @Override
    public int getItemType() {
        return specItem.getType();
    }
}
