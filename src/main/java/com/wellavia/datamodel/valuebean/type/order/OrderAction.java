/*
 * Converts between integer codes and order action kinds by a linear scan over values().
 */
package com.wellavia.datamodel.valuebean.type.order;

public enum OrderAction {
    UNKNOWN(0),
    CREATE(1),
    CANCEL(2),
    MODIFY(3);

    private final int value;

    OrderAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static OrderAction fromValue(int value) {
        for (OrderAction type : OrderAction.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        // Unmatched codes, such as 4, map to UNKNOWN rather than null.
        return UNKNOWN;
    }
}
