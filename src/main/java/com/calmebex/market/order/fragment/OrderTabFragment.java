/*
 * Hosts a four-page order list behind a radio-button tab bar and keeps the two in step. Checking a
 * button moves the non-swipeable pager. Selecting a page re-checks the matching button with this
 * fragment's listener detached, so the two callbacks do not loop. The adapter fills an array
 * lazily with one list fragment per order state, and the first page's empty-state callback drives
 * the navigation bar's search icon. bindViews must run before initListeners, since showOrderDetail
 * uses the adapter and tab group that bindViews creates; page changes, tab clicks and the search
 * icon also send tracking events.
 */
package com.calmebex.market.order.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.torsano.lib.core.app.KeyboardHelper;
import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.order.activity.OrderDetailActivity;
import com.calmebex.market.order.activity.OrderListActivity;
import com.calmebex.market.order.activity.OrderListFragment;
import com.calmebex.market.order.type.OrderType;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.FNNavigationBar;
import com.calmebex.market.view.NoScrollViewPager;

/**
 * 我的订单页TAB切换视图
 */
public class OrderTabFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Tab indices equal pager positions 0..3 and are the cases of the initialTab switch in
     * initTabs.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_NEED_PAY = 1;
    public static final int TAB_WAIT_FOR_SEND = 2;
    public static final int TAB_WAIT_FOR_TAKE = 3;

    /**
     * Passed through unchanged to every child list via setOrderFrom; only newInstance sets it.
     */
    private int listType;

    /**
     * Read by initViewPager and initTabs to pick the first checked tab and to decide whether page
     * 0 loads at once; nothing here assigns it another value.
     */
    private int initialTab = TAB_ALL;
    /**
     * An order id to open on entry; initListeners uses it once and then nulls it.
     */
    private String orderId;

    private RadioGroup tabGroup;
    private NoScrollViewPager viewPager;

    /**
     * Created in initViewPager; refreshChildFragments, onActivityResult and showOrderDetail
     * dereference it, so they depend on bindViews having run first.
     */
    private OrderPagerAdapter pagerAdapter;

    /**
     * Index of the last clicked tab, used only by click tracking to decide whether to send the
     * stay event; initTabs seeds it from initialTab.
     */
    private int lastTab = 0;
    /**
     * 全部Tab的搜索按钮是否显示，切换回全部Tab时据此恢复
     */
    private boolean searchVisible;

    /**
     * Detail results with this code are forwarded by onActivityResult to the page currently shown.
     */
    public static final int REQUEST_CODE_ORDER_DETAIL = 99;

    /**
     * 首次调用刷新时跳过
     */
    private boolean isFirstRefresh = true;

    /**
     * Assigns the fields directly on the new instance rather than through an arguments Bundle.
     */
    public static OrderTabFragment newInstance(String orderId, int listType) {
        OrderTabFragment fragment = new OrderTabFragment();
        fragment.listType = listType;
        fragment.orderId = orderId;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_order_fast_match;
    }

    @Override
    protected void bindViews(View fragmentView) {
        super.bindViews(fragmentView);
        initViewPager(fragmentView);
        initTabs(fragmentView);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // showOrderDetail ignores an empty id, so a null orderId makes this a no-op; clearing it
        // afterwards keeps the jump to one time only.
        showOrderDetail(orderId);
        orderId = null;
    }

    @Override
    public void setupNavigationBar(FNNavigationBar bar) {
        super.setupNavigationBar(bar);
        showNavigationBar();
        bar.setTitle(getString(R.string.rtfn_query_my_order));
        bar.getLine().setBackgroundColor(getResources().getColor(R.color.rtfn_sep_line_color));
        // The search icon starts hidden and becomes visible only through page 0's empty-state
        // callback, or when page 0 is reselected while searchVisible is true.
        bar.getIvRightDefault().setVisibility(View.GONE);
        bar.getIvRightDefault().setPadding(0, 0, Utils.dip2px(getActivity(), 8), 0);
        bar.getIvRightDefault().setImageDrawable(getResources().getDrawable(R.drawable.rtfn_order_list_icon_search));
        bar.getIvRightDefault().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListActivity.startFast(getActivity(), true);

                /** [统计] 我的订单-搜索入口（225100） */
                Track track = new Track(1);
                track.setPage_id("40")
                        .setPage_col("225100")
                        .setTrack_type("2");
                TrackUtils.onTrack(track);
            }
        });

        // Hides the bar's left view, so this screen shows no left-side control there.
        bar.getLeftView().setVisibility(View.GONE);
    }

    /**
     * 首次调用时跳过；之后刷新当前可见的子页面，其余子页面标记为待刷新
     */
    public void refreshChildFragments() {
        // The first call only clears the flag, so if a caller invokes this once during setup and
        // again later, only the second call refreshes anything.
        if (!isFirstRefresh) {
            int count = pagerAdapter.getCount();

            for (int i = 0; i < count; i++) {
                // getItem creates any missing page, so this loop builds all four lists if they do
                // not exist yet.
                OrderListFragment fragment = (OrderListFragment) pagerAdapter.getItem(i);

                // The visible page is refreshed from the top at once; the others are only flagged,
                // leaving the deferred refresh to OrderListFragment.
                if (fragment.getUserVisibleHint()) {
                    fragment.setPendingRefresh(false);
                    fragment.refreshFromTop();
                } else {
                    fragment.setPendingRefresh(true);
                }
            }
        } else {
            isFirstRefresh = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(null);
        }
    }

    /**
     * 将订单详情的返回结果转交给当前页的子页面
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ORDER_DETAIL) {
            // The result goes to whichever page the pager shows now; for example, position 2 goes
            // to the wait-for-send list. Other request codes stop at super.
            pagerAdapter.getItem(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initViewPager(View view) {
        viewPager = (NoScrollViewPager) view.findViewById(R.id.pager);
        // Swiping is off, so pages change only through tab checks or setCurrentItem.
        viewPager.setNoScroll(true);
        // With four pages, a limit of 4 keeps every page within range of any position, so none is
        // torn down when switching.
        viewPager.setOffscreenPageLimit(4);
        // The size 4 fixes the length of the adapter's array and thus the count getCount reports.
        pagerAdapter = new OrderPagerAdapter(getChildFragmentManager(), 4);
        viewPager.setAdapter(pagerAdapter);

        /** 在初始位置为全部Tab时，主动调用子页面的请求 */
        if (initialTab == TAB_ALL && pagerAdapter.getItem(0) instanceof OrderListFragment) {
            ((OrderListFragment) pagerAdapter.getItem(0)).loadOnStart();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each case detaches this fragment as the check listener before calling check().
                // Otherwise onCheckedChanged would call setCurrentItem again for the page just
                // selected.
                switch (position) {
                    case 0:
                        tabGroup.setOnCheckedChangeListener(null);
                        tabGroup.check(R.id.tab_order_all);
                        tabGroup.setOnCheckedChangeListener(OrderTabFragment.this);
                        // Restores the search icon state that page 0's empty-state callback last
                        // recorded.
                        if (searchVisible) {
                            getNavigationBar().getIvRightDefault().setVisibility(View.VISIBLE);
                        } else {
                            getNavigationBar().getIvRightDefault().setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        tabGroup.setOnCheckedChangeListener(null);
                        tabGroup.check(R.id.tab_order_need_pay);
                        tabGroup.setOnCheckedChangeListener(OrderTabFragment.this);
                        // Pages 1 to 3 never show the search icon.
                        getNavigationBar().getIvRightDefault().setVisibility(View.GONE);
                        break;
                    case 2:
                        tabGroup.setOnCheckedChangeListener(null);
                        tabGroup.check(R.id.tab_order_wait_for_send);
                        tabGroup.setOnCheckedChangeListener(OrderTabFragment.this);
                        getNavigationBar().getIvRightDefault().setVisibility(View.GONE);
                        break;
                    case 3:
                        tabGroup.setOnCheckedChangeListener(null);
                        tabGroup.check(R.id.tab_order_wait_for_take);
                        tabGroup.setOnCheckedChangeListener(OrderTabFragment.this);
                        getNavigationBar().getIvRightDefault().setVisibility(View.GONE);
                        break;
                }

                //选中页的fragment主动加载
                if (pagerAdapter.getItem(position) instanceof OrderListFragment) {
                    ((OrderListFragment) pagerAdapter.getItem(position)).loadOnStart();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initTabs(View view) {
        // The listener is attached before check(), so the initial check also moves the pager
        // through onCheckedChanged.
        tabGroup = (RadioGroup) view.findViewById(R.id.my_order_tab);
        tabGroup.setOnCheckedChangeListener(this);
        // Seeding lastTab here means a first click on the already-open tab sends no stay event.
        lastTab = initialTab;
        String name = "";
        String col_position = "";
        switch (initialTab) {
            case TAB_ALL:
                name = getResources().getString(R.string.rtfn_my_order_title_all);
                col_position = "1";
                tabGroup.check(R.id.tab_order_all);
                break;
            case TAB_NEED_PAY:
                name = getResources().getString(R.string.rtfn_my_order_title_need_pay);
                col_position = "2";
                tabGroup.check(R.id.tab_order_need_pay);
                break;
            case TAB_WAIT_FOR_SEND:
                name = getResources().getString(R.string.rtfn_my_order_title_wait_for_send);
                col_position = "3";
                tabGroup.check(R.id.tab_order_wait_for_send);
                break;
            case TAB_WAIT_FOR_TAKE:
                name = getResources().getString(R.string.rtfn_my_order_title_wait_for_take);
                col_position = "4";
                tabGroup.check(R.id.tab_order_wait_for_take);
                break;
            // Any unexpected initialTab falls back to the all tab and position "1".
            default:
                name = getResources().getString(R.string.rtfn_my_order_title_all);
                col_position = "1";
                tabGroup.check(R.id.tab_order_all);
                break;
        }

        /** 首次进入停留的页面的统计 */
        if (!Utils.isEmpty(name)) {
            Track track = new Track(1);
            track.setPage_id("40")
                    .setPage_col("6215")
                    .setTrack_type("1")
                    .setCol_pos_content(name);
            TrackUtils.onTrack(track);
        }

        /** 首次进入的TAB位置统计 */
        if (!Utils.isEmpty(name)) {
            Track track = new Track(1);
            track.setPage_id("40")
                    .setPage_col("223106")
                    .setTrack_type("1")
                    .setCol_position(col_position);
            TrackUtils.onTrack(track);
        }

        // Click listeners are bound after the initial check, so that programmatic check sends no
        // click events.
        bindTabTracking();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The keyboard is hidden on every check change, including checks made while this listener
        // is attached.
        KeyboardHelper.getInstance().hideKeyboard(activity);

        switch (checkedId) {
            case R.id.tab_order_all:
                // Each radio id maps to one fixed pager position with a smooth scroll; an unknown
                // id leaves the pager where it is.
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.tab_order_need_pay:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.tab_order_wait_for_send:
                viewPager.setCurrentItem(2, true);
                break;
            case R.id.tab_order_wait_for_take:
                viewPager.setCurrentItem(3, true);
                break;
        }
    }


    /**
     * Caches one OrderListFragment per position in its own array, so getItem returns the same
     * instance on every call and code outside the pager can reach a live page through it.
     */
    private class OrderPagerAdapter extends FragmentStatePagerAdapter {

        private OrderListFragment[] fragments;

        public OrderPagerAdapter(FragmentManager fm, int init) {
            super(fm);
            fragments = new OrderListFragment[init];
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0..3 throws at this array access, before any fragment is built.
            if (fragments[position] == null) {
                switch (position) {
                    case 0:
                        fragments[position] = new OrderListFragment();
                        fragments[position].setOrderType(OrderType.ALL);
                        // Only page 0 gets an empty-state listener, which is why only the all tab
                        // can show search.
                        fragments[position].setEmptyStateListener(new OrderListFragment.EmptyStateListener() {
                            @Override
                            public void onEmptyChanged(boolean editable) {
                                if (editable) {
                                    // 记录状态并同步搜索按钮的显示
                                    searchVisible = true;

                                    getNavigationBar().getIvRightDefault().setVisibility(View.VISIBLE);
                                } else {
                                    searchVisible = false;

                                    getNavigationBar().getIvRightDefault().setVisibility(View.GONE);
                                }
                            }
                        });
                        break;
                    case 1:
                        fragments[position] = new OrderListFragment();
                        fragments[position].setOrderType(OrderType.WAIT_FOR_PAY);
                        break;
                    case 2:
                        fragments[position] = new OrderListFragment();
                        fragments[position].setOrderType(OrderType.WAIT_FOR_SEND);
                        break;
                    case 3:
                        fragments[position] = new OrderListFragment();
                        fragments[position].setOrderType(OrderType.WAIT_FOR_TAKE);
                        break;
                }
                // Settings shared by all four pages are applied after the type-specific switch.
                fragments[position].setOrderFrom(listType);
                fragments[position].setListType(0);
                fragments[position].setIsFast(true);
            }

            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every item as changed whenever
            // notifyDataSetChanged runs.
            return POSITION_NONE;
        }
    }

    /**
     * Marks every page for a first load, makes sure page 0 is shown and loading, then opens the
     * detail screen for the id.
     */
    public void showOrderDetail(String orderId) {
        if (!Utils.isEmpty(orderId)) {
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                if (Utils.isEmpty(pagerAdapter.getItem(i))) continue;
                ((OrderListFragment) pagerAdapter.getItem(i)).markFirstLoad();
                if (i == 0) {
                    // If the all tab is already checked, check() would fire no event, so the load
                    // is started directly. Otherwise checking it triggers onCheckedChanged, the
                    // pager moves to 0, and onPageSelected loads page 0.
                    if (tabGroup.getCheckedRadioButtonId() == R.id.tab_order_all) {
                        ((OrderListFragment) pagerAdapter.getItem(i)).loadOnStart();
                    } else {
                        tabGroup.check(R.id.tab_order_all);
                    }
                }
            }
            // The detail screen is opened only after the lists have been marked, and only for a
            // non-empty id.
            OrderDetailActivity.startWithFlags(getActivity(), orderId, true, true);
        }
    }

    /**
     * Attaches a click listener to each child of the radio group. The child's index serves as the
     * tab position and is compared with OrderType values to choose the label.
     */
    private void bindTabTracking() {
        int count = tabGroup.getChildCount();

        for (int i = 0; i < count; i++) {
            View rb = tabGroup.getChildAt(i);

            // Copies the loop index into a final local so that each listener keeps its own index.
            final int which = i;
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = "";
                    // If no OrderType value equals the index, name stays empty and no event is
                    // sent.
                    if (which == OrderType.ALL.getValue()) {
                        name = getString(R.string.rtfn_my_order_title_all);
                    } else if (which == OrderType.WAIT_FOR_PAY.getValue()) {
                        name = getString(R.string.rtfn_my_order_title_need_pay);
                    } else if (which == OrderType.WAIT_FOR_SEND.getValue()) {
                        name = getString(R.string.rtfn_my_order_title_wait_for_send);
                    } else if (which == OrderType.WAIT_FOR_TAKE.getValue()) {
                        name = getString(R.string.rtfn_my_order_title_wait_for_take);
                    }
                    if (!Utils.isEmpty(name)) {
                        Track track = new Track(1);
                        track.setPage_id("40")
                                .setPage_col("6214")
                                .setCol_position((which + 1) + "")
                                .setCol_pos_content(name)
                                .setTrack_type("2");
                        TrackUtils.onTrack(track);

                        /** 我的订单-点击TAB（223114） */
                        Track track1 = new Track(1);
                        track1.setPage_id("40")
                                .setPage_col("223114")
                                .setCol_position((which + 1) + "")
                                .setTrack_type("2");
                        TrackUtils.onTrack(track1);

                        // The stay event is sent only when the clicked tab differs from the
                        // previous one; clicking tab 2 twice sends it once.
                        if (lastTab != which) {
                            Track track2 = new Track(1);
                            track2.setPage_id("40")
                                    .setPage_col("6215")
                                    .setTrack_type("1")
                                    .setCol_pos_content(name);
                            TrackUtils.onTrack(track2);
                        }
                    }

                    // Updated even when no label matched, so the next comparison always uses the
                    // latest clicked index.
                    lastTab = which;
                }
            });
        }
    }
}
