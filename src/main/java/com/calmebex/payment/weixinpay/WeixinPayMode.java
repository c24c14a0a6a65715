/*
 * Handles domestic WeChat payment and serves as the AsyncWeiXinTask listener. It forwards the
 * task's start and result to the payment listener, and it gives pay2 to the listener's
 * onPaymentError along with the app id. Once unwrap has registered an API with the cached
 * activity, incoming intents are parsed into onResp. onResp releases the API, validates the
 * response and sets the flags that the base pay2 reads.
 */
package com.calmebex.payment.weixinpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wellavia.datamodel.valuebean.bean.PaymentDataInfo;
import com.calmebex.payment.handler.PaymentMode;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付
 * 
 */
public class WeixinPayMode extends PaymentMode implements AsyncWeiXinTask.WeiXinTaskListener {

	public static final String TAG = "WeiXinPay";
	public static final boolean DEBUG = false;

	private IWXAPI wxApi;
	/**
	 * This field is shared by every instance, and each constructor overwrites it with the id it
	 * resolves.
	 */
	private static String APP_ID;
	private static final String appIdKey = "WEIXIN_APPID";

	public WeixinPayMode(PaymentModeListener listener) {
		super(listener);
		APP_ID = listener.resolveUrl(appIdKey);
	}

	@Override
	protected void fillParams(android.support.v4.util.ArrayMap<String, Object> paymentParamsMap) {
	}

	@Override
	public void pay2() {
		getListener().onPaymentError(this, getCache(), APP_ID);
	}

	@Override
	public PaymentMode unwrap() {

		Activity activity = (Activity) get("activity");

		wxApi = WXAPIFactory.createWXAPI(activity, APP_ID, true);
		wxApi.registerApp(APP_ID);

		wxApi.handleIntent(activity.getIntent(), this);

		return super.unwrap();
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (wxApi != null)
			wxApi.handleIntent(intent, this);
	}

	@Override
	public void onDestroy() {
		if (wxApi != null) {
			wxApi.unregisterApp();
			wxApi = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPreExecute() {
		getListener().onPaymentFinished(this);
	}

	@Override
	public void onResult(AsyncWeiXinTask.Result result) {
		getListener().onPaymentResult(this, result);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Unregistering first means any intent that arrives after this response is ignored by
		// onNewIntent.
		onDestroy();
		final PayResp payResp = (PayResp) resp;
		boolean success = false;
		switch (payResp.errCode) {
		case BaseResp.ErrCode.ERR_OK: {
			PaymentDataInfo obj = (PaymentDataInfo) get("payment_data_info");
			String prePayId = obj.getPrepayid();
			Bundle extras = getExtras();
			payResp.toBundle(extras);
			// All four checks must hold. An ERR_OK whose echoed prepay id differs from the cached
			// one, or that has no return key, still counts as a failure.
			success = payResp.checkArgs()
					&& null != prePayId
					&& prePayId.equals(extras
							.getString("_wxapi_payresp_prepayid"))
					&& null != extras.getString("_wxapi_payresp_returnkey");
		}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			setCancelled(true);
			break;
		}
		setSuccess(success);

		super.pay2();
	}

	@Override
	protected String getDisplayName() {
		return "微信支付";
	}
}
