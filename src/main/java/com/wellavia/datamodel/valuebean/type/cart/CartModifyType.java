package com.wellavia.datamodel.valuebean.type.cart;

/**
 *购物车修改类型
 */
public enum CartModifyType {
    /**
     * Codes one to three; this constant is also the fallback for any value that fits none of them.
     */
    MODIFY_QUANTITY(1), //修改数量
    MODIFY_SELECTION(2), //修改选择
    MODIFY_CAMPAIGN_SELECTION(3);//修改活动选择

    private final int value;

    CartModifyType(int value){
        this.value = value;
    }

    /**
     * 从值获取修改类型
     * 通过值可以快速得到其对应的修改类型
     * @param value 修改值
     * @return 返回修改类型对象
     */
    public static CartModifyType fromValue(int value){
        // Scans constants in order and returns the first one whose code matches.
        for(CartModifyType suit : values()){
            if(suit.getValue() == value){
                return suit;
            }
        }
        // Any unmatched value, such as zero, is treated as a quantity change.
        return MODIFY_QUANTITY;
    }

    /**
     * 获取修改的内容值
     * @return  修改内容值
     */
    public int getValue(){
        return value;
    }
}
