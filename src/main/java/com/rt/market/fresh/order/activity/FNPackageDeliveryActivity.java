/*
 * Shows delivery tracking for the packages of one sub-order, with a tab strip over a ViewPager of
 * ShipDsFragment pages. start packs the order id, sub-order id, dsNo and an empty waybill number
 * into the intent. initData reads these back and requests ship details through OrderPresenter.
 * When details arrive, with or without a ship list, the pager gets one fragment per delivery link
 * and the tabs are built, and after the next layout tab 0 is checked. onCheckedChanged and
 * onPageSelected keep the tab and the page in step, and scrollTabToPosition keeps the selected tab
 * on screen, assuming four tabs fit the screen width.
 */
package com.rt.market.fresh.order.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.calmebex.market.R;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.order.fragment.ShipDsFragment;
import com.rt.market.fresh.order.bean.FNShipDetails;
import com.rt.market.fresh.order.bean.FNShipDsLink;
import com.rt.market.fresh.order.presenter.OrderPresenter;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.net.NetworkCallback;
import lib.core.util.EmptyChecker;
import lib.core.util.ToastUtil;

/**
 * 包裹配送Activity
 */

@Instrumented
public class FNPackageDeliveryActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener {

    public static final String EXTRA_ORDER_ID = "orderId";
    public static final String EXTRA_SUBORDER_ID = "suborderId";
    public static final String EXTRA_DS_NO = "dsNo";
    public static final String EXTRA_WAYBILL_NUMBER = "waybillNumber";

    private RadioGroup tabBar;
    private HorizontalScrollView tabScroll;
    private ViewPager pager;
    private ShipPagerAdapter pagerAdapter;

    // 每个tab的宽度
    private int tabWidth = 80;
    /**
     * Held in a field so the anonymous listener can pass itself to removeGlobalOnLayoutListener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private OrderPresenter requester = new OrderPresenter(this);

    public static void start(final Context context, String orderId, String subOrderId, int dsNo) {
        Intent intent = new Intent(context, FNPackageDeliveryActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_SUBORDER_ID, subOrderId);
        // This entry point always sends an empty waybill number.
        intent.putExtra(EXTRA_WAYBILL_NUMBER, "");
        intent.putExtra(EXTRA_DS_NO, dsNo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fn_package_delivery;
    }

    @Override
    protected void initView() {
        // loadShipData uses tabBar and pagerAdapter, which are set up here.
        initViews();
    }

    @Override
    protected void initData() {
        super.initData();
        loadShipData();
    }

    @Override
    protected void onResume() {
        // The trace calls wrap super.onResume so the measured span covers it.
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.delivery_fn_title);
    }

    private void initViews() {
        tabBar = (RadioGroup) findViewById(R.id.tabBar);
        pager = (ViewPager) findViewById(R.id.pager);
        tabScroll = (HorizontalScrollView) findViewById(R.id.scroll);
        pagerAdapter = new ShipPagerAdapter();
        pager.setAdapter(pagerAdapter);
        tabBar.setOnCheckedChangeListener(this);
        pager.setOnPageChangeListener(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 每屏显示4个Tab
        tabWidth = metrics.widthPixels / 4;
    }

    private void loadShipData() {
        // The tabs stay hidden unless buildTabs finds more than one delivery link.
        hideTabs();
        String ordersId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        String subOrdersId = getIntent().getStringExtra(EXTRA_SUBORDER_ID);
        // A missing extra defaults to 0, which requestShipDetails treats as invalid.
        int dsNo = getIntent().getIntExtra(EXTRA_DS_NO, 0);
        String waybillNumber = getIntent().getStringExtra(EXTRA_WAYBILL_NUMBER);
        LoadingDialogManager.getInstance().show(this, 0);
        requestShipDetails(ordersId, subOrdersId, dsNo, waybillNumber, new ShipDetailsCallback() {
            @Override
            public void onSuccess(FNShipDetails shipDetails) {
                // false tells the first fragment that a ship list exists; onNoShipList passes true
                // instead.
                pagerAdapter.setShipDetails(false, shipDetails);
                buildTabs(shipDetails);
                // The check waits for a layout pass so the new buttons are attached. Checking id 0
                // fires onCheckedChanged, which selects page 0. The listener removes itself, so
                // this runs only once.
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tabBar.check(0);
                        tabBar.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                    }
                };
                tabBar.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }

            @Override
            public void onFailed2(String des) {

            }

            @Override
            public void onNoShipList(FNShipDetails shipDetails) {
                pagerAdapter.setShipDetails(true, shipDetails);
                buildTabs(shipDetails);
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tabBar.check(0);
                        tabBar.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                    }
                };
                tabBar.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }

            @Override
            public void onFinish() {

            }

        });

    }

    private void buildTabs(FNShipDetails shipDetails) {

        // One LayoutParams object is shared by every tab button: each is tabWidth wide and fills
        // the strip's height.
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(tabWidth, RadioGroup.LayoutParams.MATCH_PARENT);

        if (EmptyChecker.isEmpty(shipDetails.shipDsLink)) {
            return;
        }

        int count = shipDetails.shipDsLink.size();
        // 如果是一个配送点，不显示包裹
        if (count == 1) {
            return;
        }
        for (int i = 0; i < count; i++) {
            FNShipDsLink link = shipDetails.shipDsLink.get(i);
            RadioButton tabButton = (RadioButton) getLayoutInflater().inflate(R.layout.layout_fn_delivery_tab_button, null);
            // Using the index as the view id makes checkedId equal the page index, which
            // onCheckedChanged and onPageSelected rely on.
            tabButton.setId(i);
            // Labels count from 1, so tab 0 reads as package 1.
            tabButton.setText(getString(R.string.my_order_detail_fn_package_num, i + 1));
            tabBar.addView(tabButton, lp);
        }
        showTabs();

    }

    private void hideTabs() {
        tabBar.setVisibility(View.GONE);
    }

    private void showTabs() {
        tabBar.setVisibility(View.VISIBLE);
    }

    /**
     * Outcomes of requestShipDetails: the details with a ship list, a failure message, details
     * whose ship list is empty, and the end of the request.
     */
    public interface ShipDetailsCallback {

        void onSuccess(FNShipDetails shipDetails);

        void onFailed2(String des);

        void onNoShipList(FNShipDetails shipDetails);

        void onFinish();
    }

    /**
     * The network result is routed to the callback: null data gives a failure toast and onFailed2,
     * an empty shipList gives onNoShipList, and anything else gives onSuccess. The finishing hook
     * dismisses the dialog and calls onFinish.
     */
    public void requestShipDetails(String ordersId, String subOrdersId, int dsNo,
                                   String waybillNumber, final ShipDetailsCallback callback) {
        // Returns before any network call when dsNo is 0 or an id is empty, after dismissing the
        // loading dialog shown in loadData.
        if (EmptyChecker.isEmpty(ordersId) || EmptyChecker.isEmpty(subOrdersId) || dsNo == 0) {
            LoadingDialogManager.getInstance().dismissForActivity(this, false);
            return;
        }
        if (requester != null) {
            requester.loadShipDetails(ordersId, subOrdersId, dsNo, waybillNumber, new NetworkCallback() {
                @Override
                public void onSucceed(int loadType, Object paramObject) {
                    handleShipDetails(loadType, (FNShipDetails) paramObject);
                }

                public void handleShipDetails(int loadType, FNShipDetails data) {
                    super.onSucceed(loadType, data);
                    // A null callback also takes this path, showing the failure toast even though
                    // there is no one to notify.
                    if (data == null || callback == null) {
                        ToastUtil.showResToast(R.string.delivery_fn_get_ship_failed);

                        if (callback != null) {
                            callback.onFailed2(getString(R.string.delivery_fn_get_ship_failed));
                        }
                        return;
                    } else if (EmptyChecker.isEmpty(data.shipList)) {
                        callback.onNoShipList(data);
                    } else {
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onFailed(int loadType, int errorState, String errorMessage) {
                    super.onFailed(loadType, errorState, errorMessage);
                    ToastUtil.show(errorMessage);
                    callback.onFailed2(errorMessage);
                }

                @Override
                public void onResponseFinish(int loadType) {
                    super.onResponseFinish(loadType);
                    LoadingDialogManager.getInstance().dismissForActivity(FNPackageDeliveryActivity.this, false);
                    callback.onFinish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the presenter lets it drop its link to this activity.
        if (!EmptyChecker.isEmpty(requester))
            requester.detach();
    }

    private class ShipPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<ShipDsFragment> fragments = new ArrayList<ShipDsFragment>();

        public ShipPagerAdapter() {
            super(getSupportFragmentManager());
        }

        public void setShipDetails(boolean noShipList, FNShipDetails shipDetails) {
            // A null link list leaves the pager empty, and no notifyDataSetChanged is sent.
            if (shipDetails.shipDsLink == null) return;
            // The offscreen limit equals the number of links, so every package page stays alive
            // instead of being destroyed and rebuilt.
            pager.setOffscreenPageLimit(shipDetails.shipDsLink.size());
            int i = 0;
            for (FNShipDsLink link : shipDetails.shipDsLink) {
                ShipDsFragment f = new ShipDsFragment();
                // Only the first fragment gets the details already fetched here. The others get
                // just their link's order id, sub-order id, dsNo and waybill number.
                if (i == 0) {
                    f.init(noShipList, false, shipDetails, link);
                } else {
                    f.init(link.orderId, link.subOrdersId,
                            link.dsNo, link.waybillNumber);
                }
                fragments.add(f);
                i++;
            }
            this.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        group.check(checkedId);
        // The checked id is the tab index, so it maps straight to a pager position.
        pager.setCurrentItem(checkedId);
    }

    @Override
    public void onPageSelected(int position) {
        CrashTrail.getInstance().onPageSelectedEnter(position, this);

        // The tab listener is detached while checking, so the check does not call setCurrentItem
        // again from onCheckedChanged.
        tabBar.setOnCheckedChangeListener(null);
        tabBar.check(position);
        tabBar.setOnCheckedChangeListener(this);
        ShipDsFragment f = (ShipDsFragment) pagerAdapter.getItem(position);
        // The fragment for the newly shown page is refreshed on each selection.
        f.refresh();
        scrollTabToPosition(position);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public void scrollTabToPosition(int position) {
        // Example on a 1080px-wide screen, where tabWidth is 270. For position 5, p is 1350; with
        // scrollX 0 that is past 0+1080, so the strip scrolls to 1350-810=540, leaving tab 5
        // rightmost. For position 1 at scrollX 540, p is 270, which is below scrollX, so the strip
        // scrolls to 270 and tab 1 becomes leftmost.
        int p = position * tabWidth;
        int scrollX = tabScroll.getScrollX();
        if (p < scrollX) {
            tabScroll.smoothScrollTo(p, 0);
        } else if (p >= scrollX + tabWidth * 4) {
            tabScroll.smoothScrollTo(p - tabWidth * 3, 0);
        }
    }
}
