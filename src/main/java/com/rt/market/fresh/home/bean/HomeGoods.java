package com.rt.market.fresh.home.bean;

import com.rt.market.fresh.search.bean.Corners;

/**
 * String fields start empty, while corners and goodsToShopCart start null. Only those two need
 * null checks.
 */
public class HomeGoods {

    public String imgUrl = "";//图片url
    public String linkUrl = "";//链接url
    public String goodsID = "";//商品id
    public String title = "";//主标题
    public String price = "";//销售价
    public String unit = "";//单位
    public String specDesc = "";//商品规格

    public int linkType;//链接类型
    public String subTitle = "";//副标题
    public String sellPoint = "";//副标题,感官词
    public Corners corners = null;//角标
    public GoodsToShopCart goodsToShopCart = null;//商品加入购物车的GoodsToShopCart结果集
    public int isHasOption;//是否有默认规格
}
