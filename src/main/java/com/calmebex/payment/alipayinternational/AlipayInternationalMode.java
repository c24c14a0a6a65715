/*
 * Pays an order through the Alipay SDK and reports the outcome through the base class finish
 * message. pay2 starts a worker thread that takes the payment data and Activity from the cache,
 * runs the blocking PayTask.payV2 call, and posts the result status to AlipayInternationalHandler,
 * which sets the success and cancelled flags. The worker then calls the base pay2, even after a
 * failure.
 */
package com.calmebex.payment.alipayinternational;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.alipay.sdk.app.PayTask;
import com.wellavia.datamodel.valuebean.bean.PaymentDataInfo;
import com.calmebex.payment.handler.PaymentMode;
import com.calmebex.payment.handler.PaymentMode.PaymentModeListener;
import com.rt.fresh.payment.a.AlipayResult;

public class AlipayInternationalMode extends PaymentMode {

	public static final boolean DEBUG = false;
	public static final String TAG = "AlipayInternational";
	
	private static final int MSG_PAY_RESULT = 1;

	/**
	 * Created with the Looper of the constructing thread, the same Looper the base class handler
	 * uses, so the status message is handled before the finish message sent after it.
	 */
	private Handler mHandler = new AlipayInternationalHandler();

	public AlipayInternationalMode(PaymentModeListener listener) {
		super(listener);
	}

	protected void fillParams(ArrayMap<String, Object> result) {
		result.put("is_zhifubaosafe", 1);
	}

	public void pay2() {
		runAsync(new Runnable() {
			public void run() {
				final PaymentDataInfo paymentDataInfo = (PaymentDataInfo) AlipayInternationalMode.this
						.get(KEY_PAYMENT_DATA_INFO);
				final Activity activity = (Activity) AlipayInternationalMode.this
						.get(KEY_ACTIVITY);

				// A missing payment data entry throws on getPaydata and is caught below, which
				// ends the payment as unsuccessful.
				try {
					final String orderInfo = paymentDataInfo.getPaydata();
					final PayTask alipay = new PayTask(activity);
					final AlipayResult result = new AlipayResult(alipay.payV2(orderInfo,true));
					final Message msg = new Message();
					msg.what = MSG_PAY_RESULT;
					msg.obj = result.getResultStatus();
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					AlipayInternationalMode.this.setSuccess(false);
				}

				AlipayInternationalMode.super.pay2();
			}
		});
	}

	@Override
	protected String getDisplayName() {
		return "支付宝国际支付";
	}

	/**
	 * 实现支付回调接口的handler
	 */
	@SuppressLint("HandlerLeak")
	private class AlipayInternationalHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_PAY_RESULT:
					String resultCode = (String)msg.obj;
					// Both flags are set from every status, so any status other than these two
					// leaves both false.
					AlipayInternationalMode.this.setSuccess("9000".equals(resultCode));
					AlipayInternationalMode.this.setCancelled("6001".equals(resultCode));
					break;
				default:
					break;
			}
		}

	}
}
