/*
 * Base payment task holding a string-keyed cache, a listener, and a handler that delivers the
 * finish event. Callers put data into the cache, and subclasses override notifyResult to run their
 * payment. They set the success and cancel flags and then post MSG_FINISH. CacheHandler then calls
 * onPayResult with this task and its cache on the thread that created the task. The two flags are
 * static, so every task shares them and the last one written is what isPaySuccess and isCancelled
 * report.
 */
package com.rt.fresh.payment.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.rt.fresh.payment.wechatpay.AsyncWechatTask;

import java.util.HashMap;
import java.util.Map;

import lib.core.runtime.PooledExecutor;

/**
 * @说明:支付管理器
 */
public class PaymentTask2 {

    /**
     * 0x80 << 8 is 0x8000, the only code CacheHandler acts on.
     */
    private static final int MSG_FINISH = 0x80 << 8;

    public static final String PAYMENT_CODE = "payment_code";
    public static final String PAYMENT_DATA_INFO = "payment_data_info";
    public static final String ORDER_ID = "order_id";
    public static final String ACTIVITY = "activity";

    /**
     * Only stored and returned here; nothing in this class checks it.
     */
    private boolean enabled = true;

    /**
     * Static, so a result written by one task is what every task reports until the next write.
     */
    private static boolean paySuccess;

    private static boolean payCancelled;

    private Map<String, Object> mCache = new HashMap<String, Object>();

    /**
     * Field initializers run in textual order, so mCache is already built when the handler
     * captures it. The no-argument Handler needs a Looper on the constructing thread.
     */
    private final Handler mHandler = new CacheHandler(this, mCache);

    private PaymentListener listener;

    private static final class CacheHandler extends Handler {
        private final PaymentTask2 owner;
        private final Map<String, Object> cache;

        public CacheHandler(PaymentTask2 owner, Map<String, Object> cache) {
            super();
            this.owner = owner;
            this.cache = cache;
        }

        @Override
        public void handleMessage(Message msg) {
            // This local is the listener sent as msg.obj, not the task; the task is this.owner.
            Object owner = msg.obj;
            switch (msg.what) {
                case MSG_FINISH:
                    // A null listener fails this check, so a finish message is dropped without a
                    // callback.
                    if (owner instanceof PaymentListener) {
                        ((PaymentListener) owner).onPayResult(this.owner, cache);
                    }
                    break;
            }
        }

    }

    public PaymentTask2(PaymentListener l) {
        listener = l;
    }

    public PaymentCode getPaymentCode() {
        return (PaymentCode) mCache.get(PAYMENT_CODE);
    }

    public PaymentListener getListener() {
        return listener;
    }

    public Map<String, Object> getCache() {
        return mCache;
    }

    /**
     * Returns this so the router can chain it; subclasses override it for setup that needs cached
     * data.
     */
    public PaymentTask2 init() {

        return this;
    }

	public void onIntent(Intent intent) {

	}

	public void onDestroy() {

	}

    public void notifyResult() {
        // Posts the finish message to the creating thread's queue instead of calling the listener,
        // so it is safe to call from worker threads.
        Message.obtain(mHandler, MSG_FINISH, listener).sendToTarget();
    }

    protected void runAsync(Runnable r) {
        PooledExecutor.getInstance().execute(r);
    }

    /**
     * Dispatches to notifyResult, so a subclass override runs here.
     */
    public void complete() {
        notifyResult();
    }

    /**
     * Always uses the base finish path, even in subclasses whose notifyResult does something else.
     */
    public void notifyFinish() {
        Message.obtain(mHandler, MSG_FINISH, listener).sendToTarget();
    }

    /**
     * A finish message is sent only when sendNotify is true.
     */
    public void cancelPayment(boolean sendNotify) {
        setCancelled(true);
        setPaySuccess(false);
        if (sendNotify) {
            notifyFinish();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isPaySuccess() {
        return paySuccess;
    }

    public static void setPaySuccess(boolean success) {
        paySuccess = success;
    }

    public boolean isCancelled() {
        return payCancelled;
    }

    public static void setCancelled(boolean cancelled) {
        payCancelled = cancelled;
    }

    /**
     * Backed by a HashMap, so a repeated key replaces the earlier value.
     */
    public void put(String key, Object obj) {
        mCache.put(key, obj);
    }

    public Object get(String key) {
        return mCache.get(key);
    }

    public interface PaymentCallback {

        /** 成功 */
        void onSuccess();

        /** 失败 */
        void onFallback();

        /** 取消 */
        void onCancel();

    }

    /**
     * onStart, onWechatResult and onPay are called only by WechatPayment; onPayResult is called by
     * CacheHandler for every payment type.
     */
    public interface PaymentListener {

        void onStart(PaymentTask2 who);

        void onWechatResult(PaymentTask2 who, AsyncWechatTask.Result result);

        void onPayResult(PaymentTask2 who, Map<String, Object> cache);

        void onPay(PaymentTask2 who, Map<String, Object> cache, String appId, AsyncWechatTask.Callback callback);

        void setProgress(Activity activity, boolean visible);

        String getMetaData(String key);

    }
}
