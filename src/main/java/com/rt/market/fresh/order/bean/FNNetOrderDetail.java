package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

/** The answer of the order detail call. */
public class FNNetOrderDetail extends FMResponse<FNNetOrderDetail> {
    public String customerServicePhone;
    public FNOrderDetail orderDetail;
}
