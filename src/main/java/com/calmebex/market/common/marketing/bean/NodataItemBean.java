/*
 * Field-less list item tagged with type code 5.
 */
package com.calmebex.market.common.marketing.bean;

/**
 * 没有数据的商品item
 */
public class NodataItemBean extends MarketingBaseItem {

    public NodataItemBean() {
        type = 5;
    }
}
