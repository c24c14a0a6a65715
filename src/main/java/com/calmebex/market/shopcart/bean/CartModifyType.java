/*
 * Kinds of cart modification, with int codes 1 to 4 and a lookup from a code to its constant.
 */
package com.calmebex.market.shopcart.bean;

public enum CartModifyType {
    /**购物车 修改类型*/
    MODIFY_QUANTITY(1), MODIFY_SELECTION(2), MODIFY_CAMPAIGN_SELECTION(3), MODIFY_EXTENDED(4);

    private final int value;

    CartModifyType(int i) {
        this.value = i;
    }

    /**
     * Any unmatched code, such as 0 or 5, returns MODIFY_QUANTITY.
     */
    public static CartModifyType from(int value) {
        CartModifyType[] values = CartModifyType.values();
        for (CartModifyType type : values) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return MODIFY_QUANTITY;
    }

    public int getValue() {
        return value;
    }
}
