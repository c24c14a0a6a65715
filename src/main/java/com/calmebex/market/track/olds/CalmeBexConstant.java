/*
 * Codes for tracking records: track types, page ids, link details for search, category sale,
 * coupon and product-detail entry, shopping-cart remark codes, big-data feedback actions and
 * results, launch types and four-digit action codes. Every value is a String literal, so values
 * are compared with equals, not as numbers. Each static final literal is a compile-time constant
 * copied into the classes that use it, so a changed value takes effect only after those classes
 * are recompiled. Groups reuse the same small strings, so a value has meaning only together with
 * the field that holds it.
 */
package com.calmebex.market.track.olds;

/**
 * 埋点常量类
 */
public class CalmeBexConstant {

    // 埋点类型（1-链接，2-事件，3-曝光，4-呼起，5-后台，6-设备信息）
    public final static String TRACK_TYPE_LINK = "1";
    /**
     * The six track types are the strings 1 to 6, one per kind, in the order of the list above. A
     * number parsed from a record must be turned back into the same text before it is compared
     * with these.
     */
    public final static String TRACK_TYPE_EVENT = "2";
    public final static String TRACK_TYPE_IMPRESSION = "3";
    /**
     * TRACK_TYPE_START is a kind of record. The reason the app started is kept in the separate
     * START_TYPE_ group, where 4 means an other launch, not this type.
     */
    public final static String TRACK_TYPE_START = "4";
    /**
     * TRACK_TYPE_BACKGROUND is separate from ACTION_APP_BACKGROUND, which is the action code 1003
     * in its own group.
     */
    public final static String TRACK_TYPE_BACKGROUND = "5";
    /**
     * The track type value 1 is the same string as HOME, MESSAGE_GOODS_SEARCH_HOME,
     * START_TYPE_NORMAL and several other firsts, so a stored 1 can be read only through the field
     * that holds it.
     */
    public final static String TRACK_TYPE_GET_DEVICE_INFO = "6";

    // 埋点信息记录
    // 首页
    public final static String HOME = "1";
    // 品类分类主页
    public final static String GOODSCATEGORY = "2";
    // 购物主页
    public final static String SEARCH = "3";

    // 商品详情页
    public final static String GOODSDETAIL = "4";
    // 搜索结果页
    public final static String SEARCHRESULT = "5";
    // 分类搜索(专场)结果页
    public final static String CATEGORYSALELIST = "6";
    // EDM活动结果
    public final static String EDMACTIVITY = "7";
    // 探新走秀结果页
    public final static String SALECTIVITY = "8";
    // 逛一逛活动首页
    public final static String SHAKEHOME = "9";
    // 逛一逛活动商品列表页
    public final static String SHAKEGOODSHOME = "10";
    // 逛一逛历史查询列表页
    public final static String SHAKEHISTORY = "11";
    // 购物车
    public final static String SHOPPINGCART = "12";
    /**
     * Page ids run from 1 at HOME to 62 at ORDERSUBMITDELIVER, with no gaps or repeats. MYFN and
     * ALLORDER take 13 and 14, between SHOPPINGCART and VOUCHERSSEARCH.
     */
    public final static String MYFN = "13";
    /**
     * ALLORDER 14 differs from PENDINGTOPAY 25, UNRECIEVING 26 and ORDERDETAIL 31, so each order
     * screen keeps its own page id.
     */
    public final static String ALLORDER = "14";
    // 代金券查询
    public final static String VOUCHERSSEARCH = "15";
    // 代金券兑换
    public final static String VOUCHERSEXCHANGE = "16";
    // 优惠券搜索
    public final static String COUPONSEARCH = "17";
    // 优惠券兑换首页
    public final static String COUPONGET = "18";
    // 购物金查询页面
    public final static String SHOPPINGGOLDSEARCH = "19";
    // 购物金添加页面
    public final static String SHOPPINGGOLDADD = "20";
    // 购物卡主页面
    public final static String SHOPPINGCARDSEARCH = "21";
    // 购物卡充值成功
    public final static String SHOPPINGCARDRECHARGE = "22";
    // 收件人信息
    public final static String CONSIGNEEMSG = "23";
    // 编辑收件人信息
    public final static String CONSIGNEEMAKE = "24";
    // 待付款
    public final static String PENDINGTOPAY = "25";
    // 待收货
    public final static String UNRECIEVING = "26";
    // 退换货
    public final static String RETURN = "27";
    // 编辑订单
    public final static String ORDERMEKE = "28";
    // 提交订单
    public final static String ORDERSUBMIT = "29";
    // 选择支付方式
    public final static String PAYMENTSELECT = "30";
    // 订单详情
    public final static String ORDERDETAIL = "31";
    // 支付成功
    public final static String PAYSUCCESS = "32";
    // 城市选择
    public final static String CITYSELECT = "33";
    // 列表筛选
    public final static String FITERSEARCH = "34";
    // 登陆
    public final static String LOGIN = "35";
    // 注册
    public final static String REGISTER = "36";
    // 地址编辑
    public final static String ADDRESSEDIT = "37";
    // 获取验证码
    public final static String AUTHCODE = "38";
    // 手机绑定
    public final static String BINDPHONE = "39";
    // 可兑优惠券详情
    public final static String COUPONADD = "40";
    // 获取优惠券
    public final static String COUPONSELECT = "41";
    // 配送进度
    public final static String DELIVERYPROGRESS = "42";
    // 订单商品详情
    public final static String ORDERGOODSDETAIL = "43";
    // 购物车电子发票
    public final static String INVOICE = "44";
    // 填写发票内容
    public final static String FILLINVOICE = "45";
    // 颜色与尺寸选择
    public final static String COLORANDSIZESELECT = "46";
    // 更多
    public final static String MORE = "47";
    // 常见问题
    public final static String PROBLEM = "48";
    // 关于我们
    public final static String ABOUT = "49";
    // 我要退换货
    public final static String SERVICE = "50";
    // 特殊售后
    public final static String SPECIAL = "51";
    // 优惠券使用说明
    public final static String COUPONDES = "52";
    // 代金券详情
    public final static String VOUCHERSDETAIL = "53";
    // 礼品卡明细
    public final static String SHOPPINGCARDDETAIL = "54";
    // 设置密码
    public final static String PASSWORDSET = "55";
    // 密码遗失
    public final static String PASSWORDLOST = "56";
    // 可退货商品
    public final static String RETURNDETAIL = "57";
    // 限时秒杀
    public final static String SECKKILL = "58";
    // 秒杀预约
    public final static String SECKKILLALARM = "59";
    // 秒杀秘籍
    public final static String SECKKILLSECRET = "60";
    // 秒杀类型
    public final static String TYPESECRET = "61";
    // 提交订单电子发票
    public final static String ORDERSUBMITDELIVER = "62";

    // 商品搜索链接信息
    // 首页搜索
    public final static String MESSAGE_GOODS_SEARCH_HOME = "1";
    // 品类分类搜索
    public final static String MESSAGE_GOODS_SEARCH_CATEGORYSALELIST = "6";
    // 商品详情搜索
    public final static String MESSAGE_GOODS_SEARCH_MERDETAIL = "4";
    // 搜索结果页搜索
    public final static String MESSAGE_GOODS_SEARCH_SEARCHLIST = "5";

    // 分类专场链接信息
    public final static String MESSAGE_CATEGORYSALE_1 = "1";
    /**
     * The goods search link values reuse page ids: 1 is HOME, 4 GOODSDETAIL, 5 SEARCHRESULT and 6
     * CATEGORYSALELIST, matching the page the search came from. The category sale values 1 to 3
     * share strings with HOME, GOODSCATEGORY and SEARCH but are a separate group.
     */
    public final static String MESSAGE_CATEGORYSALE_2 = "2";
    /**
     * Coupon query values start at 0, while the other link groups start at 1. Cart remark codes
     * are 1, 2, 3, 6 and 7, so 4 and 5 are not cart remarks here. Big-data results use 1 to 7
     * apart from page ids. Action codes are four digits grouped by leading digit: 1xxx app start
     * and home, 2xxx goods lists and search, 3xxx shake, 4xxx sale activity, detail, cart and
     * order, 5xxx register, score, rebuy, coupon and address pages, and 6xxx big-data feedback.
     */
    public final static String MESSAGE_CATEGORYSALE_3 = "3";

    // 优惠券兑换链接信息
    // 个人中心兑换
    public final static String MESSAGE_COUPONQUERY_0 = "0";
    // 首页兑换
    public final static String MESSAGE_COUPONQUERY_1 = "1";
    // 购物车兑换
    public final static String MESSAGE_COUPONQUERY_2 = "2";
    // 使用优惠券兑换
    public final static String MESSAGE_COUPONQUERY_3 = "3";

    // 商品详情链接信息
    // 首页
    public final static String MESSAGE_GOODS_DETAIL_INFO = "1";
    // 品类分类
    public final static String MESSAGE_GOODS_DETAIL_MERINFO = "2";
    // 搜索结果页搜索
    public final static String MESSAGE_GOODS_DETAIL_OTHER = "3";

    // 购物车
    // 添加
    public final static String REMARK_SHOPCART_ADD = "1";
    // 修改
    public final static String REMARK_SHOPCART_UPDATE = "2";
    // 删除
    public final static String REMARK_SHOPCART_DELETE = "3";
    // 清除
    public final static String REMARK_SHOPCART_CLEAR = "6";
    // 查询
    public final static String REMARK_SHOPCART_QUERY = "7";

    // 大数据分析参数信息
    // 大数据反馈事件点击
    public static final String ACTION_BIGDATA_CLICK = "6001";
    // 大数据反馈结算
    public static final String ACTION_BIGDATA_ADD_SHOPCART = "6002";
    // 结果客户端
    // 栏目结果
    // 搜索结果
    public final static String RESULT_BIGDATA_SEARCH = "1";
    // 中心结果
    public final static String RESULT_BIGDATA_CENTER = "2";
    // 购物车结果
    public final static String RESULT_BIGDATA_SHOPCART = "3";
    // 商品详情浏览结果
    public final static String RESULT_BIGDATA_MERDETAIL_LOOK = "4";
    // 商品详情购买结果
    public final static String RESULT_BIGDATA_MERDETAIL_BUY = "5";
    // 商品详情添加购物车
    public final static String RESULT_BIGDATA_MERDETAIL = "6";
    // 首页位置结果
    public final static String RESULT_BIGDATA_HOME = "7";
    // 推广活动结果
    // EDM活动结果
    public final static String RESULT_ACTIVITY_PROMOTION = "1";
    // EDM跳转,手机跳转
    public final static String RESULT_ACTIVITY_EDM = "2";

    // 启动类型
    // 普通启动
    public final static String START_TYPE_NORMAL = "1";
    // 消息推送启动
    public final static String START_TYPE_MSG = "2";
    // 横切广告启动
    public final static String START_TYPE_H5 = "3";
    // 其它启动
    public final static String START_TYPE_OTHER = "4";
    // 其它手机,平台选择新应用
    public final static String START_TYPE_5 = "5";

    // 呼起
    // 首页启动
    public final static String ACTION_APP_START = "1000";
    // 欢迎
    public final static String ACTION_APP_WELCOME = "1001";
    // 侦听退出
    public final static String ACTION_APP_BACK_LISTENER = "1002";
    // 后台
    public final static String ACTION_APP_BACKGROUND = "1003";
    // 获取城市
    public final static String ACTION_APP_CITYCODE = "1004";
    // 获取城市过滤
    public final static String ACTION_APP_CITYCODE_FILTER = "1005";
    // 首页栏目
    // 首页进入
    public final static String ACTION_HOME_IN = "1013";
    // 首页频道进入
    public final static String ACTION_CHANNEL_IN = "1014";
    // 首页Banner
    // 首页横幅请求
    public final static String ACTION_HOME_BANNER_CLICK = "1007";
    // 首页按钮请求
    public final static String ACTION_HOME_BUTTON_CLICK = "1008";
    // 首页标签请求
    public final static String ACTION_HOME_TAB_CLICK = "1009";
    // 首页主题请求
    public final static String ACTION_HOME_THEME_CLICK = "1012";
    // 本地数据阶段进入
    public final static String ACTION_CENTER_IN = "5001";
    // 更多对象进入
    public final static String ACTION_MORE_CLICK = "5002";
    // 注册点击
    public final static String ACTION_REGISTER_CLICK = "5005";
    // 注册页面
    public final static String ACTION_REGISTER_TAB = "5006";
    // 积分
    public final static String ACTION_SCORE_IN = "5022";
    // 我的购买页面
    public final static String ACTION_REBUY = "5023";
    // 我的行为记录
    public final static String ACTION_REBUY_BY_ALL_ORDER = "5024";
    // 重新购买界面
    public final static String ACTION_REBUY_IN = "5025";

    // 购物车购物界面
    // 选项进入
    public final static String ACTION_SHOPCART_IN = "4005";
    // 探新走秀
    public final static String ACTION_SALECTIVITY = "4001";
    // 商品详情
    // 查询商品详情
    public final static String ACTION_GOODS_DETAILS = "4002";
    // 查询商品标签
    public final static String ACTION_GOODS_TAB = "4003";
    // 查询单次购物车
    public final static String ACTION_SHOPCART_CHANGE = "4004";
    // 查询合计
    public final static String ACTION_SHOPCART_CALC = "4006";
    // 订单购物界面
    // 订单撰写
    public final static String ACTION_ORDER_WRITE = "4007";
    // 订单已变更
    public final static String ACTION_ORDER_CHANGE = "4009";
    // 订单支付
    public final static String ACTION_ORDER_PAY = "4010";
    // 订单支付完成
    public final static String ACTION_PAYMENT_SUCCESS = "4011";
    // 订单完成
    public final static String ACTION_ORDER_FINISH = "4012";
    // 优惠券点击
    // 获取优惠券信息列表
    public final static String ACTION_GET_COUPONINFO = "5015";
    // 获取优惠券
    public final static String ACTION_GET_COUPON = "5018";
    // 商品列表界面
    // 商品分类专场逛一逛枫分类数据查询
    public final static String ACTION_CATEGORYSALE_LIST = "2007";
    // 商品分类专场搜索出的逛一逛商品列表
    public final static String ACTION_GOODS_LIST = "2008";
    // 搜索商品查询
    public final static String ACTION_GOODS_SEARCH = "2001";
    // 逛一逛枫类型(3001,3002,3003)
    // 跳转逛一逛首页
    public final static String ACTION_HOME_SHANKE = "3001";
    // 逛一逛
    public final static String ACTION_SHANKE = "3002";
    // 逛一逛商品页
    public final static String ACTION_SHANKE_HIS = "3003";
    // 地址
    // 地址主界面
    public final static String ACTION_ADDRESS_IN = "5019";
    // 地址添加界面
    public final static String ACTION_ADDRESS_ADD = "5020";
}
