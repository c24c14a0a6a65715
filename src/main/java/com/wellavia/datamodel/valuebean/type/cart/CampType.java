package com.wellavia.datamodel.valuebean.type.cart;

/**
 * 促销类型，部分用于整单，部分用于单品
 */
public enum CampType {
    /**
     * Uses minus one so that zero can stay a real promotion code; fromValue falls back here.
     */
    UNKNOWN(-1),//未知
    MAN_MONEY_JIAN(0),//满额减 ，用于整单
    MAN_MONEY_ZENG(1),//满额赠，用于整单
    XIAN_SHI_HUO_DONG(2),//限时活动，用于单品
    MAN_QTY_ZENG(3),//满数量赠，用于整单
    MAN_QTY_JIAN(4),//满数量减，用于整单
    MAN_MONEY_DISCOUNT(5),//满额折扣，用于整单
    MAN_QTY_DISCOUNT(6);//满数量折扣，用于整单


    private final int value;

    CampType(int value){
        this.value = value;
    }

    /**
     * 从值获取优惠类型
     * 通过值可以快速得到其对应的优惠类型
     * @param value 优惠值
     * @return 返回优惠类型对象
     */
    public static CampType fromValue(int value){
        // Scans every constant in order and returns the first with a matching code.
        for(CampType suit : values()){
            if(suit.getValue() == value){
                return suit;
            }
        }
        // Any code outside minus one to six, for example 7, yields UNKNOWN.
        return UNKNOWN;
    }

    /**
     * 获取优惠的内容值
     * @return 优惠内容值
     */
    public int getValue(){
        return value;
    }
}
