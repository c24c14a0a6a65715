/*
 * Handles cross-border WeChat payment, and also acts as the listener for AsyncWeiXinTask. pay2
 * starts nothing itself: it hands the cache and app id to the listener's onPaymentError. unwrap
 * creates and registers a WeChat API for the cached activity and feeds it that activity's intent,
 * and onNewIntent forwards later intents the same way. onResp releases the API, checks a
 * successful response against the cached prepay id, records success or cancellation, and then
 * calls the base pay2.
 */
package com.calmebex.payment.weixininternational;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wellavia.datamodel.valuebean.bean.PaymentDataInfo;
import com.calmebex.payment.handler.PaymentMode;
import com.calmebex.payment.weixinpay.AsyncWeiXinTask;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 跨境微信支付
 */
public class WeixinInternationalMode extends PaymentMode implements
		AsyncWeiXinTask.WeiXinTaskListener {

	public static final String TAG = "WeiXinPay";
	public static final boolean DEBUG = false;

	private IWXAPI wxApi;
	/**
	 * This field is static, so all instances share it and the most recently constructed one
	 * decides the id that every instance uses.
	 */
	private static String APP_ID;
	private static final String appIdKey = "WEIXIN_APPID";

	public WeixinInternationalMode(PaymentModeListener listener) {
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
		// Releasing the API first turns later onNewIntent calls into no-ops, so only this response
		// is handled.
		onDestroy();
		final PayResp payResp = (PayResp) resp;
		boolean success = false;
		switch (payResp.errCode) {
		case BaseResp.ErrCode.ERR_OK: {
			PaymentDataInfo obj = (PaymentDataInfo) get("payment_data_info");
			String prePayId = obj.getPrepayid();
			Bundle extras = getExtras();
			payResp.toBundle(extras);
			// Success needs valid response args, a cached prepay id equal to the one echoed in the
			// bundle, and a return key. For example, cached "p1" against echoed "p2" fails even
			// with ERR_OK.
			success = payResp.checkArgs()
					&& null != prePayId
					&& prePayId.equals(extras
							.getString("_wxapi_payresp_prepayid"))
					&& null != extras.getString("_wxapi_payresp_returnkey");
		}
			break;
		// Any other error code leaves success false and the cancelled flag unset.
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			setCancelled(true);
			break;
		}
		setSuccess(success);

		super.pay2();
	}

	@Override
	protected String getDisplayName() {
		return "微信跨境支付";
	}

}
