/*
 * Self-typed ApiResponse that adds one URL string, which stays null until set.
 */
package com.calmebex.market.order.bean;

import com.calmebex.market.base.ApiResponse;

public class NetOrderReturnedInfo extends ApiResponse<NetOrderReturnedInfo> {

    public String cancelDetailUrl;
}
