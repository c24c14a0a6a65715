/*
 * Shows one order's details in a pull-to-refresh list. It is started with an orderId and a dsNo,
 * and parseIntent also reads an optional subOrderId. loadData shows a loading dialog and asks the
 * presenter for the detail. Pull-to-refresh and onRefreshOrder repeat the same request through the
 * same callback. On success, a customer-service button is added to the title bar once, and the
 * detail is summarized into an OrderStatus that is reused across responses. That status decides
 * whether the pay bar shows and is handed to the adapter with the data. The first load also
 * scrolls to the entry for dsNo. onResponseFinish ends the loading dialog and the refresh header
 * after every request.
 */
package com.rt.market.fresh.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.calmebex.market.R;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.view.price.TagSpanHelper;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.common.view.ptr.HandsomeLoadingView;
import com.rt.market.fresh.order.adapter.detail.OrderDetailAdapter;
import com.rt.market.fresh.order.bean.FNDsList;
import com.rt.market.fresh.order.bean.FNNetOrderDetail;
import com.rt.market.fresh.order.bean.FNOrderDetail;
import com.rt.market.fresh.order.bean.FNShopcartItem;
import com.rt.market.fresh.order.callback.OrderDetailListener;
import com.rt.market.fresh.order.presenter.OrderDetailPresenter;
import com.calmebex.market.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import lib.core.bean.TitleBar;
import lib.core.net.NetworkCallback;
import lib.core.util.DensityUtil;
import lib.core.util.EmptyChecker;
import lib.core.util.ToastUtil;

@Instrumented
public class FNOrderDetailActivity extends BaseActivity implements View.OnClickListener, OrderDetailListener {

    /**
     * Passes "-1" as dsNo and no subOrderId. On the first load, the scroll position then comes
     * from getPositionByDsNo("-1").
     */
    public static void start(Activity context, String orderId) {
        Intent intent = new Intent(context, FNOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("dsNo", "-1");
        context.startActivity(intent);
    }

    public static void startWithDsNo(Activity context, String orderId, String dsNo) {
        Intent intent = new Intent(context, FNOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("dsNo", dsNo);
        context.startActivity(intent);
    }

    private PullToRefreshRecyclerView pullRefreshView;

    private OrderDetailPresenter presenter = new OrderDetailPresenter(this);

    private OrderDetailAdapter detailAdapter;

    private ViewGroup titleBarView;
    /**
     * Keeps each refresh response from adding another customer-service button.
     */
    private boolean customerButtonAdded;
    private String customerServicePhone;

    private String orderId;
    private String dsNo;
    private String subOrderId;

    private OrderStatus orderStatus;

    /**
     * The list scrolls to dsNo only on the first response that carries a detail. Later refreshes
     * keep the user's position.
     */
    private boolean firstLoad = true;

    /**
     * Flags summarizing an order detail, read by the adapter. update resets most flags, but
     * hasFreshProduct, hasSensitiveProduct and selectedDsNo are only ever set. A value from an
     * earlier detail stays until the object is rebuilt.
     */
    public static class OrderStatus {
        public int selectedDsNo = -1;
        public boolean allCompleted;
        public boolean someReceived;
        public boolean someReceivedIn;
        public boolean canPay;
        public boolean hasOversea;
        public boolean cancelled;
        public boolean hasFreshProduct;
        public boolean hasSensitiveProduct;

        public boolean allFinished;

        public OrderStatus(FNOrderDetail detail, String subOrderId) {
            update(detail, subOrderId);
        }

        /**
         * detail.dsList must be non-null, since all three loops iterate it directly. Within each
         * entry, items whose main is null are skipped.
         */
        public void update(FNOrderDetail detail, String subOrderId) {
            // default values
            allCompleted = true;
            someReceived = false;
            someReceivedIn = false;
            canPay = true;
            hasOversea = false;
            allFinished = false;

            // determine cancelled
            cancelled = detail.isCancel == 1;
            if (!cancelled) {
                boolean finish = true;
                for (FNDsList dsList : detail.dsList) {
                    if (dsList.status != 5 && dsList.status != 6) {
                        finish = false;
                    }
                }
                cancelled = finish;
            }

            // determine allFinished

            if (!allFinished) {
                boolean finish = true;
                for (FNDsList dsList : detail.dsList) {
                    if (dsList.status != 4) {
                        finish = false;
                    }
                }
                allFinished = finish;
            }

            boolean hasSubOrderId = !EmptyChecker.isEmpty(subOrderId);

            for (FNDsList dsList : detail.dsList) {
                if (dsList == null) {
                    continue;
                }

                // The ds_no of the entry whose subOrdersId equals subOrderId is recorded. If
                // several match, the last one wins.
                if (hasSubOrderId && subOrderId.equals(dsList.subOrdersId)) {
                    selectedDsNo = dsList.ds_no;
                }

                if (dsList.oversea == 1) {
                    hasOversea = true;
                }

                // When not cancelled, allCompleted stays true only if every non-null entry has
                // status 7 and ds_r_qty equal to ds_totalCount. someReceived becomes true if at
                // least one entry does. For example, one entry at status 7 with 3 of 3 and another
                // at status 3 gives someReceived true and allCompleted false.
                if (!cancelled) {
                    if (dsList.status == 7 && dsList.ds_r_qty == dsList.ds_totalCount) {
                        someReceived = true;
                    } else {
                        allCompleted = false;
                    }
                }

                if (dsList.ds_r_in_qty > 0) {
                    someReceivedIn = true;
                }

                // A single entry with status 1 makes canPay false for the whole order.
                if (dsList.status == 1) {
                    canPay = false;
                }

                for (FNShopcartItem item : dsList.mList) {
                    if (item.main != null) {
                        if (item.main.is_fresh_prod == 1) {
                            hasFreshProduct = true;
                        }

                        if (item.main.is_sensitive == 1) {
                            hasSensitiveProduct = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * One callback is shared by the initial load, pull-to-refresh and onRefreshOrder, so all three
     * paths update the screen the same way.
     */
    private NetworkCallback requestCallback = new NetworkCallback() {
        @Override
        public void onSucceed(int requestCode, Object response) {
            FNNetOrderDetail orderInfo = (FNNetOrderDetail) response;
            super.onSucceed(requestCode, orderInfo);

            if (orderInfo != null) {
                customerServicePhone = orderInfo.customerServicePhone;
                if (!EmptyChecker.isEmpty(customerServicePhone)) {
                    addCustomerServiceButton(titleBarView);
                }

                // 获取完整orderDetail
                if (orderInfo.orderDetail != null) {
                    if (orderStatus == null) {
                        orderStatus = new OrderStatus(orderInfo.orderDetail, subOrderId);
                    } else {
                        orderStatus.update(orderInfo.orderDetail, subOrderId);
                    }

                    // A matched sub-order replaces the dsNo from the intent, so the first-load
                    // scroll targets that sub-order.
                    if (orderStatus.selectedDsNo != -1) {
                        dsNo = "" + orderStatus.selectedDsNo;
                    }

                    // update pay bar
                    boolean canPay = orderStatus.canPay && orderInfo.orderDetail.payBar.can_pay == 1;
                    showPayBar(canPay, orderInfo.orderDetail, orderInfo.orderDetail.orderOperateTip);

                    detailAdapter.setData(orderInfo.orderDetail, orderInfo.orderDetail.orderOperateTip, orderStatus, canPay);

                    if (firstLoad) {
                        // scroll to DsNo
                        ((RecyclerView) pullRefreshView.getRefreshableView()).scrollToPosition(detailAdapter.getPositionByDsNo(dsNo));
                        firstLoad = false;
                    }
                }
            } else {
                // A null response only shows a toast. onResponseFinish still closes the dialog and
                // the refresh header.
                ToastUtil.showResToast(R.string.my_order_detail_fn_net_error);
            }
        }

        @Override
        public void onFailed(int requestCode, int errorCode, String errorMessage) {
            super.onFailed(requestCode, errorCode, errorMessage);
            ToastUtil.show(errorMessage);
        }

        @Override
        public void onResponseFinish(int requestCode) {
            super.onResponseFinish(requestCode);
            LoadingDialogManager.getInstance().dismissForActivity(FNOrderDetailActivity.this, false);
            pullRefreshView.onRefreshComplete();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fn_order_detail;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        dsNo = intent.getStringExtra("dsNo");
        orderId = intent.getStringExtra("orderId");
        subOrderId = intent.getStringExtra("subOrderId");
    }

    @Override
    protected void initView() {
        super.initView();

        setupRecyclerView();
    }

    @Override
    protected void loadData() {
        super.loadData();

        // The loading dialog is shown only here. Refresh paths rely on the pull-to-refresh header
        // instead.
        if (presenter == null) {
            return;
        }
        LoadingDialogManager.getInstance().show(this, 0);
        presenter.requestOrderDetail(orderId, requestCallback);
    }

    private void setupRecyclerView() {
        pullRefreshView = (PullToRefreshRecyclerView) findViewById(R.id.lv_view);
        pullRefreshView.setCustomHead(new HandsomeLoadingView());

        detailAdapter = new OrderDetailAdapter(this, this);
        ((RecyclerView) pullRefreshView.getRefreshableView()).setAdapter(detailAdapter);
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                if (presenter != null) {
                    presenter.requestOrderDetail(orderId, requestCallback);
                }
            }
        });
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.my_order_detail_fn_title);
        titleBarView = titleBar;
    }

    /**
     * Adds a 44 dip square image button, right-aligned, to the title bar saved in initTitleBar.
     * The click checks the phone again, so a later response with an empty phone makes the button
     * do nothing.
     */
    private void addCustomerServiceButton(ViewGroup container) {
        if (!customerButtonAdded) {
            customerButtonAdded = true;
        } else {
            return;
        }
        int size = DensityUtil.getInstance().dipToPx(this, 44.0F);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(size,
                size);
        lp.gravity = Gravity.RIGHT;
        ImageButton ib = new ImageButton(this);
        ib.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ib.setImageResource(R.drawable.icon_fn_customer);
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's borderless selectable background so the button gets the standard
        // touch feedback without a box.
        getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, typedValue, true);
        int itemBackgroundBorderless = typedValue.resourceId;
        ib.setBackgroundResource(itemBackgroundBorderless);
        container.addView(ib, lp);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, FNOrderDetailActivity.class);
                if (!EmptyChecker.isEmpty(customerServicePhone)) {
                    callCustomerService();
                }
            }
        });
    }

    private void showPayBar(boolean capPay, FNOrderDetail detail, String orderOperateTip) {
        // When canPay is false the pay bar is hidden, so a bar shown by an earlier response
        // does not stay visible.
        if (capPay) {
            View payContainer = findViewById(R.id.paybar);
            TextView labelPay = (TextView) findViewById(R.id.label_price);
            TextView labelPayInfo = (TextView) findViewById(R.id.label_price_info);
            Utils.setPriceTextFlag(labelPay, detail.payList.needPay.price, 2, false);
            if (!EmptyChecker.isEmpty(detail.payList.needPay.msg)) {
                labelPayInfo.setVisibility(View.VISIBLE);
                labelPayInfo.setText(detail.payList.needPay.msg);
            } else {
                labelPayInfo.setVisibility(View.GONE);
            }

            // With no tags the info label is shown only if a needPay message was set.
            if (!EmptyChecker.isEmpty(detail.tags)) {
                // When tags exist but no needPay message was set, the label is made visible with
                // empty text, so the tags are appended to an empty string.
                if (labelPayInfo.getVisibility() == View.GONE) {
                    labelPayInfo.setText("");
                    labelPayInfo.setVisibility(View.VISIBLE);
                }

                TagSpanHelper.appendTags(
this, labelPayInfo, detail.tags, labelPayInfo.getText().toString());
            } else {
                labelPayInfo.setVisibility(EmptyChecker.isEmpty(detail.payList.needPay.msg) ? View.GONE : View.VISIBLE);
            }
            payContainer.setVisibility(View.VISIBLE);
            View btnCancel = findViewById(R.id.btn_cancel_order);
            // The operate tip is stored as each button's tag, and onClick reads it back.
            btnCancel.setTag(orderOperateTip);
            View btnPay = findViewById(R.id.btn_pay);
            btnPay.setTag(orderOperateTip);
            btnCancel.setOnClickListener(this);
            btnPay.setOnClickListener(this);
        } else {
            findViewById(R.id.paybar).setVisibility(View.GONE);
        }
    }

    /**
     * Both the cancel and pay buttons open the same dialog showing the stored tip. An empty or
     * missing tip opens nothing.
     */
    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, this);
        if (view.getId() == R.id.btn_cancel_order ||
                view.getId() == R.id.btn_pay) {
            String mark = (String) view.getTag();
            if (!EmptyChecker.isEmpty(mark)) {
                showCancelConfirm(mark);
            }
        }
    }

    /**
     * The dialog only displays the text, and the positive button just dismisses it.
     */
    private void showCancelConfirm(String mark) {
        new MaterialDialog.Builder(this).content(mark)
                .cancelable(true)
                .positiveText(R.string.my_order_fn_confirm)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog fs) {
                        super.onPositive(fs);
                        if (fs != null) {
                            fs.dismiss();
                        }
                    }
                })
                .show();
    }

    /**
     * The dial intent is started only if some activity resolves it, which avoids an
     * ActivityNotFoundException on devices without a dialer.
     */
    private void callCustomerService() {
        Intent i = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + customerServicePhone));
        if (i.resolveActivity(getPackageManager()) != null) {
            startActivity(i);
        }
    }

    /**
     * Tears down the adapter and cancels the presenter's work when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detailAdapter != null) {
            detailAdapter.destroy();
        }

        if (presenter != null) {
            presenter.cancel();
        }
    }

    /**
     * Called through OrderDetailListener. It reloads without the loading dialog, and the shared
     * callback refreshes the pay bar and the list.
     */
    @Override
    public void onRefreshOrder() {
        if (presenter != null) {
            presenter.requestOrderDetail(orderId, requestCallback);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A single back press goes to back(). Repeated key events from a held button fall through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
