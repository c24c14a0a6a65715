/*
 * Two-state payment split flag mapped to the ints 0 and 1, with a lookup from int back to
 * constant.
 */
package com.calmebex.market.shopcart.bean;

public enum SeperatePaymentType {

    NO(0),
    YES(1);

    private final int value;

    SeperatePaymentType(int value) {
        this.value = value;
    }

    /**
     * Scans the constants in order and returns the first whose value matches. Any unmatched int
     * falls back to NO, so from(1) gives YES while from(2) and from(-1) give NO.
     */
    public static SeperatePaymentType from(int value) {
        SeperatePaymentType checked = NO;

        for (SeperatePaymentType seperatePaymentType : values()) {
            if (seperatePaymentType.getValue() == value) {
                checked = seperatePaymentType;
                break;
            }
        }

        return checked;
    }

    public int getValue() {
        return this.value;
    }
}
