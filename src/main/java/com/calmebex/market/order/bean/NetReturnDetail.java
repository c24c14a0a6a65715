/*
 * Binds ApiResponse's type parameter to ReturnDetailResponse and adds no members.
 */
package com.calmebex.market.order.bean;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.newbean.ReturnDetailResponse;

public class NetReturnDetail extends ApiResponse<ReturnDetailResponse> {
}
