/*
 * Base checkout screen that creates an order and then starts payment for it, or goes straight to
 * the success page when the cash card is the pay code. The create-order request in submitOrder
 * sends each server error code either to an overridable hook (onCommodityChanged,
 * onExpectedTimeInvalid and the others) or to a built-in dialog. The password codes drive a loop
 * of set-password, input-password and forgot-password dialogs, and the results of those screens
 * come back through onActivityResult. openPayment stores the PaymentTask2 from PaymentRouter in
 * paymentHandler, which onNewIntent, onResume and the union-pay branch of onActivityResult use
 * later. The resume handling only runs after setPendingResume(true).
 */
package com.rt.market.fresh.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.fresh.payment.bean.PaymentDataInfo;
import com.rt.fresh.payment.factory.PaymentCode;
import com.rt.fresh.payment.factory.PaymentRouter;
import com.rt.fresh.payment.factory.PaymentTask2;
import com.rt.market.fresh.account.activity.SetPayPwdActivity;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.AppStateManager;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.base.FMBaseAccountActivity;
import com.rt.market.fresh.center.bean.SettingBean;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.order.bean.CreateOrderBean;
import com.rt.market.fresh.order.bean.FMNetCreateOrder;
import com.rt.market.fresh.order.bean.SubmitExceptionInfo;
import com.rt.market.fresh.order.bean.SubmitOrderBean;
import com.rt.market.fresh.order.payment.PaymentEventListener;
import com.rt.market.fresh.order.checkout.OrderPaymentManager;
import com.rt.market.fresh.order.checkout.OrderRequestManager;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.HashMap;
import java.util.Map;

import lib.core.request.RequestListener;
import lib.core.request.SimpleHttpListener;
import lib.core.runtime.PooledExecutor;
import lib.core.util.AppContext;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/*
 * 支付基类
 */
public abstract class PaymentBaseActivity extends FMBaseAccountActivity {

    /**
     * Request codes passed to SetPayPwdActivity by gotoSetPayPassword; onActivityResult compares
     * against them to choose which password dialog to reopen.
     */
    private static final int REQUEST_CODE_FORGET_PWD = 100;
    private static final int REQUEST_CODE_SET_PAY_PWD = 101;

    /**
     * Values that subclasses put under the "dialog" result extra, so the calling screen can tell
     * which error dialog to show.
     */
    protected static final String DIALOG_COMMODITY_CHANGED = "commodity_changed";
    protected static final String DIALOG_EXPECTED_TIME_INVALID = "expected_time_invalid";
    protected static final String DIALOG_NORMAL_EXCEPTION = "normal_exception";
    protected static final String DIALOG_BLACK_LIST = "black_list";
    protected static final String DIALOG_ADDRESS_FAILED = "address_failed";
    protected static final String DIALOG_ORDER_LIMIT = "order_limit";

    /**
     * Filled with location, store and address in parseIntent; getSubmitOrderBean hands out this
     * same instance.
     */
    private SubmitOrderBean submitOrderBean = new SubmitOrderBean();
    /**
     * Replaced on every openPayment call and null until the first one, which is why each lifecycle
     * use checks it first.
     */
    private PaymentTask2 paymentHandler;
    /**
     * Armed through setPendingResume; whichever of onNewIntent or onResume sees it first, with a
     * handler present, resets it so the other does nothing.
     */
    private boolean pendingResume;

    /**
     * Cleared when submitOrder starts and set back to true only by the create-order failure
     * handler, so after a success it stays false and further submits are ignored.
     */
    protected boolean canSubmit = true;

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        // Appending "" turns the numeric coordinates into the strings the bean holds.
        submitOrderBean.lat = AppSession.getInstance().latitude + "";
        submitOrderBean.lng = AppSession.getInstance().longitude + "";
        submitOrderBean.store_id = AppSession.getInstance().loadShopInfo().shopId;
        submitOrderBean.addrId = AppSession.getInstance().loadAddressInfo().addressID;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Android calls onNewIntent before onResume, so an intent returned by the payment app
        // reaches the task and clears the flag before onResume can cancel the payment.
        if (pendingResume && paymentHandler != null) {
            pendingResume = false;
            paymentHandler.onIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resume without a new intent while a payment is pending counts as abandoned; the cancel
        // is posted to the main thread 300 ms later.
        if (pendingResume && paymentHandler != null) {
            pendingResume = false;
            PooledExecutor.getInstance().postToMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    paymentHandler.cancelPayment(true);
                }
            }, 300);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //银联支付结果返回
        if (paymentHandler != null && PaymentCode.PAY_CODE_UNION == paymentHandler.getPaymentCode() && data != null) {
            // The cast requires the union-pay task returned by PaymentRouter to implement
            // PaymentTask2.PaymentCallback.
            PaymentTask2.PaymentCallback callback = (PaymentTask2.PaymentCallback) paymentHandler;
            String str = data.getStringExtra("pay_result");
            if ("success".equalsIgnoreCase(str)) {
                callback.onSuccess();
            } else if ("fail".equals(str)) {
                callback.onFallback();
            } else if ("cancel".equals(str)) {
                callback.onCancel();
            }
        }

        //如果是通过跳转忘记支付密码回来
        if (requestCode == REQUEST_CODE_FORGET_PWD) {
            showInputPasswordDialog(0, null);
        }

        if (requestCode == REQUEST_CODE_SET_PAY_PWD) {
            // After setting a password successfully the user is asked to enter it; any other
            // result shows the set-password prompt again with its default hint.
            if (resultCode == Activity.RESULT_OK) {
                showInputPasswordDialog(0, null);
            } else {
                showSetPayPasswordDialog("");
            }
        }
    }

    /**
     * Sends the create-order request with a loading dialog shown from request start until the
     * response finishes; the result is routed through handleSucceed or handleFailed below.
     */
    protected void submitOrder(CreateOrderBean createOrderBean) {
        canSubmit = false;
        OrderRequestManager.getInstance().requestCreateOrder(createOrderBean, new RequestListener<FMNetCreateOrder>() {

            @Override
            public void onSucceed(int what, FMNetCreateOrder data) {
                handleSucceed(what, data);
            }

            @Override
            public void onFailed(int what, int error, String errorMsg, FMNetCreateOrder data) {
                handleFailed(what, error, errorMsg, data);
            }

            @Override
            public void onRequestStart(int what) {
                super.onRequestStart(what);
                LoadingDialogManager.getInstance().show(PaymentBaseActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int what) {
                super.onResponseFinish(what);
                LoadingDialogManager.getInstance().dismissForActivity(PaymentBaseActivity.this, true);
            }

            // A null response does nothing, leaving canSubmit false and no navigation.
            public void handleSucceed(int what, final FMNetCreateOrder data) {
                super.onSucceed(what, data);
                if (data != null) {
                    //非现金卡支付进入支付流程, 现金卡支付直接进入支付成功页
                    if (createOrderBean.pay_code != PaymentCode.PAY_CODE_CASHCARD.getValue()) {
                        openPayment(createOrderBean.pay_code, data.orderId);
                    }else {
                        // Payment-finish observation is started before the success page opens and
                        // this screen finishes.
                        AppStateManager.getInstance().observePaymentFinish();
                        PaymentSuccessActivity.start(PaymentBaseActivity.this, data.orderId);
                        PaymentBaseActivity.this.finish();
                    }

                    //Track[确认支付]
                    Track track = new Track();
                    track.setPage_id("16").setPage_col("100167").setCol_pos_content(data.orderId).setTrack_type("2");
                    TrackReporter.send(track);
                }
            }

            // Submission is allowed again before dispatching. Example: error 20004 with message m
            // calls showInputPasswordDialog(20004, m), the input dialog with m as hint, while
            // 20005 gets the reset-password variant.
            public void handleFailed(int what, int error, String errorMsg, FMNetCreateOrder data) {
                super.onFailed(what, error, errorMsg, data);
                canSubmit = true;
                switch (error) {
                    case 20001:
                    case 20002:
                        showErrorDialogGoHome(errorMsg);
                        break;
                    case 20000://配送时间过期
                        onExpectedTimeInvalid(errorMsg);
                        break;
                    // Shows the same toast as the default branch.
                    case 20105:
                        if (errorMsg != null) {
                            ToastUtil.showShortToast(errorMsg);
                        }
                    break;
                    case 20110:
                        showConfirmDialog(errorMsg);
                        break;
                    case 20112:
                        showKnownDialog(errorMsg);
                        break;
                    case 20102: //商品变更
                        // The hook runs only when the response carries exception_info; otherwise
                        // this error shows nothing.
                        if (data != null && data.exception_info != null) {
                            onCommodityChanged(data.exception_info);
                        }
                        break;
                    case 20103: //非商品变更类异常
                    case 20107: //非商品变更类异常
                    case 20006:
                    case 20007:
                        onNormalException(errorMsg);
                        break;
                    case 20003: //未设支付密码
                        showSetPayPasswordDialog(errorMsg);
                        break;
                    case 20004: //输入密码错误
                    case 20005: //需重置支付密码
                        showInputPasswordDialog(error, errorMsg);
                        break;
                    case 20104: //地址失败
                        onAddressFailed(errorMsg);
                        break;
                    case 20108://黑名单
                        onBlackList(errorMsg);
                        break;
                    case 20111://超过限购数量
                        onOrderLimit(errorMsg);
                        break;
                    // Unknown codes only toast the message, and only when there is one.
                    default:
                        if (errorMsg != null) {
                            ToastUtil.showShortToast(errorMsg);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 处理支付流程
     */
    protected void openPayment(int payCode, final String orderId) {
        // The task gets this activity and the order id through the map; PaymentEventListener
        // receives its events.
        Map<String, Object> data = new HashMap<>();
        data.put(PaymentTask2.ACTIVITY, this);
        data.put(PaymentTask2.ORDER_ID, orderId);
        // The handler is assigned before the pay request so the callbacks below and the lifecycle
        // methods can reach it.
        paymentHandler = PaymentRouter.create(payCode, data, new PaymentEventListener());
        OrderPaymentManager.getInstance().requestPay(payCode, orderId, new RequestListener<PaymentDataInfo>() {

            @Override
            public void onSucceed(int what, PaymentDataInfo data) {
                handleSucceed(what, data);
            }

            @Override
            public void onRequestStart(int what) {
                super.onRequestStart(what);
                LoadingDialogManager.getInstance().show(PaymentBaseActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int what) {
                super.onResponseFinish(what);
                LoadingDialogManager.getInstance().dismissForActivity(PaymentBaseActivity.this, true);
            }

            // Non-null pay data is stored in the task and complete() continues the payment; null
            // data only calls notifyResult.
            public void handleSucceed(int what, final PaymentDataInfo data) {
                super.onSucceed(what, data);
                if (data != null) {
                    paymentHandler.put(PaymentTask2.PAYMENT_DATA_INFO, data);
                    paymentHandler.complete();
                } else {
                    paymentHandler.notifyResult();
                }
            }

            @Override
            public void onFailed(int what, int error, String errorMsg) {
                super.onFailed(what, error, errorMsg);
                if (errorMsg != null) {
                    ToastUtil.showShortToast(errorMsg);
                }
                paymentHandler.notifyResult();
            }
        });
    }

    /**
     * Callers get the shared bean, so their changes show up in later uses of it.
     */
    protected SubmitOrderBean getSubmitOrderBean() {
        return submitOrderBean;
    }

    /**
     * 输入支付密码回调
     */
    protected void onPayPasswordInput(String payPassword) {

    }

    /**
     * 检测支付是否需要输入密码
     */
    protected void checkPayPassword() {
        // Loads the account settings: isSetPayPassword "1" opens the input dialog, and any other
        // value, null included, opens the set-password prompt. A null bean shows nothing.
        loadSettings(new RequestListener<SettingBean>() {
            @Override
            public void onSucceed(int what, SettingBean data) {
                handleSettings(what, data);
            }

            public void handleSettings(int what, SettingBean bean) {
                super.onSucceed(what, bean);
                if (bean != null) {
                    if ("1".equals(bean.isSetPayPassword)) {//已设支付密码
                        showInputPasswordDialog(0, null);
                    } else {//未设支付密码
                        showSetPayPasswordDialog("");
                    }
                }
            }
        });
    }

    /**
     * 获取用户支付信息
     */
    protected void loadSettings(SimpleHttpListener<SettingBean> callback) {
        // Builds a request to the setIndex endpoint of wirelessAPI, parses it into SettingBean,
        // reports to the given listener and runs it at once.
        ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.setIndex);
        request.setResponseClass(SettingBean.class);
        request.setListener(callback);
        request.build().execute();
    }

    /**
     * 配送时间无效回调
     */
    protected void onExpectedTimeInvalid(String errorMsg) {

    }

    /**
     * 商品变更回调
     *
     * @param exception 所有变更商品数据
     */
    protected void onCommodityChanged(SubmitExceptionInfo exception) {

    }

    /**
     * 非商品变更类异常回调
     *
     * @param errorMsg 异常信息
     */
    protected void onNormalException(String errorMsg) {

    }

    /**
     * 黑名单回调
     */
    protected void onBlackList(String errorMsg) {

    }

    /**
     * 地址失败回调
     */
    protected void onAddressFailed(String errorMsg) {

    }

    /**
     * 订单限购回调
     */
    protected void onOrderLimit(String errorMsg) {

    }

    /**
     * 返回首页
     */
    protected void showErrorDialogGoHome(String errorMsg) {
        // A null message shows no dialog, so the user stays here. The dialog cannot be cancelled,
        // so only confirm closes it, which opens home with address selection and finishes this
        // screen.
        if (errorMsg != null) {
            new MaterialDialog.Builder(this).content(errorMsg).positiveText(R.string.confirm).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    MainActivity.startHomeWithAddressSelect(PaymentBaseActivity.this);
                    PaymentBaseActivity.this.finish();
                }
            }).cancelable(false).show();
        }
    }

    /**
     * Maps the settings to the pwdFlag given to SetPayPwdActivity: isSetPayPassword "0" with a
     * phone gives 0, "0" without one gives 1, "1" with one gives 2, and "1" without one gives 3.
     * Any other value keeps 1 and an empty phone. For example, "1" with a non-empty bindPhone
     * gives flag 2 and passes that phone.
     */
    protected void gotoSetPayPassword(final int code) {
        loadSettings(new RequestListener<SettingBean>() {
            @Override
            public void onSucceed(int what, SettingBean data) {
                handleSettings(what, data);
            }

            public void handleSettings(int what, SettingBean bean) {
                super.onSucceed(what, bean);
                if (bean != null) {

                    int pwdFlag = 1;
                    String phone = "";
                    // 未设置 支付密码 并且已设 手机号
                    if ("0".equals(bean.isSetPayPassword) && !StringUtils2.isEmpty(bean.bindPhone)) {
                        pwdFlag = 0;
                        phone = bean.bindPhone;

                    }
                    // 未设置支付密码 并且 未设手机号
                    else if ("0".equals(bean.isSetPayPassword) && StringUtils2.isEmpty(bean.bindPhone)) {
                        //未设手机号
                        pwdFlag = 1;
                        phone = bean.bindPhone;
                    }
                    // 已设支付密码 并且已设 手机号
                    else if ("1".equals(bean.isSetPayPassword) && !StringUtils2.isEmpty(bean.bindPhone)) {
                        pwdFlag = 2;
                        phone = bean.bindPhone;
                    }
                    // 已设支付密码 但没有设 手机号
                    else if ("1".equals(bean.isSetPayPassword) && StringUtils2.isEmpty(bean.bindPhone)) {
                        pwdFlag = 3;
                        phone = bean.bindPhone;
                    }

                    /**
                     * 若未绑定手机号，弹出绑定手机号引导窗
                     */
                    if (code == REQUEST_CODE_FORGET_PWD && StringUtils2.isEmpty(bean.bindPhone)) {
                        showBindPhoneDialog();
                    } else {
                        SetPayPwdActivity.startForResult(PaymentBaseActivity.this, code, pwdFlag, phone, SetPayPwdActivity.FROM_SUBMIT);
                    }
                }
            }
        });
    }

    /**
     * Called before leaving for an external payment app so the next onNewIntent or onResume
     * handles the return.
     */
    public void setPendingResume(boolean pendingResume) {
        this.pendingResume = pendingResume;
    }

    private void showSetPayPasswordDialog(String errorMsg) {
        // Both null and empty messages fall back to the default hint. Confirm leads to
        // gotoSetPayPassword with the set-password code; cancel just closes.
        if (StringUtils2.isEmpty(errorMsg)) {
            errorMsg = getString(R.string.submit_set_pay_password_hint);
        }
        new MaterialDialog.Builder(this).title(R.string.hint).content(errorMsg).negativeText(R.string.cancel).positiveText(R.string.submit_to_set).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                dialog.dismiss();
                gotoSetPayPassword(REQUEST_CODE_SET_PAY_PWD);
            }
        }).show();
    }

    /**
     * dialogType 20005 shows the reset variant with no input field. Any other value, such as 0 or
     * 20004, shows password entry with errorMsg as the hint when it is not null.
     */
    private void showInputPasswordDialog(final int dialogType, final String errorMsg) {
        // Captured so the keyboard can be shown when the dialog appears and hidden on any
        // dismissal.
        final InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        new MaterialDialog.Builder(this).customView(R.layout.view_input_password, false).showListener(new DialogInterface.OnShowListener() {
            // These fields are only set in onShow, so the click listener depends on the dialog
            // having been shown.
            private MaterialDialog dialog;
            private EditText passwordInput;
            private TextView hintView;
            private View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.tv_forget_pwd) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        gotoSetPayPassword(REQUEST_CODE_FORGET_PWD);
                    } else if (id == R.id.tv_cancel) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } else if (id == R.id.tv_confirm) {
                        //需重置支付密码
                        if (dialogType == 20005) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            PaymentBaseActivity.this.gotoSetPayPassword(REQUEST_CODE_FORGET_PWD);
                        }
                        else if (passwordInput != null) {
                            // An empty password keeps the dialog open and shows a hint; a
                            // non-empty one closes it and goes to onPayPasswordInput.
                            if (passwordInput.getText().toString().length() == 0) {
                                hintView.setText(R.string.submit_forget_input_hint);
                            } else {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                onPayPasswordInput(passwordInput.getText().toString());
                            }
                        }
                    }
                }
            };

            @Override
            public void onShow(DialogInterface _dialog) {
                dialog = (MaterialDialog) _dialog;
                View customView = dialog.getCustomView();
                if (customView != null) {
                    passwordInput = (EditText) customView.findViewById(R.id.et_input_pwd);
                    hintView = (TextView) customView.findViewById(R.id.tv_hint);
                    LinearLayout inputLayout = (LinearLayout) customView.findViewById(R.id.ll_input);
                    TextView confirmButton = (TextView) customView.findViewById(R.id.tv_confirm);
                    confirmButton.setOnClickListener(clickListener);
                    customView.findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
                    //需重置支付密码
                    if (dialogType == 20005) {
                        inputLayout.setVisibility(View.GONE);
                        hintView.setText(errorMsg);
                        hintView.setTextColor(getResources().getColor(R.color.color_medium_grey));
                        hintView.setTextSize(14);
                        confirmButton.setText(R.string.submit_change_pay_password);
                    }
                    //输入支付密码
                    else {
                        inputLayout.setVisibility(View.VISIBLE);
                        // The field is made focusable and focused before showSoftInput, so the
                        // keyboard has a target.
                        passwordInput.setFocusable(true);
                        passwordInput.setFocusableInTouchMode(true);
                        passwordInput.requestFocus();
                        manager.showSoftInput(passwordInput, 0);

                        if (errorMsg != null) {
                            hintView.setText(errorMsg);
                        }
                        hintView.setTextColor(getResources().getColor(R.color.color_main));
                        hintView.setTextSize(12);
                        customView.findViewById(R.id.tv_forget_pwd).setOnClickListener(clickListener);
                    }
                }
                // Set at show time so every way of closing the dialog clears focus and hides the
                // keyboard.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (passwordInput != null) {
                            passwordInput.clearFocus();
                            manager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                        }
                    }
                });
            }
        }).show();
    }

    private void showBindPhoneDialog() {
        // The negative button, labelled confirm, only closes; the positive one dials the customer
        // telephone string.
        new MaterialDialog.Builder(this).title(R.string.hint).content(R.string.forget_pwd_please_bind_phone).negativeText(R.string.confirm).positiveText(R.string.link_customer).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                AppContext.getInstance().callPhone(PaymentBaseActivity.this, PaymentBaseActivity.this.getString(R.string.customer_telephone));
            }
        }).show();
    }

    private void showConfirmDialog(String errorMsg) {
        // A null message shows nothing.
        if (errorMsg != null) {
            new MaterialDialog.Builder(this).title(R.string.hint).content(errorMsg).positiveText(R.string.confirm).show();
        }
    }

    private void showKnownDialog(String errorMsg) {
        // A null message shows nothing; otherwise a single acknowledge button closes the dialog.
        if (errorMsg != null) {
            new MaterialDialog.Builder(this).title(R.string.hint).content(errorMsg).positiveText(R.string.i_known).show();
        }
    }
}
