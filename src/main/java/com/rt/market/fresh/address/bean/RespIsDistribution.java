/*
 * A Serializable response holding a GlobalShopInfo, a LocationInfo, an AddressInfo and an int
 * action code.
 */
package com.rt.market.fresh.address.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.bean.GlobalShopInfo;
import java.io.Serializable;

public class RespIsDistribution extends FMResponse<RespIsDistribution> implements Serializable {
    public GlobalShopInfo shopInfo;
    public LocationInfo location;
    public AddressInfo addrInfo;
    public int action;
}
