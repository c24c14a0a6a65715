/*
 * Maps integer codes to order list types; fromValue returns ALL for any unmatched code, and since
 * no constant carries 5, fromValue(5) yields ALL just as 0 does.
 */
package com.calmebex.market.javasupport.type.order;

public enum OrderType {
    ALL(0),
    WAIT_FOR_PAY(1),
    WAIT_FOR_SEND(2),
    WAIT_FOR_TAKE(3),
    COMPLETED(4),
    RETURNED(6);

    private final int value;

    private OrderType(int value) {
        this.value = value;
    }

    public static OrderType fromValue(int val) {
        for (OrderType type : values())
            if (type.getValue() == val)
                return type;
        return ALL;
    }

    public int getValue() {
        return value;
    }
}
