/*
 * Title list item whose type 0 matches the base default.
 */
package com.calmebex.market.common.marketing.bean;

/**
 * 标题栏实体bean
 */
public class TitleItemBean extends MarketingBaseItem {
    public String title;

    public TitleItemBean() {
        type = 0;
    }
}
