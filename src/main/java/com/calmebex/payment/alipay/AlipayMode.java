/*
 * Alipay payment mode whose pay2 runs the Alipay SDK in an async task and sends the returned
 * status to a Handler, which sets the success and cancelled flags; the task then calls the base
 * pay2.
 */
package com.calmebex.payment.alipay;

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

/**
 * Alipay: hands the server's order string to the Alipay SDK and reads its result status.
 */
public class AlipayMode extends PaymentMode {

	private static final int MSG_PAY_RESULT = 1;

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs this mode and runs handleMessage on that thread.
	 */
	private Handler mHandler = new AlipayHandler();

	public AlipayMode(PaymentModeListener listener) {
		super(listener);
	}

	@Override
	protected void fillParams(ArrayMap<String, Object> result) {

	}

	@Override
	protected String getDisplayName() {
		return "支付宝";
	}

	@Override
	public void pay2() {
		runAsync(new Runnable() {
			public void run() {
				final PaymentDataInfo paymentDataInfo = (PaymentDataInfo) AlipayMode.this.get(KEY_PAYMENT_DATA_INFO);
				final Activity activity = (Activity) AlipayMode.this.get(KEY_ACTIVITY);
				try {
					final PayTask alipay = new PayTask(activity);
					// payV2 blocks until the Alipay flow ends, so it runs inside the async task; a
					// null payment data object throws here and lands in the catch, which marks the
					// payment as failed.
					final AlipayResult result = new AlipayResult(alipay.payV2(paymentDataInfo.getPaydata(), true));
					final Message msg = new Message();
					msg.what = MSG_PAY_RESULT;
					msg.obj = result.getResultStatus();
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					AlipayMode.this.setSuccess(false);
				}
				AlipayMode.super.pay2();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private class AlipayHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_PAY_RESULT) {
				String resultCode = (String) msg.obj;
				// Only status 9000 sets success and only 6001 sets cancelled; any other status, or
				// a null one, leaves both flags false.
				AlipayMode.this.setSuccess("9000".equals(resultCode));
				AlipayMode.this.setCancelled("6001".equals(resultCode));
			}
		}
	}
}
