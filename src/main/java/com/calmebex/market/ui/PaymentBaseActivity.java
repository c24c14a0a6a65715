/*
 * Base screen for submitting orders and paying for them. It reads overseas and merchant settings
 * from the launching intent into a SubmitOrderBean, checks the order data, and sends create or
 * modify requests through an order presenter and pay requests through a pay presenter. Results
 * come back through onResult, which routes them by result type and, for order results, by the
 * model state set before the request. A successful create either starts an online payment through
 * a PaymentHandler built by the factory or opens the cash-on-delivery screen and finishes. The
 * payment field is shared state: onNewIntent, onResume, onActivityResult and handlePayResult
 * forward to it, so they only act once startPaymentFlow has assigned it.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.common.thread.UiHandler;
import com.calmebex.market.R;
import com.calmebex.market.order.bean.AdminOrderBean;
import com.calmebex.market.order.bean.AdminOrderPackage;
import com.calmebex.market.order.bean.Amount;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.OrderAdminInfo;
import com.calmebex.market.order.bean.SubmitOrderBean;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;
import com.calmebex.market.order.model.AdminOrderDataModel;
import com.calmebex.market.order.mvp.view.OrderPresenterView;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.OrderPresenter;
import com.calmebex.market.order.presenter.PayPresenter;
import com.calmebex.market.payment.handler.PaymentHandler;
import com.calmebex.market.payment.handler.PaymentHandlerFactory;
import com.calmebex.market.shopcart.bean.ErrorListItem;
import com.calmebex.market.track.news.Track;
import com.calmebex.market.track.news.TrackUtils;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.unused.activity.CalmebexActivityWithCreate;
import com.calmebex.market.unused.helper.AccountHelper;
import com.calmebex.market.unused.view.ToastHelper;
import com.wellavia.core.state.AppStateManager;
import com.wellavia.datamodel.valuebean.type.order.OrderInvoiceType;
import com.wellavia.datamodel.valuebean.type.order.PayCode;
import com.wellavia.util.IntUtils;
import com.wellavia.util.PendingCommand;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Subclasses can override the empty onPaymentReady and onError hooks, and they inherit order
 * submission and payment. Implementing OrderPresenterView is how both presenters hand their
 * results back to onResult.
 */
public abstract class  PaymentBaseActivity extends CalmebexActivityWithCreate implements OrderPresenterView {

    private static final String TAG = "PaymentBaseActivity";
    /**
     * Sent as the page column of the tracking event that submitOrder records before it creates the
     * order.
     */
    public String pageCol;


    /**
     * Filled once from the launch intent in initFromIntent and handed out by reference through
     * getSubmitOrderBean.
     */
    private final SubmitOrderBean submitOrderBean = new SubmitOrderBean();
    /**
     * When true and a payment handler exists, onResume clears it and schedules a delayed payment
     * resume; onNewIntent also clears it.
     */
    private boolean resumePending;
    /**
     * Current payment handler; null until startPaymentFlow runs, and replaced on every later call.
     */
    PaymentHandler payment;
    private int pendingState;
    /**
     * Read from the "isOverseas" extra, default 0, and copied into submitOrderBean.
     */
    private int overseas;

    /**
     * Both presenters take this activity as their view, so their results arrive in onResult; they
     * are created as fields, before onCreate runs.
     */
    private BasePresenter  payPresenter = new PayPresenter(PaymentBaseActivity.this);
    private BasePresenter  orderPresenter = new OrderPresenter(PaymentBaseActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs inside super.onCreate of a subclass, so the bean is already filled when the
        // subclass's own onCreate code continues.
        initFromIntent(getIntent());
    }

    /**
     * A null intent leaves the bean untouched. Missing int extras fall back to 0, missing string
     * extras come back null, and a missing overseas_mode falls back to NOT_SUPPORT's mode value.
     */
    private void initFromIntent(Intent intent) {
        if (intent != null) {
            submitOrderBean.setFromType(intent.getStringExtra("fromType"));
            submitOrderBean.setIsSeperate(intent.getIntExtra("is_seperate",0));
            setOverseas(intent.getIntExtra("isOverseas",0));
            // Goes through the setter and getter so the field and the bean hold the same value.
            submitOrderBean.setOverseas(getOverseas());
            submitOrderBean.setMerchantId(intent.getStringExtra("merchantId"));
            submitOrderBean.setOverseasMode(convertToOverseasMode(intent.getIntExtra("overseas_mode", SubmitOrderBean.OverseasMode.NOT_SUPPORT.getMode())));
            submitOrderBean.setOverseasCustoms(intent.getStringExtra("overseas_customs"));
            submitOrderBean.setOverseasProvider(intent.getStringExtra("overseas_provider"));

        }
    }

    /**
     * Maps 1 to STOCKING and 2 to COLLECTION; any other value, 0 included, gives NOT_SUPPORT.
     */
    private SubmitOrderBean.OverseasMode convertToOverseasMode(int overseas_mode) {
        switch (overseas_mode){
            case 1:
                return SubmitOrderBean.OverseasMode.STOCKING;
            case 2:
                return SubmitOrderBean.OverseasMode.COLLECTION;
            default:
                return SubmitOrderBean.OverseasMode.NOT_SUPPORT;
        }
    }

    public int getOverseas() {
        return overseas;
    }

    public void setOverseas(int overseas) {
        this.overseas = overseas;
    }

    public SubmitOrderBean getSubmitOrderBean() {
        return submitOrderBean;
    }

    public boolean isResumePending() {
        return resumePending;
    }

    public void setResumePending(boolean resumePending) {
        this.resumePending = resumePending;
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    protected void onPaymentReady() {

    }

    /**
     * Starts a payment with no order info, so the factory gets null for it.
     */
    public void startPayment(int payCode, final String fromType) {
        this.startPaymentFlow(payCode, fromType, null);
    }

    /**
     * The handler comes from the factory for the pay code. Online codes build request data through
     * the handler and load it through the pay presenter, and the answer comes back through
     * onResult to handlePayResult. handleCreateResult passes the order ID as the fromType
     * argument.
     */
    protected void startPaymentFlow(int payCode, final String fromType, OrderAdminInfo info) {
        payment = PaymentHandlerFactory.create(PayCode.fromValue(payCode),
                        info,
                        fromType,
                        PaymentBaseActivity.this);

        // cash on delivery and unknown pay codes skip the online pay request
        if (payCode != PayCode.PAY_HUODAOFUKUAN.getValue() && payCode != PayCode.UNKNOWN.getValue()) {
            // The loading indicator is shown only on the online path, before the request goes out.
            AccountHelper.showLoading(this, false);
            payPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, payment.buildRequestData(PayCode.fromValue(payCode), fromType));
            payPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
        } else {
            // Cash on delivery and unknown codes run the handler at once with the skip flag set,
            // so no pay request is made and handlePayResult is never reached for them.
            payment.setSkipOnlinePay(true);
            payment.execute();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent runs before onResume when the activity comes back, so clearing the flag here
        // stops onResume from also scheduling a resume for the same return.
        setResumePending(false);
        if (payment != null) {
            payment.onNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isResumePending() && (payment != null)) {
            setResumePending(false);
            // The flag is cleared before posting so that a second onResume does not queue another
            // runnable; the resume runs 300 ms later on the UI handler.
            UiHandler.postDelayed(new ResumePaymentRunnable(this), 300L);

        }
    }

    /**
     * The MODIFY state must be set first so the result carries it and onResult sends it to
     * handleModifyResult. The command is stored under the key "command", which handleModifyResult
     * reads back and runs on success.
     */
    protected void modifyOrder(String orderId, int payCode, PendingCommand command) {
        AccountHelper.showLoading(this, false);
        AdminOrderBean orderBean = new AdminOrderBean();
        orderBean.setPayCode(payCode);
        orderBean.setOrderId(orderId);
        orderPresenter.execute(BasePresenter.Command.SET_MODEL_STATE, AdminOrderDataModel.State.MODIFY.ordinal());
        orderPresenter.execute(BasePresenter.Command.DEPOSIT, "command", command);
        orderPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, orderBean);
        orderPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    /**
     * The checks run in order and stop at the first failure: a null order is dropped silently, a
     * null consignee shows a toast, isPay true with payCode 0 shows a toast, and an invoice type
     * other than NONE with an empty title shows a toast. Only after all checks pass does it record
     * a tracking event and call createOrder.
     */
    public void submitOrder(String fromType, SubmitOrderData orderData) {
        if(null == orderData){
            return;
        }
        if(null == orderData.consignee){
            ToastHelper.show("请先选择地址");
            return;
        }
        if (IntUtils.isTrue(orderData.isPay) && orderData.payCode == 0) {
            ToastHelper.show(R.string.selcet_order);
            return;
        }
        OrderInvoiceType invoiceType = OrderInvoiceType.fromValue(orderData.invoiceType);
        // An invoice type that maps to NONE needs no title, so an empty title is accepted there.
        if (OrderInvoiceType.NONE != invoiceType && StringUtils.isEmpty(orderData.invoiceTitle)) {
            ToastHelper.show("请填写发票抬头");
            return;
        }
        Track track = new Track (1);
        track.setPage_id(pageId).setTrack_type("2");
        track.setPage_col(pageCol);
        TrackUtils.onTrack(track);
        createOrder(fromType, orderData);

    }


    /**
     * Only UnionPay is handled here, from the "pay_result" string in the result extras. "success",
     * "fail" and "cancel" are matched without regard to case; any other value, or missing data or
     * extras, does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == payment) {
            return;
        }
        // UnionPay result
        if(PayCode.PAY_UNIONPAY == payment.getPayCode()){
            if (null != data) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String result = extras.getString("pay_result");
                    // The cast relies on the factory returning a UnionPayHandler for PAY_UNIONPAY.
                    PaymentHandler.UnionPayHandler uppHandler = (PaymentHandler.UnionPayHandler) payment;

                    if ("success".equalsIgnoreCase(result)) {
                        uppHandler.onSuccess();
                    } else if ("fail".equalsIgnoreCase(result)) {
                        uppHandler.onFailure();

                    } else if ("cancel".equalsIgnoreCase(result)) {
                        uppHandler.onCancel();
                    }

                }
            }
        }
    }

    /**
     * The CREATE state lets onResult route the answer to handleCreateResult. fromType and
     * orderData are stored under "fromType" and "data", the keys handleCreateResult reads to
     * choose the payment path or to retry.
     */
    protected void createOrder(String fromType, SubmitOrderData orderData) {
        AccountHelper.showLoading(this, false);
        AdminOrderBean orderBean = buildOrderBean(fromType, orderData);
        orderPresenter.execute(BasePresenter.Command.SET_MODEL_STATE, AdminOrderDataModel.State.CREATE.ordinal());
        orderPresenter.execute(BasePresenter.Command.DEPOSIT, "fromType", fromType);
        orderPresenter.execute(BasePresenter.Command.DEPOSIT, "data", orderData);
        orderPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, orderBean);
        orderPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    /**
     * Empty hook; handleCreateResult calls it with the error description for error code 3005.
     */
    protected void onError(String error) {

    }


    /**
     * Order results are routed by the state stored when the request was made; results of any other
     * type, or order results in any other state, are ignored.
     */
    @Override
    public void onResult(BasePresenter.PresenterResult result) {
        if (result instanceof OrderPresenter.OrderResult) {
            OrderPresenter.OrderResult ds = (OrderPresenter.OrderResult) result;
            int state = ds.getState();
            if (AdminOrderDataModel.State.CREATE.ordinal() == state) {
                handleCreateResult(ds);
            } else if (AdminOrderDataModel.State.MODIFY.ordinal() == state) {
                handleModifyResult(ds);
            }
        } else if (result instanceof PayPresenter.PayResult) {
            handlePayResult((PayPresenter.PayResult)result);
        }
    }

    /**
     * Reached only after startPaymentFlow has sent a pay request, so payment is set by then. On
     * success the handler gets the response info and runs; otherwise it is told the request
     * failed.
     */
    private void handlePayResult(PayPresenter.PayResult result) {

        if (result.isSuccess()) {
            payment.setResponseInfo(result.getResponseInfo());
            payment.execute();
        } else {
            payment.onRequestFailed();
        }
    }

    /**
     * The fromType and data read here are the values createOrder stored. On success, event 31 is
     * always tracked. The online path is taken only when isPay is true and the code is not cash on
     * delivery. For example, isPay 0 with an online code goes to the cash-on-delivery screen
     * without the 4012 event.
     */
    private void handleCreateResult(OrderPresenter.OrderResult result) {
        final String fromType = (String) result.get("fromType");
        final SubmitOrderData data = (SubmitOrderData) result.get("data");
        if (result.isSuccess()) {
            final OrderAdminInfo info = result.getAdminInfo();

            TrackObject t4 = new TrackObject();
            t4.setEventID("31");
            com.calmebex.market.track.olds.TrackUtils.trackEvent(t4);

            if ( IntUtils.isTrue(data.isPay)&& (PayCode.PAY_HUODAOFUKUAN.getValue() != data.payCode)) {
                TrackObject t41 = new TrackObject();
                t41.setTagName("4012").setResult("1").setPageContent(info.getOrderId()).setTrackType("1");
                com.calmebex.market.track.olds.TrackUtils.trackEvent(t41);
                // The payment starts with the new order's ID and admin info, so the handler works
                // on the order that was just created.
                startPaymentFlow(data.payCode, info.getOrderId(), info);

                TrackObject t6 = new TrackObject();
                t6.setEventID("request_online_pay").setParam(data.payCode + "");
                com.calmebex.market.track.olds.TrackUtils.trackEvent(t6);
            } else {
                if (PayCode.PAY_HUODAOFUKUAN.getValue() == data.payCode) {
                    TrackObject t42 = new TrackObject();
                    t42.setTagName("4012").setResult("2").setPageContent(info.getOrderId()).setTrackType("1");
                    com.calmebex.market.track.olds.TrackUtils.trackEvent(t42);
                }

                // The state manager is told about the submitted order before the cash-on-delivery
                // screen opens; this activity then finishes, so back does not return to it.
                AppStateManager.getInstance().onOrderSubmitted();
                Intent intent = new Intent(this, OrderCashOnDeliveryActivity.class);
                intent.putExtra("skip_type", info.convertToSkipType(info.getSkip_type()));
                intent.putExtra("OrderResoponIfno", info);
                startActivity(intent);
                finish();
            }

        } else {
            // Known error codes: 3003 shows the returned error list when it is not empty; 3005
            // goes to onError; 3006 offers a retry dialog holding the original data and fromType;
            // 3007 shows the description as a toast; and 1000 shows an error dialog. Any other
            // code shows the description, or a fallback string when it is null.
            switch (result.getErrorCode()){
                case 3003:
                    ArrayList<ErrorListItem> errorList = result.getAdminInfo().getErrorList();
                    if (errorList != null && errorList.size() > 0) {
                        showErrorList(errorList);
                    }
                break;
                case 3005:
                    onError(result.getErrorDesc());
                    break;
                case 3006:
                    showRetryDialog(result.getErrorDesc(), fromType, data);
                    break;
                case 3007:
                    ToastHelper.show(result.getErrorDesc());
                    break;
                case 1000:
                    // Any exception while building or showing the dialog is logged and dropped, so
                    // it never reaches the presenter callback.
                    try{
                        showErrorDialog(result.getErrorDesc());

                    }catch (Exception e){
                        Log.e(TAG,"ERROR: ",e);
                    }

                    break;
                default:
                    if (result.getErrorDesc() != null) {
                        ToastHelper.show(result.getErrorDesc());
                    } else {
                        ToastHelper.show(R.string.order_error);
                    }
                    break;
            }
        }
    }

    /**
     * On success the stored command runs, if one was given. On failure, 3003 shows the error list,
     * 1000 is ignored, and every other code shows the description as a toast.
     */
    private void handleModifyResult(OrderPresenter.OrderResult result) {
        PendingCommand command = (PendingCommand) result.get("command");
        if (result.isSuccess()) {
            if(null != command){
                command.execute();
            }
        } else {

            switch (result.getErrorCode()){
                case 3003:
                    ArrayList<ErrorListItem> errorList = result.getAdminInfo().getErrorList();
                    if (errorList != null && errorList.size() > 0) {
                        showErrorList(errorList);
                    }
                    break;
                case 1000:
                    break;
                default:
                    ToastHelper.show(result.getErrorDesc());
            }

        }
    }

    /**
     * Copies every SubmitOrderData field except isPay and cardRealRemain, and fromType comes from
     * the argument. isPay is used only locally, in submitOrder and handleCreateResult.
     */
    private AdminOrderBean buildOrderBean(String fromType, SubmitOrderData orderData) {
        AdminOrderBean orderBean = new AdminOrderBean();
        orderBean.setFromType(fromType);
        orderBean.setMerchantId(orderData.merchantId);
        orderBean.setOverseasMode(orderData.overseasMode);
        orderBean.setOverseasCustoms(orderData.overseasCustoms);
        orderBean.setOverseasProvider(orderData.overseasProvider);
        orderBean.setConsignee(orderData.consignee);
        orderBean.setIdentityCardInfo(orderData.cardInfo);
        orderBean.setVouchers(orderData.voucher);
        orderBean.setPayCode(orderData.payCode);
        orderBean.setPassword(orderData.pay_pwd);
        orderBean.setCardUsed(orderData.cardUsed);
        orderBean.setInvoiceType(orderData.invoiceType);
        orderBean.setInvoiceTitle(orderData.invoiceTitle);
        orderBean.setIsCardUsed(orderData.isCardUsed);
        orderBean.setIsSeperate(orderData.isSeperate);
        orderBean.setIsOverseas(orderData.isOverseas);
        orderBean.setIsSensitive(orderData.isSensitive);
        orderBean.setUsingScore(orderData.useScore);
        orderBean.setPackages(orderData.packageList);
        return orderBean;
    }


    /**
     * The dialog cannot be dismissed by back or an outside tap. Button clicks go to
     * RetryDialogPositiveCallback, which gets the original data and fromType so a resubmit can
     * reuse them.
     */
    private void showRetryDialog(String message, final String fromType, final SubmitOrderData data) {
        new MaterialDialog.Builder(PaymentBaseActivity.this).
                title(R.string.submit_order_error_hint_dlg_title).
                titleColorRes(R.color.color_grey_696969).
                content(message).
                iconRes(R.drawable.toast_title_bg1).
                showListener(new RetryDialogNegativeCallback(this)).
                cancelable(false).
                positiveText("重选时间").
                positiveColorRes(R.color.color_grey_009688).
                negativeText("转为普通配送").
                negativeColorRes(R.color.color_grey_009688).
                callback(new RetryDialogPositiveCallback(this, data, fromType)).
                show();
    }

    /**
     * The dialog cannot be dismissed and has only a neutral button, whose click goes to
     * ErrorDialogPositiveCallback.
     */
    private void showErrorDialog(String message) {
        new MaterialDialog.Builder(PaymentBaseActivity.this).
                title(R.string.submit_order_error_hint_dlg_title).
                titleColorRes(R.color.color_grey_696969).
                content(message).
                showListener(new ErrorDialogNegativeCallback(this)).
                cancelable(false).
                neutralText(R.string.submit_order_error_hint_dlg_positive_caption).
                neutralColorRes(R.color.color_grey_009688).
                callback(new ErrorDialogPositiveCallback(this)).
                show();
    }

    /**
     * Order input handed from a subclass to submitOrder. It is stored with the presenter under
     * "data" and passed to the retry dialog, and it implements Serializable.
     */
    public static class SubmitOrderData implements Serializable{
        /**
         * A fixed serialVersionUID keeps serialized instances readable after changes to the class,
         * because Java no longer computes the ID from the class shape.
         */
        private static final long serialVersionUID = -8789874794630029110L;
        public  String  merchantId;
        public Consignee consignee;
        public String cardUsed;
        public int invoiceType;
        public String invoiceTitle;
        public int payCode;
        public ArrayList<Amount.VoucherDiscount> voucher;
        public int isCardUsed;
        public int isOverseas;
        public int isSensitive;
        public int isSeperate;
        public int useScore;
        public ArrayList<AdminOrderPackage> packageList;
        public int isPay;
        public String pay_pwd;
        public SubmitOrderResponseInfo.IdentityCardInfo cardInfo;
        public SubmitOrderBean.OverseasMode overseasMode;
        public String overseasCustoms;
        public String overseasProvider;
        public String cardRealRemain;


        /**
         * Many int parameters sit next to each other and their order differs from the field order
         * (isSeperate, isOverseas, isCardUsed, invoiceType, and so on), so callers must match it
         * by position with care.
         */
        public SubmitOrderData(String merchantId,
                               SubmitOrderBean.OverseasMode overseasMode,
                               String overseasCustoms,
                               String overseasProvider,
                               Consignee consignee,
                               SubmitOrderResponseInfo.IdentityCardInfo cardInfo,
                               ArrayList<Amount.VoucherDiscount> voucher,
                               int isSeperate,
                               int isOverseas,
                               int isCardUsed,
                               int invoiceType,
                               String invoiceTitle,
                               int payCode,
                               int isSensitive,
                               int useScore,
                               int isPay,
                               String pay_pwd,
                               String cardUsed,
                               String cardRealRemain,
                               ArrayList<AdminOrderPackage> packageList) {
            this.merchantId = merchantId;
            this.overseasMode = overseasMode;
            this.overseasCustoms = overseasCustoms;
            this.overseasProvider = overseasProvider;
            this.consignee = consignee;
            this.cardInfo = cardInfo;
            // The identity card name and number are copied onto the consignee when both the
            // consignee and cardInfo are present.
            if (null != consignee && null != cardInfo) {
                // The consignee is the caller's own object, stored by reference, so the caller's
                // consignee also ends up carrying these identity values.
                this.consignee.setIdentity_card_name(cardInfo.getIdentity_card_name());
                this.consignee.setIdentity_card_no(cardInfo.getIdentity_card_no());
            }
            this.voucher = voucher;
            this.isSeperate = isSeperate;
            this.isOverseas = isOverseas;
            this.isCardUsed = isCardUsed;
            this.invoiceType = invoiceType;
            this.invoiceTitle = invoiceTitle;
            this.payCode = payCode;
            this.isSensitive = isSensitive;
            this.useScore = useScore;
            this.isPay = isPay;
            this.pay_pwd = pay_pwd;
            this.cardUsed = cardUsed;
            this.cardRealRemain = cardRealRemain;
            this.packageList = packageList;
        }

    }
}
