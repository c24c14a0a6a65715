/*
 * Runs a WeChat payment whose sending is left to the listener and whose result arrives as a WeChat
 * response. init registers with WeChat and handles the Activity's current intent, and onIntent
 * forwards later intents. notifyResult does not finish the task; it hands the cache and app id to
 * the listener's onPay with this object as the callback. The finish message is posted only from
 * onResp, after the error code has been mapped to the shared flags.
 */
package com.rt.fresh.payment.wechatpay;

import android.app.Activity;
import android.content.Intent;

import com.rt.fresh.payment.factory.PaymentTask2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * @说明:微信管理器
 */
public class WechatPayment extends PaymentTask2 implements AsyncWechatTask.Callback {

    private static final String APP_ID_KEY = "WEIXIN_APPID";

    private String APP_ID;
    private IWXAPI wxApi;

    public WechatPayment(PaymentTask2.PaymentListener l) {
        super(l);
        // Reads the app id from the listener under WEIXIN_APPID, so a null listener fails here.
        this.APP_ID = l.getMetaData(APP_ID_KEY);
    }

    @Override
    public PaymentTask2 init() {
        // ACTIVITY must already be in the cache, as PaymentRouter ensures, or getIntent below
        // throws.
        Activity activity = (Activity) get(ACTIVITY);
        this.wxApi = WXAPIFactory.createWXAPI(activity, APP_ID, true);

        // 将该app注册到微信
        this.wxApi.registerApp(APP_ID);
        // Handles the launching intent, so a response that arrives with it reaches onResp.
        this.wxApi.handleIntent(activity.getIntent(), this);

        return super.init();
    }

    @Override
    public void onIntent(Intent intent) {
        // Ignored after onDestroy, which clears wxApi.
        if (intent != null && wxApi != null) {
            wxApi.handleIntent(intent, this);
        }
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
    public void notifyResult() {
        // Passes itself as the callback, so the listener's WeChat task reports back through
        // onPreExecute and onResult.
        getListener().onPay(this, getCache(), APP_ID, this);
    }

    @Override
    public void onPreExecute() {
        getListener().onStart(this);
    }

    @Override
    public void onResult(AsyncWechatTask.Result result) {
        getListener().onWechatResult(this, result);
    }

    @Override
    public void onReq(BaseReq req) {
        // 接收来自微信的请求信息
    }

    @Override
    public void onResp(BaseResp resp) {
        // 接收来自微信的响应信息
        onDestroy();

        boolean success = false;
        boolean cancelled = false;
        // Assumes a PayResp; any other response type makes this cast throw.
        switch (((PayResp) resp).errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 支付成功
                success = true;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消
                success = false;
                // Only a user cancel sets the cancel flag; every other error code is a plain
                // failure.
                cancelled = true;
                break;
            default:
                success = false;
                break;
        }

        PaymentTask2.setPaySuccess(success);
        PaymentTask2.setCancelled(cancelled);

        // Calls the base version because this class's own notifyResult only starts the pay flow;
        // this posts the finish message.
        super.notifyResult();

    }

}
