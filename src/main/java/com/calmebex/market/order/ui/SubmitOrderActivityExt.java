/*
 * Runs the order-submission screen: onCreate asks a SubmitOrderPresenter to load the order, and
 * each result reaches handleCreateResult, which either builds a SubmitOrderAdapter or updates it.
 * The adapter holds the user's choices of consignee, payment, vouchers, card, password and
 * invoice, and most getters here read them from it, with defaults while it is still null. Choices
 * made in other screens come back through onActivityResult, and most of them trigger a reload with
 * a bean assembled by buildSubmitBean. Submitting gathers everything through
 * SubmitOrderDataBuilder, checks it in validateSubmit and passes it to adapter.verify. The
 * finished flag, set by the callback from createCallback, makes the next onResume close the
 * screen.
 */
package com.calmebex.market.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.adapter.ErrorListAdapter;
import com.calmebex.market.adapter.rowadapter.submitorder.SubmitOrderAdapter;
import com.calmebex.market.adapter.rowadapter.submitorder.row.OrderRow;
import com.calmebex.market.adapter.rowadapter.submitorder.row.SubmitOrderCouponCardRow;
import com.calmebex.market.order.bean.AdminOrderPackage;
import com.calmebex.market.order.bean.Amount;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.PackageWithTimeInfo;
import com.calmebex.market.order.bean.SubmitOrderBean;
import com.calmebex.market.order.bean.SubmitOrderPayment;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;
import com.calmebex.market.order.model.SubmitOrderDataModel;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.SubmitOrderPresenter;
import com.calmebex.market.shopcart.bean.ErrorListItem;
import com.calmebex.market.track.news.Track;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.order.activity.PayListForSubmitOrderActivity;
import com.calmebex.market.order.activity.PaymentBaseActivity;
import com.calmebex.market.unused.helper.AccountHelper;
import com.calmebex.market.unused.view.ToastHelper;
import com.calmebex.market.utils.Constant;
import com.calmebex.market.utils.StringUtils2;
import com.calmebex.market.utils.Utils;
import com.wellavia.callback.base.Callback;
import com.wellavia.callback.impl.SimpleCallback;
import com.wellavia.datamodel.valuebean.bean.myself.MobileMySelf;
import com.wellavia.datamodel.valuebean.type.cart.UsingType;
import com.wellavia.datamodel.valuebean.type.order.OrderInvoiceType;
import com.wellavia.datamodel.valuebean.type.order.PayCode;
import com.wellavia.util.IntUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下单界面
 * 
 */
public class SubmitOrderActivityExt extends PaymentBaseActivity implements
		View.OnClickListener, OrderRow.RefreshListener {

	/**
	 * Used as the tag of the resource handle created in initView.
	 */
	private static final String TAG = SubmitOrderActivityExt.class.getName();

	private static final boolean DEBUG = false;

	/**
	 * Null until the first successful result is handled; every accessor below checks it and falls
	 * back to a default.
	 */
	SubmitOrderAdapter adapter;

	private ListView listView;
	private TextView priceView, payView;
	private com.lidroid.xutils.BitmapUtils resourceHandle;
	/**
	 * Holds a consignee set before the adapter exists, and getConsignee returns it while the
	 * adapter is still null.
	 */
	private Consignee pendingConsignee;

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; the address-list and
	 * new-address codes share one branch there.
	 */
	public static final int REQUEST_ADDRESS_LIST = 1;
	public static final int REQUEST_PAYMENT = 2;
	public static final int REQUEST_COUPON = 3;
	public static final int REQUEST_NEW_ADDRESS = 4;

	/**
	 * Set by SubmitFinishedListener.onComplete; the next onResume then finishes the activity.
	 */
	private boolean finished;

	/** 原订单是否有拆单 */
	private int seperateFlag;

	/**
	 * Latest successful response, null before the first one; it drives the button text, back() and
	 * SubmitOrderDataBuilder.
	 */
	SubmitOrderResponseInfo responseInfo;

	/**
	 * True only when the last result had error code 0; back() skips the exit confirmation when it
	 * is false.
	 */
	private boolean errorFree;

	/** 选择好的送货时间map，key是包裹的uniqueKey */
	private Map<String, PackageWithTimeInfo> packageMap = new HashMap<String, PackageWithTimeInfo>();

	/**
	 * Loads run through this presenter, and their outcomes are handled in handleCreateResult.
	 */
	private SubmitOrderPresenter presenter = new SubmitOrderPresenter(this);

	/**
	 * When true, onResume finishes the activity; an address coming back in onActivityResult clears
	 * it.
	 */
	boolean reloadPending;

	/**
	 * For overseas orders both must be true before submitting; initAdapter sets them, and they are
	 * also passed to the payment list screen.
	 */
	boolean confirmed, protocolAdmitted;
	/**
	 * Keeps the automatic jump to the new-address screen to once per activity instance, even if
	 * later responses still lack a consignee or city code.
	 */
	private boolean addressRedirected;

	String protocolUrl = "";// 跨境协议跳转地址。

	/**
	 * One builder per activity, so the identity card info it keeps survives between builds.
	 */
	final SubmitOrderDataBuilder dataBuilder = new SubmitOrderDataBuilder();

	/**
	 * Looks up the price and pay views from the given activity's layout; the refresh methods look
	 * them up again.
	 */
	private static final class PriceAndPayViews {
		private final Activity activity;
		private TextView priceView, payView;

		private PriceAndPayViews(Activity activity) {
			this.activity = activity;
			priceView = (TextView) this.activity.findViewById(R.id.price);
			payView = (TextView) this.activity.findViewById(R.id.pay);
		}

		public TextView getPayView() {
			return payView;
		}

		private void refreshPayView() {
			payView = (TextView) this.activity.findViewById(R.id.pay);
		}

		public TextView getPriceView() {
			return priceView;
		}

		private void refreshPriceView() {
			priceView = (TextView) this.activity.findViewById(R.id.price);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		// The views must exist before the first result arrives, because handling it writes into
		// priceView and listView; false selects the initial load from the base bean.
		initView();
		loadOrderData(false);

		pageId = "22";
		TrackObject mTrackObjec = new TrackObject();
		mTrackObjec.setTagName("4007").setTrackType("1");
		TrackUtils.trackEvent(mTrackObjec);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Closes the screen when the order was completed or a reload is pending, instead of
		// showing it again.
		if (finished || reloadPending) {
			finish();
		}
		TrackUtils.trackOnResume("28");

		Track track = new Track(1);
		track.setPage_id("22").setPage_col("5032").setTrack_type("1");
		com.calmebex.market.track.news.TrackUtils.onTrack(track);
	}

	@Override
	protected void onPause() {
		super.onPause();

		TrackUtils.trackOnPause("28");

	}

	@Override
	public void onDestroy() {
		// The resource handle is released before the base teardown and then nulled.
		Utils.release(resourceHandle);
		resourceHandle = null;
		super.onDestroy();
	}

	private void initView() {
		setTitle(R.string.balance_submit);
		getRedLine().setBackgroundColor(
				getResources().getColor(R.color.color_grey_d5d5d5));

		getRightButton().setText(R.string.submit_order_btn_text_pay);
		getRightButton().getTextView().setTextColor(
				getResources().getColorStateList(R.color.color_state_list));
		// The title-bar button and the in-layout pay view both go to onClick, which submits in
		// either case.
		getRightButton().setOnClickListener(this);

		listView = (ListView) findViewById(R.id.lvMain);
		listView.setSelector(R.drawable.bg_transparent);
		listView.setDivider(null);
		priceView = (TextView) findViewById(R.id.price);
		payView = (TextView) findViewById(R.id.pay);
		payView.setOnClickListener(this);

		resourceHandle = Utils.createResourceHandle(this, TAG);
	}

	/** 控制提交按钮是否能够使用 */
	final void setSubmitEnabled(boolean isOverseas, boolean confirmed,
								boolean protocolAdmitted) {
		// Both buttons start enabled, and only an overseas order missing confirmation or protocol
		// acceptance disables them; for example overseas true, confirmed true, protocolAdmitted
		// false leaves both disabled.
		getRightButton().setEnabled(true);
		payView.setEnabled(true);
		if (isOverseas && (!confirmed || !protocolAdmitted)) {
			getRightButton().setEnabled(false);
			payView.setEnabled(false);
		}
	}

	public void refresh() {
		loadOrderData(true);
	}

	/**
	 * With false it starts from the base bean in INITIALIZE state; with true it builds a fresh
	 * bean from the current selections in QUERY state. The state is set before the request data
	 * and the load, and handleSubmitOrderResult later reads it back to choose between initAdapter
	 * and refreshAdapter.
	 */
	final void loadOrderData(boolean useSubmitBean) {
		AccountHelper.showLoading(this, false);
		SubmitOrderBean bean = null;
		if (!useSubmitBean) {
			bean = getSubmitOrderBean();
			presenter.execute(BasePresenter.Command.SET_MODEL_STATE,
					SubmitOrderDataModel.State.INITIALIZE.ordinal());
		} else {
			bean = buildSubmitBean();
			presenter.execute(BasePresenter.Command.SET_MODEL_STATE,
					SubmitOrderDataModel.State.QUERY.ordinal());
		}

		// 覆盖订单基本信息
		presenter.execute(BasePresenter.Command.SET_REQUEST_DATA, bean);
		// 加载数据
		presenter.execute(BasePresenter.Command.LOAD_DATA, false);
	}

	@Override
	public void handleCreateResult(BasePresenter.PresenterResult result) {
		super.handleCreateResult(result);

		if (result instanceof SubmitOrderPresenter.SubmitOrderResult) {
			handleSubmitOrderResult((SubmitOrderPresenter.SubmitOrderResult) result);
		}

		// The loading indicator shown in loadOrderData is hidden after every result, including
		// ones that are not order results.
		AccountHelper.hideLoading(this);
	}

	private void handleSubmitOrderResult(SubmitOrderPresenter.SubmitOrderResult result) {
		int state = result.getState();

		// Computed before the success check, so a failed result also marks the screen as not error
		// free.
		errorFree = result.getErrorCode() == 0;
		if (result.isSuccess()) {
			responseInfo = result.getData();

			if (responseInfo != null) {
				/** 获取是否有拆单标志 */
				seperateFlag = responseInfo.getIs_seperate();
				protocolUrl = responseInfo.getProtocol_url();

				// 保存service返回的参数
				SubmitOrderBean submitOrderBean = getSubmitOrderBean();
				submitOrderBean.setConsignee(responseInfo.getConsignee());
				submitOrderBean.setPayCode(responseInfo.getPay_code());
				submitOrderBean.setIsSeperate(responseInfo.getIs_seperate());
				Amount amount = responseInfo.getAmount();
				if (amount != null) { // 可能为空，需检查一下
					submitOrderBean.setVouchers(amount
							.getVoucher_discount_info());
					submitOrderBean.setUseScore(amount.getUse_score());
					submitOrderBean.setCardUsed(amount.getCard_used());
					submitOrderBean.setCardRemain(amount.getCard_remain());
					submitOrderBean.setCardRealRemain(amount
							.getCard_real_remain());
				}

				// The state matches the one loadOrderData set, so the first load builds the
				// adapter and later loads update it.
				if (SubmitOrderDataModel.State.INITIALIZE.ordinal() == state) {
					initAdapter();
				} else if (SubmitOrderDataModel.State.QUERY.ordinal() == state) {
					refreshAdapter();
				}

				updatePayButtonText();

				// A missing consignee or city code opens the new-address screen, whose result
				// comes back as REQUEST_NEW_ADDRESS.
				if (responseInfo.getConsignee() == null
					|| responseInfo.getConsignee().getCityCode() == null) {
					if (!addressRedirected) {
						addressRedirected = true;
						// 没有地址信息，跳去选择地址
						Intent intent = new Intent(this, NewAddressActivity.class);
						startActivityForResult(intent, REQUEST_NEW_ADDRESS);
					}
				}
				if (-1 == responseInfo.getPay_code()) {// 当前地址没有支持的支付方式
					final MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(
							this).title(R.string.submit_order_error_hint_dlg_title)
							.titleColorRes(R.color.color_grey_696969)
							.content("当前地址不支持货到付款，请重新选择一个支付方式。")
							.showListener(new CodUnsupportedCallback(this)).cancelable(false)
							.neutralText("前往选择").neutralColorRes(R.color.color_grey_009688)
							.callback(new CodUnsupportedCancelListener(this));
					mBuilder.show();
				}

				// A non-empty error list gets a dialog that cannot be cancelled, with the list as
				// its custom view and the current city highlighted in the content when a city name
				// is known.
				ArrayList<ErrorListItem> errorList = responseInfo
						.getError_list();
				if (errorList != null && errorList.size() > 0) {
					MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(this)
							.title(R.string.submit_order_error_hint_dlg_title)
							.titleColorRes(R.color.color_grey_696969);

					String city = MobileMySelf.get().getCityName();
					if (city != null) {
						String format = getResources().getString(
								R.string.shop_cart_err_address);
						// The city is padded with one space on each side. The span arithmetic
						// below assumes the placeholder ends the format: for a format of 4
						// characters followed by %s and the city "AB", part has length 8, so index
						// = 8 - 2 - 2 = 4 and end = 8, and the span covers " AB ".
						String part = String.format(format, " " + city + " ");
						int index = part.length() - city.length() - 2;
						int end = part.length();
						SpannableString sp = new SpannableString(part);

						sp.setSpan(
								new ForegroundColorSpan(getResources()
										.getColor(R.color.color_red_db384c)),
								index, end,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						// The true flag makes the size 15 density-independent pixels rather than
						// raw pixels.
						sp.setSpan(new AbsoluteSizeSpan(15, true), index, end,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						sp.setSpan(new UnderlineSpan(), index, end,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						sp.setSpan(new StyleSpan(Typeface.BOLD), index, end,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						mBuilder.content(sp).contentColorRes(R.color.color_grey_696969);
					}

					mBuilder.customView(dialogListView(new ErrorListAdapter(this, errorList)), false)
							.showListener(new ResponseErrorDialogCallback(this))
							.cancelable(false).positiveText("确定")
							.positiveColorRes(R.color.color_grey_009688)
							.callback(new ResponseErrorDialogListener(this));

					mBuilder.show();
				}
			}
		} else { // 数据错误处理
			// Error code 1000 shows the returned error list, 3005 applies any returned consignee
			// and then shows the address error, and 9000 calls onSessionExpired. Any other code
			// offers a retry, which reloads only when the failed request was a QUERY.
			switch (result.getErrorCode()) {
				case 1000:
					ArrayList<ErrorListItem> errorList = result.getData().getError_list();
					if (errorList != null && errorList.size() > 0) {
						showErrorList(errorList);
					}
					break;
				case 3005: //收货地址收货类型不支持
					if(result.getData() != null && result.getData().getConsignee() != null) {
						setConsignee(result.getData().getConsignee());
					}
					showAddressError();
					break;
				case 9000:
					onSessionExpired();
					break;
				default:
					// 数据获取失败。
					String error_msg = "获取数据失败！尝试再来一次？";
					showRetryDialog(error_msg, false, SubmitOrderDataModel.State.QUERY.ordinal() == state);
					break;
			}
		}
	}

	/**
	 * Adds 0.5 before truncating to round to the nearest pixel; 10 dp at density 1.5 gives 15.0 +
	 * 0.5, which becomes 15, and 3 dp gives 4.5 + 0.5, which becomes 5.
	 */
	final int dpToPx(float dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics()) + 0.5f);
	}

	/**
	 * The list of a list dialog, set as its custom view (the dialog's getCustomView()).
	 */
	private ListView dialogListView(ListAdapter listAdapter) {
		// A new ListView is created for each dialog, so no list state is shared between dialogs.
		ListView dialogList = new ListView(this);
		dialogList.setAdapter(listAdapter);
		return dialogList;
	}

	/**
	 * Without an adapter no voucher is reported usable; checkCardUsable follows the same rule for
	 * cards.
	 */
	private boolean checkVoucherUsable(String voucherCode) {
		return adapter != null ? adapter.checkVoucherUsable(voucherCode)
				: false;
	}

	private boolean checkCardUsable(String cardNo) {
		return adapter != null ? adapter.checkCardUsable(cardNo)
				: false;
	}

	/**
	 * 初始化Adapter
	 * 
	 */
	private void initAdapter() {
		adapter = new SubmitOrderAdapter(this, resourceHandle, getOverseas(),
				new AdapterEventHandler(this));

		// The total is shown only when the response carries an amount; otherwise the price view is
		// hidden.
		if (responseInfo.getAmount() != null) {
			priceView.setVisibility(View.VISIBLE);
			priceView.setText("￥"
					+ responseInfo.getAmount().getTotal_price());
		} else {
			priceView.setVisibility(View.GONE);
		}

		adapter.setData(responseInfo);
		listView.setAdapter(adapter);

		// Read after setData so it reflects the response, while protocol acceptance starts as
		// granted.
		confirmed = adapter.isChecked();
		protocolAdmitted = true;

		adapter.setInitialized(true);

		// A non-zero getOverseas value is treated as an overseas order.
		setSubmitEnabled(getOverseas() != 0, confirmed, protocolAdmitted);
	}

	/**
	 * 刷新Adapter
	 */
	private void refreshAdapter() {
		// A QUERY result that arrives before any adapter exists falls back to a full
		// initialization; the price block below then repeats what initAdapter set.
		if (adapter == null) {
			initAdapter();
		} else {
			adapter.updateData(responseInfo);
		}

		if (responseInfo.getAmount() != null) {
			priceView.setVisibility(View.VISIBLE);
			priceView.setText("￥"
					+ responseInfo.getAmount().getTotal_price());
		} else {
			priceView.setVisibility(View.GONE);
		}
	}

	private int getIsPay() {
		// Before any response the order counts as payable (1).
		return responseInfo == null ? 1 : responseInfo.getIs_pay();
	}

	private void updatePayButtonText() {
		// The pay label needs a payable order, a pay code other than PAY_HUODAOFUKUAN and a chosen
		// payment; every other case shows the submit label on both buttons.
		if (IntUtils.isTrue(getIsPay())
			&& getPayCode() != PayCode.PAY_HUODAOFUKUAN
			&& getPayment() != null) {
			getRightButton().setText(R.string.submit_order_btn_text_pay);
			payView.setText(R.string.submit_order_btn_text_pay);
		} else {
			getRightButton().setText(R.string.submit_order_btn_text_submit);
			payView.setText(R.string.submit_order_btn_text_submit);
		}
	}

	final void openPaymentList() {
		// Without a network the call does nothing and gives no message.
		if (Utils.isNetworkAvailable(this)) {
			Intent intent = new Intent(SubmitOrderActivityExt.this,
					PayListForSubmitOrderActivity.class);
			intent.putExtra("paymentCode", getPayCode().getValue());
			intent.putExtra("submit_order_data",
					dataBuilder.buildData(SubmitOrderActivityExt.this));
			intent.putExtra("consignee", getConsignee());
			intent.putExtra("shop_card_status", getCardStatus());
			// The cart total and split flag are sent only when the response carries an amount.
			if (responseInfo != null && responseInfo.getAmount() != null) {
				intent.putExtra("cart_total", responseInfo.getAmount()
						.getTotal_price());
				intent.putExtra("isSeperate", responseInfo.getIs_seperate());
			}
			intent.putExtra("isOverseas", getOverseas());
			intent.putExtra("confirmed", confirmed);
			intent.putExtra("protocolAdmit", protocolAdmitted);
			startActivityForResult(intent, REQUEST_PAYMENT);
		}
	}

	private SubmitOrderCouponCardRow.ShopCardStatus getCardStatus() {
		return adapter != null ? adapter
				.getCardStatus() : null;
	}

	/**
	 * 获取本次使用的优惠券
	 *
	 * @param restrictedToSelected 为true时取adapter中已选的优惠券，否则取全部优惠券
	 * 
	 */
	final ArrayList<Amount.VoucherDiscount> getVoucherList(
			boolean restrictedToSelected) {
		// Returns null when the chosen source is absent: the adapter for selected vouchers, or the
		// response amount for all vouchers.
		ArrayList<Amount.VoucherDiscount> list = null;
		if (restrictedToSelected) {
			if (adapter != null) {
				list = adapter.getVoucherList();
			}
		} else {
			if (responseInfo != null && responseInfo.getAmount() != null) {
				list = responseInfo.getAmount()
						.getAll_voucher_discount_info();
			}
		}

		return list;
	}

	private SubmitOrderPayment getPayment() {
		return adapter != null ? adapter
				.getPayment() : null;
	}

	private OrderInvoiceType getInvoiceType() {
		// A null type, from the adapter or from a missing adapter, becomes NONE, so callers can
		// call getValue without checking for null.
		OrderInvoiceType type = null;
		if (adapter != null) {
			type = adapter
					.getInvoiceType();
		}
		return type != null ? type
				: OrderInvoiceType.NONE;
	}

	/**
	 * Before the adapter exists the consignee is parked in pendingConsignee instead of being
	 * dropped.
	 */
	public void setConsignee(Consignee consignee) {
		if (adapter != null) {
			adapter.setConsignee(consignee);
		} else {
			pendingConsignee = consignee;
		}
	}

	final Consignee getConsignee() {
		return adapter != null ? adapter
				.getConsignee() : pendingConsignee;
	}

	// 原订单判断是否拆单
	private int getIsSeperate() {
		return seperateFlag;
	}

	public void setResponseInfo(SubmitOrderResponseInfo responseInfo) {
		this.responseInfo = responseInfo;
	}

	public String getCardUsed() {
		return adapter != null ? adapter
				.getCardUsed() : null;
	}

	public String getPassword() {
		return adapter != null ? adapter
				.getPassword() : "";
	}

	private UsingType getUsingType() {
		return adapter != null ? adapter
				.getUsingType() : UsingType.NOT_USE;
	}

	private int getUsingScore() {
		return adapter != null ? adapter
				.getUsingScore() : 0;
	}

	private String getInvoiceTitle() {
		return adapter != null ? adapter
				.getInvoiceTitle() : "";
	}

	/**
	 * Returns null for an empty city or list, the first consignee whose city code matches, or else
	 * the first entry; for codes [A, B], target B gives the second entry and target C gives the
	 * first.
	 */
	private Consignee findConsigneeByCity(ArrayList<Consignee> consignees,
										  String targetCity) {
		if (StringUtils2.isEmpty(targetCity) || consignees == null
				|| consignees.size() == 0) {
			return null;
		}
		for (Consignee consignee : consignees) {
			if (targetCity.equals(consignee.getCityCode())) {
				return consignee;
			}
		}
		return consignees.get(0);
	}

	/**
	 * Builds a new bean that takes the order's fixed fields from the base bean and the user's
	 * current choices from the adapter; the password and card remain values come from the base
	 * bean.
	 */
	private SubmitOrderBean buildSubmitBean() {
		SubmitOrderBean submitOrderBean = new SubmitOrderBean();

		SubmitOrderBean bean = getSubmitOrderBean();
		submitOrderBean.setFromType(bean.getFromType());
		// 是否拆单订单
		submitOrderBean.setIsSeperate(bean.getIsSeperate());
		submitOrderBean.setOverseas(bean.getOverseas());
		submitOrderBean.setMerchantId(bean.getMerchantId());

		submitOrderBean.setOverseasMode(bean.getOverseasMode());
		submitOrderBean.setOverseasCustoms(bean.getOverseasCustoms());
		submitOrderBean.setOverseasProvider(bean.getOverseasProvider());
		submitOrderBean.setConsignee(getConsignee());
		submitOrderBean.setVouchers(getVoucherList(true));
		submitOrderBean.setPayCode(getPayCode().getValue());
		submitOrderBean.setCardUsed(getCardUsed());
		submitOrderBean.setCardRemain(bean.getCardRemain());
		submitOrderBean.setCardRealRemain(bean.getCardRealRemain());
		submitOrderBean.setPassword(bean.getPassword());
		submitOrderBean.setUseScore(getUsingScore());

		return submitOrderBean;
	}

	@Override
	public void onClick(View view) {
		// Both buttons submit and differ only in the pageCol value, which is chosen by whether the
		// pay code is PAY_HUODAOFUKUAN.
		switch (view.getId()) {
			case R.id.right:
				if (getPayCode() == PayCode.PAY_HUODAOFUKUAN) {
					pageCol = "5023";
				} else {
					pageCol = "5021";
				}
				submitOrder();
				break;
			case R.id.pay:
				if (getPayCode() == PayCode.PAY_HUODAOFUKUAN) {
					pageCol = "5024";
				} else {
					pageCol = "5022";
				}
				submitOrder();
				break;
			default:
				break;
		}
	}

	/**
	 * Overseas checks return early with their own toast. The data checks then run in order, and
	 * only the first failure is shown. Null data, which the builder returns when there are no
	 * packages, fails without any message.
	 */
	private boolean validateSubmit(PaymentBaseActivity.SubmitOrderData data) {
		boolean valid = false;
		if (getOverseas() != 0) {
			if (adapter == null || !adapter.isChecked()) {
				ToastHelper.show(R.string.overseas_identity_check_tips);
				return false;
			}
			if (!protocolAdmitted) {
				ToastHelper.show(R.string.overseas_protocol_tips);
				return false;
			}
		}
		if (data != null) {
			if (data.consignee == null) {
				ToastHelper.show("请先选择地址");
			} else if (IntUtils.isTrue(data.isPay)
				&& data.payCode == 0) {
				ToastHelper.show(R.string.selcet_order);
			} else if (OrderInvoiceType.NONE != OrderInvoiceType.fromValue(data.invoiceType)
				&& StringUtils.isEmpty(data.invoiceTitle)) {
				ToastHelper.show("请填写发票抬头");
			} else {
				valid = true;// 表示检验没有问题，可以提交订单
			}
		}

		return valid;
	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		// Validation runs before the adapter check, so a failed validation still shows its toast
		// when there is no adapter.
		PaymentBaseActivity.SubmitOrderData data = dataBuilder.buildData(this);
		if (!validateSubmit(data)) {
			return;
		}
		if (null == adapter) {
			return;
		}

		adapter.verify(true, new SubmitAction(this), new VerifyCodeAction(this));

	}

	private void showRetryDialog(String errorMsg, boolean isFatal, boolean reloadOrderData) {

		final MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
		dialog.title(R.string.submit_order_error_hint_dlg_title)
				.titleColorRes(R.color.color_grey_696969)
				.content(errorMsg)
				.showListener(new RetryCallback(this))
				.positiveText("重试").positiveColorRes(R.color.color_grey_009688).negativeText("取消").negativeColorRes(R.color.color_grey_009688);

		// A fatal error leaves the dialog cancellable; otherwise it cannot be cancelled, and its
		// listener receives the reload flag.
		if (isFatal) {
			dialog.callback(new RetryFatalListener(this));
		} else {
			dialog.cancelable(false)
					.callback(new RetryCancelListener(this, reloadOrderData));
		}

		dialog.show();
	}

	public void setCouponCard(SubmitOrderCouponCardRow.CouponCard couponCard) {
		if (adapter != null) {
			adapter.setCouponCard(couponCard);
		}
	}

	@Override
	protected void back() {
		// Leaves at once when there is no response, the pay code is -1, an error list is present
		// or the last result had an error; otherwise it asks for confirmation.
		if (responseInfo == null || -1 == responseInfo.getPay_code()
			|| (responseInfo.getError_list() != null && responseInfo
				.getError_list().size() > 0) || !errorFree) {
			super.back();
		} else {
			new MaterialDialog.Builder(SubmitOrderActivityExt.this)
					.content(R.string.submit_order_exit_dlg_hint)
					.contentColorRes(R.color.color_grey_696969)
					.showListener(new ExitConfirmCallback(this)).cancelable(true)
					.positiveText(R.string.submit_order_exit_dlg_confirm)
					.positiveColorRes(R.color.color_grey_009688)
					.negativeText(R.string.submit_order_exit_dlg_cancel)
					.negativeColorRes(R.color.color_grey_009688)
					.callback(new ExitCancelListener(this)).show();
		}
	}

	// 供退出确认回调调用父类的back()
	static void superBack(SubmitOrderActivityExt activity) {
		// Lets the exit-confirmation listener reach the base back(), since calling back() again
		// would reopen the confirmation dialog.
		activity.callSuperBack();
	}

	private void callSuperBack() {
		super.back();
	}

	/**
	 * Lazily creates one process-wide instance holding a plain map of keyed objects; creation
	 * checks the instance twice around a lock.
	 */
	public static final class SharedDataStore {

		private static SharedDataStore instance;

		private final Map<String, Object> cache = new HashMap<String, Object>();

		private SharedDataStore() {
		}

		public static SharedDataStore getInstance() {
			if (instance == null) {
				synchronized (SharedDataStore.class) {
					if (instance == null) {
						instance = new SharedDataStore();
					}
				}
			}

			return instance;
		}

		public Object get(String key) {
			return this.cache.get(key);
		}

		public void put(String key, Object value) {
			this.cache.put(key, value);
		}
	}

	/**
	 * Logs only when the passed flag is true; the exception variant below follows the same rule.
	 */
	private void logDebug(String tag, boolean debug, String message) {
		if (debug) {
			Log.d(tag, message);
		}
	}

	private void logDebugWithException(String tag, boolean debug,
									   String message, Exception e) {
		if (debug) {
			Log.d(tag, message, e);
		}
	}

	@Override
	public void onDataRefreshed() {

	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK are ignored for every request, including the coupon screen.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == REQUEST_ADDRESS_LIST
			|| requestCode == REQUEST_NEW_ADDRESS) { // 收货地址列表
			if (data != null) {
				reloadPending = false;
				Consignee consignee = (Consignee) data.getSerializableExtra("consignee");
				setConsignee(consignee);

				if (consignee != null) {
					String targetCity = consignee.getCityCode();
					// Reloads only when the new address has no city code or matches the current
					// city from Constant; any other city shows the address error dialog instead.
					if (targetCity == null || targetCity.equals(Constant.getCityCode(this))) {
						loadOrderData(true);
					} else {
						showAddressError();
					}
				}
			}
		} else if (REQUEST_PAYMENT == requestCode) {
			if (data != null) {
				String addressChangeDescription = data
						.getStringExtra("showAddrChangeDialogueDesc");

				// The payment screen may return an address-change description instead of a
				// payment, and then only the dialog is shown.
				if (addressChangeDescription != null) {
					showAddressChangeDialog(addressChangeDescription, false);
				} else {
					SubmitOrderPayment payment = (SubmitOrderPayment) data
							.getSerializableExtra("Payment");
					if (adapter != null) {
						adapter.setPayment(payment);
					}

					updatePayButtonText();
				}
			}
		} else if (REQUEST_COUPON == requestCode) {
			// Missing result data passes a null list to the adapter, and the order is reloaded in
			// either case.
			ArrayList<Amount.VoucherDiscount> couponSelected = null;
			if (data != null) {
				couponSelected = (ArrayList<Amount.VoucherDiscount>) data
						.getSerializableExtra("coupon_selected");
			}
			if (adapter != null) {
				adapter.setVoucherList(couponSelected);
			}

			loadOrderData(true);
		} else if (36864 == requestCode) {
			// 设置支付密码
			if (data == null || adapter == null) {
				return;
			}
			// The cancel extra defaults to true, so a result without it clears the password and
			// resets the card usage.
			if (data.getBooleanExtra("cancel", true)) {
				adapter.setPassword("");
				adapter.resetCardUsed();
			} else {
				String paypwd = (String) data.getSerializableExtra("paypwd");
				adapter.setPassword(paypwd);
			}

		}
	}

	@Override
	protected void showErrorList(ArrayList<ErrorListItem> list) {
		// Skipped while finishing or when the list is empty.
		if (!isFinishing() && list != null && list.size() > 0) {
			new MaterialDialog.Builder(this)
					.title(R.string.submit_order_error_hint_dlg_title)
					.titleColorRes(R.color.color_grey_696969)
					.customView(dialogListView(new ErrorListAdapter(this, list)), false)
					.showListener(new ErrorListDialogCallback(this)).cancelable(false).positiveText("确定")
					.positiveColorRes(R.color.color_grey_009688)
					.callback(new ErrorListDialogListener(this)).show();
		}
	}

	@Override
	protected void onError(String error) {
		// Every error reported through onError is shown as the address-change dialog, with no
		// reload.
		showAddressChangeDialog(error, false);
	}

	private void showAddressChangeDialog(String message,
										 final boolean reloadOrderWhenConfirmed) {
		final Consignee consignee = getConsignee();
		// With no consignee the dialog is skipped, because its negative button text needs the
		// consignee's province; showAddressErrorDialog has the same condition.
		if (consignee != null) {
			new MaterialDialog.Builder(this).title(R.string.alert)
					.titleColorRes(R.color.color_grey_696969)
					.content(message)
					.showListener(new AddressChangeCallback(this)).cancelable(false)
					.positiveText(R.string.dlg_btn_modify_address)
					.positiveColorRes(R.color.color_grey_009688)
					.negativeText(String.format(getString(R.string.dlg_btn_go_shopcart), consignee.getProvince()))
					.negativeColorRes(R.color.color_grey_009688)
					.callback(new AddressChangeListener(this, consignee, reloadOrderWhenConfirmed)).show();
		}
	}

	private void showAddressErrorDialog(Spanned message,
										final boolean reloadOrderWhenConfirmed) {
		final Consignee consignee = getConsignee();
		if (consignee != null) {
			new MaterialDialog.Builder(this).title(R.string.alert)
					.titleColorRes(R.color.color_grey_696969)
					.content(message)
					.iconRes(R.drawable.toast_title_bg1)
					.showListener(new AddressErrorCallback(this)).cancelable(false)
					.positiveText(R.string.dlg_btn_modify_address)
					.positiveColorRes(R.color.color_grey_009688)
					.negativeText(String.format(getString(R.string.dlg_btn_go_shopcart), consignee.getProvince()))
					.negativeColorRes(R.color.color_grey_009688)
					.callback(new AddressErrorListener(this, consignee, reloadOrderWhenConfirmed)).show();
		}
	}

	private void showAddressError() {
		final Consignee consignee = getConsignee();
		if (consignee != null) {
			// The province fills two placeholders, and Html.fromHtml lets the string resource
			// carry markup.
			String text = String.format(
					getString(R.string.order_address_error),
					Constant.getCityName(this), consignee.getProvince(),
					consignee.getProvince());
			final Spanned spanned = Html.fromHtml(text);
			showAddressErrorDialog(spanned, false);
		}
	}

	private PayCode getPayCode() {
		SubmitOrderPayment payment = getPayment();
		// Without a payment this falls back to PayCode.fromValue(0).
		return payment != null ? PayCode.fromValue(payment.getPay_code())
				: PayCode.fromValue(0);
	}

	final boolean isUrl(String url) {
		boolean isUrl = false;
		if (!StringUtils.isEmpty(url)) {
			// The scheme class accepts only ASCII letters.
			isUrl = url
					.matches("[a-zA-Z]+://[^\\s]*");
		}
		return isUrl;
	}

	public void putPackage(String uniqueKey, PackageWithTimeInfo info) {
		// Null keys are ignored, and a repeated key replaces the earlier entry.
		if (uniqueKey != null) {
			packageMap.put(uniqueKey, info);
		}
	}

	public PackageWithTimeInfo getPackage(String uniqueKey) {
		return uniqueKey != null ? packageMap.get(uniqueKey) : null;
	}

	private SubmitOrderResponseInfo getResponseInfo() {
		return responseInfo;
	}

	/**
	 * Returns null without a response or main packages, otherwise a possibly empty list. Each main
	 * package whose stored entry has a selected date other than "不指定日期" adds its key, date and
	 * time, with null as the last argument.
	 */
	private ArrayList<AdminOrderPackage> getAdminPackages() {
		if (responseInfo != null) {
			List packages = responseInfo.getMainPackages();
			if (packages != null) {
				ArrayList<AdminOrderPackage> adminPackages = new ArrayList<AdminOrderPackage>();
				for (PackageWithTimeInfo pckg : (List<PackageWithTimeInfo>) packages) {
					PackageWithTimeInfo adminPackage = getPackage(pckg
							.getUniqueKey());
					if (adminPackage != null) {
						String selectedName = adminPackage.getSelectedDate();
						if (selectedName != null
							&& !"不指定日期".equals(selectedName)) {
							adminPackages.add(new AdminOrderPackage(
									adminPackage.getUniqueKey(), adminPackage
									.getSelectedDate(), adminPackage
									.getSelectedTime(), null));
						}
					}
				}

				return adminPackages;
			}
		}

		return null;
	}

	@Override
	protected Callback createCallback() {
		// The returned callback sets finished on completion, which the next onResume acts on.
		return new SubmitFinishedListener();
	}

	@Override
	protected void onPaymentReady() {
		// Reloads with the current selections once the payment is ready.
		loadOrderData(true);
	}

	private class SubmitFinishedListener extends SimpleCallback {

		@Override
		public void onComplete() {
			finished = true;
		}
	}

	static final class SubmitOrderDataBuilder {

		/**
		 * One IdentityCardInfo is reused for every build, so every SubmitOrderData from this
		 * builder shares the same object and sees later changes to it.
		 */
		private final SubmitOrderResponseInfo.IdentityCardInfo cardInfo = new SubmitOrderResponseInfo.IdentityCardInfo();

		private boolean identityVerified;

		private SubmitOrderDataBuilder() {
		}

		public void setIdentityCard(String cardName, String cardNo) {
			cardInfo.setIdentity_card_name(cardName);
			cardInfo.setIdentity_card_no(cardNo);
		}

		public void setIdentityVerified(boolean identityVerified) {
			this.identityVerified = identityVerified;
		}

		public PaymentBaseActivity.SubmitOrderData buildData(SubmitOrderActivityExt parent) {
			SubmitOrderResponseInfo info = parent.getResponseInfo();
			PaymentBaseActivity.SubmitOrderData data = null;
			// Returns null when there is no response or no packages, which validateSubmit treats
			// as invalid.
			if (info != null && info.getPackage_list() != null
				&& info.getPackage_list().size() > 0) {
				String merchantId = parent.getSubmitOrderBean().getMerchantId();
				SubmitOrderBean.OverseasMode overseasMode = parent.getSubmitOrderBean()
						.getOverseasMode();
				String overseasCustoms = parent.getSubmitOrderBean()
						.getOverseasCustoms();
				String overseasProvider = parent.getSubmitOrderBean()
						.getOverseasProvider();
				Consignee consignee = parent.getConsignee();
				int payCode = parent.getPayCode().getValue();
				int isPay = info.getIs_pay();
				String invoiceTitle = parent.getInvoiceTitle();
				int invoiceType = parent.getInvoiceType().getValue();
				int usingType = parent.getUsingType().getValue();
				// Only the vouchers selected in the adapter are sent here, as in buildSubmitBean.
				ArrayList<Amount.VoucherDiscount> voucherList = parent.getVoucherList(true);
				int isSensitive = info.getIs_sensitive();
				int usingScore = parent.getUsingScore();

				// An order that is not payable is always sent with PAY_CASHCARD, whatever payment
				// was chosen.
				if (!IntUtils.isTrue(isPay)) {
					payCode = PayCode.PAY_CASHCARD.getValue();
				}

				SubmitOrderResponseInfo.IdentityCardInfo ci = info.getIdentity_card();
				// The server's identity card is copied on every build until
				// setIdentityVerified(true); after that cardInfo keeps whatever was last set.
				if (!identityVerified && ci != null) {
					setIdentityCard(ci.getIdentity_card_name(),
							ci.getIdentity_card_no());
				}
				String password = parent.getPassword();
				String cardUsed = "";
				String cardRealRemain = "";
				// The card fields come from the response amount, not from the adapter as in
				// buildSubmitBean, and stay empty strings when there is no amount.
				if (info.getAmount() != null) {
					cardUsed = info.getAmount().getCard_used();
					cardRealRemain = info.getAmount().getCard_real_remain();
				}

				data = new PaymentBaseActivity.SubmitOrderData(merchantId, overseasMode,
						overseasCustoms, overseasProvider, consignee, cardInfo,
						voucherList, parent.getIsSeperate(),
						parent.getOverseas(), usingType, invoiceType,
						invoiceTitle, payCode, isSensitive, usingScore,
						isPay, password, cardUsed, cardRealRemain,
						parent.getAdminPackages());
			}
			return data;
		}
	}

}
