/*
 * Type-8 list item carrying a single description string.
 */
package com.calmebex.market.common.marketing.bean;

/**
 * 配送说明 item
 */
public class FastDeliveryDescItemBean extends MarketingBaseItem {
    public String desc;

    public FastDeliveryDescItemBean() {
        type = 8;
    }
}
