/*
 * A response that carries gpsListRes, a list of GpsListRespInfo entries.
 */
package com.rt.market.fresh.address.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.util.List;

public class RespIsDistributionList extends FMResponse<RespIsDistributionList> {
    public List<GpsListRespInfo> gpsListRes;
}
