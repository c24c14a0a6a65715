/*
 * Shared table of string codes for tracking records, with no methods; each constant is implicitly
 * public static final because it sits in an interface. The codes fall into families: page ids,
 * page-content and result values, action ids, track types, start types and shopcart remark types.
 * Values repeat across families: "1" is HOME, TRACK_TYPE_LINK, START_TYPE_NORMAL and
 * REMARK_SHOPCART_ADD, so a code only has meaning together with the family it comes from.
 */
package com.wellavia.datamodel.valuebean.bean.track;

public interface Track {

    /**
     * Page ids run from here to TYPESECRET: 62 constants covering "1" through "62", each value
     * used once but declared out of numeric order, so the next free page id is "63".
     */
    String BINDPHONE = "39";

    String SHOPPINGCARDDETAIL = "54";
    String REGISTER = "36";
    String LOGIN = "35";
    String PASSWORDSET = "55";
    String PASSWORDLOST = "56";
    //订单--------------------------------------------------------------
    String MYFN = "13";

    String ALLORDER = "14";
    String SHOPPINGGOLDSEARCH = "19";//查询购物金额
    String COUPONGET = "18";
    String SHOPPINGGOLDADD = "20";
    String SHOPPINGCARDSEARCH = "21";
    String SHOPPINGCARDRECHARGE = "22";
    String CONSIGNEEMSG = "23";
    String CONSIGNEEMAKE = "24";
    String PENDINGTOPAY = "25";
    String UNRECIEVING = "26";
    String RETURN = "27";
    String ORDERMEKE = "28";
    String ORDERSUBMIT = "29";
    /**
     * Page id "62", the highest in the block, is declared beside the other order-submit pages
     * rather than at the end.
     */
    String ORDERSUBMITDELIVER = "62";
    String PAYMENTSELECT = "30";
    String ORDERDETAIL = "31";
    String PAYSUCCESS = "32";
    String CITYSELECT = "33";
    String FITERSEARCH = "34";

    String AUTHCODE = "38";


    String VOUCHERSSEARCH = "15";
    String VOUCHERSEXCHANGE = "16";
    String COUPONSEARCH = "17";


    String ADDRESSEDIT = "37";
    String COUPONADD = "40";
    String COUPONSELECT = "41";

    String DELIVERYPROGRESS = "42";

    //信息和设定--------------------------------------------------------
    String ABOUT = "49";
    String PROBLEM = "48";
    String MORE = "47";


    String COLORANDSIZESELECT = "46";//颜色和规格选择
    String FILLINVOICE = "45";//填写发票内容
    String INVOICE = "44";//发票类型选择
    String ORDERGOODSDETAIL = "43";//在线监控 -- 查看商品详情

    /**
     * Several page ids are echoed by later page-content codes: MESSAGE_GOODS_SEARCH_HOME "1",
     * MESSAGE_GOODS_SEARCH_MERDETAIL "4", MESSAGE_GOODS_SEARCH_SEARCHLIST "5" and
     * MESSAGE_GOODS_SEARCH_CATEGORYSALELIST "6" match HOME, GOODSDETAIL, SEARCHRESULT and
     * CATEGORYSALELIST.
     */
    String HOME = "1";
    String SEARCH = "3";
    String SEARCHRESULT = "5";
    String GOODSCATEGORY = "2";
    String GOODSDETAIL = "4";
    String SHAKEHOME = "9";
    String SHAKEGOODSHOME = "10";
    String SHAKEHISTORY = "11";
    String SHOPPINGCART = "12";
    String EDMACTIVITY = "7";
    String SALECTIVITY = "8";
    String SERVICE = "50";
    String SPECIAL = "51";

    String CATEGORYSALELIST = "6";
    String RETURNDETAIL = "57";

    String COUPONDES = "52";
    String VOUCHERSDETAIL = "53";

    String SECKKILL = "58";
    String SECKKILLALARM = "59";
    String SECKKILLSECRET = "60";
    String TYPESECRET = "61";

    /***
     * 在线监控 页面内容 : 主页
     */
    String MESSAGE_GOODS_SEARCH_HOME = "1";

    /***
     * 在线监控 页面内容 : 搜索结果列表
     */
    String MESSAGE_GOODS_SEARCH_SEARCHLIST = "5";

    /***
     * 在线监控 页面内容 : 分类列表
     */
    String MESSAGE_GOODS_SEARCH_CATEGORYSALELIST = "6";

    /**
     * 在线监控 页商品详情通用 : 良购
     */
    String MESSAGE_GOODS_DETAIL_MERINFO = "2";

    /**
     * 在线监控 页商品详情通用 : 猜你关注
     */
    String MESSAGE_GOODS_DETAIL_INFO = "1";

    /**
     * 在线监控 页商品详情通用 : 其它
     */
    String MESSAGE_GOODS_DETAIL_OTHER = "3";

    /***
     * 在线监控 页面内容 : 商品详情
     */
    String MESSAGE_GOODS_SEARCH_MERDETAIL = "4";

    /**
     * 在线监控 页面内容 : 优惠券列表
     */
    String MESSAGE_COUPONQUERY_0 = "0";
    /**
     * 在线监控 页面内容 : 商家券
     */
    String MESSAGE_COUPONQUERY_1 = "1";
    /**
     * 在线监控 页面内容 : 通用券
     */
    String MESSAGE_COUPONQUERY_2 = "2";
    /**
     * 在线监控 页面内容 : 平台券
     */
    String MESSAGE_COUPONQUERY_3 = "3";

    /**
     * 在线监控 页面内容 : 促销 特卖
     */
    String MESSAGE_CATEGORYSALE_1 = "1";
    /**
     * 在线监控 页面内容 : 促销 抢断
     */
    String MESSAGE_CATEGORYSALE_2 = "2";
    /**
     * 在线监控 页面内容 : 促销 专题
     */
    String MESSAGE_CATEGORYSALE_3 = "3";


    /**
     * 在线监控 结果
     */
    String RESULT_ACTIVITY_PROMOTION = "1";

    /**
     * 在线监控 结果
     */
    String RESULT_ACTIVITY_EDM = "2";


    /**
     * Action ids use four digits, grouped by leading digit: 1xxx app start and home, 2xxx search
     * and lists, 3xxx shake, 4xxx goods, cart and order, 5xxx member centre, coupons, address,
     * score and rebuy, and 6xxx the big-data events.
     */
    String ACTION_SALECTIVITY = "4001";

    String ACTION_GOODS_TAB = "4003";

    /**
     * START_TYPE_* values are spread through the file: NORMAL "1", MSG "2", H5 "3", OTHER "4" and
     * START_TYPE_5 "5".
     */
    String START_TYPE_MSG = "2";

    /**
     * 直接启动
     */
    String START_TYPE_NORMAL = "1";


    String ACTION_GOODS_DETAILS = "4002";

    /**
     * "2008" belongs to the 2xxx search and list range, not to the 400x goods codes declared
     * around it.
     */
    String ACTION_GOODS_LIST = "2008";

    /**
     * Cart actions are "4004" change, "4005" enter and "4006" calc. Order actions continue at
     * "4007" and "4009" to "4012", so "4008" is not defined here.
     */
    String ACTION_SHOPCART_IN = "4005";

    /**
     * Home actions in this file are "1007", "1008", "1009", "1012" and "1013", with "1014" for
     * entering a channel.
     */
    String ACTION_HOME_IN = "1013";

    /**
     * 商家城市显示
     */
    String ACTION_APP_CITYCODE = "1004";

    /**
     * 商家城市显示 根据城市过滤
     */
    String ACTION_APP_CITYCODE_FILTER = "1005";


    /**
     * 订单支付
     */
    String ACTION_ORDER_PAY = "4010";


    /**
     * 修改订单
     */
    String ACTION_ORDER_CHANGE = "4009";

    /**
     * 填写订单
     */
    String ACTION_ORDER_WRITE = "4007";
    /**
     * 订单完成
     */
    String ACTION_ORDER_FINISH = "4012";


    /**
     * 支付成功
     */
    String ACTION_PAYMENT_SUCCESS = "4011";


    /**
     * With "2007" and "2008", this search code makes up the 2xxx actions defined here.
     */
    String ACTION_GOODS_SEARCH = "2001";

    /**
     * 首页 摇一摇
     */
    String ACTION_HOME_SHANKE = "3001";

    /**
     * 摇货宝摇一摇记录
     */
    String ACTION_SHANKE_HIS = "3003";

    /**
     * 摇货宝摇一摇
     */
    String ACTION_SHANKE = "3002";


    /**
     * 修改购物车
     */
    String ACTION_SHOPCART_CHANGE = "4004";

    /**
     * 购物车 返回 计算
     */
    String ACTION_SHOPCART_CALC = "4006";


    /**
     * 优惠券
     */
    String ACTION_GET_COUPONINFO = "5015";


    /**
     * 优惠券
     */
    String ACTION_GET_COUPON = "5018";


    /**
     * 会员中心
     */
    String ACTION_CENTER_IN = "5001";

    /**
     * Member-area actions here are "5001", "5002", "5005", "5006", "5015", "5018" to "5020" and
     * "5022" to "5024", declared in scattered places; numbers between them are not defined in this
     * interface.
     */
    String ACTION_REGISTER_TAB = "5006";

    String ACTION_REGISTER_CLICK = "5005";

    String ACTION_MORE_CLICK = "5002";

    /**
     * Score entry "5022" sits just before the "6001" and "6002" big-data actions, whose comments
     * tie them to TRACK_TYPE_LINK and TRACK_TYPE_IMPRESSION.
     */
    String ACTION_SCORE_IN = "5022";
    /**
     * 触发BULBS TRACK_TYPE_LINK
     */
    String ACTION_BIGDATA_CLICK = "6001";
    /**
     * 触发BULBS TRACK_TYPE_IMPRESSION
     */
    String ACTION_BIGDATA_ADD_SHOPCART = "6002";

    /**
     * 活动 1
     */
    String ACTION_CATEGORYSALE_LIST = "2007";


    /**
     * page id 跟踪统计使用，表示一个分组行为。
     */
    String TRACK_TYPE_LINK = "1";

    /**
     * 一个分组行为。
     */
    String TRACK_TYPE_START = "4";
    /**
     * track_type , 自定义事件，
     */
    String TRACK_TYPE_EVENT = "2";

    /**
     * track_type , 内容显示追踪日志
     */
    String TRACK_TYPE_IMPRESSION = "3";

    /**
     * track_type , 后台数据统计
     */

    String TRACK_TYPE_BACKGROUND = "5";

    /**
     * track_type 获取设备信息
     */
    String TRACK_TYPE_GET_DEVICE_INFO = "6";


    /**
     * 消息类型
     */

    /**
     * 得到搜索日志交互内容
     */
    String RESULT_BIGDATA_SEARCH = "1";

    /**
     * 得到推荐日志交互内容
     */
    String RESULT_BIGDATA_CENTER = "2";

    /**
     * 得到购物车日志交互内容
     */
    String RESULT_BIGDATA_SHOPCART = "3";

    /**
     * 得到商品看过日志交互内容
     */
    String RESULT_BIGDATA_MERDETAIL_LOOK = "4";


    /**
     * 得到商品购买日志交互内容
     */
    String RESULT_BIGDATA_MERDETAIL_BUY = "5";

    /**
     * 商品详情页
     */
    String RESULT_BIGDATA_MERDETAIL = "6";

    /**
     * 表示启动类型
     * 跳转 分享页面
     */
    String START_TYPE_H5 = "3";

    /**
     * 其他
     */
    String START_TYPE_OTHER = "4";

    /***
     * 表示启动类型
     * 参数报文B6输入生成URL启动
     */
    String START_TYPE_5 = "5";

    /**
     * 购物车操作类型 Remark
     * 添加购物车
     */
    String REMARK_SHOPCART_ADD = "1";

    /**
     * 更新购物车
     */
    String REMARK_SHOPCART_UPDATE = "2";

    /**
     * 删除购物车
     */
    String REMARK_SHOPCART_DELETE = "3";

    /**
     * 清除购物车
     */
    String REMARK_SHOPCART_CLEAR = "6";
    /**
     * 查询购物车
     */
    String REMARK_SHOPCART_QUERY = "7";

    /**
     * app 启动进入
     */
    String ACTION_APP_START = "1000";

    /**
     * 欢迎启动进入
     */
    String ACTION_APP_WELCOME = "1001";

    /**
     * 后台返回进入
     */
    String ACTION_APP_BACK_LISTENER = "1002";


    /**
     * app 返回后台进程
     */
    String ACTION_APP_BACKGROUND = "1003";

    /**
     * 主页 标签切换
     */
    String ACTION_HOME_TAB_CLICK = "1009";

    /**
     * 主页 点击广告
     */
    String ACTION_HOME_BANNER_CLICK = "1007";

    /**
     * 主页 进入 特卖区 ， 特卖专区， 特卖头条区
     */
    String ACTION_HOME_BUTTON_CLICK = "1008";

    /**
     * 主页 主题区 点击
     */
    String ACTION_HOME_THEME_CLICK = "1012";

    /**
     * 进入频道
     */
    String ACTION_CHANNEL_IN = "1014";

    /**
     * 填写地址
     */
    String ACTION_ADDRESS_IN = "5019";

    /**
     * Pairs with ACTION_ADDRESS_IN "5019" just above.
     */
    String ACTION_ADDRESS_ADD = "5020";

    /**
     * 重新购买
     */
    String ACTION_REBUY = "5023";


    /**
     * 全部订单 重新购买
     */
    String ACTION_REBUY_BY_ALL_ORDER = "5024";

}
