/*
 * Shows a row of sale-activity tabs with a detail fragment for the selected one. onCreate installs
 * the tab fragment, finds the tab row and scroll view, then calls loadData, which, when the
 * network is connected, sends a request with the stored token and type 1 to
 * SecKillResponseHandler. populateTabs rebuilds one tab view per entry in activities, each tagged
 * with its index. selectTab marks the chosen tab, scrolls it into view after a delay and swaps in
 * a new SecKillDetailFragment. selectedIndex is shared between these steps: reload resets it to
 * -1, so the next selectTab rebuilds the detail even for the same index.
 */
package com.calmebex.market.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmebex.market.R;
import com.calmebex.market.net.HttpRequest;
import com.calmebex.market.net.RequestExecutor;
import com.calmebex.market.net.RequestParamsBuilder;
import com.calmebex.market.net.ResponseCallback;
import com.calmebex.market.parser.JsonResponseParser;
import com.calmebex.market.utils.DateFormatUtils;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.PrefUtils;
import com.calmebex.market.utils.ServerResponse;
import com.calmebex.market.utils.StatisticsUtils;
import com.calmebex.market.utils.ViewUtils;
import com.calmebex.market.utils.AppInitUtils;
import com.calmebex.market.common.bean.newbean.ActivityData;
import com.wellavia.datamodel.valuebean.bean.SecKillEntity;

import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class SecKillActivity extends BaseActivity2 implements SecKillCallback, SecKillSelectionListener {

	private ActivityTabFragment tabFragment;
	private SecKillDetailFragment detailFragment;
	LinearLayout tabContainer;
	/**
	 * Read by populateTabs and selectTab, which both return at once while it is null; selectTab
	 * also returns on an empty list.
	 */
	List<ActivityData> activities;
	View emptyView;
	private ResponseCallback responseHandler;
	HorizontalScrollView scrollView;

	/**
	 * Index of the tab whose detail is shown; -1 means none, so any index passed to selectTab
	 * counts as a change.
	 */
	private int selectedIndex = -1;

	/**
	 * One listener is shared by every tab view; each tab carries its list index as its tag, set in
	 * addTab.
	 */
	private final View.OnClickListener tabClickListener = new SecKillTabClickListener(this);

	// get formatted time from activity data instance
	private String formatActivityTime(ActivityData data) {
		String beginTime = data.getBeginDateTime();
		String endTime = data.getEndDateTime();
		// The day prefix is computed from both times and sits between the dash and the end time,
		// so the text reads begin time, dash, prefix, end time.
		return DateFormatUtils.formatTime(beginTime) + "-" + DateFormatUtils.formatDayPrefix(beginTime, endTime)
				+ DateFormatUtils.formatTime(endTime);
	}

	private void addTab(int tabIndex, String name, String time) {
		RelativeLayout tabView = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_tab, null);
		TextView nameText = (TextView) tabView.findViewById(R.id.tv_title);
		TextView timeText = (TextView) tabView.findViewById(R.id.tv_subtitle);
		tabView.setFocusable(true);
		tabView.setOnClickListener(tabClickListener);
		nameText.setText(name);
		timeText.setText(time);
		tabView.setTag(tabIndex);
		// Each tab asks for a third of the screen width with weight 1, e.g. 360 pixels on a
		// 1080-pixel display, so about three tabs fit before the row has to scroll.
		tabContainer.addView(tabView, new LinearLayout.LayoutParams(getScreenWidth() / 3, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
	}

	private void scrollTabIntoView(final int index) {
		final View targetTab = tabContainer.getChildAt(index);
		// The Handler is bound to the calling thread's looper, and ScrollTabTask runs 200 ms later
		// rather than immediately; getChildAt returns null for an index outside the current tab
		// row.
		Handler handler = new Handler();
		Runnable task = new ScrollTabTask(this, targetTab);
		handler.postDelayed(task, 200);
	}

	private void loadData() {
		// Without a connection only a toast is shown and no request is sent, so the tabs keep
		// their previous content.
		if (!NetworkUtils.isConnected(context)) {
			Toast.makeText(context, R.string.toast_net_error, Toast.LENGTH_SHORT).show();
		} else {
			responseHandler = new SecKillResponseHandler(this);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", PrefUtils.getToken(context));
			params.put("type", 1);
			// RequestParamsBuilder turns the token and type map into the full parameter string
			// sent with the request.
			String fullParams = RequestParamsBuilder.build(context, params);
			HttpRequest request = new HttpRequest(context, "http://api.shop.example/merchandise/GetSecKill",
					fullParams, new JsonResponseParser(SecKillEntity.class));
			new RequestExecutor().execute(context, false, request, responseHandler);
		}
	}

	final void populateTabs() {
		if (activities == null) {
			return;
		}
		// Old tab views are removed first, so a second call after a reload does not duplicate
		// tabs; the tag i matches the list index selectTab uses.
		tabContainer.removeAllViews();
		for (int i = 0; i < activities.size(); i++) {
			ActivityData data = activities.get(i);
			addTab(i, data.getAct_name(), formatActivityTime(data));
		}
	}

	final void exitToMain() {
		// The shared loading dialog is dismissed and cleared before leaving, and MainActivity is
		// started only when its isRunning flag is false.
		if (AppState.loadingDialog != null) {
			AppState.loadingDialog.dismiss();
			AppState.loadingDialog = null;
		}
		goBack();
		if (!MainActivity.isRunning) {
			startActivity(new Intent(context, MainActivity.class));
		}
	}

	final int getScreenWidth() {
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Reload current page
	 */
	private void reload() {
		// With selectedIndex back at -1, the first selectTab after new data arrives rebuilds the
		// detail even for the index shown before.
		selectedIndex = -1;
		loadData();
	}

	@Override
	public void onRetry() {
		reload();
	}

	public void selectTab(int index) {
		if (activities == null || activities.size() == 0) {
			return;
		}
		// A repeated click on the current tab does nothing, because the index has not changed.
		if (selectedIndex != index) {
			selectedIndex = index;
			int childCount = tabContainer.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = tabContainer.getChildAt(i);
				// Only the tab at index ends up selected; every other child is cleared.
				child.setSelected(i == index);
				if (i == index) {
					scrollTabIntoView(index);
				}
			}
			ActivityData activityData = activities.get(index);
			// A fresh fragment is built on every change and replaces whatever is in
			// view_container; commitAllowingStateLoss lets the swap run even after the activity
			// state was saved, though the swap may then be lost on restore.
			detailFragment = new SecKillDetailFragment(context, activityData);
			if (!isFinishing() && this != null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				detailFragment.setSelectionListener((SecKillSelectionListener) this);
				detailFragment.setCallback((SecKillCallback) this);
				transaction.replace(R.id.view_container, detailFragment);
				transaction.commitAllowingStateLoss();
			}
		}

	}

	@Override
	public void onSecKillResult(ServerResponse res) {
		// Only response code 4001 is handled; it opens SecKillAlarmActivity with alarm type 2, and
		// any other code is ignored.
		if (res.getCode() == 4001) {
			Intent i = new Intent();
			i.setClass(context, SecKillAlarmActivity.class);
			i.putExtra("EXTRA_ALARM_TYPE", 2);
			context.startActivity(i);
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through exitToMain instead of the default finish.
		exitToMain();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppInitUtils.init(this.context);

		setContentView(R.layout.activity_seckill);

		ViewUtils.setupRootView((ViewGroup) findViewById(R.id.view_root), this);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		// setup tab fragment
		tabFragment = new ActivityTabFragment(
				2131493545, 2131492912,
				new SecKillRefreshListener(this),
				2131493541, new SecKillTabSelectListener(this));

		transaction.replace(R.id.view_tab_container, tabFragment);
		// commit only schedules the transaction, so tabFragment is not yet attached when the views
		// below are looked up.
		transaction.commit();

		tabContainer = (LinearLayout) findViewById(R.id.ctn_tab);
		emptyView = findViewById(R.id.empty_view);
		this.scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
		scrollView.setOnTouchListener(new TabScrollTouchListener(this));

		loadData();

		// The page id 58 matches the one used in onResume, so both events are logged for the same
		// page.
		StatisticsUtils.logPageCreate(this, null, null, null, null, null, "http://api.shop.example/merchandise/GetSecKill", "m01",
				"58", new Object[0]);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only an intent with NeedRefresh true reloads; any other relaunch of the running activity
		// keeps the current tabs and selection.
		if (intent.getBooleanExtra("NeedRefresh", false)) {
			reload();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtils.logPageResume(this, "58");
	}
}
