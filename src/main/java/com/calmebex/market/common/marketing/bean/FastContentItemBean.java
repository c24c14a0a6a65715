/*
 * Content item built like ContentItemBean but retagged with type code 6.
 */
package com.calmebex.market.common.marketing.bean;

/**
 * 营销活动内容item
 */
public class FastContentItemBean extends ContentItemBean {

    public FastContentItemBean(NetMarketingListInfo info) {
        super(info);
        type = 6;
    }
}
