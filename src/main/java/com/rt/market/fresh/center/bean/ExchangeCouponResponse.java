/*
 * Holds a coupon exchange reply: an exchanged card, a coupon and a notice message.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

/**
 * * 兑换优惠券bean */
public class ExchangeCouponResponse extends FMResponse<ExchangeCouponResponse> {

    public SingleCard card;

    public SingleCoupon voucher;

    public String noticeMsg;
}
