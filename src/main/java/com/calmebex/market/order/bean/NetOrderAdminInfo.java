/*
 * Binds ApiResponse's type parameter to OrderAdminInfo and adds no members.
 */
package com.calmebex.market.order.bean;

import com.calmebex.market.base.ApiResponse;

public class NetOrderAdminInfo extends ApiResponse<OrderAdminInfo> {

}
