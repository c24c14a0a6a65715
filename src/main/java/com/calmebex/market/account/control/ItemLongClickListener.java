package com.calmebex.market.account.control;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press in edit mode selects the shop like a click; it never opens the shop.
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private final ShopCollectionActivity activity;

    ItemLongClickListener(ShopCollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.adapter.isEditMode()) {
            activity.adapter.toggle(position);
        }
        return true;
    }
}
