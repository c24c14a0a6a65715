/*
 * API response whose only payload is a token string, empty until a value is assigned.
 */
package com.calmebex.market.common.bean;

import com.calmebex.market.base.ApiResponse;

public class NetToken extends ApiResponse<NetToken> {
    public String token = "";
}
