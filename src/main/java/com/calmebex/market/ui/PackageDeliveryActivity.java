/*
 * Shows the delivery details of an order's packages, one page per package, under a horizontally
 * scrolling row of tabs. It reads the order id, sub-order id and package number (dsNo) from the
 * intent, hides the tab bar and requests the ship details, with a ShipDetailsLoadCallback wrapped
 * in the request's callback. Each tab's view id is its package's dsNo, so PackageTabAdapter
 * translates between tab ids and page positions in both directions. A tab check moves the pager; a
 * page selection checks the tab with the listener detached, shows that page's fragment and scrolls
 * the tab into view.
 */
package com.calmebex.market.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calmebex.market.utils.EmptyUtils;
import com.calmebex.market.R;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.unused.helper.AccountHelper;
import com.calmebex.market.unused.activity.CalmebexActivityWithBack;
import com.calmebex.market.utils.ViewSetupUtils;
import com.wellavia.util.RequestManager;
import com.wellavia.datamodel.valuebean.bean.ShipDetails;
import com.wellavia.datamodel.valuebean.bean.ShipDsLink;
import com.wellavia.datamodel.valuebean.request.ship.ShipDetailsRequest;

import java.util.ArrayList;

public class PackageDeliveryActivity extends CalmebexActivityWithBack implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    public static final String EXTRA_ORDER_ID = "orderId";
    public static final String EXTRA_SUBORDER_ID = "suborderId";
    public static final String EXTRA_DS_NO = "dsNo";

    private ViewPager viewPager;
    private HorizontalScrollView tabScroll;
    RadioGroup tabBar;

    PackageTabAdapter pagerAdapter;

    ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Overwritten in initViews with a quarter of the screen width, e.g. 270 px on a 1080 px
     * display, so exactly four tabs fit across.
     */
    private int tabWidth = 80;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_delivery);

        pageId = "42";

        setupTitleBar();
        // loadShipDetails calls hideTabBar, which needs tabBar bound by initViews first.
        initViews();
        loadShipDetails();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtils.trackOnResume("42");
    }


    @Override
    public void onPause() {
        super.onPause();
        TrackUtils.trackOnPause("42");
    }

    private void setupTitleBar() {
        getRedLine().setBackgroundColor(getResources().getColor(R.color.sep_line_color));
        setTitle(getString(R.string.delivery_title));
        getLeftButton().setOnClickListener(new PackageBackClickListener(this));
    }

    private void initViews() {
        ViewSetupUtils.setupRoot((ViewGroup) findViewById(R.id.root), this);

        tabBar = (RadioGroup) findViewById(R.id.tabBar);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabScroll = (HorizontalScrollView) findViewById(R.id.scroll);
        pagerAdapter = new PackageTabAdapter();

        viewPager.setAdapter(pagerAdapter);

        tabBar.setOnCheckedChangeListener(this);

        viewPager.setOnPageChangeListener(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        tabWidth = dm.widthPixels / 4;
    }

    private void loadShipDetails() {
        hideTabBar();
        String orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        String suborderId = getIntent().getStringExtra(EXTRA_SUBORDER_ID);
        // A missing dsNo reads as 0, which makes requestShipDetails report failure without sending
        // anything.
        int dsNo = getIntent().getIntExtra(EXTRA_DS_NO, 0);

        AccountHelper.showLoadingDialog(this, true);
        requestShipDetails(orderId, suborderId, dsNo, new ShipDetailsLoadCallback(this, dsNo));
    }

    private void showPackageTabs(ShipDetails details) {
        RadioButton button;
        // One LayoutParams instance, tabWidth wide and full height, is shared by every tab button.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(tabWidth, RadioGroup.LayoutParams.MATCH_PARENT);

        for (ShipDsLink link : details.getShipDsLink()) {
            button = (RadioButton) getLayoutInflater().inflate(R.layout.package_tab_button, null);
            button.setText(getString(R.string.my_order_detail_package_num, link.getDsNo()));
            // Using dsNo as the view id lets onCheckedChanged and onPageSelected convert between a
            // checked tab and a page through indexOfDsNo and dsNoAt.
            button.setId(link.getDsNo());
            tabBar.addView(button, params);
        }
        showTabBar();
    }

    private void hideTabBar() {
        tabBar.setVisibility(View.GONE);
    }

    private void showTabBar() {
        tabBar.setVisibility(View.VISIBLE);
    }

    public void requestShipDetails(String orderId, String suborderId, int dsNo, final ShipDetailsCallback callBack) {
        // No request is made when either id is empty or dsNo is 0; onLoadFailed runs instead.
        if (EmptyUtils.isEmpty(orderId) || EmptyUtils.isEmpty(suborderId) || dsNo == 0) {
            callBack.onLoadFailed(getString(R.string.delivery_fn_get_ship_failed));
            return;
        }

        // 发送物流包裹信息请求
        ShipDetailsRequest paramsData = new ShipDetailsRequest(orderId, suborderId, dsNo);

        RequestManager.getInstance().sendRequest(paramsData, new ShipDetailsResultCallback(this, callBack));
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedID) {
        radioGroup.check(checkedID);
        // The checked id is a dsNo, turned into a page index by a linear search of dsNos; an id no
        // page has gives -1.
        viewPager.setCurrentItem(pagerAdapter.indexOfDsNo(checkedID));
    }

    @Override
    public void onPageSelected(int position) {
        // The listener is detached while the tab is checked from code, so the check does not call
        // setCurrentItem back on the pager, and is reattached right after.
        tabBar.setOnCheckedChangeListener(null);
        tabBar.check(pagerAdapter.dsNoAt(position));
        tabBar.setOnCheckedChangeListener(PackageDeliveryActivity.this);
        ((PackageDetailFragment) pagerAdapter.getItem(position)).show();
        scrollTabIntoView(position);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // keeps the selected tab inside the four visible tab slots
    public void scrollTabIntoView(int position) {
        // Example with tabWidth 270: position 5 with scrollX 0 gives tabLeft 1350, at or past 0 +
        // 1080, so the row scrolls to 1350 - 810 = 540 and the tab sits in the fourth slot;
        // position 1 then gives 270 < 540, so the row scrolls back to 270 and that tab sits in the
        // first slot.
        int tabLeft = tabWidth * position;
        int scrollX = tabScroll.getScrollX();
        if (tabLeft < scrollX) {
            tabScroll.smoothScrollTo(tabLeft, 0);
        } else if (tabLeft >= scrollX + tabWidth * 4) {
            tabScroll.smoothScrollTo(tabLeft - tabWidth * 3, 0);
        }
    }

    public interface ShipDetailsCallback {
        void onDetailsLoaded(ShipDetails details);

        void onDetailsUpdated(ShipDetails details);

        void onLoadFailed(String errMsg);
    }


    class PackageTabAdapter extends FragmentPagerAdapter {
        /**
         * Package numbers by page position, rebuilt by each setDetails call and null until the
         * first one.
         */
        public int[] dsNos;
        private ArrayList<PackageDetailFragment> fragments = new ArrayList<>();

        public PackageTabAdapter() {
            super(getSupportFragmentManager());
        }

        public int indexOfDsNo(int dsNo) {
            for (int i = 0; i < dsNos.length; i++) {
                if (dsNos[i] == dsNo) {
                    return i;
                }
            }
            return -1;
        }

        public int dsNoAt(int index) {
            return dsNos[index];
        }

        /**
         * Builds one page per ShipDsLink, in list order; only the page whose dsNo equals
         * selectedDsNo receives the already loaded details, while each other page receives just
         * its order, sub-order and package ids.
         */
        public void setDetails(int selectedDsNo, boolean selectedCompleted, ShipDetails details) {
            int i = 0;
            // The offscreen limit equals the page count, so every package page stays alive once
            // created.
            viewPager.setOffscreenPageLimit(details.getShipDsLink().size());
            dsNos = new int[details.getShipDsLink().size()];
            for (ShipDsLink link : details.getShipDsLink()) {
                dsNos[i] = link.getDsNo();
                PackageDetailFragment fragment = new PackageDetailFragment();
                if (selectedDsNo == link.getDsNo()) {
                    fragment.setShipDetails(selectedCompleted, false, details);
                } else {
                    fragment.setPackageIds(link.getOrderId(), link.getSubOrdersId(), link.getDsNo());
                }
                fragments.add(fragment);
                i++;
            }
            // Tells the pager the page count has changed so it picks up the new pages.
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
