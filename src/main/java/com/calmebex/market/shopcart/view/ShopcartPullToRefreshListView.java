/*
 * Cart list with pull-to-refresh, built on the pulltorefresh library's PullToRefreshListView. It
 * uses the library's InternalListView as the scrolling view and rotating loading layouts that each
 * start invisible. setRefreshEnable turns off its touch interception, so pull gestures are no
 * longer taken from the list's children. setHeadTime and setFlip push a timestamp or the arrow
 * drawable into both the header loading view and the header layout.
 */
package com.calmebex.market.shopcart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.calmebex.market.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShopcartPullToRefreshListView extends PullToRefreshListView {
    /**
     * When false, onInterceptTouchEvent returns false before the library sees the event.
     */
    private boolean enable = true;

    public ShopcartPullToRefreshListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopcartPullToRefreshListView(final Context context, final Mode mode) {
        super(context, mode);
    }

    public ShopcartPullToRefreshListView(final Context context, final Mode mode, final AnimationStyle style) {
        super(context, mode, style);
    }

    public ShopcartPullToRefreshListView(final Context context) {
        super(context);
    }

    @Override
    protected ListView createRefreshableView(final Context context, final AttributeSet attrs) {
        return new PullToRefreshListView.InternalListView(context, attrs);
    }

    public boolean isHeaderShown() {
        return getHeaderLayout().isShown();
    }

    private String date() {
        // Current time in the default time zone and locale, as year-month-day with a 24-hour
        // clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return sdf.format(new Date());
    }

    /**
     * Formats separately for mHeaderLoadingView and the header, so the two times can differ by a second.
     */
    public void setHeadTime() {
        mHeaderLoadingView.setHeadTime(date());
        getHeaderLayout().setHeadTime(date());
    }

    public void setFlip() {
        // Each of the two views gets its own copy of the arrow drawable, loaded separately.
        mHeaderLoadingView.setLoadingDrawable(getResources().getDrawable(R.drawable.rtfn_default_indicator_arrow));
        getHeaderLayout().setLoadingDrawable(getResources().getDrawable(R.drawable.rtfn_default_indicator_arrow));
    }

    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent event) {
        if (!enable) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected com.handmark.pulltorefresh.library.internal.LoadingLayout createLoadingLayout(final Context context, final Mode mode, final TypedArray attrs) {
        com.handmark.pulltorefresh.library.internal.LoadingLayout layout = new com.handmark.pulltorefresh.library.internal.RotateLoadingLayout(context, mode,
                getPullToRefreshScrollDirection(), attrs);
        // Every loading layout this list creates starts hidden.
        layout.setVisibility(INVISIBLE);
        return layout;
    }

    public void setRefreshEnable(final boolean b) {
        enable = b;
    }
}
