package com.calmebex.market.common.marketing.bean;

import com.calmebex.market.base.ApiResponse;

/**
 * 营销价格信息
 */
public class NetMarketingPirceInfo extends ApiResponse<MarketingPriceInfo> {
}
