/*
 * Handles the return from the external payment: a non-empty "CCBPARAM" extra is broadcast to
 * CCBWebActivity as success and anything else as failure, then initViews closes this screen at
 * once with back().
 */
package com.calmebex.market.order.activity;

import android.content.Intent;

import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.utils.Utils;

public class CCBResultActivity extends FNBaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_ccb_result;
    }

    @Override
    protected void initData() {
        super.initData();

        Intent intent = getIntent();
        if (intent != null) {
            String mbsOrderInfo = intent.getStringExtra("CCBPARAM");

            // A missing or empty extra counts as a failed payment.
            if (!Utils.isEmpty(mbsOrderInfo)) {
                CCBWebActivity.sendPayResult(activity, true);
            } else {
                CCBWebActivity.sendPayResult(activity, false);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        back();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
