/*
 * Shows one kind of coupon as four list pages (not used, used, expired, cancelled) in a ViewPager,
 * with a radio button per page kept in step with it. Subclasses supply the title fragment and the
 * page fragments. onCreate installs the title, wires the radios and pager, builds the adapter,
 * then refreshTabs fills the pages and checks the first radio. Checking a radio moves the pager
 * and logs a tracking event. Swiping checks the matching radio, which runs the same path. The
 * first page's loaded data is passed to onPointResponse.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.calmebex.market.R;
import com.calmebex.market.account.fragment.CommonListFragment;
import com.rt.market.fresh.center.adapter.pager.CouponPagerAdapter;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.utils.Constant;
import com.wellavia.datamodel.valuebean.response.ResponseData;

import java.util.ArrayList;

/**
 * 优惠券列表的通用Activity
 */
public abstract class CouponQueryCommonActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * The four tab radios; their order matches pager positions 0 to 3.
	 */
	private RadioButton notUsedRadio;
	private RadioButton usedRadio;
	private RadioButton expiredRadio;
	private RadioButton cancelledRadio;

    protected CouponPagerAdapter pagerAdapter;

    protected ViewPager pager;

    /**
     * Sent with every tab-switch tracking event; null unless a subclass sets it before calling
     * super.onCreate.
     */
    protected String pageContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold the title_bar container, the four radio ids and coupon_pager, all
		// looked up below.
		setContentView(R.layout.activity_coupon_query);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.title_bar, getTitleFragment());
		ft.commit();

        // Each radio reports to onCheckedChanged.
        notUsedRadio = (RadioButton) findViewById(R.id.rbNotUsed);
		usedRadio = (RadioButton) findViewById(R.id.rbUsed);
		expiredRadio = (RadioButton) findViewById(R.id.rbEexpired);
		cancelledRadio = (RadioButton) findViewById(R.id.rbCancelled);
        notUsedRadio.setOnCheckedChangeListener(this);
		usedRadio.setOnCheckedChangeListener(this);
		expiredRadio.setOnCheckedChangeListener(this);
		cancelledRadio.setOnCheckedChangeListener(this);

        pager = (ViewPager) findViewById(R.id.coupon_pager);
        pager.setOnPageChangeListener(this);
        // The adapter must exist before refreshTabs, which hands it the page fragments.
        initAdapter();
        refreshTabs();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A finished child screen asks for a reload by returning NeedRefresh=true; a missing
		// intent or flag leaves the pages as they are.
		if (data != null && data.getBooleanExtra("NeedRefresh", false)) {
            reloadFirstPage();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked radio acts, so unchecking the previous one logs nothing.
		if (isChecked) {
            int i = buttonView.getId();
			switch (i) {
				case R.id.rbNotUsed:

                    pager.setCurrentItem(0);
                    CouponListFragment notUsedFragment =
                            (CouponListFragment) pagerAdapter.getItem(0);
                    // The not-used tab reports page index 0 as 1 (0 becomes "1", 3 stays "3"); the
                    // other tabs report their index unchanged.
                    int _notUsedPageIndex = notUsedFragment.currentPageIndex == 0 ? 1 : notUsedFragment.currentPageIndex;
                    TrackObject inOptionBuilder = new TrackObject();
                    inOptionBuilder.setTagName("5015").setResult(_notUsedPageIndex + "")
                            .setPageContent(pageContent).setMessage("0").setTrackType("2");
                    TrackUtils.trackEvent(inOptionBuilder);

					break;
				case R.id.rbUsed:

                    pager.setCurrentItem(1);
                    CouponListFragment usedFragment = (CouponListFragment) pagerAdapter.getItem(1);
                    TrackObject usedOptionBuilder = new TrackObject();
                    usedOptionBuilder.setTagName("5015").setResult(usedFragment.currentPageIndex + "")
                            .setPageContent(pageContent).setMessage("1").setTrackType("2");
                    TrackUtils.trackEvent(usedOptionBuilder);

					break;
				case R.id.rbEexpired:

                    pager.setCurrentItem(2);
                    CouponListFragment expiredFragment = (CouponListFragment) pagerAdapter.getItem(2);
                    TrackObject expiredOptionBuilder = new TrackObject();
                    expiredOptionBuilder.setTagName("5015").setResult(expiredFragment.currentPageIndex + "")
                            .setPageContent(pageContent).setMessage("2").setTrackType("2");
                    TrackUtils.trackEvent(expiredOptionBuilder);

					break;
				case R.id.rbCancelled:

                    pager.setCurrentItem(3);
                    CouponListFragment cancelledFragment = (CouponListFragment) pagerAdapter.getItem(3);
                    TrackObject cancelledOptionBuilder = new TrackObject();
                    cancelledOptionBuilder.setTagName("5015").setResult(cancelledFragment.currentPageIndex + "")
                            .setPageContent(pageContent).setMessage("3").setTrackType("2");
                    TrackUtils.trackEvent(cancelledOptionBuilder);

					break;
			}
            // Runs after each checked radio unless its id is main_tab_cart.
            if (i != R.id.main_tab_cart) {
                Constant.onTabChanged();
            }
		}
	}

	/**
	 * The point answer (a PointEntity body) of the pages' kind; screens that show it override this.
	 */
	protected void onPointResponse(ResponseData data) {
	}

	/**
	 * Called once in onCreate; the result replaces the title_bar container.
	 */
	public abstract Fragment getTitleFragment();
    /**
     * Must return at least four CouponListFragment pages, because positions 0 to 3 are cast to
     * that type.
     */
    public abstract ArrayList<Fragment> getPageFragments();

    protected void initAdapter() {
        pagerAdapter = new CouponPagerAdapter(getSupportFragmentManager());
        // A limit of 4 keeps pages up to four positions away attached, which covers all four tabs.
        pager.setOffscreenPageLimit(4);
		pager.setAdapter(pagerAdapter);
	}

	protected void refreshTabs() {
		// Clears the pager's child views before the new fragment list is set.
		pager.removeAllViews();
		pagerAdapter.setFragments(getPageFragments());
		// The first page brings the point answer of the pages' kind (its new-voucher flag) to the screen.
		((CouponListFragment) pagerAdapter.getItem(0)).setOnDataLoadedListener(new CommonListFragment.OnDataLoadedListener() {
			@Override
			public void onDataLoaded(ResponseData response) {
				onPointResponse(response);
			}
		});
		// The pager is made visible only once its fragments are in place.
		pager.setVisibility(View.VISIBLE);
		pagerAdapter.notifyDataSetChanged();
        // If this radio was unchecked, onCheckedChanged fires and moves to page 0 and logs it; if
        // it was already checked, nothing fires.
        notUsedRadio.setChecked(true);
    }

    /**
     * Shows the first page and reloads it, passing this activity to refresh.
     */
    private void reloadFirstPage() {

        CouponListFragment thisNotUsedFragment = (CouponListFragment) pagerAdapter.getItem(0);
        pager.setCurrentItem(0);
        thisNotUsedFragment.refresh(false, this);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        switch (arg0) {
            case 0:
                notUsedRadio.setChecked(true);
                break;
            case 1:
                usedRadio.setChecked(true);
                break;
            case 2:
                expiredRadio.setChecked(true);
                break;
            case 3:
                cancelledRadio.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}
