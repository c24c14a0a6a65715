/*
 * Starts a payment through the Bestpay SDK on the calling thread, sending the cached payment data
 * as the request XML. pay2 only launches the SDK, and the payment ends when one of the
 * CancelableResultCallback methods is called. Each of those methods sets the flags and then calls
 * the base pay2 to post the finish message.
 */
package com.calmebex.payment.bestpay;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.bestpay.app.PaymentTask;
import com.wellavia.datamodel.valuebean.bean.PaymentDataInfo;
import com.calmebex.payment.handler.PaymentMode;
import com.calmebex.payment.handler.PaymentMode.CancelableResultCallback;
import com.calmebex.payment.handler.PaymentMode.PaymentModeListener;

import java.util.Hashtable;

public class BestPayMode extends PaymentMode implements CancelableResultCallback {
	
	private Hashtable<String, String> payParams = new Hashtable<String, String>();

	public BestPayMode(PaymentModeListener listener) {
		super(listener);
	}

	@Override
	protected void fillParams(ArrayMap<String, Object> result) {}

	@Override
	protected String getDisplayName() {
		return "翼支付";
	}
	
	public void pay2() {
		// 清空参数
		payParams.clear();
		
		final PaymentDataInfo paymentDataInfo = (PaymentDataInfo) get(KEY_PAYMENT_DATA_INFO);
		String request_xml = paymentDataInfo == null ? null : paymentDataInfo.getPaydata();
		final Activity activity = (Activity) get(KEY_ACTIVITY);
		// A missing Activity, missing payment data or an empty request ends the payment as failed
		// without launching the SDK.
		if (activity == null || request_xml==null || request_xml.isEmpty()) {
			onFail();
		} else {
			PaymentTask pay = new PaymentTask(activity);
			pay.pay(request_xml);
		}
	}
	

	public void onSuccess() {
		setSuccess(true);
		super.pay2();
	}

	
	public void onFail() {
		setSuccess(false);
		super.pay2();
	}

	
	public void onCancel() {
		setCancelled(true);
		setSuccess(false);
		super.pay2();
	}

}
