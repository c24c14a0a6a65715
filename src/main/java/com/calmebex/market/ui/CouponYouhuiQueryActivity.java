/*
 * Discount coupon screen built on the shared four-tab coupon list, with pages built with 4 and the
 * tab positions 0 to 3. Its title bar has an add button that opens the recharge screen.
 * onPointResponse hides the title's coupon dot when the first page reports no new voucher.
 * Creation, resume and pause are tracked as event 17. Besides the base screen's result path, a new
 * intent carrying NeedRefresh also reloads the first page. showLoading and dismissLoading manage
 * one loading dialog at a time.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.account.activity.CardCouponsRechargeNewActivity;
import com.calmebex.market.common.category.TitleBarFragment;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.view.LoadingDialog;
import com.wellavia.datamodel.valuebean.bean.PointEntity;
import com.wellavia.datamodel.valuebean.response.ResponseData;

import java.util.ArrayList;

public class CouponYouhuiQueryActivity extends CouponQueryCommonActivity {

    /**
     * Stored when the title is built, so onPointResponse can later hide the coupon dot.
     */
    private TitleBarFragment titleFragment;

    @Override
    public ArrayList<Fragment> getPageFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new CouponListFragment(this, 4, 0));
        fragments.add(new CouponListFragment(this, 4, 1));
        fragments.add(new CouponListFragment(this, 4, 2));
        fragments.add(new CouponListFragment(this, 4, 3));
        return fragments;
    }

    @Override
    public Fragment getTitleFragment() {
        // The third argument is true when EXTRA_POINT_TYPE is nonzero. The title shows
        // coupon_youhui_add text, which runs RuleClickListener.
        titleFragment =  new TitleBarFragment(R.string.query_coupon_youhui, 0, getIntent().getIntExtra("EXTRA_POINT_TYPE", 0) != 0, null, R.string.coupon_youhui_add, new RuleClickListener(), R.color.sep_line_color);
        return titleFragment;
    }

    class RuleClickListener implements View.OnClickListener{
        private RuleClickListener() {}

        @Override
        public void onClick(View v) {
            // Coupons are added on the add-coupon (recharge) screen.
            CardCouponsRechargeNewActivity.launch(CouponYouhuiQueryActivity.this, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageId = "52";
        // Set before super.onCreate so that the tab event fired when refreshTabs checks the first
        // radio already carries "4".
        pageContent = "4";
        TrackObject inOptionBuilder = new TrackObject();
        inOptionBuilder.setEventID("17");
        TrackUtils.trackOnCreate(inOptionBuilder);
        super.onCreate(savedInstanceState);

        int index = getIntent().getIntExtra("page", 0);
        if(index > 0 && index < 4) {
            pager.setCurrentItem(index);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtils.trackOnResume("17");
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackUtils.trackOnPause("17");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when the screen is brought back with a new intent; the first page reloads in
        // place, with null passed to refresh instead of this activity.
        if(intent.getBooleanExtra("NeedRefresh", false)) {
            ((CouponListFragment)pagerAdapter.getItem(0)).refresh(false, null);
        }
    }

    private LoadingDialog loadingDialog;
    final void showLoading() {
        // Any earlier dialog is closed first, so the field only ever holds the dialog on screen.
        dismissLoading();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    final void dismissLoading() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The field is cleared even when the dialog was already hidden, so a second call does
        // nothing.
        loadingDialog = null;
    }

    @Override
    protected void onPointResponse(ResponseData data) {
        // Assumes the first page's body is a PointEntity. A null body leaves the dot as it is, and
        // so does any value other than 0.
        PointEntity result = (PointEntity) data.getBody();
        if (result != null) {
            if (result.getIsNewVoucher() == 0) {
                if(titleFragment != null) {
                    titleFragment.hideCouponDot();
                }
            }
        }
    }
}
