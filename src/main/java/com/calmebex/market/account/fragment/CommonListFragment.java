/*
 * Base for paged list screens. bindViews finds the ListView, asks the subclass for an adapter over
 * the shared dataList, adds an optional header and a hidden loading footer, then starts a first,
 * non-silent load. loadData builds the subclass's ApiRequest and hands a ListLoadCallback to
 * RequestLoader. The callback clears the list on a non-silent load, appends what parseData
 * returns, hides the footer and progress dialog, clears isLoading and notifies the optional
 * listeners. Stopping a scroll at the page boundary asks for a silent load while pageIndex is
 * below totalPageCount, and onDestroy cancels the latest callback.
 */
package com.calmebex.market.account.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.request.ApiRequest;
import com.calmebex.market.request.DataCallback2;
import com.calmebex.market.request.RequestLoader;
import com.wellavia.datamodel.valuebean.response.ResponseData;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.RequestFailureReason;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public abstract class CommonListFragment extends BaseFragment implements OnScrollListener {

	/**
	 * May still be null after the no-arg constructor; loadData reads getActivity() again whenever
	 * this is null.
	 */
	protected Context context;
	/**
	 * Rows per page; onScrollStateChanged compares the last visible position against pageIndex *
	 * PAGE_SIZE.
	 */
	protected static final int PAGE_SIZE = 10;
	protected ListView listView;
	protected BaseAdapter adapter;
	/**
	 * The same instance is handed to createAdapter, so rows added here appear after
	 * notifyDataSetChanged. A non-silent load clears it and a silent one appends to it.
	 */
	protected List dataList = new ArrayList();
	private View footerView;
	protected View noDataLayout;
	/**
	 * Set when a request is sent and cleared in the failure path and in the non-9000 success path
	 * of ListLoadCallback.
	 */
	boolean isLoading = false;
	/**
	 * Reset to 0 by every non-silent load.
	 */
	public int pageIndex = 0;
	protected TextView noDataTitle;
	protected TextView shoppingButton;
	/**
	 * 总页数
	 */
	protected int totalPageCount = 1;

	/**
	 * Replaced by each loadData call; onDestroy cancels only the latest one.
	 */
	private DataCallback2 loadCallback;

	protected OnReloadListener reloadListener;
	protected OnDataLoadedListener dataListener;
	protected OnLoadFailListener failListener;

	protected CommonListFragment() {
		super();
		this.context = getActivity();
	}

	protected CommonListFragment(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.rtfn_fragment_common_list;
	}

	/**
	 * 为界面组件绑定事件和相应数据
	 */
	@Override
	protected void bindViews(View container) {

		listView = (ListView) container.findViewById(R.id.common_list);
		listView.setOnScrollListener(this);

		// The adapter is built over the list instance that the callback later fills.
		adapter = createAdapter(dataList);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		// A subclass adds a header by overriding createHeaderView; the default null adds none.
		if (createHeaderView(inflater) != null)
			listView.addHeaderView(createHeaderView(inflater));
		//底部loading
		footerView = inflater.inflate(R.layout.rtfn_listview_footer_loading, null);
		// The footer is added once and kept hidden until a scroll-triggered load shows it.
		listView.addFooterView(footerView);
		footerView.setVisibility(View.GONE);

		// 监听缺省状态View根布局
		noDataLayout = container.findViewById(R.id.common_list_no_data_layout);
		noDataTitle = (TextView) noDataLayout.findViewById(R.id.no_data_title);
		shoppingButton = (TextView) noDataLayout.findViewById(R.id.shopping);
		shoppingButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.putExtra("flag", 2);
				startActivity(intent);

			}
		});

		if (adapter != null)
			listView.setAdapter(adapter);
		// The first load is non-silent: the page is reset, the list is cleared and the progress
		// dialog is shown.
		loadData(false, null);
	}


	@Override
	public LoadingController.Callback getLoadingState() {
		return new LoadingController.Callback() {
			@Override
			public void onRetry() {
				//失败点击的重新刷空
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

	abstract protected BaseAdapter createAdapter(List dataList);

	/**
	 * This only replaces the field. The ListView keeps whatever adapter was passed to setAdapter
	 * until setAdapter is called again.
	 */
	protected void refreshAdapter() {
		adapter = createAdapter(dataList);
	}

	protected View createHeaderView(LayoutInflater inflater) {
		return null;
	}

	abstract protected ApiRequest buildRequest();

	abstract protected List parseData(ResponseData reposense);

	/**
	 * silent=false resets pageIndex to 0, and onBegin then clears dataList and shows the progress
	 * dialog. silent=true appends to the current list. With no network, a toast is shown, the
	 * loading footer is hidden and isLoading is not touched.
	 */
	public void loadData(boolean silent,
	                     FNBaseActivity caller) {
		if (context == null) {
			context = getActivity();
		}
		// Without network nothing is sent, and isLoading and pageIndex keep their values.
		if (NetworkUtils.isNetworkAvailable(context)) {
			if (!silent) {
				pageIndex = 0;
			}

			isLoading = true;

			ApiRequest request = buildRequest();
			// The silent flag becomes the callback's isRefresh, which decides whether the list is
			// cleared and the dialog is shown.
			loadCallback = new ListLoadCallback(silent, caller);

			new RequestLoader().load(context, false, request, loadCallback);

		} else {
			if (footerView != null) {
				footerView.setVisibility(View.GONE);
			}
			Toast.makeText(context, R.string.rtfn_net_error,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * isRefresh true means append without the progress dialog. isRefresh false means onBegin
	 * clears the list and shows the dialog, and the result handlers fade it out again.
	 */
	class ListLoadCallback extends DataCallback2 {
		private boolean isRefresh;
		private FNBaseActivity caller;

		public ListLoadCallback(boolean isRefresh, FNBaseActivity caller) {
			this.isRefresh = isRefresh;
			this.caller = caller;
		}


		@Override
		public void onSuccess(ResponseData reposense, boolean byNet) {

			// For error code 9000 only the kickout dialog on the hosting activity is opened.
			// Parsing and the rest of the success handling are skipped.
			if (reposense.getErrorCode() == 9000) {
				((FNBaseActivity) getActivity()).showKickoutDialog(reposense.getErrorDesc());
			} else {
				footerView.setVisibility(View.GONE);

				List data = parseData(reposense);
				// Rows are appended here; after a non-silent load, onBegin has already emptied the
				// list, so the result replaces the old rows.
				dataList.addAll(data);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				if (dataList.size() >= 0 && dataListener != null) {
					dataListener.onDataLoaded(reposense);
				}

				if (!isRefresh) {
					ProgressDialogUtils.fadeOut();
				}
				isLoading = false;
			}
		}

		@Override
		public void onFail(Context context, RequestFailureReason reason) {
			// Unlike in onSuccess, the 9000 case still runs the normal failure cleanup below.
			if (reason.getErrorCode() == 9000) {
				((FNBaseActivity) getActivity()).showKickoutDialog(reason.getMessage());
			}
			footerView.setVisibility(View.GONE);

			if (!isRefresh) {
				ProgressDialogUtils.fadeOut();
			}

			isLoading = false;
			if (failListener != null) { // 有失败监听则不触发，基类监听逻辑
				failListener.onLoadFailed(reason);
			} else {

				super.onFail(context, reason);
			}
		}

		@Override
		public void onBegin() {
			// Runs only for non-silent loads, so load-more keeps the existing rows on screen.
			if (!isRefresh) {
				ProgressDialogUtils.showLoading(getActivity());
				dataList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
	                     int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = view.getLastVisiblePosition();
		// For example, with pageIndex 2 and PAGE_SIZE 10, the scroll must stop with last visible
		// position 20, and a load starts only if 2 < totalPageCount. The position is counted by
		// the ListView, so header rows shift it.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& itemsLastIndex == pageIndex * PAGE_SIZE) {

			if (pageIndex < totalPageCount) {
				footerView.setVisibility(View.VISIBLE);
				loadData(true, null);
			}
		}
	}

	/**
	 * 刷新界面
	 */
	public interface OnReloadListener {
		void onReload();
	}

	public void setReloadListener(OnReloadListener reloadListener) {
		this.reloadListener = reloadListener;
	}

	//数据加载完毕监听
	public interface OnDataLoadedListener {
		void onDataLoaded(ResponseData response);
	}

	public void setDataListener(OnDataLoadedListener dataListener) {
		this.dataListener = dataListener;
	}

	//失败监听
	public interface OnLoadFailListener {
		void onLoadFailed(RequestFailureReason reason);
	}

	public void setFailListener(OnLoadFailListener failListener) {
		this.failListener = failListener;
	}

	@Override
	public void onDestroy() {
		// Fades any dialog left by a non-silent load before the latest callback is cancelled.
		ProgressDialogUtils.fadeOut();
		if (loadCallback != null) {
			loadCallback.cancel();
		}
		super.onDestroy();
	}


	public ListView getListView() {
		return listView;
	}


}
