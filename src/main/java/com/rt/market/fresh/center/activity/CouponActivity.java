/*
 * Shows the user's coupons as three swipeable pages, each a CouponListFragment: not used, used and
 * expired. A row of radio-button tabs is kept in step with the pager in both directions through
 * checkTab. Tab clicks move the pager, and page swipes check the matching tab. The fragments
 * report counts back through updateCounts, which rewrites only the tabs whose count string is
 * non-empty. Analytics events are sent on resume, on each page change, and when the title-bar menu
 * item opens the exchange screen.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.center.adapter.pager.CouponPagerAdapter;
import com.rt.market.fresh.center.coupon2.CouponListFragment;
import com.rt.market.fresh.common.CommonBean;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.core.runtime.EventBus2;
import lib.res.R;

public class CouponActivity extends BaseActivity implements View.OnClickListener, CouponListFragment.CouponCountListener {
    private ViewPager viewPager;
    private RadioButton notUsedTab;
    private RadioButton usedTab;
    private RadioButton expiredTab;
    private CouponPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;

    /**
     * Starts the screen with a bare intent and no extras, so parseIntent has nothing of its own to
     * read.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CouponActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
    }

    @Override
    protected void initView() {
        super.initView();
        notUsedTab = (RadioButton) findViewById(R.id.rbNotUsed);
        usedTab = (RadioButton) findViewById(R.id.rbUsed);
        expiredTab = (RadioButton) findViewById(R.id.rbEexpired);
        notUsedTab.setOnClickListener(this);
        usedTab.setOnClickListener(this);
        expiredTab.setOnClickListener(this);
        // The pager is found through contentView, while the three tabs are found on the activity
        // itself; initListener depends on all four being set here first.
        viewPager = (ViewPager) contentView.findViewById(R.id.coupon_pager);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.my_coupon_title));
        // Reuses the moreBtn item from the shared menu, retitled as the entry point to coupon
        // exchange.
        titleBar.inflateMenu(R.menu.menu_more);
        MenuItem menuItem = titleBar.getMenu().findItem(R.id.moreBtn);
        menuItem.setTitle(getString(R.string.my_coupon_exchange));
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                CouponExchangeActivity.start(CouponActivity.this);
                Track track = new Track();
                track.setPage_id("34")
                        .setTrack_type("2")
                        .setPage_col("106003");
                TrackReporter.send(track);
                // Returning false reports the click as not consumed, after the exchange screen has
                // already been started and the event sent.
                return false;
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        pagerAdapter = new CouponPagerAdapter(getSupportFragmentManager());
        // With three pages and a limit of 2, every page stays within range of any current page, so
        // all three fragments are kept rather than recreated when switching.
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.removeAllViews();
        // Must follow the adapter creation above, since loadFragments hands the list to
        // pagerAdapter.
        loadFragments();
        // Tabs show "0" for every count until the fragments report real values through
        // updateCounts.
        updateTabCounts(0, 0, 0);
        this.viewPager.setVisibility(View.VISIBLE);
        // Checks the first tab to match the pager's starting page 0.
        this.notUsedTab.setChecked(true);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0, 1 and 2 map to the tab order; any other position leaves the tab
                // states unchanged.
                switch (position) {
                    case 0:
                        checkTab(notUsedTab);
                        break;
                    case 1:
                        checkTab(usedTab);
                        break;
                    case 2:
                        checkTab(expiredTab);
                        break;
                }
                Track track = new Track();
                track.setPage_id("34")
                        .setTrack_type("1")
                        .setPage_col("100144")
                        .setCol_position((position + 1) + "");
                TrackReporter.send(track);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Subscribes under the key "coupon_list_finsh"; when this subscriber's onNoNetwork
        // callback is invoked, the activity closes itself.
        EventBus2.getInstance().register(new CommonBean("coupon_list_finsh") {
            @Override
            public void onNoNetwork() {
                super.onNoNetwork();
                finish();
            }
        });
    }

    private void loadFragments() {
        fragments = new ArrayList<>();
        // The index given to each fragment equals its page position, and the activity is passed in
        // as the count listener that receives updateCounts.
        fragments.add(CouponListFragment.newInstance(0, this));
        fragments.add(CouponListFragment.newInstance(1, this));
        fragments.add(CouponListFragment.newInstance(2, this));
        pagerAdapter.setFragments(fragments);
    }

    /**
     * Sets all three tab labels at once, each count passed through formatCount into its own string
     * resource.
     */
    public void updateTabCounts(int notUsedCount, int usedCount, int expiredCount) {
        String formatNotUsedCount = formatCount(notUsedCount);
        String formatUsedCount = formatCount(usedCount);
        String formatExpiredCount = formatCount(expiredCount);
        notUsedTab.setText(getString(R.string.my_coupon_tab_not_used, formatNotUsedCount));
        usedTab.setText(getString(R.string.my_coupon_tab_used, formatUsedCount));
        expiredTab.setText(getString(R.string.my_coupon_tab_expired, formatExpiredCount));
    }

    public void setNotUsedCount(int notUsedCount) {
        String formatNotUsedCount = formatCount(notUsedCount);
        notUsedTab.setText(getString(R.string.my_coupon_tab_not_used, formatNotUsedCount));
    }

    public void setUsedCount(int usedCount) {
        String formatUsedCount = formatCount(usedCount);
        usedTab.setText(getString(R.string.my_coupon_tab_used, formatUsedCount));
    }

    public void setExpiredCount(int expiredCount) {
        String formatExpiredCount = formatCount(expiredCount);
        expiredTab.setText(getString(R.string.my_coupon_tab_expired, formatExpiredCount));
    }

    /**
     * Caps display at two digits: 100 becomes "99+", 99 stays "99", and 0 or negative values are
     * printed as they are.
     */
    private String formatCount(int count) {
        return count > 99 ? "99+" : "" + count;
    }

    /**
     * Unchecks all three tabs before checking the given one, so only that tab remains checked
     * however the buttons are grouped in the layout.
     */
    private void checkTab(RadioButton rbTab) {
        notUsedTab.setChecked(false);
        expiredTab.setChecked(false);
        usedTab.setChecked(false);
        rbTab.setChecked(true);

    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by id, and each tab's pager index equals its position in the
        // row.
        int id = v.getId();
        if (id == R.id.rbNotUsed) {
            checkTab(notUsedTab);
            viewPager.setCurrentItem(0);
        } else if (id == R.id.rbUsed) {
            checkTab(usedTab);
            viewPager.setCurrentItem(1);
        } else if (id == R.id.rbEexpired) {
            checkTab(expiredTab);
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void updateCounts(String notUsedCount, String usedCount, String expiredCount) {
        if (!StringUtils2.isEmpty(notUsedCount)) {
            setNotUsedCount(ByteStreamSource.getInstance().parseInt(notUsedCount, 0));
        }
        if (!StringUtils2.isEmpty(usedCount)) {
            setUsedCount(ByteStreamSource.getInstance().parseInt(usedCount, 0));
        }
        if (!StringUtils2.isEmpty(expiredCount)) {
            setExpiredCount(ByteStreamSource.getInstance().parseInt(expiredCount, 0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Track track = new Track();
        track.setPage_id("34")
                .setTrack_type("1")
                .setPage_col("100144")
                .setCol_position((viewPager.getCurrentItem() + 1) + "");
        TrackReporter.send(track);
    }
}
