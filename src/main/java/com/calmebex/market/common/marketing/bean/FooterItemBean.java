/*
 * Field-less list item identified only by its type code 4.
 */
package com.calmebex.market.common.marketing.bean;

/**
 * 分割线
 */
public class FooterItemBean extends MarketingBaseItem {
    public FooterItemBean() {
        type = 4;
    }
}
