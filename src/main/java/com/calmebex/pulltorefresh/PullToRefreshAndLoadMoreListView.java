/*
 * A ListView with pull-down refresh that loads more automatically when the last item becomes
 * visible. createRefreshableView builds the list, attaches a footer with a hint, a spinner and a
 * no-more panel, and wires pull-down to onRefresh and last-item visibility to onLoadMore. Two
 * flags gate loading: hasMore says whether another page exists, and loadingMore blocks repeat
 * requests. The caller reports through completeRefresh or finishLoadMore whether more data
 * remains, which shows or hides the footer.
 */
package com.calmebex.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calmebex.res.ResourceIds;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullToRefreshAndLoadMoreListView extends
        PullToRefreshAdapterViewBase<ListView> implements PullToRefreshBase.OnLastItemVisibleListener {

    /**
     * Kept so that an adapter set before the list exists is applied when createRefreshableView
     * runs.
     */
    private BaseAdapter adapter;

    public interface LoadMoreListener {
        /**
         * Called When the user has scrolled to the end of the list
         *
         * @param view The view
         */

        public void onLoadMore (PullToRefreshAndLoadMoreListView view);

        /**
         * @param view The View which is currently in Refresh mode
         */
        void onRefresh (PullToRefreshAndLoadMoreListView view);
    }

    private LoadMoreListener listener;
    private TextView hintView;
    private ProgressBar progressBar;
    private View noMoreLayout;
    private boolean hasMore;
    /**
     * Set when onLoadMore fires and cleared only by finishLoadMore; completeRefresh does not clear
     * it.
     */
    private boolean loadingMore;

    public PullToRefreshAndLoadMoreListView(Context context) {
        super(context);
        // Only pull from the start is enabled. Loading more comes from the last-item listener, not
        // from a pull-up gesture.
        setMode(Mode.PULL_FROM_START);
    }

    public PullToRefreshAndLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(Mode.PULL_FROM_START);
    }

    public void setOnRefreshAndOnLoadMoreListener (LoadMoreListener listener) {
        this.listener = listener;
    }

    public void setAdapter (BaseAdapter adapter) {
        this.adapter = adapter;
        if (getRefreshableView() != null)
            getRefreshableView().setAdapter(adapter);
    }

    /**
     * Must be called after every onLoadMore, even if loading failed; otherwise loadingMore stays
     * true and no further page is ever requested.
     */
    public void finishLoadMore (boolean hasMore) {
        this.hasMore = hasMore;
        if (hasMore) {
            showLoadMoreFooter();
        } else {
            hideLoadMoreFooter();
        }
        this.loadingMore = false;
    }

    public void completeRefresh (boolean hasMore) {
        this.hasMore = hasMore;
        if (hasMore) {
            showLoadMoreFooter();
        } else {
            hideLoadMoreFooter();
        }
        onRefreshComplete();
    }

    /**
     * Has the same effect as hideLoadMoreFooter but is public. The no-more panel is shown and
     * hidden separately.
     */
    public void hideLoadMoreIndicator () {
        hintView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    private void showLoadMoreFooter () {
        hintView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        hintView.setText(ResourceIds.Strings.rtfn_try_to_load_more);
    }

    protected void hideLoadMoreFooter () {
        hintView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    public void showNoMoreLayout () {
        if (noMoreLayout != null)
            noMoreLayout.setVisibility(View.VISIBLE);
    }

    public void hideNoMoreLayout () {
        if (noMoreLayout != null)
            noMoreLayout.setVisibility(View.GONE);
    }

    @Override
    protected ListView createRefreshableView (Context context,
            AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        lv.setId(ResourceIds.Id.rtfn_listview);
        // The footer's views are cached here, so the show and hide methods depend on this method
        // having run first.
        View footerView = LayoutInflater.from(context).inflate(ResourceIds.Layout.rtfn_load_more, null);
        hintView = (TextView) footerView.findViewById(ResourceIds.Id.hint);
        progressBar = (ProgressBar) footerView.findViewById(ResourceIds.Id.progress);
        noMoreLayout = footerView.findViewById(ResourceIds.Id.rl_no_more_layout);
        lv.addFooterView(footerView);
        if (adapter != null) {
            lv.setAdapter(adapter);
        }
        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (listener != null) {
                    listener.onRefresh(PullToRefreshAndLoadMoreListView.this);
                }
            }

            // Pull-up does nothing, because the mode set in the constructors never enables pulling
            // from the end.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        setOnLastItemVisibleListener(this);
        loadingMore = false;
        // A fresh list assumes more data exists until the caller says otherwise.
        hasMore = true;
        return lv;
    }

    @Override
    public Orientation getPullToRefreshScrollDirection () {
        return Orientation.VERTICAL;
    }

    /**
     * Ready to pull from the start only when the list is empty or scrolled to its very top.
     */
    @Override
    protected boolean isReadyForPullStart () {
        if(mRefreshableView.getChildCount() > 0){
            // Ready only when the first item is the first one visible and sits flush with the top.
            // For example, first visible position 0 with a top of -12 means the list is partly
            // scrolled, so it is not ready.
            return mRefreshableView.getFirstVisiblePosition() == 0 ? mRefreshableView.getChildAt(0).getTop() == 0 : false;
        }else {
            // A list with no child views, such as one that is empty, can always be pulled.
            return true;
        }

    }

    private String date(){
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpledateformat.format(new Date());
    }

    /**
     * update time
     */
    public void setHeadTime(String time){
        // A null or empty time falls back to the current time, formatted.
        if( time != null && !time.equals("")) {
            getHeaderLayout().setHeadTime(time);
        }else {
            getHeaderLayout().setHeadTime(date());
        }
    }

    @Override
    public void onLastItemVisible() {
        // With hasMore true and loadingMore false, one request fires. Any further last-item events
        // before finishLoadMore are ignored.
        if (!loadingMore && hasMore && listener != null) {
            loadingMore = true;
            listener.onLoadMore(PullToRefreshAndLoadMoreListView.this);
        }
    }

}
