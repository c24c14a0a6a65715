/*
 * Base class for every payment mode. It keeps a per-payment key/value cache, builds request
 * parameter maps, holds the success, cancelled and retry flags, and reports the end of a payment
 * to its listener. PaymentModeUtil fills the cache through put, and a caller then invokes submit,
 * which runs the subclass's pay2. A subclass starts its payment there and, when it ends, sets the
 * flags and calls the base pay2. That posts MSG_FINISH to PaymentModeHandler, which calls the
 * listener's onPaymentStart with the mode and the cache.
 */
package com.calmebex.payment.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.calmebex.payment.constant.PaymentCode;
import com.calmebex.payment.weixinpay.AsyncWeiXinTask;

import java.util.HashMap;
import java.util.Map;

public abstract class PaymentMode {
	private static final boolean DEBUG = false;
	private static final String TAG = PaymentMode.class.getSimpleName();
	
	/**
	 * The same map is given to PaymentModeHandler, so entries added later through put are visible
	 * to the listener when the finish message is handled.
	 */
	private Map<String, Object> mCache;
	private final Bundle extras;
	private final Handler mHandler;
	public static final String ORDER_ID = "order_id";

	private boolean success;
	private boolean needsRetry;
	private boolean cancelled;
	private final PaymentModeListener listener;

	public PaymentMode(PaymentModeListener listener) {
		this.mCache = new HashMap<String, Object>();
		// The no-argument Handler constructor binds to the current thread's Looper, so every mode
		// must be constructed on a thread that has one, and the listener callbacks then run on
		// that thread.
		this.mHandler = new PaymentModeHandler(this, mCache);
		this.extras = new Bundle();
		this.listener = listener;
	}

	protected abstract String getDisplayName();

	protected abstract void fillParams(ArrayMap<String, Object> result);

	public static final int MSG_FINISH = 0x8000;

	public static final String KEY_PAYMENT_CODE = "payment_code";
	public static final String KEY_PAYMENT_DATA_INFO = "payment_data_info";
	public static final String KEY_ORDER_ADMIN_INFO = "order_admin_info";
	public static final String KEY_PRE_SALE_TYPE = "pre_sale_type";
	public static final String KEY_ACTIVITY = "activity";

	/**
	 * 获取当前的支付方式
	 */
	public PaymentCode getPaymentCode() {
		return (PaymentCode) mCache.get(KEY_PAYMENT_CODE);
	}

	/**
	 * 获取当前的支付监听
	 */
	public PaymentModeListener getListener() {
		return listener;
	}

	/**
	 * 获取当前的缓存参数
	 */
	public Map<String, Object> getCache() {
		return mCache;
	}

	/**
	 * Holds the same base keys as buildBaseParams plus the instalment fields, and fillParams runs
	 * last so a subclass can add or replace keys.
	 */
	public Map<String, Object> buildInstalmentParams(int pay_code, String order_id, 
	        String hb_num, String hb_percent, String instalment_amount, String instalments_percent) {
		ArrayMap<String, Object> result = new ArrayMap<String, Object>();
		result.put("token", "");
		result.put("orderId", order_id);
		result.put("pay_code", pay_code);
		result.put("instalment_amount", instalment_amount);
		result.put("instalments_percent", instalments_percent);
		result.put("hb_percent", hb_percent);
		result.put("hb_num", hb_num);
		fillParams(result);
		return result;
	}
	
	public Map<String, Object> buildBaseParams(int pay_code, String order_id) {
		ArrayMap<String, Object> result = new ArrayMap<String, Object>();
		result.put("token", "");
		result.put("orderId", order_id);
		result.put("pay_code", pay_code);
		// Called after the base keys are in place so a subclass's extra keys are added to them;
		// AlipayInternationalMode adds its flag here.
		fillParams(result);
		return result;
	}

	public Map<String, Object> buildPayParams(int pay_code, String order_id, 
			int pre_sale_type, String pay_pwd, String account_balance_used, 
				String card_used) {
		Map<String, Object> result = buildBaseParams(pay_code, order_id);
		// Optional values are added only when they are non-null and non-empty, so a null or
		// zero-length pay_pwd is left out, while pre_sale_type is always added. These puts follow
		// fillParams, so they replace any same-named key a subclass added.
		if (pay_pwd != null && pay_pwd.length() > 0) {
			result.put("pay_pwd", pay_pwd);
		}
		
		if (account_balance_used != null && account_balance_used.length() > 0) {
			result.put("account_balance_used", account_balance_used);
		}
		
		if (card_used != null && card_used.length() > 0) {
			result.put("card_used", card_used);
		}
		
		result.put("pre_sale_type", pre_sale_type);
		return result;
	}

	public void pay2() {
		// Subclasses call this through super.pay2 once the outcome is known, and the listener
		// travels as the message object.
		Message.obtain(mHandler, MSG_FINISH, listener).sendToTarget();
	}

	public void submit() {
		// Dispatches to the subclass override, which starts the actual payment.
		pay2();
	}

	public void notifyFinished() {
		// cancel uses this instead of pay2 so that a subclass's pay2, which launches a payment, is
		// not run again.
		Message.obtain(mHandler, MSG_FINISH, listener).sendToTarget();
	}

	public void cancel(boolean needsRetry) {
		setCancelled(true);
		setSuccess(false);
		setNeedsRetry(needsRetry);
		notifyFinished();
	}

	public PaymentMode unwrap() {
		return this;
	}

	public void onNewIntent(Intent intent) {
		// do nothing
	}

	public void onDestroy() {
		// do nothing
	}

	public String toString() {
		return getDisplayName();
	}

	protected void runAsync(Runnable r) {
		// Starts a new thread for each call, with no pool.
		Thread t = new Thread(r);
		t.start();
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isNeedsRetry() {
		return needsRetry;
	}

	public void setNeedsRetry(boolean needsRetry) {
		this.needsRetry = needsRetry;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public Bundle getExtras() {
		return extras;
	}

	protected void logIf(boolean b, String TAG, String message) {
		if (b) {
			Log.d(TAG, message);
		}
	}

	protected String getTagSuffix() {
		return "";
	}

	protected boolean isCustomHandled() {
		return false;
	}

	public void put(String key, Object value) {
		mCache.put(key, value);
	}

	public Object get(String key) {
		return mCache.get(key);
	}

	private static final class PaymentModeHandler extends Handler {
		private final PaymentMode mode;
		private final Map<String, Object> cache;

		public PaymentModeHandler(PaymentMode mode, Map<String, Object> cache) {
			this.mode = mode;
			this.cache = cache;
		}

		/**
		 * A null listener fails the instanceof check, so the finish message is then dropped
		 * without any callback.
		 */
		public void handleMessage(Message msg) {
			final Object listener = msg.obj;

			switch (msg.what) {
			case MSG_FINISH:
				if (listener instanceof PaymentModeListener) {
					((PaymentModeListener) listener).onPaymentStart(mode, cache);
				}
				break;
			}
		}
	}

	public interface PaymentModeListener {
		void onPaymentStart(PaymentMode mode, Map<String, Object> cache);

		void onPaymentResult(PaymentMode mode, AsyncWeiXinTask.Result result);

		void onPaymentCancel(PaymentMode mode, Map<String, Object> cache);

		void onPaymentError(PaymentMode mode, Map<String, Object> cache, String message);

		void onPaymentFinished(PaymentMode mode);

		void startPayment(Activity activity, String auth_url, int requestCode);

		void startPaymentForResult(Activity activity, String auth_url, int requestCode);

		String resolveUrl(String href);

		void showLoadingDialog(Activity activity, boolean b);
	}
	
	/**
	 * 可取消的支付回调接口, 部分创建PaymentMode的类需要实现此接口
	 */
	public interface CancelableResultCallback {
		void onSuccess();
		void onFail();
		void onCancel();
		
	}
	
	/**
	 * 支付回调接口, 部分创建PaymentMode的类需要实现此接口
	 */
	public interface PayResultCallback {
		void onSuccess();
		void onFail();
	}
	
	/**
	 * 支付监听
	 */
	public interface PayResultListener {
		void onSuccess();
		void onFail();
	}


	public interface PayCallback {
		void onSuccess();
		void onFail();
		void onCancel();
	}
}
