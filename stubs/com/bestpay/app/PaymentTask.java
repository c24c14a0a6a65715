// Stand-in for the BestPay SDK: there is no BestPay here, so no payment starts (stays unpaid).
package com.bestpay.app;

import android.app.Activity;

public class PaymentTask {

    public PaymentTask(Activity activity) {
    }

    public void pay(String requestXml) {
    }
}
