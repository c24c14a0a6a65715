/*
 * Shows four CouponListFragment pages, all of type 3 with indexes 0 to 3, inside the layout that
 * CouponQueryCommonActivity builds from getPageFragments and getTitleFragment. onCreate sets
 * pageId and pageContent before calling the parent, then jumps to a page from the "page" extra. A
 * later intent carrying NeedRefresh returns to the first page and reloads it. Lifecycle calls
 * report event "19" to TrackUtils.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.common.category.TitleBarFragment;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.LoadingDialog;

import java.util.ArrayList;

public class CouponBuyQueryActivity extends CouponQueryCommonActivity {
    private LoadingDialog loadingDialog;

        @Override
	public ArrayList<Fragment> getPageFragments() {
		ArrayList<Fragment> rval = new ArrayList<Fragment>();
		// The second argument is the same for all pages, and the third is each page's position.
		rval.add(new CouponListFragment(CouponBuyQueryActivity.this, 3, 0));
		rval.add(new CouponListFragment(CouponBuyQueryActivity.this, 3, 1));
		rval.add(new CouponListFragment(CouponBuyQueryActivity.this, 3, 2));
		rval.add(new CouponListFragment(CouponBuyQueryActivity.this, 3, 3));
		return rval;
	}

	@Override
	public Fragment getTitleFragment() {
		return new TitleBarFragment(R.string.query_coupon_buy, 0, false, null,
				R.string.coupon_buy_add, new AddCouponClickListener(),
				R.color.sep_line_color);
	}

	/**
	 * Dismisses any dialog already held first, so at most one loading dialog exists at a time.
	 */
	final void showLoading() {
		dismissLoading();
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
	}

	final void dismissLoading() {
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next showLoading always builds a
		// new one.
		loadingDialog = null;
	}

	class AddCouponClickListener implements View.OnClickListener {

		private AddCouponClickListener() {
		}

		@Override
		public void onClick(View arg0) {
			Utils.runIfAllowed(context,
					new Runnable() {
						@Override
						public void run() {
							;

						}

					});
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so both are already set while the parent's onCreate
        // runs.
        pageId = "54";
        pageContent = "3";
        TrackObject trackObject = new TrackObject();
        trackObject.setEventID("19");
        TrackUtils.trackOnCreate(trackObject);
        super.onCreate(savedInstanceState);
        // pager is used only after super.onCreate has set it up. Values 1 to 3 pick a page, and 0
        // or anything else keeps the first.
        int mPage = getIntent().getIntExtra("page", 0);
        if (mPage > 0 && mPage < 4) {
            pager.setCurrentItem(mPage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtils.trackOnResume("19");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackUtils.trackOnPause("19");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("NeedRefresh", false)) {
            // The cast relies on page 0 being a CouponListFragment, as getPageFragments builds it.
            pager.setCurrentItem(0);
            ((CouponListFragment) pagerAdapter.getItem(0)).loadData(false, null);
        }
    }

}
