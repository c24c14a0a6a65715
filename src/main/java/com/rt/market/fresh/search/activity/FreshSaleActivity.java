/*
 * Shows the special-sale collection page as a row of tabs above a ViewPager, with one
 * TabProductFragment per tab. parseIntent stores the module id from the launching intent, and
 * initData then calls loadTabs, which requests the tab list for the current shop and module. On
 * success, the response's tab list feeds both FreshSaleTabView and a TabPagerAdapter, and the two
 * stay in step in both directions: a tab click moves the pager, and a page swipe moves the tab
 * highlight. Each tab click also sends one tracking event.
 */
package com.rt.market.fresh.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.calmebex.market.R;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.search.bean.FreshSaleTabBean;
import com.rt.market.fresh.search.fragment.TabProductFragment;
import com.rt.market.fresh.search.view.FreshSaleTabView;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.EmptyChecker;

/**
 * 生活特卖集合页
 *
 */
@Instrumented
public class FreshSaleActivity extends BaseActivity {
    /**
     * Intent extra key under which start passes the module id to parseIntent.
     */
    public static final String EXTRA_MODULE_ID = "extra_module_id";

    /**
     * 带参数的跳转
     *
     * @param activity 跳转所在的Activity
     * @param moduleId 模块id
     */
    public static void start(Activity activity, String moduleId) {
        // Callers open the page through start so that the module id travels under EXTRA_MODULE_ID.
        Intent it = new Intent(activity, FreshSaleActivity.class);
        it.putExtra(EXTRA_MODULE_ID, moduleId);
        activity.startActivity(it);
    }

    private FreshSaleTabView tabView;
    private ViewPager viewPager;

    /**
     * 生活特卖模块id
     */
    private String moduleId;

    @Override
    protected void parseIntent(Bundle bundle, Intent intent) {
        super.parseIntent(bundle, intent);
        if (intent != null) {
            // Left null when the extra is absent; the value is later sent as the id request
            // parameter and handed to every tab fragment.
            moduleId = intent.getStringExtra(EXTRA_MODULE_ID);
        }
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        // The layout supplies its own back button in place of the shared title bar.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fresh_sale;
    }


    @Override
    protected void initView() {
        super.initView();
        // Each click is logged with CrashTrail before back() runs.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FreshSaleActivity.class);
                back();
            }
        });
        // The listener built in loadTabs dereferences both fields, so they must be set before a
        // response arrives.
        tabView = (FreshSaleTabView) findViewById(R.id.fstv_tabs);
        viewPager = (ViewPager) findViewById(R.id.vp_sale);
    }

    @Override
    protected void initData() {
        super.initData();
        loadTabs();
    }

    /**
     * Builds the tab request from the session's shop id and moduleId and parses the reply as
     * FreshSaleTabBean. While the request is in flight, a loading dialog is shown;
     * onResponseFinish dismisses it.
     */
    private void loadTabs() {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        // loadShopInfo() is dereferenced directly, so a shop must already be stored in the
        // session.
        params.put("store_id", AppSession.getInstance().loadShopInfo().shopId);
        params.put("id", moduleId);
        ImageLoader.ImageLoadRequest task = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.merchandiseGetFreshSpecialSaleTab);
        task.setParams(params);
        task.setResponseClass(FreshSaleTabBean.class);
        task.setListener(new SimpleHttpListener<FreshSaleTabBean>() {
                    @Override
                    public void onRequestStart(int reqCode) {
                        super.onRequestStart(reqCode);
                        LoadingDialogManager.getInstance().show(FreshSaleActivity.this, 0);
                    }

                    @Override
                    public void onResponseFinish(int reqCode) {
                        super.onResponseFinish(reqCode);
                        LoadingDialogManager.getInstance().dismissForActivity(FreshSaleActivity.this, false);
                    }

                    @Override
                    public void onSucceed(int reqCode, final FreshSaleTabBean result) {
                        super.onSucceed(reqCode, result);
                        // A null result leaves the page with no tabs and no pages. An empty list
                        // is handled inside setTabs and showTabs, which both return early.
                        if (result != null) {
                            // Tab views are built before the pager is filled, and the listener
                            // closes over result so it can look up each tab's type.
                            tabView.setTabs(result.tabs, new FreshSaleTabView.OnTabClickListener() {
                                @Override
                                public void onTabClick(int position) {
                                    // The tab is highlighted before the pager moves, so the
                                    // onPageSelected call that follows finds the position already
                                    // set and setPosition returns early.
                                    tabView.setPosition(position);
                                    viewPager.setCurrentItem(position);
                                    // 埋点位置：type 大于3时统一记为4
                                    if(!EmptyChecker.isEmpty(result.tabs)){
                                        // Example: a tab of type 2 is reported as "2", and a tab
                                        // of type 5 as "4".
                                        int trackIndex = result.tabs.get(position).type;
                                        String idPos = "";
                                        if(trackIndex <= 3){
                                            idPos = "" + trackIndex;
                                        } else {
                                            idPos = "4";
                                        }
                                        // Every click sends one event with the same page and
                                        // column ids; only col_position varies.
                                        Track track = new Track();
                                        track.setPage_id("81")
                                                .setPage_col("112030")
                                                .setTrack_type("2")
                                                .setCol_position(idPos);
                                        TrackReporter.send(track);
                                    }
                                }
                            });
                            showTabs(result);
                        }
                    }
                });
        task.build().execute();
    }

    /**
     * Installs the adapter and page listener for the returned tabs, then selects the first page.
     */
    private void showTabs(FreshSaleTabBean result) {
        if (result == null || EmptyChecker.isEmpty(result.tabs)) {
            return;
        }
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), result.tabs);
        // Setting the limit to the tab count keeps every tab's fragment attached once it has been
        // created, so switching back does not rebuild it; with 4 tabs, up to 4 pages on each side
        // stay alive.
        viewPager.setOffscreenPageLimit(result.tabs.size());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes update the tab highlight here; tab clicks go the other way, through
                // onTabClick.
                CrashTrail.getInstance().onPageSelectedEnter(position, FreshSaleActivity.class);
                tabView.setPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //默认选择首页
        tabView.setPosition(0);
        viewPager.setCurrentItem(0);
    }

    /**
     * Creates each tab's fragment lazily and caches it in an array sized to the tab list at
     * construction, so getCount equals that list's size.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<FreshSaleTabBean.TabInfo> tabs;
        private TabProductFragment[] fragments;

        public TabPagerAdapter(FragmentManager fm, ArrayList<FreshSaleTabBean.TabInfo> tabs) {
            super(fm);
            this.tabs = tabs;
            fragments = new TabProductFragment[tabs.size()];
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for an item only when the FragmentManager has none for
            // that position, and the array keeps the instance across repeated calls. Each new
            // fragment receives moduleId and its own TabInfo.
            if (fragments[position] == null) {
                fragments[position] = new TabProductFragment();
                fragments[position].setData(moduleId, tabs.get(position));
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
