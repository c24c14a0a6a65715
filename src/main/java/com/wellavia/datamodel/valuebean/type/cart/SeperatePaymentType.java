/*
 * Converts the 0/1 separate-payment flag to NO or YES and back, treating any other value as NO.
 */
package com.wellavia.datamodel.valuebean.type.cart;

/**
 * 判断订单的购物车是否需要分开支付
 */
public enum SeperatePaymentType {
    NO(0), //不需要分开支付

    YES(1);//需要分开支付

    private final int value;

    SeperatePaymentType(int value){
        this.value = value;
    }

    /**
     * 是否需要分开支付的状态值 转换成对应的枚举常量
     * @param value 分开支付的来源状态值
     * @return 支付的枚举常量
     */
    public static SeperatePaymentType fromValue(int value){
        for(SeperatePaymentType suit : values()){
            if(suit.getValue() == value){
                return suit;
            }
        }
        // Any code besides 0 and 1, such as 2 or -1, lands here and reads as NO.
        return NO;
    }

    /*
    * 返回购物车是否需要分开支付的状态值
    * */
    public int getValue(){
        return value;
    }
}
