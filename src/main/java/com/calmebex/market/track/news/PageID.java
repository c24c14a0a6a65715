/*
 * String codes for pages, from "1" to "73", one constant per screen with its Chinese name beside
 * it. The values are text, so compare them with equals. "5" is not used, and "8" is given to both
 * SEARCH_RESULT_PAGE and GOODSLIST_PAGE, so a value of "8" matches either constant.
 */
package com.calmebex.market.track.news;

public class PageID {

	public static final String HOME_PAGE = "1";// 首页
	public static final String CITY_SELECT_PAGE = "2";// 城市选择页
	public static final String SEARCH_PAGE = "3";// 搜索页
	public static final String VOICE_SEARCH_PAGE = "4";// 语音搜索页
	/**
	 * Listed out of numeric order: "6" here, "8" next, then "7".
	 */
	public static final String SEARCH_RESULT_FILTER_PAGE = "6";// 筛选页
	public static final String SEARCH_RESULT_PAGE = "8";// 搜索结果页
	public static final String GOODSCATEGORY_PAGE = "7";// 商品分类页
	/**
	 * Same value as SEARCH_RESULT_PAGE.
	 */
	public static final String GOODSLIST_PAGE = "8";// 商品列表页

	public static final String GOODSDETAIL_PAGE = "9";// 商品详情页
	/**
	 * Shake pages take 10 to 12.
	 */
	public static final String SHAKE_HOME_PAGE = "10";// 摇一摇首页
	public static final String SHAKE_GOODS_PAGE = "11";// 摇一摇摇出商品页
	public static final String SHAKE_HISTORY_PAGE = "12";// 摇一摇历史页
	public static final String CMS_PAGE = "13";// 专题页
	
	public static final String CHANNEL_PAGE = "14";// 频道页
	
	/**
	 * 15 to 17 cover sale and flash-sale pages, and 18 to 20 group-buy pages.
	 */
	public static final String SALEACTIVITY_PAGE = "15";// 特卖
	
	public static final String SECKKILL_PAGE = "16";// 秒杀
	
	public static final String SECKKILL_SECRET_PAGE = "17";// 秒杀场次

	
	public static final String GROUPON_PAGE = "18";// 团购首页
	
	public static final String GROUPON_SUBCHANNEL_PAGE = "19";// 团购分页
	
	public static final String GROUPON_LIST_PAGE = "20";// 团购列表
	
	/**
	 * Cart and checkout pages run 21 to 29.
	 */
	public static final String SHOPCART_PAGE = "21";// 购物车
	
	public static final String ORDER_SUBMIT_PAGE = "22";// 信息提交页
	
	public static final String PAYMENT_METHOD_PAGE = "23";// 支付页
	
	public static final String COUPON_SELECT_PAGE = "24";// 优惠券选择
	
	public static final String CONSIGNEE_INFO_PAGE = "25";// 收货人信息
	
	public static final String CONSIGNEE_ADD_PAGE = "26";// 新增收货人
	
	public static final String CONSIGNEE_UPDATE_PAGE = "27";// 修改收货人信息
	
	public static final String SPECIFICATION_SELECT_PAGE = "28";// 规格选择/配送方式
	
	public static final String CASH_ON_DELIVERY_SUCCESS_PAGE = "29";// 货到付款成功页面

	/**
	 * Login, registration and password pages run 30 to 33.
	 */
	public static final String LOGIN_IN_PAGE = "30";// 登录页面

	public static final String REGISTER_PAGE = "31";// 注册页面

	public static final String PASSWORD_RETRIEVE_PAGE = "32";// APP-找回密码页面

	public static final String PASSWORD_FORGOT_PAGE = "33";// APP-忘记密码页面

	/**
	 * 34 to 64 follow the 我的 page: orders, invoices, cards, vouchers, coupons, coins, settings,
	 * and help and info pages.
	 */
	public static final String MYFN_PAGE = "34";// 我的页面
	
	public static final String SCORE_PAGE = "35";// 分数
	
	public static final String ORDER_UNPAY_PAGE = "36";// 待付款
	
	public static final String ORDER_UNDELIVER_PAGE = "37";// 待发货
	
	public static final String ORDER_UNRECIEVING_PAGE = "38";// 待收货
	
	public static final String ORDER_RETURN_PAGE = "39";// 退换货
	
	public static final String ORDER_ALL_PAGE = "40";// 包裹查询
	
	/**
	 * ORDER_DETAIL_PAGE "41" and PARCEL_DETAIL_PAGE "72" carry the same Chinese label but are
	 * different values.
	 */
	public static final String ORDER_DETAIL_PAGE = "41";// 包裹详情
	
	public static final String DELIVER_INFO_PAGE = "42";// 物流信息
	
	public static final String RETURN_SCHEDULE_PAGE = "43";// 退货进度
	
	public static final String INVOICE_LIST_PAGE = "44";// 发票管理
	
	public static final String INVOICE_REPAIR_PAGE = "45";// 发票补开
	
	public static final String CART_QUERY_PAGE = "46";// 购物卡查询
	
	public static final String CART_RECHARGE_PAGE = "47";// 购物卡充值
	
	public static final String CART_DETAIL_PAGE = "48";// 购物卡明细
	
	public static final String VOUCHER_QUERY_PAGE = "49";// 券查询
	
	public static final String VOUCHER_RECHARGE_PAGE = "50";// 券充值
	
	public static final String VOUCHER_DETAIL_PAGE = "51";// 	券明细
	
	public static final String COUPON_QUERY_PAGE = "52";// 优惠券查询
	
	public static final String COUPON_RECEIVE_PAGE = "53";// 领取优惠券
	
	public static final String GOLD_QUERY_PAGE = "54";// 金币查询
	
	public static final String GOLD_RECHARGE_PAGE = "55";// 金币充值
	
	public static final String SHOP_REDENVELOPE_PAGE = "56";// 商户红包
	
	public static final String BINDPHONE_PAGE = "57";// 绑定手机
	
	public static final String MORE_SETTING_PAGE = "58";// 更多设置
	
	public static final String PROBLEMS_PAGE = "59";// 常见问题
	
	public static final String ABOUT_PAGE = "60";// 关于页面
	
	public static final String SERVICEINFO_PAGE = "61";// 服务信息
	
	public static final String SPECIALINFO_PAGE = "62";// 特色服务
	
	public static final String COUPONINFO_PAGE = "63";// 优惠券说明
	
	public static final String SCOREINFO_PAGE = "64";// 分数说明
	
	/**
	 * Shop pages run 65 to 68.
	 */
	public static final String SHOP_HOME_PAGE = "65";// 商户首页
	
	public static final String SHOP_GOODSDETAIL_PAGE = "66";// 商户商品详情
	
	public static final String SHOP_SEARCH_PAGE = "67";// 商户搜索
	
	public static final String SHOP_CMS_PAGE = "68";// 商户专题页
	
	public static final String COLLECTION_PAGE = "69";// 我的收藏
	
	public static final String HAVETOBUY_PAGE = "70";// 已购清单
	
	public static final String MORE_FUNC_PAGE = "71";// 更多功能
	
	public static final String PARCEL_DETAIL_PAGE = "72";// 包裹详情
	
	/**
	 * Highest value in the class.
	 */
	public static final String COUPON_HOME_PAGE = "73";// 优惠券主页
}
