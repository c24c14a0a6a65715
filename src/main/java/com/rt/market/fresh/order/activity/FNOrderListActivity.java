/*
 * Shows the user's orders in a pull-to-refresh list that loads one page at a time. The first load
 * and each pull-to-refresh reset pageNo to 1 and request with refreshType, while the adapter's
 * loadMore callback requests the current pageNo with loadMoreType. The loading flag stops a
 * request from starting while another is pending, and the shared callback clears it. A non-empty
 * page replaces or appends adapter data and advances pageNo. Any response that carries a customer
 * service phone number adds, only once, a title-bar button that opens the dialer with it.
 */
package com.rt.market.fresh.order.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.calmebex.market.R;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.common.view.ptr.HandsomeLoadingView;
import com.rt.market.fresh.order.adapter.list.OrderListAdapter;
import com.rt.market.fresh.order.bean.FNOrderList;
import com.rt.market.fresh.order.listener.OrderListClickListener;
import com.rt.market.fresh.order.presenter.OrderPresenter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import lib.core.bean.TitleBar;
import lib.core.net.NetworkCallback;
import lib.core.util.DensityUtil;
import lib.core.util.EmptyChecker;
import lib.core.util.ToastUtil;

/**
 * 我的订单
 */

@Instrumented
public class FNOrderListActivity extends BaseActivity implements OrderListClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, FNOrderListActivity.class);
        context.startActivity(intent);
    }

    /**
     * The callback compares the returned loadType with these two values to choose between
     * replacing and appending the list.
     */
    private final int loadMoreType = 1;
    private final int refreshType = 2;

    private PullToRefreshRecyclerView orderListView;
    private OrderListAdapter adapter;

    /**
     * The next page to request; it advances only after a non-empty response, so a failed or empty
     * page is asked for again on the next loadMore.
     */
    private int pageNo = 1;

    /**
     * Set before each request and cleared in onResponseFinish, so overlapping refresh and loadMore
     * calls are dropped instead of queued.
     */
    private boolean loading = false;
    private String servicePhone; // 客服电话
    /**
     * Kept from initTitleBar because the customer button can only be added later, once a response
     * supplies the phone number.
     */
    private ViewGroup titleBar;
    private boolean customerButtonAdded;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fn_order_list;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.my_order_fn_query_my_order);
        this.titleBar = titleBar;
    }

    private void addCustomerButton(ViewGroup titleBar) {
        // The guard makes repeated responses with a phone number add just one button.
        if (customerButtonAdded)
            return;
        customerButtonAdded = true;
        // Square 44dp hit area, placed at the right end of the toolbar.
        int minimumHeight = DensityUtil.getInstance().dpToPx(this, 44.0F);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(minimumHeight, minimumHeight);
        params.gravity = Gravity.RIGHT;
        ImageButton customerButton = new ImageButton(this);
        customerButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        customerButton.setImageResource(R.drawable.icon_fn_customer);
        TypedValue outValue = new TypedValue();
        // With resolveRefs true, resourceId holds the theme's borderless ripple drawable for the
        // button background.
        getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, outValue, true);
        customerButton.setBackgroundResource(outValue.resourceId);
        titleBar.addView(customerButton, params);
        customerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, FNOrderListActivity.class);
                // Reads servicePhone when clicked, so the number from the latest response is
                // dialled.
                if (!EmptyChecker.isEmpty(servicePhone)) {
                    Intent intent = new Intent(
                            Intent.ACTION_DIAL,
                            Uri.parse("tel:" + servicePhone));
                    // Starting ACTION_DIAL with no app to handle it would throw
                    // ActivityNotFoundException, so the click does nothing in that case.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        if (!loading) {
            pageNo = 1;
            if (requester != null) {
                // The dialog is shown only for this first load; pull-to-refresh relies on the
                // list's own header, and onResponseFinish dismisses both.
                LoadingDialogManager.getInstance().show(this, 0);
                loading = true;
                requester.loadOrderList(refreshType, pageNo, callback);
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        orderListView = (PullToRefreshRecyclerView) findViewById(R.id.order_list);
        orderListView.setCustomHead(new HandsomeLoadingView());
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                if (!loading) {
                    pageNo = 1;
                    if (requester != null) {
                        loading = true;
                        requester.loadOrderList(refreshType, pageNo, callback);
                    }
                }
            }
        });
        adapter = new OrderListAdapter(this, this);
        ((RecyclerView) orderListView.getRefreshableView()).setAdapter(adapter);
    }

    @Override
    public void onDeliveryClick(int dsNo, String orderId, String subOrderId) {
        FNPackageDeliveryActivity.start(this, orderId, subOrderId, dsNo);
    }

    @Override
    public void onOrderClick(String orderId, int dsNo, int state) {
        FNOrderDetailActivity.startWithDsNo(this, orderId, Integer.toString(dsNo));
    }

    @Override
    public void loadMore() {
        if (!loading) {
            if (requester != null) {
                loading = true;
                requester.loadOrderList(loadMoreType, pageNo, callback);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requester != null)
            requester.detach();
    }

    /**
     * Field initializers run at construction, so requester and callback already exist before
     * initView or initData use them, even though they are declared below.
     */
    private OrderPresenter requester = new OrderPresenter(this);

    private NetworkCallback callback = new NetworkCallback() {

        @Override
        public void onSucceed(int loadType, Object paramObject) {
            handleOrderList(loadType, (FNOrderList) paramObject);
        }

        public void handleOrderList(int loadType, FNOrderList orderList) {
            super.onSucceed(loadType, orderList);
            // A list counts as present only when it holds at least one order.
            if (orderList != null && orderList.orderList != null && orderList.orderList.size() > 0) {
                if (orderListView != null) {
                    ((RecyclerView) orderListView.getRefreshableView()).setBackgroundResource(R.color.color_background);
                }
                if (loadType == refreshType) {
                    // The second argument is true once pageNo has reached totalPageCount. For
                    // example, with 3 pages: page 1 gives false and pageNo 2; page 2 gives false
                    // and pageNo 3; page 3 gives true.
                    adapter.refreshData(orderList, (pageNo >= orderList.totalPageCount));
                }

                if (loadType == loadMoreType) {
                    adapter.appendData(orderList, (pageNo >= orderList.totalPageCount));
                }
                pageNo++;
            } else {
                if (orderListView != null) {
                    ((RecyclerView) orderListView.getRefreshableView()).setBackgroundResource(R.color.color_white);
                }
                // Any empty result, whether from a refresh or a loadMore, shows the empty state
                // with a white background.
                adapter.showEmpty();
            }
            // The phone number is taken even when the list is empty.
            if (orderList != null) {
                servicePhone = orderList.customerServicePhone;
                if (!EmptyChecker.isEmpty(servicePhone)) {
                    addCustomerButton((ViewGroup) FNOrderListActivity.this.titleBar);
                }
            }
        }

        @Override
        public void onFailed(int loadType, int errorCode, String des) {
            super.onFailed(loadType, errorCode, des);
            ToastUtil.show(des);
        }

        @Override
        public void onResponseFinish(int loadType) {
            super.onResponseFinish(loadType);
            // Clearing the flag here, in the finishing hook, releases the guard whatever the
            // outcome, and also stops the pull-to-refresh header.
            loading = false;
            LoadingDialogManager.getInstance().dismissForActivity(
FNOrderListActivity.this, false);
            if (orderListView != null)
                orderListView.onRefreshComplete();
        }

    };
}
