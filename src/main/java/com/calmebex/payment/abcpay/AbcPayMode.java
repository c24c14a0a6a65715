package com.calmebex.payment.abcpay;

import android.support.v4.util.ArrayMap;

import com.calmebex.payment.handler.PaymentMode;
import com.calmebex.payment.handler.PaymentMode.PaymentModeListener;

/**
 * Agricultural Bank pay: no SDK of its own; adds no parameters and uses the base pay2, which only
 * posts the finish message.
 */
public class AbcPayMode extends PaymentMode {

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
}
