package com.rt.market.fresh.home.bean;

/**
 * 商品加入购物车信息
 */
public class GoodsToShopCart {
    /** 加入购物车传参：活动类型 */
    public String kind = "";

    /** 加入购物车传参：数量 */
    public String needBuyQty = "";

    /** 加入购物车传参：活动Id */
    public String activityId = "";


    /** 加入购物车传参：是否限购 */
    public String isLimit = "";
}
