/*
 * Carries one token string, initialized empty so it starts non-null.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

/**
 * 该接口用于返回用户的token.
 */
public class NetToken extends ApiResponse<NetToken>{
    public String token = "";
}
