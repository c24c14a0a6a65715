/*
 * Hands the payment to the listener by passing it the auth_url from the cached payment data, and
 * finishes through the PayResultCallback methods. pay2 does not post the finish message when it
 * launches the payment. onSuccess or onFail must be called later to set the flag and post it
 * through the base pay2.
 */
package com.calmebex.payment.ccbpay;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.wellavia.datamodel.valuebean.bean.PaymentDataInfo;
import com.calmebex.payment.handler.PaymentMode;
import com.calmebex.payment.handler.PaymentMode.PaymentModeListener;
import com.calmebex.payment.handler.PaymentMode.PayResultCallback;

public class CcbPayMode extends PaymentMode implements PayResultCallback {

	/** 请求码 */
	private static final int REQUEST_CODE = 36;

	public CcbPayMode(PaymentModeListener listener) {
		super(listener);
	}

	@Override
	protected void fillParams(ArrayMap<String, Object> result) {

	}

	@Override
	protected String getDisplayName() {
		return "建设银行支付";
	}

	@Override
	public void pay2() {
		PaymentDataInfo paymentDataInfo = (PaymentDataInfo) get(KEY_PAYMENT_DATA_INFO);
		// If the payment data or auth_url is absent, nothing is launched and the payment ends
		// unpaid.
		if (paymentDataInfo != null) {
			String auth_url = paymentDataInfo.getAuth_url();
			if (auth_url != null) {
				Activity activity = (Activity) get(KEY_ACTIVITY);
				// The Activity is passed on even if it is null, and REQUEST_CODE (36) equals the
				// pay code of PAY_CCB_PAY. Returning here leaves the payment open until onSuccess
				// or onFail runs.
				getListener().startPayment(activity, auth_url, REQUEST_CODE);
				return;
			}
		}
		onFail();
	}

	public void onSuccess() {
		setSuccess(true);
		super.pay2();
	}

	public void onFail() {
		setSuccess(false);
		super.pay2();
	}

}
