package com.calmebex.market.javasupport.response.order;

import com.calmebex.market.base.j;

/**
 * Extends the raw type j, with no type argument.
 */
public class NetOrderDetail extends j{

	public NetOrderDetailInfo orderDetail;
	public int totalPageCount;
}
