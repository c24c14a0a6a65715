/*
 * Shows the order confirmation screen for a cart passed in through the intent, and handles both
 * refreshing the order preview and placing the order. readIntentExtras copies the cart, its
 * separate-delivery flag and its main packages into fields before initViews builds the
 * OrderListAdapter. The adapter then holds the user's choices (address, payment, coupons, invoice,
 * balance, remark), and the private getters read them back with fixed fallbacks when it is
 * missing. submitOrder sends an OrderRequest built from those choices; it runs on create, on
 * retry, after a coupon result and after some address results. The buy button and the title action
 * instead pass buildOrderData to placeOrder, and results from child screens come back through
 * onActivityResult, matched on the REQUEST_ codes.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.adapter.cart.order.OrderListAdapter;
import com.calmebex.market.unused.dialog.ProgressUtils;
import com.calmebex.market.utils.DeviceUtils;
import com.calmebex.market.utils.PrefUtils;
import com.calmebex.market.utils.StatisticsUtils;
import com.calmebex.market.utils.StringUtils;
import com.calmebex.market.utils.ViewUtils;
import com.calmebex.market.view.ErrorListDialog;
import com.calmebex.market.view.MessageDialog;
import com.wellavia.net.callback.ResponseCallback;
import com.wellavia.datamodel.valuebean.request.order.OrderRequest;
import com.wellavia.datamodel.valuebean.type.order.InvoiceType;
import com.wellavia.datamodel.valuebean.type.order.SeperateType;
import com.wellavia.datamodel.valuebean.type.checkout.DeliveryType;
import com.wellavia.datamodel.valuebean.type.checkout.PayMethod;
import com.wellavia.datamodel.valuebean.bean.AddressItem;
import com.wellavia.datamodel.valuebean.bean.Coupon;
import com.wellavia.datamodel.valuebean.bean.DsList;
import com.wellavia.datamodel.valuebean.bean.Package;
import com.wellavia.datamodel.valuebean.bean.Payment;
import com.wellavia.datamodel.valuebean.bean.ShopCartResponInfo;
import com.wellavia.datamodel.valuebean.bean.ShopcartError;
import com.wellavia.datamodel.valuebean.bean.myself.MobileMySelf;
import com.wellavia.datamodel.valuebean.bean.order.SetTimePackage;
import com.wellavia.util.NumberUtils;
import com.wellavia.util.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单界面。
 */
public class SubmitOrderActivity extends BaseOrderActivity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult matches to decide how to apply a child screen's result.
	 */
	static final int REQUEST_ADDRESS = 1;
	static final int REQUEST_PAYMENT = 2; 		// 选择支付方式
	static final int REQUEST_COUPON = 3;		// 选择优惠券
	static final int REQUEST_ADDRESS_SELECT = 4;		// 省份切换后选择地址
	
	/**
	 * Intent extra keys read by readIntentExtras; the cart extra is read with getSerializableExtra
	 * and cast to ShopCartResponInfo.
	 */
	public static final String EXTRA_CART_INFO = "shopCartInfo";
	public static final String EXTRA_FROM_TYPE = "fromType";
	private ListView orderListView;
	OrderListAdapter orderAdapter;
	
	/**
	 * Stays null when the intent carries no cart, so most methods check it before use.
	 */
	ShopCartResponInfo cartInfo;
	private String fromType;
	/**
	 * finishOnResume is checked in onResume; when true, the screen closes as soon as it comes back
	 * to the front.
	 */
	boolean cashCardEnabled;
	boolean finishOnResume;
	ArrayList<? extends DsList> packageList;
	
	/**
	 * Copied from the cart and left at 0 when there is no cart; submitOrder turns it into a
	 * SeperateType and buildOrderData passes it on unchanged.
	 */
	private int isSeperate;
	
	private TextView totalPriceView;
	private Button submitButton;
	/**
	 * Delivery time choices per package, keyed by the package's unique key; filled by
	 * putTimePackage and read by getMainPackageList.
	 */
	private Map<String, SetTimePackage> timePackages = new HashMap<String, SetTimePackage>();
	
	/**
	 * 获取支付状态
	 */
	private int getPayStatus(){
		// A missing cart counts as payable (1), so the pay label can still appear once a payment
		// is chosen.
		return null == cartInfo ? 1 : cartInfo.getIsPay();
	}
	
	/**
	 * 刷新“提交订单/立即支付”的文本
	 */
	final void updateSubmitButton() {
		
		// The pay label needs all three conditions: the cart is payable, the method is not cash on
		// delivery, and a payment is selected; any other combination shows the submit label.
		if (NumberUtils.isTrue(getPayStatus()) && getPayMethod() != PayMethod.PAY_HUODAOFUKUAN && getPayment() != null){
			// 支付
			getTitleBar().setActionTextRes( 2131493590 );
			submitButton.setText(2131493590);
		}else {
			getTitleBar().setActionTextRes( 2131493591);
			submitButton.setText(2131493591);
		}
	}
	
	
	/**
	 * 读取Intent传来的参数
	 */
	private void readIntentExtras() {
		// Must run before initViews, which hands cartInfo to the adapter.
		cartInfo = (ShopCartResponInfo) getIntent().getSerializableExtra(EXTRA_CART_INFO);
		fromType = getIntent().getStringExtra(EXTRA_FROM_TYPE);
		if(cartInfo != null){
			isSeperate = cartInfo.getIsSeperate();
			packageList = cartInfo.getMainPackages();
		}
	}
	
	/**
	 * 顶部Title栏初始配置
	 */
	private void initTitleBar() {
		setTitle(2131492932);
		getTopBar().setBackgroundColor(getResources().getColor(2131230764));
		getTitleBar().setActionText("");
		getTitleBar().getActionView().setTextColor(getResources().getColor(2131230897));
	}
	
	/**
	 * 打开支付方式列表 
	 */
	final void openPayList() {
		// When the login check fails, no payment list is opened.
		if (PrefUtils.checkLogin(this)){
			Intent billIntent=new Intent(this, PayListForSubmitOrderActivity.class);
			billIntent.putExtra("paymentCode", getPayMethod().getCode());
			// buildOrderData returns null when the cart is missing or its shop cart list is empty,
			// so this extra can be null.
			billIntent.putExtra("submit_order_data", buildOrderData());
			
			billIntent.putExtra("consignee", getAddress());
			
			if (cartInfo!=null){
				billIntent.putExtra("cart_total", cartInfo.getCart_total());
				billIntent.putExtra("isSeperate", cartInfo.getIsSeperate());
			}

			// The chosen Payment comes back in onActivityResult under REQUEST_PAYMENT.
			startActivityForResult(billIntent, REQUEST_PAYMENT);
		}
	}
	
	/**
	 * 获取选择的优惠券列表
	 */
	final ArrayList<Coupon> getCoupons() {
		if (orderAdapter != null) {
			return orderAdapter.getSelectedCoupons();
		}
		return null;
	}
	
	/**
	 * 获取选中的支付方式
	 */
	private Payment getPayment() {
		if (orderAdapter != null) {
			return orderAdapter.getSelectedPayment();
		}
		return null;
	}
	
	/**
	 * 获取选中的配送方式
	 */
	private DeliveryType getDeliveryType() {
		// Falls back to DeliveryType.NONE so callers can call getCode without a null check.
		DeliveryType deliveryType = null;
		if (orderAdapter != null) {
			deliveryType = orderAdapter.getDeliveryType();
		}
		if (null == deliveryType) {
			deliveryType = DeliveryType.NONE;
		}
		return deliveryType;
	}
	
	/**
	 * 获取选中的配送地址
	 */
	final AddressItem getAddress() {
		if (orderAdapter != null) {
			return orderAdapter.getAddress();
		}
		return null;
	}
	
	/**
	 * 获取发票类型，定义见InvoiceType类
	 */
	private InvoiceType getInvoiceType() {
		if (orderAdapter != null) {
			return orderAdapter.getInvoiceType();
		}
		// Without an adapter the order is built as not using an invoice.
		return InvoiceType.NOT_USE;
	}
	
	/**
	 * 获取余额金额
	 */
	private int getBalanceAmount() {
		if (orderAdapter != null) {
			return orderAdapter.getBalanceAmount();
		}
		return 0;
	}
	
	/**
	 * 订单留言
	 */
	private String getRemark() {
		if (orderAdapter != null) {
			return orderAdapter.getRemark();
		}
		return "";
	}
	
	/**
	 * 支付方式
	 */
	private PayMethod getPayMethod() {
		Payment payment = getPayment();
		if (payment == null) {
			// With no selected payment the method comes from code 0.
			return PayMethod.fromCode(0);
		}
		return PayMethod.fromCode(payment.getPay_code());
	}
	/**
	 * 获取包裹集合
	 */
	private ArrayList<Package> getMainPackageList(){
		// Returns null when there is no cart or it has no main packages, otherwise a list that may
		// be empty. A package is sent only if timePackages holds an entry for its key and that
		// entry has a specific date. For example, three packages where one has no entry and one
		// chose "不指定日期" give a one-element list.
		if(cartInfo != null){
			List setTimePackages = cartInfo.getMainPackages();
			if(setTimePackages != null){
				ArrayList<Package> packageList = new ArrayList<Package>();
				for(SetTimePackage pack: (List<SetTimePackage>) setTimePackages){
					SetTimePackage timePackage = getTimePackage(pack.getUniqueKey());
					if(timePackage != null){
						String selectedDate = timePackage.getSelectedDate();
						if(selectedDate !=  null && !"不指定日期".equals(selectedDate)){
							// 未指定日期的包裹不提交
							packageList.add(new Package(timePackage.getUniqueKey(),timePackage.getSelectedDate(),timePackage.getSelectedTime(),null));
						}
					}
				}
				return packageList;
			}
		}
		return null;
	}
	
	/**
	 * Returns null unless the cart exists and its shop cart list has at least one item. When the
	 * cart is not payable, the pay method code is forced to PAY_CASHCARD, whatever the user
	 * selected.
	 */
	private SubmitOrderData buildOrderData() {
		SubmitOrderData orderData = null;
		if (cartInfo != null && cartInfo.getShopcartList() != null
				&& cartInfo.getShopcartList().size() > 0) {
			int iPayMethodCode;
			AddressItem address = getAddress();
			iPayMethodCode = getPayMethod().getCode();
			int isPay = cartInfo.getIsPay();
			String remark = getRemark();
			int deliveryType = getDeliveryType().getCode();
			int invoiceType = getInvoiceType().getCode();
			ArrayList<Coupon> coupons = getCoupons();
						
			int isSensitive = cartInfo.getIs_sensitive();
			int balance_amount = getBalanceAmount();
			if (!NumberUtils.isTrue(isPay)) { // 不支付时固定使用 PAY_CASHCARD
				iPayMethodCode = PayMethod.PAY_CASHCARD.getCode();
			}
			orderData = new SubmitOrderData(address, coupons, isSeperate, invoiceType, deliveryType, remark,
					iPayMethodCode,isSensitive,balance_amount, isPay,getMainPackageList());
		}
		return orderData;
	}
	
	/**
	 * 显示切换城市的提示
	 */
	private void showAddressTip() {
		// Builds the prompt from the device's city name and the address province, then shows the
		// city dialog; nothing happens when no address is selected.
		AddressItem address = getAddress();
		if (address != null) {
			String strToast = String
					.format(getString(2131493387),
							DeviceUtils.getCityName(this),
							address.getProvince(),
							address.getProvince());
			showCityDialog(strToast);
		}
	}
	
	/**
	 * 从地址列表中寻找城市代码相同的地址，找不到时返回第一个
	 */
	private AddressItem findAddressByCity(ArrayList<AddressItem> cities, String cityCode) {
		// Returns null for an empty city code or an empty list; otherwise returns the first match,
		// or the first item as a fallback. For example, items with codes "10" and "20" searched
		// for "30" return the "10" item.
		if (StringUtils.isEmpty(cityCode) || cities == null || cities.size() == 0) {
			return null; 
		}
		
		for (AddressItem item : cities) {
			if (cityCode.equals(item.getCityCode())) {
				return item;
			}
		}

		return cities.get(0);
	}
	
	/**
	 * 保存地址改变后的操作
	 * @param address 配送地址
	 */
	private void onAddressSelected(AddressItem address) {
		// The new address is stored in the adapter first. When its city code differs from the
		// user's stored city code, the city dialog is shown instead of submitting; a null city
		// code submits right away.
		if (address != null) {
			
			// 提交订单
			String addCode = address.getCityCode();
			orderAdapter.setAddress(address);
			if (addCode != null
					&& !addCode.equals(MobileMySelf.get().getCityCode())) {
				showAddressTip();
			} else {
				submitOrder();
			}
		}
	}
	
	/**
	 * 显示购物车总价
	 */
	private void showCartTotal(ShopCartResponInfo cartResonse) {
		if (cartResonse != null) {
			// The price is shown with a "￥" prefix, and the price style is reapplied after the
			// text is set.
			totalPriceView.setText("￥" + cartResonse.getCart_total());
			ViewUtils.applyPriceStyle(totalPriceView);
		}
	}
	
	/**
	 * 显示错误信息
	 */
	private void showErrorDialog(String iMsg, boolean atFront) {
		// The message is set after show(). With atFront the dialog stays cancelable and its cancel
		// button uses the plain cancel listener; otherwise it cannot be dismissed and its cancel
		// button uses the retry-variant listener. Both versions offer retry.
		MessageDialog messageDialog = new MessageDialog(this);
		messageDialog.show();
		messageDialog.setMessage(iMsg);
		if (atFront) {
			messageDialog.setNegativeButton("取消", new ErrorCancelListener(this));
		} else {
			messageDialog.setCancelable(false);
			messageDialog.setNegativeButton("取消", new ErrorCancelRetryListener(this));
		}
		messageDialog.setPositiveButton("重试", new ErrorRetryListener(this));
	}
	
	/**
	 * 显示城市
	 */
	final void showCityDialog(String message) {
		AddressItem address = getAddress();
		if (address != null) {
			MessageDialog dialog = new MessageDialog(hostActivity, 2131558666);
			dialog.show();
			// Back and outside touches are disabled, so the user must pick either the change-city
			// or the keep-city button; both listeners receive the selected address.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitle(2131492901);
			dialog.setMessage(message);
			dialog.setPositiveButton(getString(2131493091), new ChangeCityListener(this,address));
			dialog.setNegativeButton(String.format(getString(2131493090),address.getProvince()),
					new KeepCityListener(this,address));
		}
	}
	
	/**
	 * 将定时包裹保存到timePackages中去
	 */
	public void putTimePackage(String uniqueKey, SetTimePackage pack){
		// Null keys are ignored; a null pack is stored and later reads back the same as a missing
		// entry.
		if(uniqueKey != null){
			timePackages.put(uniqueKey, pack);
		}
	}
	
	/**
	 * 显示购物车错误消息
	 */
	@Override
	protected void showShopcartErrors(ArrayList<ShopcartError> shopcartErrors) {
		// Nothing is shown while the screen is finishing or when the list is null or empty.
		if(isFinishing() || shopcartErrors == null || shopcartErrors.size() <= 0){
			return;
		}
		
		ErrorListDialog dialogError = new ErrorListDialog(this);
		dialogError.show();
		dialogError.setErrors(shopcartErrors);
		dialogError.setConfirmButton("确定", new ShopcartErrorConfirmListener(this));
	}
	
	
	/**
	 * 获得定时包裹
	 */
	public SetTimePackage getTimePackage(String uniqueKey){
		SetTimePackage pack = null;
		if(uniqueKey != null){
			pack = timePackages.get(uniqueKey);
		}
		return pack;
	}
	
	/**
	 * Needs readIntentExtras to have run; the adapter receives cartInfo even when it is null, and
	 * the total is set only when a cart exists.
	 */
	protected void initViews(){
		totalPriceView = (TextView)this.findViewById(R.id.tv_total_price);
		submitButton = (Button)this.findViewById(R.id.buy);
		orderListView = (ListView)this.findViewById(R.id.order_list);
		ViewUtils.applyPriceStyle(totalPriceView);
		
		submitButton.setText(2131492932);
		submitButton.setOnClickListener(this);
		getTitleBar().setActionClickListener(this);

		orderListView.setSelector(2130837624);
		orderListView.setDivider(null);
		// OrderListCallback passes adapter events back to this activity.
		orderAdapter = new OrderListAdapter(this, new OrderListCallback(this));
		if(cartInfo != null){
			totalPriceView.setText("￥" + cartInfo.getCart_total());
		}
		orderAdapter.setCartInfo(cartInfo);
		orderListView.setAdapter(orderAdapter);
	}
	
	/**
	 * Sets the global page id, shows progress and builds the request from the adapter's current
	 * choices; the zip code is null when no address is selected. The response goes to
	 * OrderSubmitCallback.
	 */
	public void submitOrder() {

		GlobalConfig.pageId = "28";
		ProgressUtils.show(this, false);
		AddressItem address = getAddress();
		String strZip = null;
		if (address != null) {
			strZip = address.getZip();
		}
		
		OrderRequest request = new OrderRequest(GlobalConfig.pageId, strZip,
				SeperateType.fromCode(isSeperate), getCoupons(), getInvoiceType(),
				getBalanceAmount(), address, getPayMethod().getCode());
		RequestManager.getInstance().send(request, new OrderSubmitCallback(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not OK return before super.onActivityResult, so the base class only
		// sees OK results.
		if (resultCode != RESULT_OK) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
		
		// This path compares the address with the device city code, and submits again only when
		// the cities match or the code is null.
		if ((requestCode == REQUEST_ADDRESS || requestCode == REQUEST_ADDRESS_SELECT)
				&& data != null) {
			AddressItem address = (AddressItem) data.getSerializableExtra("AddressItem");
			orderAdapter.setAddress(address);
			if (address != null) {
				String addCode = address.getCityCode();
				if (addCode != null
						&& !addCode.equals(DeviceUtils.getCityCode(this))) {
					showAddressTip();
				} else {
					submitOrder();
				}
			}
			
		} else if (requestCode == REQUEST_PAYMENT && data != null) {
			Payment payment = (Payment) data
					.getSerializableExtra("Payment");
			if (orderAdapter != null) {
				orderAdapter.setPayment(payment);
			}
			
			// Refreshes the label, since a new payment can switch it between pay and submit.
			updateSubmitButton();
			
		} else if (requestCode == REQUEST_COUPON){
			
			// A coupon result without data clears the coupons by passing null, and the order
			// preview is then sent again.
			ArrayList<Coupon> couponSelected = null;
			if (data != null) {
				couponSelected = (ArrayList<Coupon>) data.getSerializableExtra("coupon_selected");
			}
			
			if (orderAdapter != null) {
				orderAdapter.setCoupons(couponSelected);
			}
			
			submitOrder();
		}
	}
	
	@Override
	public void onBackPressed() {
		handleBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        // The bottom button and the title action both place the order; nothing happens when there
        // is no cart.
        case R.id.buy:
        case R.id.action_menu_next:
    		// 提交订单
            if (cartInfo != null) {
            	placeOrder(fromType, buildOrderData());
            }
            
            break;
        default:
            break;
        }
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(2130903065);
		ViewUtils.setupTopBar((LinearLayout)this.findViewById(R.id.base_topbar), this);
		// Extras must be read before views are built, and views before submitOrder, because
		// submitOrder reads its choices from the adapter.
		readIntentExtras();
		initTitleBar();
		initViews();
		
		// 打开界面加载提示
		submitOrder();
		
		// Records the screen event under page id "28", the same id used by the page start and end
		// calls.
		StatisticsUtils.trackEvent(this, "4007", null, null, null,
						null, "https://sapp.market.example/shopcart/AdminShopcart",
				null, "28");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		StatisticsUtils.onPageEnd("28");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
		// Closes the screen when the flag is set, before the page start is recorded.
		if (finishOnResume){
			finish();
		}
		StatisticsUtils.onPageStart(this, "28");
	}

	@Override
	protected ResponseCallback createCallback() {
		// Gives the base class the callback used for this screen's responses.
		return new SubmitOrderResponseCallback(this);
	}
	@Override
	protected void onRetry() {
		// A retry repeats the whole order preview request.
		submitOrder();
	}
}
