/*
 * String ids for analytics events and pages: home page clicks, product detail actions, main tab
 * switching, online payment, the promotions web page, the shake feature and the flash-sale pages.
 * It holds only public static final literals. Those are compile-time constants copied into every
 * class that uses them, so a changed value takes effect only once those classes are recompiled.
 */
package com.calmebex.market.track.news;

/**
 * Declared final, so it cannot be subclassed.
 */
public final class UmengConstant {

	//首页点击搜索按钮
	public static final String EVENTID_SEARCH_ON_HOME = "search_on_home";
	//首页点击一级分类
	public static final String EVENTID_CATEGORY_ON_HOME = "category_on_home";
	//首页点击优惠
	public static final String EVENTID_COUPON_ON_HOME = "coupon_on_home";
	//首页点击我的订单
	public static final String EVENTID_ORDER_ON_HOME = "order_on_home";
	//商品详情点击营销（点击按钮）
	public static final String EVENTID_MARKETING_MERCH_DETAIL = "marketing_merch_detail";
	//商品详情点击添加购物车按钮
	public static final String EVENTID_ADD_CART_MERCH_DETAIL = "add_cart_merch_detail";
	//收藏商品按钮
	public static final String EVENTID_COLLECT_MERCH_DETAIL = "collect_merch_detail";
	//主菜单切换
	public static final String EVENTID_MAIN_TAB_SWITCH = "main_tab_switch";
	//请求在线支付
	public static final String EVENTID_REQUEST_ONLINE_PAY = "request_online_pay";

	//访问促销web网页
	public static final String EVENTID_VISIT_PROMOTIONS_WEB_ACTIVITY = "visit_promotions_web_activity";

	//摇一摇首页
	public static final String SHAKE_PAGE_SHAKE = "shshake01";
	//摇一摇商品页添加到购物车
	public static final String SHAKE_MERCHANT_PAGE_ADD_CART = "shadd01";
	//摇一摇首页点击历史记录
	public static final String SHAKE_PAGE_SHAKE_HISTORY_RECORD = "shhistory01";
	//摇一摇首页点击摇一摇按钮
	public static final String SHAKE_PAGE_SHAKE_BUTTON = "shbutton01";
	//摇一摇首页(摇一摇事件)
	public static final String SHAKE_PAGE_SHAKE_EVENT = "shshake_event";
	//首页摇一摇（shake）
	public static final String HOME_PAGE_SHAKE = "sh01";

	//秒杀主页面
	public static final String SECOND_KILL_PAGE = "m01";
	//秒杀产品详情
	public static final String SECOND_KILL_PAGE_PRODUCT = "mproduct";
	//秒杀预约
	public static final String SECOND_KILL_PAGE_PRODUCT_ALARM = "mremind";
	//秒杀秘籍
	public static final String SECOND_KILL_PAGE_RECIPE = "mbook01";
	//秒杀Tab
	public static final String SECOND_KILL_PAGE_TAB_1 = "mtab01";
	/**
	 * Each flash-sale tab has its own id, numbered like the first one, so clicks on different tabs
	 * are recorded apart.
	 */
	public static final String SECOND_KILL_PAGE_TAB_2 = "mtab02";
	public static final String SECOND_KILL_PAGE_TAB_3 = "mtab03";
}
