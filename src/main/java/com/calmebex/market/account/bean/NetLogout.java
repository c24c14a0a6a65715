/*
 * Logout response bean carrying a single public token string.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

/**
 * 注销
 */
public class NetLogout extends ApiResponse<NetLogout>{
    public String token;
}
