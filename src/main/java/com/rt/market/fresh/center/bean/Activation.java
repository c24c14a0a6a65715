package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

/** The answer of the balance activation call; code tells its state. */
public class Activation extends FMResponse<Activation> {
    public int code;
}
