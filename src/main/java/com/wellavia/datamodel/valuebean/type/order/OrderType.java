/*
 * Converts between integer codes and order list filters; the codes do not follow declaration
 * order, since WAIT_FOR_TAKE holds 7 ahead of COMPLETED's 4.
 */
package com.wellavia.datamodel.valuebean.type.order;

public enum OrderType {
    ALL(1),
    WAIT_FOR_PAY(2),
    WAIT_FOR_SEND(3),
    WAIT_FOR_TAKE(7),
    COMPLETED(4),
    RETURNED(6);

    private final int value;

    OrderType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static OrderType fromValue(int value) {
        for (OrderType type :
                OrderType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        // Unmatched codes, including 0 and 5, fall back to ALL.
        return ALL;
    }
}
