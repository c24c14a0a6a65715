/*
 * A pull-to-refresh and load-more list that keeps its base class's behaviour. The only change is
 * that each loading layout the base requests is a rotating layout, created invisible.
 */
package com.calmebex.market.order.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.calmebex.pulltorefresh.PullToRefreshAndLoadMoreListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class PullToRefreshListView extends PullToRefreshAndLoadMoreListView {
    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        // Uses the scroll direction the base reports, so the layout matches the list's
        // orientation.
        LoadingLayout layout = new com.handmark.pulltorefresh.library.internal.RotateLoadingLayout(context, mode,
                getPullToRefreshScrollDirection(), attrs);
        layout.setVisibility(INVISIBLE);
        return layout;
    }
}
