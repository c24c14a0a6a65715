/*
 * A request made of an action code, string coordinates, addrMap and adCode.
 */
package com.rt.market.fresh.address.bean;

public class ReqGPSAddressInfo {
    public int action;
    public String longitude;
    public String latitude;
    public String addrMap;
    public String adCode;
}
