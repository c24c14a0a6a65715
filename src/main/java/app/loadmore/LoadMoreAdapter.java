/*
 * Wraps another RecyclerView adapter and appends one footer row that shows a loading, load-failed
 * or no-more layout. It asks a LoadMoreListener for the next page when the user stops at the end
 * of the list. The inner EndlessScrollListener, registered on attach, detects the end; its
 * callback checks hasMore, the page size and loadFailed before showing the loading footer and
 * calling the listener. The caller reports the outcome through showLoading, showLoadFailed,
 * showNoMore or hideFooter, which set footerType and hasMore and notify the RecyclerView. Wrapped
 * rows keep their own positions because the footer always sits after them.
 */
package app.loadmore;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lib.component.R;

/**
 * 上拉加载更多适配器
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The four footer view types; the wrapped adapter's own view types must differ from these
     * values, or its rows are given footer holders and left unbound.
     */
    public static final int TYPE_FAILED = 1001;

    public static final int TYPE_NO_MORE = 1002;

    public static final int TYPE_LOADING = 1003;

    public static final int TYPE_HIDDEN = 1004;

    private int loadingLayoutRes = 0;

    private int failedLayoutRes = 0;

    private int noMoreLayoutRes = 0;

    /**
     * Returned as the view type of the last row whenever hasMore is true.
     */
    private int footerType = TYPE_LOADING;

    private Context mContext;

    private RecyclerView.Adapter wrappedAdapter;

    private EndlessScrollListener scrollListener;

    private LoadMoreListener loadMoreListener;

    // 加载失败
    private boolean loadFailed = false;
    // 是否显示底部
    private boolean hasMore = true;

    /**
     * Overwritten by the constructor argument; compared with the wrapped adapter's item count,
     * which excludes the footer.
     */
    private int pageSize = 10;

    public LoadMoreAdapter(Context context, RecyclerView.Adapter adapter, int pageSize) {
        mContext = context;
        wrappedAdapter = adapter;
        this.pageSize = pageSize;
        // Created once per adapter, and it reads this adapter's fields at call time, so each check
        // uses the current hasMore, loadFailed and pageSize.
        scrollListener = new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                if (loadMoreListener != null) {
                    if (hasMore) {
                        int dataCount = wrappedAdapter.getItemCount();
                        // A list holding less than one page hides the footer instead of
                        // loading. With pageSize 10, a list of 9 or fewer items hides it, and 10
                        // items triggers a load.
                        if (LoadMoreAdapter.this.pageSize > dataCount) {
                            hideFooter();
                        } else {
                            // After showLoadFailed, reaching the end requests nothing until
                            // loadFailed is cleared by showLoading, showNoMore or a retry click.
                            if (!loadFailed) {
                                showLoading();
                                loadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Footer types get their own holders; any other type is created by the wrapped adapter.
        switch (viewType) {
            case TYPE_LOADING:
                holder = createLoadingViewHolder(parent);
                break;
            case TYPE_FAILED:
                holder = createFailedViewHolder(parent);
                break;
            case TYPE_NO_MORE:
                holder = createNoMoreViewHolder(parent);
                break;
            default:
                holder = wrappedAdapter.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_FAILED) {
            // The click listener is reset on the holder's failed view at every bind. onRetry runs
            // before the footer switches back to loading.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onRetry();
                        showLoading();
                    }
                }
            });
        } else {
            // Positions are passed unchanged because the footer is always the last row, so row n
            // here is row n of the wrapped adapter.
            if (!isFooterType(holder.getItemViewType())) {
                wrappedAdapter.onBindViewHolder(holder, position);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 25 wrapped items with hasMore true give 26 rows, and position 25 reports
        // footerType.
        if (position == getItemCount() - 1 && hasMore) {
            return footerType;
        }
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        int count = wrappedAdapter.getItemCount();
        if (hasMore) {
            count++;
        }
        return count;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // In a grid the footer fills the whole row; other rows keep the span from the grid's
        // earlier lookup, or 1 if it had none.
        SpanHelper.adjustSpanSize(wrappedAdapter, recyclerView, new SpanHelper.SpanSizeProvider() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup spanSizeLookup, int position) {
                if (position == getItemCount() - 1 && hasMore) {
                    return gridLayoutManager.getSpanCount();
                } else if (spanSizeLookup != null) {
                    return spanSizeLookup.getSpanSize(position);
                }
                return 1;
            }
        });
        // Registers the end-of-list detector that drives the listener's onLoadMore.
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
        // Staggered grids use no span lookup, so the footer is widened through its layout params
        // when it is attached.
        if (holder.getLayoutPosition() == getItemCount() - 1 && hasMore) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

    /**
     * Tells footer view types apart from those of the wrapped adapter.
     */
    public boolean isFooterType(int viewType) {
        if (viewType == TYPE_HIDDEN ||
                viewType == TYPE_FAILED ||
                viewType == TYPE_NO_MORE ||
                viewType == TYPE_LOADING) {
            return true;
        }
        return false;
    }

    /**
     * Returns this so calls can be chained; while no listener is set, reaching the end requests
     * nothing.
     */
    public LoadMoreAdapter setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /**
     * Takes effect at the next end-of-list check, since the scroll callback reads the field each
     * time.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 设置加载布局
     */
    public void setLoadingLayoutRes(int resId) {
        loadingLayoutRes = resId;
    }

    /**
     * 设置加载失败布局
     */
    public void setFailedLayoutRes(int res) {
        failedLayoutRes = res;
    }

    /**
     * 设置没有更多布局
     */
    public void setNoMoreLayoutRes(int res) {
        noMoreLayoutRes = res;
    }

    /**
     * 显示正在加载
     */
    public void showLoading() {
        // Each show method keeps hasMore true, so the footer row stays counted in getItemCount: it
        // changes the last row, or inserts it after hideFooter. The change carries a payload, so a
        // footer of the same type is rebound in its holder rather than given a second holder.
        footerType = TYPE_LOADING;
        loadFailed = false;
        if (hasMore) {
            notifyItemChanged(getItemCount() - 1, footerType);
        } else {
            hasMore = true;
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * 显示加载失败
     */
    public void showLoadFailed() {
        // Besides switching to the failed footer, sets loadFailed so further scrolling requests
        // nothing until a retry or showLoading.
        footerType = TYPE_FAILED;
        loadFailed = true;
        if (hasMore) {
            notifyItemChanged(getItemCount() - 1, footerType);
        } else {
            hasMore = true;
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * 显示没有更多
     */
    public void showNoMore() {
        // The no-more footer keeps hasMore true, so reaching the end again still passes the scroll
        // callback's checks and calls the listener.
        footerType = TYPE_NO_MORE;
        loadFailed = false;
        if (hasMore) {
            notifyItemChanged(getItemCount() - 1, footerType);
        } else {
            hasMore = true;
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * The only place hasMore turns false: the footer leaves getItemCount, the whole list is
     * refreshed, and the scroll callback stops calling the listener until a show method restores
     * the footer.
     */
    public void hideFooter() {
        footerType = TYPE_HIDDEN;
        hasMore = false;
        notifyDataSetChanged();
    }

    private RecyclerView.ViewHolder createLoadingViewHolder(ViewGroup parent) {
        // A zero resource id means the library's default layout is used. Each holder inflates its
        // own view, because one view can sit in only one parent.
        int layoutRes = loadingLayoutRes == 0 ? R.layout.list_item_loading : loadingLayoutRes;
        View loadingView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new LoadingViewHolder(loadingView);
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inflated the same way as the loading footer, falling back to the library's failed layout
     * when no resource was set.
     */
    private RecyclerView.ViewHolder createFailedViewHolder(ViewGroup parent) {
        int layoutRes = failedLayoutRes == 0 ? R.layout.list_item_load_failed : failedLayoutRes;
        View failedView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new LoadFailedViewHolder(failedView);
    }

    class LoadFailedViewHolder extends RecyclerView.ViewHolder {

        public LoadFailedViewHolder(View itemView) {
            super(itemView);
        }
    }

    private RecyclerView.ViewHolder createNoMoreViewHolder(ViewGroup parent) {
        int layoutRes = noMoreLayoutRes == 0 ? R.layout.list_item_load_no_more : noMoreLayoutRes;
        View noMoreView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new NoMoreViewHolder(noMoreView);
    }

    class NoMoreViewHolder extends RecyclerView.ViewHolder {

        public NoMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the caller: onLoadMore is called when a page is due, and onRetry when the
     * failed footer is tapped.
     */
    public interface LoadMoreListener {
        void onLoadMore();

        void onRetry();
    }
}
