/*
 * Hosts three coupon lists in a ViewPager, one per status (not used, used, expired), with three
 * radio buttons acting as tabs. Page position is always the status value minus one. Clicks move
 * the pager, page swipes check the matching button, and refreshPage finds a page by status the
 * same way. Each child is a CouponShowFragment built from the filter id kept in the arguments. Tab
 * titles show the per-status counts passed to updateTabTitles.
 */
package com.calmebex.market.account.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;

import com.calmebex.market.R;
import com.calmebex.market.account.adapter.FragmentStateListAdapter;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;

import java.util.ArrayList;

/**
 * 我的赠券
 */
@SuppressLint("ValidFragment")
public class CouponTabFragment extends BaseFragment implements OnClickListener {
    private static final String KEY_FILTER_ID = "filterID";

    private String filterID;
    private String classify;

    private ViewPager viewPager;
    private RadioButton notUsedRadio;
    private RadioButton usedRadio;
    private RadioButton expiredRadio;
    private ArrayList<Fragment> fragments;
    private FragmentStateListAdapter pagerAdapter;


    /**
     * Used when the system restores the fragment; the filter id comes back from its arguments.
     */
    public CouponTabFragment() {
    }

    /**
     * The filter id is kept in the arguments rather than a field, so initData can read it back
     * however the fragment was created.
     */
    public CouponTabFragment(String filterID) {
        Bundle args = new Bundle();
        args.putString(KEY_FILTER_ID, filterID);
        setArguments(args);
    }

    @Override
    protected void initData() {
        // Requires arguments holding the filter id, as set by the one-argument constructor.
        filterID = getArguments().getString(KEY_FILTER_ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_coupon_tab;
    }

    @Override
    protected void bindViews(View container) {
        notUsedRadio = (RadioButton) container.findViewById(R.id.rbNotUsed);
        usedRadio = (RadioButton) container.findViewById(R.id.rbUsed);
        expiredRadio = (RadioButton) container.findViewById(R.id.rbEexpired);

        notUsedRadio.setOnClickListener(this);
        usedRadio.setOnClickListener(this);
        expiredRadio.setOnClickListener(this);


        viewPager = (ViewPager) container.findViewById(R.id.coupon_pager);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    protected void initListeners() {
        // The child fragment manager makes the pages children of this fragment.
        pagerAdapter = new FragmentStateListAdapter(getChildFragmentManager());
        // With three pages, a limit of 2 keeps all of them alive whichever page is selected.
        viewPager.setOffscreenPageLimit(2); // 单个tab初始化时, 加载可用优惠券, 同时逐个预加载其他tab
        viewPager.setAdapter(pagerAdapter);
        viewPager.removeAllViews();

        // setupPages hands the list to pagerAdapter, so the adapter must be created first.
        setupPages(filterID);
        // Counts start at 0 until updateTabTitles is called with real numbers.
        updateTabTitles(0, 0, 0);

        viewPager.setVisibility(View.VISIBLE);

        // Checks the first tab to match the pager's initial page 0.
        notUsedRadio.setChecked(true);
    }


    public void setupPages(String classify) {
        this.classify = classify;

        fragments = new ArrayList<>();
        // The order must follow the status values: page i holds status i+1, matching onClick,
        // onPageSelected and refreshPage.
        fragments.add(CouponShowFragment.newInstance(FNConstants.APP.CouponTabStatus.NOT_USED.value + "", classify));
        fragments.add(CouponShowFragment.newInstance(FNConstants.APP.CouponTabStatus.USED.value + "", classify));
        fragments.add(CouponShowFragment.newInstance(FNConstants.APP.CouponTabStatus.EXPIRED.value + "", classify));

        pagerAdapter.setFragments(fragments);
    }


    public void updateTabTitles(int notUsedNum, int usedNum, int expiredNum) {
        String notUsedNumStr = formatCount(notUsedNum);
        String usedNumStr = formatCount(usedNum);
        String expiredNumStr = formatCount(expiredNum);

        // Skipped when the fragment is detached, because getString needs a context.
        if (isAdded()) {
            notUsedRadio.setText(getString(R.string.rtfn_coupon_tab_not_used, notUsedNumStr));//可用:number
            usedRadio.setText(getString(R.string.rtfn_coupon_tab_used, usedNumStr));           //已使用:number
            expiredRadio.setText(getString(R.string.rtfn_coupon_tab_expired, expiredNumStr));  //已过期:number
        }
    }


    @NonNull
    private String formatCount(int num) {
        String numStr;
        if (num > 99) {
            numStr = "99+";
        } else {
            numStr = num + "";
        }

        return numStr;
    }


    @Override
    public void onClick(View view) {
        // Each tab click sends one track event whose content is the clicked tab's status name.
        Track track = new Track(1);
        track.setPage_id("116")
                .setPage_col("6189")
                .setTrack_type("2");

        switch (view.getId()) {
            case R.id.rbNotUsed:
                // A status value minus one gives the page index, so NOT_USED maps to page 0.
                viewPager.setCurrentItem(FNConstants.APP.CouponTabStatus.NOT_USED.value - 1);
                track.setCol_pos_content(FNConstants.APP.CouponTabStatus.NOT_USED.valueName);
                break;
            case R.id.rbUsed:
                viewPager.setCurrentItem(FNConstants.APP.CouponTabStatus.USED.value - 1);
                track.setCol_pos_content(FNConstants.APP.CouponTabStatus.USED.valueName);
                break;
            case R.id.rbEexpired:
                viewPager.setCurrentItem(FNConstants.APP.CouponTabStatus.EXPIRED.value - 1);
                track.setCol_pos_content(FNConstants.APP.CouponTabStatus.EXPIRED.valueName);
                break;
        }
        TrackUtils.onTrack(track);
    }


    public void refreshPage(int status) {
        if (pagerAdapter != null) {
            // Status 1 to 3 maps to page 0 to 2. The cast holds because setupPages adds only
            // CouponShowFragment pages.
            CouponShowFragment fragment = (CouponShowFragment) pagerAdapter.getItem(status - 1);
            fragment.refreshOrLoad();
        }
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


    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // position + 1 reverses the value minus one mapping. A null result means no matching
            // status, and no button is changed.
            FNConstants.APP.CouponTabStatus couponTabStatus = FNConstants.APP.CouponTabStatus.fromValue(position + 1);
            if (couponTabStatus != null) {
                switch (couponTabStatus) {
                    case NOT_USED:
                        notUsedRadio.setChecked(true);
                        break;
                    case USED:
                        usedRadio.setChecked(true);
                        break;
                    case EXPIRED:
                        expiredRadio.setChecked(true);
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
