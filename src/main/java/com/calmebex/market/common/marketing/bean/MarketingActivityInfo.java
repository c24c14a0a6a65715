/*
 * Plain holder for one marketing activity: ids, scope, names, descriptive text, start and end
 * times as strings, plus nested gift and hint info.
 */
package com.calmebex.market.common.marketing.bean;

/**
 * 营销活动实体类
 */
public class MarketingActivityInfo {
    public String      activityId;
    public String      activityScope;
    public String      desc;
    public String      endTime;
    public GiftInfo    giftInfo;
    public HintInfo    hint;
    public String      merchantId;
    public String      name;
    public String      startTime;
    public String      title;
    public String      type;
}
