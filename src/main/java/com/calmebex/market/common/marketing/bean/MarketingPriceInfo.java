/*
 * Price payload of the cart price response: text fields plus an isShow flag.
 */
package com.calmebex.market.common.marketing.bean;

/**
 * 营销价格Bean
 */
public class MarketingPriceInfo {
    public String content;
    public String explanation;
    public int isShow;
    public String total;
}
