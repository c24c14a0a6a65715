/*
 * Lists returned orders page by page and routes taps to the return details. initViews wires the
 * pull-to-refresh list to ReturnListAdapter and calls loadOrders, which passes paging parameters
 * and flags through OrderListDataPresenter. Results come back in onPresenterResult, where
 * handleOrderListResult uses the deposited is_load_more flag to choose between replacing the list
 * and appending to it. pageIndex tracks the last page shown, and refresh and load-more move it.
 * Tapping an order or its apply button opens either a web page or ReturnDetailActivity.
 */
package com.calmebex.market.order.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.R;
import com.calmebex.market.account.activity.NormalWebActivity;
import com.calmebex.market.common.bean.newbean.Order;
import com.calmebex.market.common.bean.newbean.OrderList;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.oldBase.CalmebexActivityWithBack;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.order.adapter.ReturnListAdapter;
import com.calmebex.market.order.model.OrderListDataModel;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.OrderListDataPresenter;
import com.calmebex.market.order.type.OrderType;
import com.calmebex.market.order.view.ViewBase;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;
import com.calmebex.pulltorefresh.PullToRefreshAndLoadMoreListView;

/**
 * 退货页面
 */
public class ReturnListActivity extends CalmebexActivityWithBack implements ReturnListAdapter.OnReturnApplyClickListener,
        ReturnListAdapter.OnReturnItemClickListener,ViewBase.PresenterCallback,
        PullToRefreshAndLoadMoreListView.LoadMoreListener {

    /**
     * Intent extra read in initViews; its value goes into every list request as the order id.
     */
    public static final String ORDER_ID_KEY = "orderID";

    private PullToRefreshAndLoadMoreListView listView;

    private ReturnListAdapter adapter;

    /**
     * One presenter per activity instance. Besides loading, it stores small flags under string
     * keys (first_load, is_load_more) between calls.
     */
    private final BasePresenter presenter = new OrderListDataPresenter(this);

    /**
     * Page size sent with every request.
     */
    private int pageSize = 10;

    /**
     * One-based index of the last page shown. A load-more request asks for the page after it, and
     * the index advances only when that page arrives.
     */
    private int pageIndex = 1;

    private String orderId = null;

    private View noDataView;

    private TextView shoppingButton;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_return_list;
    }

    @Override
    protected void initViews() {
        pageId = "39";

        listView = (PullToRefreshAndLoadMoreListView) findViewById(R.id.lv_view);
        adapter = new ReturnListAdapter(this);
        adapter.setItemClickListener(this);
        adapter.setApplyClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshAndOnLoadMoreListener(this);
        listView.hideLoadMoreIndicator();

        noDataView = findViewById(R.id.layout_no_data);
        // Starts hidden; handleOrderListResult swaps it with the list when a first page is empty
        // or fails.
        noDataView.setVisibility(View.GONE);

        orderId = getIntent().getStringExtra(ORDER_ID_KEY);

        //去逛逛按钮
        shoppingButton = (TextView) findViewById(R.id.shopping);
        shoppingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent it = new Intent(ReturnListActivity.this,
                        MainActivity.class);
                it.putExtra("flag", 2);
                startActivity(it);
            }
        });

        loadOrders(false);
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        // 显示navigationbar
        showNavigationBar();

        // 设置顶部底边颜色
        getNavigationLine().setBackgroundColor(getResources().getColor(R.color.rtfn_sep_line_color));

        // 设置标题
        setTitle(getString(R.string.rtfn_return_list_title));

        //退货说明按钮
        navigationBar.getIvRightDefault().setImageResource(R.drawable.rtfn_icon_return_shuoming);
        navigationBar.getIvRightDefault().setVisibility(View.VISIBLE);
        navigationBar.getIvRightDefault().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent returnexplain = new Intent(ReturnListActivity.this,
                        NormalWebActivity.class);
                returnexplain.putExtra("Type", 0);
                startActivity(returnexplain);
            }
        });
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        return new LoadingController.Callback() {
            @Override
            public void onRetry() {
                showDefaultContent();
            }

            @Override
            public void show() {

            }

            @Override
            public void hide() {

            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPresenterResult(BasePresenter.PresenterResult result) {
        // Only order-list results are handled, but the loading dialog is faded for every result,
        // since loadOrders may have shown it.
        if(result instanceof OrderListDataPresenter.BodyHolder) {
            handleOrderListResult((OrderListDataPresenter.BodyHolder) result);
        }
        ProgressDialogUtils.fadeOut();
    }

    private void handleOrderListResult(OrderListDataPresenter.BodyHolder body) {
        // Reads back the flag that loadOrders deposited in the presenter for this request, telling
        // whether the result is a next page or a first page.
        boolean isLoadMore = (Boolean)body.get("is_load_more");

        if (body.isSuccess()) {

            OrderList list = body.getOrderList();

            // An empty page stops only the footer on load-more; on a first page the empty-state
            // view replaces the list.
            if(list == null || list.getOrderList() == null || list.getOrderList().size() <= 0 ) {

                if(isLoadMore) {
                    listView.finishLoadMore(false);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    listView.completeRefresh(false);
                }

            } else {//成功

                listView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);

                if (isLoadMore) {

                    // Advances only after a next page has arrived. For example, with 3 pages and
                    // pageIndex 1 the load asked for page 2, pageIndex becomes 2, and 3 > 2 keeps
                    // load-more on. The following load makes it 3, turns load-more off and shows
                    // the no-more footer.
                    pageIndex ++;
                    listView.finishLoadMore(list.getTotalPageCount() > pageIndex);
                    if(list.getTotalPageCount() <= pageIndex) {
                        listView.showNoMoreLayout();
                    }
                } else {
                    // A first-page result replaces the adapter content. completeRefresh gets true
                    // only when more than one page exists, and a single page shows the no-more
                    // footer at once.
                    adapter.clearOrders();
                    pageIndex = 1;
                    listView.completeRefresh(list.getTotalPageCount() <= pageIndex ? false : true);
                    if(pageIndex == list.getTotalPageCount()) {
                        listView.showNoMoreLayout();
                    } else {
                        listView.hideNoMoreLayout();
                    }
                }

                if(list.getOrderList() != null && list.getOrderList().size() > 0) {
                    adapter.addOrders(list.getOrderList());
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            ToastUtils.showShortToast(body.getErrorDesc());
            // A failed next page keeps load-more enabled and the rows already shown; a failed
            // first page shows the empty state.
            if(isLoadMore) {
                listView.finishLoadMore(true);
            }  else {
                noDataView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                listView.completeRefresh(false);
            }
        }

        listView.setHeadTime(null);
    }

    private void loadOrders(boolean loadNextPage) {
        // first_load reads as true when it was never stored and is set to false right after. The
        // blocking dialog therefore appears only for this presenter's first request, and later
        // loads rely on the list's own indicators.
        Boolean firstLoad = (Boolean) presenter.execute(BasePresenter.Command.FETCH, "first_load", true);
        if(firstLoad) {
            ProgressDialogUtils.showLoading(this);
            presenter.execute(BasePresenter.Command.DEPOSIT, "first_load", false);
        }

        OrderListDataModel.ListParams params = new OrderListDataModel.ListParams();
        params.setChannel(ApiRequestManager.getInstance().getChannel());
        params.setOnePageSize(pageSize);
        // The next page is requested as pageIndex + 1 without changing pageIndex, which
        // handleOrderListResult advances on success. A first load or refresh asks for pageIndex
        // itself.
        params.setPageIndex(loadNextPage ? pageIndex + 1 : pageIndex);
        params.setOrderId(orderId);

        presenter.execute(BasePresenter.Command.DEPOSIT, "is_load_more", loadNextPage);
        // Passes the ordinal of OrderType.RETURNED as the model state, then the params, and only
        // then starts the load.
        presenter.execute(BasePresenter.Command.SET_MODEL_STATE, OrderType.RETURNED.ordinal());
        presenter.execute(BasePresenter.Command.SET_REQUEST_DATA, params);
        presenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    @Override
    public void onItemClick(int position) {
        // An empty return_h5url opens the native ReturnDetailActivity with the extra names it
        // reads; otherwise the URL opens in AppWebActivity.
        Order order = (Order) adapter.getItem(position);
        if (order != null) {
            String url = order.getReturn_h5url();
            if (StringUtils.isEmpty(url)) {
                Intent intent = new Intent(ReturnListActivity.this, ReturnDetailActivity.class);
                intent.putExtra("EXTRA_ORDER_ID", order.getOrderId());
                intent.putExtra("rId", order.getReturnId());
                startActivity(intent);
            }else{
                final Intent intent = new Intent(ReturnListActivity.this, AppWebActivity.class);
                intent.putExtra("content", url);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshAndLoadMoreListView view) {
        // Reset before loading so the request asks for page 1 and a later load-more continues from
        // page 2.
        pageIndex = 1;
        loadOrders(false);
    }

    @Override
    public void onLoadMore(PullToRefreshAndLoadMoreListView view) {
        loadOrders(true);
    }

    @Override
    public void onApplyClick(Order order) {
        if (order != null) {
            String url = order.getReturn_h5url();
            if (StringUtils.isEmpty(url)) {
                Intent intent = new Intent(ReturnListActivity.this, ReturnDetailActivity.class);
                intent.putExtra("EXTRA_ORDER_ID", order.getOrderId());
                intent.putExtra("rId", order.getReturnId());
                startActivity(intent);
            } else {
                final Intent intent = new Intent(ReturnListActivity.this, AppWebActivity.class);
                intent.putExtra("content", order.getReturn_h5url());
                startActivity(intent);
            }
        }
    }
}
