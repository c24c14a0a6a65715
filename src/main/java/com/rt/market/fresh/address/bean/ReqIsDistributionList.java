/*
 * A request that wraps a list of GpsListReqInfo positions as gpsListReq.
 */
package com.rt.market.fresh.address.bean;

import java.util.List;

public class ReqIsDistributionList {
    public List<GpsListReqInfo> gpsListReq;
}
