package com.calmebex.payment.abcpay;

import android.support.v4.util.ArrayMap;

import com.calmebex.payment.handler.PaymentMode;
import com.calmebex.payment.handler.PaymentMode.PaymentModeListener;

/**
 * Agricultural Bank pay: no SDK of its own; adds no parameters and uses the base pay2, which only
 * posts the finish message.
 */
public class AbcPayMode extends PaymentMode implements PaymentMode.PayResultListener {

	public AbcPayMode(PaymentModeListener listener) {
		super(listener);
	}

	@Override
	protected void fillParams(ArrayMap<String, Object> result) {

	}

	@Override
	protected String getDisplayName() {
		return "农行支付";
	}

	/**
	 * The server's answer after the bank page returns: the flag first, then the finish message.
	 */
	public void onSuccess() {
		setSuccess(true);
		super.pay2();
	}

	public void onFail() {
		setSuccess(false);
		super.pay2();
	}
}
