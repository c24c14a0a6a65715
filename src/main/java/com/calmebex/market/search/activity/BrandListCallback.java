/*
 * Ends the brand-list request of ShortcutBrandFilterActivity: both answers close the loading
 * dialog, and only a NetBrandList reply reaches the activity's showBrands.
 */
package com.calmebex.market.search.activity;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.search.bean.NetBrandList;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

/**
 * The brands' answer of the shortcut brand filter: the loading dialog goes, and the brands show.
 */
class BrandListCallback implements RequestCallback {

    private final ShortcutBrandFilterActivity activity;

    BrandListCallback(ShortcutBrandFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int requestCode, ApiResponse response, boolean isFromCache, String city) {
        ProgressDialogUtils.dismiss();
        // Brands are not shown once the activity is finishing, so a late reply after the filter
        // closes touches no views.
        if (response instanceof NetBrandList && !activity.isFinishing()) {
            activity.showBrands((NetBrandList) response);
        }
    }

    @Override
    public void onError(int requestCode, int errorCode, String msg, String city) {
        // An error only closes the dialog; no message is shown and the filter stays as it was.
        ProgressDialogUtils.dismiss();
    }
}
