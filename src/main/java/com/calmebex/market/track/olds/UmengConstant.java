/*
 * Holds the string event ids handed to MobclickAgent, grouped by screen: home modules and tabs,
 * the shake page, the flash-sale page, promotions, product detail and online pay.
 */
package com.calmebex.market.track.olds;

/**
 * Every member is a public static final String read directly by callers. When
 * TrackUtils.trackEvent gets SHAKE_PAGE_SHAKE_EVENT with a String param, it sends SHAKE_PAGE_SHAKE
 * for "1" and SHAKE_PAGE_SHAKE_BUTTON for any other string. With any other param type, that id
 * goes out unchanged.
 */
public final class UmengConstant {
    /*
     * 首页 各模块点击量
     */
    // 订单
    public static final String EVENTID_ORDER_ON_HOME = "order_on_home";
    // 优惠券
    public static final String EVENTID_COUPON_ON_HOME = "coupon_on_home";
    // 分类
    public static final String EVENTID_CATEGORY_ON_HOME = "category_on_home";
    // 搜索
    public static final String EVENTID_SEARCH_ON_HOME = "search_on_home";

    // 首页底栏切换
    public static final String EVENTID_MAIN_TAB_SWITCH = "main_tab_switch";

    // 摇一摇页面按钮点击
    public static final String SHAKE_PAGE_SHAKE_BUTTON = "shbutton01";
    // 摇一摇页面摇一摇的事件动作
    public static final String SHAKE_PAGE_SHAKE_EVENT = "shshake_event";
    // 摇一摇页面摇一摇
    public static final String SHAKE_PAGE_SHAKE = "shshake01";
    // 摇一摇商品加入购物车
    public static final String SHAKE_MERCHANT_PAGE_ADD_CART = "shadd01";
    // 首页摇一摇
    public static final String HOME_PAGE_SHAKE = "sh01";

    // 摇一摇历史记录
    public static final String SHAKE_PAGE_SHAKE_HISTORY_RECORD = "shhistory01";

    /*
     * 秒杀页面
     */
    // 秒杀页面
    public static final String SECOND_KILL_PAGE = "m01";
    // 商品详情
    public static final String SECOND_KILL_PAGE_PRODUCT = "mproduct";
    // 提醒我
    public static final String SECOND_KILL_PAGE_PRODUCT_ALARM = "mremind";
    // 秒杀食谱页面
    public static final String SECOND_KILL_PAGE_RECIPE = "mbook01";
    // 秒杀tab 1
    public static final String SECOND_KILL_PAGE_TAB_1 = "mtab01";
    // 秒杀tab 2
    public static final String SECOND_KILL_PAGE_TAB_2 = "mtab02";
    // 秒杀tab 3
    public static final String SECOND_KILL_PAGE_TAB_3 = "mtab03";

    /*
     * 活动页面打开
     */
    public static final String EVENTID_VISIT_PROMOTIONS_WEB_ACTIVITY = "visit_promotions_web_activity";

    /*
     * 商品详情页 相关统计
     */
    // 添加商品到收藏夹
    public static final String EVENTID_COLLECT_MERCH_DETAIL = "collect_merch_detail";
    // 添加商品到购物车
    public static final String EVENTID_ADD_CART_MERCH_DETAIL = "add_cart_merch_detail";
    /**
     * No special handling exists for this id in trackEvent, so a String param goes through as the
     * event label and an ArrayMap as attributes.
     */
    public static final String EVENTID_MARKETING_MERCH_DETAIL = "marketing_merch_detail";

    /**
     * 在线支付请求统计
     */
    public static final String EVENTID_REQUEST_ONLINE_PAY = "request_online_pay";

}
