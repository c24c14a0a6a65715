/*
 * Response model for a marketing list call, typed with itself as the ApiResponse parameter. It
 * carries the activity info that ContentItemBean copies, one page of merchandise with total and
 * totalPageCount, the filter and sort options, and share and delivery tip data.
 */
package com.calmebex.market.common.marketing.bean;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.search.bean.Filter;
import com.calmebex.market.search.bean.SortParam;

import java.util.ArrayList;

/**
 * 营销列表信息
 */
public class NetMarketingListInfo extends ApiResponse<NetMarketingListInfo> {

    public MarketingActivityInfo activityInfo;
    /**
     * Collections start empty and these strings start as "", so they are non-null on a new
     * instance, while mode starts at 1 rather than 0.
     */
    public String                abtest              = "";
    public ArrayList<Object>     brandSeq            = new ArrayList<>();
    public String                deliveryTimeBannerTips;
    public DeliveryTimeTips      deliveryTimeTips;
    public ArrayList<Filter>     filter              = new ArrayList<>();
    public String                iconUrlBase         = "";
    public int                   mode                = 1;
    public ArrayList<MarketingMerchandise> MerchandiseList     = new ArrayList<>();
    public String                picUrlBase          = "";
    public ArrayList<SortParam>  sortParamList       = new ArrayList<>();
    public ShareInfo             share;
    public ArrayList<String>     similarKeywords;
    public String                storeName;
    public int                   total               = 0;
    public int                   totalPageCount      = 0;
    public String                recKeyword;
}
