package com.calmebex.market.search.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the shortcut brand filter's root, outside its panel, closes the filter without a
 * result.
 */
class BrandFilterRootTouchListener implements View.OnTouchListener {

    private final ShortcutBrandFilterActivity activity;

    BrandFilterRootTouchListener(ShortcutBrandFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.onBackPressed();
        }
        return true;
    }
}
