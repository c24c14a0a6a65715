/*
 * Sends a WeChat pay request off the UI thread and reports one of four outcomes. The constructor
 * records the class name of the cached activity and registers a WeChat API. onPreExecute notifies
 * the listener on the UI thread. The background step checks that WeChat is installed and supports
 * payment, then builds and sends a PayReq from the payment data. onPostExecute passes the result
 * on and drops the API. The listener interface extends WeChat's event handler, so one object can
 * receive both these outcomes and the later pay response.
 */
package com.calmebex.payment.weixinpay;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.wellavia.datamodel.valuebean.bean.PaymentDataInfo;
import com.calmebex.payment.handler.PaymentMode;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 启动微信支付
 * 
 */
public final class AsyncWeiXinTask extends
        AsyncTask<Void, Void, AsyncWeiXinTask.Result> {

    public static final String TAG = "AsyncWeiXinTask";
    public static final boolean DEBUG = false;
    
    private final PaymentMode payment;
    private final WeiXinTaskListener listener;
    private final String APP_ID;

    private IWXAPI wxApi;
    private PaymentDataInfo paymentData;
    /**
     * Stays null when the cache holds no activity. It is used as the callback class name in the
     * pay request.
     */
    private String activityClassName;

    public enum Result {
        RESULT_WXAPP_UNINSTALLED,
        RESULT_WXAPP_UNSUPPORTED,
        RESULT_SEND_OK,
        RESULT_SEND_FALL
    }

    public interface WeiXinTaskListener extends IWXAPIEventHandler {

        void onPreExecute ();

        void onResult (Result result);
    }

    public AsyncWeiXinTask(PaymentMode paymentMode,
            WeiXinTaskListener listener, PaymentDataInfo paymentData,
            String appId) {
        this.payment = paymentMode;
        Activity activity = (Activity) payment.getCache().get("activity");
        if (activity != null) {
            this.activityClassName = activity.getClass().getName();
        }
        this.listener = listener;
        this.paymentData = paymentData;
        this.APP_ID = appId;
        // The API is created and registered in the constructor, on the caller's thread, before
        // execute, so that sendPayment can query it from the background.
        this.wxApi = WXAPIFactory.createWXAPI(activity, APP_ID, true);
        this.wxApi.registerApp(APP_ID);
    }

    @Override
    protected void onPreExecute () {
        listener.onPreExecute();
    }

    @Override
    protected void onPostExecute (Result result) {
        deliverResult(result);
    }

    protected void deliverResult (Result result) {
        listener.onResult(result);
        wxApi.unregisterApp();
        // Dropping the API after delivery ties each instance to a single run, which matches
        // AsyncTask allowing only one execute per instance.
        wxApi = null;
    }

    @Override
    protected Result doInBackground (Void... params) {
        return sendPayment(params);
    }

    protected Result sendPayment (Void... params) {
        if (!wxApi.isWXAppInstalled()) {
            return Result.RESULT_WXAPP_UNINSTALLED;
        }
        // A WeChat app that reports an API level below the SDK's pay threshold is rejected before
        // any request is built.
        if (wxApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
            return Result.RESULT_WXAPP_UNSUPPORTED;
        }

        if (paymentData != null) {
            payment.getListener().showLoadingDialog((Activity)payment.getCache().get("activity"), true);
            boolean result = sendPayRequest();
            // Missing payment data, or a false return from sendReq, yields RESULT_SEND_FALL.
            if (result)
                return Result.RESULT_SEND_OK;
        }
        return Result.RESULT_SEND_FALL;
    }

    private boolean sendPayRequest () {
        if (paymentData != null) {
            PayReq req = new PayReq();
            req.appId = APP_ID;
            req.partnerId = paymentData.getPartnerid();
            req.prepayId = paymentData.getPrepayid();
            req.nonceStr = paymentData.getNoncestr();
            req.timeStamp = paymentData.getTimestamp();
            req.packageValue = paymentData.getPackage();
            req.sign = paymentData.getSign();
            req.options = new PayReq.Options();
            // Tells WeChat which activity class should receive the pay response.
            req.options.callbackClassName = activityClassName;
            req.toBundle(new Bundle());
            return wxApi.sendReq(req);
        }
        return false;
    }

    private void logIfEnabled (boolean enabled, String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

}
