/*
 * Maps integer codes to invoice types; fromValue checks each constant in turn and falls back to
 * NONE for an unmatched code such as 5.
 */
package com.calmebex.market.javasupport.type.order;

public enum OrderInvoiceType {

    NONE(0), PERSONAL(1), COMPANY(2);

    private final int value;

    OrderInvoiceType(int value) {
        this.value = value;
    }

    public static OrderInvoiceType fromValue(int val) {
        for (OrderInvoiceType type : values())
            if (type.getValue() == val)
                return type;
        return NONE;
    }

    public int getValue() {
        return value;
    }
}
