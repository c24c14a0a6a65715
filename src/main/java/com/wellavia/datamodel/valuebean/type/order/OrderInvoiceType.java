/*
 * Converts between integer codes and invoice kinds, with each constant holding its fixed code.
 */
package com.wellavia.datamodel.valuebean.type.order;

public enum OrderInvoiceType {
    NONE(0),
    PERSONAL(1),
    COMPANY(2);

    private final int value;

    OrderInvoiceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static OrderInvoiceType fromValue(int value) {
        for (OrderInvoiceType type :
                OrderInvoiceType.values()) {
            if (type.getValue() == value)
                return type;
        }
        // Any code other than 0, 1 or 2 returns NONE, so the lookup never yields null.
        return NONE;
    }
}
