/*
 * Common base for the address book rows, holding the context, the selected address id and whether
 * check marks are shown; the adapter updates the selection on every row through setSelectedAddrId.
 */
package com.calmebex.market.order.adapter.addressbook.row;

import android.content.Context;

import com.torsano.lib.core.c.RecyclerItem;

public abstract class BaseAddressBookRow extends RecyclerItem {
    protected Context mContext;
    protected String selectedAddrId;
    protected boolean showCheck;

    public BaseAddressBookRow(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * 修改选中地址
     */
    public void setSelectedAddrId(String addrId) {
        // Only stores the id; subclasses compare against it when they next bind.
        this.selectedAddrId = addrId;
    }

    /**
     * Codes returned by getItemType. fromValue maps an unrecognised code to UNKNOWN instead of
     * failing.
     */
    public enum Type {
        UNKNOWN(0),
        HEADER(1),
        CONTENT(2);

        Type(int value) {
            this.value = value;
        }

        private final int value;

        public static Type fromValue(int value) {
            // Example: fromValue(2) returns CONTENT, matching what AddressContentRow reports from
            // getItemType.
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
}
