/*
 * Response model for a special-sale product list: a total count, a page count, products grouped
 * under sale campaigns in camp_list, and ungrouped products in merchandise_list. Each CampInfo
 * holds one campaign's title, its "more" link and its products.
 */
package com.rt.market.fresh.search.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

/**
 * 生活特卖商品列表
 */
public class FreshSaleBean extends FMResponse<FreshSaleBean> {

    public int total;  //商品总数

    public int totalPageCount;

    public ArrayList<CampInfo> camp_list;  //普通特卖活动

    public ArrayList<Merchandise> merchandise_list;  //不分组的商品列表

    public static class CampInfo {
        public String campId;  //特卖活动id

        public String title;  //普通特卖标题

        public String moreTitle;  //更多特卖商品

        public String moreTitleLinkUrl;  //更多特卖商品链接地址

        public Long time;

        public ArrayList<Merchandise> merchandise_list;  //分组的商品列表
    }
}
