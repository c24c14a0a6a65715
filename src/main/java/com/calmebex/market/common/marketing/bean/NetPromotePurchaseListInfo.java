/*
 * Response model for the promote list: goods entries starting as an empty list, with total,
 * selectedtotal and an isAllNotSatisfied flag.
 */
package com.calmebex.market.common.marketing.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;

/**
 * 赠品列表信息
 */
public class NetPromotePurchaseListInfo extends ApiResponse<NetPromotePurchaseListInfo> {
    public int                       isAllNotSatisfied;
    public ArrayList<PromotePurchaseInfo> goodsList           = new ArrayList<>();
    public int                       selectedtotal;
    public int                       total;
}
