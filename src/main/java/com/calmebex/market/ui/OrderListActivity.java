/*
 * An order list screen with four tabs. A RadioGroup and a ViewPager of OrderListFragment pages are
 * kept in step in both directions. The starting tab comes from the init_type extra, and an
 * "orderId" extra, received in onCreate or onNewIntent, opens that order's detail on top. Results
 * from the detail screen go to the current page's fragment. Payment results either switch the
 * order to cash on delivery through changePayment or start payment through startPay, both
 * inherited from BasePayActivity.
 */
package com.calmebex.market.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.calmebex.market.R;
import com.calmebex.market.unused.dialog.ProgressUtils;
import com.calmebex.market.utils.StatisticsUtils;
import com.calmebex.market.utils.ViewUtils;
import com.wellavia.common.StringUtils;
import com.wellavia.datamodel.valuebean.bean.Payment;
import com.wellavia.datamodel.valuebean.type.order.PayMethod;
import com.wellavia.http.callback.ResponseCallback;

public class OrderListActivity extends BasePayActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * When true, the next onResume closes this screen.
	 */
	boolean shouldFinish;
    private ViewPager pager;
	/**
	 * The tab constants are both initType values and ViewPager page indices, 0 to 3.
	 */
	public static final int TAB_FIRST = 0;
	public static final int TAB_SECOND = 1;
	public static final int TAB_THIRD = 2;
	public static final int TAB_FOURTH = 3;
	
	public static final String INIT_TYPE_EXTRA = "init_type";
	
	/**
	 * Request codes that onActivityResult uses to tell detail results from payment results.
	 */
	public static final int REQUEST_ORDER_DETAIL = 99;
	public static final int REQUEST_PAY = 100;
	int initType = TAB_FIRST;

	private OrderListPagerAdapter pagerAdapter;
	
	RadioGroup tabGroup;
	
	private void setupTabs() {
		tabGroup = (RadioGroup) findViewById(R.id.order_list_tab_group);
		// The listener is registered before check() is called, so the initial check also moves the
		// pager; pager must already exist when that happens.
		tabGroup.setOnCheckedChangeListener(this);
		// Any unknown initType falls back to the "all" tab.
		switch (initType) {
        case TAB_FIRST:
        	tabGroup.check(R.id.order_list_tab_all);
            break;
        case TAB_SECOND:
        	tabGroup.check(R.id.order_list_tab_unpay);
            break;
        case TAB_THIRD:
        	tabGroup.check(R.id.order_list_tab_undelivery);
            break;
        case TAB_FOURTH:
        	tabGroup.check(R.id.order_list_tab_py);
        	break;
        default:
        	tabGroup.check(R.id.order_list_tab_all);
            break;
       
        }
	}

	
	private void setupTitleBar() {
		setHeaderTitle(getString(R.string.orders));
		getTitleBar().setBackgroundColor(
				getResources().getColor(R.color.return_title_back_btn_bg_color));
		getBackButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderListActivity.this.finish();
				
			}
		});
		getRightMenu().setVisible(View.GONE);
	}

	private void setupViewPager() {
		pager = (ViewPager) findViewById(R.id.pager);
		// With four pages, a limit of 4 keeps every other page alive instead of recreating it on
		// swipe.
		pager.setOffscreenPageLimit(4);
		pagerAdapter = new OrderListPagerAdapter(this, getSupportFragmentManager(), 4);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int index) {
                // Mirrors a swipe onto the tab group, so the checked tab always matches the
                // visible page.
                switch (index) {
                case TAB_FIRST:
                	tabGroup.check(R.id.order_list_tab_all);
                    break;
                case TAB_SECOND:
                	tabGroup.check(R.id.order_list_tab_unpay);
                    break;
                case TAB_THIRD:
                	tabGroup.check(R.id.order_list_tab_undelivery);
                    break;
                case TAB_FOURTH:
                	tabGroup.check(R.id.order_list_tab_py);
                	break;
                default:
                    break;
                }
                
                OrderListActivity.this.invalidateOptionsMenu();
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        
	}

	/**
	 * Opens the payment-method list for an existing order and returns through REQUEST_PAY to
	 * onActivityResult.
	 */
	public void openPayList(String orderId, String totalPrice,
			int paymentCode) {
		Intent intent = new Intent(this, PayListForModifyOrderActivity.class);
		intent.putExtra("order_id", orderId);
		intent.putExtra("cart_total",totalPrice );
		intent.putExtra("paymentCode", paymentCode);
		startActivityForResult(intent, REQUEST_PAY);
	}
	
	public void openOrderDetail(String orderId){
	    Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("orderId",  "" + orderId);
        startActivityForResult(intent, REQUEST_ORDER_DETAIL);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if(requestCode == REQUEST_ORDER_DETAIL){
	        // The current page's fragment handles detail results whatever their result code, so it
	        // must be an OrderListFragment.
	        OrderListFragment f = (OrderListFragment) pagerAdapter.getFragment(pager
	                .getCurrentItem());
	        f.handleActivityResult(requestCode, resultCode, data);
	    }else{
    		// For every other request, non-OK results are dropped, and super.onActivityResult is
    		// not called for them.
    		if(resultCode == Activity.RESULT_OK) {
    			super.onActivityResult(requestCode, resultCode, data);
    			if (requestCode == REQUEST_PAY && data != null) {
    				Payment payment = (Payment) data.getSerializableExtra("Payment");
    				String orderId = data.getStringExtra("order_id");
    				if (payment != null && StringUtils.isNotEmpty(orderId)) {
    					// A payment equal to PAY_HUODAOFUKUAN updates the order's payment method
    					// through changePayment, with a progress indicator. Any other payment code
    					// starts the payment flow directly.
    					if (payment.getPay_code()== PayMethod.PAY_HUODAOFUKUAN.getCode()) {
    						ProgressUtils.showProgress(this, false);
    						changePayment(
    										orderId, payment.getPay_code(),
    										new CashOnDeliveryPayCallback(this, payment, orderId));
    					} else {
    						startPay(
    								payment.getPay_code(), orderId,
    
    									null);	
    					}
    				}
    			}
    		}
	    }
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tab to page, with a smooth scroll; the page listener above handles the opposite
		// direction.
		switch (checkedId) {
		case R.id.order_list_tab_all:
			pager.setCurrentItem(0,true);
			break;
		case R.id.order_list_tab_unpay:
			pager.setCurrentItem(1,true);
			break;
		case R.id.order_list_tab_undelivery:
			pager.setCurrentItem(2,true);
			break;
		case R.id.order_list_tab_py:
			pager.setCurrentItem(3,true);
			break;
		default:
			break;
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_list);

		// Read before setupTabs, which uses it to pick the initial tab.
		initType = getIntent().getIntExtra(INIT_TYPE_EXTRA, TAB_FIRST);

		
		ViewUtils.adjustViews((ViewGroup)findViewById(R.id.rv_root), this);
		setupTitleBar();
		// setupViewPager must run before setupTabs, because checking a tab calls onCheckedChanged,
		// which uses pager.
		setupViewPager();
		setupTabs();
		String orderId = getIntent().getStringExtra("orderId");
		// Opens the requested order's detail on top of the list; the list itself still loads
		// behind it.
		if(orderId != null){
		    Intent intent = new Intent(this, OrderDetailActivity.class);
	        intent.putExtra("orderId",  orderId);
	        startActivity(intent);
		}
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
        String orderId = intent.getStringExtra("orderId");
        if(orderId != null){
            Intent detailIntent = new Intent(this, OrderDetailActivity.class);
            detailIntent.putExtra("orderId",  orderId);
            startActivity(detailIntent);
        }
	}
	
	@Override
	public void onPause(){
		super.onPause();
		StatisticsUtils.onPageEnd("14");
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, before page tracking starts.
		if(shouldFinish){
			this.finish();
		}
		StatisticsUtils.onPageStart(this, "14");
	}

	@Override
	protected ResponseCallback createPayCallback() {
		// Supplies the callback that the base class uses for payment responses.
		return new PayResultCallback(this);
	}

}
