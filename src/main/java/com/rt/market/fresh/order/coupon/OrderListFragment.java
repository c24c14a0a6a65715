/*
 * Shows one tab of the order list as a paged RecyclerView with pull-to-refresh. The order type
 * from setOrderType chooses between the ordinary list and the refund list (type 4), which also
 * sends extraParams. The first page loads once, when the tab becomes visible or when loadData runs
 * while it is visible. After that, pulling down resets to page one and the adapter's onLoadMore
 * asks for the next page. All requests share requestCallback, which tells them apart by code: 1001
 * first load, 1003 refresh, 1002 load more, 1004 cancel and 1010 buy again. Item actions come back
 * from the adapter through OrderItemListener.
 */
package com.rt.market.fresh.order.coupon;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.common.view.ptr.TextLoadingView;
import com.rt.market.fresh.order.activity.OrderDetailActivity;
import com.rt.market.fresh.order.activity.OrderListActivity;
import com.rt.market.fresh.order.activity.PaymentListForOrderPayActivity;
import com.rt.market.fresh.order.activity.RefundDetailActivity;
import com.rt.market.fresh.order.adapter.list.OrderListAdapter2;
import com.rt.market.fresh.order.listener.OrderItemListener;
import com.rt.market.fresh.order.bean.DotInfo;
import com.rt.market.fresh.order.bean.Goods;
import com.rt.market.fresh.order.bean.Order;
import com.rt.market.fresh.order.bean.OrderList;
import com.rt.market.fresh.order.bean.ReBuy;
import com.rt.market.fresh.order.data.OrderRequestManager;
import com.rt.market.fresh.shopcart.activity.CartActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.HashMap;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import lib.core.request.SimpleHttpListener;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * 订单列表页Fragment
 */
public class OrderListFragment extends com.rt.market.fresh.base.BaseFragment implements OrderItemListener {

    /**
     * 下拉刷新View
     */
    private PullToRefreshRecyclerView refreshView;

    /**
     * 订单列表适配器
     */
    private OrderListAdapter2 orderAdapter;

    /**
     * 订单类型，4 为退款订单
     */
    private int mType = -1;

    /**
     * 是否为第一次加载fragment
     */
    private boolean firstLoad = true;

    /**
     * 请求起始位置
     */
    private int mIndex = 1;

    /**
     * 是否为最后一页
     */
    private boolean noMoreData = false;

    /**
     * 取消订单ID,弹框时使用
     */
    private String orderId;

    /**
     * 是否可见
     */
    private boolean userVisible;

    /**
     * 订单网络请求管理器
     */
    private OrderRequestManager orderDataManager = new OrderRequestManager(getActivity());

    /**
     * 额外参数
     */
    private HashMap<String, String> extraParams;

    /**
     * 请求监听
     */
    private SimpleHttpListener requestCallback = new SimpleHttpListener() {

        @Override
        public void onRequestStart(int requestCode) {
            super.onRequestStart(requestCode);
            //以下请求显示加载框
            switch (requestCode) {
                case 1001:
                case 1004:
                case 1010:
                    LoadingDialogManager.getInstance().show(OrderListFragment.this, 0);
                    break;
            }
        }

        @Override
        public void onSucceed(int requestCode, Object resultObj) {
            super.onSucceed(requestCode, resultObj);
            switch (requestCode) {
                //第一次访问
                case 1001:
                    //下拉刷新
                case 1003:
                    //刷新
                    OrderList refreshResponse = (OrderList) resultObj;
                    // A refund list with non-empty extraParams is treated as a single page, so
                    // loading more is switched off.
                    if (mType == 4 && !StringUtils2.isEmpty(extraParams)) {
                        noMoreData = true;
                    } else if (refreshResponse.index + 10 - 1 >= refreshResponse.count * 10) {
                        noMoreData = true;
                    } else {
                        mIndex = refreshResponse.index + 10;
                    }
                    // An empty first page shows the adapter's empty layout instead of a list.
                    if (StringUtils2.isEmpty(refreshResponse.orders)) {
                        //添加空布局
                        orderAdapter.setEmpty();
                    } else {
                        //设置订单列表
                        orderAdapter.setOrders(refreshResponse.orders, noMoreData);
                    }
                    // The dot counts are refreshed from every list page, not only the first.
                    showDotInfo(refreshResponse.orderTotal);
                    break;

                //上拉加载
                case 1002:
                    //加载更多
                    OrderList loadMoreResponse = (OrderList) resultObj;
                    // Same page arithmetic as a refresh, but without the extraParams check, so a
                    // filtered refund list that got here would keep paging.
                    if (loadMoreResponse.index + 10 - 1 >= loadMoreResponse.count * 10) {
                        noMoreData = true;
                    } else {
                        mIndex = loadMoreResponse.index + 10;
                    }

                    // An empty page appends nothing, although noMoreData may already have been set
                    // above.
                    if (!StringUtils2.isEmpty(loadMoreResponse.orders)) {
                        //追加订单数据
                        orderAdapter.appendOrders(loadMoreResponse.orders, noMoreData);
                    }
                    showDotInfo(loadMoreResponse.orderTotal);
                    break;

                //取消订单
                case 1004:
                    // The cancel result is parsed from its toString() as JSON into FMResponse; if
                    // parsing fails it stays null and no toast is shown.
                    FMResponse fmResponse = null;
                    try {
                        fmResponse = JSON.parseObject(resultObj.toString(), FMResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (null != fmResponse) {
                        ToastUtil.showShortToast(fmResponse.errorDesc);
                        // After a successful cancel (errorCode 0) on a non-refund tab, a summary
                        // of that order is requested; no callback is passed, so this listener does
                        // not handle its result.
                        if (mType != 4 && fmResponse.errorCode == 0) {
                            //订单信息摘要请求
                            orderDataManager.requestOrderSummary(orderId, OrderList.class);
                        }
                    }
                    break;


                case 1010:
                    ReBuy reBuy = (ReBuy) resultObj;
                    if (reBuy != null) {
                        // An in_code of 3 first shows the server's pop_msg; any non-null result
                        // then opens the cart.
                        if (reBuy.in_code == 3) {
                            ToastUtil.showShortToast(reBuy.pop_msg);
                        }
                        CartActivity.start(getContext());
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, int errorCode, String failDesc) {
            super.onFailed(requestCode, errorCode, failDesc);
            // Every failed request, list or action, shows its description as a toast.
            ToastUtil.showShortToast(failDesc);
        }

        @Override
        public void onResponseFinish(int requestCode) {
            super.onResponseFinish(requestCode);

            // Runs after both success and failure. List requests clear pending requests for their
            // list endpoint through requestListApi, and cancel and buy-again clear their own
            // endpoint.
            switch (requestCode) {
                case 1004:
                    LoadingDialogManager.getInstance().dismissForFragment(OrderListFragment.this, false);
                    orderDataManager.removeRequests(ApiEnvironment.getInstance().wirelessAPI.orderCancel);
                    break;
                // A refresh stops the header animation and scrolls back to the top so the new
                // first page is in view.
                case 1003:
                    //结束刷新
                    refreshView.onRefreshComplete();
                    //判断当前RecyclerView是否为空
                    if (!StringUtils2.isNull(refreshView.getRefreshableView())) {
                        //滚动到RV顶部
                        refreshView.getRefreshableView().scrollToPosition(0);
                    }
                    requestListApi();
                    break;
                case 1002:
                    requestListApi();
                    break;

                case 1001:
                    LoadingDialogManager.getInstance().dismissForFragment(OrderListFragment.this, false);
                    requestListApi();
                    break;
                case 1010:
                    LoadingDialogManager.getInstance().dismissForFragment(OrderListFragment.this, false);
                    orderDataManager.removeRequests(ApiEnvironment.getInstance().wirelessAPI.adminshopcart);
                    break;
                // Any other code ends the refresh header and dismisses the dialog in case either
                // was left running.
                default:
                    //若是其他请求影响到了刷新状态，就提前结束刷新状态
                    refreshView.onRefreshComplete();
                    LoadingDialogManager.getInstance().dismissForFragment(OrderListFragment.this, false);
            }
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.rv_order_list);
        refreshView.setCustomHead(new TextLoadingView());
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                //刷新
                refreshData();
            }
        });
        // The adapter takes mType now, so setOrderType must be called before this view is created
        // for the adapter to get the tab's type.
        orderAdapter = new OrderListAdapter2(getActivity(), mType, this);
        if (!StringUtils2.isNull(refreshView.getRefreshableView())) {
            refreshView.getRefreshableView().setAdapter(orderAdapter);
        }
    }


    @Override
    protected void loadData() {
        super.loadData();
        // A hidden tab waits; setUserVisibleHint starts its first load when it is shown.
        if (userVisible) {
            loadFirstPage();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pager may call this before the view exists; loadFirstPage skips the request while
        // the adapter is still null.
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            loadFirstPage();
            // Types 0 to 3 report position type + 1 under the same page values; type 4 reports
            // under other values and sends no position.
            switch (mType) {
                case 0:
                    //page id为22，page Col为100124 订单列表通用代码打点，位置值为 1
                    trackClick("22", "100124", String.valueOf(1));
                    break;
                case 1:
                    //page id为22，page Col为100124 订单列表通用代码打点，位置值为 2
                    trackClick("22", "100124", String.valueOf(2));
                    break;
                case 2:
                    //page id为22，page Col为100124 订单列表通用代码打点，位置值为 3
                    trackClick("22", "100124", String.valueOf(3));
                    break;
                case 3:
                    //page id为22，page Col为100124 订单列表通用代码打点，位置值为 4
                    trackClick("22", "100124", String.valueOf(4));
                    break;
                case 4:
                    //page id为24，page Col为100129 订单列表-退款订单通用代码打点
                    trackClick("24", "100129", null);
                    break;
            }
        }
    }

    /**
     * 设置订单类型
     *
     * @param orderType
     */
    public void setOrderType(int orderType) {
        this.mType = orderType;
    }

    /**
     * 设置额外参数
     *
     * @param extraParams
     */
    public void setExtraParams(HashMap<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * 加载第一页数据
     */
    private void loadFirstPage() {
        // firstLoad limits this to one request per fragment instance even though loadData and
        // setUserVisibleHint can both call it. The adapter check skips calls made before initView,
        // and the base class's isLoaded can also block it.
        if (firstLoad && !StringUtils2.isNull(orderAdapter) && !super.isLoaded()) {
            firstLoad = false;
            requestData(1001);
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Resets paging so the refresh fetches from index 1 and load-more is allowed again.
        mIndex = 1;
        noMoreData = false;
        requestData(1003);
    }

    /**
     * 加载更多
     */
    private void loadNextPage() {
        // Called from the adapter's onLoadMore; nothing is sent once the last page is known.
        if (noMoreData) {
            return;//最后一页就不需要加载
        }
        requestData(1002);
    }

    /**
     * 请求数据
     *
     * @param requestType
     */
    private void requestData(int requestType) {
        // The refund list pages with extraParams; the other types send mType to the ordinary list
        // endpoint, under the same request code.
        if (mType == 4) {
            //退款订单列表
            orderDataManager.requestRefundList(requestType, mIndex, extraParams, OrderList.class, requestCallback);
        } else {
            orderDataManager.requestOrderList(requestType, mType, mIndex, OrderList.class, requestCallback);
        }
    }

    /**
     * 刷新订单集合数据
     *
     * @param orderList
     */
    public void onOrderListLoaded(OrderList orderList) {
        // Updates the status of orders already in the adapter rather than replacing the list; the
        // dots are updated even when orders is empty.
        if (!StringUtils2.isNull(orderList)) {
            if (!StringUtils2.isEmpty(orderList.orders)) {
                orderAdapter.refreshOrderStatus(orderList.orders);
            }
            showDotInfo(orderList.orderTotal);
        }
    }

    /**
     * 交由适配器处理指定订单号
     *
     * @param orderId
     */
    public void filterByKeyword(String orderId) {
        orderAdapter.removeOrder(orderId);
    }

    /**
     * 隐藏适配器中的提示
     */
    public void resetAdapter() {
        orderAdapter.hideTip();
    }

    /**
     * 移除订单列表相关的网络请求
     */
    private void requestListApi() {
        // Clears tracked requests for the endpoint of this tab's type once a list response has
        // finished.
        if (mType == 4) {
            orderDataManager.removeRequests(ApiEnvironment.getInstance().wirelessAPI.refundList);
        } else {
            orderDataManager.removeRequests(ApiEnvironment.getInstance().wirelessAPI.orderList);
        }
    }

    /**
     * 更新订单列表数字圆点
     *
     * @param orderTotalArray
     */
    private void showDotInfo(ArrayList<DotInfo> orderTotalArray) {
        // The refund tab has no dots; the other types need the host to be OrderListActivity, or
        // this cast throws.
        if (mType != 4) {
            ((OrderListActivity) getActivity()).showDots(orderTotalArray);
        }
    }

    @Override
    public void onPayOrder(Order order) {
        AppSession appSession = AppSession.getInstance();
        // Payment combines the shop ID and address ID kept in the session with the order's total,
        // ID and pay type.
        PaymentListForOrderPayActivity.start(getActivity(), appSession.loadShopInfo().shopId, appSession.loadAddressId(), order.totalPay, order.orderId, order.payType);
    }

    @Override
    public void onOrderClick(String orderId) {
        // Refund orders open refund details and send a click track (type "2") carrying the order
        // ID; other types open the order detail screen.
        if (mType == 4) {
            //退款订单详情
            RefundDetailActivity.start(getActivity(), orderId);
            //page_id为24, page col 的值为 100130订单列表点击单个退款订单时的代码打点
            Track track = new Track();
            track.setPage_id("24").setPage_col("100130").setTrack_type("2").setCol_pos_content(orderId);
            TrackReporter.send(track);
        } else {
            OrderDetailActivity.start(getActivity(), orderId);
        }
    }

    @Override
    public void onBuyAgain(String orderId) {
        // Sends tab index 11 for ordinary orders and 13 for refund orders; the reply is handled as
        // code 1010, which opens the cart.
        int tabIndex = 11;
        if (mType == 4) {
            //退款订单再次购买
            tabIndex = 13;
        }
        orderDataManager.requestAdminShopcart(tabIndex, orderId, requestCallback);
    }

    @Override
    public void onCancel(Order order) {
        //判断是否含有赠品
        boolean ifGiftExist = false;
        // Any goods item with kind 3 sets ifGiftExist, which changes the dialog's message and its
        // negative button.
        for (Goods goods : order.goods) {
            if (goods.kind == 3) {
                ifGiftExist = true;
                break;
            }
        }
        // The ID is kept in a field because the dialog's positive button and the later summary
        // request both read it.
        orderId = order.orderId;
        showCancelDialog(ifGiftExist);
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    @Override
    public void onCallStore(String phone) {
        orderDataManager.callStorePhone(getContext(), phone);
    }

    @Override
    public void onChange(boolean show) {
        // The list background switches between white and the page background color as the adapter
        // requests.
        if (show) {
            refreshView.getRefreshableView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_white));
        } else {
            refreshView.getRefreshableView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_background));
        }
    }


    /**
     * 打点
     *
     * @param pageId
     * @param pageCol
     * @param position
     */
    private void trackClick(String pageId, String pageCol, String position) {
        Track track = new Track();
        // Tab views use track type "1"; the refund item click uses "2".
        track.setPage_id(pageId).setPage_col(pageCol).setTrack_type("1");
        if (position != null) {
            track.setCol_position(position);
        }
        TrackReporter.send(track);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the manager's pending requests so their callbacks do not reach a fragment without
        // a view.
        orderDataManager.clear();
    }

    /**
     * 显示取消订单弹框
     *
     * @param ifGiftExist
     */
    private void showCancelDialog(boolean ifGiftExist) {
        // The positive button sends the cancel through requestCallback as code 1004; both buttons
        // dismiss the dialog.
        new MaterialDialog.Builder(getActivity())
                .content(ifGiftExist ? R.string.order_cancel_gift : R.string.order_cancel_normal)
                .positiveText(R.string.order_do_cancel)
                .negativeText(ifGiftExist ? R.string.order_think_again : R.string.order_close)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        //订单取消
                        orderDataManager.cancelOrder(orderId, requestCallback);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
