/*
 * Holds the home popup response: a type code and three payloads. commonCoupon reuses the
 * NoviciateGift shape.
 */
package com.rt.market.fresh.home.bean;

import com.rt.market.fresh.common.bean.FMResponse;

/**
 * 首页弹框
 */
public class HomePopupWindow extends FMResponse<HomePopupWindow> {
    public int type = 0;//弹框类型
    public NoviciateGift noviciateGift = null;
    public PopupContent popup = null;
    public NoviciateGift commonCoupon = null;
}
