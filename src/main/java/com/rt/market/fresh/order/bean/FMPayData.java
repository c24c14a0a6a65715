package com.rt.market.fresh.order.bean;

import com.rt.fresh.payment.bean.PaymentDataInfo;
import com.rt.market.fresh.common.bean.FMResponse;

/** The answer of the pay call; its body is what the payment SDK is started with. */
public class FMPayData extends FMResponse<PaymentDataInfo> {
}
