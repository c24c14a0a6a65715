/*
 * Shows the user's booked merchandise as a pull-to-refresh list that pages in more items, loaded
 * from the listing API under request code 1. loadBooks pauses the adapter's countdown and sends
 * the page request. onSuccess records the response's end flag and next page. It then either
 * replaces the list and builds a new adapter, or appends to the list and refreshes the existing
 * adapter, depending on loadingMore. The adapter calls back into hasMore to page further, into
 * onCountdownFinished to reload from page one, and into onBookItemClick to open a detail screen. A
 * fresh first-page load runs on every resume while the network is available.
 */
package com.calmebex.market.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torsano.lib.core.NetworkRequestManager;
import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.adapter.BookListAdapter;
import com.calmebex.market.account.api.AccountApi;
import com.calmebex.market.account.bean.BookMerInfo;
import com.calmebex.market.account.bean.NetBookResponInfo;
import com.calmebex.market.account.view.MyBookPullToRefreshRecyclerView;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBookActivity
		extends FNBaseActivity
		implements
		View.OnClickListener,
		ExNetIble,
		BookListAdapter.OnItemClickListener,
		BookListAdapter.OnRefreshRequestListener,
		BookListAdapter.OnEmptyListener,
		BookListAdapter.OnLoadMoreListener {
    private static final int FIRST_PAGE = 1;
    public static final String EXTRA_FLAG = "flag";
    private static final String TAG = MyBookActivity.class.getSimpleName();
    /**
     * Static, so one value is shared by every instance. hasMore only requests another page while
     * it is 0.
     */
    public static int end = 0;
    @ViewInject(R.id.book_list)
    private MyBookPullToRefreshRecyclerView bookListView;
    @ViewInject(R.id.book_list_no_data_layout)
    private View noDataLayout;
    @ViewInject(R.id.book_list_content)
    private View contentLayout;
    @ViewInject(R.id.shopping)
    private TextView shoppingButton;

    private NetBookResponInfo responseInfo;
    private RecyclerView mRecyclerView;
    private BookListAdapter adapter = null;
    /**
     * Replaced by the response's next-page value on each successful load, and used by hasMore as
     * the page to request.
     */
    private int nextPage = FIRST_PAGE;
    // true while a next page is being loaded, so the result is appended instead of replacing the list
    private boolean loadingMore = false;
    /**
     * Cleared and refilled on a first-page load and grown on a load-more, then handed to the
     * adapter. It starts empty, which onError reads as nothing shown yet.
     */
    private List<BookMerInfo> list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        super.getLayoutId();
        return R.layout.rtfn_activity_my_book;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected boolean handleSavedState(Bundle savedInstanceState) {
        setCallbacks(MyBookActivity.this, null, null);
        return super.handleSavedState(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        shoppingButton.setOnClickListener(this);
        // Only pulling down refreshes. Further pages come through the adapter's hasMore callback,
        // so onPullUpToRefresh stays empty.
        bookListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        bookListView.setScrollingWhileRefreshingEnabled(true);
        bookListView.setFlip();
        bookListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A pull-down must replace the list, so any pending load-more state is dropped
                // before the first page is requested.
                loadingMore = false;
                bookListView.setHeadTime();
                loadBooks(FIRST_PAGE);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }
        });
        // The adapter is set on this inner view, not on the pull-to-refresh wrapper.
        mRecyclerView = bookListView.getRefreshableView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navBar) {
        super.setupNavigationBar(navBar);
        showNavigationBar();
        navBar.setTitle(R.string.rtfn_book_mine);
    }

    @Override
    protected void handleResult(int what, Message msg) {
        super.handleResult(what, msg);
    }

    @Override
    protected NetworkRequestManager createRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        return new LoadingController.Callback() {
            @Override
            public void show() {

            }

            @Override
            public void hide() {

            }

            @Override
            public void onRetry() {
                // Hides the content layout before asking for page one again.
                setContentVisible(false);
                loadBooks(FIRST_PAGE);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload on resume replaces the list rather than appending. Without a network no
        // request is sent and whatever is on screen stays.
        loadingMore = false;
        if (StringUtils2.getInstance().isNetworkAvailable(mContext)) {
            loadBooks(FIRST_PAGE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the adapter's countdown while the screen is not in front; loadBooks also does this
        // before each request.
        pauseAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopping:
                Intent intent = new Intent(this, MainActivity.class);
                // Passes the int 2 under EXTRA_FLAG, while start() stores a String under the same
                // key.
                intent.putExtra(EXTRA_FLAG, 2);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public Map<String, String> onInitNet(int reqCode) {
        Map<String, String> params = null;
        switch (reqCode) {
            case 1:
                params = ApiRequestManager.getInstance().newParams();
                break;
            default:
                break;
        }

        return params;
    }

    @Override
    public void onSuccess(int reqCode, Object result, boolean isFromCache, String resHash) {
        // The spinner and pull animation are ended before any check, so the early returns below
        // cannot leave them running.
        ProgressDialogUtils.dismiss();
        if (bookListView != null) {
            LogManager.getInstance().e("Exception " + TAG + "--onSuccess--onRefreshComplete()");
            bookListView.onRefreshComplete();
        }
        LogManager.getInstance().e("Exception " + TAG + "--onSuccess--" + result);
        // An empty result leaves the list and views as they are.
        if (StringUtils2.getInstance().isEmpty(result)) {
            return;
        }
        switch (reqCode) {
            case 1:
                if (result instanceof NetBookResponInfo) {
                    responseInfo = ((NetBookResponInfo) result).getBody();
                    // If the response is flagged as an error or has no body, nothing is updated.
                    if (handleResponseError(reqCode, (NetBookResponInfo) result) || responseInfo == null) {
                        LogManager.getInstance().e("Exception " + TAG + "--onSuccess-- bookResponInfoBean is:" + responseInfo);
                        break;
                    }
                    // For example, end 0 with next 3 means the adapter's next hasMore call
                    // requests page 3.
                    end = responseInfo.getEnd();
                    nextPage = responseInfo.getNext();
                    // Not loading more: clear and refill the list, then rebuild the adapter.
                    // Loading more: add to the list and refresh the adapter already on screen.
                    if (!loadingMore) {
                        if (list != null) {
                            list.clear();
                            list.addAll(responseInfo.getListing());
                        }
                        showBooks(list);
                    } else if (list != null) {
                        list.addAll(responseInfo.getListing());
                        appendBooks(list);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int reqCode, int errorCode, String errorMsg, String description) {
        ProgressDialogUtils.dismiss();
        if (bookListView != null) {
            bookListView.onRefreshComplete();
        }
        // The empty layout appears only when no items are held, so a failed later page keeps what
        // is shown. Error code -2 never triggers it.
        if (errorCode != -2 && list.size() == 0) {
            showNoData();
        }
    }

    @Override
    public void onBookItemClick(View view, int position, String merchandiseId) {
        LogManager.getInstance().d("merchandiseId:" + merchandiseId);
        MerDetailActivity.startDetail(this, merchandiseId);
    }

    @Override
    public void onCountdownFinished() {
        loadingMore = false;
        loadBooks(FIRST_PAGE);
    }

    @Override
    public void onListEmpty() {
        showNoData();
    }

    @Override
    public boolean hasMore() {
        if (end == 0) {
            loadingMore = true;
            loadBooks(nextPage);
            return true;
        } else {
            loadingMore = false;
            return false;
        }
    }

    /**
     * Stores the flag as a String and starts this screen through the activity stack.
     */
    public static void start(Activity context, String flag) {
        Intent intent = new Intent(context, MyBookActivity.class);
        intent.putExtra(EXTRA_FLAG, flag);
        ActivityStack.getInstance().startIntent(context, intent);
    }

    /**
     * Builds a new adapter on every first-page load. A null or empty list shows the no-data layout
     * instead.
     */
    private void showBooks(List<BookMerInfo> merList) {
        if (merList != null && merList.size() > 0) {
            showContent();
            adapter = new BookListAdapter(this, merList);
            adapter.setOnItemClickListener((BookListAdapter.OnItemClickListener) this);
            adapter.setOnCountdownFinishedListener((BookListAdapter.OnEmptyListener) this);
            adapter.setOnEmptyListener((BookListAdapter.OnRefreshRequestListener) this);
            adapter.setHasMoreChecker((BookListAdapter.OnLoadMoreListener) this);
            mRecyclerView.setAdapter(adapter);
        } else {
            showNoData();
        }
    }

    /**
     * The parameter shadows the nextPage field. The loading dialog appears only for replacing
     * loads, and only when no pull animation is running and the activity is not finishing.
     */
    private void loadBooks(int nextPage) {
        if (!loadingMore) {
            if (bookListView == null || !bookListView.isRefreshing()) {
                if (!isFinishing()) {
                    try {
                        // A failure to show the dialog is only logged, so the request below is
                        // still sent.
                        ProgressDialogUtils.showLoading(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogManager.getInstance().e("Exception :" + TAG + "--showProgress--" + e);
                    }
                }
            }
        }
        pauseAdapter();
        // Request code 1 ties this call to onInitNet and onSuccess.
        Map<String, String> params = AccountApi.getInstance().buildPageParams(nextPage);
        request(FNConstants.ApiConfig.getInstance().wirelessAPI.apptListing, params, 1, true, NetBookResponInfo.class);
    }

    private void showNoData() {
        contentLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
    }

    private void pauseAdapter() {
        // The adapter is null until the first non-empty page has been shown.
        if (adapter != null) {
            adapter.stopCountdown();
        }
    }

    private void appendBooks(List<BookMerInfo> merList) {
        // Does nothing if no adapter exists yet, so those items wait in the list until a later
        // showBooks call displays them.
        if (adapter != null) {
            adapter.setBookList(merList);
            adapter.notifyDataSetChanged();
        }
    }
}
