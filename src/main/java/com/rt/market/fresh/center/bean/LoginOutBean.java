package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

/** The answer of the sign-out call: the token the app goes on with. */
public class LoginOutBean extends FMResponse<LoginOutBean> {
    public String token;
}
