/*
 * Carries the full detail of a single order as a serializable bean. It holds package and
 * merchandise lists, the invoice bar and pay bar objects, the consignee address, payment and
 * contract info, recharge and staging details, notices, tags, and a set of int flags that switch
 * parts of the display on or off. Apart from the nested InvoiceKind enum and its static convert
 * lookup, which turns an int invoice code into an enum constant, every method is a plain accessor
 * with no checks. Nothing here keeps one field consistent with another, and fields stay null or 0
 * until a setter runs.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Set to null explicitly, the same value Java would give; the getter returns null until
     * setShipList is called.
     */
    private ArrayList<ShipDetail> shipList = null;// 包裹列表
    private ArrayList<OrderMerchandise> merchandiseList = null;// 返回商品列表

    private String orderId;// 订单id
    private int totalCount;// 整个订单商品总数
    private String orderTime;// 下单时间
    private int is_ask;// 该字段为否，表示订单是由商品组合而成 1表示需要提示提货码
    private OrderDetailOfInvoiceBar invoiceBar;// 发票信息
    private String og_seq;//组合订单的标识
    private int getPoints;//完成订单赠送积分
    private int score;//已获取的积分
    /**
     * Declared as List, while Order keeps the same kind of data in an ArrayList, so moving this
     * list into Order.setDsList needs a cast or a new ArrayList.
     */
    private List<DsList> dsList;// 订单商品列表
    /**
     * Public, unlike the other fields, so code can read or replace mList directly without going
     * through getmList or setmList.
     */
    public ArrayList<ShopcartItem> mList = null;
    private PayList payList;// 包裹支付状态
    private OrderDetailOfPayBar payBar;// 支付栏
    private ExchangeGoods exchangeGoods;//选择换购商品
    private int isMoreShip;//1表示可多收货
    private int can_invisible;//1表示为隐身订单
    private StagingDetails stagingDetails;//分期详情
    private String stagingDetailsPrefix;//分期详情前缀
    private String stagingDetailsSuffix;//分期详情后缀
    private int isShowBuyAgain;//是否显示再次购买
    private String cancelOrderUrlDesc;//退货入口描述
    private String cancelOrderUrl;//退货入口url
    private int isShowCancelOrder;//是否显示退货入口
    private String cancelOrderMsg;//拒绝退货备注
    private String pointSCBuy;//返回text，医为提示我兑换订单所用积分
    private AddressItem consignee;// 收件人

    private int pay_code;// 支付方式1：货到付款，2：网上支付；

    /**
     * 1:　表示使用了红包。不可修改支付方式。
     * 0: 表示没有使用红包。可以修改支付方式。(即使输入了红包或者当面付码)
     */
    private int is_pay;

    /** 如果不为空，表示此订单为分期付款 ；如果为空表示一般订单*/
    private Payment payment;

    /** 如果不为空，表示此订单为合约机订单；如果为空表示一般订单*/
    private OrderDetailOfContractInfo contractInfo;

    /** 订单通知 */
    private ArrayList<Notice> orderNotice;// 订单通知信息

    private int isCancel;//是否取消订单
    /**合约机的充值信息*/
    private RechargeInfo rechargeInfo;

    private ArrayList<MTag> tags;

    private int preType;

    /**
     * 发票类型
     */
    public static enum InvoiceKind implements Serializable {
        /**
         * Each constant wraps the int invoice code it is built with: -1, 0, 1, 2, 3 and 5. No
         * constant uses 4, so that code has no matching kind.
         */
        INVALID(-1), NOT_OFFER(0), PAPER(1), ELECTRONIC(2),
        VAT(3), APPEND(5);

        /**
         * Assigned once in the constructor and never changed, since no setter exists; getVal is
         * the only way to read it.
         */
        private int val;

        InvoiceKind(int i) {
            this.val = i;
        }

        public int getVal() {return val;}

        private static final long serialVersionUID = -1934606503119212628L;
    }

    /**
     * Scans InvoiceKind.values() in declaration order and returns the first constant whose code
     * equals val, falling back to INVALID when none matches. For example, convert(2) returns
     * ELECTRONIC, while convert(4) or convert(99) returns INVALID. That is the same result as
     * convert(-1), so a caller cannot tell an explicit -1 from an unknown code. values() builds a
     * fresh array on each call, and the codes are unique, so the first match is the only match.
     */
    public static InvoiceKind convert(int val) {
        for (InvoiceKind kind : InvoiceKind.values()) {
            if (val == kind.getVal()) return kind;
        }
        return InvoiceKind.INVALID;
    }

    public int getPreType() {
        return preType;
    }

    public void setPreType(int preType) {
        this.preType = preType;
    }

    public int getCan_invisible() {
        return can_invisible;
    }

    public void setCan_invisible(int can_invisible) {
        this.can_invisible = can_invisible;
    }

    public OrderDetailOfPayBar getPayBar() {
        return payBar;
    }

    public void setPayBar(OrderDetailOfPayBar payBar) {
        this.payBar = payBar;
    }

    public OrderDetailOfInvoiceBar getInvoiceBar() {
        return invoiceBar;
    }

    public void setInvoiceBar(OrderDetailOfInvoiceBar invoiceBar) {
        this.invoiceBar = invoiceBar;
    }

    public String getOg_seq() {
        return og_seq;
    }

    public void setOg_seq(String og_seq) {
        this.og_seq = og_seq;
    }

    public int getGetPoints() {
        return getPoints;
    }

    public void setGetPoints(int getPoints) {
        this.getPoints = getPoints;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<DsList> getDsList() {
        return dsList;
    }

    public void setDsList(List<DsList> dsList) {
        this.dsList = dsList;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getPointSCBuy() {
        return pointSCBuy;
    }

    public void setPointSCBuy(String pointSCBuy) {
        this.pointSCBuy = pointSCBuy;
    }

    public int getIsMoreShip(){
        return isMoreShip;
    }

    public void setIsMoreShip(int isMoreShip){
        this.isMoreShip = isMoreShip;
    }

    public PayList getPayList() {
        return payList;
    }

    public void setPayList(PayList payList) {
        this.payList = payList;
    }

    public AddressItem getConsignee() {
        return consignee;
    }

    public void setConsignee(AddressItem consignee) {
        this.consignee = consignee;
    }

    public ArrayList<ShipDetail> getShipList() {
        return shipList;
    }

    public void setShipList(ArrayList<ShipDetail> shipList) {
        this.shipList = shipList;
    }

    public ArrayList<OrderMerchandise> getMerchandiseList() {
        return merchandiseList;
    }

    public void setMerchandiseList(ArrayList<OrderMerchandise> merchandiseList) {
        this.merchandiseList = merchandiseList;
    }

    public ArrayList<ShopcartItem> getmList() {
        return mList;
    }

    public void setmList(ArrayList<ShopcartItem> mList) {
        this.mList = mList;
    }

    public int getIs_ask() {
        return is_ask;
    }

    public void setIs_ask(int is_ask) {
        this.is_ask = is_ask;
    }

    public RechargeInfo getRechargeInfo() {
        return rechargeInfo;
    }

    public void setRechargeInfo(RechargeInfo rechargeInfo) {
        this.rechargeInfo = rechargeInfo;
    }

    /**
     * Per the field note, a non-null payment marks an instalment order; the getter only returns
     * the reference and performs no such check.
     */
    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public OrderDetailOfContractInfo getContractInfo() {
        return contractInfo;
    }

    public void setContractInfo(OrderDetailOfContractInfo contractInfo) {
        this.contractInfo = contractInfo;
    }

    /**
     * Static helper that returns the fixed serialVersionUID of 1L; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(int is_pay) {
        this.is_pay = is_pay;
    }

    public int getPay_code() {
        return pay_code;
    }

    public void setPay_code(int pay_code) {
        this.pay_code = pay_code;
    }

    public ArrayList<Notice> getOrderNotice() {
        return orderNotice;
    }

    /**
     * Stores the given list reference as is, so later changes to that list show here; a null
     * argument clears the notices.
     */
    public void setOrderNotice(ArrayList<Notice> orderNotice) {
        this.orderNotice = orderNotice;
    }

    public int getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(int isCancel) {
        this.isCancel = isCancel;
    }

    public ExchangeGoods getExchangeGoods() {
        return exchangeGoods;
    }

    public void setExchangeGoods(ExchangeGoods exchangeGoods) {
        this.exchangeGoods = exchangeGoods;
    }

    public StagingDetails getStagingDetails() {
        return stagingDetails;
    }

    public void setStagingDetails(StagingDetails stagingDetails) {
        this.stagingDetails = stagingDetails;
    }

    /**
     * Prefix and suffix are separate strings stored next to stagingDetails. Nothing here joins
     * them, so any text built from the three is assembled by the caller.
     */
    public String getStagingDetailsPrefix() {
        return stagingDetailsPrefix;
    }

    public void setStagingDetailsPrefix(String stagingDetailsPrefix) {
        this.stagingDetailsPrefix = stagingDetailsPrefix;
    }

    public String getStagingDetailsSuffix() {
        return stagingDetailsSuffix;
    }

    public void setStagingDetailsSuffix(String stagingDetailsSuffix) {
        this.stagingDetailsSuffix = stagingDetailsSuffix;
    }

    public int getIsShowBuyAgain() {
        return isShowBuyAgain;
    }

    public void setIsShowBuyAgain(int isShowBuyAgain) {
        this.isShowBuyAgain = isShowBuyAgain;
    }

    /**
     * Stored as an int rather than a boolean, as are the other show flags; the getter returns 0
     * until a value is set.
     */
    public int getIsShowCancelOrder() {
        return isShowCancelOrder;
    }

    public void setIsShowCancelOrder(int isShowCancelOrder) {
        this.isShowCancelOrder = isShowCancelOrder;
    }

    public String getCancelOrderUrl() {
        return cancelOrderUrl;
    }

    public void setCancelOrderUrl(String cancelOrderUrl) {
        this.cancelOrderUrl = cancelOrderUrl;
    }

    public String getCancelOrderUrlDesc() {
        return cancelOrderUrlDesc;
    }

    public void setCancelOrderUrlDesc(String cancelOrderUrlDesc) {
        this.cancelOrderUrlDesc = cancelOrderUrlDesc;
    }

    public String getCancelOrderMsg() {
        return cancelOrderMsg;
    }

    public void setCancelOrderMsg(String cancelOrderMsg) {
        this.cancelOrderMsg = cancelOrderMsg;
    }

    /**
     * Returns the stored tags list itself, so callers share it with this object.
     */
    public ArrayList<MTag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<MTag> tags) {
        this.tags = tags;
    }

}
