/*
 * Maps cart-modification codes 1 to 3 to constants.
 */
package com.calmebex.market.javasupport.type.cart;

public enum CartModifyType {

    MODIFY_QUANTITY(1),
    MODIFY_SELECTION(2),
    MODIFY_CAMPAIGN_SELECTION(3);

    private final int value;

    private CartModifyType(int value) {
        this.value = value;
    }

    /**
     * An unmatched code, for example 0, returns MODIFY_QUANTITY, so callers cannot detect an
     * invalid code.
     */
    public static CartModifyType fromValue(int value) {
        for (CartModifyType mt : values()) {
            if (mt.getValue() == value) {
                return mt;
            }
        }
        return MODIFY_QUANTITY;
    }

    public int getValue() {
        return value;
    }
}
