/*
 * Result of switching the fast-shopping address: string coordinates, warehouse code and name,
 * delivery type, map address, address id, province name and code, area code and the AMap district
 * code. The single constructor sets all of these at once.
 */
package com.calmebex.market.common.bean;

/**
 * 快速导购地址切换返回数据
 */
public class FastAddressUpdateInfo {
    public String longitude;
    public String latitude;
    public String warehouseCode;
    public String warehouseName;
    public String deliveryType;//配送类型
    public String addrMap;
    public String addressId;
    public String provinceName;
    public String provinceCode;
    public String areaCode;//地址码
    public String gdDistrictCode;//高德地址码

    /**
     * There is no no-arg constructor, so all eleven values must be passed in this order; swapping
     * longitude and latitude, both strings, compiles without error.
     */
    public FastAddressUpdateInfo(String longitude, String latitude, String warehouseCode, String warehouseName, String deliveryType, String addrMap, String addressId, String provinceName, String provinceCode, String areaCode, String gdDistrictCode) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.warehouseCode = warehouseCode;
        this.warehouseName = warehouseName;
        this.deliveryType = deliveryType;
        this.addrMap = addrMap;
        this.addressId = addressId;
        this.provinceName = provinceName;
        this.provinceCode = provinceCode;
        this.areaCode = areaCode;
        this.gdDistrictCode = gdDistrictCode;
    }
}
