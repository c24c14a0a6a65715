/*
 * Receives a page of gift coupon records for CouponGiftRecordActivity. On success it appends the
 * page's items to the activity's giftItems, stores the page object, stops the refreshing state and
 * passes a message to the activity's handleResult: one code for the first load and another for a
 * pull. A null body, or an empty page while nothing is listed yet, shows the no-data view instead.
 */
package com.calmebex.market.account.activity;

import android.os.Message;

import com.calmebex.market.account.bean.NetCouponGiftList;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

/**
 * Takes a page of the gift coupon records to CouponGiftRecordActivity: the first page makes the list
 * (list loaded), a page asked for by pulling (isRefresh) is added to it (list updated).
 */
class GiftLoadCallback implements RequestCallback {

    /** CouponGiftRecordActivity's messages. */
    private static final int MSG_LIST_LOADED = 1111;
    /**
     * onSuccess picks between the two codes by isRefresh.
     */
    private static final int MSG_LIST_UPDATED = 1222;

    private final CouponGiftRecordActivity activity;
    /**
     * True when the page was asked for by pulling; it selects MSG_LIST_UPDATED over
     * MSG_LIST_LOADED.
     */
    private final boolean isRefresh;

    GiftLoadCallback(CouponGiftRecordActivity activity, boolean isRefresh) {
        this.activity = activity;
        this.isRefresh = isRefresh;
    }

    @Override
    public void onSuccess(int requestCode, ApiResponse response, boolean isFromCache, String city) {
        ProgressDialogUtils.dismiss();
        if (activity.isFinishing() || activity.handleResponseError(requestCode, response)) {
            return;
        }
        NetCouponGiftList list = (NetCouponGiftList) response.getBody();
        // An empty later page, with items already listed, is not treated as no data: it falls
        // through, adds nothing and still reports the list.
        if (list == null || (list.list.isEmpty() && activity.giftItems.isEmpty())) {
            activity.showNoData();
            return;
        }
        activity.couponGiftList = list;
        // Items are appended, not replaced, so the first page and each pulled page build one list.
        activity.giftItems.addAll(list.list);
        // Refreshing is turned off before the message is handled, so the pull indicator stops
        // whichever code is sent.
        activity.setRefreshing(false);
        activity.handleResult(isRefresh ? MSG_LIST_UPDATED : MSG_LIST_LOADED, Message.obtain());
    }

    @Override
    public void onError(int requestCode, int errorCode, String msg, String city) {
        ProgressDialogUtils.dismiss();
        if (!activity.isFinishing()) {
            // A failed request goes, with a null response, to the same error handling used for bad
            // responses.
            activity.handleResponseError(requestCode, null);
        }
    }
}
