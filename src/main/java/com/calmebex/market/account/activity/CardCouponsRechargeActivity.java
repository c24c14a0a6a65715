/*
 * Opens a coupon recharge screen that hosts one CardCouponsFragment, starting on a page number
 * passed in through the launch intent. The static start methods put that page under EXTRA_PAGE,
 * either in an Intent or in a Bundle for a result launch. initData reads the page back, with
 * DEFAULT_PAGE when it is absent. initListeners then builds the fragment with it, using the
 * manager that initViews stored, so initViews must run before initListeners. The navigation bar's
 * left text goes back, and its right button opens a query screen that depends on the fragment's
 * current page.
 */
package com.calmebex.market.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.torsano.lib.core.app.ActivityLauncher;
import com.calmebex.market.R;
import com.calmebex.market.account.fragment.CardCouponsFragment;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.view.NavigationBar;
import com.calmebex.market.view.NavigationButton;

public class CardCouponsRechargeActivity extends FNBaseActivity implements OnClickListener {

	public static final String			TAG		  = CardCouponsRechargeActivity.class.getName();
	private static final int			DEFAULT_PAGE	= 0;
	/**
	 * The key is prefixed with the class name, so it cannot clash with plain extra names such as
	 * "tab" or "page".
	 */
	private static final String			EXTRA_PAGE	  = TAG + "INTENT_PAGE";
	/* 当前参数 */
	private int							page;
	/* 当前fragment */
	private CardCouponsFragment			couponFragment;
	/* 导航栏 */
	private TextView				    leftButton;
	private NavigationButton		    rightButton;
	/* Fragment管理 */
	private FragmentManager			    fragmentManager;

	/**
	 * 跳转页面
	 */
	public static void start(Activity act) {
		startWithPage(act, DEFAULT_PAGE);
	}

	/**
	 * 跳转页面
	 */
	public static void startWithPage(Activity act, int page) {
		Intent intent = new Intent(act, CardCouponsRechargeActivity.class);
		intent.putExtra(EXTRA_PAGE, page);
		ActivityLauncher.getInstance().startActivity(act, intent);
	}

	/**
	 * 跳转页面
	 */
	public static void startForResult(Activity act, int requestCode) {
		startWithPageForResult(act, DEFAULT_PAGE, requestCode);
	}

	/**
	 * 跳转页面
	 */
	public static void startWithPageForResult(Activity act, int page, int requestCode) {
		// The result path carries the page in a Bundle rather than an Intent, but under the same
		// key, so initData reads it the same way.
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_PAGE, page);
		ActivityLauncher.getInstance().startActivityForResult(act, CardCouponsRechargeActivity.class,bundle,requestCode);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_card_coupons_recharge;
	}

	@Override
	protected void initData() {
		super.initData();
		// A launch without the extra, or a direct startActivity from elsewhere, falls back to page
		// 0.
		page = getIntent().getIntExtra(EXTRA_PAGE, DEFAULT_PAGE);
	}

	@Override
	protected void initViews() {
		super.initViews();
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setTitle(R.string.asset_coupon_add);

		leftButton = navigationBar.getLeftTextView();
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		rightButton = navigationBar.getRightButton();
		rightButton.setText(R.string.coupon_recharge_title_right_query);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);

		fragmentManager = getSupportFragmentManager();
	}

	@Override
	protected void initListeners() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The fragment is built from page, so initData must have run first; it is added once to
		// the container and kept in couponFragment for onClick.
		couponFragment = new CardCouponsFragment(this, page, TAG);
		transaction.add(R.id.container, couponFragment);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right :
			// Page 0 opens the coupon query screen; any other page opens CouponActivity with tab 1
			// and page 3. In both cases the tracking event below is sent afterwards.
			if (couponFragment.getCurrentPage() == 0) {
				CouponQueryActivity.start(mActivity);
			} else {
				Intent intent = new Intent(mContext, CouponActivity.class);
				intent.putExtra("tab", 1);
				intent.putExtra("page", 3);
				startActivity(intent);
			}
			Track track_coupon_query = new Track(1);
			track_coupon_query.setPage_id("55").setPage_col("6147").setTrack_type("2");
			TrackUtils.onTrack(track_coupon_query);
			break;

		case R.id.left_tv :
			back();
			break;

		default :
			break;
		}
	}
}
