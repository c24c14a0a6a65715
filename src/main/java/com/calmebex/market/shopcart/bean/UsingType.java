/*
 * Maps the ints 0 and 1 to a two-state enum and back.
 */
package com.calmebex.market.shopcart.bean;

public enum  UsingType {
    NOT_USE(0), USE(1);

    private final int value;

    UsingType(int value) {
        this.value = value;
    }

    public static UsingType from(int value) {
        for (UsingType type : UsingType.values()) {
            if (value == type.getValue()) {
                return type;
            }
        }
        // Any unmatched value, such as 7 or -1, falls back to NOT_USE.
        return NOT_USE;
    }

    public int getValue() {
        return value;
    }
}
