/*
 * Extends the pull-to-refresh list used on the coupon and gift-card pages so callers can stamp the
 * footer with the current time and swap the footer's loading icon for an arrow. The scrolling list
 * inside stays the library's own InternalListView.
 */
package com.calmebex.market.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.calmebex.market.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 优惠券，礼品卡页面使用的ListView，自定义了footer
 */
public class CouponGiftPullToRefreshListView extends PullToRefreshListView {
    public CouponGiftPullToRefreshListView(Context context) {
        super(context);
    }

    public CouponGiftPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponGiftPullToRefreshListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public CouponGiftPullToRefreshListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Returning the library's InternalListView keeps the base class's list behaviour, and the
        // XML attributes pass straight through.
        return new PullToRefreshListView.InternalListView(context, attrs);
    }

    private String date() {
        // Formats the current moment in the device's default time zone as a zero-padded 24-hour
        // timestamp, to the second.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public void updateFooterTime() {
        // Meant to be called after a load so the footer shows when it last updated; it relies on
        // the footer layout the base class has already built.
        getFooterLayout().setHeadTime(date());
    }

    public void applyArrowFooterDrawable() {
        // Replaces the footer's loading image with the arrow drawable from app resources.
        getFooterLayout().setLoadingDrawable(getResources().getDrawable(R.drawable.default_indicator_arrow));
    }
}
