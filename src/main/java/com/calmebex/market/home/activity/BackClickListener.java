package com.calmebex.market.home.activity;

import android.view.View;

/**
 * The title bar's back button of PromotionalActivity: the same as the Back key.
 */
class BackClickListener implements View.OnClickListener {

    private final PromotionalActivity activity;

    BackClickListener(PromotionalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
