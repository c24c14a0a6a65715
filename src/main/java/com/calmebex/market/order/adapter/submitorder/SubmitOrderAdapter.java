/*
 * Builds and owns the ordered list of rows for the order submission screen, and exposes what the
 * user entered in those rows. The constructor creates one long-lived instance of each main row,
 * and `buildRows` clears the list and re-adds them in a set order around fresh per-package rows.
 * It also binds each row to the latest response. The `couponFirst` flag is fixed at construction
 * and moves the coupon, VVIP and pay type rows from right after the identity row to after the
 * packages and pre-sale row. Call `buildRows` or `refresh` before relying on package-dependent
 * calls such as `setPayment`. The getters and setters forward to the matching row and fall back to
 * a default when the row is null.
 */
package com.calmebex.market.order.adapter.submitorder;

import android.content.Context;

import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.common.BaseListAdapter;
import com.calmebex.market.order.adapter.submitorder.data.CommentData;
import com.calmebex.market.order.adapter.submitorder.data.ConsigneeAddressData;
import com.calmebex.market.order.adapter.submitorder.data.CouponCardData;
import com.calmebex.market.order.adapter.submitorder.data.FastDistributionData;
import com.calmebex.market.order.adapter.submitorder.data.FinalPayPhoneData;
import com.calmebex.market.order.adapter.submitorder.data.IdentityCheckData;
import com.calmebex.market.order.adapter.submitorder.data.InvoiceData;
import com.calmebex.market.order.adapter.submitorder.data.OverseasProtocolData;
import com.calmebex.market.order.adapter.submitorder.data.PackageData;
import com.calmebex.market.order.adapter.submitorder.data.PayTypeData;
import com.calmebex.market.order.adapter.submitorder.data.PaymentData;
import com.calmebex.market.order.adapter.submitorder.data.SubmitOrderVVIPData;
import com.calmebex.market.order.adapter.submitorder.row.FastDistributionRow;
import com.calmebex.market.order.adapter.submitorder.row.IdentityRow;
import com.calmebex.market.order.adapter.submitorder.row.PaymentRow;
import com.calmebex.market.order.adapter.submitorder.row.FinalPayPhoneRow;
import com.calmebex.market.order.adapter.submitorder.row.InvoiceRow;
import com.calmebex.market.order.adapter.submitorder.row.OverseasProtocolRow;
import com.calmebex.market.order.adapter.submitorder.row.PayTypeItem;
import com.calmebex.market.order.adapter.submitorder.row.SubmitOrderCommentRow;
import com.calmebex.market.order.adapter.submitorder.row.SubmitOrderCouponCardRow;
import com.calmebex.market.order.adapter.submitorder.row.SubmitOrderPackageRow;
import com.calmebex.market.order.adapter.submitorder.row.SubmitOrderReceiverRow;
import com.calmebex.market.order.adapter.submitorder.row.SubmitOrderRow;
import com.calmebex.market.order.adapter.submitorder.row.SubmitOrderVVIPRow;
import com.calmebex.market.order.bean.AddressInfo;
import com.calmebex.market.order.bean.Amount;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.InvoiceBean;
import com.calmebex.market.order.bean.InvoiceCompany;
import com.calmebex.market.order.bean.PackageWithTimeInfo;
import com.calmebex.market.order.bean.SubmitInvoiceData;
import com.calmebex.market.order.bean.SubmitOrderBean;
import com.calmebex.market.order.bean.SubmitOrderPayment;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;
import com.calmebex.market.order.bean.SupportStoreTag;
import com.calmebex.market.order.callback2.FreightDetailCallback;
import com.calmebex.market.shopcart.bean.UsingType;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SubmitOrderAdapter extends BaseListAdapter{

    /**
     * View type ids for the rows: `getItemViewTypeCount` reports one type per constant, so the
     * contiguous values 0 through 12 give 13 types.
     */
    public enum Type{
        UNKNOWN(0),
        CONSIGNEE_ADDRESS(1),           //收货地址
        IDENTITY_CHECK(2),              //身份验证
        COUPON_CARD(3),                 //优惠券
        PAY_TYPE(4),                    //支付方式
        PACKAGE(5),                     //包裹
        INVOICE(6),                     //发票信息
        PAYMENT(7),                     //支付信息
        OVERSEAS_PROTOCOL(8),           //海外申报信息
        VVIP(9),                        //vvip卡
        FINAL_PAY_PHONE(10),             //付尾款手机号码
        COMMENT(11),                    //订单留言
        FAST_DISTRIBUTION(12);          //快速配送信息；

        private final int value;

        Type(int value) {
            this.value = value;
        }

        /**
         * Linear scan over the constants, so `fromValue(5)` returns `PACKAGE`, while an unmatched
         * value such as 42 returns `UNKNOWN` rather than null or throwing.
         */
        public static Type fromValue(int value){
            for(Type v : values()){
                if(v.getValue() == value)
                    return v;
            }
            return UNKNOWN;
        }

        public int getValue() {
            return value;
        }
    }
    /**
     * The constructor assigns these rows and nothing reassigns them. The null checks in the
     * accessors can therefore only matter for the VVIP row and the pre-sale row, which are created
     * conditionally.
     */
    private SubmitOrderReceiverRow consigneeRow;
    private IdentityRow identityCheckRow;
    private SubmitOrderCouponCardRow couponCardRow;
    private SubmitOrderVVIPRow vvipCardRow;
    /**
     * Created only when the constructor's `preSale_type` is 3. Otherwise it stays null and every
     * pre-sale call here does nothing.
     */
    private FinalPayPhoneRow preSaleRow;

    /**
     * Holds a `PayTypeItem`, the pay type row; `deliveryRow` holds a `PaymentRow` and
     * `fastDistributionRow` holds an `OverseasProtocolRow`, so go by the type, not the field name.
     */
    private PayTypeItem paymentRow;
    private PaymentRow deliveryRow;
    private InvoiceRow invoiceRow;
    private OverseasProtocolRow fastDistributionRow;

    /**
     * Decides the row order in `buildRows` and is handed to several rows at construction. Changing
     * it later would not reach those rows.
     */
    private boolean couponFirst = false;
    private FreightDetailCallback listener;
    public PayTypeItem getPaymentRow(){
        return paymentRow;
    }
    public PaymentRow getDeliveryRow(){
        return deliveryRow;
    }

    /**
     * All rows receive the same `FreightDetailCallback`. Rows that are rebound on every build are
     * created once here, so state the user enters in them survives a rebuild.
     */
    public SubmitOrderAdapter(Context context, String vvipCardNo, String vvipPassword, int orderType, int openVVIPCard,int preSale_type,boolean couponFirst, FreightDetailCallback listener) {
        super(context);
        this.listener = listener;
        this.couponFirst = couponFirst;
        consigneeRow = new SubmitOrderReceiverRow(getContext(), new ConsigneeAddressData(),this.couponFirst,this.listener);
        identityCheckRow = new IdentityRow(getContext(), new IdentityCheckData(),this.listener);
        // One payment state object is shared by the coupon row and the VVIP row, so changes made
        // through one row are visible to the other.
        SubmitOrderRow.PaymentState paymentState = new SubmitOrderRow.PaymentState();
        couponCardRow = new SubmitOrderCouponCardRow(getContext(), new CouponCardData(openVVIPCard), paymentState,this.couponFirst,this.listener);
        // If `openVVIPCard` does not parse as true, `vvipCardRow` stays null: VVIP string getters
        // then return "" or null, `isVVIPCardOpen` returns false and the setters do nothing.
        if (JsonConverter.getInstance().parseBoolean(openVVIPCard)) {
            vvipCardRow = new SubmitOrderVVIPRow(getContext(), new SubmitOrderVVIPData(orderType,vvipCardNo, vvipPassword), paymentState,this.listener);
        }
        if(preSale_type == 3){                  //付尾款
            preSaleRow = new FinalPayPhoneRow(getContext(),new FinalPayPhoneData(),this.listener);
            // Runs after `preSaleRow` is assigned, so the phone field starts visible; `buildRows`
            // may later hide it based on the response's default pre-sale pay type.
            setPreSaleEnabled(true);
        }
        paymentRow = new PayTypeItem(getContext(), new PayTypeData(), this.listener);
        invoiceRow = new InvoiceRow(getContext(), new InvoiceData(orderType),this.listener);
        deliveryRow = new PaymentRow(getContext(), new PaymentData(orderType, 1),this.couponFirst, this.listener);
        fastDistributionRow = new OverseasProtocolRow(getContext(),new OverseasProtocolData(orderType,true),this.listener);
        // This is a static call on the comment row class, so it is not limited to this adapter's
        // own rows.
        SubmitOrderCommentRow.clearCache();
    }

    @Override
    protected int getItemViewTypeCount() {
        // Returns 13, one per `Type` constant including `UNKNOWN`.
        return Type.values().length;
    }


    //重新拼装各种row;
    public void buildRows(SubmitOrderResponseInfo responseInfo) {
        // Clearing first lets `buildRows` be called repeatedly without duplicating the long-lived
        // rows that are re-added below.
        getRowList().clear();

        // `responseInfo` may be null. This call and the rebinding of the other long-lived rows run
        // regardless, and only the optional blocks check for null.
        consigneeRow.bindData(responseInfo);
        getRowList().addRow(consigneeRow);

        //优惠券优先时，在收货地址后加入首个包裹的信息；
        if(couponFirst && responseInfo != null){
            ArrayList<PackageWithTimeInfo> packageInfo = responseInfo.getMainPackages();
            if(!Utils.isEmpty(packageInfo)) {
                // This local variable shadows the field of the same name. It is a new summary row
                // built from the first main package on each build, and the field keeps its
                // `OverseasProtocolRow`.
                FastDistributionRow fastDistributionRow = new FastDistributionRow(getContext(),new FastDistributionData(packageInfo.get(0)));
                getRowList().addRow(fastDistributionRow);
            }
        }

        identityCheckRow.bindData(responseInfo);
        getRowList().addRow(identityCheckRow);

        // With `couponFirst` false and open packages, the order is: address, identity, coupon,
        // VVIP if shown, pay type, then each package followed by its comment row, pre-sale,
        // invoice, delivery, protocol.
        if(!couponFirst){
            couponCardRow.bindResponseInfo(responseInfo);
            getRowList().addRow(couponCardRow);
            // The VVIP row is added only when the row exists, the response marks the user as VVIP,
            // and the open modules enable the VVIP card number. The same test is repeated in the
            // `couponFirst` branch below.
            if (vvipCardRow != null && responseInfo != null && JsonConverter.getInstance().parseBoolean(responseInfo.getIs_vvip()) && responseInfo.getOpen_modules() != null && JsonConverter.getInstance().parseBoolean(responseInfo.getOpen_modules().getOpen_vvip_card_num())) {
                vvipCardRow.updateResponseInfo(responseInfo);
                getRowList().addRow(vvipCardRow);
            }

            paymentRow.setResponseInfo(responseInfo);
            getRowList().addRow(paymentRow);
        }

        if(responseInfo != null){
            List<PackageWithTimeInfo> packageList = responseInfo.getMainPackages();
            // Package rows appear only when the response's open modules enable packages. Package
            // and comment rows are new objects on each build, so anything typed into them lives
            // only until the next rebuild.
            boolean isOpenPackage = responseInfo.getOpen_modules() != null && JsonConverter.getInstance().parseBoolean(responseInfo.getOpen_modules().getOpen_package());
            if (isOpenPackage) {
                for (PackageWithTimeInfo info : packageList) {
                    SubmitOrderPackageRow packageRow = new SubmitOrderPackageRow(getContext(), new PackageData(info, responseInfo.getIcon_package()), listener, responseInfo.getPay_code(),couponFirst);              //包裹数据
                    getRowList().addRow(packageRow);  //包裹
                    // A non-zero `open_message` adds a comment row directly after its own package,
                    // keyed by the package's `fdl_seq` and freight number.
                    if (info.getOpen_message() != 0) {                  //是否显示留言
                        CommentData commentData = new CommentData(info.getFdl_seq(), info.getFreight_number(), info.getDefault_open_message());
                        SubmitOrderCommentRow orderCommentRow = new SubmitOrderCommentRow(getContext(), commentData);           //留言
                        getRowList().addRow(orderCommentRow);
                    }
                }
            }
        }

        //付尾款
        if(preSaleRow != null && responseInfo != null) {
            // The response's pre-sale type must be 2 or 3, even though the row exists only when
            // the constructor's type was 3. The phone field is then shown only when the default
            // pre-sale pay type equals `BARGAIN_PAY`.
            if(responseInfo.getPre_sale_list() != null && (responseInfo.getPre_sale_list().getPre_sale_type() == 2 || responseInfo.getPre_sale_list().getPre_sale_type() == 3)){
                preSaleRow.bindData(responseInfo);
                getRowList().addRow(preSaleRow);
                setPreSaleEnabled(responseInfo.getPre_sale_list().getPresale_default() == SubmitOrderBean.PreSalePayType.BARGAIN_PAY.getValue());
            }
        }

        // With `couponFirst` true, the order is: address, first-package summary, identity,
        // packages with comments, pre-sale, coupon, VVIP if shown, pay type, invoice, delivery,
        // protocol.
        if(couponFirst){
            couponCardRow.bindResponseInfo(responseInfo);
            getRowList().addRow(couponCardRow);

            if (vvipCardRow != null && responseInfo != null && JsonConverter.getInstance().parseBoolean(responseInfo.getIs_vvip()) && responseInfo.getOpen_modules() != null && JsonConverter.getInstance().parseBoolean(responseInfo.getOpen_modules().getOpen_vvip_card_num())) {
                vvipCardRow.updateResponseInfo(responseInfo);
                getRowList().addRow(vvipCardRow);
            }

            paymentRow.setResponseInfo(responseInfo);
            getRowList().addRow(paymentRow);
        }

        invoiceRow.bindOrderInfo(responseInfo);
        getRowList().addRow(invoiceRow);

        // These two rows read the response from their models.
        deliveryRow.getModel().setResponseInfo(responseInfo);
        getRowList().addRow(deliveryRow);
        fastDistributionRow.getModel().setResponseInfo(responseInfo);
        getRowList().addRow(fastDistributionRow);

        // Called once after the whole list is rebuilt, so the view never redraws from a half-built
        // list.
        notifyDataSetChanged();
    }

    /**
     * Performs a full rebuild identical to `buildRows`, including recreating package and comment
     * rows.
     */
    public void refresh(SubmitOrderResponseInfo responseInfo) {
        buildRows(responseInfo);
    }

    public void setConsignee(Consignee consignee) {
        if (consigneeRow != null)
            consigneeRow.setConsignee(consignee);
    }

    public void setSupportStore(int supportStore, SupportStoreTag supportStoreTag, ArrayList<Integer> cvsTypes) {
        if (consigneeRow != null)
            consigneeRow.setStoreInfo(supportStore, supportStoreTag, cvsTypes);
    }

    /**
     * Forwards the selected index to the consignee row's `setSupportStore`; the matching read is
     * `getConsigneeCount`.
     */
    public void selectConsignee(int consigneeSelected) {
        if (consigneeRow != null)
            consigneeRow.setSupportStore(consigneeSelected);
    }


    /**
     * Hands the callback straight to the VVIP row's verification dialog without storing it here.
     * This does nothing when the VVIP card was not opened at construction.
     */
    public void setVerifiedCallback(SubmitOrderVVIPRow.VerifiedCallback verifiedCallback) {
        if (vvipCardRow != null) {
            vvipCardRow.showVerificationDialog(verifiedCallback);
        }
    }

    /**
     * The coupon row is always created in the constructor, so this returns the row's password and
     * the "" fallback is not reached.
     */
    public String getPassword(){
        return couponCardRow != null ? couponCardRow.getPassword() : "";
    }

    public void setPassword(String password){
        if (couponCardRow != null)  couponCardRow.setPassword(password);
    }

    public SubmitOrderCouponCardRow.ShopCardStatus getCouponCardStatus() {
        return couponCardRow != null ? couponCardRow.getShopCardStatus() : null;
    }

    public SubmitOrderVVIPData.VVIPShopCardStatus getVVIPCardStatus() {
        return vvipCardRow != null ? vvipCardRow.getVVIPShopCardStatus() : null;
    }


    public void setFastDistributionEnabled(boolean enabled){
        if(fastDistributionRow != null){
            fastDistributionRow.setProtocolChecked(enabled);
        }
    }

    public boolean isVVIPCardOpen() {
        return vvipCardRow != null ? vvipCardRow.isPointsEnabled() : false;
    }

    public void setVVIPCardOpen(boolean cardOpen) {
        if (vvipCardRow != null) {
            vvipCardRow.setPointsEnabled(cardOpen);
        }
    }

    public void setPreSalePayType(int payType) {
        if (paymentRow != null) {
            paymentRow.setPreSalePayType(payType);
        }
    }

    /**
     * Delegates to the coupon row's `runNextTask`, and holds no state of its own here.
     */
    public void resetCouponCard() {
        if (couponCardRow != null) {
            couponCardRow.runNextTask();
        }
    }

    /**
     * These identity calls query the identity row, which is never null after construction, so the
     * false and "" defaults are not reached.
     */
    public boolean isIdentityChecked() {
        return identityCheckRow != null ? identityCheckRow.isChecked() : false;
    }

    public boolean validateName(String name){
        return identityCheckRow != null ? identityCheckRow.isNameInHistory(name) : false;
    }

    public boolean validateNo(String no){
        return identityCheckRow != null ? identityCheckRow.isNoInHistory(no) : false;
    }

    public String getName(){
        return  identityCheckRow != null ? identityCheckRow.getName() : "";
    }

    /**
     * Returns the consignee row's selected index, or 0 if the row were null.
     */
    public int getSelectedConsigneeIndex(){
        return consigneeRow != null ? consigneeRow.getSelectedIndex() : 0;
    }

    public String getNo(){
        return identityCheckRow != null ? identityCheckRow.getNo() : "";
    }

    public void setVoucherList(ArrayList<Amount.VoucherDiscount> voucherList){
        if(couponCardRow != null){
            couponCardRow.setVoucherDiscounts(voucherList);
        }
    }
    /**
     * `payment` must be non-null, because `getPay_code` is called on it without a check. Call this
     * after `buildRows`: before that there are no package rows, and only the pay type row is
     * updated.
     */
    public void setPayment(SubmitOrderPayment payment){
        if(paymentRow != null) {                    //支付方式
            paymentRow.setPayment(payment);
        }
        int payCode = payment.getPay_code();
        if (getRowList().getCount() != 0) {
            for (int i = 0; i < getRowList().getCount(); i++) {
                if (getRowList().getRow(i) instanceof SubmitOrderPackageRow) {
                    SubmitOrderPackageRow packageRow = (SubmitOrderPackageRow) getRowList().getRow(i);
                    if (packageRow == null)
                        continue;
                    // `i` is the row's position in the whole list, not its package number. For
                    // example, with `couponFirst` false, no VVIP row and one package, the list is
                    // address 0, identity 1, coupon 2, pay type 3, so the package receives 4.
                    packageRow.updatePayType(payCode, i);
                }
            }
        }
    }

    /**
     * Shows or hides the phone field of the final-payment row. This does nothing when the adapter
     * was built with a pre-sale type other than 3.
     */
    public void setPreSaleEnabled(boolean enabled){
        if(preSaleRow != null){
            preSaleRow.setPhoneVisible(enabled);
        }
    }


    //----------------------数据提取---------------------

    public InvoiceBean.InvoiceKind getInvoiceKind(){
        // Each invoice getter reads one field of the invoice row. The defaults (`UNDEFINED`, "" or
        // null) would apply only if `invoiceRow` were null, which the constructor prevents.
        return invoiceRow == null ? InvoiceBean.InvoiceKind.UNDEFINED : invoiceRow.getInvoiceKind();
    }
    public InvoiceBean.InvoiceType getInvoiceType(){
        return invoiceRow == null ? InvoiceBean.InvoiceType.UNDEFINED : invoiceRow.getInvoiceType();
    }

    public String getInvoiceContent() {
        return invoiceRow == null ? "" : invoiceRow.getInvoiceContent();
    }

    public String getInvoiceTitle() {
        return invoiceRow == null ? "" : invoiceRow.getInvoiceTitle();
    }

    public InvoiceCompany getInvoiceCompany() {
        return invoiceRow == null ? null : invoiceRow.getCompany();
    }

    public String getCompanyName(){
        return invoiceRow == null ? "" : invoiceRow.getTaxpayerIdNumber();
    }

    public String getCompanyTel(){
        return invoiceRow == null ? "" : invoiceRow.getCompanyTel();
    }

    public String getCompanyAddress(){
        return invoiceRow == null ? "" : invoiceRow.getCompanyAddr();
    }

    public String getCompanyBank(){
        return invoiceRow == null ? "" : invoiceRow.getBankName();
    }

    public String getTaxNumber(){
        return invoiceRow == null ? "" : invoiceRow.getBankNo();
    }

    /**
     * Reads the row's `getCardNo` with "" as the default. The private `getVVIPCardNo` reads the
     * same value but defaults to null, so callers see different empty values when there is no VVIP
     * row.
     */
    public String getVVIPCardNumber() { return vvipCardRow == null ? "" : vvipCardRow.getCardNo(); }

    public void setVVIPCardNumber(String cardNumber){
        if(vvipCardRow != null){
            vvipCardRow.setCardNo(cardNumber);
        }
    }

    public String getVVIPCardPhone(){
        return vvipCardRow == null ? "" : vvipCardRow.getVVIPCardPhone();
    }

    public void setVVIPCardPhone(String phone){
        if(vvipCardRow != null){
            vvipCardRow.setVVIPCardPhone(phone);
        }
    }

    public String getOgno() {
        return vvipCardRow == null ? "" : vvipCardRow.getOgno();
    }

    public void setOgno(String ogno) {
        if(vvipCardRow != null){
            vvipCardRow.setOgno(ogno);
        }
    }

    public String getOgseq() {
        return vvipCardRow == null ? "" : vvipCardRow.getOgseq();
    }

    public void setOgseq(String ogseq) {
        if(vvipCardRow != null){
            vvipCardRow.setOgseq(ogseq);
        }
    }

    /**
     * Reads the row's `getCardNumber`, as does the private `getVVIPShopPoints`, but this one
     * defaults to "" and that one to null.
     */
    public String getVVIPShopCardNo(){
        return vvipCardRow == null ? "" : vvipCardRow.getCardNumber();
    }

    /**
     * Writes through the row's `setPointsMemo`, while the getter above reads `getCardNumber`.
     */
    public void setVVIPShopCardNo(String cardNo){
        if(vvipCardRow!= null){
            vvipCardRow.setPointsMemo(cardNo);
        }
    }

    /**
     * Returns the row's `getAppendix`. Its setter writes through `setVerificationCode`, and the
     * shop code pair uses the row's `getPassword`/`setPassword`.
     */
    public String getVVIPShopPassword() {
        return vvipCardRow == null ? "" : vvipCardRow.getAppendix();
    }

    public void setVVIPShopPassword(String vvipShopPassword){
        if(vvipCardRow != null) {
            vvipCardRow.setVerificationCode(vvipShopPassword);
        }
    }

    public String getVVIPShopCode() {
        return vvipCardRow == null ? "" : vvipCardRow.getPassword();
    }

    public void setVVIPShopCode(String vvipShopCode) {
        if(vvipCardRow!= null){
            vvipCardRow.setPassword(vvipShopCode);
        }
    }

    /**
     * Pushes previously submitted invoice data into the invoice row. It only affects what the
     * invoice row shows and returns, and the row list is not rebuilt.
     */
    public void setInvoice(SubmitInvoiceData invoice){
        if(invoiceRow != null){
            invoiceRow.applySubmitInvoiceData(invoice);
        }
    }

    /**
     * Writes through the VVIP row's `setCardNoText`. This does nothing when the VVIP card was not
     * opened at construction.
     */
    public void setVVIPCardPassword(String cardPassword) {
        if(vvipCardRow != null){
            vvipCardRow.setCardNoText(cardPassword);
        }
    }

    /**
     * Resets the coupon row's check states; the row list and the other rows are left as they are.
     */
    public void clearSelectedCoupons() {
        if(couponCardRow != null){
            couponCardRow.resetCheckStates();
        }
    }
    /**
     * Returns the coupon row's voucher discounts, with null rather than an empty list as the
     * fallback.
     */
    public ArrayList<Amount.VoucherDiscount> getVoucherList(){
        return couponCardRow != null ? couponCardRow.getVoucherDiscounts() : null;
    }

    public SubmitOrderPayment getPayment(){
        return paymentRow != null ? paymentRow.getPayment() : null;
    }

    public Consignee getConsignee() {
        return consigneeRow != null ? consigneeRow.getConsignee() : null;
    }

    /**
     * Returns the consignee row's `getSupportStore` value, which `selectConsignee` sets.
     */
    public int getConsigneeCount() {
        return consigneeRow != null ? consigneeRow.getSupportStore() : 0;
    }

    public SupportStoreTag getSupportStoreTag() {
        return consigneeRow != null ? consigneeRow.getSupportStoreTag() : null;
    }

    public ArrayList<Integer> getStoreIdList() {
        return consigneeRow != null ? consigneeRow.getCvsTypes() : null;
    }

    /**
     * Returns the coupon row's account balance, with 0 as the fallback if the row were null.
     */
    public double getUsedVoucherAmount() {
        return couponCardRow != null ? couponCardRow.getAccountBalance() : 0;
    }

    /**
     * Returns the coupon row's `getCardRealRemain` value, with null as the fallback.
     */
    public String getCouponNo(){
        return couponCardRow != null ? couponCardRow.getCardRealRemain() : null;
    }

    public UsingType getUsingType(){
        return couponCardRow != null ? couponCardRow.getCardUsingType() : null;
    }

    public int getUsingScore(){
        return couponCardRow != null ? couponCardRow.getUsingScore() : 0;
    }

    /**
     * Shares its source with `getVVIPShopCardNo` but returns null instead of "" when there is no
     * VVIP row.
     */
    private String getVVIPShopPoints() {
        return vvipCardRow != null ? vvipCardRow.getCardNumber() : null;
    }

    private String getVVIPCardNo() {
        return vvipCardRow != null ? vvipCardRow.getCardNo() : null;
    }

    //----------------------地址提取---------------------

    public AddressInfo getInvoiceAddress(){
        // Returns the invoice row's address object; `getInvoiceAddressText` below returns its text
        // form, with "" instead of null as the fallback.
        return invoiceRow != null ? invoiceRow.getAddressInfo() : null;
    }

    public String getInvoiceAddressText(){
        return invoiceRow != null ? invoiceRow.getAddress() : "";
    }

}
