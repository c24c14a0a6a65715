/*
 * Pull-to-refresh wrapper around a vertical RecyclerView for the home list. The base class asks
 * the overrides here for the loading layouts and for the list view to wrap. It also asks whether
 * the list sits at its top or bottom edge, which decides when a pull may begin. Of the gesture
 * callbacks, only onFling acts: a fast vertical fling marks the HomeAdapter as fast-flinging.
 */
package com.calmebex.market.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.HomeAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * 首页ptr recyclerview
 */

public class PullToRefreshHomeRecyclerView extends PullToRefreshBase<RecyclerView> implements GestureDetector.OnGestureListener {

    /**
     * Kept for the pixel conversion of the fling threshold in onFling.
     */
    private Context mContext;

    public PullToRefreshHomeRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshHomeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshHomeRecyclerView(Context context, Mode mode) {
        super(context, mode);
        init(context);
    }

    public PullToRefreshHomeRecyclerView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        LoadingLayout layout = new com.handmark.pulltorefresh.library.internal.RotateLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
        // Returned invisible, so the rotating indicator does not show until something makes it
        // visible.
        layout.setVisibility(View.INVISIBLE);
        return layout;
    }
    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView;
        recyclerView = new RecyclerView(context, attrs);
        // Gives the wrapped list a fixed resource id, so it can be looked up by that id.
        recyclerView.setId(com.calmebex.market.R.id.rtfn_recylerview);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Adapter position of the last attached child.
        int last = mRefreshableView.getChildLayoutPosition(mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1));
        // Ready only when the last laid-out child is the last adapter item and its bottom is not
        // below the list's bottom. For example, with 20 items, the child at position 19 with
        // bottom 1800 in a list ending at 1920 allows the pull.
        if (last >= 0 && last >= (mRefreshableView.getAdapter().getItemCount() - 1)) {
            return mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1).getBottom() <= mRefreshableView.getBottom();
        }
        return false;
    }


    @Override
    protected boolean isReadyForPullStart() {
        // An empty list counts as being at its top; otherwise the first child must be item 0 with
        // its top exactly at 0, so a partly scrolled first item blocks the pull.
        if (mRefreshableView.getChildCount() > 0) {
            int first = mRefreshableView.getChildLayoutPosition(mRefreshableView.getChildAt(0));
            if (first == 0) {
                return mRefreshableView.getChildAt(0).getTop() == 0;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Fires only when StringUtils2 does not report the adapter as empty and the vertical speed
        // exceeds the value JsonConverter's dip2px gives for 5000; the adapter is cast to
        // HomeAdapter, so it must be one.
        if (!StringUtils2.getInstance().isEmpty(getRefreshableView().getAdapter())
                && Math.abs(velocityY) > JsonConverter.getInstance().dip2px(mContext, 5000.0F)) {
            ((HomeAdapter) getRefreshableView().getAdapter()).setFastFling(true);
        }
        // Returning false leaves the fling unconsumed.
        return false;
    }
}
