package com.calmebex.market.account.control;

import android.widget.CompoundButton;

/**
 * Checking "all" selects every shop shown; unchecking it clears the selection.
 */
class CheckAllListener implements CompoundButton.OnCheckedChangeListener {

    private final ShopCollectionActivity activity;

    CheckAllListener(ShopCollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.adapter.selectAll(isChecked);
    }
}
