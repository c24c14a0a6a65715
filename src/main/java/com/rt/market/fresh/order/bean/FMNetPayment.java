package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.util.ArrayList;

/** The payment methods offered for an order. */
public class FMNetPayment extends FMResponse<FMNetPayment> {
    public String total_price;
    public ArrayList<PaymentInfo> paymentList;
}
