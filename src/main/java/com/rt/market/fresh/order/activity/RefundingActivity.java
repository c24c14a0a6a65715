/*
 * Lets the user apply for a return, either of a whole order (goodsId empty) or of one item
 * (goodsId set). The ids come from intent extras in parseIntent, and initData loads the return
 * form, whose reply fills the RefundAdapter list. The adapter reports reason, remark and count
 * back through the RefundListener callbacks; these store the values and recolour the submit
 * button. Tapping the button sends a whole-order or single-item apply request. All requests share
 * requestCallback, which shows and hides a loading dialog, opens RefundDetailActivity on a
 * successful apply, and removes each finished request by its API.
 */
package com.rt.market.fresh.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.order.adapter.refund.RefundAdapter;
import com.rt.market.fresh.order.bean.RefundDetail;
import com.rt.market.fresh.order.bean.RefundOrder;
import com.rt.market.fresh.order.data.OrderRequestManager;
import com.rt.market.fresh.order.listener.RefundListener;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.resources.R;

/**
 * @des 退货申请
 */
public class RefundingActivity extends BaseActivity implements RefundListener {
    /**
     * Marks a reason or count not chosen yet. The submit checks need values above zero, so -1
     * keeps the button from sending until the adapter reports real ones.
     */
    private static final int INVALID_VALUE = -1;

    // UI
    private Button requestButton;
    // Adapter
    private RefundAdapter refundAdapter;
    // Data
    private int reasonId = INVALID_VALUE;
    private int mCount = INVALID_VALUE;
    private String remark;
    private String orderId;
    private String goodsId;
    private String oIdValue;
    /**
     * Set from the loaded order's waveTime; when true, a whole-order return asks for confirmation
     * in a dialog first.
     */
    private boolean isWave = false;
    /**
     * Built with this activity and cleared in onDestroy.
     */
    private OrderRequestManager refundPresenter = new OrderRequestManager(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refunding;
    }

    @Override
    protected void setupTitleBar(TitleBar bar) {
        super.setupTitleBar(bar);
        bar.setTitle(getString(R.string.refunding_title));
    }

    @Override
    protected void parseIntent(Bundle bundle, Intent intent) {
        super.parseIntent(bundle, intent);

        // startRefunding always puts all three extras; for a whole-order return goodsId and oId
        // may be null.
        orderId = intent.getStringExtra("orderId");
        goodsId = intent.getStringExtra("goodsId");
        oIdValue = intent.getStringExtra("oId");
        // An empty goodsId marks a whole-order return. The same test picks the branch in
        // submitRefund and refreshRequestButton, and here it picks which page ids are tracked.
        if (StringUtils2.isEmpty(goodsId)) {
            trackClick("26", "100133");
        } else {
            trackClick("25", "100132");
        }
    }

    @Override
    protected void initView() {
        super.initView();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_refund);
        refundAdapter = new RefundAdapter(this, this);
        recyclerView.setAdapter(refundAdapter);

        requestButton = (Button) findViewById(R.id.btn_refund_request);
        // Starts grey because reasonId and mCount both start at -1.
        requestButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_button_grey));
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRefund();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // The reply arrives in requestCallback as a RefundOrder and is bound to the adapter there.
        refundPresenter.requestCancellationRequest(orderId, goodsId, oIdValue, RefundOrder.class, requestCallback);
    }

    /**
     * Sends nothing unless the conditions that colour the button hold: a whole order needs
     * reasonId above zero, and a single item also needs mCount above zero. For example, reason 3
     * with count 0 on a single item does nothing.
     */
    private void submitRefund() {
        if (StringUtils2.isEmpty(goodsId)) {
            if (reasonId > 0) {
                // Only the dialog's positive button sends the request; cancelling leaves every
                // field as it was.
                if (isWave) {
                    new MaterialDialog.Builder(RefundingActivity.this)
                            .content(R.string.refunding_wave)
                            .positiveText(R.string.refunding_confirm_request)
                            .negativeText(R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    // 继续申请退货
                                    refundPresenter.requestCancelWhole(orderId, reasonId, remark, RefundDetail.class, requestCallback);
                                }
                            })
                            .show();
                } else {
                    refundPresenter.requestCancelWhole(orderId, reasonId, remark, RefundDetail.class, requestCallback);
                }
            }
        } else {
            if (reasonId > 0 && mCount > 0) {
                refundPresenter.requestCancelApply(orderId, oIdValue, mCount, reasonId, remark, RefundDetail.class, requestCallback);
            }
        }
    }

    /**
     * Repeats submitRefund's checks, so the colour shows whether a tap will send; change both
     * together.
     */
    private void refreshRequestButton() {
        if (StringUtils2.isEmpty(goodsId)) {
            if (reasonId > 0) {
                requestButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_main));
            } else {
                requestButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_button_grey));
            }
        } else {
            if (reasonId > 0 && mCount > 0) {
                requestButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_main));
            } else {
                requestButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_button_grey));
            }
        }
    }

    @Override
    public void onReasonSelected(int index) {
        // The adapter's value is sent unchanged as the reason id, so it only counts as a choice
        // when it is above zero.
        this.reasonId = index;
        refreshRequestButton();
    }

    @Override
    public void onRemarkChanged(String contentValue) {
        // No check reads the remark, so the button is not refreshed here.
        this.remark = contentValue;
    }

    @Override
    public void onCountChanged(int count) {
        this.mCount = count;
        refreshRequestButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the request manager's work when the activity is destroyed.
        refundPresenter.clear();
    }

    /**
     * One listener for request ids 1006 to 1009; each callback switches on the id.
     */
    private SimpleHttpListener requestCallback = new SimpleHttpListener() {
        @Override
        public void onRequestStart(int requestId) {
            super.onRequestStart(requestId);
            // Shown at every request start and dismissed in onResponseFinish.
            LoadingDialogManager.getInstance().show(RefundingActivity.this, 0);
        }

        @Override
        public void onSucceed(int requestId, Object result) {
            super.onSucceed(requestId, result);
            switch (requestId) {
                // 退货信息
                case 1006:
                    RefundOrder order = (RefundOrder) result;

                    // Any non-zero waveTime turns on the confirm dialog in submitRefund.
                    isWave = order.waveTime != 0L;
                    // Id 1006 binds with 2 and id 1007 with 1; what the second argument means is
                    // decided inside RefundAdapter.
                    refundAdapter.bindOrder(order, 2);
                    break;
                case 1007:
                    refundAdapter.bindOrder((RefundOrder) result, 1);
                    break;
                // 整单退货申请
                case 1008:
                    RefundDetail applyDetail = (RefundDetail) result;
                    // true marks a whole-order return; the single-item case 1009 passes false.
                    RefundDetailActivity.startWithDetail(RefundingActivity.this, applyDetail, orderId, true);
                    trackClick("27", "100134");
                    break;
                // 单品退货申请
                case 1009:
                    RefundDetailActivity.startWithDetail(RefundingActivity.this, (RefundDetail) result, orderId, false);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int requestId, int errCode, String errMsg) {
            super.onFailed(requestId, errCode, errMsg);
            // Only a toast is shown; the fields and button stay as they were, so the user can tap
            // again.
            ToastUtil.showShortToast(errMsg);
        }

        @Override
        public void onResponseFinish(int requestId) {
            super.onResponseFinish(requestId);
            LoadingDialogManager.getInstance().dismissForActivity(RefundingActivity.this, true);

            switch (requestId) {
                case 1006:
                case 1007:
                    // Both load ids clear the same cancellation-request API; each apply id clears
                    // its own.
                    refundPresenter.removeRequests(ApiEnvironment.getInstance().wirelessAPI.orderCancellationRequest);
                    break;
                case 1008:
                    refundPresenter.removeRequests(ApiEnvironment.getInstance().wirelessAPI.orderCancellationApplywhole);
                    break;
                case 1009:
                    refundPresenter.removeRequests(ApiEnvironment.getInstance().wirelessAPI.orderCancellationApply);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the orderId field, so it must run after parseIntent has set it, as parseIntent's own
     * calls do.
     */
    private void trackClick(String pageId, String pageCol) {
        Track track = new Track();
        track.setPage_id(pageId)
                .setPage_col(pageCol)
                .setTrack_type("1")
                .setCol_pos_content(orderId);
        TrackReporter.send(track);
    }

    /**
     * 退款申请
     *
     * @param activity
     * @param orderId  普通退款：只传orderId
     *                 单品退货：需要传orderId，goodsId, oId
     */
    public static void startRefunding(Activity activity, String orderId, String goodsId, String oId) {
        // Passing a null or empty goodsId sends the activity down the whole-order path.
        Intent intent = new Intent(activity, RefundingActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("oId", oId);
        activity.startActivity(intent);
    }
}
