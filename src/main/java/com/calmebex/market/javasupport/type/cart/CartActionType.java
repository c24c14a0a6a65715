/*
 * Maps cart-operation codes 1 to 9 to constants; there is no unknown member.
 */
package com.calmebex.market.javasupport.type.cart;

public enum CartActionType {

    ADD(1),
    MOD(2),
    DEL(3),
    QUERY(4),
    NUM(5),
    CLEAN(6),
    SUBMIT_ORDER(7),
    MODIFY_ACTIVYT_GIFT(8),
    MOVE2FAV(9);

    private final int value;

    private CartActionType(int value) {
        this.value = value;
    }

    /**
     * An unmatched code such as 0 or 10 falls back to QUERY, so a bad code is read as a cart query
     * rather than rejected.
     */
    public static CartActionType fromValue(int value) {
        for (CartActionType at : values()) {
            if (at.getValue() == value) {
                return at;
            }
        }
        return QUERY;
    }

    /**
     * 操作类型，1：添加，2：修改（数量等），3：删除（暂未开放），4：购物车查询
     * 5：数量查询，6：清空（暂未开放），7：结算余额购
     * 8: 修改活动赠品
     * 9：移入收藏
     */
    public int getValue() {
        return value;
    }

}
