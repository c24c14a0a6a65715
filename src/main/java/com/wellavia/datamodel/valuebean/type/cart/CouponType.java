package com.wellavia.datamodel.valuebean.type.cart;

/**
 * 优惠券类型
 */
public enum CouponType {
    /**
     * These strings are matched exactly and case sensitively by fromValue.
     */
    VOUCHER("voucher"),//请求参数 优惠券 为 voucher
    POINT("point"),//请求参数 绿点为 point
    BONUS("bonus");//请求参数 福利为 bonus

    private final String value;

    CouponType(String value){
        this.value = value;
    }

    /**
     * 从值获取优惠券类型
     * @param value 优惠券来源值
     * @return 对应的优惠券类型，没有匹配时为null
     */
    public static CouponType fromValue(String value){
        // Calling equals on the constant's string means a null argument just fails to match rather
        // than throwing.
        for(CouponType suit : values()){
            if(suit.getValue().equals(value)){
                return suit;
            }
        }
        // Unlike the integer enums, there is no fallback constant, so callers must handle null.
        return null;
    }

    /**
     * 获取优惠类型对应的值
     * @return 对应的优惠类型字符串值
     */
    public String getValue(){
        return value;
    }
}
