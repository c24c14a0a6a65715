/*
 * Maps integer order-status codes to enum constants. fromValue scans the constants in order and
 * returns ALL for any code with no match, such as 5.
 */
package com.calmebex.market.order.type;

public enum OrderType {
    ALL(0), WAIT_FOR_PAY(1), WAIT_FOR_SEND(2), WAIT_FOR_TAKE(3), COMPLETED(4), RETURNED(6), WAIT_FOR_WAIT_PAY_MONEY(7);

    private final int value;

    OrderType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static OrderType fromValue(int value) {
        for (OrderType type : values()) {
            if(type.getValue() == value) {
                return type;
            }
        }

        return ALL;
    }
}
