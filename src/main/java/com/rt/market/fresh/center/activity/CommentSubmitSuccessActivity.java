/*
 * Shows a post-submission screen that pages through the user's orders and hands each page to a
 * CommentAdapter. The activity is also the PagedLoader given to that adapter, so the adapter
 * drives further requests through loadNextPage and checks for more with hasMorePages. pageIndex is
 * the shared state: requestOrders reads it for the "index" parameter, the callback reads it to
 * decide on the loading dialog and the empty view, and onFailed rolls it back. When a response is
 * null, or the first page has no orders, the list is hidden and an image grid for the goodIds
 * passed at start is shown instead.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.calmebex.market.R;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.center.adapter.comment.CommentAdapter;
import android.support.v7.widget.LinearLayoutManager;
import com.rt.market.fresh.center.paging.PagedLoader;
import com.rt.market.fresh.common.view.ImageGridHelper;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.order.bean.OrderList;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.net.NetworkCallback;
import lib.core.util.EmptyChecker;
import lib.core.util.ToastUtil;

/**
 * 评论提交成功
 */
@Instrumented
public class CommentSubmitSuccessActivity extends BaseActivity implements PagedLoader {


    private RecyclerView commentList;
    private CommentAdapter adapter;
    private LinearLayout continueLayout;
    private LinearLayout bigDataLayout;


    /**
     * One-based page number of the latest request. loadNextPage advances it before requesting, and
     * onFailed undoes that advance.
     */
    private int pageIndex = 1;
    /**
     * Latest response, replaced on every success; its count is compared with pageIndex as the
     * total number of pages.
     */
    private OrderList orderList;
    private static final String KEY_GOOD = "goodIds";

    /**
     * Stays null when the screen was opened through start() rather than startWithGoodIds, and is
     * then handed as null to the image grid.
     */
    ArrayList<String> goodIds;


    public static void start(Context context) {

        Intent intent = new Intent(context, CommentSubmitSuccessActivity.class);
        context.startActivity(intent);
    }

    public static void startWithGoodIds(Context context, ArrayList<String> goodIds) {
        Intent intent = new Intent(context, CommentSubmitSuccessActivity.class);
        intent.putStringArrayListExtra(KEY_GOOD, goodIds);
        context.startActivity(intent);
    }

    @Override
    protected void readIntentExtras(Bundle savedState, Intent intent) {
        super.readIntentExtras(savedState, intent);
        // The key is only read when the intent is non-empty; otherwise goodIds keeps its null
        // default.
        if (!EmptyChecker.isEmpty(intent)) {
            goodIds = intent.getStringArrayListExtra(KEY_GOOD);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_submit_success;
    }

    @Override
    protected void initView() {
        super.initView();
        continueLayout = (LinearLayout) findViewById(R.id.ll_comment_continu);
        commentList = (RecyclerView) findViewById(R.id.rv_comment);
        bigDataLayout = (LinearLayout) findViewById(R.id.ll_big_data);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed twice, once as the context and once as the PagedLoader the
        // adapter calls for more pages.
        adapter = new CommentAdapter(this, this);
        commentList.setAdapter(adapter);


        // Page-view tracking event sent once per view setup, with fixed type, page and column
        // values.
        Track track = new Track();

        track.setTrack_type("1").
                setPage_id("74").
                setPage_col("112005");
        TrackReporter.send(track);

    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle("提交成功");
    }

    @Override
    protected void onResume() {
        // The monitoring begin and end calls wrap super.onResume so that the traced span covers
        // it.
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }


    @Override
    protected void loadData() {
        super.loadData();
        // First request; pageIndex is still 1 here, so the loading dialog is shown and an empty
        // result takes the empty-view branch.
        requestOrders();
    }

    NetworkCallback requestCallback = new NetworkCallback() {
        @Override
        public void onSucceed(int requestTag, Object result) {
            handleOrders(requestTag, (OrderList) result);
        }

        @Override
        public void onRequestStart(int requestTag) {
            super.onRequestStart(requestTag);
            // The blocking dialog appears only for the first page, so loading later pages while
            // scrolling does not cover the list.
            if (pageIndex == 1) {
                LoadingDialogManager.getInstance().show(CommentSubmitSuccessActivity.this, 0);
            }
        }

        public void handleOrders(int requestTag, OrderList orderList) {
            super.onSucceed(requestTag, orderList);
            CommentSubmitSuccessActivity.this.orderList = orderList;
            // A null response counts as empty on any page, but an empty order list counts only on
            // page 1. An empty later page still goes to the adapter.
            if (EmptyChecker.isEmpty(CommentSubmitSuccessActivity.this.orderList)
                    || (EmptyChecker.isEmpty(CommentSubmitSuccessActivity.this.orderList.orders) && pageIndex == 1)) {
                continueLayout.setVisibility(View.GONE);
                bigDataLayout.setVisibility(View.VISIBLE);
                commentList.setVisibility(View.GONE);
                showEmptyView();
            } else {
                // Passes the page the response belongs to along with the orders.
                adapter.setOrders(CommentSubmitSuccessActivity.this.orderList.orders, pageIndex, 1);
            }
        }

        @Override
        public void onFailed(int requestTag, int resultCode, String resultContent) {
            super.onFailed(requestTag, resultCode, resultContent);
            // Undoes the increment from loadNextPage so the same page is requested again. For
            // example, if page 2 fails, pageIndex returns to 1 and the next loadNextPage asks for
            // 2 again. A failure on page 1 leaves it at 1.
            if (pageIndex > 1) {
                pageIndex--;
            }
            ToastUtil.show(resultContent);
        }

        @Override
        public void onResponseFinish(int requestTag) {
            super.onResponseFinish(requestTag);
            // Runs after both success and failure, so the dialog shown for page 1 is always
            // closed.
            LoadingDialogManager.getInstance().dismissForActivity(CommentSubmitSuccessActivity.this, false);
        }
    };

    @Override
    public boolean loadNextPage() {
        boolean more = false;
        if (orderList != null && pageIndex < orderList.count) {
            more = true;
            pageIndex++;
            requestOrders();
        }
        return more;
    }

    @Override
    public boolean hasMorePages() {

        // Same test as loadNextPage, without side effects.
        return orderList != null && pageIndex < orderList.count;
    }

    private void requestOrders() {
        ImageLoader.ImageLoadRequest task = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.orderList);
        task.setParams(buildRequestParams());
        task.setResponseClass(OrderList.class);
        task.setListener(requestCallback);
        task.setTag(this);
        // The request is tagged with this activity and cached.
        task.setCacheEnabled(true);
        task.build().execute();
    }

    private ArrayMap<String, Object> buildRequestParams() {
        ArrayMap<String, Object> params = new ArrayMap<String, Object>();
        // Page numbers are sent as strings with a fixed page size of 10.
        params.put("index", pageIndex + "");
        params.put("size", "10");
        params.put("type", 4);
        params.put("from", 1);
        return params;

    }

    private void showEmptyView() {
        // The helper's visibility callback can hide bigDataLayout again right after handleOrders
        // made it visible.
        ImageGridHelper helper = new ImageGridHelper(this, 3);
        helper.attach(bigDataLayout);
        helper.bind(goodIds, new ImageGridHelper.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                bigDataLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

}
