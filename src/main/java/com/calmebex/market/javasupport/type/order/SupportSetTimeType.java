/*
 * Maps the integer codes 0 to 2 to these three constants; fromValue returns NOT_SUPPORT for any
 * other code, for example 3 or -1.
 */
package com.calmebex.market.javasupport.type.order;

public enum SupportSetTimeType {
    NOT_SUPPORT(0), SUPPORT(1), NOT_SUPPORT_DUE_TO_ADDRESS(2);

    private final int value;

    SupportSetTimeType(int value) {
        this.value = value;
    }

    public static SupportSetTimeType fromValue(int val) {
        for (SupportSetTimeType type : values())
            if (type.getValue() == val)
                return type;
        return NOT_SUPPORT;
    }

    public int getValue() {
        return value;
    }
}
