/*
 * Response wrapper that only fixes the payload type to OrderSummaryEntity and adds no accessor of
 * its own.
 */
package com.wellavia.datamodel.valuebean.response.order;

import com.wellavia.datamodel.valuebean.bean.OrderSummaryEntity;
import com.wellavia.datamodel.valuebean.response.ResponseData;

public class GetOrderSummaryResponseData extends ResponseData<OrderSummaryEntity> {
}
