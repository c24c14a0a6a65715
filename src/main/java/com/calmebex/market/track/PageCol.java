/*
 * Defines the string codes that identify tracked user actions: page views, clicks, exposures of
 * recommendation lists and app lifecycle changes. The codes are grouped loosely by screen or flow.
 * There are no methods and no instance state, so the whole contract is the set of string values.
 * Codes come in several forms: plain digits from one to six characters, "KP" followed by digits,
 * and "TJMC" or "TJME" followed by four digits. They have to be handled as opaque strings, not
 * parsed as integers. Two constants that hold equal strings cannot be told apart by their value.
 */
package com.calmebex.market.track;

/**
 * A plain holder class. Every member is a public static final String set from a literal, so each
 * one is a compile-time constant that javac copies into every class that reads it. After changing
 * a value, recompile those classes too, or they keep sending the old string.
 */
public class PageCol {
    public static final String DEFAULT = "";
    // 事件
    public static final String CLICK_HOME_RECOMMEND_SHOP = "TJMC0003";// 商店推荐点击:
    /**
     * The home-page codes in the 10xx range are not declared in numeric order (1008 sits between
     * 1002 and 1004, and 1017 and 1016 appear further down). Before picking a new value, search
     * the whole file for it, not just the nearby lines.
     */
    public static final String CLICK_HOME_SEARCH = "1001";// 点击首页搜索栏
    public static final String CLICK_BUTTON_SEARCH_BY_VOICE = "1002";// 语音搜索点击
    public static final String CLICK_HOME_CHANNEL = "1008";// 点击首页频道
    public static final String CLICK_HOME_CITY_SELECT = "1004";
    public static final String CLICK_HOME_ICONBTN = "1005";// 首页按钮点击
    public static final String CLICK_HOME_MIC_CODE = "1030";
    /**
     * Pairs with SHOW_HOME_TOP_BANNER (TJME0026), so a banner exposure and a banner click share
     * the suffix 0026.
     */
    public static final String CLICK_HOME_TOP_BANNER = "TJMC0026";// 点击首页轮播
    /**
     * TJMC0035 pairs with SHOW_HOME_SECKILL (TJME0035). The countdown button inside the same area
     * uses the separate numeric code 1032 on the next line, so a tap on it is recorded apart from
     * a tap on the area.
     */
    public static final String CLICK_HOME_SECKILL = "TJMC0035";// 点击首页秒杀区
    public static final String CLICK_HOME_COUNTDOWN_SECKILL = "1032"; // 点击首页秒杀区马上抢
    public static final String CLICK_HOME_DEFINE_BLOCK = "1034";
    public static final String CLICK_HOME_EXPENSIVE_COMPENSATE_BLOCK = "1035";

    /**
     * Pairs with SHOW_HOME_REC_BOTTOM (TJME0001). The same recommendation list therefore yields
     * TJME0001 for exposure and TJMC0001 for a product click.
     */
    public static final String CLICK_HOME_REC_BOTTOM = "TJMC0001";// 点击推荐区域某个商品
    public static final String CLICK_HOME_REC_SHOP_MORE = "1033";
    public static final String CLICK_HOME_BROADCAST = "1015"; // 点击首页广播
    public static final String CLICK_HOME_DEFINE_FEATURED_CHANNEL = "1022";
    public static final String CLICK_HOME_DEFINE_REC_BRANDS = "1025";// 点击首页推荐品牌
    public static final String CLICK_HOME_FLOAT_VIEW = "1017";// 首页更多频道
    public static final String CLICK_HOME_CATEGORY_SHOP = "1024";
    public static final String CLICK_BUTTON_FILTER = "3008";// 筛选按键点击
    /**
     * Six-digit codes such as 223104 and 223103 live beside four-digit ones in the same groups.
     * Length alone does not mark an event family, and a new code must not collide with either
     * form.
     */
    public static final String CLICK_SIMILAR = "223104";// 相似点击
    public static final String CLICK_UPDATE_CAMP = "223103";// 更新商品菜单浏览
    public static final String CLICK_GO_TO_ACCOUNTING = "3050"; //去结算点击
    public static final String CLICK_COMPREHENSIVE_RANKING = "3005";// 排序-综合点击
    /**
     * 224999 is the only code in the 224xxx range in this class. The other six-digit values start
     * with 223 or 225.
     */
    public static final String CLICK_MER_HOME_EXPENSIVE_COMPENSATE = "224999";// 品类页贵必赔点击
    public static final String CLICK_MER_HOME_JD_PARITY_PRICE = "3062"; //商品详情页比价 jd
    public static final String CLICK_PROMOTION_RANKING = "3054";// 排序-促销点击
    public static final String CLICK_LIST_LARGE_SWITCH = "3055";// 列表大小图切换
    public static final String CLICK_LIST_SEARCH_SIMILAR = "3056";// 清单搜索相似点击
    public static final String CLICK_GOODSDETAIL_PICTURE_AD = "3057";// 商品详情页广告大图
    public static final String CLICK_GOODSDETAIL_WARRANTY = "3058";// 延保
    public static final String CLICK_FEEDBACK_BUY = "3060";// 缺货回报
    public static final String CLICK_FEEDBUY_COMMINT = "3061";// 缺货回报提交
    /**
     * These two values (6194, 6195) are separate from CLICK_BY_TYPE (6080) and
     * CLICK_GOODS_SMALL_PIC (6081), which carry the same product-type label in their comments.
     * Each action keeps its own code.
     */
    public static final String CLICK_VER_TYPE_SET = "6194";// 核销型商品设置点击
    public static final String CLICK_VER_TYPE_CHANGE = "6195";// 核销型商品切换点击
    public static final String CLICK_TREASURE_BANNER = "6162";// 宝箱引导点击
    public static final String CLICK_TREASURE_ICON = "6163";// 宝箱图标点击
    public static final String CLICK_COUPON_SHOP_ADD_NOW = "6103"; // 提现首页优惠券
    public static final String CLICK_WHOLE_ORDER_COMMENT = "6158";
    public static final String CLICK_SCORE_EARN = "6159";// 一键赚赏券
    public static final String CLICK_SCORE_USE = "6160";// 一键用赏券
    /**
     * Holds 6153, the same string as CLICK_EXTENDED_WARRANTY further down, and both comments refer
     * to the extended-warranty flow. Whichever constant a caller picks, the recorded value is
     * identical.
     */
    public static final String CLICK_COUPON_RECHARGE_QUERY = "6153";// 购买延保 卡查询
    /**
     * The zero-price purchase flow has three parallel variants, base, FRESH and FAST. The
     * activity-page clicks are 223204, 223206 and KP0004. The list clicks are TJMC0023, TJMC0050
     * and TJMC0049, each matching a TJME exposure constant near the end of the class.
     */
    public static final String CLICK_FEE_NEED_NAME = "223204"; //0元购活动页
    public static final String CLICK_FEE_NEED_NAME_FRESH = "223206"; //0元购活动页生鲜
    public static final String CLICK_FEE_NEED_MER_LIST_FRESH = "TJMC0050"; //0元购包件列表的推荐商品点击生鲜
    public static final String CLICK_FEE_NEED_NAME_FAST = "KP0004";//0元购活动页快拍
    public static final String CLICK_FEE_NEED_MER_LIST_FAST = "TJMC0049"; //0元购包件列表的推荐商品点击快拍

    /**
     * TJMC0023 is the click half of FEE_NEED_LOAD_MER_LIST (TJME0023).
     */
    public static final String CLICK_FEE_NEED_MER_LIST = "TJMC0023"; //0元购包件列表的推荐商品点击
    /**
     * Order actions fill 6233 to 6238 without gaps, though not in declaration order. The rebuy and
     * comment actions from the newer order list have their own codes, 223118 and 223122, declared
     * later.
     */
    public static final String CLICK_DELETE_ORDER = "6234";//删除订单
    public static final String CLICK_ORDER_EXCHANGE = "6235";//换货
    public static final String CLICK_ORDER_REBUY = "6236";// 再次购买
    public static final String CLICK_ORDER_LIST_REBUY = "6237";// 订单列表-再次购买
    public static final String CLICK_ORDER_LIST_COMMENT = "6238";// 订单列表-评价晒单
    public static final String CLICK_ORDER_CANCEL = "6233";// 取消订单
    public static final String CLICK_NEW_PACKAGE = "6173";// 新近包件
    public static final String CLICK_REFUSE_BTU = "6167";// 忽略按钮点击
    public static final String CLICK_LOOK_SEE_BTU = "6166";
    public static final String CLICK_BOOKING = "6084";// 免费拿
    public static final String CLICK_CATEGORY_THIRD = "3002";// 分类三级查看点击
    public static final String CLICK_FEED_BACK_COMMIT = "6112";// 用户反馈提交
    public static final String CLICK_FEED_BACK_TYPE = "6111";// 用户反馈意见
    /**
     * The account codes from 6239 to 6246 are spread across the class. 6239, 6242 and 6243 sit
     * with the login group, and 6246 is BROWSE_PHONE_VERIFY among the page views, so a scan of
     * this block alone misses them.
     */
    public static final String CLICK_FORGET_PWD = "6240"; //忘记密码
    public static final String CLICK_PHONE_VERIFY = "6241"; //手机验证
    public static final String CLICK_CHANGE_PHONE_LOGIN = "6244";
    /**
     * 6244 and 6245 are close to 6155 and 6156 (CLICK_REGISTER_DLG_*) in meaning only. The values
     * are unrelated, so a dialog shown from different places produces different codes.
     */
    public static final String CLICK_CHANGE_CONTINUE_REG = "6245";

    // 搜索
    public static final String CLICK_SEARCH_LATELY = "2001";
    /**
     * Search codes run from 2001 to 2006 in declaration order, and CLICK_SEARCH_LATELY above is
     * 2001. 2022 adds the property click, while the recommended-property click uses the KP form
     * instead. The search page view is 2008, declared with the other BROWSE constants.
     */
    public static final String CLICK_SEARCH_HOT = "2002";
    public static final String CLICK_SEARCH_RECOMMEND = "2003";
    public static final String CLICK_SEARCH_BUTTON = "2004";
    public static final String CLICK_SEARCH_BIGDATA = "2005";
    public static final String CLICK_SEARCH_VOICE = "2006";
    public static final String CLICK_SEARCH_PROPERTY = "2022";
    public static final String CLICK_SEARCH_REC_PROPERTY = "KP0081";

    // 扫码
    public static final String CLICK_SCAN_BACK = "2013";
    /**
     * Scan codes run from 2013 to 2021 in this block and overlap no other group in the class.
     */
    public static final String CLICK_SCAN_FLASHLIGHT = "2014";
    public static final String CLICK_SCAN_HISTORY = "2014";
    public static final String CLICK_SCAN_FIND_FROM_PHOTO = "2015";
    public static final String CLICK_SCAN_INPUT_BARCODE = "2016";
    public static final String CLICK_SCAN_DIALOG_FIRM = "2017";
    public static final String CLICK_SCAN_DIALOG_CANCEL = "2018";
    public static final String CLICK_SCAN_RES_MERCHANDISE = "2019";
    public static final String CLICK_SCAN_HISTORY_CLEAR = "2020";
    public static final String CLICK_SCAN_PSAT_RECORDS = "2021";

    /**
     * The one- and two-character codes 1 to 10 are shared between the bottom-tab clicks here,
     * CLICK_BACK (7) and the lifecycle events APP_START (5), APP_BACKGROUND (6) and APP_RESUME
     * (8). All ten values differ, and any new short code must avoid all of them.
     */
    public static final String CLICK_HOME = "1"; // 首页
    public static final String CLICK_CATEGORY = "2"; // 分类
    public static final String CLICK_SHOPCART = "3"; // 购物车
    public static final String CLICK_MYFN = "4"; // 我
    public static final String CLICK_SHOPPING = "9"; // 逛
    public static final String CLICK_FLOAT = "10"; //底部弹出时
    public static final String CLICK_BACK = "7";

    // 活动页面
    public static final String CLICK_MY_MONEY = "6092";
    /**
     * The balance popup and withdrawal actions use the contiguous codes 6092 to 6096, starting
     * with CLICK_MY_MONEY above.
     */
    public static final String CLICK_REMAINDER_POP_GO_EXPLAIN = "6093";
    public static final String CLICK_REMAINDER_WITHDRAW = "6094";// 提现
    public static final String CLICK_REMAINDER_ACTIVITY_DLG_SURE = "6095";//余额弹窗去看活动
    public static final String CLICK_REMAINDER_ACTIVITY_DLG_CANCEL = "6096";//余额弹窗取消

    // 活动
    public static final String CLICK_SET_PAY_PASSWORD = "6071";
    /**
     * This activity group spans 6071 to 6082, including CLICK_SET_PAY_PASSWORD above. 6073, 6074
     * and 6075 are declared farther down with the login and order constants, and 6079 is
     * BACK_TO_TOP.
     */
    public static final String CLICK_CHANGE_PAY_PASSWORD = "6072";// 忘记支付密码
    public static final String CLICK_CHOOSE_VVIP_POINT = "6076";
    public static final String CLICK_VVIP_USED_DIALOG_CONFIRM = "6077";// vip充值提示确认
    public static final String CLICK_VVIP_USED_DIALOG_CLOSE = "6078";// vip充值提示关闭
    public static final String CLICK_BY_TYPE = "6080";//核销型商品
    public static final String CLICK_GOODS_SMALL_PIC = "6081";   //核销型商品详情页中部轮播小图
    public static final String CLICK_PAY_METHOD = "6082";

    /**
     * 6085 to 6090 cover this group. 6087 is not declared in this class, so it is free as far as
     * these constants go.
     */
    public static final String CLICK_ORDER_SUCCESS = "6089"; // 支付成功点击去订单详情
    public static final String CLICK_MEMBERCLUB = "6085"; // 会员权益筛选值
    /**
     * Four constants here all hold 6086, differing only in the page named by their comments. A
     * recorded 6086 does not by itself say which page it came from. The newer order-list and
     * order-detail entries use the distinct codes 223121 and 223108.
     */
    public static final String CLICK_MOUMOU_IN_MER_DETAIL = "6086";//商品详情页内
    public static final String CLICK_MOUMOU_IN_MY_ACCOUNT = "6086";//个人中心页内
    public static final String CLICK_MOUMOU_IN_ORDER_LIST = "6086";//订单列表页内
    public static final String CLICK_MOUMOU_IN_ORDER_DETAIL = "6086";//订单详情页内
    public static final String CLICK_MOUMOU_IN_ORDER_LIST_NEW = "223121";//订单列表页内
    public static final String CLICK_MOUMOU_IN_ORDER_DETAIL_NEW = "223108";//订单详情页内
    /**
     * The same sharing applies to 4035, which three shop constants hold for product detail, order
     * list and order detail.
     */
    public static final String CLICK_SHOP_MOUMOU_IN_MER_DETAIL = "4035";//商品详情页内
    public static final String CLICK_SHOP_MOUMOU_IN_ORDER_LIST = "4035";//订单列表页内
    public static final String CLICK_SHOP_MOUMOU_IN_ORDER_DETAIL = "4035";//订单详情页内
    public static final String CLICK_SIGN_IN = "6088";   //签到
    public static final String CLICK_PUSH_MESSAGE = "6090";   //推送
    /**
     * Coupon-shop codes form 6101 to 6106 across the class. 6101 is CLICK_TAB_COUPON_SHOP, 6102 is
     * ADD_COUPON_SHOP_SUCCESS among the page constants, 6103 is in the event block near the top,
     * and 6104 to 6106 are here.
     */
    public static final String CLICK_COUPON_DIYONG_STATUS = "6106"; // 方便券立即抵用点击
    public static final String CLICK_COUPON_SHOP_GO_LIST = "6104"; // 优惠券商店去使用点击
    public static final String CLICK_COUPON_FILTER = "6105"; // 优惠券筛选按钮
    public static final String CLICK_TAB_COUPON_SHOP = "6101"; // 优惠券商店
    public static final String CLICK_FEED_BACK = "6110"; //意见反馈功能点击
    /**
     * Feedback uses two ranges: 6110 to 6112 for the feedback entry, type and submit, and 6174 to
     * 6176 for the questionnaire tab, submit and cancel.
     */
    public static final String CLICK_FEED_BACK_EQ = "6175"; //问卷提交
    public static final String CLICK_FEED_BACK_CC = "6176";//取消
    public static final String CLICK_FEED_BACK_TAB = "6174";//情景模式还是问卷提交

    /**
     * Recharge-card actions take 6114 to 6118, and the message-center block follows at 6119 to
     * 6123. The two groups are contiguous in value but unrelated in meaning.
     */
    public static final String CLICK_RECHARGE_CARD_HELP = "6114";
    public static final String CLICK_RECHARGE_CARD_CALL_DATA_TAB = "6115";
    public static final String CLICK_RECHARGE_CARD_PAY_NOW = "6116";
    public static final String CLICK_RECHARGE_CARD_PRICE_CHANGE_OK = "6117";
    public static final String CLICK_RECHARGE_CARD_PRICE_CHANGE_CANNEL = "6118";
    public static final String CLICK_MESSAGE_CENTER = "6119"; // 消息
    public static final String CLICK_MESSAGE_SETTING = "6120"; //消息-消息设置
    public static final String CLICK_MESSAGE_CATEGORY = "6121"; // 消息分类
    public static final String CLICK_MESSAGE_MUTE = "6122"; // 免打扰
    public static final String CLICK_MESSAGE_CLEAR_ALL = "6123"; // 全部清理

    /**
     * The per-category message list clicks are 6169 to 6172. The other message codes, 6203 and
     * 6205, sit above the 62xx order and account codes.
     */
    public static final String CLICK_MESSAGE_LIST_ASSET = "6169"; //消息列表-资产
    public static final String CLICK_MESSAGE_LIST_MEMBER = "6170"; //消息列表-会员政策
    public static final String CLICK_MESSAGE_LIST_MERCHANDISE = "6171"; //消息列表-商品优惠
    public static final String CLICK_MESSAGE_LIST_DELIVERY = "6172"; //消息列表-配送
    public static final String CLICK_MESSAGE_PREFERENTIAL = "6203"; // 消息-优惠
    public static final String CLICK_SCHEME_MESSAGE = "6205";

    public static final String CLICK_NORMAL_LOGIN = "6124";
    public static final String CLICK_DIY_CHECK = "6197"; //定制勾选按钮点击
    public static final String CLICK_REGISTER_PASSWORD = "6239";//注册密码框
    public static final String CLICK_LOGIN_PASSWORD = "6243";//登录密码框
    public static final String CLICK_REGISTER_PHONE_VERIFY = "6242";//注册页手机验证
    public static final String CLICK_EMPTY_HOT_REC_LIST_ITEM = "TJMC0012";

    /**
     * Page-view constants use the same 62xx range as the click constants around them. The name,
     * not the numeric range, shows that 6247 to 6250 describe page views.
     */
    public static final String BROWSE_MANAGE_VAT_PAGE = "6248";//发票增票管理页
    public static final String BROWSE_NEW_VAT_PAGE = "6247";
    public static final String BROWSE_MY_ACCOUNT_PAGE = "6249";//个人中心
    public static final String BROWSE_FEED_BACK_PAGE = "6250";//反馈页面
    public static final String INVOICE_ADD_COMPANY = "6231";
    public static final String INVOICE_CHOOSE_COMPANY = "6232";

    //首页 活动弹窗
    public static final String SHOW_UPDATE_DIALOG = "1016"; //自动去更新app
    /**
     * The update dialog uses 1016 for showing and 1018 and 1019 for the buttons. 1017 between them
     * is CLICK_HOME_FLOAT_VIEW near the top.
     */
    public static final String CLICK_BTN_UPDATE_NOW = "1018"; //立即更新点击
    public static final String CLICK_BTN_UPDATE_CANCEL = "1019";


    /**
     * Adding to the cart has several codes by source: 3010 here, 3074 from the detail page bottom
     * bar, KP0059 and KP0114 in the fast flow, and KP0038 from the fast detail page.
     * ADD_SHOP_CART_SUCCESS (3094) is a separate code for the result rather than the tap.
     */
    public static final String CLICK_ADD_SHOPCART = "3010"; //加入购物车
    public static final String CLICK_QQ_LOGIN = "6074"; // QQ快捷登录点击
    public static final String CLICK_WECHAT_LOGIN = "6075"; // 微信快捷登录点击
    public static final String CLICK_ORDER_SUBMIT_CHANGETIME = "5018";//修改收获时间
    public static final String CLICK_ORDER_DETAIL_ELECTRONIC = "6073";//电子券使用状态页面点击


    public static final String CLICK_MER_DETAIL = "3012"; //商品详情页

    public static final String CLICK_QUICK_FILTER_BUTTON = "3085";// 不为0 时有效，商品列表 综合 促销  销量 价格为0时

    /**
     * The filter panel fields use 3086 to 3089, with address at 3086 declared after price at 3087.
     * Their fast-flow counterparts are KP0065 to KP0067, and the marketing page uses KP0073 to
     * KP0076.
     */
    public static final String CLICK_FILTER_EDITTEXT_PRICE = "3087";//价格筛选框
    public static final String CLICK_FILTER_ADDRESS = "3086";//地址筛选框
    public static final String CLICK_FILTER_CATEGORY = "3088";//分类筛选框
    public static final String CLICK_FILTER_PROPERTY = "3089";//属性筛选框

    /**
     * 3090 and 3091 continue the 30xx filter range for the fresh-goods title bar and category
     * picker.
     */
    public static final String CLICK_QUICK_FRESH_CATEGORY_CHOOSE = "3091";
    public static final String CLICK_FRESH_TITLE_ADDRESS = "3090";

    /**
     * Fast-flow search and list constants use KP codes while the standard flow uses digits. Each
     * sort option has one of each: comprehensive 3005 and KP0060, sales 3006 and KP0061, price
     * 3007 and KP0062.
     */
    public static final String BROWSE_FAST_SEARCH_LIST_PAGE = "KP0055";
    public static final String BROWSE_FAST_SEARCH_PAGE = "KP0077";

    public static final String CLICK_FAST_SEARCH_RECOMMEND = "KP0080";
    public static final String CLICK_FAST_PRICE_RANKING = "KP0062";
    public static final String CLICK_FAST_COMPREHENSIVE_RANKING = "KP0060";
    public static final String CLICK_FILTER_BTN = "KP0057";
    public static final String CLICK_SALES_RANKING = "3006";// 排序-销量点击
    /**
     * This carries the same comment as CLICK_SALES_RANKING above but a different value, KP0061
     * against 3006. The constant a caller chooses decides which flow the tap is credited to.
     */
    public static final String CLICK_FAST_SALES_RANKING = "KP0061";// 排序-销量点击
    public static final String CLICK_PRICE_RANKING = "3007";// 排序-价格点击
    public static final String CLICK_TO_FAST_HOME_PAGE = "KP0054";
    public static final String CLICK_FAST_BACK_TOP_BTN = "KP0064";
    public static final String CLICK_FAST_FLOAT_SHOPCART = "KP0063";
    public static final String BROWSE_FAST_FEE_NEED_PAGE = "KP0003";
    public static final String CLICK_FAST_FILTER_PROPERTY = "KP0067";
    public static final String CLICK_FAST_FILTER_CATEGORY = "KP0066";
    public static final String CLICK_FAST_FILTER_PRICE = "KP0065";
    public static final String CLICK_FAST_SEARCH_BTN = "KP0079";
    public static final String CLICK_SEARCH_BAR = "KP0058";
    public static final String CLICK_FAST_HOME_PAGE_BTN = "KP0056";
    public static final String CLICK_FAST_ADD_SHOPCART = "KP0059";//加入购物车


    /**
     * 3043 and 3044 are footprint entries. The footprint page itself is BROWSE_FOOTPRINT_PAGE
     * (6026), and the footprint page actions are 6133 to 6139.
     */
    public static final String CLICK_FOOT_PRINT = "3043";
    public static final String CLICK_GOODSDETAIL_FOOTPRINT = "3044";
    public static final String CLICK_LATEST_SEARCH_WORD = "KP0078";

    /**
     * Address selection on the detail page uses 3067 and 3068, which carry identical comments but
     * distinct values. The "other address" click uses 3082, outside their range.
     */
    public static final String CLICK_GOODSDETAIL_ADDRESS_SELECT = "3067";//选择地址点击
    public static final String CLICK_GOODSDETAIL_ADDRESS_SELECT_COMMON = "3068";//选择地址点击
    public static final String CLICK_GOODSDETAIL_ADDRESS_SELECT_OTHER = "3082";//选择地址其他地址点击

    public static final String CLICK_GOODSDETAIL_DISPRICE_CLICK = "3041";//文案点击 超区
    /**
     * These two use the TJMC click prefix though their names and comments describe product states,
     * not taps. No TJME twin for 0030 or 0031 appears in this class.
     */
    public static final String CLICK_GOODSDETAIL_INEXISTENCE = "TJMC0031";//商品不存在
    public static final String CLICK_GOODSDETAIL_SOLD_OUT = "TJMC0030";//商品下架
    public static final String CLICK_GOODSDETAIL_DISPRICE_OK_CLICK = "3042";//知道了
    public static final String CLICK_GOODSDETAIL_GOODARRIVE_CLICK = "3040";//超区-到货通知
    public static final String CLICK_ARRIVAL_COMMINT = "6196";//鲜生到货通知
    public static final String CLICK_GOODSDETAIL_TAB_CLICK = "3039";
    /**
     * Detail page click codes sit in the 30xx range, from 3013 to 3083, and are not declared in
     * numeric order.
     */
    public static final String CLICK_GOODSDETAIL_TOP_HOME = "3015";// 首页
    public static final String CLICK_GOODSDETAIL_BOTTOM_SHOP = "3073";// 店铺
    public static final String CLICK_GOODSDETAIL_BOTTOM_CART = "3074";// 底部加车
    public static final String CLICK_FLOAT_SHOPCART = "3013";
    public static final String CLICK_GOODSDETAIL_SHARE = "3033";   //分享
    public static final String CLICK_GOODSDETAIL_BIGDATA = "3023";   //详情页文案浮层接口
    public static final String CLICK_GOODSDETAIL_COLLECT = "3072";   //收藏
    /**
     * Collecting from the top of the detail page uses the six-digit 223219, while
     * CLICK_SHOP_COLLECT uses 6015 and product collect on the detail page uses 3072 and 3021.
     * These are four separate codes for related taps.
     */
    public static final String CLICK_GOODSDETAIL_COLLECT_SHOP_TOP = "223219";//收藏店铺
    public static final String CLICK_GOODSDETAIL_COLLECT_CLICK = "3021";
    public static final String CLICK_SHOP_COLLECT = "6015";   //店铺收藏
    public static final String CLICK_GOODSDETAIL_FROZEN = "3071";

    /**
     * The instalment codes 223200 to 223203 form a two-by-two set: self-operated or shop product,
     * each with an inline entry and a bottom-bar entry.
     */
    public static final String CLICK_GOODSDETAIL_HUABEI_SELF = "223200";//花呗分期自营
    public static final String CLICK_GOODSDETAIL_HUABEI_SELF_BOTTOM = "223201";
    public static final String CLICK_GOODSDETAIL_HUABEI_SHOP = "223202";
    public static final String CLICK_GOODSDETAIL_HUABEI_SHOP_BOTTOM = "223203";

    /**
     * Sharing on the detail page uses 3033 to open, 3037 for a chosen target and 3038 to cancel.
     * The fast detail page mirrors these with KP0016, KP0017 and KP0018.
     */
    public static final String CLICK_GOODSDETAIL_SHARE_PATH = "3037";      //分享做个点击
    public static final String CLICK_GOODSDETAIL_SHARE_CANCEL = "3038";      //分享取消点击
    public static final String CLICK_GOODSDETAIL_SERVICE_FREIGHT_FARE = "3076";//服务运费
    public static final String CLICK_GOODSDETAIL_FRESH_SERVICE_PROMISE = "3075";//生鲜服务保障点击
    public static final String CLICK_GOODSDETAIL_PROMOTION_ITEMS = "3077";//优惠 点击展开
    public static final String CLICK_GOODSDETAIL_COUPON = "3078";      //优惠卷列表点击
    public static final String CLICK_GOODSDETAIL_COUPON_GET = "3079";      //优惠卷领取点击

    public static final String CLICK_GOODSDETAIL_H5_TAB_ANY = "3083";

    /**
     * Both 6215 and 223106 denote the order list page view. The _NEW suffix marks the six-digit
     * code, and the constant the caller picks decides which one is recorded.
     */
    public static final String BROWSE_ORDER_LIST_PAGE = "6215";            //订单列表
    public static final String BROWSE_ORDER_LIST_PAGE_NEW = "223106";     //订单列表
    public static final String BROWSE_GOODSDETAIL_PAGE = "3036";           //商品详情
    public static final String BROWSE_GOODSLIST_PAGE = "3035";
    public static final String BROWSE_CATEGORY_PAGE = "3034";           //品类页面
    public static final String BROWSE_CMS_PAGE = "4017";           //cms页面
    public static final String BROWSE_CHANNEL_PAGE = "4018";           //频道活动页面
    public static final String BROWSE_SEARCH_PAGE = "2008";            //搜索页
    public static final String BROWSE_HOME_PAGE = "1011";            //首页
    public static final String BROWSE_MESSAGE_CENTER_PAGE = "223144";//消息中心页
    public static final String BROWSE_MESSAGE_SETTING_PAGE = "223152";//消息设置页
    public static final String BROWSE_CONSIGNEE_UPDATE_PAGE = "5037"; //收货地址更新页
    public static final String BROWSE_ON_DELIVERY_SUCCESS_PAGE = "5039";    //订单信息页
    public static final String BROWSE_PHONE_VERIFY = "6246";//手机号验证页
    public static final String BROWSE_BIND_PHONE_PAGE = "223002";
    public static final String BROWSE_SECKILL_PAGE = "4020";    //秒杀页面
    public static final String BROWSE_SHAKE_PAGE = "4014";
    public static final String BROWSE_COUPON_CENTER_PAGE = "6199"; // 优惠券商店
    public static final String BROWSE_SCORE_SHOP_PAGE = "6200";    //商城
    public static final String BROWSE_RECHARGE_CARD_PAGE = "6198"; // 充值卡
    public static final String BROWSE_MY_FAVORITE_PAGE = "6066"; //我的收藏
    public static final String BROWSE_REBUY_PAGE = "6067";
    public static final String BROWSE_FOOTPRINT_PAGE = "6026"; // 足迹页面
    public static final String BROWSE_DELIVERY_DETAIL_PAGE = "6043";    //包裹详情页
    public static final String GOODS_INFO_TRANSACTION = "223105";

    /**
     * Cart page views are split into 5031 for the normal cart, 5044 for the global cart page and
     * 5042 for its dialog. The fast-flow cart view is KP0121.
     */
    public static final String BROWSE_ORDER_SUBMIT_PAGE = "5032";    //提交订单页
    public static final String BROWSE_SHOPCART_PAGE = "5031";
    public static final String BROWSE_SHOPCART_GLOBAL_PAGE = "5044";
    public static final String BROWSE_SHOPCART_GLOBAL_DIALOG = "5042";
    public static final String BROWSE_PAY_SUCCESS_PAGE = "5064";    //付款成功页

    public static final String BROWSE_ORDER_DETAIL_PAGE = "6042";    //订单详情页
    public static final String BROWSE_PASSWORD_LOGIN = "6031"; // 密码登陆
    public static final String BROWSE_REGISTER = "6032"; //注册页面
    /**
     * 225000 and 225001 distinguish the password and phone login slides. The unrelated
     * CLICK_ORDER_LIST_SEARCH below continues the same 2251xx range.
     */
    public static final String SLIDE_LOGIN_PWD_PAGE = "225000";
    public static final String SLIDE_LOGIN_PHONE_PAGE = "225001";

    /**
     * Order-list actions come in pairs, a four-digit code and a 223xxx code with _NEW: 6164 with
     * 223115, 6214 with 223114, 6018 with 223113, 6213 with 223120, 6019 with 223119 and 6017 with
     * 223117.
     */
    public static final String CLICK_ORDER_LIST_SEARCH = "225100"; //订单列表搜索栏点击
    public static final String CLICK_SEARCH_EDIT_IN_ORDER_LIST = "6164";
    public static final String CLICK_SEARCH_EDIT_IN_ORDER_LIST_NEW = "223115";
    public static final String CLICK_ORDER_LIST_COMMENT_NEW = "223122"; //订单列表评价晒单点击
    public static final String CLICK_ORDER_LIST_REBUY_NEW = "223118"; //订单列表再次购买点击
    public static final String CLICK_ORDER_COMMENT = "6221"; // 评价晒单点击
    public static final String CLICK_ORDER_TYPE = "6214"; //订单列表筛选点击
    public static final String CLICK_ORDER_TYPE_NEW = "223114"; //订单列表筛选点击
    public static final String CLICK_MEMBER_LEVEL = "6216"; //会员等级点击
    public static final String CLICK_SETTING = "6218"; //设置点击
    public static final String CLICK_LOGIN_OUT = "6202"; //退出登录点击
    public static final String CLICK_USERNAME = "6217"; //用户名点击（登录）
    public static final String CLICK_LOGIN = "6222"; //登录点击
    public static final String CLICK_REGISTER = "6223"; //注册点击
    public static final String CLICK_SHAKE_MER_IMAGE = "4029"; // 查看商品

    public static final String CLICK_GOODS_COLLECT = "6219"; // 商品收藏点击
    public static final String CLICK_FOOT_PRINTF = "6220";
    public static final String CLICK_MANAGE_ADDRESS = "6224"; // 管理地址点击
    public static final String CLICK_MY_ORDER = "6007"; // 全部订单点击 和"我的订单"一致
    /**
     * The order status tabs use 6002 to 6005. 6001 and 6007 are the score and all-orders entries,
     * so 6006 is the only value in 6001 to 6007 not declared here.
     */
    public static final String CLICK_ORDER_WAITING_PAYMENT = "6002"; // 待付款点击
    public static final String CLICK_ORDER_TOBESHIPPED = "6003"; // 待发货点击
    public static final String CLICK_ORDER_PROCESSING = "6004"; //处理中点击
    public static final String CLICK_ORDER_REFUNDING = "6005"; // 退款中点击
    public static final String CLICK_MYFN_SCORE = "6001"; // 分享礼券点击
    public static final String CLICK_MYFN_CLICK_MER = "TJMC0020"; //我的首页浏览商品
    public static final String CLICK_MYFN_BIGDATA = "6011";
    public static final String BACK_TO_TOP = "6079"; // 底部回到顶部点击

    /**
     * These three lifecycle codes interleave with the tab-click codes 1 to 4, 7, 9 and 10 declared
     * above.
     */
    public static final String APP_START = "5";
    public static final String APP_BACKGROUND = "6";
    public static final String APP_RESUME = "8";


    /**
     * The zero-price page views are 223101 and 223205. The matching page clicks near the top are
     * 223204 and 223206, so view and click codes for the same page are not adjacent.
     */
    public static final String BROWSE_FEE_NEED_PAGE = "223101"; //0元购活动页跳转
    public static final String BROWSE_FEE_NEED_PAGE_FRESH = "223205"; //0元购活动页跳转
    public static final String BROWSE_SHOP_GOODSDETAIL_PAGE = "4011";            //店铺商品详情
    public static final String ADD_SHOP_CART_SUCCESS = "3094";
    public static final String ADD_COUPON_SHOP_SUCCESS = "6102";            //优惠卷详情

    /**
     * These clicks pair with EXPOSE_SUBMIT_SUCCESS_REC (TJME0017) and EXPOSE_PAY_SUCCESS_REC
     * (TJME0036) declared further down, following the shared-suffix rule.
     */
    public static final String CLICK_SUBMIT_SUCCESS_REC = "TJMC0017";//提交成功商品列表浏览
    public static final String CLICK_PAY_SUCCESS_REC = "TJMC0036";//支付成功商品列表浏览
    /**
     * Codes 5077 to 5081 cover the order result screen and run in declaration order.
     */
    public static final String CLICK_SUCCESS_ADMIN_ORDER = "5077";
    public static final String CLICK_SUCCESS_ADMIN_ORDER_DETAIL = "5078"; // 失败状态经单下订单详情点击
    public static final String CLICK_SUCCESS_ADMIN_ORDER_BACK_TO_HOME = "5079"; // 回到首页
    public static final String CLICK_SUCCESS_ADMIN_ORDER_GO_TO_DETAIL = "5080"; // 失败状态经单到订单详情
    public static final String CLICK_SUCCESS_ADMIN_ORDER_AD = "5081"; // 失败转单广告
    public static final String CLICK_ORDER_PAY = "6021"; //订单列表点击我要支付
    public static final String CLICK_PAY_NOW = "6018";   //订单列表点击立即支付
    public static final String CLICK_PAY_NOW_NEW = "223113";   //订单列表点击立即支付
    /**
     * Order submit sections use 5012 to 5019. 5018, the delivery time change, is declared
     * separately with the login constants.
     */
    public static final String CLICK_ORDER_SUBMIT_ADDR = "5012"; // 提交订单 选择收获地址
    public static final String CLICK_ORDER_SUBMIT_COUPON = "5013";
    public static final String CLICK_ORDER_SUBMIT_CARD = "5014";
    public static final String CLICK_ORDER_SUBMIT_SCORE = "5015";
    public static final String CLICK_ORDER_SUBMIT_PACKAGE = "5016";
    public static final String CLICK_ORDER_SUBMIT_INVOICE = "5017";
    public static final String CLICK_ORDER_SUBMIT_PAYMETHOD = "5019";

    public static final String CLICK_CHOOSE_NUMBER_AND_SET = "3046";
    public static final String CLICK_CONFIRM_SET = "3047";
    public static final String CLICK_CONFIRM_SMS_CLICK = "3048";
    public static final String CLICK_CONFIRM_BUTTON_CLICK = "3049";

    public static final String CLICK_PICK_UP_IN_STORE = "6154"; //去自提点

    /**
     * Each pay or submit action has separate codes for the right-hand and bottom buttons, so a tap
     * records which button was used. Declaration order does not match value order: 5024 is listed
     * before 5023.
     */
    public static final String CLICK_ORDER_SUBMIT_PAYNOW_RIGHT = "5021";  //提交订单 去支付(右)
    public static final String CLICK_ORDER_SUBMIT_PAYNOW_BOTTOM = "5022"; //提交订单 去支付(下)
    public static final String CLICK_ORDER_SUBMIT_SUBMIT_BOTTOM = "5024"; //提交订单 立即下单(下)
    public static final String CLICK_ORDER_SUBMIT_SUBMIT_RIGHT = "5023"; //提交订单 立即下单(右)
    /**
     * The payment-method screen repeats the same right and bottom split with 5025 to 5028,
     * directly after the order-submit set, and 5029 continues with adding a consignee.
     */
    public static final String CLICK_PAYMENT_METHOD_PAYNOW_RIGHT = "5025";
    public static final String CLICK_PAYMENT_METHOD_PAYNOW_BOTTOM = "5026";
    public static final String CLICK_PAYMENT_METHOD_SUBMIT_RIGHT = "5027";
    public static final String CLICK_PAYMENT_METHOD_SUBMIT_BOTTOM = "5028";
    public static final String CLICK_CONSIGNEE_ADD = "5029";   //新增收货地址点击
    public static final String CLICK_CONSIGNEE_ITEM = "5047";
    public static final String CLICK_QUERY = "6147"; // 充值卡点击

    public static final String CLICK_ORDER_PAY_NEW = "223110";   //查看物流和立即支付新埋点

    /**
     * The coupon and balance actions from 6186 to 6191 are not in declaration order: 6186 and 6187
     * are the filter constants listed after 6191.
     */
    public static final String COUPON_RECHARGE = "6188";// 提现 充值费跳转
    public static final String COUPON_TAB_FILTER = "6189";// 提现 去使用跳转
    public static final String COUPON_LIST = "6190";// 提现 查看福利列表
    public static final String COUPON_CENTER = "6191";// 提现 去领取优惠券
    public static final String COUPON_FILTER_TITLE_CLICK = "6186"; // 提现 筛选点击
    public static final String COUPON_FILTER = "6187"; // 提现 筛选点击
    public static final String COUPON_PAGE_BROWSE = "6211";//充值卡列表页
    /**
     * 6147 to 6153 cover recharge-card querying. 6153 at the end of this run is also held by
     * CLICK_COUPON_RECHARGE_QUERY near the top.
     */
    public static final String CLICK_TAB_COUPONMONEY = "6148"; // 查询列表浏览
    public static final String CLICK_QUERY_TAB_COUPONMONEY = "6150";//查询done
    public static final String CLICK_QUERY_COUPON_RECHARGE = "6151";// 去充值卡
    public static final String CLICK_COUPON_RECHARGE = "6149"; // 充值
    public static final String CLICK_ONE_MODULE = "6152";//勿扰模式
    public static final String CLICK_EXTENDED_WARRANTY = "6153";//延保流程
    public static final String CLICK_ORDER_NEWEST_DELIVERY_INFO = "223111";//最新配送信息
    public static final String CLICK_NEWEST_DELIVERY_INFO = "6213";//最新配送信息
    public static final String CLICK_NEWEST_DELIVERY_INFO_NEW = "223120";//最新配送信息
    /**
     * Two six-digit codes lead to the mall page, 223116 and 223107. The order-list _NEW pairs
     * continue around them, 223117 to 223120.
     */
    public static final String CLICK_TO_MALL_NEW = "223116"; //充满页跳转mall
    public static final String CLICK_TO_DELIVERY_PAGE = "6019";  //去往配送详情页
    public static final String CLICK_TO_DELIVERY_PAGE_NEW = "223119";  //去往配送详情页
    public static final String CLICK_TO_ORDER_DETAIL = "6017";  //去往订单详情页
    public static final String CLICK_TO_ORDER_DETAIL_NEW = "223117";  //去往订单详情页
    public static final String CLICK_ORDER_UNSUBSCRIBE = "223109";  //取消退订（用户决定保留订单）
    public static final String CLICK_ORDER_TO_MALL_NEW = "223107";  //订单充满页到mall页
    /**
     * The welcome screen uses 1013 and 1014, inside the home 10xx range.
     */
    public static final String CLICK_WELCOME_SKIP = "1013"; //跳过点击
    public static final String CLICK_WELCOME_CUSTOM = "1014";   //自定义广告点击

    /**
     * Favorites use 6177 to 6185, but the edit button (6179) and the item click (6181) are
     * declared at the end of the block.
     */
    public static final String FAVORITE_TAB_SWITCH = "6177"; //我的收藏标签切换
    public static final String CLICK_FAVORITE_SEARCH_BTN = "6178"; //我的收藏搜索按钮点击
    public static final String CLICK_FAVORITE_FILTER_BTN = "6180"; //我的收藏筛选按钮点击
    public static final String CLICK_FAVORITE_FIND_SIMILAR = "6182"; //我的收藏找相似点击
    public static final String CLICK_FAVORITE_PRICE_NOTICE = "6183"; //我的收藏降价通知点击
    public static final String CLICK_FAVORITE_IN_STOCK = "6184"; //我的收藏到货通知点击
    public static final String CLICK_FAVORITE_ORDER_NOW = "6185"; //我的收藏立即购买点击
    public static final String CLICK_FAVORITE_EDIT_BTN = "6179"; //我的收藏编辑按钮点击
    public static final String CLICK_FAVORITE_MER_ITEM = "6181"; //我的收藏商品条目点击

    /**
     * Footprint actions fill 6133 to 6139. SHOW_FOOTPRINT_DELETE_ITEM_BUTTON is the exposure of a
     * button, yet it uses a value from the same range as the clicks.
     */
    public static final String CLICK_FOOTPRINT_LIST_ITEM = "6134"; //足迹商品条目点击
    public static final String CLICK_FOOTPRINT_EDIT = "6133"; //足迹编辑按钮点击
    public static final String CLICK_FOOTPRINT_FIND_SIMILAR = "6135"; //找相似
    public static final String CLICK_FOOTPRINT_DELETE_ITEMS = "6138"; //删除选中条目
    public static final String CLICK_FOOTPRINT_COMPLETE = "6139"; //编辑按钮完成点击
    public static final String SHOW_FOOTPRINT_DELETE_ITEM_BUTTON = "6136"; //足迹删除选中条目按钮浏览
    public static final String CLICK_FOOTPRINT_ALL_SELECTED = "6137";

    public static final String CLICK_REGISTER_DLG_CHANGE_PHONE = "6155";
    public static final String CLICK_REGISTER_DLG_DIRECT_LOGIN = "6156";
    public static final String CLICK_SECKILL_SIMILAR = "4036"; // 秒杀相似点击
    /**
     * Two more click and exposure pairs follow the shared-suffix rule: TJME0014 with TJMC0014 for
     * the empty-cart recommendations, and TJME0037 with TJMC0037 for the empty-footprint similar
     * list.
     */
    public static final String SHOW_SIMILAR_MER_LIST_CART = "TJME0014";// 购物车为空推荐列表浏览
    public static final String CLICK_SIMILAR_MER_LIST_CART = "TJMC0014";// 购物车为空推荐列表点击
    public static final String SHOW_SIMILAR_MER_LIST_FOOTPRINT = "TJME0037";// 足迹为空的找相似列表浏览
    public static final String CLICK_SIMILAR_MER_LIST_FOOTPRINT = "TJMC0037";// 足迹为空的找相似列表点击

    /**
     * TJME0012 is the exposure twin of CLICK_EMPTY_HOT_REC_LIST_ITEM (TJMC0012), declared with the
     * login constants.
     */
    public static final String SHOW_EMPTY_HOT_REC_LIST = "TJME0012";// 当前列表为空的推荐列表浏览
    /**
     * Quantity steppers have three separate code sets: the cart uses 5002, 5003 and 5004, order
     * submit uses 5061 to 5063, and the detail page uses 3064 to 3066.
     */
    public static final String CLICK_SHOPCART_SUB = "5003";// 购物车商品数量-
    public static final String CLICK_SHOPCART_ADD = "5002";// 购物车商品数量+
    public static final String CLICK_SHOPCART_INPUT = "5004";// 购物车输入框
    public static final String CLICK_SHOPCART_BALANCE = "5006";//纯购物车去结算

    /**
     * Cart actions in this block run from 5065 to 5076 with 5001 and 5011 mixed in.
     * CLICK_SHOPCART_BIGDATA (TJMC0016) pairs with LOAD_BIG_DATA (TJME0016), while the fast cart
     * uses KP0113 for the same kind of click.
     */
    public static final String CLICK_SHOPCART_EDIT = "5074";// 购物车编辑
    public static final String CLICK_SHOPCART_CHECKALL = "5011";//购物车编辑选中全部
    public static final String CLICK_SHOPCART_MER_DETAIL = "5001";//进入商品详情页
    public static final String CLICK_SHOPCART_CHECKPACKAGE = "5065";//选中包件
    public static final String CLICK_SHOPCART_CHECKMER = "5066";//选中单个商品
    public static final String CLICK_SHOPCART_COUPON = "5067";//优惠券点击
    public static final String CLICK_SHOPCART_GIFT = "5069";//红包点击
    public static final String CLICK_SHOPCART_PACKAGE = "5070";//包件入口点击
    public static final String CLICK_SHOPCART_EXTENDED = "5073";//延保服务
    public static final String CLICK_SHOPCART_FEE_NEED = "5049";//0元购入口点击
    public static final String CLICK_SHOPCART_CAMP = "5068";//营地点击
    public static final String CLICK_SHOPCART_BACK2TOP = "5076";//购物车回到顶部
    public static final String CLICK_SHOPCART_BIGDATA = "TJMC0016";
    public static final String CLICK_SHOPCART_INPUT_FAST = "KP0109";//购物车输入框快拍

    /**
     * 5040 to 5045 cover the global cart and long-press delete. The fast-flow delete is KP0119,
     * outside the consecutive KP0100 to KP0121 run below.
     */
    public static final String CLICK_SHOPCART_GLOBAL_TOPAY = "5043";//痛快购点击
    public static final String CLICK_SHOPCART_ITEM_LONGCLICK = "5040";//商品item长按
    public static final String CLICK_SHOPCART_ITEM_DELETE = "5041";//商品删除
    public static final String CLICK_SHOPCART_ITEM_DELETE_FAST = "KP0119";//商品删除快拍
    public static final String CLICK_UPDATE_SHOPCART_OK = "5052";//更新购物车
    public static final String CLICK_BACK_TO_SHOPCART_FEE_NEED = "5051";//返回购物车
    public static final String CLICK_BACK_TO_SHOPCART = "5045";//返回购物车
    public static final String CLICK_MOVE_TO_COLL_ALERT = "5054";//移入
    public static final String CLICK_MOVE_TO_COLL = "5053";//移入收藏
    public static final String CLICK_SHOPCART_REDUCE = "5055";//满减
    public static final String CLICK_SHOPCART_REDUCE_CLOSE = "5056";//活动关闭
    public static final String CLICK_CUSTOMER_PHONE = "2012";//联系客服
    public static final String CLICK_SEE_ORDER_ITEM = "5059";
    public static final String CLICK_SUBMIT_PLUS = "5061";//商品数量+
    public static final String CLICK_SUBMIT_MINUS = "5062";//商品数量-
    public static final String CLICK_SUBMIT_NUM_CONTROL = "5063";//商品数量
    public static final String CLICK_NUM_CONTROL_ADD = "3064";
    public static final String CLICK_NUM_CONTROL_MINUS = "3065";
    public static final String CLICK_NUM_CONTROL_EDITTEXT = "3066";
    /**
     * The fast cart codes span KP0100 to KP0121, and KP0109, KP0114 and KP0119 are declared
     * elsewhere in the class. Most have a numeric twin in the 50xx cart range above.
     */
    public static final String CLICK_SHOPCART_TOAST_FAST = "KP0101";
    public static final String CLICK_SHOPCART_REDUCE_FAST = "KP0102";//满减
    public static final String CLICK_SHOPCART_FEE_NEED_FAST = "KP0103";//0元购入口点击
    public static final String CLICK_SHOPCART_CHECKPACKAGE_FAST = "KP0104";//选中包件
    public static final String CLICK_SHOPCART_CHECKMER_FAST = "KP0105";//选中单品
    public static final String CLICK_SHOPCART_CHECKALL_FAST = "KP0106";
    public static final String CLICK_SHOPCART_ADD_FAST = "KP0107";//加
    public static final String CLICK_SHOPCART_SUB_FAST = "KP0108";//减
    public static final String CLICK_SHOPCART_CAMP_FAST = "KP0110";//营地
    public static final String CLICK_SHOPCART_MER_DETAIL_FAST = "KP0111";//商品详情
    public static final String CLICK_SHOPCART_CLEAR = "KP0112";//无效商品清空
    public static final String CLICK_SHOPCART_BIGDATA_FAST = "KP0113";//商品bigdata
    public static final String CLICK_SHOPCART_BALANCE_FAST = "KP0115";//去结算
    public static final String CLICK_SHOPCART_ITEM_LONGCLICK_FAST = "KP0116";//商品长按
    public static final String CLICK_SHOPCART_COUPON_FAST = "KP0120";//优惠券点击
    public static final String CLICK_SHOPCART_BACK_FAST = "KP0100";//返回
    public static final String BROWSE_SHOPCART_PAGE_FAST = "KP0121";
    public static final String CLICK_ADD_SHOPCART_FAST = "KP0114";//购物车

    //商店专属活动定制
    public static final String MARKETING_CLICK_SHOPCART_FAST = "KP0069";  //商店页快拍
    /**
     * The marketing page codes take KP0068 to KP0076, with the page view at KP0068. The
     * standard-flow page view is 4019. The MAREKTING spelling in two names is part of their
     * identifiers, so references must use it as written.
     */
    public static final String MARKETING_CLICK_SHARE_FAST = "KP0070";  //商店页快拍
    public static final String MARKETING_CLICK_HOME_FAST = "KP0071";  //商店页快拍
    public static final String MARKETING_CLICK_GOTO_SHOPCART_FAST = "KP0072";  //商店页快拍
    public static final String MAREKTING_BROWSE_PAGE = "4019";  //商店页
    public static final String MARKETING_CLICK_FILTER_FAST = "KP0073";  //商店页快拍
    public static final String MARKETING_CLICK_PRICE_FAST = "KP0074";  //商店页快拍
    public static final String MARKETING_CLICK_CATEGORY_FAST = "KP0075";  //商店页快拍
    public static final String MARKETING_CLICK_PROP_FAST = "KP0076";  //商店页快拍
    public static final String MAREKTING_BROWSE_PAGE_FAST = "KP0068";  //商店页快拍


    //0元购fast 浏览活动
    public static final String FEE_NEED_LOAD_MER_LIST_FAST = "TJME0049"; //0元购fast 浏览活动
    /**
     * Each exposure here matches a click code by suffix: TJME0049 with TJMC0049, TJME0050 with
     * TJMC0050, TJME0024 with TJMC0024 and TJME0023 with TJMC0023.
     */
    public static final String FEE_NEED_LOAD_MER_LIST_FRESH = "TJME0050"; //0元购生鲜浏览活动
    public static final String SECKILL_LOAD_MER_LIST = "TJME0024";//秒杀fast 浏览活动
    public static final String CLICK_SECKILL_MER_LIST = "TJMC0024";
    public static final String FEE_NEED_LOAD_MER_LIST = "TJME0023"; //0元购浏览活动

    //快拍最近浏览记录
    public static final String FAST_BROWSE_HOME_REC = "TJME0048";


    //商城商品
    public static final String FAST_SELECT_AND_SEARCHADDRESS_BROWSE_PAGE = "KP0005";//选择和搜索地址页面
    /**
     * These exposure codes pair with the home clicks near the top of the class: TJME0026,
     * TJME0035, TJME0001 and TJME0003 each match the TJMC code with the same suffix.
     */
    public static final String SHOW_HOME_TOP_BANNER = "TJME0026";           //首页头部轮播图浏览
    public static final String SHOW_HOME_SECKILL = "TJME0035";// 首页秒杀区
    public static final String SHOW_HOME_REC_BOTTOM = "TJME0001";            //首页推荐浏览
    public static final String SHOW_HOME_SHOP_REC = "TJME0003";            //首页推荐浏览
    /**
     * TJME0016 is matched by CLICK_SHOPCART_BIGDATA (TJMC0016). A rename here should keep that
     * suffix link.
     */
    public static final String LOAD_BIG_DATA = "TJME0016";


    /**
     * 223003 continues the 2230xx range that BROWSE_BIND_PHONE_PAGE (223002) uses, though the two
     * are unrelated screens.
     */
    public static final String REBUY_ITEM_TO_MERDETAIL = "223003";    // 再次购买 跳商品详情页
    public static final String EXPOSE_SUBMIT_SUCCESS_REC = "TJME0017";//提交成功商品列表浏览
    public static final String EXPOSE_PAY_SUCCESS_REC = "TJME0036";//支付成功商品列表浏览

    // 快拍
    public static final String FAST_BROWSE_HOME_PAGE = "KP0001";                      //快拍首页
    /**
     * The fast home codes have seven characters (KP00400 to KP00414), one more than KP0001 and the
     * others. "KP0040" and "KP00400" are different strings, so a code must not be padded or
     * trimmed when added or matched.
     */
    public static final String FAST_CLICK_HOME_LOCATION_DELIVERY = "KP00400";         //定位&送至
    public static final String FAST_CLICK_HOME_SEARCH = "KP00401";
    public static final String FAST_CLICK_HOME_BANNER = "KP00402";
    public static final String FAST_CLICK_HOME_AD = "KP00403";
    public static final String FAST_BROWSE_HOME_DOWN_REC = "KP00408";
    public static final String FAST_CLICK_HOME_CATEGORY_MORE = "KP00405";
    public static final String FAST_CLICK_HOME_CATEGORY_AD = "KP00406";
    public static final String FAST_CLICK_HOME_CATEGORY_SHOP_ADD_CART = "KP00407";

    /**
     * The fast main tabs have their own codes, KP00409 to KP00412, separate from the standard tab
     * clicks 1 to 4.
     */
    public static final String FAST_CLICK_MAIN_TAB_HOME = "KP00409";
    public static final String FAST_CLICK_MAIN_TAB_CATEGORY = "KP00410";
    public static final String FAST_CLICK_MAIN_TAB_CART = "KP00411";
    public static final String FAST_CLICK_MAIN_TAB_ORDER = "KP00412";

    /**
     * TJMC0048 is the click twin of FAST_BROWSE_HOME_REC (TJME0048), which is declared just above
     * the store-product block.
     */
    public static final String FAST_CLICK_HOME_REC = "TJMC0048";               //急速购点击
    public static final String FAST_CATEGORY_CLICK_ITEM = "KP00413";           //品类点击
    public static final String FAST_CATEGORY_CLICK_TO_KP = "KP00414";          //品类点击跳转的页面

    // 急速购-商品详情
    public static final String FAST_MER_LOOK_DETAIL = "KP0006";//急速购-去往商品详情页
    /**
     * The fast detail page codes run from KP0006 to KP0039 and mirror the 30xx detail codes:
     * sharing is KP0016 to KP0018, the bottom add-to-cart is KP0038 and the H5 tab is KP0039,
     * matching 3033/3037/3038, 3074 and 3083.
     */
    public static final String FAST_MER_CLICK_BACK = "KP0007";//急速购-商品详情返回键
    public static final String FAST_MER_CLICK_TAB_INDEX0 = "KP0008";//急速购-商品详情第一分块
    public static final String FAST_MER_CLICK_TAB_INDEX1 = "KP0009";//急速购-商品详情第二分块
    public static final String FAST_MER_CLICK_TAB_INDEX2 = "KP0010";//急速购-商品详情第三分块
    public static final String FAST_MER_CLICK_TOP_MORE = "KP0011";//急速购-点击更多
    public static final String FAST_MER_CLICK_TOP_MORE_SEARCH = "KP0012";//急速购-更多中点击搜索栏
    public static final String FAST_MER_CLICK_TOP_MORE_HOME = "KP0013";//急速购-更多中点击首页
    public static final String FAST_MER_CLICK_TOP_SHARE = "KP0016";//急速购-分享
    public static final String FAST_MER_CLICK_SHARE_PATH = "KP0017";//急速购-分享到路径
    public static final String FAST_MER_CLICK_SHARE_CANCEL = "KP0018";//急速购-分享取消

    public static final String FAST_MER_CLICK_BIG_PIC = "KP0019";//急速购-大图
    public static final String FAST_MER_CLICK_COMB_AREA = "KP0020";//急速购-组合商品
    public static final String FAST_MER_CLICK_COUPON_AREA = "KP0025";//急速购-优惠领取时
    public static final String FAST_MER_CLICK_COUPON_ACT_GET = "KP0026";//急速购-优惠领取的商品列表
    public static final String FAST_MER_CLICK_PROMOTION_AREA = "KP0028";//急速购-促销浮层
    /**
     * KP0027, for expanding promotions, is declared after KP0028 for the promotion layer, so the
     * values here do not follow declaration order.
     */
    public static final String FAST_MER_CLICK_EXPAND_PROMOTION = "KP0027";//急速购-展开促销
    public static final String FAST_MER_CLICK_SERVICE_PROMISE = "KP0033";//急速购-服务保证
    public static final String FAST_MER_CLICK_SELECT_SPEC = "KP0034";//急速购-规格选择
    public static final String FAST_MER_CLICK_BOTTOM_HOME = "KP0035";//急速购-底部首页
    public static final String FAST_MER_SCROLL_TO_SECOND_PAGE = "KP0036";//急速购-底部图文
    /**
     * The bottom add-to-cart code KP0038 is declared before the bottom cart code KP0037. Both
     * belong to the fast detail page and differ from the fast cart's add code KP0114.
     */
    public static final String FAST_MER_CLICK_BOTTOM_ADD_TO_CART = "KP0038";//急速购-底部加车
    public static final String FAST_MER_CLICK_BOTTOM_SHOPCART = "KP0037";//急速购-底部购物车
    public static final String FAST_MER_CLICK_H5_DETAIL_TAB_ANY = "KP0039";
}
