/*
 * Shows, read-only, the comment already given for one order. `start` passes the order id as an
 * extra, and `parseIntent` stores it. `initData` then fetches the comment for that id through
 * `CommentApi`. The callback shows a loading dialog while the request runs, hands a non-empty
 * result to the adapter, and toasts the error description on failure.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.calmebex.market.R;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.center.adapter.comment.CommentAdapter;
import com.rt.market.fresh.center.api.CommentApi;
import com.rt.market.fresh.center.bean.CommentBean;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.net.NetworkCallback;
import lib.core.util.EmptyChecker;
import lib.core.util.ToastUtil;

/***************************************************************
 * 用户评价详情页面
 ***************************************************************/
@Instrumented
public class CommentDetailActivity extends BaseActivity {

    private String orderId;
    private RecyclerView recyclerView;
    private CommentAdapter commentAdapter;

    /**
     * The order id travels under the "orderId" extra key, which `parseIntent` reads back.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        // With no intent, `orderId` stays null and is still passed as is to `fetchDetail`.
        if (!EmptyChecker.isEmpty(intent)) {
            orderId = intent.getStringExtra("orderId");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = (RecyclerView) findViewById(R.id.rv_comment_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Keeps up to 100 off-screen item views attached to the list before they are handed back
        // for recycling.
        recyclerView.setItemViewCacheSize(100);
        commentAdapter = new CommentAdapter(this);
        recyclerView.setAdapter(commentAdapter);

        // Sends a track record with this page's fixed type, page and column ids whenever the view
        // is built.
        Track track = new Track();
        track.setTrack_type("1").setPage_id("76").setPage_col("112011");
        TrackReporter.send(track);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle("我的评价");
    }

    @Override
    protected void initData() {
        super.initData();
        loadCommentDetail();
    }

    private void loadCommentDetail() {
        // The activity is passed as the request context along with the order id.
        CommentApi.getInstance().fetchDetail(orderId, this, new NetworkCallback() {
            @Override
            public void onSucceed(int reqType, Object result) {
                handleSuccess(reqType, (CommentBean) result);
            }

            @Override
            public void onRequestStart(int reqType) {
                super.onRequestStart(reqType);
                LoadingDialogManager.getInstance().show(CommentDetailActivity.this, 0);
            }

            public void handleSuccess(int reqType, CommentBean commentBean) {
                super.onSucceed(reqType, commentBean);
                // An empty result leaves the adapter as it was, so the list stays blank.
                if (!EmptyChecker.isEmpty(commentBean)) {
                    commentAdapter.setComment(commentBean);
                }
            }

            @Override
            public void onFailed(int errType, int errCode, String errDesc) {
                super.onFailed(errType, errCode, errDesc);
                // Unlike a null check elsewhere, the error description is toasted as received,
                // even when empty.
                ToastUtil.show(errDesc);
            }

            @Override
            public void onResponseFinish(int reqType) {
                super.onResponseFinish(reqType);
                // Closes the loading dialog opened in `onRequestStart`.
                LoadingDialogManager.getInstance().dismissForActivity(
CommentDetailActivity.this, false);
            }
        });
    }
}
