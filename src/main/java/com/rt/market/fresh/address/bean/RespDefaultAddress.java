/*
 * A response whose only field is a status string.
 */
package com.rt.market.fresh.address.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class RespDefaultAddress extends FMResponse<RespDefaultAddress> {
    public String status;
}
