package com.calmebex.market.unused.sample;

import android.view.View;

/**
 * The sample screen's right button ("crash"): crashes the app on purpose.
 */
class RightButtonClickListener implements View.OnClickListener {
    private final ActivitySample activity;

    RightButtonClickListener(ActivitySample activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.crashForTest();
    }
}
