/*
 * Holds the send-gift response. status arrives as a string, so compare it with string values such
 * as the constant here.
 */
package com.rt.market.fresh.home.bean;

import com.rt.market.fresh.common.bean.FMResponse;

/**
 * 赠送红包
 */
public class SendGift extends FMResponse<SendGift> {
    public static final String CLEAR_COMMON_COUPON_TIME = "2";//清除优惠券时间
    public String status;//状态
}
