package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.util.ArrayList;

/** What the payment-success page shows of the paid order. */
public class FMNetPaySuccess extends FMResponse<FMNetPaySuccess> {
    public FinishedInfo statusInfo;
    public UserInfo userInfo;
    public ArrayList<PriceInfo> descInfo;
    public ArrayList<OperationButton> btns;
    public ArrayList<String> goodIds;
}
