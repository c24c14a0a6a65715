package lib.component.ptr.loading;

import android.widget.FrameLayout;

/**
 * A custom pull-to-refresh header: it builds its views in the header frame, then follows the
 * pull (its distance and the refresh states).
 */
public interface LoadingHandler {

    /** Adds the header's views to the frame shown above the content. */
    void init(FrameLayout wrapper);

    /** The content has been pulled scrollY pixels. */
    void onPull(int scrollY);

    /** Pulled, not yet far enough to refresh on release. */
    void onPullToRefresh();

    /** Pulled far enough: releasing now refreshes. */
    void onReleaseToRefresh();

    void onRefreshing();

    void onRefreshComplete();
}
