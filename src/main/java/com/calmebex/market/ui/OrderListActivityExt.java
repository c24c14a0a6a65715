/*
 * Shows orders in four swipeable pages (all, unpaid, awaiting shipment, awaiting receipt) and
 * keeps them in step with a row of radio tabs. It also routes the results that come back from the
 * order-detail and payment-picker screens. A tab check moves the ViewPager through
 * onCheckedChanged. A swipe checks the matching tab and starts that page's load through
 * PackagePageChangeListener. Detail results come back under REQUEST_ORDER_DETAIL and go to the
 * visible page's fragment; a chosen payment comes back under REQUEST_PAYMENT and either goes
 * straight to startPay or, for cash on delivery, first runs an order command behind a loading
 * dialog.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.calmebex.market.R;
import com.calmebex.market.common.command.ExecutableTask;
import com.calmebex.market.common.monitor.defaults.DefaultFNMonitor;
import com.calmebex.market.order.activity.OrderDetailActivity;
import com.calmebex.market.order.activity.OrderListFragment;
import com.calmebex.market.order.activity.PayListForModifyOrderActivity;
import com.calmebex.market.order.activity.PaymentBaseActivity;
import com.calmebex.market.order.bean.SubmitOrderPayment;
import com.calmebex.market.order.type.OrderType;
import com.calmebex.market.order.type.PayCode;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.unused.loading.AccountHelper;
import com.calmebex.market.utils.ViewSetupUtils;
import com.wellavia.util.InputValidator;

public class OrderListActivityExt extends PaymentBaseActivity implements RadioGroup.OnCheckedChangeListener {
    public static final String EXTRA_INIT_TYPE = "init_type";
    /**
     * The TAB_ values serve three roles: values of the EXTRA_INIT_TYPE extra, ViewPager positions,
     * and the cases in OrderPagerAdapter.getItem and PackagePageChangeListener, so changing one
     * changes all of them.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_NEED_PAY = 1;
    public static final int TAB_WAIT_FOR_SEND = 2;
    public static final int TAB_WAIT_FOR_TAKE = 3;

    public static final int REQUEST_ORDER_DETAIL = 99;
    public static final int REQUEST_PAYMENT = 100;
    public static final int REQUEST_UNUSED = 101;

    private int initType = TAB_ALL;

    RadioGroup tabGroup;
    private ViewPager viewPager;
    OrderPagerAdapter pagerAdapter;

    /**
     * Only ever set to true, by ExitOnResumeCallback when the login changes, and read in onResume.
     */
    private boolean finishOnResume;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_order_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A value outside 0..3 falls to the default branch of setupTabs and opens the All tab.
        initType = getIntent().getIntExtra(EXTRA_INIT_TYPE, TAB_ALL);

        ViewSetupUtils.setupRootView(findViewById(R.id.root), this);
        setupTitleBar();
        // The pager must exist before setupTabs, because checking a tab fires onCheckedChanged,
        // which calls viewPager.setCurrentItem.
        setupViewPager();
        setupTabs();

        String retOrderID = getIntent().getStringExtra("orderId");
        // The detail screen opens only on a fresh start, not when the activity is recreated from
        // saved state with the same intent.
        if (retOrderID != null && savedInstanceState == null) {
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra("orderId", retOrderID);
            startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate there is no saved-state check; every new intent carrying an orderId
        // opens the detail screen, started without a request code so no result comes back here.
        String retOrderID = intent.getStringExtra("orderId");
        if (retOrderID != null) {
            Intent orderdetailIntent = new Intent(this, OrderDetailActivity.class);
            orderdetailIntent.putExtra("orderId", retOrderID);
            startActivity(orderdetailIntent);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish() does not end this method, so the resume below is still tracked.
        if (finishOnResume) {
            finish();
        }

        TrackUtils.trackOnResume("14");
    }


    @Override
    public void onPause() {
        super.onPause();
        TrackUtils.trackOnPause("14");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Detail results are forwarded whatever the resultCode; instantiateItem returns the
        // fragment already attached at the current position, so the visible list receives them.
        if (requestCode == REQUEST_ORDER_DETAIL) {
            Fragment f = (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            f.onActivityResult(requestCode, resultCode, data);
            return;
        }

        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            // 从收银台页面返回
            if (requestCode == REQUEST_PAYMENT) {
                if (data != null) {
                    // These keys match the extras that PayListActivity.returnPaymentResult writes.
                    SubmitOrderPayment selectedPayment = (SubmitOrderPayment) data.getSerializableExtra("Payment");
                    String orderId = data.getStringExtra("order_id");

                    if ((selectedPayment != null) && (InputValidator.isValid(orderId))) {
                        // 货到付款
                        if (selectedPayment.getPay_code() == PayCode.PAY_HUODAOFUKUAN.getValue()) {
                            AccountHelper.showLoading(this, false);
                            runOrderCommand(orderId, selectedPayment.getPay_code(), new PaymentResultCallback(this, selectedPayment, orderId));
                        } else {
                            startPay(selectedPayment.getPay_code(), orderId, null, selectedPayment);
                            return;
                        }
                    }
                }
            }
        }
    }

    private void setupTitleBar() {
        showNavigationBar();
        // The layout's search bar is the search mode of order.activity.OrderListActivity; this list has none.
        findViewById(R.id.ll_order_search).setVisibility(View.GONE);
        setTitle(getString(R.string.query_my_order));
        getNavigationLine().setBackgroundColor(getResources().getColor(R.color.color_grey_d5d5d5));
        getLeftButton().setOnClickListener(new BackClickListener2(this));
        getRightButton().setVisibility(View.GONE);
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 4 with only four pages keeps every page alive, so switching tabs does not
        // rebuild a list.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), 4);
        viewPager.setAdapter(pagerAdapter);
        // getItem builds and caches the All page here; the page-change listener is attached only
        // afterwards, so this is where the first page's load starts.
        if (pagerAdapter.getItem(0) instanceof OrderListFragment) {
            ((OrderListFragment) pagerAdapter.getItem(0)).loadOnStart();
        }
        viewPager.setOnPageChangeListener(new PackagePageChangeListener(this));
    }

    private void setupTabs() {
        tabGroup = (RadioGroup) findViewById(R.id.my_order_tab);
        tabGroup.setOnCheckedChangeListener(this);

        // check() fires onCheckedChanged, which moves the pager to the matching page; the listener
        // is set just above so the initial tab takes effect.
        switch (initType) {
            case TAB_ALL:
                tabGroup.check(R.id.tab_order_all);
                break;
            case TAB_NEED_PAY:
                tabGroup.check(R.id.tab_order_need_pay);
                break;
            case TAB_WAIT_FOR_SEND:
                tabGroup.check(R.id.tab_order_wait_for_send);
                break;
            case TAB_WAIT_FOR_TAKE:
                tabGroup.check(R.id.tab_order_wait_for_take);
                break;
            default:
                tabGroup.check(R.id.tab_order_all);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedID) {
        // Ids not listed here leave the pager where it is.
        switch (checkedID) {
            case R.id.tab_order_all:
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

    public void openOrderDetail(String orderId) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        // Concatenating with "" makes a null id arrive as the text "null" rather than a missing
        // extra.
        intent.putExtra("orderId", "" + orderId);
        // The result returns to onActivityResult under REQUEST_ORDER_DETAIL and is passed on to
        // the current page.
        startActivityForResult(intent, REQUEST_ORDER_DETAIL);
    }

    /**
     * 打开收银台列表页面
     *
     * @param orderId    订单id
     * @param totalPrice 订单总金额
     * @param paymentCode 订单支付代码
     *
     */
    public void openPayList(String orderId, String totalPrice, int paymentCode) {
        Intent intent = new Intent(OrderListActivityExt.this, PayListForModifyOrderActivity.class);
        // The keys order_id, cart_total and paymentCode are the ones PayListActivity reads; the
        // chosen payment comes back to onActivityResult under REQUEST_PAYMENT.
        intent.putExtra("order_id", orderId);
        intent.putExtra("cart_total", totalPrice);
        intent.putExtra("paymentCode", paymentCode);
        startActivityForResult(intent, REQUEST_PAYMENT);
    }

    @Override
    protected DefaultFNMonitor createStatisticsListener() {
        // The returned monitor's only override turns a login change into finishOnResume.
        return new ExitOnResumeCallback();
    }

    /**
     * Turns a login change into a flag, so the activity closes on its next onResume instead of
     * immediately.
     */
    private class ExitOnResumeCallback extends DefaultFNMonitor {
        @Override
        public void onLoginChanged() {
            finishOnResume = true;
        }
    }


    class OrderPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds each page fragment once it is created, indexed by position; getItem fills a slot
         * on first request and returns that same instance afterwards.
         */
        private OrderListFragment[] fragments;

        public OrderPagerAdapter(FragmentManager fm, int nPages) {
            super(fm);
            fragments = new OrderListFragment[nPages];
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0..3 have a case; getCount keeps the pager inside the array length of
            // 4 set in setupViewPager.
            if (fragments[position] == null) {
                switch (position) {
                    case TAB_ALL:
                        fragments[position] = new OrderListFragment();
                        fragments[position].setOrderType(OrderType.ALL);
                        break;
                    case TAB_NEED_PAY:
                        fragments[position] = new OrderListFragment();
                        fragments[position].setOrderType(OrderType.WAIT_FOR_PAY);
                        break;
                    case TAB_WAIT_FOR_SEND:
                        fragments[position] = new OrderListFragment();
                        fragments[position].setOrderType(OrderType.WAIT_FOR_SEND);
                        break;
                    case TAB_WAIT_FOR_TAKE:
                        fragments[position] = new OrderListFragment();
                        fragments[position].setOrderType(OrderType.WAIT_FOR_TAKE);
                        break;
                }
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
            // -2 is PagerAdapter.POSITION_NONE, so on any notifyDataSetChanged the pager drops and
            // rebuilds every page.
            return -2;
        }
    }

    /**
     * Back arrow of the title bar: leaves the order list.
     */
    static class BackClickListener2 implements View.OnClickListener {
        private final OrderListActivityExt activity;

        BackClickListener2(OrderListActivityExt activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.back();
        }
    }

    /**
     * Keeps the tab row in step with swipes and loads the page that comes into view. Checking the
     * tab asks the pager for the page already shown, which ends the round trip.
     */
    static class PackagePageChangeListener implements ViewPager.OnPageChangeListener {
        private final OrderListActivityExt activity;

        PackagePageChangeListener(OrderListActivityExt activity) {
            this.activity = activity;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case TAB_ALL:
                    activity.tabGroup.check(R.id.tab_order_all);
                    break;
                case TAB_NEED_PAY:
                    activity.tabGroup.check(R.id.tab_order_need_pay);
                    break;
                case TAB_WAIT_FOR_SEND:
                    activity.tabGroup.check(R.id.tab_order_wait_for_send);
                    break;
                case TAB_WAIT_FOR_TAKE:
                    activity.tabGroup.check(R.id.tab_order_wait_for_take);
                    break;
            }
            // getItem returns the cached fragment for this position, so loadOnStart acts on the
            // page the pager is showing.
            Fragment f = activity.pagerAdapter.getItem(position);
            if (f instanceof OrderListFragment) {
                ((OrderListFragment) f).loadOnStart();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Runs once the order is changed to cash on delivery: the loading dialog closes and the
     * payment of the order starts with the chosen payment.
     */
    static class PaymentResultCallback implements ExecutableTask {
        private final OrderListActivityExt activity;
        /**
         * Payment and order id are fixed when the callback is built, so execute pays with the
         * choice made when the cash-on-delivery command started.
         */
        private final SubmitOrderPayment payment;
        private final String orderId;

        PaymentResultCallback(OrderListActivityExt activity, SubmitOrderPayment payment, String orderId) {
            this.activity = activity;
            this.payment = payment;
            this.orderId = orderId;
        }

        @Override
        public void execute() {
            AccountHelper.hideLoading(activity);
            activity.startPay(payment.getPay_code(), orderId, null, payment);
        }
    }
}
