/*
 * Shows a paged list of gift-coupon exchange records that grows when the user pulls up at the end
 * of the list. loadGiftList shows a loading dialog and asks CouponGiftManager for one page,
 * passing a GiftLoadCallback bound to this activity. Results are handled as message codes in
 * handleResult: the first one builds the adapter over the shared giftItems list, and later ones
 * only notify it. updatePullMode reads pageIndex, couponGiftList and giftItems to switch loading
 * off once everything is in. A failed response replaces the list with the empty layout.
 */
package com.calmebex.market.account.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.NetworkRequestManager;
import com.torsano.lib.core.utils.LogUtil;
import com.torsano.lib.core.utils.ToastUtil;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.adapter.CouponGiftAdapter;
import com.calmebex.market.account.bean.NetCouponGiftList;
import com.calmebex.market.account.bean.NetCouponGiftListitem;
import com.calmebex.market.account.manager.CouponGiftManager;
import com.calmebex.market.account.view.CouponGiftPullToRefreshListView;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.NavigationBar;
import com.calmebex.market.view.NavigationButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

/**
 * 礼品券兑换记录页面
 */
public class CouponGiftRecordActivity extends FNBaseActivity implements View.OnClickListener {

	/**
	 * Message codes dispatched in handleResult. The first load installs the adapter, later pages
	 * only refresh it, and a retry repeats the request with the current pageIndex and refreshing
	 * values.
	 */
	private static final int MSG_LIST_LOADED = 1111;
	private static final int MSG_LIST_UPDATED = 1222;
	private static final int MSG_RETRY_LOAD = 1333;

	// 导航栏的按钮
	private TextView leftButton;
	private NavigationButton rightButton;

	// 页面中的控件
	@ViewInject(R.id.coupon_gift__list)
	CouponGiftPullToRefreshListView listView;
	@ViewInject(R.id.coupon_gift__list_no_data_layout)
	LinearLayout noDataLayout;//没有数据时显示
	@ViewInject(R.id.shopping)
	private TextView shoppingButton;//没有数据时显示

	/**
	 * Created on the first MSG_LIST_LOADED. MSG_LIST_UPDATED calls it directly, so that message
	 * must not be handled before a first load.
	 */
	private CouponGiftAdapter adapter;

	/**
	 * Must be set before either list message is handled, because updatePullMode reads its totals.
	 */
	public NetCouponGiftList couponGiftList;
	public int pageIndex = 0;
	public int onePageSize = 7;
	public boolean refreshing = false;

	/**
	 * The same list instance is handed to the adapter, so items added to it appear after
	 * notifyDataSetChanged without rebuilding the adapter.
	 */
	ArrayList<NetCouponGiftListitem> giftItems = new ArrayList<NetCouponGiftListitem>();

	@Override
	protected int getLayoutId() {
		// The parent's value is discarded; this screen always uses its own layout.
		super.getLayoutId();
		return R.layout.activity_coupon_gift_record;
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setTitle("礼品券兑换记录");
		leftButton = navigationBar.getLeftButton();
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		rightButton = navigationBar.getRightButton();
		rightButton.setText("兑换");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);

		shoppingButton.setOnClickListener(this);

		listView.setOnRefreshListener(new GiftRefreshListener(this));
		// Only the pull from the end is enabled, so the gesture loads further pages. The three
		// labels below are set on the end loading layout only: false leaves out the start layout
		// and true includes the end layout.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.updateFooterTime();
		listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始刷新");
	}

	/**
	 * Advances the page counter that a retry message reuses when it calls loadGiftList.
	 */
	final void nextPage() {
		pageIndex++;
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		loadGiftList(pageIndex, onePageSize, refreshing);// 请求礼品券数据
	}

	final void setRefreshing(boolean val) {
		refreshing = val;
	}

	/**
	 * @Description 加载礼品券数据
	 * @param pageIndex 页面号
	 * @param onePageSize 每页大小
	 * @param isRefresh 是否刷新
	 */
	private void loadGiftList(int pageIndex, int onePageSize, boolean isRefresh){
		ProgressDialogUtils.showLoading(this);
		CouponGiftManager manager = CouponGiftManager.getInstance();
		GiftLoadCallback callback=new GiftLoadCallback(this,isRefresh);
		manager.requestGiftRecords(pageIndex, onePageSize,callback);
	}
	
	final void showNoData(){
		noDataLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	@Override
	protected void handleResult(int what, Message msg) {
		super.handleResult(what, msg);
		switch (what) {
			case MSG_RETRY_LOAD:
				// The retry reads the fields as they stand when the message is handled, not as
				// they were for the failed request.
				loadGiftList(pageIndex, onePageSize, refreshing);
				break;
			case MSG_LIST_LOADED:
				adapter = new CouponGiftAdapter(this, giftItems);
				listView.setAdapter(adapter);
				updatePullMode();
				break;
			case MSG_LIST_UPDATED:
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				updatePullMode();
				break;
		}
	}

	/**
	 * 错误判断，实现父类方法
	 */
	@Override
	public boolean handleResponseError(int what, ApiResponse net) {
		boolean isError=false;
		// A null response and a non-zero errorCode are both errors, but only the non-null case has
		// a message to toast. Either way the empty layout replaces the list and true is returned;
		// otherwise the result is false.
		if (net == null || net.errorCode != 0) {
			if (net == null) {
				LogUtil.getInstance().e(
						"isError ====> 操作失败：net == null");
			} else {
				ToastUtil.getInstance().showText(mContext, net.errorDesc);
				LogUtil.getInstance().e(
						"isError ====> 操作失败：status:{" + net.errorCode
								+ "}/message:{" + net.errorDesc + "}");
			}
			showNoData();
			isError=true;
		}
		return isError;
	}
	
	
	@Override
	protected NetworkRequestManager createRequestManager() {
		return RequestManager.getInstance(mContext);
	}


	/*
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_tv:// 导航栏返回按钮
			back();
			break;
		case R.id.right:// 导航栏兑换按钮
				Intent infoIntent = new Intent(mContext, CouponGiftActivity.class);
				startActivity(infoIntent);
			break;
		case R.id.shopping: //跳转到主页面
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.putExtra("flag", 2);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * @Description 更改刷新模式
	 */
	private void updatePullMode(){
		// Pull-up loading is switched off once either limit is met. For example, totalSize 20 with
		// 20 items loaded disables it even when pageIndex 2 is below totalpageSize 3. Nothing in
		// this class turns it back on.
		if(giftItems.size()>=couponGiftList.totalSize||pageIndex>=couponGiftList.totalpageSize){
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}
}
