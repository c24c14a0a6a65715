/*
 * Maps integer point-type codes to enum constants and back, with UNKNOWN covering any code not
 * listed.
 */
package com.wellavia.datamodel.valuebean.type;

public enum PointType {
    UNKNOWN(0),
    YOUHUIQUAN(1),
    GOUWUJIN(2),
    DIYONGQUAN(3),
    SHANGJIAQUAN(4),
    SHANGCHENGPINGTAIQUAN(5),
    SHANGCHENGMIANYOUQUAN(6);


    private final int value;

    PointType(int value){
        this.value = value;
    }

    /**
     * 通过给定的对应数值来获取对应的类型,从而减少通过枚举名称过长所带来的操作不便
     * @param value 枚举数值
     * @return 枚举实例
     */
    public static PointType fromValue(int value){
        // Linear scan over all constants; for example, fromValue(3) returns DIYONGQUAN, while 7
        // matches none and falls through to UNKNOWN.
        for(PointType suit : values()){
            if(suit.getValue() == value){
                return suit;
            }
        }
        return UNKNOWN;
    }

    public int getValue(){
        return value;
    }
}
