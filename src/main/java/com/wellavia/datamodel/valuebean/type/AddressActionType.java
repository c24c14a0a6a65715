package com.wellavia.datamodel.valuebean.type;

/**
 * 地址的动作类型
 */
public enum AddressActionType {
    /**
     * The numeric codes map values to actions through fromValue, so each code must stay unique.
     */
    UNKNOWN(0), //未知的地址动作类型
    ADD(1), //添加地址
    MODIFY(2), //修改地址
    DELETE(3);//删除地址

    private final int value;

    AddressActionType(int value){
        this.value = value;
    }

    /**
     * 从值获取地址操作类型
     * 通过值可以快速得到其对应的地址操作类型
     * @param value 地址操作值
     * @return 返回操作对象
     */
    public static AddressActionType fromValue(int value){
        // Linear scan over all constants, returning the first whose code equals the given value.
        for(AddressActionType suit : values()){
            if(suit.getValue() == value){
                return suit;
            }
        }
        // Any value that matches no action, such as 7, maps to UNKNOWN rather than null.
        return UNKNOWN;
    }

    /**
     * 获取操作的内容值
     * @return 操作的内容值
     */
    public int getValue(){
        return value;
    }
}
