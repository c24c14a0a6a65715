/*
 * Cart operations, each with a fixed int code from 1 to 9, plus a lookup from a code to its
 * constant.
 */
package com.calmebex.market.shopcart.bean;

public enum CartActionType {
    /**购物车 多种操作类型*/
    //添加 (1),修改 (2),删除 (3),查询 (4),数量 (5),清空 (6),提交订单 (7)
    ADD(1), MOD(2), DEL(3), QUERY(4), NUM(5), CLEAN(6), SUBMIT_ORDER(7),
    MODIFY_ACTIVYT_GIFT(8),MOVE2FAV(9); //若增加用途请注释 以方便查询

    private final int value;

    CartActionType(int i) {
        this.value = i;
    }

    /**
     * Scans values() in order; any unknown code, such as 0 or 10, returns QUERY instead of
     * failing.
     */
    public static CartActionType from(int value) {
        CartActionType[] values = CartActionType.values();
        for (CartActionType type : values) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return QUERY;
    }

    public int getValue() {
        return value;
    }
}
