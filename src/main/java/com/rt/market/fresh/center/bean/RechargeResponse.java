package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.util.ArrayList;

/** The result of a recharge: the vouchers or the gift card it gave. */
public class RechargeResponse extends FMResponse<RechargeResponse> {
    public String noticeMsg;
    public ArrayList<SingleCoupon> vouchers;
    public SingleCard card;
}
