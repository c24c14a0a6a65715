/*
 * Pays an order through the Alipay SDK for the Huabei option, with the same flow as
 * AlipayInternationalMode but no extra request parameters. pay2 runs PayTask.payV2 on a worker
 * thread, posts the result status to HuabeiHandler and then calls the base pay2. Both handlers
 * belong to the constructing thread's Looper, so the status sets the flags before the listener
 * gets the finish message.
 */
package com.calmebex.payment.huabei;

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

//备注：花呗是和支付宝结合
public class HuabeiMode extends PaymentMode {

	private static final String RESULT_SUCCESS_CODE = "9000";
	private static final String RESULT_CANCELLED_CODE = "6001";


	private static final int MSG_PAY_RESULT = 1;

	private Handler mHandler = new HuabeiHandler();


	public HuabeiMode(PaymentModeListener listener) {
		super(listener);
	}

	@Override
	protected void fillParams(ArrayMap<String, Object> result) {

	}

	@Override
	protected String getDisplayName() {
		return "花呗分期";
	}

	@Override
	public void pay2() {
		runAsync(new Runnable() {
			public void run() {
				final PaymentDataInfo paymentDataInfo = (PaymentDataInfo) HuabeiMode.this
						.get(KEY_PAYMENT_DATA_INFO);
				final Activity activity = (Activity) HuabeiMode.this
						.get(KEY_ACTIVITY);

				// A missing payment data entry or a failing SDK call is caught below and leaves
				// success false, and the base pay2 still runs afterwards.
				try {
					final String orderInfo = paymentDataInfo.getPaydata();
					final PayTask alipay = new PayTask(activity);
					final AlipayResult result = new AlipayResult(alipay.payV2(orderInfo,true));
					final Message msg = new Message();
					msg.what = MSG_PAY_RESULT;
					msg.obj = result.getResultStatus();
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					HuabeiMode.this.setSuccess(false);
				}

				HuabeiMode.super.pay2();
			}
		});
	}
	/**
	 * 实现支付回调接口的handler
	 */
	@SuppressLint("HandlerLeak")
	private class HuabeiHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_PAY_RESULT:
					String resultCode = (String)msg.obj;
					// Both flags are set from every status, so a status that matches neither
					// constant leaves both false.
					HuabeiMode.this.setSuccess(RESULT_SUCCESS_CODE.equals(resultCode));
					HuabeiMode.this.setCancelled(RESULT_CANCELLED_CODE.equals(resultCode));
					break;
				default:
					break;
			}
		}

	}


}
