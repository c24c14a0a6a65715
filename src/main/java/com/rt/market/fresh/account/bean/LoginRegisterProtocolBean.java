package com.rt.market.fresh.account.bean;

import com.rt.market.fresh.common.bean.FMResponse;

/** The protocol texts of the login and register screens. */
public class LoginRegisterProtocolBean extends FMResponse<LoginRegisterProtocolBean> {
    public String loginMsg;
    public String registerMsg;
    public String agreementUrl;
}
