/*
 * Maps the 0 or 1 separate-payment flag to constants.
 */
package com.calmebex.market.javasupport.type.cart;

public enum SeperatePaymentType {

    NO(0),
    YES(1);

    private final int value;

    private SeperatePaymentType(int value) {
        this.value = value;
    }

    /**
     * Any code other than 1, for example 2, falls back to NO.
     */
    public static SeperatePaymentType fromValue(int value) {
        for (SeperatePaymentType mt : values()) {
            if (mt.getValue() == value) {
                return mt;
            }
        }
        return NO;
    }

    public int getValue() {
        return value;
    }
}
