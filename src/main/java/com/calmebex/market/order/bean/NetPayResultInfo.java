/*
 * Self-typed ApiResponse that adds an int payResult defaulting to zero.
 */
package com.calmebex.market.order.bean;

import com.calmebex.market.base.ApiResponse;

public class NetPayResultInfo extends ApiResponse<NetPayResultInfo> {

    public int payResult;
}
