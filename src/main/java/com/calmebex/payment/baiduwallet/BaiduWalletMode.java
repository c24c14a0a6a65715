/*
 * Pays an order through the Baidu Wallet SDK from a worker thread and finishes the payment when
 * the SDK reports back. The order string from the cached payment data goes to doPay, whose
 * callback hands the integer result to handlePayResult; that method sets the flags and calls the
 * base pay2 to post the finish message.
 */
package com.calmebex.payment.baiduwallet;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.api.BaiduWallet;
import com.wellavia.datamodel.valuebean.bean.PaymentDataInfo;
import com.calmebex.payment.handler.PaymentMode;
import com.calmebex.payment.handler.PaymentMode.PaymentModeListener;

public class BaiduWalletMode extends PaymentMode {
	public BaiduWalletMode(PaymentModeListener listener) {
		super(listener);
	}

	@Override
	protected void fillParams(ArrayMap<String, Object> result) {

	}

	public void pay2() {
		runAsync(new Runnable() {
			public void run() {
				final PaymentDataInfo paymentDataInfo = (PaymentDataInfo) BaiduWalletMode.this
						.get(KEY_PAYMENT_DATA_INFO);
				final Activity activity = (Activity) BaiduWalletMode.this
						.get(KEY_ACTIVITY);

				try {
					final String orderInfo = paymentDataInfo.getPaydata();
					BaiduWallet.getInstance().doPay(activity, orderInfo,
							new PayCallBack() {
								public void onPayResult(int i, String s) {
									handlePayResult(i, s);
								}

								public boolean isHideLoadingDialog() {
									return true;
								}
							});
				} catch (Exception e) {
					// On an exception the finish message is posted here, because the normal path
					// posts it only from the SDK callback.
					BaiduWalletMode.this.setSuccess(false);
					BaiduWalletMode.super.pay2();
				}
			}
		});
	}

	// 0: 成功, 1: 失败, 2: 取消
	private void handlePayResult(int i, String s) {
		// Codes outside 0 to 2 leave the flags unchanged but still finish the payment.
		switch (i) {
		case 0:
			this.setSuccess(true);
			break;
		case 1:
			this.setSuccess(false);
			break;
		case 2:
			this.setSuccess(false);
			this.setCancelled(true);
			break;
		}

		super.pay2();
	}

	@Override
	protected String getDisplayName() {
		return "百度钱包";
	}
}
