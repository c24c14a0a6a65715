/*
 * Drives the UI side of a payment task through the PaymentTask2 listener callbacks. onStart shows
 * a loading dialog, onPay launches an AsyncWechatTask, and onWechatResult dismisses the dialog and
 * ends the task when the request could not be sent. onPayResult hands off to the nested router,
 * which reads the activity and order id stored in the task, opens the success screen or the order
 * list, and finishes the activity. The task's enabled flag is shared state: onWechatResult clears
 * it after showing its own toast, which stops the router from showing a second cancel or failure
 * toast.
 */
package com.rt.market.fresh.order.payment;

import android.app.Activity;

import com.rt.fresh.payment.bean.PaymentDataInfo;
import com.rt.fresh.payment.factory.PaymentTask2;
import com.rt.fresh.payment.wechatpay.AsyncWechatTask;
import com.rt.fresh.payment.wechatpay.AsyncWechatTask.Result;
import com.rt.market.fresh.application.AppStateManager;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.order.activity.OrderListActivity;
import com.rt.market.fresh.order.activity.PaymentBaseActivity;
import com.rt.market.fresh.order.activity.PaymentSuccessActivity;

import java.util.Map;

import lib.core.util.AppContext;
import lib.core.util.ToastUtil;
import lib.res.R;

public class PaymentEventListener implements PaymentTask2.PaymentListener {

    /**
     * One router per listener; it holds no fields, so every payment result goes through the same
     * instance.
     */
    private PaymentResultRouter resultRouter = new PaymentResultRouter();

    @Override
    public String getMetaData(String key) {
        return AppContext.getInstance().getMetaData(key);
    }

    @Override
    public void onPay(PaymentTask2 task, Map<String, Object> data, String paymentURL, AsyncWechatTask.Callback callback) {
        Activity activity = (Activity) data.get(PaymentTask2.ACTIVITY);
        PaymentDataInfo paymentData = (PaymentDataInfo) data.get(PaymentTask2.PAYMENT_DATA_INFO);
        // Without an activity in the data map no task starts, and the callback is not called from
        // here.
        if (activity != null) {
            new AsyncWechatTask(task, paymentData, paymentURL, callback).execute();
        }
    }

    @Override
    public void setProgress(Activity activity, boolean pending) {
        // Only a PaymentBaseActivity is told about the pending state; other activities are
        // ignored.
        if (activity instanceof PaymentBaseActivity) {
            ((PaymentBaseActivity) activity).setPendingResume(pending);
        }
    }

    @Override
    public void onStart(PaymentTask2 task) {
        Activity activity = (Activity) task.get(PaymentTask2.ACTIVITY);
        if (activity != null) {
            LoadingDialogManager.getInstance().show(activity, 0);
        }
    }

    @Override
    public void onWechatResult(PaymentTask2 task, Result wechatResult) {
        Activity activity = (Activity) task.get(PaymentTask2.ACTIVITY);
        if (activity != null) {
            // The loading dialog from onStart is dismissed for every WeChat result, before the
            // result is checked.
            LoadingDialogManager.getInstance().dismissForActivity(activity, true);
        }

        // Any result other than a successful send ends the task here; only the two missing-app
        // cases show a toast and disable the task, other failures finish it silently.
        if (Result.RESULT_SEND_OK != wechatResult) {
            if (Result.RESULT_WXAPP_UNINSTALLED == wechatResult) {
                ToastUtil.showShortToast(R.string.pay_wechat_pay_uninstalled);
                task.setEnabled(false);
            } else if (Result.RESULT_WXAPP_UNSUPPORTED == wechatResult) {
                ToastUtil.showShortToast(R.string.pay_wechat_pay_unsupported);
                task.setEnabled(false);
            }
            task.notifyFinish();
        }
    }

    @Override
    public void onPayResult(PaymentTask2 task, Map<String, Object> data) {
        // Every branch, including default, makes the same call, so the payment code does not
        // change where the user lands.
        switch (task.getPaymentCode()) {
            case PAY_CODE_ALI:
                // 支付宝支付
                resultRouter.navigateAfterPayment(task, data);
                break;
            case PAY_CODE_WECHAT:
                resultRouter.navigateAfterPayment(task, data);
                break;
            case PAY_CODE_UNION:
                // 银联支付
                resultRouter.navigateAfterPayment(task, data);
                break;
            default:
                resultRouter.navigateAfterPayment(task, data);
                break;
        }
    }

    private final class PaymentResultRouter {

        private void navigateAfterPayment(PaymentTask2 task, Map<String, Object> data) {
            Activity activity = (Activity) task.get(PaymentTask2.ACTIVITY);
            String orderId = (String) task.get(PaymentTask2.ORDER_ID);
            if (activity != null) {
                if (task.isPaySuccess()) {
                    PaymentSuccessActivity.start(activity, orderId);
                } else {
                    // A toast is shown only while the task is still enabled, so a task that
                    // onWechatResult disabled after an uninstalled or unsupported app gets no
                    // extra message.
                    if (task.isEnabled()) {
                        if (task.isCancelled()) {
                            ToastUtil.showShortToast(R.string.pay_cancelled);
                        } else {
                            ToastUtil.showShortToast(R.string.pay_failed);
                        }
                    }
                    // 通知付款结束状态
                    AppStateManager.getInstance().observePaymentFinish();
                    OrderListActivity.startWithOrderId(activity, orderId);
                }
                // The payment activity is finished on both outcomes, and only when an activity was
                // stored in the task.
                activity.finish();
            }
        }
    }

}
