/*
 * Drives order creation and payment for the screens built on it. initData copies intent extras
 * into a shared SubmitOrderBean. validateAndSubmit and checkAndSubmitOrder check the form data,
 * then turn it into an AdminOrderBean that orderPresenter sends in CREATE state. onPresenterResult
 * routes the order result to handleOrderResult, which starts payment, opens the success page, or
 * maps the server error code to a dialog, toast or overridable hook. Payment uses one PaymentMode
 * held in paymentHandler: paymentPresenter fetches the payment data and the handler is submitted.
 * Outcomes from the payment apps come back through onActivityResult, onNewIntent and a delayed
 * cancel in onResume.
 */
package com.calmebex.market.order.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.SharedPrefs;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ThreadManager;
import com.torsano.lib.core.app.ToastManager;
import com.calmebex.market.R;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.monitor.BridgeProvider;
import com.calmebex.market.common.command.ExecutableTask;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.oldBase.CalmebexActivityWithCreate;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.home.activity.MainFastMatchActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.order.api.OrderRequestApi;
import com.calmebex.market.order.bean.AdminGoodsInfoBean;
import com.calmebex.market.order.bean.AdminInvoiceBean;
import com.calmebex.market.order.bean.AdminOrderBean;
import com.calmebex.market.order.bean.AdminOrderPackage;
import com.calmebex.market.order.bean.Amount;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.ExceptionCampaignInfo;
import com.calmebex.market.order.bean.ExceptionGoodsInfo;
import com.calmebex.market.order.bean.InvoiceBean;
import com.calmebex.market.order.bean.NetPayResultInfo;
import com.calmebex.market.order.bean.OrderAdminInfo;
import com.calmebex.market.order.bean.SubmitOrderBean;
import com.calmebex.market.order.bean.SubmitOrderPayment;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;
import com.calmebex.market.order.model.AdminOrderDataModel;
import com.calmebex.market.order.callback.PaymentCallback;
import com.calmebex.market.order.presenter.AdminOrderDataPresenter;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.RequestPayDataPresenter;
import com.calmebex.market.order.type.PayCode;
import com.calmebex.market.order.view.ViewBase;
import com.calmebex.market.shopcart.bean.ErrorListItem;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.payment.constant.PaymentCode;
import com.calmebex.payment.handler.PaymentMode;
import com.calmebex.payment.handler.PaymentModeUtil;
import com.calmebex.payment.handler.PaymentMode.CancelableResultCallback;
import com.calmebex.payment.handler.PaymentMode.PayCallback;
import com.calmebex.payment.handler.PaymentMode.PayResultCallback;
import com.calmebex.payment.handler.PaymentMode.PayResultListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply the screens and override the empty hook methods near the end of the class. Two
 * presenters report back through onPresenterResult: one for creating and modifying orders, one for
 * requesting payment data.
 */
public abstract class PaymentBaseActivity extends CalmebexActivityWithCreate implements ViewBase.PresenterCallback {

    private static final String TAG = "PaymentBaseActivity";

    /**
     * Created once and never replaced. initData fills it from the intent, and later code reads it
     * for fromType, isSeperate and the pre-sale pay type.
     */
    private final SubmitOrderBean submitOrderBean = new SubmitOrderBean();
    /**
     * Becomes true only through setPendingResume. When true and a payment is in progress, the next
     * onResume schedules a cancel on the payment handler. onNewIntent clears it.
     */
    private boolean pendingResume;
    /**
     * Replaced by each startOrderPayment or startPreSalePayment call. handlePaymentResult,
     * onActivityResult, onResume and the 204 branch of onPresenterResult act on whichever handler
     * was built last, so one payment runs at a time.
     */
    private PaymentMode paymentHandler;
    /**
     * Both presenters take this activity as their callback, so each of their results arrives in
     * onPresenterResult.
     */
    private BasePresenter paymentPresenter = new RequestPayDataPresenter(this);
    private BasePresenter orderPresenter = new AdminOrderDataPresenter(this);
    private int overseas;
    private String groupId;
    private String groupActId;

    /**
     * Sent as page_col in the tracking event that validateAndSubmit and checkAndSubmitOrder fire
     * before submitting.
     */
    public String pageCol;

    /**
     * 花呗数目
     */
    public String payHbNum;


    /**
     * 是否是极速达
     */
    protected boolean isFast = false;

    /**
     * The fields read here are set before the order is built. The hb_num extra is stored both on
     * the activity and on submitOrderBean. buildAdminOrderBean later reads the activity copy
     * through getPayHbNum.
     */
    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // Missing extras leave strings null and ints at 0, so a plain launch gives overseas 0 and
        // is_seperate 0.
        if (intent != null) {
            submitOrderBean.setFromType(intent.getStringExtra("fromType"));
            submitOrderBean.setGroupId(intent.getStringExtra("group_id"));
            submitOrderBean.setGroupActId(intent.getStringExtra("act_id"));
            submitOrderBean.setMerchantId(intent.getStringExtra("merchant_id"));
            submitOrderBean.setIsSeperate(intent.getIntExtra("is_seperate",0));
            /**
             * 设置 花呗数目
             */
            setPayHbNum(intent.getStringExtra("hb_num"));
            submitOrderBean.setHb_num(getPayHbNum());

            setOverseas(intent.getIntExtra("isOverseas", 0));
            submitOrderBean.setOverseas(getOverseas());
            //团购数据_订单提交相关
            setGroupId(submitOrderBean.getGroupId());
            setGroupActId(submitOrderBean.getGroupActId());

            // isFast is read at this point, so a subclass must set it before initData runs, either
            // in a field initializer or through setIsFast. Otherwise lat, lng, store and delivery
            // type are never copied.
            if (isFast) {
                // String concatenation turns the coordinate into text. For example, a latitude of
                // 31.23 becomes "31.23".
                submitOrderBean.setLat(LocationHelper.getInstance().getLatitude()+"");
                submitOrderBean.setLng(LocationHelper.getInstance().getLongitude()+"");
                submitOrderBean.setStore_id(LocationHelper.getInstance().getWarehouseCode());
                submitOrderBean.setDeliveryType(LocationHelper.getInstance().getDeliveryType());
            }
        }
    }

    public String getGroupActId() {
        return groupActId;
    }

    public void setGroupActId(String groupActId) {
        this.groupActId = groupActId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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

    public boolean getPendingResume() {
        return pendingResume;
    }

    public void setPendingResume(boolean pendingResume) {
        this.pendingResume = pendingResume;
    }

    public String getPayHbNum() {
        // Falls back to the empty string whenever Utils.isEmpty reports the stored value as empty,
        // so buildAdminOrderBean and initData get "" instead of the raw value.
        return !Utils.isEmpty(payHbNum) ? payHbNum : "";
    }

    public void setPayHbNum(String payHbNum) {
        this.payHbNum = payHbNum;
    }

    protected TextView getRightButton() {
        return getRightTextButton();
    }

    protected View getNavigationBarLine() {
        return getNavigationLine();
    }

    /**
     * Pays an existing order, as startOrderPayment does.
     */
    protected void startPay(final int paymentCode, final String orderID, final OrderAdminInfo orderAdminInfo, SubmitOrderPayment submitOrderPayment) {
        startOrderPayment(paymentCode, orderID, orderAdminInfo, submitOrderPayment);
    }

    /**
     * Shortcut that pays by order id alone. With no OrderAdminInfo and no selected payment, the
     * request always takes the buildBaseParams path.
     */
    protected void startPayment(
            final int paymentCode, final String orderID) {
        startOrderPayment(paymentCode, orderID, null, null);
    }

    /**
     * Builds the PaymentMode for paymentCode, asks the server for the payment data, and lets
     * handlePaymentResult submit the mode once that data returns.
     */
    protected void startOrderPayment(final int paymentCode, final String orderID, final OrderAdminInfo orderAdminInfo, SubmitOrderPayment submitOrderPayment) {
        // Reset for each attempt. The cancel in onResume then tells whether onActivityResult has
        // run since this payment started.
        returnedFromPayment = false;
        // This map becomes the mode's data. The ABC and CCB branches of onActivityResult read it
        // back through get and getCache.
        Map<String, Object> data = new ArrayMap<String, Object>();
        data.put("activity", this);

        // Only one of the two keys is stored. Readers try order_admin_info first and fall back to
        // order_id.
        if (orderAdminInfo == null) {
            data.put("order_id", orderID);
        } else {
            data.put("order_admin_info", orderAdminInfo);
        }

        paymentHandler = PaymentModeUtil.createMode(paymentCode, data, new PaymentCallback());
        // For PAY_HUODAOFUKUAN and UNKNOWN no payment data is requested. The handler is marked
        // successful and submitted at once, and no progress dialog is shown.
        if (PaymentCode.PAY_HUODAOFUKUAN.getPayCode() != paymentCode
                && PaymentCode.UNKNOWN.getPayCode() != paymentCode) {
            ProgressDialogUtils.showDialog(this, false);
            // The instalment branch is taken only when a selected payment is given and its pay
            // code equals PayCode.PAY_ALI_HUA_BEI. The selected count and percentages then go into
            // the request; every other case uses buildBaseParams.
            if (null != submitOrderPayment && submitOrderPayment.getPay_code() == PayCode.PAY_ALI_HUA_BEI.getValue()) {
                paymentPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA,
                        paymentHandler.buildInstalmentParams(paymentCode, orderID,
                                submitOrderPayment.getSelectedHb_num(), submitOrderPayment.getSelectedHb_percent(),
                                submitOrderPayment.getSelectedInstalment_amount(), submitOrderPayment.getSelectedInstalments_percent()));
                // getSelectedHb_num ,getSelectedHb_percent ,getSelectedInstalment_amount 转过去。

            } else {
                paymentPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA,
                        paymentHandler.buildBaseParams(paymentCode, orderID));
            }
            // SET_REQUEST_DATA has to come before LOAD_DATA, because the load sends whatever
            // request data the presenter holds. The reply arrives in onPresenterResult as a
            // BodyHolder.
            paymentPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
        } else {
            paymentHandler.setSuccess(true);
            paymentHandler.submit();
        }
    }

    /**
     * 发起支付请求
     *
     * @param paymentCode    支付类型
     * @param preSaleType    预售类型
     * @param orderid        订单ID
     * @param orderAdminInfo 订单信息
     * @param callback       支付数据请求返回后的回调
     */
    protected void startPreSalePayment(final int paymentCode,
            final int preSaleType,
            final String orderid,
            final OrderAdminInfo orderAdminInfo,
            SubmitCallback callback,
            String payCard, String payphone,
            String paypwd) {

        // open payment
        returnedFromPayment = false;
        // Same data layout as startOrderPayment, plus the pre-sale type.
        Map<String, Object> data = new ArrayMap<String, Object>();
        data.put("activity", this);

        if (orderAdminInfo == null) {
            data.put("order_id", orderid);
        } else {
            data.put("order_admin_info", orderAdminInfo);
        }
        // Stored boxed as an Integer. onActivityResult casts it back with (Integer) and turns it
        // into a string for sendPaymentChange.
        data.put("pre_sale_type", preSaleType);

        // Card, phone and password reach the request through buildPayParams below.
        // handleOrderResult passes null for all three and for the callback.
        paymentHandler = PaymentModeUtil.createMode(paymentCode, data,
                new PaymentCallback());
        if (PaymentCode.PAY_HUODAOFUKUAN.getPayCode() != paymentCode
                && PaymentCode.UNKNOWN.getPayCode() != paymentCode) {
            ProgressDialogUtils.showDialog(this, false);
            // The callback and a second handler built with the UNKNOWN code are only deposited
            // when a callback is given. onPresenterResult uses that handler on error code 204.
            // Without a callback, a 204 result builds one from the current mode's data.
            if (callback != null) {
                paymentPresenter.execute(BasePresenter.Command.DEPOSIT, "submitCallBack", callback);
                PaymentMode unknownModePaymentHandler = PaymentModeUtil.createMode(
                        PaymentCode.UNKNOWN.getPayCode(), data, new PaymentCallback());
                paymentPresenter.execute(BasePresenter.Command.DEPOSIT, "paymentMode", unknownModePaymentHandler);
            }
            // The request is set after the deposits and before the load, so the deposited objects
            // go out with this load.
            paymentPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA,
                    paymentHandler.buildPayParams(paymentCode, orderid, preSaleType,
                            payCard, payphone, paypwd));
            paymentPresenter.execute(BasePresenter.Command.LOAD_DATA, false);

        } else {
            paymentHandler.setSuccess(true);
            paymentHandler.submit();
        }
    }

    /**
     * The payment handler gets the new intent. Android calls onNewIntent before onResume, so
     * clearing pendingResume first means the onResume that follows does not schedule a cancel.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setPendingResume(false);
        if (paymentHandler != null) {
            paymentHandler.onNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs at most once per flag: the flag is cleared before the cancel is scheduled. If no
        // handler exists, the flag stays set.
        if (getPendingResume()) {

            if (paymentHandler != null) {
                setPendingResume(false);
                // The Runnable reads returnedFromPayment and paymentHandler when it runs, 300 ms
                // later, not when it is posted. A payment restarted in that window would be the
                // one cancelled.
                ThreadManager.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        paymentHandler.cancel(returnedFromPayment);
                    }
                }, 300);
            }
        }
    }

    /**
     * Runs an order change in MODIFY state. The request carries only the pay code and order id.
     * The command is deposited under "command" and executed by handleCommandResult when the change
     * succeeds.
     */
    protected void runOrderCommand(String orderId, int payCode, ExecutableTask command) {
        ProgressDialogUtils.showDialog(this, false);
        AdminOrderBean adminOrderBean = new AdminOrderBean();
        adminOrderBean.setPayCode(payCode);
        adminOrderBean.setOrderId(orderId);

        orderPresenter.execute(BasePresenter.Command.SET_MODEL_STATE, Integer.valueOf(AdminOrderDataModel.State.MODIFY.ordinal()));
        orderPresenter.execute(BasePresenter.Command.DEPOSIT, "command", command);
        orderPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, adminOrderBean);
        orderPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }


    /**
     * The checks run in a fixed order and the first one that fails shows its message and stops. A
     * null data does nothing at all. Unlike validateAndSubmit, the pre-sale check reads the type
     * and pay type from submitOrderBean, and the caller's OrderCallback goes through
     * submitOrderWithCallback.
     */
    protected void checkAndSubmitOrder(final String fromType, SubmitOrderData data, OrderCallback callback) {
        if (null != data) {
            if (null == data.consignee) {
                ToastUtils.showShortToastRes(R.string.rtfn_selcet_address);
            }
            else if (getSubmitOrderBean().getIsSeperate() == SubmitOrderBean.OrderType.PRE_SALE.getValue()
                    && getSubmitOrderBean().getPreSalePayType() == SubmitOrderBean.PreSalePayType.BARGAIN_PAY.getValue()
                    && (StringUtils.isEmpty(data.preSalePhone) || data.preSalePhone.length() != 11)) {

                ToastUtils.showShortToastRes(R.string.rtfn_wrong_presale_number);
            }
            /*非海外，非个人才校验发票*/
            else if (!JsonConverter.getInstance().parseBoolean(data.isOverseas) &&
                    InvoiceBean.InvoiceKind.NONE != data.invoiceKind &&
                    InvoiceBean.InvoiceKind.VAT_0 != data.invoiceKind &&
                    InvoiceBean.InvoiceKind.VAT_1 != data.invoiceKind &&
                    InvoiceBean.InvoiceKind.UNDEFINED != data.invoiceKind && StringUtils.isEmpty(data.invoiceTitle)) {
                ToastUtils.showShortToastRes(R.string.rtfn_no_invoice_head);
            }
            /*paycode==0 未选择支付方式, isPay 是否需要支付*/
            else if (JsonConverter.getInstance().parseBoolean(data.isPay) && 0 == data.payCode) {
                if (this instanceof SubmitOrderActivity) {
                    ((SubmitOrderActivity) this).openPayListForSubmit();
                } else {
                    ToastUtils.showShortToastRes(R.string.rtfn_selcet_order);
                }
            }
            else {
                // The tracking event fires only after every check has passed, just before the
                // request is sent.
                Track track = new Track(1);
                track.setPage_id(pageId).setTrack_type("2");
                track.setPage_col(pageCol);
                TrackUtils.onTrack(track);
                submitOrderWithCallback(fromType, data, callback);
            }

        }
    }

    /**
     * Follows the same check order as checkAndSubmitOrder. Here the pre-sale fields come from data
     * itself and a missing payment method always gives a toast. The request goes through
     * submitOrder, so no OrderCallback is involved.
     */
    protected void validateAndSubmit(final String fromType, SubmitOrderData data) {
        if (null != data) {
            if (null == data.consignee) {
                ToastUtils.showShortToastRes(R.string.rtfn_selcet_address);
            }
            else if (data.isSeperate == SubmitOrderBean.OrderType.PRE_SALE.getValue() &&
                    data.preSaleType == SubmitOrderBean.PreSalePayType.BARGAIN_PAY.getValue()
                    && (StringUtils.isEmpty(data.preSalePhone) || data.preSalePhone.length() != 11)) {
                ToastUtils.showShortToastRes(R.string.rtfn_wrong_presale_number);
            }
            /*非海外，非个人才校验发票*/
            else if (!JsonConverter.getInstance().parseBoolean(data.isOverseas) &&
                    InvoiceBean.InvoiceKind.NONE != data.invoiceKind &&
                    InvoiceBean.InvoiceKind.VAT_0 != data.invoiceKind &&
                    InvoiceBean.InvoiceKind.VAT_1 != data.invoiceKind &&
                    InvoiceBean.InvoiceKind.UNDEFINED != data.invoiceKind && StringUtils.isEmpty(data.invoiceTitle)) {
                ToastUtils.showShortToastRes(R.string.rtfn_no_invoice_head);
            }
            /*paycode==0 未选择支付方式, isPay 是否需要支付*/
            else if (JsonConverter.getInstance().parseBoolean(data.isPay) && 0 == data.payCode) {
                ToastUtils.showShortToastRes(R.string.rtfn_selcet_order);
            }
            else {

                Track track = new Track(1);
                track.setPage_id(pageId).setTrack_type("2");
                track.setPage_col(pageCol);
                TrackUtils.onTrack(track);
                submitOrder(fromType, data);

            }

        }
    }

    /**
     * Set by every onActivityResult, whatever the request code, and reset when a payment starts.
     * The delayed cancel in onResume passes it to the handler.
     */
    private boolean returnedFromPayment = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        returnedFromPayment = true;
        // Branches on the current handler's payment code. Codes other than the four handled below
        // get no callback from this method.
        if (paymentHandler != null
                && PaymentCode.PAY_UNIONPAY == paymentHandler.getPaymentCode()) {
            // The result string is compared ignoring case. A missing intent, missing extras or any
            // other value leaves the handler without a callback.
            if (data != null) {
                Bundle extras = data.getExtras();
                if (null != extras) {
                    String result = extras.getString("pay_result");

                    PayCallback callback = (PayCallback) paymentHandler;
                    if ("success".equalsIgnoreCase(result)) {
                        callback.onSuccess();
                    } else if ("fail".equalsIgnoreCase(result)) {
                        callback.onFail();
                    } else if ("cancel".equalsIgnoreCase(result)) {
                        callback.onCancel();
                    }
                }
            }
        } else if (paymentHandler != null
                && PaymentCode.PAY_BESTPAY == paymentHandler.getPaymentCode()) {
            // RESULT_OK counts as success whatever the result string says. Only the exact cancel
            // text maps to onCancel. Any other case, including a missing intent or missing extras,
            // is a failure.
            CancelableResultCallback callback = (CancelableResultCallback) paymentHandler;
            if (data != null) {
                Bundle extras = data.getExtras();
                if (null != extras) {
                    String payResult = extras.getString("result");
                    if (resultCode == RESULT_OK) {
                        callback.onSuccess();
                    } else if ("取消支付".equals(payResult)) // 用户取消
                    {
                        callback.onCancel();
                    } else {
                        callback.onFail();
                    }
                } else {
                    callback.onFail();
                }
            } else {
                callback.onFail();
            }
        } else if (paymentHandler != null
                && PaymentCode.PAY_ABC_PAY == paymentHandler.getPaymentCode()) {
            // The intent is not read for this code. The outcome is asked from the server by order
            // id.
            OrderAdminInfo orderAdminInfo = (OrderAdminInfo) paymentHandler
                    .get("order_admin_info");

            String orderid = "";
            if (orderAdminInfo != null) {
                orderid = orderAdminInfo.getOrderId();
            } else {
                orderid = (String) paymentHandler.get("order_id");
            }

            // Stays "" when the mode holds no pre-sale type. For example, a stored type 2 is sent
            // as "2".
            String preSaleType = "";
            Map map = paymentHandler.getCache();
            if (!Utils.isEmpty(map) && map.containsKey("pre_sale_type")) {
                preSaleType = "" + ((Integer) paymentHandler.get("pre_sale_type")).intValue();
            }

            ProgressDialogUtils.showLoading(mActivity);
            OrderRequestApi.getInstance().sendPaymentChange(
                    orderid,
                    preSaleType,
                    new RequestCallback() {

                        @Override
                        public void onSuccess(int errorCode,
                                ApiResponse response, boolean needRedirect, String redirectUrl) {
                            // The loading dialog is dismissed here on response. On a transport
                            // error onError dismisses it and reports a failure.
                            ProgressDialogUtils.dismiss();
                            // A successful operation with a null body gives no callback at all. A
                            // failed operation shows the server text and reports failure.
                            if (response.isOperationSuccessful()) {
                                NetPayResultInfo payResultInfo = (NetPayResultInfo) response
                                        .getBody();
                                if (payResultInfo != null) {
                                    PayResultListener callback = (PayResultListener) paymentHandler;
                                    int pay_result = payResultInfo.payResult;
                                    // The numeric pay result is turned into a boolean by
                                    // JsonConverter, and that boolean alone picks onSuccess or
                                    // onFail.
                                    boolean payResult = JsonConverter.getInstance().parseBoolean(pay_result);
                                    if (payResult) {
                                        callback.onSuccess();
                                    } else {
                                        callback.onFail();
                                    }
                                }
                            } else {
                                ToastUtils.showShortToast(response.errorDesc);
                                PayResultListener callback = (PayResultListener) paymentHandler;
                                callback.onFail();
                            }
                        }

                        @Override
                        public void onError(int errorCode,
                                int innerErrorCode, String errorDesc, String msg) {
                            ProgressDialogUtils.dismiss();
                            PayResultListener callback = (PayResultListener) paymentHandler;
                            callback.onFail();
                        }
                    });
        } else if (paymentHandler != null
                && PaymentCode.PAY_CCB_PAY == paymentHandler.getPaymentCode()) {
            // Without an intent, or without the need_request extra, the server is asked. Only an
            // intent carrying need_request=false settles the result locally from its pay_result
            // extra, which defaults to false.
            boolean needReqeust = true;
            boolean payResult = false;
            if (data != null) {
                needReqeust = data.getBooleanExtra("need_request", true);
                payResult = data.getBooleanExtra("pay_result", false);
            }

            // Same server query as the ABC branch, but the handler is cast to PayResultCallback
            // instead of PayResultListener.
            if (needReqeust) {
                OrderAdminInfo orderAdminInfo = (OrderAdminInfo) paymentHandler
                        .get("order_admin_info");

                String orderid = "";
                if (orderAdminInfo != null) {
                    orderid = orderAdminInfo.getOrderId();
                } else {
                    orderid = (String) paymentHandler.get("order_id");
                }
                String preSaleType = "";
                Map map = paymentHandler.getCache();
                if (!Utils.isEmpty(map) && map.containsKey("pre_sale_type")) {
                    preSaleType = ""
                            + ((Integer) paymentHandler.get("pre_sale_type")).intValue();
                }

                ProgressDialogUtils.showLoading(mActivity);
                OrderRequestApi.getInstance().sendPaymentChange(
                        orderid,
                        preSaleType,
                        new RequestCallback() {

                            @Override
                            public void onSuccess(int errorCode,
                                    ApiResponse response,
                                    boolean needRedirect, String redirectUrl) {
                                ProgressDialogUtils.dismiss();
                                if (response.isOperationSuccessful()) {
                                    NetPayResultInfo payResultInfo = (NetPayResultInfo) response
                                            .getBody();
                                    if (payResultInfo != null) {
                                        PayResultCallback callback = (PayResultCallback) paymentHandler;
                                        int pay_result = payResultInfo.payResult;
                                        boolean payResult = JsonConverter.getInstance().parseBoolean(pay_result);
                                        if (payResult) {
                                            callback.onSuccess();
                                        } else {
                                            callback.onFail();
                                        }
                                    }
                                } else {
                                    ToastUtils.showShortToast(response.errorDesc);
                                    PayResultCallback callback = (PayResultCallback) paymentHandler;
                                    callback.onFail();
                                }
                            }

                            @Override
                            public void onError(int errorCode,
                                    int innerErrorCode, String errorDesc, String msg) {
                                ProgressDialogUtils.dismiss();
                                PayResultCallback callback = (PayResultCallback) paymentHandler;
                                callback.onFail();
                            }
                        });
            } else {
                // Local outcome. payResult is false unless the intent set it, so a missing
                // pay_result counts as failure.
                PayResultCallback callback = (PayResultCallback) paymentHandler;
                if (payResult) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }

            }
        }
    }

    /**
     * 调用订单创建，并且在完成订单创建后调用自定义回调
     *
     * @param fromType 订单来源
     * @param data     提交参数
     * @param callback 订单创建后的回调
     */
    protected void submitOrderWithCallback(final String fromType, final SubmitOrderData data, OrderCallback callback) {
        // Skips the progress dialog when the activity is already finishing, but still sends the
        // request.
        if (!isFinishing()) {
            ProgressDialogUtils.showDialog(this, false);
        }

        AdminOrderBean adminOrderBean = buildAdminOrderBean(fromType, data);

        // CREATE state makes onPresenterResult route the reply to handleOrderResult. fromType and
        // data are deposited so that handler can read them back.
        orderPresenter.execute(BasePresenter.Command.SET_MODEL_STATE, Integer.valueOf(AdminOrderDataModel.State.CREATE.ordinal()));
        orderPresenter.execute(BasePresenter.Command.DEPOSIT, "fromType", fromType);
        orderPresenter.execute(BasePresenter.Command.DEPOSIT, "data", data);
        // Stored under "callback". onPresenterResult runs it before its own handling of the
        // result.
        orderPresenter.execute(BasePresenter.Command.DEPOSIT, "callback", callback);
        orderPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, adminOrderBean);
        orderPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    /**
     * Same request as submitOrderWithCallback without a callback, so onPresenterResult finds none
     * under "callback". The open-group and retry-time dialogs resubmit through this method.
     */
    protected void submitOrder(final String fromType, final SubmitOrderData data) {
        if (!isFinishing()) {
            ProgressDialogUtils.showDialog(this, false);
        }

        AdminOrderBean adminOrderBean = buildAdminOrderBean(fromType, data);

        orderPresenter.execute(BasePresenter.Command.SET_MODEL_STATE, Integer.valueOf(AdminOrderDataModel.State.CREATE.ordinal()));
        orderPresenter.execute(BasePresenter.Command.DEPOSIT, "fromType", fromType);
        orderPresenter.execute(BasePresenter.Command.DEPOSIT, "data", data);
        orderPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, adminOrderBean);
        orderPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    /**
     * Receives results from both presenters and tells them apart by result type.
     */
    @Override
    public void onPresenterResult(BasePresenter.PresenterResult result) {
        if (result instanceof AdminOrderDataPresenter.AdminOrderDataResult) {
            final AdminOrderDataPresenter.AdminOrderDataResult adminOrderDataResult = (AdminOrderDataPresenter.AdminOrderDataResult) result;
            final int state = adminOrderDataResult.getOrdinal();
            OrderCallback callback = (OrderCallback) adminOrderDataResult.get("callback");

            // Any caller callback runs first, whatever the state and outcome. The built-in
            // handling below then still runs.
            if (null != callback) {
                callback.onOrderResult(adminOrderDataResult);
            }

            // The state is compared by ordinal, matching the Integer ordinal passed with
            // SET_MODEL_STATE. Other states get only the callback.
            if (AdminOrderDataModel.State.CREATE.ordinal() == state) {
                handleOrderResult(adminOrderDataResult);
            } else if (AdminOrderDataModel.State.MODIFY.ordinal() == state) {
                handleCommandResult(adminOrderDataResult);
            }
        } else if (result instanceof RequestPayDataPresenter.BodyHolder) {
            final RequestPayDataPresenter.BodyHolder payDataResult = (RequestPayDataPresenter.BodyHolder) result;
            SubmitCallback callback = (SubmitCallback) payDataResult.get("submitCallBack");

            // The callback is present only when startPreSalePayment deposited one. It sees every
            // result, 204 and 3011/3012 included.
            if (null != callback) {
                callback.onSubmitResult(payDataResult);
            }
            // 204 submits the UNKNOWN-mode handler deposited by startPreSalePayment, or one built
            // from the current mode's data when none was deposited. 3011 and 3012
            // are left unhandled on purpose; every other code goes to handlePaymentResult.
            if (result.getErrorCode() == 204) {
                PaymentMode unknownModePaymentHandler = (PaymentMode) payDataResult.get("paymentMode");
                if (unknownModePaymentHandler == null) {
                    unknownModePaymentHandler = PaymentModeUtil.createMode(
                            PaymentCode.UNKNOWN.getPayCode(), paymentHandler.getCache(), new PaymentCallback());
                }
                unknownModePaymentHandler.setSuccess(true);
                unknownModePaymentHandler.submit();
            } else if (result.getErrorCode() != 3012
                    && result.getErrorCode() != 3011) {
                handlePaymentResult((RequestPayDataPresenter.BodyHolder) result);
            }
        }
    }

    /**
     * Depends on paymentHandler still being the mode built by the start call that made this
     * request. On success the fetched data is stored under "payment_data_info" before the handler
     * is submitted.
     */
    private void handlePaymentResult(RequestPayDataPresenter.BodyHolder payDataResult) {
        if (payDataResult.isSuccess()) {
            paymentHandler.put("payment_data_info", payDataResult.getPaymentData());
            paymentHandler.submit();
        } else {
            paymentHandler.notifyFinished();
        }
    }

    /**
     * Handles the reply to an order creation. Success needs both isSuccess and a non-null
     * OrderAdminInfo; anything else is treated as an error and switched on its code.
     */
    private void handleOrderResult(final AdminOrderDataPresenter.AdminOrderDataResult adminOrderDataResult) {

        String fromType = (String) adminOrderDataResult.get("fromType");
        final SubmitOrderData data = (SubmitOrderData) adminOrderDataResult
                .get("data");
        final OrderAdminInfo orderAdminInfo = adminOrderDataResult
                .getOrderAdminInfo();

        if (adminOrderDataResult.isSuccess() && orderAdminInfo != null) {
            /*下单成功跟踪*/
            Track track = new Track(1);
            // Any exception while filling the tracking fields is ignored, so tracking cannot stop
            // payment from starting.
            try {
                track.setPage_id("22").setTrack_type("2").setPage_col("6089").setCol_pos_content(orderAdminInfo.getOrderId());
            } catch (Exception e) {
            }

            // 如果是通过推送跳转过来的, 传入task id
            final SharedPrefs prefs = SharedPrefs.getInstance(PaymentBaseActivity.this);
            Map<String, String> remarks = new HashMap<String, String>();
            // Sets tracking remarks only when a task id is stored. The push is counted as recent
            // when it is less than one day old. For example, a push 3 hours ago gives a diff of
            // 10,800,000 ms, which is below 86,400,000 ms, so FN_task_id is attached.
            String taskId = prefs.getString("task_id_now");
            if (StringUtils2.getInstance().isNotEmpty(taskId)) {
                Long time = prefs.getLong("push_time");
                Long now = System.currentTimeMillis();
                Long diff = now - time;// 判断一天内
                if (diff < TimeUnit.DAYS.toMillis(1)) {
                    remarks.put("FN_task_id", taskId);
                    track.setRemarks(remarks);
                } else {
                    track.setRemarks(remarks.put("FN_task_id", ""));
                }
            }

            TrackUtils.onTrack(track);

            Track t1 = new Track(2);
            try {
                t1.setEventID("31");
                TrackUtils.onTrack(t1);
            } catch (Exception e) {
            }


            // Payment is started only when isPay parses true and the code is not PAY_HUODAOFUKUAN.
            // Every other case ends on the success page and finishes this activity.
            boolean is_pay = JsonConverter.getInstance().parseBoolean(data.isPay);

            if (is_pay && (PaymentCode.PAY_HUODAOFUKUAN.getPayCode() != data.payCode)) {

                // Pre-sale orders go through startPreSalePayment with no callback and no card,
                // phone or password. Other orders pass the selected payment so instalment data can
                // be used.
                if (data.isSeperate == SubmitOrderBean.OrderType.PRE_SALE.getValue()) {
                    startPreSalePayment(data.payCode, data.preSaleType,
                            orderAdminInfo.getOrderId(), orderAdminInfo,
                            null, null, null, null);
                } else {
                    startOrderPayment(data.payCode, orderAdminInfo.getOrderId(),
                            orderAdminInfo, data.submitselectedPayment);
                }


                try {
                    Track t = new Track(2);
                    t.setEventID("request_online_pay");
                    t.setParam(data.payCode + "");
                    TrackUtils.onTrack(t);
                } catch (Exception e) {
                }

            } else if (PaymentCode.PAY_HUODAOFUKUAN.getPayCode() == data.payCode) {
                BridgeProvider.getInstance().notifyCartRefresh();
                AdminOrderSuccessActivity.startWithOrderInfo(PaymentBaseActivity.this,
                        orderAdminInfo,
                        1, isFast);
                finish();
            } else if (PaymentCode.PAY_CASHCARD.getPayCode() == data.payCode) {
                BridgeProvider.getInstance().notifyCartRefresh();
                AdminOrderSuccessActivity.startWithOrderInfo(PaymentBaseActivity.this,
                        orderAdminInfo,
                        2, isFast);
                finish();
            } else {
                BridgeProvider.getInstance().notifyCartRefresh();
                AdminOrderSuccessActivity.startWithOrderInfo(PaymentBaseActivity.this,
                        orderAdminInfo,
                        1, isFast);
                finish();
            }


            // 错误码单独处理
            switch (adminOrderDataResult.getErrorCode()) {
                case 5024:
                    showOrderCreatedDialog(adminOrderDataResult.getErrorDesc(), orderAdminInfo.getOrderId(), data);
                    break;
                default:
                    break;
            }
        } else {

            // The failure event carries the order error code when there is one, and an empty
            // position otherwise.
            if (orderAdminInfo != null
                    && orderAdminInfo.getOrderErrorCode() != null) {
                Track track = new Track(1);
                track.setPage_id("22").setPage_col("223105").setCol_position(orderAdminInfo.getOrderErrorCode() + "").setTrack_type("2");
                TrackUtils.onTrack(track);
            } else {
                Track track = new Track(1);
                track.setPage_id("22").setPage_col("223105").setCol_position("").setTrack_type("2");
                TrackUtils.onTrack(track);
            }

            // Each error code picks its own reaction. 3011 and 3012 show nothing. Codes without a
            // case show the server text, or a generic message when that text is null.
            switch (adminOrderDataResult.getErrorCode()) {
                case 502:
                    ToastManager.getInstance().showShort(mActivity, adminOrderDataResult.getErrorDesc());
                    break;
                case 1000:
                    showBackToHomeDialog(adminOrderDataResult.getErrorDesc());
                    break;
                case 3003: {
                    ArrayList<ErrorListItem> errorListItems = adminOrderDataResult.getOrderAdminInfo().getErrorList();
                    if (errorListItems != null && errorListItems.size() > 0) {
                        showErrorDialog(errorListItems);
                    }
                    break;
                }
                case 3005:
                    onSubmitError(adminOrderDataResult.getErrorDesc());
                    break;
                case 3006:
                    showRetryTimeDialog(adminOrderDataResult.getErrorDesc(), fromType, data);
                    break;
                case 3007:
                    ToastUtils.showShortToast(adminOrderDataResult.getErrorDesc());
                    break;
                case 3011:
                case 3012:
                    break;
                // 5021, 5025 and 5026 all offer the group list at data.zutuan_list_url. 5022 and
                // 5023 offer to open a new group.
                case 5021:
                    showGroupListDialog(adminOrderDataResult.getErrorDesc(), data.zutuan_list_url);
                    break;
                case 5022:
                    showOpenGroupDialog(adminOrderDataResult.getErrorDesc(), data);
                    break;
                case 5023:
                    showOpenGroupDialog(adminOrderDataResult.getErrorDesc(), data);
                    break;
                case 5025:
                    showGroupListDialog(adminOrderDataResult.getErrorDesc(), data.zutuan_list_url);
                    break;
                case 5026:
                    showGroupListDialog(adminOrderDataResult.getErrorDesc(), data.zutuan_list_url);
                    break;
                case 9000:
                    showKickoutDialog(adminOrderDataResult.getErrorDesc());
                    break;
                case 30031:
                    showReselectDeliveryDialog(adminOrderDataResult.getOrderAdminInfo().getErrorMessage(),
                            adminOrderDataResult.getOrderAdminInfo().getSeq());
                    break;
                case 60000:
                    // Only an order whose isSeperate value is 4 gets a toast. Every other order
                    // gets the blocking dialog that leads home. An exception while showing either
                    // one is only logged.
                    if (getSubmitOrderBean().getIsSeperate() == 4) {
                        try {
                            ToastUtils.showShortToast(adminOrderDataResult.getErrorDesc());
                        } catch (Exception e) {
                            Log.e(TAG, "ERROR: ", e);
                        }
                    } else {
                        try {
                            showSubmitErrorDialog(adminOrderDataResult.getErrorDesc());
                        } catch (Exception e) {
                            Log.e(TAG, "ERROR: ", e);
                        }
                    }
                    break;
                // These codes show the server text only when it is non-empty, so an empty
                // description shows nothing.
                case 60034:
                case 60035:
                case 60036:
                case 60037:
                case 60042:
                    if (!StringUtils2.getInstance().isEmpty(adminOrderDataResult.getErrorDesc())) {
                        ToastManager.getInstance().showShort(mActivity, adminOrderDataResult.getErrorDesc());
                    }
                    break;
                case 60038:
                case 60039:
                    onOrderError(adminOrderDataResult.getErrorDesc());
                    break;
                case 60040:
                case 60041:
                    onSubmitRejected(adminOrderDataResult.getErrorDesc());
                    break;
                case 60043:
                    onStockError(adminOrderDataResult.getErrorDesc());
                    break;
                // 60051 and 60052 need an OrderAdminInfo to pass its consignee to the hook. 60054
                // and 60101 also need a non-empty exception list.
                case 60051:
                    if (null != orderAdminInfo) {
                        handleConsigneeWarning(orderAdminInfo.getConsignee(), adminOrderDataResult.getErrorDesc());
                    }
                    break;
                case 60052:
                    if (null != orderAdminInfo) {
                        handleConsigneeError(orderAdminInfo.getConsignee(), adminOrderDataResult.getErrorDesc());
                    }
                    break;
                case 60054:
                    if (null != orderAdminInfo && !Utils.isEmpty(orderAdminInfo.getExceptionGoodsList())) {
                        handleExceptionGoods(orderAdminInfo.getExceptionGoodsList(), orderAdminInfo.getException_goods_ids(), orderAdminInfo.getHasGoodsRemain());
                    }
                    break;
                case 60058:
                    onCouponError(adminOrderDataResult.getErrorDesc());
                    break;
                case 60101:
                    if (null != orderAdminInfo && !Utils.isEmpty(orderAdminInfo.getExceptionCampaignList())) {
                        handleExceptionCampaigns(orderAdminInfo.getExceptionCampaignList(), null);
                    }
                    break;
                case 60201:
                    if (adminOrderDataResult.getErrorDesc() != null) {
                        onCampaignError(adminOrderDataResult.getErrorDesc());
                    }
                    break;
                case 70001:
                    if (adminOrderDataResult.getErrorDesc() != null) {
                        ToastUtils.showShortToast(adminOrderDataResult.getErrorDesc());
                    }
                    break;
                default:
                    if (adminOrderDataResult.getErrorDesc() != null) {
                        ToastUtils.showShortToast(adminOrderDataResult.getErrorDesc());
                    } else {
                        ToastUtils.showShortToastRes(R.string.rtfn_order_error);
                    }
                    break;
            }
        }
    }

    /**
     * Blocking dialog with one button that leads home. If MainActivity is already in the task,
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above it, this one included.
     */
    private void showBackToHomeDialog(String error) {

        new MaterialDialog.Builder(this)
                .cancelable(false)
                .title("")
                .content(error)
                .positiveText(R.string.rtfn_positive_button)
                .positiveColorRes(R.color.rtfn_color_blue_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        super.onPositive(materialDialog);
                        materialDialog.dismiss();
                        if (isFast){
                            MainFastMatchActivity.launchHome(mActivity);
                        }else{
                            Intent intent = new Intent(PaymentBaseActivity.this, MainActivity.class);
                            intent.putExtra("flag", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            PaymentBaseActivity.this.startActivity(intent);
                        }
                    }
                })
                .show();
    }

    /**
     * Offers to view the new order or go back. The onShow listener sets the title to 18sp and the
     * content and button text to 16sp once the dialog's views exist.
     */
    private void showOrderCreatedDialog(String msg, final String orderID, final SubmitOrderData data) {
        new MaterialDialog.Builder(PaymentBaseActivity.this)
                .titleColorRes(R.color.rtfn_color_grey_696969)
                .content(msg)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        if (dialog instanceof MaterialDialog) {
                            MaterialDialog materialDialog = (MaterialDialog) dialog;
                            materialDialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            materialDialog.getTitleView().setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

                            TextView textView = materialDialog.getContentView();
                            if (null != textView) {
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                            }

                            View view = materialDialog.getActionButton(DialogAction.POSITIVE);
                            if (view instanceof TextView) {
                                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            }

                            view = materialDialog.getActionButton(DialogAction.NEGATIVE);
                            if (view instanceof TextView) {
                                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            }
                        }
                    }
                })
                .cancelable(false)
                .positiveText(R.string.rtfn_payment_base_activity_check_my_order)
                .positiveColorRes(R.color.rtfn_color_grey_009688)
                .negativeText(R.string.rtfn_payment_base_activity_back_last_page)
                .negativeColorRes(R.color.rtfn_color_grey_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        super.onPositive(materialDialog);
                        // Fast orders open the fast detail screen. The order id is the one of the
                        // order just created.
                        if (isFast) {
                            OrderDetailActivity.startFastWithOrder(PaymentBaseActivity.this, orderID);
                        } else {
                            OrderDetailActivity.startWithOrder(PaymentBaseActivity.this, orderID);
                        }
                        materialDialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        back();
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * The positive button retries the same submission with open_group set to 1, which
     * buildAdminOrderBean copies into the request. The negative button calls back().
     */
    private void showOpenGroupDialog(String msg, final SubmitOrderData data) {
        new MaterialDialog.Builder(PaymentBaseActivity.this)
                .titleColorRes(R.color.rtfn_color_grey_696969)
                .content(msg)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        if (dialog instanceof MaterialDialog) {
                            MaterialDialog materialDialog = (MaterialDialog) dialog;
                            materialDialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            materialDialog.getTitleView().setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

                            TextView textView = materialDialog.getContentView();
                            if (null != textView) {
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                            }

                            View view = materialDialog.getActionButton(DialogAction.POSITIVE);
                            if (view instanceof TextView) {
                                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            }

                            view = materialDialog.getActionButton(DialogAction.NEGATIVE);
                            if (view instanceof TextView) {
                                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            }
                        }
                    }
                })
                .cancelable(false)
                .positiveText(R.string.rtfn_payment_base_activity_open_new_group)
                .positiveColorRes(R.color.rtfn_color_grey_009688)
                .negativeText(R.string.rtfn_payment_base_activity_back_last_page)
                .negativeColorRes(R.color.rtfn_color_grey_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        super.onPositive(materialDialog);
                        data.setOpen_group(1);
                        // The resubmission takes fromType from submitOrderBean, which initData
                        // filled from the intent, not from the fromType of the first submission.
                        submitOrder(getSubmitOrderBean().getFromType(), data);
                        materialDialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        back();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Leaving the dialog always dismisses it. The web page opens only when a URL is given.
     */
    private void showGroupListDialog(String msg, final String url) {
        new MaterialDialog.Builder(PaymentBaseActivity.this)
                .cancelable(false)
                .title("")
                .content(msg)
                .positiveText(R.string.rtfn_submit_order_return_back_group_list)
                .positiveColorRes(R.color.rtfn_color_blue_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        super.onPositive(materialDialog);
                        materialDialog.dismiss();
                        if (null != url) {
                            AppWebActivity.startWithContent(PaymentBaseActivity.this, url);
                        }
                    }
                })
                .show();
    }

    /**
     * Handles a MODIFY reply. The deposited command runs only on success. Code 1000 is silent,
     * 3003 lists the errors, 9000 shows the kick-out dialog, and any other code shows the server
     * text.
     */
    private void handleCommandResult(final AdminOrderDataPresenter.AdminOrderDataResult adminOrderDataResult) {
        ExecutableTask executableTask = (ExecutableTask) adminOrderDataResult.get("command");
        if (adminOrderDataResult.isSuccess()) {
            if (null != executableTask) {
                executableTask.execute();
            }
        } else {
            switch (adminOrderDataResult.getErrorCode()) {
                case 1000:
                    break;
                case 3003: {
                    ArrayList<ErrorListItem> errorListItems = adminOrderDataResult.getOrderAdminInfo().getErrorList();
                    if (errorListItems != null && errorListItems.size() > 0) {
                        showErrorDialog(errorListItems);
                    }
                    break;
                }
                case 9000:
                    showKickoutDialog(adminOrderDataResult.getErrorDesc());
                    break;
                default:
                    ToastUtils.showShortToast(adminOrderDataResult.getErrorDesc());
                    break;
            }
        }
    }

    /**
     * Copies the form data field by field into the request bean. invoiceType and invoiceKind are
     * dereferenced through getVal, so both must be non-null.
     */
    private AdminOrderBean buildAdminOrderBean(String fromType, SubmitOrderData data) {
        AdminOrderBean adminOrderBean = new AdminOrderBean();
        adminOrderBean.setFromType(fromType);
        adminOrderBean.setConsignee(data.consignee);
        adminOrderBean.setIdentityCardInfo(data.cardInfo);
        adminOrderBean.setVouchers(data.voucher);
        adminOrderBean.setPayCode(data.payCode);
        adminOrderBean.setPassword(data.pay_pwd);
        adminOrderBean.setCardUsed(data.cardUsed);
        adminOrderBean.setInvoiceType(data.invoiceType.getVal());
        adminOrderBean.setInvoiceTitle(data.invoiceTitle);
        adminOrderBean.setInvoiceKind(data.invoiceKind.getVal());
        adminOrderBean.setIsCardUsed(data.isCardUsed);
        adminOrderBean.setOgno(data.ogno);
        adminOrderBean.setOgseq(data.ogseq);
        adminOrderBean.setShop_point(data.shopPoint);
        adminOrderBean.setVerification_code(data.verificationCode);
        adminOrderBean.setVvip_pwd(data.VVIPPwd);
        adminOrderBean.setCard_number(data.cardNumber);
        adminOrderBean.setIsSeperate(data.isSeperate);
        adminOrderBean.setIsOverseas(data.isOverseas);
        adminOrderBean.setIsSensitive(data.isSensitive);
        adminOrderBean.setUsingScore(data.useScore);
        adminOrderBean.setPreSaleType(data.preSaleType);
        adminOrderBean.setPreSalePhone(data.preSalePhone);
        adminOrderBean.setPackages(data.packageList);
        adminOrderBean.setCash_account_balance(data.cash_account_balance);
        adminOrderBean.setInvoiceContent(data.invoiceContent);
        adminOrderBean.setGroup_id(data.groupId);
        adminOrderBean.setGroup_ActId(data.groupActId);
        adminOrderBean.setIsShowPickinglistPrice(data.is_show_price);
        adminOrderBean.setOpen_group(data.open_group);
        // Two values come from the activity, not from data: the promotion marker read through
        // Utils.getAppRefContent and the instalment count from getPayHbNum.
        adminOrderBean.setIs_sales_promotion(Utils.getAppRefContent(this));
        adminOrderBean.setInvoiceInfo(data.company);//开具增票信息
        adminOrderBean.setGoodsInfo(data.goodsInfo);//增票补充信息
        //花呗 分期数目
        adminOrderBean.setPay_hb_num(getPayHbNum());
        //极速达数据
        adminOrderBean.setDelivery_type(data.delivery_type);
        adminOrderBean.setLat(data.lat);
        adminOrderBean.setLng(data.lng);
        adminOrderBean.setStore_id(data.store_id);

        //发票信息
        adminOrderBean.setTaxpayerIdNumber(data.taxpayerId);
        adminOrderBean.setCompanyTel(data.companyTel);
        adminOrderBean.setCompanyAddr(data.companyAddr);
        adminOrderBean.setBankName(data.bankName);
        adminOrderBean.setBankNo(data.bankNo);

        return adminOrderBean;
    }

    /**
     * Empty hook for error code 3005. The subclass decides what to show.
     */
    protected void onSubmitError(String message) {
    }

    /**
     * The positive button hands off to onRetryTimeSelected. The negative button clears packageList
     * and resubmits, so the request goes out without the package data.
     */
    private void showRetryTimeDialog(String msg, final String fromType, final SubmitOrderData cRQ) {
        new MaterialDialog.Builder(PaymentBaseActivity.this)
                .title(R.string.rtfn_submit_order_error_hint_dlg_title)
                .titleColorRes(R.color.rtfn_color_grey_696969)
                .content(msg)
                .iconRes(R.drawable.rtfn_toast_title_bg1)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        if (dialog instanceof MaterialDialog) {
                            MaterialDialog materialDialog = (MaterialDialog) dialog;
                            materialDialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            materialDialog.getTitleView().setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

                            TextView textView = materialDialog.getContentView();
                            if (null != textView) {
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                            }

                            View view = materialDialog.getActionButton(DialogAction.POSITIVE);
                            if (view instanceof TextView) {
                                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            }

                            view = materialDialog.getActionButton(DialogAction.NEGATIVE);
                            if (view instanceof TextView) {
                                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            }
                        }
                    }
                })
                .cancelable(false)
                .positiveText("重选时间")
                .positiveColorRes(R.color.rtfn_color_grey_009688)
                .negativeText("转为普通配送")
                .negativeColorRes(R.color.rtfn_color_grey_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        super.onPositive(materialDialog);
                        onRetryTimeSelected();
                    }

                    @Override
                    public void onNegative(MaterialDialog materialDialog) {
                        super.onNegative(materialDialog);
                        if (null != cRQ) {
                            cRQ.packageList = null;
                            submitOrder(fromType, cRQ);
                        }
                    }
                })
                .show();
    }

    /**
     * Used for code 60000. It has one blocking button that leads home; unlike
     * showBackToHomeDialog, the intent sets no CLEAR_TOP flag.
     */
    private void showSubmitErrorDialog(String msg) {
        new MaterialDialog.Builder(PaymentBaseActivity.this)
                .title(R.string.rtfn_submit_order_error_hint_dlg_title)
                .titleColorRes(R.color.rtfn_color_grey_696969)
                .content(msg)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        if (dialog instanceof MaterialDialog) {
                            MaterialDialog materialDialog = (MaterialDialog) dialog;
                            materialDialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            materialDialog.getTitleView().setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

                            TextView textView = materialDialog.getContentView();
                            if (null != textView) {
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                            }

                            View view = materialDialog.getActionButton(DialogAction.POSITIVE);
                            if (view instanceof TextView) {
                                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            }
                        }
                    }
                })
                .cancelable(false)
                .positiveText(R.string.rtfn_submit_order_error_hint_dlg_positive_caption)
                .positiveColorRes(R.color.rtfn_color_grey_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        super.onPositive(materialDialog);
                        if (isFast){
                            MainFastMatchActivity.launchHome(mActivity);
                        }else{
                            Intent intent = new Intent(PaymentBaseActivity.this, MainActivity.class);
                            intent.putExtra("flag", 1);
                            PaymentBaseActivity.this.startActivity(intent);
                        }
                    }
                }).show();
    }

    /**
     * Shows nothing when the message or the seq is null. Otherwise the positive button passes the
     * seq to onDeliveryTimeError.
     */
    private void showReselectDeliveryDialog(String msg, final String seq) {
        if (msg != null && seq != null) {
            new MaterialDialog.Builder(PaymentBaseActivity.this)
                    .content(msg)
                    .positiveText(R.string.rtfn_submit_order_reselect_delivery_time)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            onDeliveryTimeError(seq);
                        }
                    })
                    .show();
        }
    }

    /**
     * An empty message is replaced by the default timeout text. Confirming returns RESULT_OK with
     * the order id under "orderId" to the caller and finishes the activity.
     */
    protected void showPaymentTimeoutDialog(String message, final String orderId) {
        if (Utils.isEmpty(message)) {
            message = mContext
                    .getString(R.string.rtfn_payment_overtime);
        }

        new MaterialDialog.Builder(this)
                .content(message).positiveText(R.string.rtfn_known)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        super.onPositive(materialDialog);
                        Intent intent = new Intent();
                        intent.putExtra("orderId", orderId);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * Empty hooks follow for the error codes switched in handleOrderResult. Each does nothing
     * unless a subclass overrides it. This one is for 60040 and 60041.
     */
    protected void onSubmitRejected(String error) {

    }

    /**
     * Called for codes 60038 and 60039.
     */
    protected void onOrderError(String error) {

    }

    /**
     * Called for code 60043.
     */
    protected void onStockError(String error) {

    }

    /**
     * Receives the seq from the reselect-delivery dialog of code 30031.
     */
    protected void onDeliveryTimeError(String errorSeq) {

    }

    /**
     * Called by the positive button of the retry-time dialog for code 3006.
     */
    protected void onRetryTimeSelected() {
    }

    /**
     * Called for code 60051 with the consignee from the reply.
     */
    protected void handleConsigneeWarning(Consignee consignee, String errorDesc) {

    }

    /**
     * Called for code 60052 with the consignee from the reply.
     */
    protected void handleConsigneeError(Consignee consignee, String errorDesc) {

    }

    /**
     * Called for code 60054 only when the exception goods list is not empty.
     */
    protected void handleExceptionGoods(ArrayList<ExceptionGoodsInfo> exceptionInfoList, ArrayList<String> erroGoodsIdList, int hasGoodsRemain) {
    }

    /**
     * Called for code 60101 with a null consignee.
     */
    protected void handleExceptionCampaigns(ArrayList<ExceptionCampaignInfo> exceptCampaignsInfoList, Consignee consignee) {
    }

    /**
     * Called for code 60201 only when the description is non-null.
     */
    protected void onCampaignError(String errorDesc) {
    }

    /**
     * Called for code 60058 with the server description.
     */
    protected void onCouponError(String errorDesc) {

    }

    /**
     * initData has already read isFast by the time this takes effect there, so calling it
     * afterwards only changes later dialog and success-page choices.
     */
    public void setIsFast(boolean isFast) {
        this.isFast = isFast;
    }

    public boolean isFast() {
        return isFast;
    }

    /**
     * Set through startPreSalePayment. onSubmitResult receives each payment-data reply before the
     * 204 handling or handlePaymentResult runs.
     */
    public interface SubmitCallback {
        public void onSubmitResult(RequestPayDataPresenter.BodyHolder result);
    }

    /**
     * Given to checkAndSubmitOrder. onOrderResult receives every order result before the built-in
     * handling.
     */
    public interface OrderCallback {
        public void onOrderResult(AdminOrderDataPresenter.AdminOrderDataResult result);
    }

    /**
     * Carries the form state between the checks, buildAdminOrderBean and the retry dialogs. Its
     * fields are public and the dialogs change open_group and packageList on the same object
     * before resubmitting.
     */
    protected static class SubmitOrderData implements Serializable {

        private static final long serialVersionUID = -8789874794630029110L;

        public String realPayAmount;
        public Consignee consignee;
        public SubmitOrderResponseInfo.IdentityCardInfo cardInfo;
        public String zutuan_list_url;
        public ArrayList<Amount.VoucherDiscount> voucher;
        public int isSeperate;
        public int isOverseas;
        public int isCardUsed;
        public InvoiceBean.InvoiceType invoiceType;
        public InvoiceBean.InvoiceKind invoiceKind;
        public int is_show_price;
        /**
         * 0 means no payment method was chosen. The checks compare this field against the
         * PaymentCode values.
         */
        public int payCode;
        public int isSensitive;
        public int useScore;
        /**
         * Parsed as a boolean by JsonConverter. When it parses true, a payment method is required
         * and online payment starts after creation.
         */
        public int isPay;
        public String pay_pwd;
        public String cardUsed;
        public String ogno;
        public String ogseq;
        public String shopPoint;
        public String verificationCode;
        public String cardRealRemain;
        public String groupId;
        public String groupActId;
        public String VVIPPwd;
        public String cardNumber;
        public String invoiceTitle;
        public String invoiceContent;
        public int preSaleType;
        public String preSalePhone;
        public ArrayList<AdminOrderPackage> packageList;
        public int open_group;
        public double cash_account_balance;
        public SubmitOrderPayment submitselectedPayment;
        public AdminInvoiceBean company;
        public AdminGoodsInfoBean goodsInfo;
        public String delivery_type;
        public String lat;
        public String lng;
        public String store_id;
        //发票信息
        public String taxpayerId;
        public String companyTel;
        public String companyAddr;
        public String bankName;
        public String bankNo;

        public int getOpen_group() {
            return open_group;
        }

        public void setOpen_group(int open_group) {
            this.open_group = open_group;
        }

        /**
         * 创建订单请求参数
         */

        public SubmitOrderData(Consignee consignee,
                SubmitOrderResponseInfo.IdentityCardInfo cardInfo,
                ArrayList<Amount.VoucherDiscount> voucher,
                int isSeperate, int isOverseas, int isCardUsed,
                InvoiceBean.InvoiceType invoiceType, String invoiceTitle, InvoiceBean.InvoiceKind invoiceKind, int payCode, int isSensitive, int useScore,
                int isPay, String pay_pwd, String ogno, String ogseq,
                String shopPoint, String verificationCode, String vvipPwd, String cardNumber, String cardUsed, String cardRealRemain,
                int preSaleType, String preSalePhone, ArrayList<AdminOrderPackage> packageList, double cash_account_balance,
                String invoiceContent, String groupId, String groupActId, int is_show_price, String zutuan_list_url,
                SubmitOrderPayment submitselectedPayment, String realPayAmount, AdminInvoiceBean company, AdminGoodsInfoBean goodsInfo, String delivery_type, String lat, String lng, String store_id,
                //发票信息
                String taxpayerId, String companyTel, String companyAddr, String bankName, String bankNo
        ) {
            // When consignee is non-null, cardInfo is dereferenced, so it must be non-null too.
            // The identity card name and number are written into the passed consignee itself, not
            // a copy.
            this.realPayAmount = realPayAmount;
            this.submitselectedPayment = submitselectedPayment;
            this.consignee = consignee;
            this.cardInfo = cardInfo;
            if (null != this.consignee) {
                this.consignee.setIdentity_card_name(cardInfo.getIdentity_card_name());
                this.consignee.setIdentity_card_no(cardInfo.getIdentity_card_no());
            }
            this.zutuan_list_url = zutuan_list_url;
            this.voucher = voucher;
            this.isSeperate = isSeperate;
            this.isOverseas = isOverseas;
            this.isCardUsed = isCardUsed;
            this.invoiceType = invoiceType;
            this.invoiceTitle = invoiceTitle;
            this.invoiceKind = invoiceKind;
            this.payCode = payCode;
            this.isSensitive = isSensitive;
            this.useScore = useScore;
            this.isPay = isPay;
            this.pay_pwd = pay_pwd;
            this.cardUsed = cardUsed;
            this.cardRealRemain = cardRealRemain;
            this.ogno = ogno;
            this.ogseq = ogseq;
            this.shopPoint = shopPoint;
            this.verificationCode = verificationCode;
            this.VVIPPwd = vvipPwd;
            this.cardNumber = cardNumber;
            this.preSaleType = preSaleType;
            this.preSalePhone = preSalePhone;
            this.packageList = packageList;
            this.cash_account_balance = cash_account_balance;
            this.invoiceContent = invoiceContent;
            this.groupId = groupId;
            this.groupActId = groupActId;
            this.is_show_price = is_show_price;
            this.company = company;
            this.goodsInfo = goodsInfo;

            this.delivery_type = delivery_type;
            this.lat = lat;
            this.lng = lng;
            this.store_id = store_id;

            //发票信息
            this.taxpayerId = taxpayerId;
            this.companyTel = companyTel;
            this.companyAddr = companyAddr;
            this.bankName = bankName;
            this.bankNo = bankNo;
        }

    }

}
