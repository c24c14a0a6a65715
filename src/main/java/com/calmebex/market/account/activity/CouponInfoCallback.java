/*
 * A request callback that hands the coupon counts from a response to CouponInAllQueryActivity. It
 * closes the loading dialog and skips the response when the activity is finishing or the
 * activity's error handling takes it. It stores and renders the body only when isInfoChanged
 * reports a difference, and on a failed request it only closes the dialog.
 */
package com.calmebex.market.account.activity;

import com.calmebex.market.account.bean.NetCouponInfo;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

/**
 * Takes the counts of the member's coupons to CouponInAllQueryActivity, which shows them again only
 * when they changed.
 */
class CouponInfoCallback implements RequestCallback {

    private final CouponInAllQueryActivity activity;

    CouponInfoCallback(CouponInAllQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int requestCode, ApiResponse response, boolean isFromCache, String city) {
        ProgressDialogUtils.dismiss();
        if (activity.isFinishing() || activity.handleResponseError(requestCode, response)) {
            return;
        }
        NetCouponInfo info = (NetCouponInfo) response.getBody();
        // When the counts are unchanged, couponInfo keeps the old object and nothing is drawn
        // again.
        if (activity.isInfoChanged(info)) {
            activity.couponInfo = info;
            activity.renderCouponInfo(info);
        }
    }

    @Override
    public void onError(int requestCode, int errorCode, String msg, String city) {
        // A failed request only closes the dialog; the counts on screen stay as they were.
        ProgressDialogUtils.dismiss();
    }
}
