/*
 * Response typed on itself, with an int in_code and a pop_msg text.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class ReBuy extends FMResponse<ReBuy> {
    public int in_code;
    public String pop_msg;
}
