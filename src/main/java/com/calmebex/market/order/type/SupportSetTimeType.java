/*
 * Maps the integer codes 0, 1 and 2 to whether setting a time is supported, and why not.
 */
package com.calmebex.market.order.type;

public enum SupportSetTimeType {
    NOT_SUPPORT(0),
    SUPPORT(1),
    NOT_SUPPORT_DUE_TO_ADDRESS(2);


    private final int value;

    SupportSetTimeType(int value) {
        this.value = value;
    }

    public static SupportSetTimeType fromValue(int value) {
        for (SupportSetTimeType timeType : SupportSetTimeType.values()) {
            if (timeType.getValue() == value) return timeType;
        }

        // Any code outside 0–2, such as 5, falls back to NOT_SUPPORT.
        return SupportSetTimeType.NOT_SUPPORT;
    }

    public int getValue() {
        return value;
    }
}
