/*
 * Holds the parameters gathered for submitting an order as a mutable, serializable bean. Many of
 * the public String constants are key names placed beside the field they label, such as PAY_CODE
 * with payCode or HB_NUM with hb_num. Two nested enums give order kinds and presale payment kinds
 * their integer codes. The fields themselves store plain ints and Strings, so converting between
 * an enum and its code is left to callers. Accessors only read or write a field, with no
 * validation, and list setters and getters pass the same list reference in and out.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SubmitOrderBean implements Serializable{
    private static final long serialVersionUID = 8078587825140444703L;
    public static final String PRESALE_PAY_TYPE = "presale_pay_type";
    public static final String GROUP_ACT_SEQ = "group_act_seq";
    public static final String GROUP_SEQ = "group_seq";

    /**
     * Order kind with a fixed int code kept in value. The codes skip 2 and 6, so ordinal() and
     * getValue() differ: FAST has ordinal 7 but value 8, and HUABEI_INTEREST_FREE has ordinal 6
     * but value 7. Any mapping to the int code must go through getValue.
     */
    public enum OrderType implements Serializable{
        NOT_KNOW(-1),//表示未初始化好的值
        NORMAL(0),//普通订单
        PRE_BUY(1),//预购
        PRE_SALE(3),//预售
        CONTRACT(4),
        COMBINATION(5),//组合商品
        HUABEI_INTEREST_FREE(7),//花呗免息分期
        FAST(8),;//极速购买


        /**
         * Enum constructors are implicitly private, so the constants listed above are the only
         * OrderType values and each keeps the code it was declared with.
         */
        OrderType(int value){
            this.value = value;
        }
        private static final long serialVersionUID = 75430898371589L;
        private int value;

        /**
         * Returns the declared code, for example 5 for COMBINATION and -1 for NOT_KNOW.
         */
        public int getValue() {
            return value;
        }
    }
    /**
     * Presale payment kind with an int code. NOT_KNOW's -1 is the same number the preSalePayType
     * field starts with, so a bean whose pay type was never set reads as NOT_KNOW when compared
     * through getValue.
     */
    public enum PreSalePayType implements Serializable{
        NOT_KNOW(-1),//表示未初始化好的值
        BARGAIN_PAY(0),
        TOTAL_PAY(1),//全款支付
        ;
        PreSalePayType(int value) {
            this.value = value;
        }
        private static final long serialVersionUID = 75430098371589L;
        private int value;

        /**
         * Returns the declared code, e.g. 1 for TOTAL_PAY, which is the form setPreSalePayType
         * takes.
         */
        public int getValue() {
            return value;
        }
    }
    /**
     * The VVIP values are public fields, so callers can write them directly as well as through the
     * getters and setters below; both routes touch the same field.
     */
    public static final String VVIP_SHOP_POINTS = "shop_point";
    public String VVIPShopPoints;
    //VVIP_CARD_NO
    public static final String VVIP_CARD_NO = "vvip_card_num";
    public String VVIPCardNo;
    //VVIP_CARD_PHONE
    public static final String VVIP_CARD_PHONE = "vvip_card_phone";
    public String VVIPCardPhone;

    //账户余额
    public static final String ACCOUNT_BALANCE = "account_balance";
    /**
     * Balance is a double that starts at 0 and is replaced wholesale by setAccount_balance; no
     * rounding is applied here.
     */
    public double account_balance = 0;

    /**
     * These INTENT_ key names have no field of their own in this class. groupActId, groupId and
     * merchantId below are public, so they can be set directly or through their setters.
     */
    public static final String INTENT_GROUP_ID = "group_id";
    public static final String INTENT_MERCHANT_ID = "merchant_id";
    public static final String INTENT_ACT_ID = "act_id";
    public static final String INTENT_FROM_TYPE = "fromType";
    public static final String INTENT_IS_OVERSEAS = "isOverseas";
    /**
     * 拼购活动ID
     */
    public String groupActId;
    /**
     * 拼购ID
     */
    public String groupId;
    /**
     * 商家用户ID
     */
    public String merchantId;

    //接口参数
    //账户支付信息
    private int payCode;//支付方式的支付码
    /**
     * Card amounts are kept as Strings exactly as given; nothing here parses them into numbers.
     */
    private String cardUsed;
    private String cardRemain;
    private String cardRealRemain;
    private String password;
    private Consignee consignee;//收货地址
    /**
     * Stored as an int flag rather than a boolean; the class gives no named values for it, so
     * callers choose the numbers.
     */
    private int useScore;//积分是否使用
    /**
     * Starts at -1, matching PreSalePayType.NOT_KNOW.getValue(). The setter accepts any int, so
     * values outside the enum's codes are kept as given.
     */
    private int preSalePayType = -1;
    /**
     * Defaults to an empty string rather than null, so getPreSalePhone returns "" until a phone is
     * set.
     */
    private String preSalePhone = "";

    public int getRevoke_default_voucher() {
        return revoke_default_voucher;
    }

    public static final String REVOKE_DEFAULT_VOUCHER = "revoke_default_voucher";
    /**
     * Stays 0 until setrevoke_default_voucher is called; its getter sits above the key constant.
     */
    private int revoke_default_voucher;

    public static final String DELIVERY_TYPE = "delivery_type";
    /**
     * Delivery type is a free-form String, null until set.
     */
    private String deliveryType;

    public static final String PAY_CODE = "pay_code";//支付码
    public static final String USE_SCORE = "use_score";//积分使用
    public static final String CARD_USED = "card_used";
    public static final String CARD_REMAIN = "card_remain";
    public static final String CARD_REAL_REMAIN = "card_real_remain";
    public static final String PASSWORD = "pay_pwd";//支付密码
    public static final String CONSIGNEE = "consignee";
    public static final String IS_OVERSEAS = "is_overseas";
    public static final String FROM_TYPE = "from_type";
    public static final String SEPARATE = "is_seperate";//拆分订单
    /**
     * Split-order flag stored under key SEPARATE; it is an int that stays 0 until setIsSeperate is
     * called.
     */
    private int isSeperate;
    public static final String OVERSEAS = "is_overseas";
    private int overseas;
    public static final String VOUCHERS = "vouchers";
    /**
     * Null until setVouchers is called. The setter keeps the caller's list, so later edits to that
     * list show through getVouchers.
     */
    private ArrayList<Amount.VoucherDiscount> vouchers;
    public static final String LNG = "lng";
    private String lat;

    public static final String LAT = "lat";
    private String lng;

    public static final String STORE_ID = "store_id";
    public static final String IS_REMOVE_CHANGED = "is_remove_changed";
    /**
     * Store id and remove flag are Strings, null until set, paired with keys STORE_ID and
     * IS_REMOVE_CHANGED.
     */
    private String store_id;
    private String is_remove_changed;

    public static final String DINGSHIDA_PACKAGE_LIST = "dingshida_package_list";
    /**
     * Null until set. The setter is named setdingshida_package_list with a lowercase d, while the
     * getter is getDingshida_package_list.
     */
    private ArrayList<DingshidaBean> dingshida_package_list;

    public static final String EXCEPTION_GOODS_IDS = "exception_goods_Ids";
    private ArrayList<String> exception_goods_ids;

    public static final String HB_NUM = "hb_num";
    /**
     * The instalment count is kept as a String, e.g. "3", and nothing here converts it to a
     * number.
     */
    private String hb_num;//花呗期数

    /**
     * Returns the stored list itself, or null if none was set; changes made through it change this
     * bean.
     */
    public ArrayList<String> getException_goods_ids() {
        return exception_goods_ids;
    }

    public void setException_goods_ids(ArrayList<String> exception_goods_ids) {
        this.exception_goods_ids = exception_goods_ids;
    }

    private String fromType;//下单方式
    public static final String IS_DISCOUNT_OPERATION = "isDiscountOperation";
    /**
     * String flag, null until set; no values for it are defined here.
     */
    private String isDiscountOperation;

    public String getIsDiscountOperation() {
        return isDiscountOperation;
    }

    public void setIsDiscountOperation(String isDiscountOperation) {
        this.isDiscountOperation = isDiscountOperation;
    }

    public ArrayList<DingshidaBean> getDingshida_package_list() {
        return dingshida_package_list;
    }

    public void setdingshida_package_list(ArrayList<DingshidaBean> dingshida_package_list) {
        this.dingshida_package_list = dingshida_package_list;
    }

    public int getIsSeperate() {
        return isSeperate;
    }

    public void setrevoke_default_voucher(int revoke_default_voucher) {
        this.revoke_default_voucher = revoke_default_voucher;
    }

    public void setIsSeperate(int isSeperate) {
        this.isSeperate = isSeperate;
    }

    public int getOverseas() {
        return overseas;
    }

    public void setOverseas(int overseas) {
        this.overseas = overseas;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    /**
     * Returns the raw int code; compare it against PreSalePayType values via getValue, e.g. 1 for
     * TOTAL_PAY.
     */
    public int getPreSalePayType() {
        return preSalePayType;
    }

    public void setPreSalePayType(int preSalePayType) {
        this.preSalePayType = preSalePayType;
    }

    public String getPreSalePhone() {
        return preSalePhone;
    }

    public void setPreSalePhone(String preSalePhone) {
        this.preSalePhone = preSalePhone;
    }

    public ArrayList<Amount.VoucherDiscount> getVouchers() {
        return vouchers;
    }

    public void setVouchers(ArrayList<Amount.VoucherDiscount> vouchers) {
        this.vouchers = vouchers;
    }

    public int getPayCode() {
        return payCode;
    }

    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }

    public String getCardUsed() {
        return cardUsed;
    }

    public void setCardUsed(String cardUsed) {
        this.cardUsed = cardUsed;
    }

    public String getCardRemain() {
        return cardRemain;
    }

    public void setCardRemain(String cardRemain) {
        this.cardRemain = cardRemain;
    }

    public String getCardRealRemain() {
        return cardRealRemain;
    }

    public void setCardRealRemain(String cardRealRemain) {
        this.cardRealRemain = cardRealRemain;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Consignee getConsignee() {
        return consignee;
    }

    public void setConsignee(Consignee consignee) {
        this.consignee = consignee;
    }

    public int getUseScore() {
        return useScore;
    }

    public void setUseScore(int useScore) {
        this.useScore = useScore;
    }

    public String getVVIPShopPoints() {
        return VVIPShopPoints;
    }

    public void setVVIPShopPoints(String VVIPShopPoints) {
        this.VVIPShopPoints = VVIPShopPoints;
    }

    public String getVVIPCardNo() {
        return VVIPCardNo;
    }

    public void setVVIPCardNo(String VVIPCardNo) {
        this.VVIPCardNo = VVIPCardNo;
    }

    public String getVVIPCardPhone() {
        return VVIPCardPhone;
    }

    public void setVVIPCardPhone(String VVIPCardPhone) {
        this.VVIPCardPhone = VVIPCardPhone;
    }

    /**
     * Returns 0.0 until a balance is set, since the field starts at 0.
     */
    public double getAccount_balance() {
        return account_balance;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupActId() {
        return groupActId;
    }

    public void setGroupActId(String groupActId) {
        this.groupActId = groupActId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setAccount_balance(double account_balance) {
        this.account_balance = account_balance;
    }

    public String getHb_num() {
        return hb_num;
    }

    public void setHb_num(String hb_num) {
        this.hb_num = hb_num;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getIs_remove_changed() {
        return is_remove_changed;
    }

    public void setIs_remove_changed(String is_remove_changed) {
        this.is_remove_changed = is_remove_changed;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

}
