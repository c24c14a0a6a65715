/*
 * Shows the user's commented orders as a paged list. Each page is requested from the order-list
 * endpoint with the `pageIndex` field as its 1-based index. One shared callback handles every
 * response. Pull-to-refresh resets to page 1. The adapter gets this activity as its `PagedLoader`
 * and calls `hasMorePages` and `loadNextPage` to fetch further pages. The latest response is kept
 * in `orderList`, and its `count` is compared with `pageIndex` to decide whether more pages exist.
 * The first page is the only one that shows the blocking loading dialog or can swap the list for
 * the empty view on failure.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.calmebex.market.R;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.center.adapter.comment.CommentAdapter;
import com.rt.market.fresh.center.paging.PagedLoader;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.common.view.ptr.HandsomeLoadingView;
import com.rt.market.fresh.order.activity.OrderListActivity;
import com.rt.market.fresh.order.bean.OrderList;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import lib.core.bean.TitleBar;
import lib.core.net.NetworkCallback;
import lib.core.util.EmptyChecker;
import lib.core.util.ToastUtil;

/***************************************************************
 * 评论列表页面 页面id：75
 ***************************************************************/
@Instrumented
public class CommentListActivity extends BaseActivity implements PagedLoader {
    private PullToRefreshRecyclerView listView;
    private LinearLayout emptyView;
    private TextView toCommentButton;
    private CommentAdapter commentAdapter;
    private OrderList orderList;
    /**
     * Holds the 1-based page to request next; it is sent as the "index" parameter and read by the
     * callback when the response arrives.
     */
    private int pageIndex = 1;

    public static void start(Context context) {
        Intent intent = new Intent(context, CommentListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void initView() {
        super.initView();
        listView = (PullToRefreshRecyclerView) findViewById(R.id.rv_comment);
        // The second argument registers this activity as the adapter's page loader.
        commentAdapter = new CommentAdapter(this, this);
        listView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        listView.getRefreshableView().setAdapter(commentAdapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.setCustomHead(new HandsomeLoadingView());
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                // A pull restarts from page 1, so the callback treats the response as a first
                // page.
                pageIndex = 1;
                loadOrders();
            }
        });

        toCommentButton = (TextView) findViewById(R.id.tv_to_comment);
        toCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CommentListActivity.class);
                // Opens the order list filtered with type 4, the same type value sent in this
                // page's own request.
                OrderListActivity.startWithType(CommentListActivity.this, 4);
            }
        });

        emptyView = (LinearLayout) findViewById(R.id.ll_comment_no_data);

        Track track = new Track();
        track.setTrack_type("1").setPage_id("75").setPage_col("112008");
        TrackReporter.send(track);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.comment_my_title));
    }

    @Override
    protected void initData() {
        super.initData();
        loadOrders();
    }

    @Override
    public boolean loadNextPage() {
        // `pageIndex` is advanced before `loadOrders`, so the request carries the new page. For
        // example, with `count` 3 and page 2 shown, page 3 is requested and true is returned; at
        // page 3 nothing is requested and false is returned.
        if (null != orderList && pageIndex < orderList.count) {
            pageIndex++;
            loadOrders();
            return true;
        }
        return false;
    }


    @Override
    public boolean hasMorePages() {
        // Applies the same test as `loadNextPage` without changing any state; it is false until
        // the first response arrives.
        return null != orderList && pageIndex < orderList.count;
    }

    /**
     * One callback instance serves every request, so it reads `pageIndex` as it stands when each
     * response arrives.
     */
    NetworkCallback requestCallback = new NetworkCallback() {
        @Override
        public void onSucceed(int reqType, Object result) {
            handleSuccess(reqType, (OrderList) result);
        }

        @Override
        public void onRequestStart(int reqType) {
            super.onRequestStart(reqType);
            // Later pages load without the blocking dialog, and the list stays usable.
            if (pageIndex == 1) {
                LoadingDialogManager.getInstance().show(CommentListActivity.this, 0);
            }
        }

        public void handleSuccess(int reqType, OrderList list) {
            super.onSucceed(reqType, list);
            // Each response replaces the stored list, so `count` always comes from the latest
            // page.
            orderList = list;
            // A null response on any page shows the empty view, but empty orders do so only on
            // page 1. For example, an empty page 2 is still passed to the adapter with `pageIndex`
            // 2.
            if (EmptyChecker.isEmpty(orderList) || (EmptyChecker.isEmpty(orderList.orders) && pageIndex == 1)) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                commentAdapter.setOrders(orderList.orders, pageIndex, 0);
            }
        }

        @Override
        public void onFailed(int errType, int errCode, String errDesc) {
            super.onFailed(errType, errCode, errDesc);
            // A failed later page keeps the list already shown, shows the toast and steps back so
            // the same page is requested again.
            if (pageIndex == 1) {
                // A failed first page has nothing to keep, so the empty view replaces the list.
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                pageIndex--;
            }
            ToastUtil.show(errDesc);
        }

        @Override
        public void onResponseFinish(int reqType) {
            super.onResponseFinish(reqType);
            LoadingDialogManager.getInstance().dismissForActivity(
CommentListActivity.this, false);
            // Ends the pull indicator after every response, whether or not a pull started the
            // request.
            listView.onRefreshComplete();
        }
    };

    private void loadOrders() {
        // Builds the request for the order-list address of the current API environment, with the
        // shared callback as its listener.
        ImageLoader.ImageLoadRequest requestTask = new
                ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.orderList);
        requestTask.setParams(buildOrderParams());
        requestTask.setResponseClass(OrderList.class);
        requestTask.setListener(requestCallback);
        requestTask.setContext(CommentListActivity.this);
        // Marks the request as cancelable.
        requestTask.setCancelable(true);
        requestTask.build().execute();
    }

    private android.support.v4.util.ArrayMap<String, Object> buildOrderParams() {
        android.support.v4.util.ArrayMap<String, Object> param = new android.support.v4.util.ArrayMap<>();
        // Requests 10 orders per page; "index" and "size" are sent as strings, while "type" and
        // "from" are sent as integers.
        param.put("index", "" + pageIndex);
        param.put("size", "10");
        param.put("type", 4);
        param.put("from", 2);
        return param;
    }
}
