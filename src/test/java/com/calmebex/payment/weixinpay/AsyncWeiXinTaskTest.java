/*
 * Checks that AsyncWeiXinTask.sendPayment returns RESULT_WXAPP_UNINSTALLED in a Robolectric
 * environment where the WeChat app is not installed, even when the payment data carries a prepay
 * id and an app id is given.
 */
package com.calmebex.payment.weixinpay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.calmebex.payment.alipay.AlipayMode;
import com.calmebex.payment.handler.PaymentMode;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.wellavia.datamodel.valuebean.bean.PaymentDataInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncWeiXinTaskTest {

    /**
     * This listener ignores every callback, since only the return value of sendPayment is checked.
     */
    private static final AsyncWeiXinTask.WeiXinTaskListener NO_LISTENER = new AsyncWeiXinTask.WeiXinTaskListener() {
        @Override public void onPreExecute() { }
        @Override public void onResult(AsyncWeiXinTask.Result result) { }
        @Override public void onReq(BaseReq req) { }
        @Override public void onResp(BaseResp resp) { }
    };

    @Test
    public void withoutTheWeChatAppThePaymentIsNotSentAndSaysUninstalled() {
        // The task is given an AlipayMode with a null listener; the only thing prepared in it is
        // the activity stored under KEY_ACTIVITY.
        PaymentMode mode = new AlipayMode(null);
        mode.put(PaymentMode.KEY_ACTIVITY, Robolectric.buildActivity(Activity.class).setup().get());
        PaymentDataInfo data = new PaymentDataInfo();
        data.setPrepayid("prepay");

        AsyncWeiXinTask task = new AsyncWeiXinTask(mode, NO_LISTENER, data, "wx-app");

        assertEquals(AsyncWeiXinTask.Result.RESULT_WXAPP_UNINSTALLED, task.sendPayment());
    }
}
