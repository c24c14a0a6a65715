/*
 * Shows shipment tracking for an order's packages: loadData reads the order, sub-order and dsNo
 * extras set by start, requestShipDetails sends one request through OrderRequestApi, and the
 * result reaches a DeliveryCallback that fills the pager and the tab bar. DeliveryPagerAdapter
 * holds one PackageDeliveryFragment per ShipDsLink, and each RadioButton id equals its page
 * position, so onCheckedChanged and onPageSelected can map a tab to a page and back. tabWidth is
 * set to a quarter of the screen in initDeliveryViews, and populateTabs and scrollTabIntoView both
 * depend on that value. The pending request is kept in shipRequest so onDestroy can release it.
 */
package com.calmebex.market.order.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.trinea.android.common.util.StringUtils;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.newbean.ShipDetails;
import com.calmebex.market.common.bean.newbean.ShipDsLink;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.oldBase.CalmebexActivityWithBack;
import com.calmebex.market.order.api.OrderRequestApi;
import com.calmebex.market.order.request.ShipDetailRequest;
import com.calmebex.market.order.fragment.PackageDeliveryFragment;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.util.ArrayList;

/*查看物流*/
public class PackageDeliveryActivity extends CalmebexActivityWithBack implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    private ViewPager pager;
    private RadioGroup tabBar;
    private HorizontalScrollView tabScrollView;
    private DeliveryPagerAdapter pagerAdapter;
    /**
     * Initial width in pixels; initDeliveryViews replaces it with a quarter of the screen width
     * before any tab is built or scrolled.
     */
    private int tabWidth = 80;
    /**
     * Held in a field so the anonymous listener can unregister itself after its first layout pass;
     * each load callback overwrites it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Kept so onDestroy can call destory on a request that is still pending.
     */
    private ShipDetailRequest shipRequest;
    public static final String ORDER_ID = "orderId";
    public static final String SUBORDER_ID = "suborderId";
    public static final String DS_NO = "dsNo";
    public static final String WAYBILL_NUMBER = "waybillNumber";//运单号

    /**
     * Always passes an empty waybill number, and dsNo travels as an int extra; a dsNo of 0 makes
     * requestShipDetails fail without sending anything.
     */
    public static void start(Activity activity, String orderId, String suborderId, int dsNo) {
        Bundle bundle = new Bundle();
        bundle.putString(ORDER_ID, orderId);
        bundle.putString(SUBORDER_ID, suborderId);
        bundle.putString(WAYBILL_NUMBER, "");
        bundle.putInt(DS_NO, dsNo);
        ActivityStack.getInstance().startActivityWithBundle(activity, PackageDeliveryActivity.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_package_delivery;
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        // show and hide do nothing; only a retry reacts, by restoring the default content.
        return new LoadingController.Callback() {
            @Override
            public void show() {
            }

            @Override
            public void hide() {
            }

            @Override
            public void onRetry() {
                showDefaultContent();
            }
        };
    }

    @Override
    protected void initData() {
        pageId = "42";
        // initDeliveryViews must run before loadData, because the load callbacks use pagerAdapter
        // and tabBar, and populateTabs sizes its buttons by tabWidth.
        initDeliveryViews();
        loadData();

        // Records a tracking event for this page once loading has started.
        Track track = new Track(1);
        track.setPage_id(pageId).setPage_col("6043").setTrack_type("1");
        TrackUtils.onTrack(track);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);

        showNavigationBar();
        getNavigationLine().setBackgroundColor(getResources().getColor(R.color.rtfn_sep_line_color));
        setTitle(getString(R.string.rtfn_delivery_title));
    }

    private void initDeliveryViews() {
        tabBar = (RadioGroup) findViewById(R.id.tabBar);
        pager = (ViewPager) findViewById(R.id.pager);
        tabScrollView = (HorizontalScrollView) findViewById(R.id.scroll);

        pagerAdapter = new DeliveryPagerAdapter();
        pager.setAdapter(pagerAdapter);
        tabBar.setOnCheckedChangeListener(this);
        pager.setOnPageChangeListener(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Four tabs fit across the screen, so a 1080-pixel-wide display gives a tabWidth of 270;
        // scrollTabIntoView relies on this four-tab window.
        tabWidth = dm.widthPixels / 4;
    }

    private void loadData() {
        // The tabs start hidden, and only populateTabs shows them, when there are two or more
        // packages.
        hideTabs();

        String orderId = getIntent().getStringExtra(ORDER_ID);
        String suborderId = getIntent().getStringExtra(SUBORDER_ID);
        // A missing dsNo extra defaults to 0, which requestShipDetails treats as invalid.
        int dsNo = getIntent().getIntExtra(DS_NO, 0);
        String waybillNumber = getIntent().getStringExtra(WAYBILL_NUMBER);

        ProgressDialogUtils.showLoading(this);
        // Both success branches build the same UI; they differ only in the isEmptyList flag passed
        // to the adapter.
        requestShipDetails(orderId, suborderId, dsNo, waybillNumber, new DeliveryCallback() {
            @Override
            public void onShipDetailsLoaded(final ShipDetails details) {
                ProgressDialogUtils.fadeOut();
                pagerAdapter.setData(false, details);
                populateTabs(details);
                // Checking tab 0 waits for the first global layout so the buttons added by
                // populateTabs exist. The check fires onCheckedChanged, which moves the pager to
                // page 0, and the listener then removes itself so later layouts don't reset the
                // selection.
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
            public void onLoadFailed(String message) {
                // On failure only the progress dialog is dismissed and the pager stays empty; any
                // toast comes from requestShipDetails.
                ProgressDialogUtils.fadeOut();
            }

            @Override
            public void onShipDetailsEmpty(final ShipDetails details) {
                ProgressDialogUtils.fadeOut();
                pagerAdapter.setData(true, details);
                populateTabs(details);
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tabBar.check(0);
                        tabBar.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                    }
                };
                tabBar.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        });
    }

    private void populateTabs(ShipDetails details) {
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(tabWidth, RadioGroup.LayoutParams.MATCH_PARENT);
        // With no package links, no buttons are added and the tab bar stays hidden.
        if (StringUtils2.getInstance().isEmpty(details.getShipDsLink())) return;
        int tabcount = details.getShipDsLink().size();
        // 只有一个包裹时不显示tab
        if (tabcount == 1) return;
        for (int i = 0; i < tabcount; i++) {
            ShipDsLink shipDsLink = details.getShipDsLink().get(i);
            RadioButton button = (RadioButton) getLayoutInflater().inflate(R.layout.rtfn_package_tab_button, null);
            // The button id is the package index, so a checked id serves directly as a pager
            // position. Labels count from 1, so index 0 reads as package 1.
            button.setId(i);
            button.setText(getString(R.string.rtfn_my_order_detail_package_num, i + 1));
            tabBar.addView(button, params);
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
     * Routes the response into at most one DeliveryCallback method. Server and network failures
     * also show a toast; the early exit for missing ids does not.
     */
    public void requestShipDetails(final String orderId, final String suborderId, final int dsNo, final String waybillNumber, final DeliveryCallback callback) {
        // If an id is missing or dsNo is 0, nothing is sent and onLoadFailed runs.
        if (StringUtils.isEmpty(orderId) || StringUtils.isEmpty(suborderId) || dsNo == 0) {
            if (callback != null) {
                callback.onLoadFailed(getString(R.string.rtfn_package_delivery_get_ship_failed));
            }
            return;
        }
        shipRequest = OrderRequestApi.getInstance().sendWaybillUpdate(orderId, suborderId, dsNo, waybillNumber, new RequestCallback() {
            @Override
            public void onSuccess(int statusCode, ApiResponse result, boolean store, String brandlistver) {
                // A successful response with a non-null body is split by its ship list: a null or
                // empty list goes to onShipDetailsEmpty, anything else goes to
                // onShipDetailsLoaded.
                if (result.isOperationSuccessful()) {
                    ShipDetails body = (ShipDetails) result.getBody();
                    // A null callback is handled like a missing body, so the failure toast still
                    // appears.
                    if (body == null || callback == null) {
                        ToastUtils.showShortToastRes(R.string.rtfn_package_delivery_get_ship_failed);
                        if (callback != null) {
                            callback.onLoadFailed(getString(R.string.rtfn_package_delivery_get_ship_failed));
                        }
                        return;
                    }
                    if (body.getShipList() == null || body.getShipList().size() == 0) {
                        callback.onShipDetailsEmpty(body);
                    } else {
                        callback.onShipDetailsLoaded(body);
                    }
                } else {
                    // For a server-reported failure, the server's errorDesc is both toasted and
                    // passed on to the callback.
                    ToastUtils.showShortToast(result.errorDesc);
                    if (callback != null) {
                        callback.onLoadFailed(result.errorDesc);
                    }
                }
            }

            @Override
            public void onError(int statusCode, int subcode, String responseString, String brandlistver) {
                // Transport errors use the generic failure string, not the response text.
                ToastUtils.showShortToastRes(R.string.rtfn_package_delivery_get_ship_failed);
                if (callback != null) {
                    callback.onLoadFailed(getString(R.string.rtfn_package_delivery_get_ship_failed));
                }
            }
        });
    }

    /**
     * Loaded means the ship list has entries, and empty means a body arrived with no ship entries.
     * Failed covers missing ids, server errors and network errors.
     */
    public interface DeliveryCallback {
        void onShipDetailsLoaded(ShipDetails details);

        void onShipDetailsEmpty(ShipDetails details);

        void onLoadFailed(String message);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Moves the pager to the page whose index equals the tab id. onPageSelected then re-checks
        // the tab with this listener detached, which keeps the two from calling each other in a
        // loop.
        group.check(checkedId);
        pager.setCurrentItem(checkedId);
    }

    @Override
    public void onPageSelected(int position) {
        // 同步tab选中状态时暂时移除监听，避免再次触发翻页
        tabBar.setOnCheckedChangeListener(null);
        tabBar.check(position);
        tabBar.setOnCheckedChangeListener(this);
        // The cast holds because DeliveryPagerAdapter stores only PackageDeliveryFragment
        // instances; show runs each time a page becomes current.
        PackageDeliveryFragment fragment = (PackageDeliveryFragment) pagerAdapter.getItem(position);
        fragment.show();
        scrollTabIntoView(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Treats the scroll view as a window four tabs wide. end is the tab's left edge, and the view
     * scrolls only when that edge lies left of the window, or at or beyond its right side.
     */
    public void scrollTabIntoView(int position) {
        int end = position * tabWidth;
        int scrollX = tabScrollView.getScrollX();
        if (end < scrollX) {
            // The tab is left of the window, so its left edge is aligned with the window start.
            // For example, tabWidth 270, position 1 and scrollX 540 give an end of 270 and a
            // scroll to 270.
            tabScrollView.smoothScrollTo(end, 0);
        } else if (end >= scrollX + tabWidth * 4) {
            // The tab is past the window, so it becomes the fourth visible tab. For example,
            // position 5 with tabWidth 270 and scrollX 0 gives an end of 1350 and a scroll to 540,
            // which shows tabs 2 to 5.
            tabScrollView.smoothScrollTo(end - 3 * tabWidth, 0);
        }
    }

    private class DeliveryPagerAdapter extends FragmentPagerAdapter {
        /**
         * Filled by setData. getItem returns these same instances, so the activity can call show
         * on the page it gets back.
         */
        private ArrayList<PackageDeliveryFragment> itemFragments;

        public DeliveryPagerAdapter() {
            super(getSupportFragmentManager());
            itemFragments = new ArrayList<>();
        }

        public void setData(boolean isEmptyList, ShipDetails details) {
            // Without links, no fragments are created and getCount stays 0.
            if (details.getShipDsLink() == null) return;
            //预加载所有页面
            pager.setOffscreenPageLimit(details.getShipDsLink().size());
            int index = 0;
            for (ShipDsLink ShipDsLink : details.getShipDsLink()) {
                PackageDeliveryFragment fragment = new PackageDeliveryFragment();
                // Only the first page receives the details that were already fetched; the others
                // get just their link's order id, sub-order id, dsNo and waybill number.
                if (index == 0) {
                    fragment.setShipInfo(isEmptyList, false, details, ShipDsLink);
                } else {
                    fragment.setOrderInfo(ShipDsLink.getOrderId(), ShipDsLink.getSubOrdersId(), ShipDsLink.getDsNo(), ShipDsLink.getWaybillNumber());
                }
                itemFragments.add(fragment);
                index++;
            }
            // Tells the ViewPager that the page count changed, so it rebuilds from itemFragments.
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return itemFragments.get(position);
        }

        @Override
        public int getCount() {
            return itemFragments.size();
        }
    }


    @Override
    protected void onDestroy() {
        // Calls destory on the request stored by requestShipDetails and clears the reference
        // before the base class tears down.
        if (shipRequest != null) {
            shipRequest.destory();
            shipRequest = null;
        }
        super.onDestroy();
    }
}
