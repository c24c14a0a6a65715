/*
 * Models a response that carries a table of API entry strings. NetConfig extends ApiResponse and
 * passes itself as the type argument. It holds one WirelessAPI object, which is created as soon as
 * a NetConfig is constructed. WirelessAPI is a flat set of public String fields, one per remote
 * call, and each starts as an empty string. There are no methods: callers read or overwrite the
 * fields directly, and nothing checks that a field was filled before it is read.
 */
package com.calmebex.market.common.bean;

import com.calmebex.market.base.ApiResponse;

/**
 * The type argument is the class itself, the same self-typed pattern as NetFastLoaction,
 * NetUpdateImage and NetVersionUpdate in this package.
 */
public class NetConfig extends ApiResponse<NetConfig> {

    /**
     * Built eagerly, so callers can read or assign any entry on wirelessAPI without a null check
     * as long as nobody replaces the object with null.
     */
    public WirelessAPI wirelessAPI = new WirelessAPI();

    /**
     * Static nested class, so an instance needs no enclosing NetConfig. Every field starts as "",
     * so an entry nobody assigned reads as empty rather than null, and a caller should treat "" as
     * not configured.
     */
    public static class WirelessAPI {

        // 查询订单详情
        public String orderGetorderdetail = "";
        // 确认收货
        public String orderConfirmreceived = "";
        // 查询订单电子发票列表
        public String orderGetdzinvoicelist = "";
        // 查询订单列表
        public String orderGetorderlist = "";
        // 查询退换货详情
        public String orderGetreturndetail = "";
        // 删除订单
        public String orderInvisibleorder = "";
        // 开具发票
        public String orderMakeinvoice = "";
        // 绑定身份证//我是会员
        public String userinfoBindidentitycard = "";
        // 发送验证码到手机
        public String userinfoSendcaptcha = "";
        // 查询是否设置了支付密码
        public String userinfoIssetpaypassword = "";
        // 提交支付密码
        public String userinfoSubmitpaypassword = "";
        // 查询用户已绑定的所有可用手机
        public String userinfoGetuserbind = "";
        // 获取当前用户绑定的手机
        public String userinfoGetbindphone = "";
        // 查询单张优惠券
        public String miscGetvoucher = "";
        // 查询积分余额
        public String miscGetpointremain = "";
        // 验证图形验证码
        public String miscValidatecaptcha = "";
        // 查询积分记录列表
        public String miscGetpointhistory = "";
        // 获取优惠券列表(分页查询)
        public String miscGetvoucherlist = "";
        // 账号登录
        public String miscLogin = "";
        // 绑定手机
        public String miscBindphone = "";
        // 更新用户信息
        public String miscUpdatememberinfo = "";
        // 执行注册 ---
        public String miscRegister = "";
        // 获取会员中心首页
        public String miscMemberindex = "";
        // 查询邮箱(email)或手机号(tel)是否已被使用, 查询用户名是否已被绑定
        public String miscCheckuser = "";
        // 仅找回密码的时候使用, 重置密码
        public String miscResetpassword = "";
        // 查询用户名是否已被绑定
        public String miscCheckuserbyusername = "";
        // 积分兑换 ----
        public String miscExchangepoint = "";
        // 获取验证码到邮箱或手机 ----
        public String miscGetcaptcha = "";
        // 获取分享URL ----
        public String miscGetshare = "";
        // 查询积分记录详情
        public String miscGetpointdetail = "";
        // 获取token
        public String miscGettoken = "";
        // 执行签到 ----
        public String miscSignin = "";
        // 查询收货地址列表
        public String miscGetaddrlist = "";
        // 查询收货地址
        public String miscAdminaddr = "";
        // 升级vvip用户
        public String miscUpdatevvipstatus = "";
        /**
         * Has no description. Its camel-cased Info differs from the all-lowercase misc names
         * above, so copy the spelling exactly when referring to it.
         */
        public String miscMemberInfo = "";
        // 商品上下架
        public String mallListing = "";
        // 删除在售商品
        public String mallDelete = "";
        // 获取积分
        public String pointGetpoint = "";
        // 判断商品是否已被收藏
        public String favoriteHavecollect = "";
        // 添加到收藏夹
        public String favoriteAdd = "";
        // 清空收藏夹
        public String favoriteEmptylist = "";
        // 删除收藏的商品
        public String favoriteRemove = "";
        // 获取配送省份列表
        public String citylistGetprovinces = "";
        // 获取配送城市/县区列表
        public String citylistGetNextAddress = "";
        // 上传图片到服务器
        public String toolUpimg = "";
        /**
         * Has no description. It is separate from mallListing and groupListing, which carry
         * similar names.
         */
        public String apptListing = "";
        // 大数据——商品详情页分析
        public String bigDataRecShopCart = "";
        // 大数据——cpe版猜你喜欢
        public String bigDataMobileIndexGuess = "";
        // 买了又买
        public String bigDataRecbuyagain = "";
        // 再看再买
        public String bigDataRecLookAgain = "";
        // 猜你喜欢
        public String bigDataRecGuessYouLike = "";
        // 多件免邮
        public String bigDataMobileFreeShip = "";
        // 搭配凑单购物车推荐
        public String bigDataRecshopcart = "";
        /**
         * Has no description. Two entries above, bigDataRecShopCart and bigDataRecshopcart, differ
         * only in letter case. Java treats them as two independent fields, so check which one a
         * caller reads.
         */
        public String bigDataRecKeywordSearch = "";
        // app版购物车推荐
        public String bigDataCartsimilaritems = "";
        // 专题商品推荐
        public String bigDataCategoryRecommend = "";
        // app版商城一下
        public String bigDataAppMallLook = "";
        /**
         * Has no description and breaks the prefix grouping of its neighbours. Like every entry,
         * it stays "" until assigned.
         */
        public String getshipdetailmultiwaybill = "";
        // 进入注册或者做登录是否需要图形校验码
        public String isShowRegistPicCaptcha = "";
        /**
         * Balance and withdrawal entries with no description.
         */
        public String remainderInfo = "";
        public String queryWithdrawals = "";
        /**
         * Six seckill entries share this prefix. They are listed apart from getSeckillInfo and
         * merchandiseGetSecKill further down, which are separate fields.
         */
        public String seckillReminder = "";
        public String seckillMyreminder = "";
        public String seckillIndexHeader = "";
        public String seckillIndexBody = "";
        public String seckillBand = "";
        public String seckillGuess = "";
        /**
         * Compare this entry with bigDataRecKeywordSearch above; the two names are close but they
         * are distinct entries.
         */
        public String generalReckeywordsearch = "";
        public String generalGetchildcategory = "";
        public String generalGetfirstcategory = "";
        /**
         * Differs from generalFlash further down, whose own comment describes start-up advertising
         * data. Check which one a screen reads before changing either.
         */
        public String startAdvertise = "";
        /**
         * Coupon entries without descriptions. couponCouponCenter and the misc voucher entries are
         * separate fields.
         */
        public String couponShow = "";
        public String couponGet = "";
        public String favoriteList = "";
        public String rebuyList = "";
        /**
         * goodsDetail and h5goodsDetail further down are separate entries, so assigning one leaves
         * the other "".
         */
        public String goodsDetail = "";
        public String homeGethomepage = "";
        /**
         * Award entries with no description.
         */
        public String awardShake = "";
        public String awardGetCoupon = "";
        /**
         * Invoice entries. They stand apart from the order invoice entries and from queryInvoice,
         * updateInvoice and deleteInvoice below.
         */
        public String invoiceFiltercharacter = "";
        public String invoiceGetrecordinvoice = "";
        public String shopcartGetLimit = "";
        /**
         * Additional citylist entries next to the commented ones above.
         */
        public String citylistDefaultaddress = "";
        public String citylistDeliveryarea = "";

        /**
         * Merchandise search entries. The getSearchSuggestionFastMatch group further down keeps
         * its own separate fields.
         */
        public String merchandiseGetScreeningBrand = "";
        public String merchandiseGetSearchSuggestion = "";
        public String merchandiseGetsmbycategory = "";
        public String merchandiseGetSMbyKey = "";

        /**
         * Camp-related entries; merchandiseCampInfo and merchandiseGetCampInfo below are further
         * distinct fields.
         */
        public String merchandiseCamplist = "";
        public String camplistFastMatch = "";
        /**
         * Comment entries, running through commentAddAppend. commentOrderPage, commentAddOrder,
         * commentDelComment and commentPackageComment are declared further down.
         */
        public String commentScore = "";
        public String commentListNo = "";
        public String commentTypeCount = "";
        public String commentAddPage = "";
        public String commentAppendPage = "";
        public String commentLike = "";
        public String commentDetail = "";
        public String commentGlist = "";
        public String commentMyList = "";
        public String commentAdd = "";
        public String commentAddAppend = "";

        /**
         * miscVersionupdate has no description here.
         */
        public String miscGetvoucheritem = "";
        public String miscVersionupdate = "";

        public String takeApplyInfo = "";// 提货码申请信息
        public String checkTakeApply = "";// 查询是否可以申请提货
        public String miscGetcaptcha2 = "";// 短信验证码获取
        public String miscRegister2 = "";// 注册
        public String idfaSaveUrl = ""; // IDFA保存地址
        /**
         * Third-party token and order entries. queryBank and takeApply sit alongside takeApplyInfo
         * and checkTakeApply above.
         */
        public String fanliGettoken = "";
        public String weixinGettoken = "";
        public String weixinGetorderlist = "";
        public String orderGetinvoicelist = "";
        public String orderGetreturnadminorder = "";
        public String takeApply = "";
        public String queryBank = "";

        /**
         * Channel-list entries with no description.
         */
        public String groupbuyingChannelList = "";
        public String merchandiseGetSecKill = "";
        public String merchandiseGetMerchandiseChannel = "";

        /**
         * Category and brand entries. getpaydata is grouped with them but is unrelated by name.
         */
        public String categoryGetsmbybrand = "";
        public String categoryGetbrandtree = "";
        public String categoryGetbrandinfo = "";
        public String getpaydata = "";

        /**
         * Order, cart and message entries. The message family runs from messageSet to
         * messageUpdateSubscribeLists.
         */
        public String adminorder = "";
        public String getpaymentlist = "";
        public String adminshopcart = "";
        public String messageSet = "";
        public String messageGetMessageCount = "";
        public String messageMessageHome = "";
        public String messageGetMessageList = "";
        public String messageDeleteMessage = "";
        public String messageClearMessage = "";
        public String messageResetMessage = "";
        public String messageUpdateSubscribeLists = "";
        public String checkActivation = "";
        public String addFeedback = "";
        public String giftCertificate = "";
        public String giftList = "";

        /**
         * Recovery, recharge, store and download entries without descriptions.
         */
        public String queryRecoveryList = "";
        public String queryRecoveryInfo = "";
        public String writeBack = "";
        public String cancelReclaim = "";
        public String rechargeQuery = "";
        public String getstorelist = "";
        public String getvirtualpaymentlist = "";
        public String download = "";
        public String feedbackType = "";

        /**
         * Cart and club entries. The club family continues through clubCard below.
         */
        public String addShopCart = "";
        public String clubIndex = "";

        public String clubPrivileges = "";
        public String clubPackages = "";

        public String clubPackageDetails = "";
        public String clubPackageadd = "";
        public String clubCard = "";
        /**
         * Distinct from goodsReservation further down, although the two names suggest related
         * notices.
         */
        public String noticeArrivalordecline = "";

        /**
         * Home pop-up and third-party account entries. The third family mirrors the misc check and
         * register entries but keeps its own fields.
         */
        public String homeGetblockwindow = "";
        public String thirdCheckBind = "";
        public String thirdGetCaptcha = "";
        public String thirdCheckUser = "";
        public String thirdCheckUserName = "";
        public String thirdRegister = "";
        public String couponCouponCenter = "";
        /**
         * Browse entries. browseDeletebrowsehistory and browseGetquickhistory are declared further
         * down.
         */
        public String merchandiseGetFastScreeningBrand = "";
        public String browseGetbrowsehistory = "";
        public String browseFindsimilargoods = "";

        /**
         * Payment and card-voucher entries. packages is separate from clubPackages above.
         */
        public String getorderpayinfo = "";
        public String cardVoucher = "";
        public String packages = "";

        /**
         * Order-query entries. orderquerySearchPayResult is declared further down in the same
         * family.
         */
        public String orderquerySearch = "";
        public String orderquerySearchpay = "";

        public String loginActionGetRemoteCaptcha = ""; // 获取二维码图片
        public String merchandiseGetProductList = ""; // 获取商品列表(专场内使用)
        /**
         * Merchandise entries without descriptions. They sit next to the commented product-list
         * entry.
         */
        public String merchandiseGetCampInfo = "";
        public String merchandiseGetLink = "";
        // 删除浏览历史
        public String browseDeletebrowsehistory = "";
        /**
         * merchandiseList has no description.
         */
        public String merchandiseList = "";

        /**
         * Distinct from merchandiseGetCampInfo a few fields above.
         */
        public String merchandiseCampInfo = "";
        // 根据购物车获取优惠券的适用范围
        public String shopCartCoupon = "";
        public String checkContractData = ""; // 检查缓存包数据的有效性
        public String getSeckillInfo = ""; // 获取秒杀倒计时，头部
        /**
         * getIconList has no description.
         */
        public String getIconList = "";

        /**
         * Store-district, user-check and browse entries with no description.
         */
        public String getstoredistrictlist = "";
        public String checkUserInfo = "";
        public String browseGetquickhistory = "";
        public String commentOrderPage = ""; // 获取最新晒单列表
        /**
         * Sits between the commented entries for the latest order list and comment deletion.
         */
        public String commentAddOrder = "";
        public String commentDelComment = ""; // 删除评论

        public String getVoucherLists = ""; // 获取优惠券列表
        /**
         * Login and registration entries. They are independent of the misc and third login
         * entries.
         */
        public String useinfo = "";
        public String h5goodsDetail = "";
        public String adminorderAllSelect = "";
        public String loginActionGetLoginRegistCaptcha = "";
        public String loginActionLoginRegist = "";
        public String loginActionLoginRegistMsg = "";

        /**
         * Password entry. userinfoModifyloginpassword below is a separate field.
         */
        public String passwordSubmitloginpassword = "";
        // 获取订单身份证信息
        public String orderGetOrderIDCardInfo = "";
        public String orderSubmitOrderIDCardInfo = ""; // 保存通关信息
        public String toolUpimgIDCard = ""; // 身份证
        public String generalFlash = ""; // 获取启动广告数据
        /**
         * toolAppLog has no description.
         */
        public String toolAppLog = "";

        // android代收设备信息接口
        public String miscDeviceRecode = "";
        // 预约到货/降价提醒
        public String goodsReservation = "";

        // VVIP用户信息查询
        public String vvipGetVvipCardNumList = "";

        /**
         * mallCoupons has no description.
         */
        public String mallCoupons = "";

        /**
         * One of the VVIP entries; the vvip family is spread over several places in this class.
         */
        public String vvipFreeBuyForCard = "";

        /**
         * favoriteCategory has no description.
         */
        public String favoriteCategory = "";
        // 二维码登录
        public String scanCode = "";
        /**
         * Pairs by name with scanCode above; scanLoginActionScanLogin further down is another
         * separate entry.
         */
        public String scanUrl = "";
        // VVIP 下单页面获取验证码
        public String vvipGetVerificationCode = "";

        //获取配送信息
        public String distributionGetNextAddress = "";

        /**
         * Voucher and payment lists. Compare getpaymentlist and getVoucherLists, which are
         * separate fields with similar names.
         */
        public String voucherGetMyVoucherlist = "";
        public String payGetPayMentList = "";

        /**
         * changeShopping has no description.
         */
        public String changeShopping = "";

        //检查商品是否可以参加优选商城活动
        public String merchandiseAdd = "";
        /**
         * Selection entries keyed by category, keyword and camp.
         */
        public String getSelectionByCategory = "";
        public String getSelectionByKey = "";
        public String getSelectionByCamp = "";

        /**
         * groupListing has no description; the vvip card-number entries follow it.
         */
        public String groupListing = "";
        public String vvipAddVvipCardNum = "";
        public String vvipDelVvipCardNums = "";

        /**
         * Continues the orderquery family declared earlier.
         */
        public String orderquerySearchPayResult = "";

        // 首页分类tab
        public String mallCategory = "";

        // 充值购物金
        public String cardRecharge = "";

        /**
         * Card validation entry, next to the recharge entries.
         */
        public String validateCard = "";
        // 生成充值验证码
        public String couponGetCouponsRechargeCaptcha = "";

        // 电子发票
        public String queryInvoice = "";
        /**
         * Same invoice family as queryInvoice above.
         */
        public String updateInvoice = "";
        public String deleteInvoice = "";

        // 新版扫码登录
        public String scanLoginActionScanLogin = "";

        /**
         * addressIsNeedFourAddress has no description.
         */
        public String addressIsNeedFourAddress = "";

        //ios获取退货的信息
        public String orderSubmitExchangeGoodsApply = "";
        /**
         * Payment and package-comment entries with no description.
         */
        public String applypaymoney = "";
        public String commentPackageComment = "";

        /**
         * toolUpdateLoginState has no description.
         */
        public String toolUpdateLoginState = "";
        public String transferList = ""; //余额转账
        /**
         * userinfoBindphone is separate from miscBindphone above, so check which one a screen
         * uses.
         */
        public String userinfoBindphone = ""; //bind secondary phone number
        public String userinfoModifyloginpassword = ""; //修改登录密码
        public String userinfoVerifypaypassword = "";// 验证原支付密码 修改支付密码
        public String userinfoModifypaypassword = "";// 修改支付密码

        public String cancelOrder = ""; //取消订单申请
        public String isCanExchange = ""; //可退金额

        //ios收货
        public String orderConfirmReturning = "";
        /**
         * Follows the orderConfirmReturning entry above.
         */
        public String orderReturned = "";

        //匹配品牌快链
        public String getFirstCategoryFastMatch = "";
        /**
         * Second of the two fast-match category entries.
         */
        public String getChildCategoryFastMatch = "";
        //im 取配送和地址信息
        public String addressGetHomeGpsAddress = "";
        //计算鲜配送时间
        public String addressCalculateGpsDistribution = "";
        //new 快速结算购物车
        public String quickshopcart = "";
        //new 快速结算购物车全选和取消全选
        public String quickShopCartAllSelect = "";
        //new 大快车等banner切换
        public String generalGetFastAccess = "";

        //=============search搜索接口===================
        //取得联想列表
        public String getSearchSuggestionFastMatch = "";
        //取得关键字品牌
        public String getSMbyKeyFastMatch = "";
        //取得分类品牌
        public String getSMbyCategoryFastMatch = "";
        /**
         * Quick shop-cart count entry, separate from quickshopcart above.
         */
        public String quickshopcartCountfordetail = "";

        //生鲜频道
        public String fastsendhomepage = "";
        /**
         * Address and GPS entries. addressGetHomeGpsAddress above is another separate field.
         */
        public String addressGet2LevelAddr = "";
        public String isDistribution = "";
        public String addressDefaultLocation = "";
        public String gpsHome = "";

        //获取用户最新一笔已评价的配送信息
        public String getAppraiseInfo = "";

        // 云信im
        public String initChatEnv = "";
        /*
        *   获取商家信息
        */
        public String getMerchantInfo = "";
        /*
        *   获取最近联系的商家(含有是否有未读消息提醒)
        */
        public String getRecentMerchant = "";
        /*
        *  获取商家自动快捷回复信息
        */
        public String getConfigList = "";
        /*
        * 获取可聊天的历史订单
        */
        public String getUserOrderListFromApp = "";
        /*
        *  上传图片到极光服务器
        */
        public String uploadPicMsg = "";
        /*
        *  获取IM历史消息
        */
        public String getHistoryMsg = "";
        /*
        *  获取商家的最新信件信息
        */
        public String buyerGetInfoByToken = "";
        /*
        *  获取用户路由地址信息
        */
        public String buyerGetRouterPath = "";
        /**
         * The port is held as a String like every other entry. A caller that needs a number must
         * parse it, and parsing the "" default with Integer.parseInt throws NumberFormatException.
         */
        public String moumouHostname = "";
        public String moumouPort = "";
    }
}
