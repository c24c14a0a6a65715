package com.calmebex.market.account.control;

import com.calmebex.market.account.adapter.ShopCollectionAdapter;

/**
 * Deleting is possible while at least one collected shop is selected.
 */
class AdapterCallback implements ShopCollectionAdapter.Callback {

    private final ShopCollectionActivity activity;

    AdapterCallback(ShopCollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(int selectedCount, int totalCount) {
        activity.deleteButton.setEnabled(selectedCount > 0);
    }
}
