/*
 * String codes, grouped by screen under Chinese headings, that mark click points, page views and
 * app lifecycle events. Single digits stand for top-level tabs and lifecycle events, four-digit
 * codes for individual clicks and BROWSE_ page views. Every value in the class is distinct, so
 * each code maps back to one constant.
 */
package com.calmebex.market.track.news;

/**
 * 跟踪点击/页面标识ID
 */
public class PageCol {
	
	/**
	 * Empty string, the same value Track gives its string fields before they are set.
	 */
	public static final String DEFAULT = "";
	
	/*********** 首页="1" 页面点击ID **********/
	public static final String CLICK_HOME = "1";//首页
	/**
	 * The home codes are not sequential (1005, 1003, 1008), so go by each value rather than by
	 * order.
	 */
	public static final String CLICK_HOME_ICONBTN = "1005";//首页功能图标click
	public static final String CLICK_HOME_BANNER = "1003";//首页banner click
	public static final String CLICK_HOME_CHANNEL = "1008";//首页频道click
	
	
	/*********** 分类页="2" 页面点击ID **********/
	public static final String CLICK_CATEGORY = "2";//分类
	/**
	 * The leading digit of a four-digit code does not always match its group header: this category
	 * code starts with 3, and the 我的 codes start with 6.
	 */
	public static final String CLICK_CATEGORY_THIRD = "3002";//分类ID
	
	
	/*********** 搜索页 **********/
	public static final String CLICK_SEARCH_LATELY="2001";//搜索建议最近搜索click
	/**
	 * Search codes run 2001 to 2006 but are listed out of order, with 2005 after 2006.
	 */
	public static final String CLICK_SEARCH_HOT="2002";//搜索建议热门搜索click
	public static final String CLICK_SEARCH_RECOMMEND="2003";//搜索建议精选推荐click
	public static final String CLICK_SEARCH_BUTTON="2004";//搜索按钮click
	public static final String CLICK_SEARCH_VOICE="2006";//语音搜索
	public static final String CLICK_SEARCH_BIGDATA="2005";//搜索建议大图推荐click
	
	/*********** 我的="4" 页面点击ID **********/
	public static final String CLICK_MYFN = "4";//我的
	//我的分数
	public static final String CLICK_MYFN_SCORE = "6001";
	//我的大数据推荐
	public static final String CLICK_MYFN_BIGDATA = "6011";
	
	/*********** 购物车="3" 页面点击ID **********/
	public static final String CLICK_SHOPCART = "3";//购物车
	//已购清单增加到购物车
	public static final String CLICK_ADD_SHOPCART = "3010";
	
	/*********** 详情页 页面点击ID **********/
	public static final String CLICK_GOODSDETAIL_BIGDATA = "3023";//详情页大数据推荐click
	
	
	/**********购物车结算页="5" 页面点击ID ************/
	public static final String CLICK_SHOPCART_ADD="5002";//购物车+
	/**
	 * Cart codes run 5002 to 5010 and skip 5001, 5008 and 5009.
	 */
	public static final String CLICK_SHOPCART_SUB="5003";//购物车-
	public static final String CLICK_SHOPCART_INPUT="5004";//购物车输入数量
	public static final String CLICK_SHOPCART_DEL="5005";//购物车删除
	public static final String CLICK_SHOPCART_CLEAR="5007";//购物车失效商品清空
	public static final String CLICK_SHOPCART_BALANCE="5006";//购物车结算
	public static final String CLICK_SHOPCART_BIGDATA = "5010";//购物车大数据推荐点击
	
	/**********支付页="5" 页面点击ID ************/
	public static final String CLICK_PAYMENT_METHOD_PAYNOW_RIGHT="5025";//支付方式的right立即付款按钮
	/**
	 * Payment codes 5025 to 5028 and order-submit codes 5021 to 5024 each pair a right and a
	 * bottom button for both pay now and submit.
	 */
	public static final String CLICK_PAYMENT_METHOD_PAYNOW_BOTTOM="5026";//支付方式的bottom立即付款按钮
	public static final String CLICK_PAYMENT_METHOD_SUBMIT_RIGHT="5027";//支付方式的right提交按钮
	public static final String CLICK_PAYMENT_METHOD_SUBMIT_BOTTOM="5028";//支付方式的bottom提交按钮
	
	
	/**********订单提交页="5" 页面点击ID ************/
	public static final String CLICK_ORDER_SUBMIT_PAYNOW_RIGHT="5021";//信息提交的right立即付款按钮
	public static final String CLICK_ORDER_SUBMIT_PAYNOW_BOTTOM="5022";//信息提交的bottom立即付款按钮
	public static final String CLICK_ORDER_SUBMIT_SUBMIT_RIGHT="5023";//信息提交的right提交按钮
	public static final String CLICK_ORDER_SUBMIT_SUBMIT_BOTTOM="5024";//信息提交的bottom提交按钮
	
	
	/*********页面标识******************/
	public static final String BROWSE_HOME_PAGE="1011";//页面统计
	/**
	 * BROWSE_ codes mark page views rather than clicks; their values fall in the same four-digit
	 * range as the click codes.
	 */
	public static final String BROWSE_SEARCH_PAGE="2008";//页面统计
	public static final String BROWSE_CATEGORY_PAGE="3034";//页面统计
	public static final String BROWSE_GOODSLIST_PAGE="3035";//页面统计
	public static final String BROWSE_GOODSDETAIL_PAGE="3036";//页面统计
	public static final String BROWSE_REBUY_PAGE="6067"; //已购清单
	public static final String BROWSE_SHAKE_PAGE="4014";//摇一摇
	public static final String BROWSE_CHANNEL_PAGE="4018";//频道页
	public static final String BROWSE_CMS_PAGE="4017";//专题页
	public static final String BROWSE_SHOPCART_PAGE = "5031";//购物车结算页	
	public static final String BROWSE_ORDER_SUBMIT_PAGE = "5032";//信息提交页	
	public static final String BROWSE_ON_DELIVERY_SUCCESS_PAGE = "5039";//货到付款成功页	
	
	/*********应用标识*******************/
	public static final String CLICK_BACK = "7";//返回键点击
	/**
	 * Lifecycle codes 5 to 8 share the single-digit space with the tab codes 1 to 4, and no two of
	 * the eight repeat.
	 */
	public static final String APP_START = "5";//应用启动（冷启动）
	public static final String APP_BACKGROUND = "6";//程序后台运行
	public static final String APP_RESUME = "8"; //程序热启动
	
}
