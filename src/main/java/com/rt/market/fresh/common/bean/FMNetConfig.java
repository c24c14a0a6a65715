/*
 * Parsed from the configuration answer as an FMResponse, it gives the app the address of each
 * interface plus an optional maintenance notice. The field names match those the request classes
 * read through ApiEnvironment, such as commentAdd, commentGet, commentDetail and storeSwitchList,
 * which are handed as strings to ImageLoadRequest. Each address is a plain public String, so a new
 * interface needs a new field named like its key.
 */
package com.rt.market.fresh.common.bean;

/**
 * The server configuration: the address of each interface of the fresh module, and the notice
 * of a maintenance when there is one.
 */
public class FMNetConfig extends FMResponse<FMNetConfig> {

    /**
     * Has no initializer, so it stays null when the answer holds no wirelessAPI object; the
     * empty-string defaults below only apply once a WirelessAPI exists.
     */
    public WirelessAPI wirelessAPI;

    /**
     * Left null by default, so code reading it must handle an answer without a maintenance notice.
     */
    public SystemMaintenance systemMaintenance;

    /**
     * Interface addresses; one left out of the configuration stays empty.
     */
    public static class WirelessAPI {
        /**
         * Each field starts as "" rather than null, so a key missing from the answer leaves an
         * empty string, not a null reference. Fields run in ASCII order of name, capitals before
         * lower case, as with feedbackFeedbackType before feedbackaddFeedback; a new one slots in
         * by the same rule.
         */
        public String accountCreateOrder = "";
        public String accountDetails = "";
        public String accountGetVoucherList = "";
        public String accountPay = "";
        public String accountPaySuc = "";
        public String accountPaymentList = "";
        public String accountVoucherSelect = "";
        public String addAppLog = "";
        public String addressAddUpdate = "";
        public String addressDefaultAddress = "";
        public String addressDelete = "";
        public String addressDistributionArea = "";
        public String addressGetAddressList = "";
        public String addressGetCityList = "";
        public String addressGetStoreList = "";
        public String addressGpsHome = "";
        public String addressIsDistribution = "";
        public String addressIsDistributionList = "";
        public String adminshopcart = "";
        public String allselect = "";
        public String apnsSetCidDeviceToken = "";
        public String cardCardRecharge = "";
        public String cardGetCardDetail = "";
        public String cardValidateCard = "";
        public String cardValidateOrRechargeCard = "";
        public String cartget = "";
        public String cartinsert = "";
        public String cartupdate = "";
        public String categoryType = "";
        public String checkActivation = "";
        public String childCategory = "";
        /**
         * CommentApi sends the filled form to commentAdd, fetches the given comments from
         * commentDetail and the form to fill from commentGet.
         */
        public String commentAdd = "";
        public String commentDetail = "";
        public String commentGet = "";
        public String feedbackFeedbackType = "";
        public String feedbackaddFeedback = "";
        public String firstCategory = "";
        public String generalFreshRecBuyAgain = "";
        public String generalFreshRecLookAgain = "";
        public String getCardHistory = "";
        public String getCouponList = "";
        public String getPhoneCode = "";
        public String getPicCode = "";
        public String goodsDetail = "";
        public String goodsoftenbuy = "";
        public String homePage = "";
        public String login = "";
        public String loginOut = "";
        public String loginRegistMsg = "";
        public String merchandiseGetCampInfo = "";
        public String merchandiseGetFreshSpecialSale = "";
        public String merchandiseGetFreshSpecialSaleTab = "";
        public String merchandiseGetVoucherMerchandise = "";
        public String merchandiseSearchByCategory = "";
        public String merchandiseSearchByKey = "";
        public String merchandiseSearchCampList = "";
        public String miscMemberIndex = "";
        public String miscUpdateMemberInfo = "";
        public String miscVersionUpdate = "";
        public String orderCancel = "";
        public String orderCancellationApply = "";
        public String orderCancellationApplywhole = "";
        public String orderCancellationRequest = "";
        public String orderDetail = "";
        public String orderFnDetail = "";
        public String orderFnList = "";
        public String orderList = "";
        public String orderShipDetails = "";
        public String passwordBindPhone = "";
        public String passwordCanPhone = "";
        public String passwordCheckPayPassword = "";
        public String passwordResetLoginPassword = "";
        public String passwordSubmitLoginPassword = "";
        public String passwordSubmitPayPassword = "";
        public String passwordUserInfo = "";
        public String popupWindow = "";
        public String refundDetail = "";
        public String refundDetailGood = "";
        public String refundList = "";
        public String register = "";
        public String registerNew = "";
        public String remainderDetail = "";
        public String remainderList = "";
        public String sendGiftOnLoad = "";
        public String setGetShare = "";
        public String setIndex = "";
        public String shareInfo = "";
        public String storePhone = "";
        /**
         * ShopListRequest reads this for every page of the store switch list.
         */
        public String storeSwitchList = "";
        public String thirdCheckUser = "";
        public String thirdLogin = "";
        public String thirdLoginBind = "";
        public String thirdRegisterBind = "";
        public String toolUpimg = "";
        public String toolUpimgs = "";
        public String verificationCodeCheckPhoneCode = "";
        public String verificationCodeGetMailCode = "";
        public String voucherGetMyVoucherlist = "";
        public String voucherGoodsGet = "";
    }
}
