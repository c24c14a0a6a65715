package com.rt.market.fresh.common.bean;

/**
 * The delivery address the user chose; -1 coordinates mean none.
 */
public class GlobalAddressInfo {
    public String addressID;
    public String address;
    public String adCode;
    public double addrLatitude = -1;
    public double addrLongitude = -1;
}
