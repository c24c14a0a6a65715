/*
 * Maps integer codes 0 to 3 to constants, keeping each name as it stands.
 */
package com.calmebex.market.javasupport.type.main;

public enum DSType {

    SHOPMART(0),
    CALMEBEX_1(1),
    CALMEBEX_2(2),
    TRANSFER(3);

    private final int value;

    DSType(int value) {
        this.value = value;
    }

    /**
     * An unmatched code such as 4 yields SHOPMART, the same constant as code 0.
     */
    public static DSType fromValue(int value) {
        for (DSType dt : values()) {
            if (dt.getValue() == value) {
                return dt;
            }
        }
        return SHOPMART;
    }

    public int getValue() {
        return value;
    }
}
