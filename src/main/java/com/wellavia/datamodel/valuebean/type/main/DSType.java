/*
 * Maps integer codes to DSType constants and back, with each constant storing its own fixed code.
 */
package com.wellavia.datamodel.valuebean.type.main;

public enum DSType {
    SHOPMART(0),
    CALMEBEX_1(1),
    CALMEBEX_2(2),
    TRANSFER(3);
    private final int value;
    DSType(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }

    public static DSType fromValue(int value) {
        for (DSType itemType : DSType.values()) {
            if (itemType.getValue() == value) {
                return itemType;
            }
        }
        // Any unmatched code, such as 9 or -1, falls back to SHOPMART rather than null.
        return SHOPMART;
    }
}
