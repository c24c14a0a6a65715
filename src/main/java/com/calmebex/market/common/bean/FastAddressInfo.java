package com.calmebex.market.common.bean;

import java.io.Serializable;

/**
 * 快速导购地址列表
 */
public class FastAddressInfo implements Serializable {
    /**
     * HomeAddressInfo.getFastAddressInfo fills this class but leaves mask_tel, locationAddr,
     * isNeedUpdate and city unset.
     */
    public String addr;//详细地址
    public String addrId;//地址id
    public String zip;//邮编
    public String areaCode;//地区码
    public String cellPhone;//手机号
    public String tel;//电话号
    public int is_default;//是否为默认地址
    public String addrMap;//地图所选地址
    public String area;//地区
    public String name;//姓名
    public String province;//省
    public String provinceCode;//省code
    public String town;//镇
    public String mask_telphone;//手机号打码
    public String mask_tel;
    public String latitude;//纬度
    public String longitude;//经度
    public String  locationAddr;//定位地址
    public int isNeedUpdate;//是否需要更新
    public String city;//城市名
}
