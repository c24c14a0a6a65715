/*
 * Response carrying a token string that is empty rather than null when unset.
 */
package com.calmebex.market.javasupport.response.token;

import com.calmebex.market.base.ApiResponse;

public class NetToken extends ApiResponse<NetToken> {

    //只有调用注册和登录接口时才会获得该参数
    public String token = "";
}
