/*
 * Maps integer codes to order actions; fromValue scans every constant and returns UNKNOWN for any
 * code without a match, such as 7.
 */
package com.calmebex.market.javasupport.type.order;

public enum OrderAction {
    UNKNOWN(0),
    CREATE(1), CANCEL(2), MODIFY(3);

    private final int value;

    OrderAction(int value) {
        this.value = value;
    }

    public static OrderAction fromValue(int val) {
        for (OrderAction type : values())
            if (type.getValue() == val)
                return type;
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
