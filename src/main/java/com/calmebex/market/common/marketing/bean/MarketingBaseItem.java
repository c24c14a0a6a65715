/*
 * Base for marketing list items; type defaults to 0 and each subclass overwrites it.
 */
package com.calmebex.market.common.marketing.bean;

/**
 * 营销页基类
 */
public class MarketingBaseItem {
    public int type = 0;

}
