/*
 * Binds ApiResponse's type parameter to OrderDetailResponse and adds no members.
 */
package com.calmebex.market.order.bean;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.newbean.OrderDetailResponse;

public class NetOrderDetail extends ApiResponse<OrderDetailResponse> {
}
