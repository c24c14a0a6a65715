package com.calmebex.market.account.activity;

import android.os.Message;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the gift coupon records up from their end asks for the next page.
 */
class GiftRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    /** CouponGiftRecordActivity's message that loads the current page again. */
    private static final int MSG_RETRY_LOAD = 1333;

    private final CouponGiftRecordActivity activity;

    GiftRefreshListener(CouponGiftRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.nextPage();
        activity.setRefreshing(true);
        activity.handleResult(MSG_RETRY_LOAD, Message.obtain());
    }
}
