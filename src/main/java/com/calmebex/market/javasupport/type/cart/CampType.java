/*
 * Maps campaign codes to constants, with UNKNOWN at -1 so that the real codes start at 0.
 */
package com.calmebex.market.javasupport.type.cart;

public enum CampType {

    UNKNOWN(-1),
    MAN_MONEY_JIAN(0),
    MAN_MONEY_ZENG(1),
    XIAN_SHI_HUO_DONG(2),
    MAN_QTY_ZENG(3),
    MAN_QTY_JIAN(4),
    MAN_MONEY_DISCOUNT(5),
    MAN_QTY_DISCOUNT(6);
    private final int value;

    private CampType(int value) {
        this.value = value;
    }

    /**
     * Both fromValue(-1) and any unmatched code, for example 7, yield UNKNOWN, so the two cases
     * cannot be told apart afterwards.
     */
    public static CampType fromValue(int value) {
        for (CampType ct : values()) {
            if (ct.getValue() == value) {
                return ct;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return this.value;
    }

}
