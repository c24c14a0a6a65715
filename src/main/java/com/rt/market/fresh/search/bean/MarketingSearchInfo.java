package com.rt.market.fresh.search.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

/**
 * A page of the products of a marketing campaign, with the campaign, sorts, filters and counts.
 */
public class MarketingSearchInfo extends FMResponse<MarketingSearchInfo> {
    public ArrayList<Merchandise> MerchandiseList;
    public ActivityInfo activityInfo;
    public ArrayList<SortParam> sort_param_list;
    public ArrayList<Filter> filter;
    public int total;
    public int totalPageCount;
    public String picUrlBase;
    public String delivery_tips;
}
