/*
 * Home-page address entry that also serves as a city list item of type 2. It can report whether
 * both coordinates are present and can be converted into a FastAddressInfo.
 */
package com.calmebex.market.common.bean;

import com.calmebex.market.utils.Utils;

import java.io.Serializable;

/**
 * 首页地址model类
 */
public class HomeAddressInfo extends CityInfoItem implements Serializable {
    public String addr;//详细地址
    public String addrId;//地址id
    public String zip;//邮编
    public String areaCode;//地区码
    public String cellPhone;//手机号
    public String tel;//电话号
    public int is_default;//是否为默认地址
    /**
     * Local selection state; getFastAddressInfo does not carry it over.
     */
    public boolean isChecked=false;//是否被选中
    public String addrMap;//地图所选地址
    public String area;//地区
    public String name;//姓名
    public String province;//省
    public String town;//镇
    public String mask_telphone;//手机号打码
    public String latitude;//纬度
    public String longitude;//经度
    public String locationAddr;//定位地址
    public String city;//城市

    /**设置基类字段itemType**/
    public HomeAddressInfo(){
        this.itemType=2;
    }

    /**
     * 判断是否带有经纬度
     */
    public boolean hasLatAndLon() {
        // Both coordinates must be non-empty by Utils.isEmpty; for example, a latitude with no
        // longitude gives false.
        if (Utils.isEmpty(latitude) || Utils.isEmpty(longitude)) {
            return false;
        }
        return true;
    }

    /**
     * 转换FastAddressInfo数据
     */
    public FastAddressInfo getFastAddressInfo(HomeAddressInfo info) {
        // Converts the argument rather than this object; a null argument returns null.
        if (info == null)
            return null;
        // locationAddr, city and isChecked are not copied, and the target's provinceCode,
        // mask_tel, isNeedUpdate and city keep their defaults.
        FastAddressInfo addressInfo = new FastAddressInfo();
        addressInfo.longitude = info.longitude;
        addressInfo.latitude = info.latitude;
        addressInfo.addrId = info.addrId;
        addressInfo.addr = info.addr;
        addressInfo.zip = info.zip;
        addressInfo.areaCode = info.areaCode;
        addressInfo.tel = info.tel;
        addressInfo.cellPhone = info.cellPhone;
        addressInfo.is_default = info.is_default;
        addressInfo.addrMap = info.addrMap;
        addressInfo.area = info.area;
        addressInfo.name = info.name;
        addressInfo.province = info.province;
        addressInfo.town = info.town;
        addressInfo.mask_telphone = info.mask_telphone;
        return addressInfo;
    }
}
