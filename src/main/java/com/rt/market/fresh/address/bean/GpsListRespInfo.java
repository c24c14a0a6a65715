/*
 * One entry of RespIsDistributionList's gpsListRes: the position fields plus warehouseCode and
 * deliveryType.
 */
package com.rt.market.fresh.address.bean;

public class GpsListRespInfo {
    public String latitude;
    public String longitude;
    public String gdDistrictCode;
    public String addrMap;
    public String title;
    public String warehouseCode;
    public String deliveryType;
}
