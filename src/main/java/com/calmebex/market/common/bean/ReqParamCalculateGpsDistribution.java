/*
 * Carries the request values for a GPS delivery calculation: coordinates as strings, an address
 * id, a map address, a district code and a flag for calls made on entering the app.
 */
package com.calmebex.market.common.bean;

import java.io.Serializable;

/**
 * 计算gps配送参数
 */
public class ReqParamCalculateGpsDistribution implements Serializable{
    public String longitude;
    public String latitude;
    public String addrId;
    public String addrMap;
    public String gdDistrictCode;
    /**
     * The only constructor always overwrites this field, so the true initializer never survives
     * construction.
     */
    public boolean isCalledAfter = true;//进入APP调用,不进行commit

    public ReqParamCalculateGpsDistribution(String longitude, String latitude, String addrId, String addrMap, String gdDistrictCode,boolean isCalledAfter) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.addrId = addrId;
        this.addrMap = addrMap;
        this.gdDistrictCode = gdDistrictCode;
        this.isCalledAfter = isCalledAfter;
    }

}
