/*
 * Runs an Alipay payment on a pooled background thread and turns the SDK's result map into the
 * shared success and cancel flags. notifyResult reads the Activity and PaymentDataInfo from the
 * task cache, calls the blocking payV2, and posts the result map to PayHandler. It then posts the
 * base finish message. Both handlers were created on the constructing thread, so the flag update
 * is queued ahead of the finish message, and the listener sees the flags already set.
 */
package com.rt.fresh.payment.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.rt.fresh.payment.bean.PaymentDataInfo;
import com.rt.fresh.payment.factory.PaymentTask2;

import java.util.Map;

/**
 * @说明:支付宝管理器
 */
public class AlipayPayment extends PaymentTask2 {

    /**
     * Message code used only between notifyResult's worker thread and PayHandler.
     */
    private static final int MSG_PAY_RESULT = 1;
    private Handler mHandler;

    public AlipayPayment(PaymentListener listener) {
        super(listener);
        // The no-argument Handler binds to the constructing thread's Looper, the same one the base
        // task's handler uses.
        this.mHandler = new PayHandler();
    }

    @Override
    public void notifyResult() {
        runAsync(new Runnable() {

            @Override
            public void run() {
                // With no PaymentDataInfo under PAYMENT_DATA_INFO the read of auth_url throws
                // inside the try below, so the payment ends unpaid.
                Activity activity = (Activity) get(ACTIVITY);
                PaymentDataInfo dataInfo = (PaymentDataInfo) get(PAYMENT_DATA_INFO);

                try {
                    String orderInfo = dataInfo.auth_url;
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(orderInfo, true);

                    // Posting the map instead of parsing it here moves the flag update onto the
                    // handler's thread.
                    Message msg = new Message();
                    msg.what = MSG_PAY_RESULT;
                    msg.obj = result;
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    // Any failure, including a null activity or data object, leaves the payment
                    // marked unpaid; the cancel flag keeps its earlier value.
                    PaymentTask2.setPaySuccess(false);
                }

                // Reached on both the success and exception paths, so the listener is always told
                // the task finished.
                AlipayPayment.super.notifyResult();
            }

        });
    }

    static class PayHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    AlipayResult alipayResult = new AlipayResult((Map<String, String>) msg.obj);
                    String resultStatus = alipayResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        PaymentTask2.setPaySuccess(true);
                    } else {
                        // Cancelled is true only for status "6001"; any other non-"9000" status is
                        // a plain failure with cancelled reset to false.
                        PaymentTask2.setCancelled("6001".equals(resultStatus));
                        PaymentTask2.setPaySuccess(false);
                    }
                    break;

                default:
                    break;
            }
        }

    }
}
