/*
 * Carries the request values for looking up the home-page GPS address, with the coordinates as
 * doubles.
 */
package com.calmebex.market.common.bean;

import java.io.Serializable;

/**
 * 获取首页gps地址参数
 */
public class ReqParamGetHomeGPSAddress implements Serializable{
    public double latitude;//经纬度
    public double longitude;
    public String addrMap;
    public String gdDistrictCode;

    /**
     * Arguments come longitude first and latitude second, the reverse of the field order. Both are
     * doubles, so passing them swapped compiles and silently swaps the coordinates.
     */
    public ReqParamGetHomeGPSAddress(double longitude, double latitude, String addrMap, String gdDistrictCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrMap = addrMap;
        this.gdDistrictCode = gdDistrictCode;
    }
}
