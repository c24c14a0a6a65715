/*
 * Response model for the collection page's tabs, which FreshSaleActivity reads to build both the
 * tab row and the pager. Each TabInfo carries a tab's title, type, slogan, optional banner and
 * schedule data. TabInfo and Banner implement Serializable, so they can be put into a Bundle or
 * Intent.
 */
package com.rt.market.fresh.search.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 生活特卖集合页tabs
 */
public class FreshSaleTabBean extends FMResponse<FreshSaleTabBean> {

    public ArrayList<TabInfo> tabs;

    public static class TabInfo implements Serializable {
        public String title; //tab title
        /**
         * FreshSaleActivity reads this for click tracking and reports any value above 3 as 4.
         */
        public int type;
        public String slogan;
        public int hasBanner;//是否有banner
        public Banner banner;
        public String shopName;
        public int scheduleId;
    }

    public static class Banner implements Serializable {
        public String linkUrl;  //banner 跳转地址
        public String imgUrl;  //banner 图片地址
    }
}
