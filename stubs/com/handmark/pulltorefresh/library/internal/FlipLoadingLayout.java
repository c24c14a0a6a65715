// Replacement for the pull-to-refresh library's FlipLoadingLayout: the arrow flips when a release would refresh.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class FlipLoadingLayout extends LoadingLayout {

    public FlipLoadingLayout(Context context, PullToRefreshBase.Mode mode,
                             PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
    }

    @Override
    protected void onPullImpl(float scale) {
    }

    @Override
    protected void onPullToRefresh() {
        mHeaderImage.setRotation(mMode == PullToRefreshBase.Mode.PULL_FROM_END ? 180f : 0f);
    }

    @Override
    protected void onReleaseToRefresh() {
        mHeaderImage.setRotation(mMode == PullToRefreshBase.Mode.PULL_FROM_END ? 0f : 180f);
    }

    @Override
    protected void onReset() {
        onPullToRefresh();
    }
}
