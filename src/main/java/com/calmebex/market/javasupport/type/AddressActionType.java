/*
 * Maps integer address-action codes to constants.
 */
package com.calmebex.market.javasupport.type;

public enum AddressActionType {

    UNKNOWN(0),
    ADD(1),
    MODIFY(2),
    DELETE(3);

    private final int value;

    private AddressActionType(int value) {
        this.value = value;
    }

    /**
     * Scans values() in order; an unmatched code such as 7 returns UNKNOWN instead of throwing.
     */
    public static AddressActionType fromValue(int value) {
        for (AddressActionType at : values()) {
            if (at.getValue() == value) {
                return at;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
