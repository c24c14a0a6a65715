package com.calmebex.market.account.control;

import android.view.View;
import android.widget.AdapterView;

/**
 * Moving the highlight with the keys only highlights a row; a click acts on it.
 */
class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

    private final ShopCollectionActivity activity;

    ItemSelectedListener(ShopCollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
