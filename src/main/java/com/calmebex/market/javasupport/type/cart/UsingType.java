/*
 * Maps the 0 or 1 usage flag to constants.
 */
package com.calmebex.market.javasupport.type.cart;

public enum UsingType {

    NOT_USE(0),
    USE(1);

    private final int value;

    private UsingType(int value) {
        this.value = value;
    }

    /**
     * Any code other than 1, for example -1, resolves to NOT_USE.
     */
    public static UsingType fromValue(int value) {
        for (UsingType mt : values()) {
            if (mt.getValue() == value) {
                return mt;
            }
        }
        return NOT_USE;
    }

    public int getValue() {
        return value;
    }
}
