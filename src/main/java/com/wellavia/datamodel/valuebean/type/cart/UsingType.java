/*
 * Maps the 0/1 use flag to NOT_USE or USE and back, defaulting unmatched values to NOT_USE.
 */
package com.wellavia.datamodel.valuebean.type.cart;

public enum UsingType {
    NOT_USE(0), //不使用
    USE(1); //使用

    private final int value;

    UsingType(int value){
        this.value = value;
    }

    /**
     * 从值获取使用类型
     * @param value 使用值
     * @return 使用类型
     */
    public static UsingType fromValue(int value){
        for(UsingType suit : values()){
            if(suit.getValue() == value){
                return suit;
            }
        }
        // Fallback for codes other than 0 and 1, so fromValue(2) returns NOT_USE.
        return NOT_USE;
    }

    /**
     * 转换使用类型对应的整型值
     * @return 使用类型对应的整型值
     */
    public int getValue(){
        return value;
    }
}
