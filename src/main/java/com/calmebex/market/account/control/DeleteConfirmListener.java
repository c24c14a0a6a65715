/*
 * Runs the delete of collected shops when the dialog's positive button is pressed. It keeps the
 * activity and the shop ids it was given at construction, and it reaches the activity's adapter
 * field directly.
 */
package com.calmebex.market.account.control;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.account.model.ShopHouseData;
import com.calmebex.market.unused.loading.AccountHelper;

import java.util.ArrayList;

/**
 * Confirming the dialog removes the shops selected when it opened.
 */
class DeleteConfirmListener extends MaterialDialog.ButtonCallback {

    private final ShopCollectionActivity activity;
    private final ArrayList<String> mallIds;

    DeleteConfirmListener(ShopCollectionActivity activity, ArrayList<String> mallIds) {
        this.activity = activity;
        this.mallIds = mallIds;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        // Calls the base callback first, before any work of its own.
        super.onPositive(dialog);
        // Both the loading indicator and the row removal depend on asyncDeleteShops returning
        // true; when it returns false the screen is left unchanged.
        if (ShopHouseData.oneInstance().asyncDeleteShops(mallIds)) {
            AccountHelper.showLoading(activity, true);
            // Rows leave the adapter at once, before the asynchronous delete reports back.
            // removeSelected acts on whatever the adapter has selected at this moment.
            activity.adapter.removeSelected();
        }
    }
}
