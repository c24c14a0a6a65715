package com.rt.market.fresh.home.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

/**
 * 首页数据页面
 */
public class HomePage extends FMResponse<HomePage> {
    /** 店铺状态 */
    public int storeStatus = -1;
    /** 店铺名 */
    public String storeName;
    /** 店铺模式文字标题 */
    public String storeStatusDesc;
    /** 店铺模式文字说明 */
    public String storeStatusNotice;
    /** 头部热词 */
    public HotSearchWord keywords;
    /** 预计送达图 */
    public String arriveTimePic;
    /** 首页数据主体 */
    public ArrayList<HomeModule> content;
    /** 首页数据尾部banner图 */
    public ArrayList<HomePic> bottom; // 底部图
}
