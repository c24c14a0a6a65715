package com.calmebex.market.payment.weixinpay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.calmebex.market.order.activity.PaymentBaseActivity;
import com.wellavia.datamodel.valuebean.bean.PaymentDataInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.rt.fresh.payment.factory.PaymentTask2.PaymentListener;

import java.lang.ref.WeakReference;

/**
 * 调用微信支付API的异步任务。 具体用法：
 * <p>
 * AsyncWeiXinTask task = new AsyncWeiXinTask(context, new
 * PayCallback() {
 * 
 * @Override public void onResult(Result result) { // TODO: handle the ast result
 *           };
 * 
 * @Override public void onResp(BaseResp resp) { // TODO: handle the weixin callback message; }
 * @Override public void onReq(BaseReq req) { // TODO: handle the weixin request message; } }, ... ,
 *           ...); task.execute((Void) null); * </p>
 * @see {@link #Result}
 * @see {@link #PayCallback}
 */
public final class AsyncWeiXinTask extends AsyncTask<Void, Void, AsyncWeiXinTask.Result> {
	// 日志输出控制
	public static final boolean DEBUG = false;

	/**
	 * DEBUG is false, so every logDebug call in this class is a no-op.
	 */
	public final static String TAG = "AsyncWeiXinTask";
	private final static String SUBMIT_ORDER_ACTIVITY_CLASS = "com.calmebex.market.ui.SubmitOrderActivity";

	private final String APP_ID;

	/**
	 * 这是微信支付的异步调用结果。
	 * <p>
	 * RESULT_WXAPP_UNINSTALLED : 没有安装微信客户端<br>
	 * RESULT_WXAPP_UNSUPPORTED : 所安装的微信客户端不支持微信API<br>
	 * RESULT_SEND_FALL : 一切正常却发起请求失败了<br>
	 * RESULT_SEND_OK : 发起请求成功。
	 * </p>
	 * 
	 * 
	 */
	public static enum Result {
		RESULT_WXAPP_UNINSTALLED, // 没有安装微信客户端
		RESULT_WXAPP_UNSUPPORTED, // 所安装的微信客户端不支持微信API
		RESULT_SEND_OK, // 发起请求成功
		RESULT_SEND_FALL // 一切正常却发起请求失败了
	}

	/**
	 * 这是微信支付回到本apk的callback接口。
	 * <p>
	 * 具体用法，
	 * <ol>
	 * <li>
	 * 调用这个函数在请求启动前。
	 * <li>
	 * onPostExecute 调用时检查了微信支付启动的时候。
	 * <li>
	 * onResp 在微信支付结束之后。
	 * <li>
	 * onReq 当微信客户端要求好像这个APP发起请求的时。
	 * </ol>
	 * </p>
	 */
	public static interface PayCallback extends IWXAPIEventHandler {
		/**
		 * 在onPostExecute调用之前
		 */
		public void onPreExecute();

		/**
		 * onPostExecute执行完后的结果
		 * 
		 * @param result
		 */
		public void onResult(Result result);
	}

	/**
	 * Stored from the constructor but never read in this class.
	 */
	private PaymentListener listener;

	private final PayCallback callback;
	/**
	 * The activity is held weakly so a pending payment task does not keep it alive. Its class name
	 * is copied separately so sendReq can still use it after the activity is collected.
	 */
	private WeakReference<PaymentBaseActivity> activityRef;
	private String activityClassName;

	private PaymentDataInfo paymentInfo;

	private IWXAPI wxApi;

	/**
	 * @param activity
	 * @param callback
	 *            具体用法请参见：{@link PayCallback}
	 * @param paymentInfo
	 * @param listener
	 * @param app_id
	 */
	public AsyncWeiXinTask(PaymentBaseActivity activity,
			PayCallback callback, PaymentDataInfo paymentInfo,
			PaymentListener listener, String app_id) {
		// With a null activity, activityRef and activityClassName stay null, and the request goes
		// out with no callbackClassName.
		if (activity != null) {
			this.activityRef = new WeakReference<PaymentBaseActivity>(activity);
			this.activityClassName = activity.getClass().getName();
		}
		this.callback = callback;
		this.paymentInfo = paymentInfo;
		this.listener = listener;
		this.APP_ID = app_id;
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		this.wxApi = WXAPIFactory.createWXAPI(activity, APP_ID, true);
		// Registered at construction and unregistered in onPostExecute, so every path that runs
		// the task releases it.
		this.wxApi.registerApp(APP_ID);

		logDebug(DEBUG, TAG, "AsyncWeiXinTask" + " is called!");
	}

	@Override
	protected void onPreExecute() {
		// AsyncTask calls this on the UI thread before doInBackground, so the callback sees
		// onPreExecute before onResult.
		logDebug(DEBUG, TAG, "onPreExecute" + " is called!");
		callback.onPreExecute();
	}

	@Override
	protected void onPostExecute(Result result) {
		logDebug(DEBUG, TAG, "onPostExecute" + " is called!");
		callback.onResult(result);
		wxApi.unregisterApp();
		wxApi = null;
	}

	@Override
	protected Result doInBackground(Void... code) {
		return sendPayment(code);
	}

	protected Result sendPayment(Void... code) {
		// Stays RESULT_SEND_FALL when paymentInfo is null or wxApi.sendReq returns false.
		Result result = Result.RESULT_SEND_FALL;

		// The install check runs before the API-support check, so a missing client is reported as
		// RESULT_WXAPP_UNINSTALLED, not as unsupported.
		if (!wxApi.isWXAppInstalled()) { // 判断 wx app 是否安装
			result = Result.RESULT_WXAPP_UNINSTALLED;
		} else if (wxApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) { // 判断 wx app 是否支持 api
			result = Result.RESULT_WXAPP_UNSUPPORTED;
		} else if (paymentInfo != null) {
			// The activity is flagged before the request is sent, and the flag stays set even if
			// sending then fails.
			PaymentBaseActivity activity = activityRef == null ? null : activityRef.get();
			if (activity != null)
				activity.setPendingResume(true);
			boolean sendReq = sendReq();
			if (sendReq)
				result = Result.RESULT_SEND_OK;
		}
		return result;
	}

	private boolean sendReq() {
		boolean hasSend = false;
		if (paymentInfo != null) {
			PayReq req = new PayReq();
			req.appId = APP_ID;
			req.partnerId = paymentInfo.getPartnerid();
			req.prepayId = paymentInfo.getPrepayid();
			req.nonceStr = paymentInfo.getNoncestr();
			req.timeStamp = paymentInfo.getTimestamp();
			req.packageValue = paymentInfo.getPackage();
			req.sign = paymentInfo.getSign();

			req.options = new PayReq.Options();
			// This is the activity class name captured in the constructor, not a fixed class.
			req.options.callbackClassName = activityClassName;
			req.toBundle(new Bundle());
			hasSend = wxApi.sendReq(req);
		}
		return hasSend;
	}

	private void logDebug(boolean sw, String tag, String msg) {
		if (sw) {
			Log.d(tag, msg);
		}
	}
}
