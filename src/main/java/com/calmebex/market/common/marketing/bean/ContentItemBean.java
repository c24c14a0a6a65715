/*
 * Type-1 list item holding the response's activity info; a null response leaves that info null.
 */
package com.calmebex.market.common.marketing.bean;

/**
 * 营销活动内容item
 */
public class ContentItemBean extends MarketingBaseItem {

    public MarketingActivityInfo marketingActivityInfo;

    public ContentItemBean(NetMarketingListInfo info) {
        type = 1;
        if (info != null)
            marketingActivityInfo = info.activityInfo;
    }
}
