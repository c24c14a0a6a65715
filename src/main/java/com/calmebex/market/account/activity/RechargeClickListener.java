package com.calmebex.market.account.activity;

import android.app.Activity;
import android.view.View;

/**
 * The coupon query's "去充值": opens the screen that adds a coupon card to the account.
 */
class RechargeClickListener implements View.OnClickListener {

    private final Activity activity;

    RechargeClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CardCouponsRechargeNewActivity.start(activity);
    }
}
