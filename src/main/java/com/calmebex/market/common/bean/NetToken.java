package com.calmebex.market.common.bean;

import com.calmebex.market.base.BaseBean;

/**
 * The token defaults to an empty string rather than null until a value is assigned.
 */
public class NetToken extends BaseBean<NetToken> {
    public String token = "";
}
