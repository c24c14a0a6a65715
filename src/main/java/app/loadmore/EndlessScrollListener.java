/*
 * Watches a RecyclerView's scroll state and calls the abstract onLoadMore once the list comes to
 * rest with its last item visible. On each state change it reads the item count and last visible
 * position from a linear or staggered-grid layout manager. The loading flag and previousTotal then
 * hold back further requests until the item count differs from the one recorded after the previous
 * request.
 */
package app.loadmore;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Filled only for a staggered grid, with one last-visible position per span; only index 0 is
     * read.
     */
    private int[] lastPositions;

    private int lastVisiblePosition;

    /**
     * Starts true and is cleared once the total differs from previousTotal. It is set again
     * when onLoadMore is called, so each idle stop at the last item requests at most one page.
     */
    private boolean loading = true;

    private int totalItemCount;

    private int previousTotal = 0; // The total number of items in the dataSet after the last load

    /**
     * Cached from the RecyclerView on each state change; a GridLayoutManager is a
     * LinearLayoutManager subclass and is stored here too.
     */
    private LinearLayoutManager linearLayoutManager;

    private StaggeredGridLayoutManager staggeredLayoutManager;


    public abstract void onLoadMore();

    /**
     * Adds nothing to the base class; every check runs in onScrollStateChanged, so a load is
     * judged only when the scroll state changes, not during scrolling.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            staggeredLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            // Passing null lets the layout manager allocate a fresh array sized to its span count.
            lastPositions = staggeredLayoutManager.findLastVisibleItemPositions(null);
        }
        int visibleItemCount = recyclerView.getChildCount();
        if (linearLayoutManager != null) {
            totalItemCount = linearLayoutManager.getItemCount();
            lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        } else if (staggeredLayoutManager != null) {
            totalItemCount = staggeredLayoutManager.getItemCount();
            // Only the first span's last visible position is used as the list's last visible
            // position.
            lastVisiblePosition = lastPositions[0];
        }

        // Example: at first loading is true and previousTotal is 0, so a list of 10 clears loading
        // and records 10; after a request, loading stays true until a later state change sees,
        // say, 20 items and records 20.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            } else if (totalItemCount < previousTotal) {
                previousTotal = totalItemCount;
                // 如果在加载的过程中，markets变少了，则停止刷新
                loading = false;
            }
        }

        // With 20 items the last index is 19, so the request fires only when the last visible
        // position is 19, at least one child is shown and the list is idle.
        if (!loading
                // 有可见的item时
                && visibleItemCount > 0
                // 最后一个item可见时
                && totalItemCount - 1 == lastVisiblePosition
                // 当滑动结束因为有可能是fling，如果是就直接返回
                && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            // Set before the callback so later state changes skip the request until the total
            // changes.
            loading = true;
            onLoadMore();
        }
    }

}
