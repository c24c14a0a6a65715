/*
 * Response typed on itself, carrying an orderId beside a SubmitExceptionInfo that describes
 * checkout problems.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class FMNetCreateOrder extends FMResponse<FMNetCreateOrder> {
    public String orderId;
    public SubmitExceptionInfo exception_info;
}
