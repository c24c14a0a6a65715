// Stand-in for the Baidu wallet SDK: no wallet here, so every payment answers cancelled (2).
package com.baidu.wallet.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.pay.PayCallBack;

public class BaiduWallet {

    public static final int PAY_CANCELLED = 2;

    private static final BaiduWallet INSTANCE = new BaiduWallet();

    public static BaiduWallet getInstance() {
        return INSTANCE;
    }

    public void initWallet(Context context) {
    }

    /**
     * Context and orderInfo are ignored here, and initWallet does nothing. Baidu's wallet opens
     * its payment flow for the order.
     */
    public void doPay(Context context, String orderInfo, final PayCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onPayResult(PAY_CANCELLED, "Baidu wallet is not available on this host");
            }
        });
    }
}
