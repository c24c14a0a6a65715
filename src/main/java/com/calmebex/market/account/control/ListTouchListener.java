package com.calmebex.market.account.control;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the list leaves no field focused (it hides the keyboard); the list still scrolls.
 */
class ListTouchListener implements View.OnTouchListener {

    private final ShopCollectionActivity activity;

    ListTouchListener(ShopCollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && activity.getCurrentFocus() != null) {
            activity.getCurrentFocus().clearFocus();
        }
        return false;
    }
}
