package com.calmebex.market.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.calmebex.market.R;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.order.activity.OrderDetailActivity;
import com.calmebex.market.order.activity.PayListForModifyOrderActivity;
import com.calmebex.market.order.activity.PaymentBaseActivity;
import com.calmebex.market.unused.helper.AccountHelper;
import com.calmebex.market.utils.ViewSetupUtils;
import com.wellavia.callback.base.BaseCallback;
import com.wellavia.callback.impl.DefaultCallback;
import com.wellavia.util.InputValidator;
import com.wellavia.datamodel.valuebean.bean.Payment;
import com.wellavia.datamodel.valuebean.type.order.OrderType;
import com.wellavia.datamodel.valuebean.type.order.PayCode;

/**
 * 我的订单 界面
 */
public class OrderListActivity extends PaymentBaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Int extra choosing the starting tab, one of the TAB_* values. A missing or unknown value
     * falls back to TAB_ALL in initTabs.
     */
    public static final String EXTRA_INIT_TYPE = "init_type";
    public static final int REQUEST_ORDER_DETAIL = 99;
    public static final int REQUEST_PAYMENT = 100;
    public static final int REQUEST_ALTERNATE = 101;

    /**
     * TAB_* values double as ViewPager positions and fragment slots. The switches in getItem,
     * onPageSelected, initTabs and onCheckedChanged must all keep this same 0–3 order.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_NEED_PAY = 1;
    public static final int TAB_WAIT_SEND = 2;
    public static final int TAB_WAIT_TAKE = 3;

    private RadioGroup tabGroup;
    private ViewPager viewPager;

    OrderPagerAdapter pagerAdapter;

    /**
     * Set by ResumeFlagCallback when a close is requested. The actual back() waits until the next
     * onResume.
     */
    private boolean shouldFinish;

    private int initType=TAB_ALL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageId = "40";
        setContentView(R.layout.activity_order_list);

        // Must be read before initViewPager, because every fragment created by getItem copies
        // initType.
        initType=getIntent().getIntExtra(EXTRA_INIT_TYPE,TAB_ALL);

        ViewSetupUtils.setupFont((ViewGroup) findViewById(R.id.root),this);

        initTitleBar();

        // initViewPager must run before initTabs. Checking a tab in initTabs fires
        // onCheckedChanged, which moves viewPager.
        initViewPager();

        initTabs();

        // When an order id is passed in, its detail opens on top while this list still builds
        // underneath.
        String orderId = getIntent().getStringExtra("orderId");
        if(orderId != null){
            Intent orderDetailIntent = new Intent(this, OrderDetailActivity.class);
            orderDetailIntent.putExtra("orderId", orderId);
            startActivity(orderDetailIntent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same order-id handling for an intent delivered to an existing instance instead of a new
        // one.
        String orderId = intent.getStringExtra("orderId");
        if(orderId != null){
            Intent orderDetailIntent = new Intent(this, OrderDetailActivity.class);
            orderDetailIntent.putExtra("orderId", orderId);
            startActivity(orderDetailIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldFinish) {
            back();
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
        // Detail results go to the fragment on the current page whatever the resultCode. Other
        // requests only go on when the result is RESULT_OK.
        if (requestCode == REQUEST_ORDER_DETAIL) {
            pagerAdapter.getItem(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode,
                            data);
            return;
        } else if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // A payment choice made in openPayList comes back here with "Payment" and "order_id"
        // extras.
        if (requestCode == REQUEST_PAYMENT && data != null) {
            final Payment payment = (Payment) data.getSerializableExtra("Payment");
            final String orderId = data.getStringExtra("order_id");
            // Without both a payment and a valid order id the result is ignored without feedback.
            if (payment != null && InputValidator.isValid(orderId)) {
                // PayCode.PAY_HUODAOFUKUAN modifies the order first behind a loading dialog. Every
                // other code goes straight to the payment flow.
                if (payment.getPay_code() == PayCode.PAY_HUODAOFUKUAN
                                .getValue()) {
                    AccountHelper.showLoadingDialog(this,false);
                    modifyOrder(orderId, payment.getPay_code(), new ModifyOrderCallback(this, payment, orderId));
                } else {
                    startPaymentFlow(
                            payment.getPay_code(), orderId, null);
                }
            }
        }
    }

    private void initTitleBar() {
        setTitle(getString(R.string.query_my_order));
        getRedLine().setBackgroundColor(getResources().getColor(R.color.sep_line_color));
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getRightButton().setVisibility(View.GONE);
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        // With only four pages, a limit of 4 keeps every page alive, so switching tabs does not
        // rebuild fragments.
        viewPager.setOffscreenPageLimit(4);
        // The size must match the four cases in getItem. A larger size would leave a slot null
        // when getItem reaches setInitType.
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), 4);
        viewPager.setAdapter(pagerAdapter);
        // Creates and caches the ALL fragment now, so its initial load is prepared before the
        // pager first shows it.
        if(pagerAdapter.getItem(TAB_ALL) instanceof OrderListFragment){
            ((OrderListFragment)pagerAdapter.getItem(TAB_ALL)).prepareInitialLoad();
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab row in step with swipes. The resulting onCheckedChanged asks for
                // the page already current, which ends the round trip.
                switch (position) {
                    case 0:
                        tabGroup.check(R.id.tab_order_all);
                        break;
                    case 1:
                        tabGroup.check(R.id.tab_order_need_pay);
                        break;
                    case 2:
                        tabGroup.check(R.id.tab_order_wait_for_send);
                        break;
                    case 3:
                        tabGroup.check(R.id.tab_order_wait_for_take);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initTabs() {
        tabGroup = (RadioGroup) findViewById(R.id.my_order_tab);
        tabGroup.setOnCheckedChangeListener(this);
        switch (initType){
            case TAB_ALL:
                tabGroup.check(R.id.tab_order_all);
                break;
            case TAB_NEED_PAY:
                tabGroup.check(R.id.tab_order_need_pay);
                break;
            case TAB_WAIT_SEND:
                tabGroup.check(R.id.tab_order_wait_for_send);
                break;
            case TAB_WAIT_TAKE:
                tabGroup.check(R.id.tab_order_wait_for_take);
                break;
            default:
                // Unknown init types select the ALL tab.
                tabGroup.check(R.id.tab_order_all);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.tab_order_all:
                viewPager.setCurrentItem(0,true);
                break;
            case R.id.tab_order_need_pay:
                viewPager.setCurrentItem(1,true);
                break;
            case R.id.tab_order_wait_for_send:
                viewPager.setCurrentItem(2,true);
                break;
            case R.id.tab_order_wait_for_take:
                viewPager.setCurrentItem(3,true);
                break;
            default:
                break;
        }
    }

    public void openOrderDetail(String orderId) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        // The concatenation sends a null orderId as the text "null" instead of null.
        intent.putExtra("orderId", "" + orderId);
        this.startActivityForResult(intent, REQUEST_ORDER_DETAIL);
    }

    /**
     * Results return through REQUEST_PAYMENT and are handled in onActivityResult.
     */
    public void openPayList(String orderId, String cartTotal, int paymentCode, int isOverseas) {
        Intent intent = new Intent(this, PayListForModifyOrderActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("cart_total", cartTotal);
        intent.putExtra("paymentCode", paymentCode);
        intent.putExtra("isOverseas", isOverseas);
        intent.putExtra("confirmed", true);
        intent.putExtra("protocolAdmit", true);
        startActivityForResult(intent, REQUEST_PAYMENT);
    }

    @Override
    protected BaseCallback createCallback() {
        return new ResumeFlagCallback();
    }

    /**
     * Defers closing to onResume instead of finishing inside the callback.
     */
    private class ResumeFlagCallback extends DefaultCallback {

        @Override
        public void onCloseRequested() {
            shouldFinish = true;
        }
    }

    /**
     * Builds each page's fragment lazily and caches it, so repeated getItem calls for a position
     * return the same instance.
     */
    class OrderPagerAdapter extends FragmentStatePagerAdapter {

        private OrderListFragment[] fragments;

        @SuppressWarnings("unused")
        public OrderPagerAdapter(FragmentManager fm,
                                 int size) {
            super(fm);
            // The array length is the page count reported by getCount.
            fragments = new OrderListFragment[size];
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0–3 have a case. Any other position leaves the slot null.
            if (fragments[position] == null) {
                switch (position) {
                    case 0:
                        fragments[position] = new OrderListFragment();
                        fragments[position].setOrderType(OrderType.ALL);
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
                // Applied once, when the fragment is first created. Later changes to initType do
                // not reach cached fragments.
                fragments[position].setInitType(initType);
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
            // POSITION_NONE makes notifyDataSetChanged treat every page as removed so it gets
            // instantiated again.
            return PagerAdapter.POSITION_NONE;
        }
    }

}
