/*
 * Collects what a client submits with an order: device and app details, the goods flags, selected
 * vouchers and order packages, a delivery address or pickup store, the payment choice and balance,
 * invoice data, group, flash-sale and presale markers, and identity card data. It is a plain
 * mutable bean: each getter returns the stored value or reference and each setter replaces it,
 * with no validation, defaulting or cross-field checks. Invoice data appears twice, once as the
 * nested invoiceInfo object and once as flat fields on this bean, and nothing keeps the two in
 * step. Object and String fields start null, and int fields start at 0.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 提交订单信息
 */
public class AdminOrderBean implements Serializable {

    /**
     * The fixed version id lets older serialized instances still be read after compatible changes
     * such as added fields, but removing a field or changing its type can still break reading old
     * data. Serializing this bean also writes goodsInfo and invoiceInfo, whose classes implement
     * Serializable.
     */
    private static final long serialVersionUID = 304661924245832287L;

    private String phone_model;

    private String app_version;

    /**
     * This flag is an int that stays 0 unless set, and the code here gives no meaning to other
     * values.
     */
    private int isSensitive;

    private String group_id;

    private AdminGoodsInfoBean goodsInfo;

    /**
     * The lists passed to setVouchers and setPackages are stored by reference, not copied, so
     * later changes made by the caller show through the getters.
     */
    private ArrayList<Amount.VoucherDiscount> vouchers;

    private ArrayList<AdminOrderPackage> packages;

    /***
     * 用户选择优惠券抵扣的总值
     */
    private String cardUsed;
    /**
     * cardUsed just above is stored as text, so an amount such as "12.50" reaches readers unparsed
     * and must be parsed by them. orderId, payCode and invoiceInfo default to null, 0 and null.
     */
    private String orderId;
    private int payCode;
    /**
     * Its company and bank fields are independent of the flat bankName, bankNo, companyTel and
     * companyAddr held on this bean.
     */
    private AdminInvoiceBean invoiceInfo;
    /***
     * 用户收货地址消息
     */
    private Consignee consignee;
    /***
     * 是否使用优惠券
     */
    private int isCardUsed;
    /*** 是否需要发票 */
    private String invoiceType;

    /**
     * delivery_type is free text, and the pickup fields such as store_id, shop_point and
     * verification_code are never checked against it.
     */
    private String delivery_type;
    /**
     * osType and payCode are ints with no named constants here, so the caller decides which
     * numbers mean what; both default to 0.
     */
    private int osType;
    private String password;
    private String fromType;

    // 纬度
    private String lat;
    // 经度
    private String lng;
    // 城市代码
    private String cityCode;

    // 自提点id
    private String store_id;

    // 满赠-用户选择赠品时的操作标识符
    private int action;
    // 是否显示拣货单价格
    private int isShowPickinglistPrice;
    // 抢购活动标识
    private String is_sales_promotion;

    // 抢购活动标识-标识
    private String ogno;
    // 抢购活动标识
    private String ogseq;
    /**
     * open_group and group_ActId are set independently, and nothing here requires an activity id
     * when open_group is non-zero.
     */
    private int open_group;
    private String group_ActId;
    // 提货码
    private String shop_point;
    private String verification_code;
    // 专柜会员卡密码
    private String vvip_pwd;
    private String card_number;

    // 是否拆单
    private int isSeperate;
    // 是否海购
    private int isOverseas;
    /**
     * Like the other object fields, this stays null until setIdentityCardInfo is called.
     */
    private SubmitOrderResponseInfo.IdentityCardInfo identityCardInfo;

    /*** =============== 预售 ================== */
    private int preSaleType;
    /**
     * preSaleType and preSalePhone are never checked against each other. cash_account_balance
     * below is set to 0.0, which is the same as a double's default, so an unset balance and a zero
     * balance look alike.
     */
    private String preSalePhone;
    /*** 余额支付 */
    private double cash_account_balance = 0.0;
    /** 专属红包 **/
    private String pay_hb_num;
    /**
     * These flat invoice fields sit alongside invoiceType and the nested invoiceInfo, so a caller
     * that fills only one place leaves the others null.
     */
    private String invoiceTitle;
    private String invoiceKind;
    private String invoiceContent;

    private String bankName;
    private String bankNo;
    private String companyTel;
    private String companyAddr;
    /**
     * taxpayerIdNumber exists only on this bean, not on AdminInvoiceBean.
     */
    private String taxpayerIdNumber;

    public AdminInvoiceBean getInvoiceInfo() {
        return invoiceInfo;
    }

    /**
     * This replaces the whole nested object, while the flat invoice fields on this bean keep their
     * old values.
     */
    public void setInvoiceInfo(AdminInvoiceBean invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    public AdminGoodsInfoBean getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(AdminGoodsInfoBean goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String getIs_sales_promotion() {
        return is_sales_promotion;
    }

    public void setIs_sales_promotion(String is_sales_promotion) {
        this.is_sales_promotion = is_sales_promotion;
    }

    public int getOpen_group() {
        return open_group;
    }

    public void setOpen_group(int open_group) {
        this.open_group = open_group;
    }

    public String getGroup_ActId() {
        return group_ActId;
    }

    public void setGroup_ActId(String group_ActId) {
        this.group_ActId = group_ActId;
    }

    public int getIsShowPickinglistPrice() {
        return isShowPickinglistPrice;
    }

    public void setIsShowPickinglistPrice(int isShowPickinglistPrice) {
        this.isShowPickinglistPrice = isShowPickinglistPrice;
    }

    public String getOgno() {
        return ogno;
    }

    public void setOgno(String ogno) {
        this.ogno = ogno;
    }

    public String getOgseq() {
        return ogseq;
    }

    public void setOgseq(String ogseq) {
        this.ogseq = ogseq;
    }

    public String getShop_point() {
        return shop_point;
    }

    public void setShop_point(String shop_point) {
        this.shop_point = shop_point;
    }

    public String getVerification_code() {
        return verification_code;
    }

    public void setVerification_code(String verification_code) {
        this.verification_code = verification_code;
    }

    public String getVvip_pwd() {
        return vvip_pwd;
    }

    public void setVvip_pwd(String vvip_pwd) {
        this.vvip_pwd = vvip_pwd;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getInvoiceKind() {
        return invoiceKind;
    }

    public void setInvoiceKind(String invoiceKind) {
        this.invoiceKind = invoiceKind;
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public Consignee getConsignee() {
        return consignee;
    }

    public void setConsignee(Consignee consignee) {
        this.consignee = consignee;
    }

    public SubmitOrderResponseInfo.IdentityCardInfo getIdentityCardInfo() {
        return identityCardInfo;
    }

    public void setIdentityCardInfo(
            SubmitOrderResponseInfo.IdentityCardInfo identityCardInfo) {
        this.identityCardInfo = identityCardInfo;
    }

    public ArrayList<Amount.VoucherDiscount> getVouchers() {
        return vouchers;
    }

    public void setVouchers(ArrayList<Amount.VoucherDiscount> vouchers) {
        this.vouchers = vouchers;
    }

    /**
     * isCardUsed is kept apart from cardUsed: setting a card total does not set this flag, and
     * setting the flag does not set the total.
     */
    public int getIsCardUsed() {
        return isCardUsed;
    }

    public void setIsCardUsed(int isCardUsed) {
        this.isCardUsed = isCardUsed;
    }

    /**
     * invoiceType is a String, unlike the int flags, and it is stored as given with no link to
     * invoiceInfo.
     */
    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public int getIsSeperate() {
        return isSeperate;
    }

    public void setIsSeperate(int isSeperate) {
        this.isSeperate = isSeperate;
    }

    public int getIsOverseas() {
        return isOverseas;
    }

    public void setIsOverseas(int isOverseas) {
        this.isOverseas = isOverseas;
    }

    /**
     * usingScore is declared among the methods but is an ordinary instance field that defaults to
     * 0 when never set.
     */
    private int usingScore;

    public int getUsingScore() {
        return usingScore;
    }

    public void setUsingScore(int usingScore) {
        this.usingScore = usingScore;
    }

    public int getOsType() {
        return osType;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getPayCode() {
        return payCode;
    }

    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCardUsed() {
        return cardUsed;
    }

    public void setCardUsed(String cardUsed) {
        this.cardUsed = cardUsed;
    }

    public int getIsSensitive() {
        return isSensitive;
    }

    public void setIsSensitive(int isSensitive) {
        this.isSensitive = isSensitive;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public int getPreSaleType() {
        return preSaleType;
    }

    public void setPreSaleType(int preSaleType) {
        this.preSaleType = preSaleType;
    }

    public String getPreSalePhone() {
        return preSalePhone;
    }

    public void setPreSalePhone(String preSalePhone) {
        this.preSalePhone = preSalePhone;
    }

    /**
     * This returns the same list object that was set, or null if setPackages was never called, so
     * callers that iterate it must check for null first.
     */
    public ArrayList<AdminOrderPackage> getPackages() {
        return packages;
    }

    public void setPackages(ArrayList<AdminOrderPackage> packages) {
        this.packages = packages;
    }

    /**
     * This returns the raw double. In binary floating point a value such as 0.1 is not stored
     * exactly, so sums should be rounded before they are displayed or compared.
     */
    public double getCash_account_balance() {
        return cash_account_balance;
    }

    public void setCash_account_balance(double cash_account_balance) {
        this.cash_account_balance = cash_account_balance;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getPay_hb_num() {
        return pay_hb_num;
    }

    public void setPay_hb_num(String pay_hb_num) {
        this.pay_hb_num = pay_hb_num;
    }

    public String getDelivery_type() {
        return delivery_type;
    }

    public void setDelivery_type(String delivery_type) {
        this.delivery_type = delivery_type;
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

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getTaxpayerIdNumber() {
        return taxpayerIdNumber;
    }

    public void setTaxpayerIdNumber(String taxpayerIdNumber) {
        this.taxpayerIdNumber = taxpayerIdNumber;
    }

    /**
     * This returns this bean's own companyTel, not the one in invoiceInfo; the same applies to
     * companyAddr, bankName and bankNo below.
     */
    public String getCompanyTel() {
        return companyTel;
    }

    public void setCompanyTel(String companyTel) {
        this.companyTel = companyTel;
    }

    public String getCompanyAddr() {
        return companyAddr;
    }

    public void setCompanyAddr(String companyAddr) {
        this.companyAddr = companyAddr;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }
};
