package com.calmebex.market.javasupport.response.order;

import com.calmebex.market.base.ApiResponse;

/**
 * Extends the raw type ApiResponse, with no type argument.
 */
public class NetOrderDetail extends ApiResponse {

	public NetOrderDetailInfo orderDetail;
	public int totalPageCount;
}
