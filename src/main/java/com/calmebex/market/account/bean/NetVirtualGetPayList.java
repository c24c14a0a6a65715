/*
 * Payment list response whose type argument is SubmitOrderPaymentBean; adds no members.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.order.bean.SubmitOrderPaymentBean;

public class NetVirtualGetPayList extends ApiResponse<SubmitOrderPaymentBean>{
}
