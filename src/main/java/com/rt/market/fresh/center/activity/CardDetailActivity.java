/*
 * Shows the history of one card account, named by a point id from the intent, as a paged list.
 * CardHistoryAdapter holds the rows, and LoadMoreAdapter wraps it to add a paging footer. initData
 * loads page 1. Each success appends the rows, and the wrapper is attached to the RecyclerView
 * only when page 1 arrives. The wrapper's onLoadMore calls loadNextPage while pages remain, and
 * its onRetry reloads the current page after a failure.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.base.FMBaseAccountActivity;
import com.rt.market.fresh.center.card.CardHistoryAdapter;
import com.rt.market.fresh.center.bean.CardDetailListBean;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;

import app.loadmore.LoadMoreAdapter;
import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * Description: 账户详情
 */
public class CardDetailActivity extends FMBaseAccountActivity {

    public RecyclerView recyclerView;
    public static String EXTRA_POINT_ID = "point_id_card";
    private String pointId;
    private int pageIndex = 1;
    /**
     * Used both as the request's page size and as the size given to the paging wrapper, so the two
     * stay in step.
     */
    private int onePageSize = 10;
    private CardHistoryAdapter adapter;
    private CardDetailListBean detailBean;
    private LoadMoreAdapter pagingHelper;


    public static void start(Context context, String pointId) {
        Intent intent = new Intent(context, CardDetailActivity.class);
        intent.putExtra(EXTRA_POINT_ID, pointId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CardHistoryAdapter(this);
        pagingHelper = new LoadMoreAdapter(this, adapter, onePageSize);
        pagingHelper.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {
                // Reloads the current pageIndex; loadNextPage advanced it before the failed
                // request and it is not rolled back, so the failed page is requested again.
                loadPage();
            }

            @Override
            public void onLoadMore() {
                if (hasMorePages()) {
                    loadNextPage();
                } else {
                    pagingHelper.hideFooter();
                }
            }
        });
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.card_detail_title);
    }

    @Override
    protected void initData() {
        super.initData();
        loadPage();
    }

    @Override
    protected void parseIntent(Bundle bundle, Intent intent) {
        super.parseIntent(bundle, intent);
        // A null intent leaves pointId null, and buildParams then sends that null as the point id.
        if (StringUtils2.isNull(intent)) {
            return;
        }
        pointId = intent.getStringExtra(EXTRA_POINT_ID);
    }

    private void loadPage() {
        ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.getCardHistory);
        request.setParams(buildParams());
        request.setResponseClass(CardDetailListBean.class);
        request.setListener(listener);
        request.build().execute();
    }

    SimpleHttpListener listener = new SimpleHttpListener() {
        @Override
        public void onSucceed(int API_ID, final Object rs) {
            handleSucceed(API_ID, (CardDetailListBean) rs);
        }

        @Override
        public void onRequestStart(int API_ID) {
            super.onRequestStart(API_ID);
            // Only the first page shows the loading dialog; later pages rely on the wrapper's
            // footer.
            if (pageIndex == 1) {
                LoadingDialogManager.getInstance().show(CardDetailActivity.this, 0);
            }
        }

        public void handleSucceed(final int API_ID, final CardDetailListBean rs) {
            super.onSucceed(API_ID, rs);
            CardDetailActivity.this.detailBean = rs;
            // An empty first page returns before bindData, so the wrapper is never attached and
            // the list stays blank.
            if (StringUtils2.isEmpty(CardDetailActivity.this.detailBean.historyList) && CardDetailActivity.this.pageIndex == 1) {
                return;
            }
            bindData(CardDetailActivity.this.detailBean);
        }

        @Override
        public void onFailed(int API_ID, int failCode, String failMsg) {
            super.onFailed(API_ID, failCode, failMsg);
            ToastUtil.showLongToast(failMsg);
            // On page 1 the footer is hidden; on a later page the wrapper shows its failed state,
            // from which onRetry runs.
            if (pageIndex == 1) {
                pagingHelper.hideFooter();
            } else {
                pagingHelper.showLoadFailed();
            }


        }

        @Override
        public void onResponseFinish(int API_ID) {
            super.onResponseFinish(API_ID);
            LoadingDialogManager.getInstance().dismissForActivity(CardDetailActivity.this, false);
        }
    };

    private ArrayMap<String, Object> buildParams() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("pageIndex", "" + pageIndex);
        params.put("onePageSize", "" + onePageSize);
        params.put("pointId", pointId);
        return params;
    }

    private void bindData(CardDetailListBean detailListBean) {
        // The wrapper is attached once, with the first page; later pages only append rows and
        // notify.
        if (pageIndex == 1) {
            recyclerView.setAdapter(pagingHelper);
        }
        adapter.appendHistory(detailListBean);
        pagingHelper.notifyDataSetChanged();
        // For example, with totalPageCount 1 the footer is hidden as soon as page 1 is bound.
        if (!hasMorePages()) {
            pagingHelper.hideFooter();
        }
    }

    public boolean hasMorePages() {
        // True while the current page is below the reported total, for example page 2 of 3; it is
        // false before the first response arrives.
        return detailBean != null && pageIndex < detailBean.totalPageCount;
    }

    /**
     * Advances pageIndex and starts the request only when hasMorePages would be true; the shown
     * caller ignores the returned flag.
     */
    public boolean loadNextPage() {
        boolean ok = false;
        if (detailBean != null && pageIndex < detailBean.totalPageCount) {
            pageIndex++;
            loadPage();
            ok = true;
        }
        return ok;
    }
}
