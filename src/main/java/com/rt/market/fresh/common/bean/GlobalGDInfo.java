package com.rt.market.fresh.common.bean;

/**
 * The place found by the location service; -1 coordinates mean none.
 */
public class GlobalGDInfo {
    public double gdLatitude = -1;
    public double gdLongitude = -1;
    public String gdAddrMap;
    public String gdAdCode;
}
