/*
 * One position sent in ReqIsDistributionList's gpsListReq, with its coordinates kept as strings.
 */
package com.rt.market.fresh.address.bean;

public class GpsListReqInfo {
    public String latitude;
    public String longitude;
    public String gdDistrictCode;
    public String addrMap;
    public String title;
}
