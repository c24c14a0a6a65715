/*
 * Starts a UnionPay mobile payment and turns its outcome into the base class's success and
 * cancelled flags. pay2 reads the activity and payment record from the shared cache and fails
 * early if either of them, the transaction number or the mode is null. Any exception from the
 * UnionPay assistant is also a failure. Each result callback sets its flags before calling the
 * base pay2.
 */
package com.calmebex.payment.unionpay;

import android.app.Activity;

import com.wellavia.datamodel.valuebean.bean.PaymentDataInfo;
import com.calmebex.payment.handler.PaymentMode;
import com.unionpay.UPPayAssistEx;

/**
 * 银联支付
 */
public class UnionPayMode extends PaymentMode implements
		PaymentMode.PayCallback {

	private static final String TAG = "UnionPay";
	private static final boolean DEBUG = false;

	public UnionPayMode(PaymentModeListener listener) {
		super(listener);
	}

	@Override
	protected void fillParams(android.support.v4.util.ArrayMap<String, Object> paymentParamsMap) {
	}

	@Override
	public void pay2() {
		PaymentDataInfo paymentInfo = (PaymentDataInfo) get("payment_data_info");
		Activity activity = (Activity) get("activity");
		if (activity == null || paymentInfo == null) {
			onFail();
			return;
		}
		String tn = paymentInfo.getPay_id();
		String mode = paymentInfo.getMode();
		if (tn == null || mode == null) {
			onFail();
			return;
		}
		try {
			UPPayAssistEx.startPay(activity, null, null, tn, mode);
		} catch (Exception e) {
			onFail();
		}
	}

	@Override
	public void onSuccess() {
		setSuccess(true);
		super.pay2();
	}

	@Override
	public void onFail() {
		setSuccess(false);
		super.pay2();
	}

	@Override
	public void onCancel() {
		// A cancel is reported as both cancelled and unsuccessful, whereas onFail leaves the
		// cancelled flag untouched.
		setCancelled(true);
		setSuccess(false);
		super.pay2();
	}

	@Override
	protected String getDisplayName() {
		return "银联手机支付";
	}

}
