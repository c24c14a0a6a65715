/*
 * Shows and hides the loading dialog through ProgressDialogUtils, which holds the dialog itself.
 * The activity is used only when showing.
 */
package com.calmebex.market.unused.loading;

import android.app.Activity;

import com.calmebex.market.utils.progress.ProgressDialogUtils;

/**
 * The older account screens' loading dialog.
 */
public class AccountHelper {

    public static void showLoading(Activity activity, boolean cancelable) {
        ProgressDialogUtils.showLoading(activity);
    }

    /**
     * Dismisses whichever dialog ProgressDialogUtils last showed; the activity argument is not
     * used.
     */
    public static void hideLoading(Activity activity) {
        ProgressDialogUtils.dismiss();
    }

    public static void showLoadingDialog(Activity activity) {
        ProgressDialogUtils.showLoading(activity);
    }

    public static void showLoading(Activity activity) {
        showLoading(activity, true);
    }
}
