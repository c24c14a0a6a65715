package com.rt.market.fresh.search.bean;

import com.rt.market.fresh.common.bean.FMResponse;

/**
 * A marketing campaign's description and the total of the cart's products in it.
 */
public class RespGetCampInfo extends FMResponse<RespGetCampInfo> {
    public String content;
    public String total;
}
