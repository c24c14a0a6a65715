/*
 * Converts between integer codes and time-setting support states, which are looked up by scanning
 * values().
 */
package com.wellavia.datamodel.valuebean.type.order;

public enum SupportSetTimeType {
    NOT_SUPPORT(0),
    SUPPORT(1),
    NOT_SUPPORT_DUE_TO_ADDRESS(2);
    private final int value;

    SupportSetTimeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SupportSetTimeType fromValue(int value) {
        for (SupportSetTimeType type :
                SupportSetTimeType.values()) {
            if (type.getValue() == value)
                return type;
        }
        // Unmatched codes, such as 3, return NOT_SUPPORT, the same result as code 0, so callers
        // cannot tell the two apart.
        return NOT_SUPPORT;
    }
}
