package com.rt.market.fresh.search.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

/**
 * A page of a product list with its sorts and filters, the number of products and pages, the
 * base address of the pictures and the tips shown above the list.
 */
public class SearchInfo extends FMResponse<SearchInfo> {
    public ArrayList<Merchandise> MerchandiseList;
    public ArrayList<SortParam> sort_param_list;
    public ArrayList<Filter> filter;
    public int total;
    public int totalPageCount;
    public String picUrlBase;
    public String delivery_tips;
    public String discountTip;
    public String abtest;
}
