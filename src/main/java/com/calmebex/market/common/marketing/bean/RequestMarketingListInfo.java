/*
 * List request input read by buildListBody; a null filterList makes it send is_attribute 1 and
 * is_category 1.
 */
package com.calmebex.market.common.marketing.bean;

import com.calmebex.market.search.bean.Filter;

import java.util.List;

/**
 * 营销列表请求参数实体类
 */
public class RequestMarketingListInfo {

    public String    campSeq;
    public List<Filter> filterList;     //筛选项
    public int       onePageSize = 10; //默认10项
    public int       pageIndex;

}
