/*
 * Sends one WeChat pay request in the background and reports whether it was sent. The constructor
 * records the launching Activity's class name and registers the app. doInBackground checks, in
 * order, that WeChat is installed and new enough, then builds and sends a PayReq from the data's
 * auth_url_json. The Callback is told before the work starts and after it ends; then the API is
 * unregistered and dropped. After that the instance cannot be run again.
 */
package com.rt.fresh.payment.wechatpay;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.rt.fresh.payment.bean.PaymentDataInfo;
import com.rt.fresh.payment.factory.PaymentTask2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AsyncWechatTask extends AsyncTask<Void, Void, AsyncWechatTask.Result> {

    /**
     * Static, so each new task overwrites the app id for all instances.
     */
    private static String APP_ID;

    private String activityClassName;
    private PaymentTask2 paymentTask;
    private PaymentDataInfo paymentInfo;
    private IWXAPI wxApi;
    private Callback listener;

    public AsyncWechatTask(PaymentTask2 paymentTask, PaymentDataInfo paymentInfo, String appid,
                           Callback listener) {
        this.paymentTask = paymentTask;
        this.paymentInfo = paymentInfo;
        Activity activity = (Activity) paymentTask.get(PaymentTask2.ACTIVITY);
        // With no Activity in the cache, the class name stays null and so does the PayReq callback
        // class.
        if (activity != null) {
            this.activityClassName = activity.getClass().getName();
        }

        APP_ID = appid;
        this.listener = listener;

        // 实例化微信API
        wxApi = WXAPIFactory.createWXAPI(activity, APP_ID, true);
        // 将应用注册到微信
        wxApi.registerApp(APP_ID);
    }

    @Override
    protected Result doInBackground(Void... params) {
        Result result = Result.RESULT_SEND_FALL;
        // Checks run in order, so a missing app is reported before an unsupported version.
        if (!wxApi.isWXAppInstalled()) {
            result = Result.RESULT_WXAPP_UNINSTALLED;
        } else if (wxApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
            result = Result.RESULT_WXAPP_UNSUPPORTED;
        } else if (paymentInfo != null) {
            // Called from the AsyncTask worker thread, so the listener's setProgress runs off the
            // main thread.
            paymentTask.getListener().setProgress((Activity) paymentTask.get(PaymentTask2.ACTIVITY), true);
            boolean sent = sendPayRequest();
            if (sent) {
                result = Result.RESULT_SEND_OK;
            } else {
                result = Result.RESULT_SEND_FALL;
            }
        }
        return result;
    }

    /**
     * 发送微信支付请求
     */
    private boolean sendPayRequest() {
        PayReq req = new PayReq();

        // Without auth_url_json the PayReq stays empty but is still sent below.
        if (paymentInfo != null && paymentInfo.auth_url_json != null) {
            PaymentDataInfo.WechatInfo wechat = paymentInfo.auth_url_json;
            req.appId = wechat.appid;
            req.partnerId = wechat.partnerid;
            req.prepayId = wechat.prepayid;
            req.packageValue = wechat.packageValue;
            req.nonceStr = wechat.noncestr;
            req.timeStamp = wechat.timestamp;
            req.sign = wechat.sign;

            // 支付结果回调到发起支付的Activity
            PayReq.Options options = new PayReq.Options();
            // Routes WeChat's pay response to the Activity that started the payment.
            options.callbackClassName = activityClassName;
            req.options = options;

            Bundle bundle = new Bundle();
            req.toBundle(bundle);
        }

        boolean sent = wxApi.sendReq(req);
        return sent;
    }

    @Override
    protected void onPreExecute() {
        listener.onPreExecute();
    }

    @Override
    protected void onPostExecute(Result result) {
        // The callback gets the result before the API is unregistered and cleared.
        listener.onResult(result);
        wxApi.unregisterApp();
        wxApi = null;
    }

    public enum Result {

        /** 微信未安装 */
        RESULT_WXAPP_UNINSTALLED,

        /** 微信安装版本不支持支付功能 */
        RESULT_WXAPP_UNSUPPORTED,

        /** 请求支付成功 */
        RESULT_SEND_OK,

        /** 请求支付失败 */
        RESULT_SEND_FALL,
    }

    /**
     * Extending IWXAPIEventHandler lets one object both receive these progress events and handle
     * WeChat's onReq and onResp.
     */
    public interface Callback extends IWXAPIEventHandler {

        void onPreExecute();

        void onResult(Result res);

    }
}
