/*
 * Converts integer cart-operation codes 1 to 9 to enum constants and back, with unmatched codes
 * mapped to QUERY.
 */
package com.wellavia.datamodel.valuebean.type.cart;

/**
 * 用于标记购物车的操作的类型
 */
public enum CartActionType {
    ADD(1),
    MOD(2),
    DEL(3),
    QUERY(4),
    NUM(5),
    CLEAN(6),
    SUBMIT_ORDER(7),           // 购物车计算
    MODIFY_ACTIVYT_GIFT(8),   // 更改赠品信息
    MOVE2FAV(9);    //移入心愿单

    private final int value;

    CartActionType(int value){
        this.value = value;
    }

    /**
     * 从值获取购物车操作类型
     * 通过值可以快速得到其对应的购物车操作类型
     * @param value 操作值
     * @return 返回操作对象
     */
    public static CartActionType fromValue(int value){
        for(CartActionType suit : values()){
            if(suit.getValue() == value){
                return suit;
            }
        }
        // Fallback: fromValue(0) or fromValue(10) yields QUERY, which callers cannot tell apart
        // from a genuine code 4.
        return QUERY;
    }

    /**
     * 获取操作的内容值
     * @return 操作的内容值
     */
    public int getValue(){
        return value;
    }
}
