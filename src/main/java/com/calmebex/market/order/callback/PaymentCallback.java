/*
 * Connects the payment library's listener callbacks to this app's screens and messages. A progress
 * dialog is shown when the library reports a payment finished and dismissed when a WeChat send
 * result arrives; failed sends show a toast where the cause is known, then tell the payment mode
 * it is finished. An error carrying payment data starts an AsyncWeiXinTask, and URL-based payments
 * open one of two web activities. Every call to onPaymentStart hands the mode and its map to one
 * shared PaymentResultRouter, which chooses the next screen.
 */
package com.calmebex.market.order.callback;

import android.app.Activity;

import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.order.activity.CCBWebActivity;
import com.calmebex.market.order.activity.PaymentBaseActivity;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.wellavia.datamodel.valuebean.bean.PaymentDataInfo;
import com.calmebex.payment.handler.PaymentMode;
import com.calmebex.payment.weixinpay.AsyncWeiXinTask;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PaymentCallback implements PaymentMode.PaymentModeListener {
    /**
     * The router keeps no fields of its own, so a single static instance serves every callback
     * object.
     */
    private static final PaymentResultRouter resultRouter = new PaymentResultRouter();

    @Override
    public void onPaymentFinished(PaymentMode paymentMode) {
        // The activity comes from the payment mode's cache under "activity", not from a parameter;
        // the dialog shown here is the one dismissed at the start of onPaymentResult.
        Activity activity = (Activity) paymentMode.getCache().get("activity");
        ProgressDialogUtils.showDialog(activity, false);
    }

    @Override
    public void onPaymentResult(PaymentMode paymentMode, AsyncWeiXinTask.Result result) {
        ProgressDialogUtils.dismiss();
        // Only a non-OK result is handled: uninstalled and unsupported WeChat get their own
        // toasts, other failures are silent, and every failure calls notifyFinished; a successful
        // send leaves the mode untouched here.
        if (AsyncWeiXinTask.Result.RESULT_SEND_OK != result) {
            if (AsyncWeiXinTask.Result.RESULT_WXAPP_UNINSTALLED == result) {
                ToastUtils.showShortToastRes(R.string.wx_app_uninstalled);
            } else if (result == AsyncWeiXinTask.Result.RESULT_WXAPP_UNSUPPORTED) {
                ToastUtils.showShortToastRes(R.string.wx_app_unsupported);
            }
            paymentMode.notifyFinished();
        }
    }

    @Override
    public void showLoadingDialog(Activity activity, boolean pendingResume) {
        // The cast throws ClassCastException if the activity is not a PaymentBaseActivity; the
        // null check covers a null activity or a cleared referent.
        PaymentBaseActivity paymentBaseActivity = Utils.WeakReferenceHelper.getReferent(new WeakReference<>((PaymentBaseActivity) activity));
        if (paymentBaseActivity != null) {
            paymentBaseActivity.setPendingResume(pendingResume);
        }
    }

    @Override
    public void onPaymentError(PaymentMode paymentMode, Map<String, Object> map, String appId) {
        // Both the payment data and the activity must be present; if either is missing, no task
        // starts and the error is dropped without a message.
        PaymentDataInfo paymentDataInfo = (PaymentDataInfo) map.get("payment_data_info");
        Activity activity = (Activity) map.get("activity");
        if (activity != null && paymentDataInfo != null) {
            // The cast requires the payment mode to also implement AsyncWeiXinTask.WeiXinTaskListener.
            new AsyncWeiXinTask(paymentMode, (AsyncWeiXinTask.WeiXinTaskListener) paymentMode, paymentDataInfo, appId).execute(new Void[0]);
        }
    }

    @Override
    public String resolveUrl(String key) {
        // The key is looked up with the application context, so this works even when no activity
        // is alive.
        return Utils.getMetaDataString(FNApplication.getContext(), key);
    }

    @Override
    public void onPaymentCancel(PaymentMode paymentMode, Map<String, Object> map) {
    }

    @Override
    public void startPaymentForResult(Activity activity, String url, int requestCode) {
        // Opens the general app web page; the request code comes back to the calling activity's
        // onActivityResult.
        AppWebActivity.startForResult(activity, url, requestCode);
    }

    @Override
    public void startPayment(Activity activity, String url, int requestCode) {
        // Opens the CCB web activity with the same request-code contract as startPaymentForResult.
        CCBWebActivity.startForResult(activity, url, requestCode);
    }

    @Override
    public void onPaymentStart(PaymentMode paymentMode, Map<String, Object> map) {
        // Each branch, including default, makes the same router call, so every payment code ends
        // up in the same result routing.
        switch (paymentMode.getPaymentCode()) {
            case PAY_ALIPAY:
            case PAY_ALIPAY_INTERNATIONAL:
                resultRouter.onPaymentResult(paymentMode, map);
                return;
            case PAY_UNIONPAY:
                resultRouter.onPaymentResult(paymentMode, map);
                return;
            case PAY_WEIXINPAY:
            case PAY_WEIXINPAY_INTERNATIONAL:
            case PAY_RT_WEIXINPAY:
                resultRouter.onPaymentResult(paymentMode, map);
                return;
            case PAY_BESTPAY:
                resultRouter.onPaymentResult(paymentMode, map);
                return;
            case PAY_BAIDUWALLETPAY:
                resultRouter.onPaymentResult(paymentMode, map);
                return;
            case PAY_ABC_PAY:
                resultRouter.onPaymentResult(paymentMode, map);
                return;
            case PAY_CCB_PAY:
                resultRouter.onPaymentResult(paymentMode, map);
                return;
            case PAY_ALI_HUA_BEI:
                resultRouter.onPaymentResult(paymentMode, map);
                return;
            default:
                resultRouter.onPaymentResult(paymentMode, map);
                return;
        }
    }
}
