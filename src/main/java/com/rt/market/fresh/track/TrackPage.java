/*
 * String codes that identify app pages for tracking, held as compile-time constants that Java
 * inlines into every class using them. The values are decimal strings from "2" to "68", but they
 * are not contiguous: 1, 39, 40, 51 to 53 and 62 to 67 have no constant, so the codes cannot be
 * stepped through as a range. The PAGE_n names carry their own value, as in PAGE_41 = "41".
 */
package com.rt.market.fresh.track;

/**
 * 类 TrackPage 页面编号
 */
public class TrackPage {

    /**
     * Values are strings, not ints. "2" and "10" compare as text, so sorting them as strings would
     * put "10" before "2".
     */
    public static final String WELCOME_PAGE = "2";

    public static final String HOME_PAGE = "3";

    public static final String CITY_SELECT_PAGE = "4";

    public static final String PAGE_5 = "5";

    public static final String PAGE_6 = "6";

    public static final String PAGE_7 = "7";

    public static final String GOODSCATEGORY_PAGE = "8";//商品分类页

    public static final String SEARCH_PAGE = "9";//搜索页面

    public static final String SEARCH_RESULT_PAGE = "10";//搜索结果页面

    public static final String SEARCH_RESULT_FILTER_PAGE = "11";//搜索结果过滤页面

    public static final String GOODSLIST_PAGE = "12";//商品列表页面

    public static final String PAGE_13 = "13";

    public static final String GOODSDETAIL_PAGE = "14";//商品详情页面

    public static final String SHOPCART_PAGE = "15";//购物车页面

    public static final String ORDER_SUBMIT_PAGE = "16";//订单提交页面

    public static final String PAGE_17 = "17";

    public static final String PAGE_18 = "18";

    public static final String PAYMENT_METHOD_PAGE = "19";//支付方式页面

    public static final String PAY_SUCCESS_PAGE = "20";//支付成功

    public static final String MYFN_PAGE = "21";//我的页面

    public static final String PAGE_22 = "22";

    public static final String ORDER_DETAIL_PAGE = "23";//订单详情页面

    public static final String ORDER_RETURN_PAGE = "24";//订单申请退货

    public static final String PAGE_25 = "25";

    public static final String PAGE_26 = "26";

    public static final String PAGE_27 = "27";

    public static final String PAGE_28 = "28";

    public static final String LOGIN_IN_PAGE = "29";//登录页面

    public static final String BINDPHONE_PAGE = "30";//绑定手机号页面

    public static final String REGISTER_PAGE = "31";//注册页面

    public static final String PASSWORD_FORGOT_PAGE = "32";//忘记密码页面

    public static final String CART_QUERY_PAGE = "33";//购物车查询页面

    public static final String COUPON_QUERY_PAGE = "34";//优惠券查询页面

    /**
     * Holds "35", which differs from COUPON_QUERY_PAGE ("34") despite the similar name.
     */
    public static final String COUPON_QUERY = "35";

    public static final String GOLD_RECHARGE_PAGE = "36";

    public static final String REMAINDER_PAGE = "37";

    public static final String PAGE_38 = "38";

    public static final String PAGE_41 = "41";

    public static final String CONSIGNEE_ADD_PAGE = "42";//新增收货地址

    public static final String PAGE_43 = "43";

    public static final String PAGE_44 = "44";

    public static final String FEEDBACK_BUY_PAGE = "45";//购买反馈页面

    public static final String HELP_CENTER = "46";//帮助中心

    public static final String MORE_SETTING_PAGE = "47";//更多设置页面

    public static final String LOGIN_PWD_CHANGE = "48";//登录密码修改

    public static final String PAGE_49 = "49";

    public static final String ABOUT_PAGE = "50";//关于页面

    /**
     * Jumps from "50" to "54". No constant covers 51 to 53.
     */
    public static final String SPECIFICATION_SELECT_PAGE = "54";//规格选择页面

    public static final String PAGE_55 = "55";

    public static final String PAGE_56 = "56";

    public static final String PAGE_57 = "57";

    public static final String PAGE_58 = "58";

    public static final String PAGE_59 = "59";

    public static final String PAGE_60 = "60";

    public static final String PAGE_61 = "61";

    /**
     * The highest value, "68", follows "61" with nothing in between.
     */
    public static final String PAGE_68 = "68";
}
