/*
 * A server response that carries one text, pop_msg, besides what FMResponse holds.
 */
package com.rt.market.fresh.shopcart.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class AllSelectResponse extends FMResponse<AllSelectResponse> {
    public String pop_msg;
}
