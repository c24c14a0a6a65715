/*
 * A pull-to-refresh RecyclerView wrapper that mostly defers to its library base class. It adds a
 * current-time stamp for the header or footer, a swap of the header's loading drawable, and a
 * switch that stops the view from intercepting touches so pulling can be turned off. Its loading
 * layouts use the flip style and are created invisible.
 */
package com.calmebex.market.order.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calmebex.market.R;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.FlipLoadingLayout;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MapPullToRefreshRecyclerView extends PullToRefreshRecyclerView {
    public MapPullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public MapPullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapPullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    public MapPullToRefreshRecyclerView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }


    /**
     * Formats the current moment as year-month-day hours:minutes:seconds in the default locale and
     * time zone. A new formatter is built on every call, so no instance is shared between calls.
     */
    private String date() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return super.createRefreshableView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {//下拉刷新时recyclishView是否滑到顶部了
       return super.isReadyForPullStart();
    }

    @Override
    protected boolean isReadyForPullEnd() {//上拉更多时是否滑到底部了
        return super.isReadyForPullEnd();
    }

    @Override
    public void clearTimerLinear() {
        super.clearTimerLinear();
    }

    @Override
    public void setHeadTime() {
        // Writes the current time into the header's time label whenever the library asks for it.
        getHeaderLayout().setHeadTime(date());
    }

    public void setFooterTime() {
        // Uses the footer layout's setHeadTime as well, so the footer shows the same timestamp
        // format as the header.
        getFooterLayout().setHeadTime(date());
    }

    public void setFlip() {
        // Replaces only the header's indicator drawable; the footer keeps its own.
        getHeaderLayout().setLoadingDrawable(getResources().getDrawable(R.drawable.rtfn_default_indicator_arrow));
    }

    /**
     * Starts true. When false, onInterceptTouchEvent returns false, so this container never takes
     * over a gesture and the inner list receives all touches.
     */
    private boolean enable = true;

    public void setRefreshEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enable) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode, TypedArray attrs) {
        // Passes the base's scroll direction so the flip layout is oriented to match the list.
        LoadingLayout layout = new FlipLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
        layout.setVisibility(INVISIBLE);
        return layout;
    }

}
