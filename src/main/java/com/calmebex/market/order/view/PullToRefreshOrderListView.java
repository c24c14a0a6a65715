/*
 * A vertical pull-to-refresh ListView whose footer drives load-more. createRefreshableView, which
 * the library base calls to build the inner list, adds a footer holding a hint text and a progress
 * bar, routes pull-down events to onRefresh and registers this class as the last-item-visible
 * listener. When the last item shows, onLastItemVisible calls onLoadMore once, guarded by
 * isLoadingMore. Callers end that round with setHasMore, which shows or hides the footer and
 * clears the guard. Only pulling from the start is enabled; pull-up does nothing.
 */
package com.calmebex.market.order.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calmebex.market.R;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 加具上下拉刷情功能的ListView
 */
public class PullToRefreshOrderListView extends PullToRefreshAdapterViewBase<ListView>
        implements PullToRefreshBase.OnLastItemVisibleListener {

    private ProgressBar progressBar;
    private TextView hintView;
    /**
     * Set when onLoadMore fires and cleared only by setHasMore or createRefreshableView.
     * setHasMoreAndRefreshComplete leaves it as it is, so at most one load-more request is
     * outstanding at a time.
     */
    private boolean isLoadingMore;// 是否正在加载更多
    /**
     * 是否有更多数据拉取
     */
    private boolean hasMore;
    /**
     * 预设的适配器
     */
    private BaseAdapter adapter;

    /**
     * Receives both pull-down refreshes and load-more requests; null means neither is reported.
     */
    private OnRefreshAndLoadMoreListener refreshListener;

    public PullToRefreshOrderListView(Context context) {
        super(context);
        // Pull-down only; load-more comes from the last-item callback, not from pulling up.
        setMode(Mode.PULL_FROM_START);
    }

    public PullToRefreshOrderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(Mode.PULL_FROM_START);
    }

    public void setOnRefreshAndOnLoadMoreListener(OnRefreshAndLoadMoreListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Stores the adapter and passes it to the inner list when one exists. The stored adapter is
     * also applied in createRefreshableView if it is set before that runs.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        if (getRefreshableView() != null) {
            getRefreshableView().setAdapter(adapter);
        }
    }

    /**
     * 创建加载布局（初始不可见）
     */
    @Override
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        LoadingLayout layout = new com.handmark.pulltorefresh.library.internal.RotateLoadingLayout(context, mode,
                getPullToRefreshScrollDirection(), attrs);
        layout.setVisibility(INVISIBLE);
        return layout;
    }

    /**
     * Ends a load-more round. The footer is visible only when more data exists, and the guard is
     * cleared so the next last-item event can load again.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (hasMore) {
            showFooter();
        } else {
            hideFooter();
        }
        isLoadingMore = false;
    }


    /**
     * Ends a pull-down refresh. The footer is updated as in setHasMore, and the library's refresh
     * state is completed, but isLoadingMore is not touched.
     */
    public void setHasMoreAndRefreshComplete(boolean hasMore) {
        this.hasMore = hasMore;
        if (hasMore) {
            showFooter();
        } else {
            hideFooter();
        }
        this.onRefreshComplete();

    }

    /**
     * The load-more footer stays hidden until a page tells whether more can be loaded.
     */
    public void initView() {
        hideLoadMore();
    }

    /**
     * 隐藏加载更多
     */
    public void hideLoadMore() {
        hintView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 显示加载更多
     */
    private void showFooter() {
        hintView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Resets the hint text every time the footer is shown.
        hintView.setText(R.string.rtfn_try_to_load_more);
    }

    /**
     * 隐藏加载更多
     */
    protected void hideFooter() {
        hintView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 创建下拉刷新
     */
    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The inner list receives this view's XML attributes and a fixed id.
        ListView refreshableView = new ListView(context, attrs);
        refreshableView.setId(R.id.rtfn_listview);
        // The footer is inflated without a parent and added before any adapter is set, as ListView
        // on older platforms requires. It therefore scrolls in after the last row.
        View footer = LayoutInflater.from(context).inflate(R.layout.rtfn_load_more, null);
        hintView = (TextView) footer.findViewById(R.id.hint);
        progressBar = (ProgressBar) footer.findViewById(R.id.progress);
        refreshableView.addFooterView(footer);

        if (adapter != null) {
            refreshableView.setAdapter(adapter);
        }

        setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshListener != null) {
                    refreshListener.onRefresh(PullToRefreshOrderListView.this);
                }
            }

            // Pull-up is not enabled by the mode set in the constructors; load-more comes from
            // onLastItemVisible instead.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        setOnLastItemVisibleListener(this);

        isLoadingMore = false;
        hasMore = true;

        return refreshableView;
    }

    /**
     * 获取滚动方向
     */
    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    /**
     * 判断是否可以刷新
     */
    @Override
    protected boolean isReadyForPullStart() {
        // Ready only when the list is empty, or when its first row is the first visible one and
        // sits flush with the top. For example, a first row at top -12 px is partly scrolled away,
        // so the list is not ready.
        if (mRefreshableView.getChildCount() > 0) {
            if (mRefreshableView.getFirstVisiblePosition() == 0) {
                return mRefreshableView.getChildAt(0).getTop() == 0;
            } else {
                return false;
            }
        }
        return true;
    }

    private String date() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * Null or empty input falls back to the current time formatted by date().
     */
    public void setHeadTime(String head_time) {
        if (head_time == null || head_time.equals("")) {
            getHeaderLayout().setHeadTime(date());
        } else {
            getHeaderLayout().setHeadTime(head_time);
        }
    }

    /**
     * 最后一条可见时
     */
    @Override
    public void onLastItemVisible() {
        // Skips while a load is outstanding. With no more data or no listener it does nothing and
        // leaves the guard unset.
        if (!isLoadingMore) {
            if (hasMore && refreshListener != null) {
                isLoadingMore = true;
                refreshListener.onLoadMore(this);
            }
        }
    }

    /**
     * 增加监听，实现下拉刷新和上拉加载更多
     */
    public interface OnRefreshAndLoadMoreListener {
        /**
         * Called on pull-down; finish it with setHasMoreAndRefreshComplete.
         */
        void onRefresh(PullToRefreshOrderListView view);

        /**
         * Called once per round when the last item becomes visible; finish it with setHasMore.
         */
        void onLoadMore(PullToRefreshOrderListView view);
    }

}
