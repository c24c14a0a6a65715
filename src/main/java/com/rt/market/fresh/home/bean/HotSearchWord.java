package com.rt.market.fresh.home.bean;

import java.util.ArrayList;

/**
 * 热词搜索列表
 */
public class HotSearchWord {

    /** 首页热词搜索轮播时间 */
    public int second;

    /** 轮播词搜索 */
    public ArrayList<String> item;
}
