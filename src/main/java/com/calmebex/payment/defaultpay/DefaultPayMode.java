/*
 * Fallback mode for pay codes without a dedicated mode. It adds no request parameters, has an
 * empty display name and keeps the base pay2, so submitting it posts the finish message at once
 * without contacting any payment service.
 */
package com.calmebex.payment.defaultpay;

import android.support.v4.util.ArrayMap;

import com.calmebex.payment.handler.PaymentMode;
import com.calmebex.payment.handler.PaymentMode.PaymentModeListener;

public class DefaultPayMode extends PaymentMode {

	public static final boolean DEBUG = false;
	public static final String TAG = "DefaultPay";

	public DefaultPayMode(PaymentModeListener listener) {
		super(listener);
	}

	@Override
	protected void fillParams(ArrayMap<String, Object> result) {

	}

	@Override
	protected String getDisplayName() {
		return "";
	}

}
