/*
 * Binds ApiResponse's type parameter to ShipDetails and adds no members.
 */
package com.calmebex.market.order.bean;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.newbean.ShipDetails;

public class NetShipDetail extends ApiResponse<ShipDetails> {
}
