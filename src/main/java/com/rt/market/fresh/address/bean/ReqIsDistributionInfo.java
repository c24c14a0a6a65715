/*
 * A request with an addrId and that address's position and district code.
 */
package com.rt.market.fresh.address.bean;

public class ReqIsDistributionInfo {
    public String addrId;
    public String addrMap;
    public String latitude;
    public String longitude;
    public String gdDistrictCode;
}
