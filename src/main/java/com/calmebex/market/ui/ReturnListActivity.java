/*
 * A paged list of returned orders with pull-to-refresh and load-more. Each load sends a
 * ReturnListRequest for status RETURNED with a page size of 10, and ReturnListCallback handles the
 * response, told whether the load was a refresh or a load-more. Tapping a row opens
 * ReturnDetailActivity for that order and return.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.calmebex.market.R;
import com.calmebex.market.adapter.ReturnListAdapter;
import com.calmebex.market.unused.activity.ListTitleActivity;
import com.calmebex.market.unused.dialog.ProgressUtils;
import com.calmebex.market.utils.StatisticsUtils;
import com.calmebex.pulltorefresh.OnRefreshAndLoadMoreListener;
import com.calmebex.pulltorefresh.PullToRefreshAndLoadMoreListView;
import com.wellavia.common.RequestManager;
import com.wellavia.datamodel.valuebean.bean.Order;
import com.wellavia.datamodel.valuebean.request.order.ReturnListRequest;
import com.wellavia.datamodel.valuebean.type.order.OrderStatus;

public class ReturnListActivity extends ListTitleActivity implements
		AdapterView.OnItemClickListener, OnRefreshAndLoadMoreListener {

	PullToRefreshAndLoadMoreListView listView;
	ReturnListAdapter adapter;

	private int pageSize = 10;
	/**
	 * The current page, starting at 1. loadReturns never changes it; a load-more request asks for
	 * pageIndex + 1.
	 */
	int pageIndex = 1;
	/**
	 * Decides whether loadReturns shows a progress indicator.
	 */
	boolean showLoading = true;

	private void loadReturns(boolean isLoadMore) {

		if (showLoading) {
			ProgressUtils.showProgress(ReturnListActivity.this);
		}

		// With pageIndex 1, a refresh requests page 1 and a load-more requests page 2, ten items
		// each.
		ReturnListRequest request = new ReturnListRequest(pageSize, isLoadMore ? (pageIndex + 1) : pageIndex, OrderStatus.RETURNED);
		RequestManager.getInstance().sendRequest(request,
				new ReturnListCallback(this, isLoadMore));
	}

	private void setupTitleBar() {
		setHeaderTitle(getString(R.string.returns_title));
		getTitleBar().setBackgroundColor(
				getResources().getColor(R.color.return_title_back_btn_bg_color));
		getBackButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReturnListActivity.this.finish();
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshAndLoadMoreListView view) {
		// Resetting before loading makes a refresh always fetch page 1.
		pageIndex = 1; // start from the first page
		loadReturns(false);
	}

	@Override
	public void onLoadMore(PullToRefreshAndLoadMoreListView view) {
		loadReturns(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.return_list_layout);

		setupTitleBar();
		listView = (PullToRefreshAndLoadMoreListView) findViewById(R.id.returnListView);
		adapter = new ReturnListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshAndOnLoadMoreListener(this);
		listView.setOnItemClickListener(this);

		// Shows the refresh indicator, then loads the first page directly.
		listView.startRefreshing();

		// Load orders
		loadReturns(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows with no order do nothing when tapped.
		Order order = (Order) adapter.getItem(position);
		if (order != null) {
			Intent intent = new Intent(this, ReturnDetailActivity.class);
			// The detail screen reads the order id and return id under these two keys.
			intent.putExtra("EXTRA_ORDER_ID", order.getOrderId());
			intent.putExtra("rId", order.getReturnId());
			startActivity(intent);

		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		StatisticsUtils.onPageEnd("27");
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtils.onPageStart(this, "27");
	}

}
