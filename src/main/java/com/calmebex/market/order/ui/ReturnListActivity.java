package com.calmebex.market.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.R;
import com.calmebex.market.adapter.ReturnListAdapter;
import com.calmebex.market.order.contract.view.OrderPresenterView;
import com.calmebex.market.order.model.OrderListDataModel;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.ReturnListPresenter;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.order.activity.ReturnDetailActivity;
import com.calmebex.market.unused.helper.AccountHelper;
import com.calmebex.market.unused.activity.CalmebexActivityWithBack;
import com.calmebex.market.unused.view.ToastHelper;
import com.calmebex.pulltorefresh.PullToRefreshAndLoadMoreListView;
import com.wellavia.config.AppConfig;
import com.calmebex.market.common.bean.newbean.Order;
import com.calmebex.market.common.bean.newbean.OrderList;
import com.wellavia.datamodel.valuebean.type.order.OrderType;

/**
 * 退货列表 界面
 *
 */
public class ReturnListActivity extends CalmebexActivityWithBack implements
        ReturnListAdapter.ItemCallback,
        ReturnListAdapter.OrderCallback,
        OrderPresenterView,
        PullToRefreshAndLoadMoreListView.OnRefreshAndLoadMoreListener {

    private PullToRefreshAndLoadMoreListView listView;
    private ReturnListAdapter adapter;
    private View emptyView;

    /**
     * Fixed page size sent with every request.
     */
    private int pageSize = 10;
    /**
     * 1-based index of the last page shown. It only advances after a load-more returns orders.
     */
    private int pageIndex = 1;

    private final BasePresenter presenter;
    /**
     * The presenter exists before onCreate and reports back through handleLoadResult.
     */
    public ReturnListActivity() {
        presenter = new ReturnListPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_return_list);


        pageId = "39";

        initTitleBar();

        listView = (PullToRefreshAndLoadMoreListView) findViewById(R.id.listview);
        adapter = new ReturnListAdapter(this);
        adapter.setOrderCallback(this);
        adapter.setItemCallback(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshAndOnLoadMoreListener(this);
        listView.prepareLoadMore();
        emptyView = findViewById(R.id.layout_no_data);
        // Stays hidden until a refresh comes back with no orders.
        emptyView.setVisibility(View.GONE);

        requestOrders(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtils.trackOnResume("27");
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackUtils.trackOnPause("27");
    }

    private void initTitleBar() {
        setTitle(getString(R.string.return_list_title));
        getRedLine().setBackgroundColor(getResources().getColor(R.color.sep_line_color));
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }



    @Override
    public void handleLoadResult(BasePresenter.PresenterResult result) {
        if (result instanceof ReturnListPresenter.ReturnListResult) {
            handleReturnListResult((ReturnListPresenter.ReturnListResult)result);
        }
        // Loading is dismissed for every result, including result types not handled here.
        AccountHelper.dismissLoading(this);
    }

    private void handleReturnListResult(ReturnListPresenter.ReturnListResult result) {
        // Unboxed directly, so the result must carry the flag that requestOrders deposited.
        boolean isLoadMoreReq = (boolean) result.get("is_load_more");
        if (result.isSuccess()) {
            OrderList list = result.getOrderListData();
            if (list != null && list.getOrderList() != null && list.getOrderList().size() > 0) {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                if (isLoadMoreReq) {
                    pageIndex++;
                    // Example: 3 total pages, pageIndex 1 becomes 2, and 3 > 2 keeps load-more on.
                    // The next success makes it 3 and turns it off.
                    listView.finishLoadMore(list.getTotalPageCount() > pageIndex);
                } else {
                    // A refresh replaces the list and restarts paging at page 1.
                    adapter.clearData();
                    pageIndex = 1;
                    listView.finishRefresh(list.getTotalPageCount() > pageIndex);
                }
                if (list.getOrderList() != null && list.getOrderList().size() > 0) {
                    adapter.addOrders(list.getOrderList());
                    adapter.notifyDataSetChanged();
                }
            } else {
                // An empty load-more page just ends paging and keeps the list. Only an empty
                // refresh shows the empty view.
                if (isLoadMoreReq) {
                    listView.finishLoadMore(false);
                } else {
                    showEmptyView();
                    listView.finishRefresh(false);
                }
            }
        } else {
            ToastHelper.show(result.getErrorDesc());
            if (isLoadMoreReq) {
                // A failed load-more stays enabled and pageIndex is unchanged, so a retry asks for
                // the same page.
                listView.finishLoadMore(true);
            } else {
                listView.finishRefresh(false);
            }
        }
        listView.setHeadTime(null);
    }

    private void showEmptyView() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }


    private void requestOrders(boolean isLoadMore) {
        // "first_load" defaults to true, so the loading indicator appears only for the first
        // request, then the flag is stored as false.
        if ((boolean) presenter.execute(BasePresenter.Command.FETCH,"first_load",true)) {
            AccountHelper.showLoading(this);
            presenter.execute(BasePresenter.Command.DEPOSIT,"first_load",false);
        }
        OrderListDataModel.RequestData request = new OrderListDataModel.RequestData();
        request.setChannel(AppConfig.getChannel());
        request.setPageSize(pageSize);
        // Load-more asks for the page after the last shown one. Example: pageIndex 2 requests page
        // 3.
        request.setPageIndex(isLoadMore ? pageIndex + 1 : pageIndex);
        // Flag, model state and request data must all be deposited before LOAD_DATA reads them.
        presenter.execute(BasePresenter.Command.DEPOSIT,"is_load_more",isLoadMore);
        presenter.execute(BasePresenter.Command.SET_MODEL_STATE,OrderType.RETURNED.ordinal());
        presenter.execute(BasePresenter.Command.SET_REQUEST_DATA,request);
        presenter.execute(BasePresenter.Command.LOAD_DATA,false);
    }

    @Override
    public void onItemClick(int position) {
        Order order = (Order) adapter.getItem(position);
        if (order != null) {
            String url = order.getReturn_h5url();
            // Without an h5 url the native return detail opens. Otherwise the url opens in the web
            // page.
            if(StringUtils.isEmpty(url)) {
                Intent orderReturnIntent = new Intent(this,
                        ReturnDetailActivity.class);
                orderReturnIntent.putExtra(
                        "EXTRA_ORDER_ID",
                        order.getOrderId());
                orderReturnIntent.putExtra("rId", order.getReturnId());
                startActivity(orderReturnIntent);
            }else{
                Intent webIntent = new Intent(this, AppWebActivity.class);
                webIntent.putExtra("content", url);
                startActivity(webIntent);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshAndLoadMoreListView pullToRefreshView) {
        // Reset before requesting, so a refresh always fetches page 1.
        pageIndex = 1;
        requestOrders(false);
    }

    @Override
    public void onLoadMore(PullToRefreshAndLoadMoreListView pullToRefreshView) {
        requestOrders(true);
    }

    @Override
    public void onOrderClick(Order order) {
        if (order != null) {
            String url = order.getReturn_h5url();
            if(StringUtils.isEmpty(url)) {
                Intent orderReturnIntent = new Intent(this,
                        ReturnDetailActivity.class);
                orderReturnIntent.putExtra(
                        "EXTRA_ORDER_ID",order.getOrderId());
                orderReturnIntent.putExtra("rId", order.getReturnId());
                startActivity(orderReturnIntent);
            }else{
                Intent webIntent = new Intent(this, AppWebActivity.class);
                webIntent.putExtra("content", order.getReturn_h5url());
                startActivity(webIntent);
            }
        }
    }
}
