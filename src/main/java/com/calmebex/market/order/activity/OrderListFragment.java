/*
 * Shows a paged, pull-to-refresh list of the user's orders, filtered by an order-type tab or by a
 * search keyword, and handles the actions its adapter reports on each order. The requests go out
 * through one of three presenters: requestOrders for tab pages, requestSearch for keyword pages,
 * and requestFindByNo to reload a single order. Each presenter's result comes back through
 * onPresenterResult, which passes it to handleOrderListResult or handleSearchResult; these update
 * the adapter, the shared pageIndex and the list's has-more state. The configuration setters
 * (order type, list type, search mode, isFast, orderFrom) need to be called before bindViews,
 * which reads them to build the adapter and the tab title. The screens for order detail and
 * payment return through onActivityResult with request codes 99 and 100, and rebuy results return
 * through update as the ShopcartModel observer.
 */
package com.calmebex.market.order.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.KeyboardUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.RechargeableCardActivity;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bean.newbean.DsList;
import com.calmebex.market.common.bean.newbean.Order;
import com.calmebex.market.common.bean.newbean.OrderDetail;
import com.calmebex.market.common.bean.newbean.OrderDetailResponse;
import com.calmebex.market.common.bean.newbean.OrderList;
import com.calmebex.market.common.bean.newbean.PreSell;
import com.calmebex.market.common.bean.newbean.StagingDetails;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.common.monitor.BridgeProvider;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.order.adapter.orderlist.OrderListAdapter;
import com.calmebex.market.order.api.OrderRequestApi;
import com.calmebex.market.order.bean.SubmitOrderPayment;
import com.calmebex.market.order.callback2.OrderCallback;
import com.calmebex.market.order.model.OrderListDataModel;
import com.calmebex.market.order.model.OrderListSearchDataModel;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.OrderListDataPresenter;
import com.calmebex.market.order.presenter.OrderListSearchDataPresenter;
import com.calmebex.market.order.type.OrderType;
import com.calmebex.market.order.type.PayCode;
import com.calmebex.market.order.view.PullToRefreshOrderListView;
import com.calmebex.market.order.view.ViewBase;
import com.calmebex.market.shopcart.activity.CartActivity;
import com.calmebex.market.shopcart.bean.ShopCartResponInfo;
import com.calmebex.market.shopcart.model.ShopcartModel;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class OrderListFragment extends BaseFragment implements OrderCallback,
        PullToRefreshOrderListView.OnRefreshAndLoadMoreListener,
        ViewBase.PresenterCallback, Observer {
    /**
     * Passed to Utils.createBitmapUtils together with the activity when the layout id is
     * requested.
     */
    private static final String TAG = "com.calmebex.market.order.ui.OrderListFragment";
    /**
     * 每页订单数
     */
    private int pageSize = 10;
    /**
     * 第pageIndex页
     */
    private int pageIndex = 1;
    /**
     * 刷新完成后是否滚动到顶部
     */
    private boolean scrollToTop = false;
    /**
     * 按照订单类型筛选
     */
    private OrderType orderType = OrderType.ALL;
    /**
     * Sent as the isGroup parameter of list and find-by-number requests. It is set through
     * setOrderFrom.
     */
    private int orderFrom;
    /**
     * Created in initListeners, which also registers this fragment as its observer. It runs the
     * rebuy request and reports the outcome to update with data code 14.
     */
    private ShopcartModel shopcartModel;
    /**
     * 图片缓存加载器
     */
    private BitmapUtils binder;
    /**
     * 订单列表
     */
    private PullToRefreshOrderListView orderListView;
    /**
     * 返回顶部
     */
    private ImageView backToTopView;
    /**
     * 订单列表适配器
     */
    private OrderListAdapter orderListAdapter;
    /**
     * 是否预售
     */
    private int listType;

    /**
     * Receives true when a non-search page has orders, and false when a full non-search refresh
     * comes back empty. Search results never notify it.
     */
    private EmptyStateListener emptyStateListener;

    /**
     * Built the first time it is needed and then reused. Each of the two animators cancels the
     * other before starting, so quick scroll changes never leave both running.
     */
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    /**
     * Forwarded to the adapter, to the cart model and to every request as "1" or "0". It also
     * chooses between the fast and normal product-detail and cart screens.
     */
    private boolean isFast;

    /**
     * Only a non-null keyword together with searchMode sends refresh, load-more, retry and
     * detail-return reloads down the search path.
     */
    private String keyword; // 搜索关键词

    /**
     * 使用的Presenter
     */
    private OrderListDataPresenter allOrdersPresenter = new OrderListDataPresenter(this);
    /**
     * Kept apart from allOrdersPresenter so that a single-order reload, which deposits only_find
     * true, never changes the flags deposited for paging requests.
     */
    private OrderListDataPresenter orderNoPresenter = new OrderListDataPresenter(this);
    /**
     * Holds a paging result that arrived while orderListView was still null, so that initListeners
     * can replay it once the views exist. Results with only_find true are dropped in that case and
     * never stored here.
     */
    private OrderListDataPresenter.BodyHolder pendingFindResult = null;
    private OrderListSearchDataPresenter searchPresenter = new OrderListSearchDataPresenter(this);

    /**
     * Makes loadOnStart issue its request only once, until markFirstLoad sets this flag again.
     */
    private boolean firstLoad = true;
    /**
     * Read in bindViews: in search mode the list stays hidden and no loading dialog is shown until
     * a search succeeds.
     */
    private boolean searchMode = false;
    /**
     * Set from outside the fragment. setUserVisibleHint consumes it the next time the page becomes
     * visible and then refreshes from the top.
     */
    private boolean pendingRefresh = false;
    /**
     * Scroll callbacks fire constantly, so this flag makes each animation start only when the
     * button's state actually changes.
     */
    private boolean backToTopShown = false;
    private boolean loading = false;
    /**
     * Stays empty for pre-sell lists (listType 1) and for order types that bindViews has no case
     * for. An empty title skips the pay tracking in onOrderLoaded.
     */
    private String tabTitle = "";

    @Override
    protected int getLayoutId() {
        // The image loader is created here, as a side effect of supplying the layout.
        // onDestroyView releases it.
        binder = Utils.createBitmapUtils(getActivity(), TAG);
        return R.layout.rtfn_fragment_order_list;
    }

    @Override
    protected void bindViews(View view) {
        // The dialog is skipped if one is already showing, or in search mode, where nothing loads
        // until a keyword is submitted.
        if (!ProgressDialogUtils.isShowing() && !searchMode){
            ProgressDialogUtils.showLoading(getActivity());
        }
        // A tab title is resolved only for non-pre-sell lists, and only for the four order types
        // handled below.
        if(listType != 1){
            if(orderType == OrderType.ALL){
                tabTitle = getResources().getString(R.string.rtfn_my_order_title_all);
            }else if(orderType == OrderType.WAIT_FOR_PAY){
                tabTitle = getResources().getString(R.string.rtfn_my_order_title_need_pay);
            }else if(orderType == OrderType.WAIT_FOR_SEND){
                tabTitle = getResources().getString(R.string.rtfn_my_order_title_wait_for_send);
            }else if(orderType == OrderType.WAIT_FOR_TAKE){
                tabTitle = getResources().getString(R.string.rtfn_my_order_title_wait_for_take);
            }
        }
        orderListView = (PullToRefreshOrderListView) view.findViewById(R.id.order_list);
        backToTopView = (ImageView) view.findViewById(R.id.iv_back_top);
        // The adapter gets this fragment as its OrderCallback, so the order actions below are
        // triggered from the adapter's rows.
        orderListAdapter = new OrderListAdapter(getActivity(), searchMode, this, tabTitle);
        orderListAdapter.setIsFast(isFast);
        orderListAdapter.setPreSellList(listType == 1);
        orderListView.setAdapter(orderListAdapter);
        orderListView.setOnRefreshAndOnLoadMoreListener(this);
        // Called after the adapter and the refresh listener have been attached.
        orderListView.initView();

        // The search list stays hidden until handleSearchResult receives its first successful
        // response.
        if(searchMode){
            orderListView.setVisibility(View.GONE);
        }else{
            orderListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListeners() {
        // The stash is cleared before the replay, so the stored result is handled exactly once now
        // that orderListView exists.
        if(pendingFindResult != null){
            OrderListDataPresenter.BodyHolder pending = pendingFindResult;
            pendingFindResult = null;
            handleOrderListResult(pending);
        }

        backToTopView.setOnClickListener(new BackToTopListener());
        orderListView.setOnScrollListener(new ScrollListener());

        // A new model is created each time listeners are initialised, and onDestroyView removes
        // this fragment as its observer.
        shopcartModel = new ShopcartModel();
        shopcartModel.addObserver(this);
        shopcartModel.setFast(isFast);
    }

    @Override
    public void onDestroyView() {
        // Cleanup runs only when StringUtils2 reports mContext as non-empty. It releases the image
        // loader, stops the cart model from calling update, and destroys all three presenters.
        if(StringUtils2.getInstance().isNotEmpty(mContext)){
            Utils.releaseBitmapUtils(binder);
            binder = null;
            if(shopcartModel != null){
                shopcartModel.deleteObserver(this);
            }
            if(allOrdersPresenter != null){
                allOrdersPresenter.destroy();
            }
            if(orderNoPresenter != null){
                orderNoPresenter.destroy();
            }
            if(searchPresenter != null){
                searchPresenter.destroy();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onPresenterResult(BasePresenter.PresenterResult result) {
        // The two type checks are independent. The loading dialog fades after any result,
        // including one that matches neither type.
        if(result instanceof OrderListDataPresenter.BodyHolder ){
            handleOrderListResult((OrderListDataPresenter.BodyHolder) result);
        }
        if(result instanceof OrderListSearchDataPresenter.BodyHolder){
            handleSearchResult((OrderListSearchDataPresenter.BodyHolder) result);
        }

        ProgressDialogUtils.fadeOut();
    }

    private void handleOrderListResult(OrderListDataPresenter.BodyHolder result){
        // The casts rely on the Boolean values deposited under these keys by requestOrders and
        // requestFindByNo.
        final boolean onlyFind = (Boolean)result.get("only_find");
        if(orderListView != null){
            boolean loadMore = (Boolean)result.get("load_more");
            // A single-order reload merges the returned order into the existing rows through
            // refreshOrder. It never touches pageIndex or the has-more state, and an empty result
            // changes nothing.
            if(onlyFind){
                if(result.isSuccess()){
                    OrderList orderList = result.getOrderList();
                    if (orderList != null && orderList.getOrderList() != null && orderList.getOrderList().size() > 0) {
                        String subOrdersId = (String) result.get("sub_orders_id");
                        orderListAdapter.refreshOrder(binder, orderList,subOrdersId);
                    }
                }else{
                    // Error code 9000 opens the activity's kickout dialog with the server's error
                    // description. The activity is assumed to be an FNBaseActivity.
                    if(result.getErrorCode() == 9000){
                        ((FNBaseActivity) getActivity()).showKickoutDialog(result.getErrorDesc());
                    }
                }
                orderListView.setHeadTime("");
            }else {
                if(result.isSuccess()){
                    OrderList orderList = result.getOrderList();
                    if (orderList != null && orderList.getOrderList() != null && orderList.getOrderList().size() > 0) {
                        if(!Utils.isEmpty(emptyStateListener)){emptyStateListener.onEmptyChanged(true);}
                        // Load-more trace: with pageIndex 2 the request asked for page 3. On
                        // success pageIndex becomes 3, and if getTotalPageCount returns 3,
                        // setHasMore(false) stops further paging.
                        if (loadMore) {
                            pageIndex++;
                            orderListAdapter.loadOrders(binder, orderList, false);
                            enablePullDownRefresh();
                            orderListView.setHasMore(orderList.getTotalPageCount() > pageIndex);
                        } else {
                            // A full refresh clears the rows, loads the first page and restarts
                            // the page count at 1.
                            pageIndex = 1;
                            orderListAdapter.clearItems();
                            orderListAdapter.loadOrders(binder, orderList, true);
                            enablePullDownRefresh();
                            orderListView.setHasMoreAndRefreshComplete(orderList.getTotalPageCount() > pageIndex);
                            // scrollToTop is set by refreshFromTop and by a detail screen that
                            // reports a changed payment. It is consumed here once.
                            if(scrollToTop){
                                orderListView.getRefreshableView().setSelection(0);
                                scrollToTop = false;
                            }
                        }
                    } else {
                        // An empty load-more page only stops paging. An empty full refresh reports
                        // the empty state and shows the empty list.
                        if (loadMore) {
                            orderListView.setHasMore(false);
                        } else {
                            if(!Utils.isEmpty(emptyStateListener)){emptyStateListener.onEmptyChanged(false);}
                            showEmptyOrders(orderList);
                        }
                    }
                }else{
                    if(result.getErrorCode() == 9000){
                        ((FNBaseActivity) getActivity()).showKickoutDialog(result.getErrorDesc());
                    }else if (loadMore) {
                        orderListView.setHasMore(true);
                        enablePullDownRefresh();
                    } else {
                        orderListView.setHasMoreAndRefreshComplete(false);
                        showErrorView();
                    }

                }
                orderListView.setHeadTime("");
            }
        }else {
            // Only paging results are stashed; a newer one replaces an older one. A single-order
            // result that arrives before the views exist is discarded.
            if (!onlyFind){
                pendingFindResult = result;
            }
        }
    }

    /**
     * Handled like the tab list, except that a result is dropped when the view is missing,
     * emptyStateListener is never notified, and there is no single-order branch.
     */
    private void handleSearchResult(OrderListSearchDataPresenter.BodyHolder result) {
        if(orderListView != null){
            boolean loadMore = (Boolean)result.get("load_more");
            if(result.isSuccess()){
                // The list hidden by bindViews in search mode becomes visible on the first
                // successful search, whether or not it found orders.
                if(orderListView.getVisibility() == View.GONE){
                    orderListView.setVisibility(View.VISIBLE);
                }
                OrderList orderList = result.getOrderList();
                if (orderList != null && orderList.getOrderList() != null && orderList.getOrderList().size() > 0) {
                    if (loadMore) {
                        pageIndex++;
                        orderListAdapter.loadOrders(binder, orderList, false);
                        enablePullDownRefresh();
                        orderListView.setHasMore(orderList.getTotalPageCount() > pageIndex);
                    } else {
                        pageIndex = 1;
                        orderListAdapter.clearItems();
                        orderListAdapter.loadOrders(binder, orderList, true);
                        enablePullDownRefresh();
                        orderListView.setHasMoreAndRefreshComplete(orderList.getTotalPageCount() > pageIndex);
                        if(scrollToTop){
                            orderListView.getRefreshableView().setSelection(0);
                            scrollToTop = false;
                        }
                    }
                } else {
                    if (loadMore) {
                        orderListView.setHasMore(false);
                    } else {
                        showEmptyOrders(orderList);
                    }
                }
            }else{
                if(result.getErrorCode() == 9000){
                    ((FNBaseActivity) getActivity()).showKickoutDialog(result.getErrorDesc());
                }else if (loadMore) {
                    orderListView.setHasMore(true);
                    enablePullDownRefresh();
                } else {
                    orderListView.setHasMoreAndRefreshComplete(false);
                    showErrorView();
                }
            }
            orderListView.setHeadTime("");
        }
    }

    public void loadOnStart(){
        // Only the first call requests data. A later call without network shows a toast and the
        // error view, and a later call with network does nothing.
        if (!firstLoad && !NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showShortToastRes(R.string.rtfn_net_error);
            showErrorView();
        }else if (firstLoad) {
            // The content is hidden while the first page loads, but only once the list view has
            // been bound.
            if (!StringUtils2.getInstance().isEmptyObject(orderListView)){
                setContentVisible(false);
            }
            requestOrders(false);
            firstLoad = false;
        }
    }

    /**
     * Resets to page 1 and marks the list to scroll back to its first row once the result arrives.
     */
    public void refreshFromTop(){
        pageIndex = 1;
        scrollToTop = true;
        requestOrders(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A refresh that was deferred while the page was hidden runs once, when the page becomes
        // visible.
        if(pendingRefresh && isVisibleToUser){
            pendingRefresh = false;
            refreshFromTop();
        }
    }

    protected void requestOrders(boolean loadmore) {
        // Load-more does not raise the loading dialog; a full refresh raises it unless one is
        // already showing.
        if(!loadmore && !ProgressDialogUtils.isShowing()){
            ProgressDialogUtils.showLoading(getActivity());
        }
        OrderListDataModel.ListParams params = new OrderListDataModel.ListParams();
        params.setChannel(ApiRequestManager.getInstance().getChannel());
        params.setOnePageSize(pageSize);
        // pageIndex holds the last page shown, so load-more asks for the next one. For example,
        // with pageIndex 1 the request asks for page 2, and pageIndex only advances when that page
        // comes back with orders.
        params.setPageIndex(loadmore ? pageIndex + 1 : pageIndex);
        params.setIsGroup(orderFrom);
        params.setIsPreSell(listType);
        params.setIsFastDistribution(isFast ? "1" : "0");
        // The flags are deposited before LOAD_DATA because handleOrderListResult reads load_more
        // and only_find back from the result. The model state comes from the ordinal of the
        // current order type.
        allOrdersPresenter.execute(BasePresenter.Command.DEPOSIT,   "load_more", loadmore);
        allOrdersPresenter.execute(BasePresenter.Command.DEPOSIT,   "only_find", false);
        allOrdersPresenter.execute(BasePresenter.Command.SET_MODEL_STATE, getOrderType().ordinal());
        allOrdersPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA,  params);
        allOrdersPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    protected void requestSearch(boolean loadMore, String keyword){
        // The search shows the loading dialog on every call, including load-more, unlike
        // requestOrders.
        ProgressDialogUtils.showLoading(getActivity());

        OrderListSearchDataModel.SearchParams params = new OrderListSearchDataModel.SearchParams();
        params.setKeyword(keyword);
        params.setPageSize(pageSize);
        params.setPageIndex(loadMore ? pageIndex + 1 : pageIndex);
        params.setIsFastDistribution(isFast ? "1" : "0");
        searchPresenter.execute(BasePresenter.Command.DEPOSIT, "load_more", loadMore);
        searchPresenter.execute(BasePresenter.Command.SET_MODEL_STATE, OrderListSearchDataModel.State.ALL);
        searchPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA,  params);
        searchPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    /**
     * Looks up the order number from the adapter's rows. If no number is found, requestFindByNo
     * sends nothing.
     */
    public void findOrderByNo(String orderId, String subOrdersId) {
        String orderNo = orderListAdapter.getOrderNoById(orderId);
        requestFindByNo(orderNo, subOrdersId);
    }

    public void requestFindByNo(String orderNo, String subOrdersId) {
        // An empty order number sends no request.
        if (!Utils.isEmpty(orderNo)) {
            OrderListDataModel.ListParams params = new OrderListDataModel.ListParams();
            params.setChannel(ApiRequestManager.getInstance().getChannel());
            params.setOnePageSize(pageSize);
            // Fetches page 1 filtered by the order number. pageIndex is not touched, so paging of
            // the visible list is unaffected.
            params.setPageIndex(1);
            params.setIsGroup(orderFrom);
            params.setIsPreSell(listType);
            params.setIsFastDistribution(isFast ? "1" : "0");
            params.setOno(orderNo);
            orderNoPresenter.execute(BasePresenter.Command.DEPOSIT, "load_more", false);
            orderNoPresenter.execute(BasePresenter.Command.DEPOSIT, "only_find", true);
            // Carried through to handleOrderListResult, which hands it to refreshOrder.
            orderNoPresenter.execute(BasePresenter.Command.DEPOSIT, "sub_orders_id", subOrdersId);
            orderNoPresenter.execute(BasePresenter.Command.SET_MODEL_STATE, OrderListDataModel.State.ALL);
            orderNoPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, params);
            orderNoPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
        }
    }

    private void showErrorView() {
        // The retry action hides the content, shows loading, resets to page 1 and repeats either
        // the keyword search or the tab request.
        onPresenterResult(new LoadingController.Callback() {
            @Override
            public void onRetry() {
                setContentVisible(false);
                ProgressDialogUtils.showLoading(getActivity());
                pageIndex = 1;
                if(searchMode && keyword != null){
                    requestSearch(false, keyword);
                }else{
                    requestOrders(false);
                }
            }

            @Override
            public void show() {

            }

            @Override
            public void hide() {

            }
        });
    }

    private void enablePullDownRefresh(){
        // Enables pull-down refresh only. showEmptyOrders disables all pull gestures, and a
        // successful page turns pull-down refresh back on here.
        orderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Resets paging, clears the rows and gives the adapter the empty result together with
     * orderType. Pull gestures are then disabled and no more pages are reported.
     */
    private void showEmptyOrders(OrderList orderList) {
        pageIndex = 1;
        orderListAdapter.clearItems();
        orderListAdapter.appendOrderList(binder, orderList, orderType);

        orderListView.setMode(PullToRefreshBase.Mode.DISABLED);
        orderListView.setHasMoreAndRefreshComplete(false);
    }

    /**
     * 确认收货
     */
    public void confirmReceipt(final int status, final String orderId, final String merchId, final String subOrdersId) {
        // Sends the receipt confirmation. On success it shows a toast and reports orderId and
        // merchId to BridgeProvider.notifyAddressChanged; a failed operation and a transport error
        // both show the failure toast.
        OrderRequestApi.getInstance().sendPackageInfo(status, orderId, merchId, subOrdersId, new RequestCallback() {
            @Override
            public void onSuccess(int requestCode, ApiResponse response, boolean isCache, String cacheKey) {
                if (response.isOperationSuccessful()) {
                    ToastUtils.showShortToastRes(R.string.rtfn_my_order_confirm_received_success);
                    BridgeProvider.getInstance().notifyAddressChanged(orderId, merchId);
                } else {
                    ToastUtils.showShortToastRes(R.string.rtfn_my_order_confirm_received_failed);
                }
            }

            @Override
            public void onError(int type, int requestCode, String errorCode, String errorDesc) {
                ToastUtils.showShortToastRes(R.string.rtfn_my_order_confirm_received_failed);
            }
        });
    }

    /**
     * 确认收货前的确认对话框
     */
    @Override
    public void onAddressItemUpdate(final int status, final String orderId, final String merchId, final String subOrdersId) {
        (new MaterialDialog.Builder(getActivity()))
                .content(R.string.rtfn_my_order_confirm_received_dialog_content)
                .positiveText(R.string.rtfn_my_order_confirm_received_dialog_pos)
                .negativeText(R.string.rtfn_my_order_confirm_received_dialog_neg)
                .positiveColorRes(R.color.rtfn_color_blue_009688)
                .negativeColorRes(R.color.rtfn_color_blue_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The dialog closes before the request is sent. The request's outcome is
                        // shown only through toasts.
                        dialog.dismiss();
                        confirmReceipt(status, orderId, merchId, subOrdersId);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 再次购买
     */
    @Override
    public void onStatusUpdate(String orderId, int status) {
        // The rebuy runs on the cart model. Its outcome arrives in update with data code 14.
        shopcartModel.asyncOrderRebuy(orderId, status);
    }

    /**
     * 查看物流
     */
    @Override
    public void onMerchandiseListClick(int dsNo, String orderId, String subOrdersId) {
        // Opens PackageDeliveryActivity with the order id, the sub-order ids and the dsNo reported
        // by the adapter.
        PackageDeliveryActivity.start(getActivity(), orderId, subOrdersId, dsNo);
    }

    @Override
    public void onShowErrorHint(String value) {
        // Stores the submitted keyword, restarts at page 1, runs the search and then hides the
        // keyboard.
        this.keyword = value;
        pageIndex = 1;
        requestSearch(false, keyword);
        //隐藏键盘
        KeyboardUtils.getInstance().hideKeyboard(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 99 belongs to openOrderDetail. RESULT_PAY_MODIFIED reloads page 1 and
        // scrolls to the top; RESULT_ORDER_DELETED removes the returned orderId from the rows
        // locally, without a reload.
        if (requestCode == 99 && resultCode == OrderDetailActivity.RESULT_PAY_MODIFIED) {
            pageIndex = 1;
            scrollToTop = true;
            if(searchMode && keyword != null){
                requestSearch(false, keyword);
            }else{
                requestOrders(false);
            }
        } else if (requestCode == 99 && resultCode == OrderDetailActivity.RESULT_ORDER_DELETED && orderListAdapter != null && data != null) {
            String orderId = data.getStringExtra("orderId");
            if (orderId != null)
                orderListAdapter.removeOrderById(orderId);
        }

        // Request code 100 belongs to startPayment. A RESULT_OK that carries an orderId is
        // reported to notifyAddressChanged with an empty merchant id.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && !Utils.isEmpty(data)) {
            String orderId = data.getStringExtra("orderId");
            if(!Utils.isEmpty(orderId)){
                BridgeProvider.getInstance().notifyAddressChanged(orderId, "");
            }
        }
    }

    /**
     * 跳转至上传身份证界面
     */
    @Override
    public void onShowMessage(String value) {
        // Opens UploadIdCardActivity with the value reported by the adapter.
        UploadIdCardActivity.start(getActivity(), value);
    }

    @Override
    public void onShowDialogHint(String merchandiseId) {
        // The fast detail screen receives the merchandise id under both the merchandiseId and the
        // rowId extras.
        if (isFast) {
            Intent intent = new Intent(getActivity(),MerDetailActivity.class);
            intent.putExtra("merchandiseId",merchandiseId);
            intent.putExtra("rowId",merchandiseId);
            MerDetailActivity.startFastDetail(getActivity(),intent);
        } else {
            //跳转至商品详情界面
            MerDetailActivity.startDetail(activity, merchandiseId);
        }
    }

    @Override
    public void onOrderLoaded(final Order order) {
        // colPosContent becomes "2" whenever the pay code is PAY_ALI_HUA_BEI. colPosition becomes
        // "2" only when, in addition, staging details exist with hb_percent "100".
        String colPosContent = "1";
        if(order.getPayment() != null && PayCode.PAY_ALI_HUA_BEI.getValue() == order.getPayment().getPay_code()){//花呗
            colPosContent = "2";
        }
        String colPosition="1";
        if(order.getPayment() != null && order.getStagingDetails() != null
                && PayCode.PAY_ALI_HUA_BEI.getValue() == order.getPayment().getPay_code()
                && "100".equals(order.getStagingDetails().getHb_percent())){//花呗
            colPosition = "2";
        }
        // Both tracking events are sent only when the tab has a title, so pre-sell lists and
        // search results send none.
        if(!StringUtils2.getInstance().isEmpty(tabTitle)){
            Map<String, String> remarks = new HashMap<String, String>();
            remarks.put("tag_name", tabTitle);
            Track onClickPayTrack = new Track(1);
            onClickPayTrack.setPage_id("40").setPage_col("6018").setTrack_type("2").setCol_pos_content(colPosContent).setRemarks(remarks);
            TrackUtils.onTrack(onClickPayTrack);

            Track realPayTrack = new Track(1);
            realPayTrack.setPage_id("40").setPage_col("223113").setTrack_type("2").setCol_position(colPosition);
            TrackUtils.onTrack(realPayTrack);
        }

        //进入支付方式列表界面
        ProgressDialogUtils.showLoading(getActivity());
        final FragmentActivity activity = getActivity();
        // The two direct routes below apply only inside a PaymentBaseActivity. Every other case
        // queries the order first and then opens the payment list.
        if(activity != null && activity instanceof PaymentBaseActivity) {
            PaymentBaseActivity paymentActivity = (PaymentBaseActivity) activity;
            // Virtual orders skip the order query and go straight to RechargeableCardActivity with
            // the order's pay code.
            if (order.getIsVirtual()==1) {//如果是充值卡则调充值卡支付接口
                RechargeableCardActivity.launchOrderPay(activity, order.getOrderId(), order.getNeedPay(), order.getPayment().getPay_code());
                return;
            }
            if(order.getPayment() != null && order.getStagingDetails() != null
                    && PayCode.PAY_ALI_HUA_BEI.getValue() == order.getPayment().getPay_code()
                    && "100".equals(order.getStagingDetails().getHb_percent())){//花呗
                // A PAY_ALI_HUA_BEI order with hb_percent "100" starts payment directly, using the
                // order's own staging count and instalment amount, with an empty instalment
                // percent.
                SubmitOrderPayment submitOrderPayment = new SubmitOrderPayment();
                submitOrderPayment.setPay_code(PayCode.PAY_ALI_HUA_BEI.getValue());
                submitOrderPayment.setSelectedHb_num(order.getStagingDetails().getHb_num());
                submitOrderPayment.setSelectedHb_percent(order.getStagingDetails().getHb_percent());
                submitOrderPayment.setSelectedInstalment_amount(order.getStagingDetails().getInstalments_amount());
                submitOrderPayment.setSelectedInstalments_percent("");
                paymentActivity.startOrderPayment(order.getPayment().getPay_code(), order.getOrderId(), null, submitOrderPayment);
                return;
            }
        }
        // The full order detail supplies the amount due, the overseas flag and the pre-sale status
        // that startPayment needs.
        OrderRequestApi.getInstance().sendOrderQuery(order.getOrderId(), new RequestCallback() {
            @Override
            public void onSuccess(int requestCode, ApiResponse response, boolean isCache, String cacheKey) {
                if (response.isOperationSuccessful()) {
                    ProgressDialogUtils.fadeOut();
                    OrderDetailResponse orderDetailResponse = (OrderDetailResponse) response.getBody();
                    if (orderDetailResponse != null) {
                        OrderDetail orderDetail = orderDetailResponse.getOrderDetail();
                        if (orderDetail != null) {
                            String orderId = orderDetail.getOrderId();
                            String needPay = orderDetail.getPayList().getNeedPay().getPrice();
                            int paymentCode = orderDetail.getPayment().getPay_code();
                            List<DsList> dsLists = orderDetail.getDsList();
                            // The overseas flag comes from the first DsList entry, and is 0 when
                            // the list is null or empty.
                            int oversea = dsLists!=null&&dsLists.size()>0?dsLists.get(0).getOversea():0;
                            // The payment screen opens only when both the order id and the amount
                            // due are non-empty; otherwise the query ends with only the dialog
                            // faded.
                            if (!StringUtils.isEmpty(orderId) && !StringUtils.isEmpty(needPay)) {
                                int preSaleStatus = 0;
                                // The pre-sale status is taken from the first PreSell entry, and
                                // stays 0 when there is none.
                                if(orderDetail.getPayList().getPreSell()!=null&&orderDetail.getPayList().getPreSell().size()>0){
                                    preSaleStatus = ((PreSell) orderDetail.getPayList().getPreSell().get(0)).getStatus();
                                }
                                startPayment(orderId, needPay, paymentCode,oversea,preSaleStatus,order.getPreType(), order.getStagingDetails());
                            }
                        }
                    }
                } else {
                    ProgressDialogUtils.fadeOut();
                    ToastUtils.showShortToast(response.errorDesc);
                }
            }

            @Override
            public void onError(int type, int requestCode, String errorCode, String errorDesc) {
                ProgressDialogUtils.fadeOut();
                ToastUtils.showShortToastRes(R.string.rtfn_net_error);
            }
        });
    }

    /**
     * Opens the payment list for an existing order and waits for the result under request code
     * 100.
     */
    public void startPayment(String order_id, String cart_total, int paymentCode,int isOverseas,int preSaleStatus, int preType, StagingDetails stagingDetails) {
        Intent intent = new Intent(getActivity(), PayListForModifyOrderActivity.class);
        intent.putExtra("order_id", order_id);
        intent.putExtra("cart_total", cart_total);
        intent.putExtra("paymentCode", paymentCode);
        // The pre-sale extras are added only for a positive status. With preType 0, status 3 gives
        // preSaleType 1, status 1 gives 0, and any other status adds no preSaleType. A non-zero
        // preType always gives 1.
        if(preSaleStatus>0){
            intent.putExtra("preSaleStatus", preSaleStatus);
            intent.putExtra("isSeperate", 3);
            intent.putExtra("isPreSaleAgree", true);
            intent.putExtra("isPreSalePhoneNumCorrect", true);
            if(preType == 0){
                if(preSaleStatus == 3){
                    intent.putExtra("preSaleType", 1);
                }else if (preSaleStatus == 1){
                    intent.putExtra("preSaleType", 0);
                }
            }else{
                intent.putExtra("preSaleType", 1);
            }
        }

        // hb_num is passed only for PAY_ALI_HUA_BEI orders that have staging details.
        if (stagingDetails!=null && paymentCode==PayCode.PAY_ALI_HUA_BEI.getValue()){
            intent.putExtra("hb_num", stagingDetails.getHb_num());
        }
        intent.putExtra("isOverseas", isOverseas);
        intent.putExtra("confirmed", true);
        intent.putExtra("protocolAdmit", true);
        intent.putExtra("isFast", isFast);
        startActivityForResult(intent, 100);
    }

    /**
     * A command on an order succeeded: its rows are reloaded from the server.
     */
    @Override
    public void onOrderCommandSuccess(int commandCode, String orderId, String orderIds) {
        // The order ids reported with the command are passed on as the sub-order ids for the
        // single-order reload.
        findOrderByNo(orderId, orderIds);
    }

    @Override
    public void onOrderUpdate(String orderId, int dsNo, int status) {
        // colPosContent is "1" when the status equals WAITING_FOR_PAY and "2" otherwise. Both
        // tracking events are sent before the detail screen opens.
        String colPosContent = status== DsList.PackageStatus.WAITING_FOR_PAY.getVal()?"1":"2";
        Track track = new Track(1);
        track.setPage_id("40").setPage_col("6017").setCol_pos_content(colPosContent).setTrack_type("2");
        TrackUtils.onTrack(track);
        Track detailTrack = new Track(1);
        detailTrack.setPage_id("40").setPage_col("223117").setTrack_type("2");
        TrackUtils.onTrack(detailTrack);
        openOrderDetail(orderId, dsNo);
    }

    //跳转至订单详情界面
    private void openOrderDetail(String orderId, int dsNo) {
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        // dsNo is sent as a string. The empty-string concatenation turns orderId into a String, so
        // a null id becomes the text "null".
        intent.putExtra("dsNo", Integer.toString(dsNo));
        intent.putExtra("orderId", "" + orderId);
        intent.putExtra("fast", isFast);
        intent.putExtra("operateAsFast", isFast);
        // Request code 99 routes the detail screen's result to the pay-modified and order-deleted
        // handling in onActivityResult.
        startActivityForResult(intent, 99);
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    @Override
    public void onRefresh(PullToRefreshOrderListView refreshView) {
        // A pull-down refresh restarts at page 1 but keeps the scroll position, unlike
        // refreshFromTop.
        pageIndex = 1;
        scrollToTop = false;
        if(searchMode && keyword != null){
            requestSearch(false, keyword);
        }else{
            requestOrders(false);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshOrderListView refreshView) {
        // pageIndex is left unchanged here; the result handlers advance it only when the next page
        // arrives with orders.
        if(searchMode && keyword != null){
            requestSearch(true, keyword);
        }else{
            requestOrders(true);
        }
    }

    public void setOrderFrom(int orderFrom) {
        this.orderFrom = orderFrom;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public void update(Observable observable, Object data) {
        // The dialog raised before the rebuy is faded first, for every notification.
        ProgressDialogUtils.fadeOut();
        if (observable != null) {
            if (observable instanceof BaseModel) {
                // Error code 9000 opens the kickout dialog only while the page is visible to the
                // user, and then stops processing.
                if (((BaseModel) observable).getErrorCode() == 9000 && isVisibleToUser()) {
                    ((FNBaseActivity) getActivity()).showKickoutDialog(((BaseModel) observable).getErrorDesc());
                    return;
                }
            }
            if (!ToastUtils.showErrorIfApiFailed(observable)) {
                // Only data code 14 from this fragment's own cart model is acted on; other codes
                // and other observables are ignored after the error check.
                if (observable == shopcartModel && data != null && data instanceof Integer) {
                    switch ((Integer) data) {
                        case 14:
                            ShopCartResponInfo info = shopcartModel.getBody();
                            if (info != null) {
                                if (!Utils.isEmpty(info.getMessage())) {
                                    ToastUtils.showShortToast(info.getMessage());
                                }
                                // Any server message is shown first. Return codes 0 and 1 then
                                // open the fast or the normal cart, depending on the model's
                                // isFast; other codes do nothing more.
                                int returnCode = shopcartModel.getBody().getReturnCode();
                                switch (returnCode) {
                                    case 0:
                                    case 1:
                                        if (shopcartModel.isFast()) {
                                            CartActivity.startFastDeliveryCart(getActivity());
                                        } else {
                                            CartActivity.startCart(getActivity());
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Smoothly scrolls the wrapped ListView back to its first row.
     */
    private class BackToTopListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((ListView)orderListView.getRefreshableView()).smoothScrollToPosition(0);
        }
    }

    private class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The button appears once the first visible row is past index 2, for example at row 3,
            // and hides again at rows 0 to 2.
            if (firstVisibleItem > 2) {
                showBackToTop();
            } else {
                hideBackToTop();
            }
        }
    }

    private void showBackToTop() {
        if (!backToTopShown) {
            if (hideAnimator != null) hideAnimator.cancel();
            if (showAnimator == null) {
                // The button fades in from transparent while rising 20dp (converted to pixels)
                // over 300 ms.
                PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                PropertyValuesHolder translationYHolder = PropertyValuesHolder.ofFloat("translationY", 0f, -Utils.dip2px(mContext, 20f));
                showAnimator = ObjectAnimator.ofPropertyValuesHolder(backToTopView, alphaHolder, translationYHolder).setDuration(300);
                showAnimator.setInterpolator(new DecelerateInterpolator());
            }
            // VISIBLE is set after the hide animator is cancelled, because cancelling an Animator
            // also runs its end listener, which sets the button INVISIBLE.
            backToTopView.setVisibility(View.VISIBLE);
            showAnimator.start();
            backToTopShown = true;
        }
    }

    private void hideBackToTop() {
        if (backToTopShown) {
            if (showAnimator != null) showAnimator.cancel();
            if (hideAnimator == null) {
                PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
                // The hide animation reverses the show animation, dropping back from -20dp to 0
                // while it fades out.
                PropertyValuesHolder translationYHolder = PropertyValuesHolder.ofFloat("translationY", -Utils.dip2px(mContext, 20f), 0f);
                hideAnimator = ObjectAnimator.ofPropertyValuesHolder(backToTopView, alphaHolder, translationYHolder).setDuration(300);
                hideAnimator.setInterpolator(new DecelerateInterpolator());
                hideAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) { }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The button becomes INVISIBLE once the fade-out ends, so the invisible
                        // button no longer takes clicks.
                        backToTopView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) { }

                    @Override
                    public void onAnimationRepeat(Animator animation) { }
                });
            }
            hideAnimator.start();
            backToTopShown = false;
        }
    }

    public void setEmptyStateListener(EmptyStateListener listener){
        emptyStateListener = listener;
    }

    /**
     * nonEmpty is true when a page with orders has loaded, and false when a full refresh returned
     * no orders.
     */
    public interface EmptyStateListener {
        void onEmptyChanged(boolean nonEmpty);
    }

    /**
     * Needs to be set before bindViews, which reads it to configure the adapter and the list's
     * visibility.
     */
    public void setSearchMode(boolean searchMode){
        this.searchMode = searchMode;
    }

    /**
     * Needs to be set before bindViews and initListeners, which pass it to the adapter and the
     * cart model.
     */
    public void setIsFast(boolean isFast){
        this.isFast = isFast;
    }

    /**
     * Lets the next loadOnStart call request the list again.
     */
    public void markFirstLoad(){
        this.firstLoad = true;
    }

    public void setPendingRefresh(boolean pendingRefresh){
        this.pendingRefresh = pendingRefresh;
    }
}
