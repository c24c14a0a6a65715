/*
 * Shows one order and lets the user act on it. onCreate reads the order id from the intent, builds
 * the list, adds a footer and a pay bar, and asks OrderDetailPresenter to load the order. The
 * result comes back through handleCreateResult. A successful load first refreshes the shared
 * OrderFlags summary, then binds the pay bar, footer info, price rows, invoice entry and the
 * adapter rows. Each bind method reads those flags, so the refresh must come first. needReload and
 * finishRequested carry state from activity results and the finish callback into onResume. Adapter
 * callbacks open other screens or send cancel and confirm-received requests.
 */
package com.calmebex.market.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.adapter.rowadapter.orderdetail.OrderDetailAdapter;
import com.calmebex.market.adapter.rowadapter.orderdetail.OrderDetailListener;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.order.model.orderdetail.OrderDetailRequest;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.OrderDetailPresenter;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.utils.StringUtils2;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.unused.helper.AccountHelper;
import com.calmebex.market.unused.view.ToastHelper;
import com.calmebex.market.view.ConfirmDialog;
import com.wellavia.callback.base.FinishCallback;
import com.wellavia.callback.impl.SimpleFinishCallback;
import com.wellavia.config.AppConfig;
import com.wellavia.net.RequestManager;
import com.wellavia.datamodel.valuebean.request.order.CancelOrderRequest;
import com.wellavia.datamodel.valuebean.request.order.ConfirmReceivedRequest;
import com.wellavia.datamodel.valuebean.bean.DsList;
import com.wellavia.datamodel.valuebean.bean.OrderDetail;
import com.calmebex.market.common.bean.newbean.OrderDetailResponse;
import com.calmebex.market.common.bean.newbean.PayDetail;
import com.wellavia.datamodel.valuebean.bean.PayList;
import com.wellavia.datamodel.valuebean.bean.Payment;
import com.wellavia.datamodel.valuebean.bean.ShopcartItem;
import com.wellavia.datamodel.valuebean.type.order.PayCode;
import com.lidroid.xutils.BitmapUtils;
import com.calmebex.market.utils.EmptyUtils;

import java.util.ArrayList;

public class OrderDetailActivity extends PaymentBaseActivity implements
		OrderDetailListener {

	/**
	 * Also serves as the key for the bitmap cache fetched in initListView and cleared in
	 * onDestroy.
	 */
	private static final String TAG = "com.calmebex.market.ui.OrderDetailActivity";

	/**
	 * REQUEST_CODE_PAY and REQUEST_CODE_RETURN share the value 100, so a result under either code
	 * goes into the payment case of onActivityResult.
	 */
	public static final int REQUEST_CODE_PAY = 100;
	/**
	 * onActivityResult's switch compares the request code, not the result code, against 98 and 99.
	 */
	public static final int RESULT_CODE_REFRESH = 98;
	public static final int RESULT_CODE_RELOAD = 99;

	public static final int REQUEST_CODE_RETURN = 100;
	public static final int REQUEST_CODE_DELIVERY = 101;

	/**
	 * The presenter is built with this activity, and its results arrive in handleCreateResult.
	 */
	private BasePresenter presenter = new OrderDetailPresenter(this);

	private BitmapUtils bitmapUtils;

	// about pay dead line
	private TextView payDeadlineText;

	// score
	private RelativeLayout scoreLayout;
	private TextView scoreText;
	private TextView scoreDecLabel;


	// price information
	private LinearLayout priceInfoLayout;

	// invoice
	private RelativeLayout invoiceLayout;
	private TextView invoiceText;
	private ImageView invoiceArrow;
	private TextView cannotInvoiceLabel;

	/**
	 * Set by onActivityResult after any non-OK result or a handled payment, and cleared once
	 * consumed. onResume reloads the order when it finds the flag set.
	 */
	private boolean needReload;

	/**
	 * Summary of the loaded order. handleOrderDetailResult builds it once and refreshes it on
	 * later loads, and the bind methods read it to choose what to show.
	 */
	public class OrderFlags {

		public boolean noPayNeeded;
		public boolean hasFreshProduct;
		public boolean hasSensitiveProduct;

		public boolean allDelivered;
		public boolean allCancelled;
		public boolean fullyReceived;
		public boolean hasOverseas;

		public OrderFlags(OrderDetail order) {
			refresh(order);
		}

		/**
		 * Resets allDelivered, fullyReceived, noPayNeeded and hasOverseas on each call.
		 * hasFreshProduct and hasSensitiveProduct are never reset here, so once true they stay
		 * true across reloads.
		 */
		public void refresh(OrderDetail order) {
			allDelivered = true;
			fullyReceived = false;
			noPayNeeded = true;
			hasOverseas = false;

			// The order counts as cancelled if its own cancel flag is 1, or else if every
			// sub-order has status 5 or 6. For example, statuses [5, 6] give true and [5, 1] give
			// false. An empty sub-order list also gives true, because allDsCancelled starts true.
			this.allCancelled = order.getIsCancel() == 1;
			if (!allCancelled) {
				boolean allDsCancelled = true;
				for (DsList ds : order.getDsList()) {
					boolean sCancel = ds.getStatus() == 5 || ds.getStatus() == 6;// 已取消该子单
					allDsCancelled = allDsCancelled && sCancel;
				}
				allCancelled = allDsCancelled;
			}

			// This second pass skips null sub-orders and sets the remaining flags from each one.
			for (DsList ds : order.getDsList()) {
				if (ds == null)
					continue;
				if (ds.getOversea() == 1)
					hasOverseas = true;
				// For an order not fully cancelled, a sub-order with status 7 and received count
				// equal to its total count sets fullyReceived. Any other sub-order clears
				// allDelivered. With one sub-order at status 7 and 3 of 3 received, plus one at
				// status 3, fullyReceived is true and allDelivered is false. So allDelivered means
				// every sub-order passed that test, while fullyReceived means at least one did.
				if (!allCancelled) {
					if (ds.getStatus() == 7 && ds.getDs_r_qty() == ds.getDs_totalCount())
						fullyReceived = true;
					else
						allDelivered = false;
				}
				// A single sub-order in status 1 is enough to mark the order as still needing
				// payment.
				if (ds.getStatus() == 1)
					noPayNeeded = false;
				for (ShopcartItem item : ds.getmList()) {
					if (item.getMain().getIs_fresh_prod() == 1)
						hasFreshProduct = true;
					if (item.getMain().getIs_sensitive() == 1)
						hasSensitiveProduct = true;
				}
			}
		}
	}

	private ListView listView;
	private OrderDetailAdapter orderAdapter;

	private LinearLayout footerView;
	private RelativeLayout payBar;
	private TextView totalPriceText;
	private TextView totalPriceLabel;
	private Button payNowButton;
	private TextView payOnPcText;
	private View footerMore;

	private TextView contactText;
	private TextView orderNumText;
	private TextView orderTimeText;
	private TextView address1Text;
	private TextView address2Text;
	private TextView receiverText;
	private TextView payMethodText;

	private LinearLayout idCardLayout;
	private TextView idCardText;

	private TextView orderPriceTitle;
	/**
	 * Holds the footer's price title as inflated, so bindOrderInfo can restore it after an unpaid
	 * order has replaced it.
	 */
	private CharSequence defaultOrderPriceTitle;
	private TextView orderPriceText;

	private RelativeLayout payDeadlineNotify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// This id is used for the detail request, the payment flow and the return screen.
		orderId = getIntent().getStringExtra("orderId");
		initTitleBar();
		// The views and adapter must exist before loadOrderDetail, because its result binds
		// straight into them.
		initListView();

		pageId = "41";
		// If needReload is already set, the flag is cleared and no load starts here.
		if (!needReload) {
			loadOrderDetail();
		} else {
			needReload = false;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// finish() does not return, so the reload check and tracking below still run in this call.
		if (finishRequested)
			finish();
		if (needReload) {
			needReload = false;
			loadOrderDetail();
		}
		TrackUtils.trackOnResume("31");
	}

	@Override
	public void onPause() {
		super.onPause();
		TrackUtils.trackOnPause("31");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed child result only marks the screen for a reload. onResume sees the
		// flag, because it runs after onActivityResult.
		if(resultCode!=RESULT_OK)
		{
			needReload=true;
			return;
		}

		switch (requestCode) {
			// Needs a Payment serializable extra, and returns early if the intent or the payment
			// is null. needReload is set before either path so the order refreshes on the next
			// resume.
			case REQUEST_CODE_PAY:
				if (data == null)
					return;
				PayResultCallback payResult;
				Payment payment = (Payment) data.getSerializableExtra("Payment");
				if (payment == null)
					return;
				needReload = true;

				// PAY_HUODAOFUKUAN modifies the order directly under a loading dialog, with
				// PayResultCallback handling the reply. Every other pay code goes to
				// startPaymentFlow.
				if (payment.getPay_code() == PayCode.PAY_HUODAOFUKUAN.getValue()) {
					AccountHelper.showLoadingDialog(OrderDetailActivity.this, false);
					payResult = new PayResultCallback(OrderDetailActivity.this, payment);
					modifyOrder(orderId, payment.getPay_code(), payResult);
				}else{
					startPaymentFlow(payment.getPay_code(), orderId, null);
				}
				break;

			case RESULT_CODE_REFRESH:
			case RESULT_CODE_RELOAD:
				loadOrderDetail();
				break;

			default:
				break;
		}
	}

	private void initListView() {
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listView = (ListView) findViewById(R.id.listview);

		// initFooter adds the footer to listView, so it needs listView found first. It also runs
		// before setAdapter, which older Android releases require for footers.
		initFooter(inflater);

		initPayBar();

		// The adapter uses this same cache, which onDestroy releases.
		bitmapUtils = Utils.getBitmapUtils(this, TAG);
		orderAdapter = new OrderDetailAdapter(this, this, bitmapUtils);
		listView.setAdapter(orderAdapter);
	}

	private void initPayBar() {
		payBar = (RelativeLayout) findViewById(R.id.pay_bar);
		totalPriceLabel = (TextView) findViewById(R.id.total_price_label);
		totalPriceText = (TextView) findViewById(R.id.total_price_text);
		payNowButton = (Button) findViewById(R.id.btnPayNow);
		payOnPcText = (TextView) findViewById(R.id.tvPayOnPC);
		// The bar stays hidden until bindPayBar finds the order unpaid.
		payBar.setVisibility(View.GONE);
	}

	private void initFooter(final LayoutInflater inflater) {
		// Inflated without a parent and kept hidden until the first successful bind makes it
		// visible.
		footerView = (LinearLayout) inflater.inflate(R.layout.item_order_detail_footer, null);
		footerView.setVisibility(View.GONE);

		contactText = (TextView) footerView.findViewById(R.id.btn_contact);
		orderNumText = (TextView) footerView.findViewById(R.id.order_num);
		orderTimeText = (TextView) footerView.findViewById(R.id.order_time);
		address1Text = (TextView) footerView.findViewById(R.id.address1);
		address2Text = (TextView) footerView.findViewById(R.id.address2);
		receiverText = (TextView) footerView.findViewById(R.id.package_receiver);
		payMethodText = (TextView) footerView.findViewById(R.id.pay_method);

		idCardLayout = (LinearLayout) footerView.findViewById(R.id.order_detail_id_card_layout);
		idCardText = (TextView) footerView.findViewById(R.id.id_card);

		orderPriceTitle = (TextView) footerView.findViewById(R.id.order_price_title);
		// Read before any bind can overwrite the title.
		defaultOrderPriceTitle = orderPriceTitle.getText();
		orderPriceText = (TextView) footerView.findViewById(R.id.order_price);

		payDeadlineNotify = (RelativeLayout) footerView.findViewById(R.id.pay_deadline_notify);
		payDeadlineText = (TextView) footerView.findViewById(R.id.pay_deadline);

		scoreLayout = (RelativeLayout) footerView.findViewById(R.id.scoreLayout);
		scoreText = (TextView) footerView.findViewById(R.id.scoreText);
		scoreDecLabel = (TextView) footerView.findViewById(R.id.score_dec_label);
		priceInfoLayout = (LinearLayout) footerView.findViewById(R.id.priceInfoLayout);

		invoiceLayout = (RelativeLayout) footerView.findViewById(R.id.get_invoice);
		invoiceText = (TextView) footerView.findViewById(R.id.get_invoice_text);
		invoiceArrow = (ImageView) footerView.findViewById(R.id.arrow_right);
		cannotInvoiceLabel = (TextView) footerView.findViewById(R.id.cannot_get_invoice_label);

		footerMore = footerView.findViewById(R.id.footerMore);
		footerMore.setVisibility(View.GONE);

		listView.addFooterView(footerView);
	}

	private void initTitleBar() {
		setTitle(getString(R.string.my_order_detail_title));
		getRedLine().setBackgroundColor(getResources().getColor(R.color.color_grey_d5d5d5));
		getLeftButton().setOnClickListener(new BackClickListener(this));
		getRightButton().setVisibility(View.GONE);
	}

	@Override
	public void handleCreateResult(BasePresenter.PresenterResult result) {
		// The loading indicator is dismissed for every result. Error code 9000 goes to
		// handleSessionExpired before the result type is checked.
		super.handleCreateResult(result);

		AccountHelper.dismissLoading(OrderDetailActivity.this);
		if (result.getErrorCode() == 9000) {
			handleSessionExpired();
		} else if (result instanceof OrderDetailPresenter.OrderDetailResult) {
			handleOrderDetailResult((OrderDetailPresenter.OrderDetailResult) result);
		}
	}

	private void handleOrderDetailResult(OrderDetailPresenter.OrderDetailResult result) {
		// A failed result toasts its error description. A null response or null detail toasts the
		// network-error string and leaves the views as they were.
		if (result.isSuccess()) {
			OrderDetailResponse response = result.getResponse();
			if (response != null) {
				OrderDetail detailData = response.getOrderDetail();
				if (detailData == null) {
					ToastHelper.showToast(R.string.my_order_detail_net_error);
				} else {
					// The flags must be current before the bind calls below, which all read them.
					if (orderFlags == null)
						orderFlags = new OrderFlags(detailData);
					else
						orderFlags.refresh(detailData);
					bindPayBar(detailData);
					bindOrderInfo(detailData);
					bindPriceInfo(detailData);
					bindInvoice(detailData);
					orderAdapter.bindOrderDetail(detailData);
					footerView.setVisibility(View.VISIBLE);
				}
			} else {
				ToastHelper.showToast(R.string.my_order_detail_net_error);
			}
		} else {
			ToastHelper.showTextToast(result.getErrorDesc());
		}
	}

	/* load order detail data */
	final void loadOrderDetail() {
		AccountHelper.showLoading(this);
		OrderDetailRequest requestData = new OrderDetailRequest();
		requestData.setChannel(AppConfig.getChannel());
		requestData.setOrderId(orderId);
		presenter.sendCommand(BasePresenter.Command.SET_REQUEST_DATA, requestData);
		presenter.sendCommand(BasePresenter.Command.LOAD_DATA, Boolean.FALSE);
	}

	String orderId;
	private OrderFlags orderFlags;

	/**
	 * Unpaid orders show the pay bar and the footer's extra section, with the need-pay price as
	 * the total. A mobilePay value of 1 shows the pay button, wired to this order. Any other value
	 * shows the pay-on-PC text instead.
	 */
	private void bindPayBar(final OrderDetail detailData) {
		if (orderFlags.noPayNeeded) {
			payBar.setVisibility(View.GONE);
			footerMore.setVisibility(View.GONE);
		} else {
			payBar.setVisibility(View.VISIBLE);
			footerMore.setVisibility(View.VISIBLE);
			totalPriceText.setVisibility(View.VISIBLE);
			totalPriceLabel.setVisibility(View.VISIBLE);
			totalPriceText.setText(getString(R.string.my_order_detail_order_price_format, detailData.getPayList().getNeedPay().getPrice()));
			if (detailData.getPayment().getMobilePay() == 1) {
				payNowButton.setVisibility(View.VISIBLE);
				payOnPcText.setVisibility(View.GONE);
				payNowButton.setOnClickListener(new PayNowClickListener(this, detailData));
			} else {
				payNowButton.setVisibility(View.GONE);
				payOnPcText.setVisibility(View.VISIBLE);
			}
		}
	}

	private void bindOrderInfo(final OrderDetail detailData) {
		orderNumText.setText(detailData.getOrderId());
		orderTimeText.setText(detailData.getOrderTime());
		if (detailData.getConsignee() != null) {
			// The first address line joins province, city and area with single spaces.
			address1Text.setText(detailData.getConsignee().getProvince() + " " + detailData.getConsignee().getCity() + " " + detailData.getConsignee().getArea());
			address2Text.setText(detailData.getConsignee().getAddr());
		} else {
			address1Text.setText("");
			address2Text.setText("");
		}

		if (detailData.getConsignee() != null) {
			String name = getString(R.string.my_order_detail_package_receiver_format, detailData.getConsignee().getName(), detailData.getConsignee().getCellPhone());
			receiverText.setText(name);
			if (!EmptyUtils.isEmpty(detailData.getConsignee().getIdentityCardNo())) {
				idCardLayout.setVisibility(View.VISIBLE);
				idCardText.setText(maskIdCard(detailData.getConsignee().getIdentityCardNo()));
			} else {
				idCardText.setText("");
				idCardLayout.setVisibility(View.GONE);
			}
		} else {
			receiverText.setText("");
		}

		if (detailData.getPayment() != null) {
			// The three voucher-style pay codes all show the cash-card string, and every other
			// code shows the name the server sent.
			PayCode payCode = PayCode.fromValue(detailData.getPayment().getPay_code());
			switch (payCode) {
				case PAY_YOUHUIQUAN:
				case PAY_GOUWUJIN:
				case PAY_CASHCARD:
					payMethodText.setText(R.string.pay_by_cashcard);
					break;
				default:
					payMethodText.setText(detailData.getPayment().getName());
					break;
			}
		} else {
			payMethodText.setText("");
		}

		// Unpaid orders show the pay-price title. Otherwise the layout's default title is restored.
		if (!orderFlags.noPayNeeded) {
			orderPriceTitle.setText(R.string.my_order_detail_pay_price);
		} else {
			orderPriceTitle.setText(defaultOrderPriceTitle);
		}

		if (detailData.getPayList() != null && detailData.getPayList().getOrderAmount() != null) {
			orderPriceText.setText(getString(R.string.my_order_detail_order_price_format, detailData.getPayList().getOrderAmount().getPrice()));
		} else {
			orderPriceText.setText("");
		}

		// The deadline box appears only for unpaid orders with an end date. An empty deadline
		// message fills the second format slot with "", and the result is parsed as HTML.
		if (!orderFlags.noPayNeeded && detailData.getPay_end_dt() != null) {
			payDeadlineNotify.setVisibility(View.VISIBLE);
			String deadLine = null;
			if (EmptyUtils.isEmpty(detailData.getPay_end_dt_msg())) {
				deadLine = getString(R.string.my_order_detail_order_price_value_format, detailData.getPay_end_dt(), "");
				payDeadlineText.setText(Html.fromHtml(deadLine));
			} else {
				deadLine = getString(R.string.my_order_detail_order_price_value_format, detailData.getPay_end_dt(), detailData.getPay_end_dt_msg());
				payDeadlineText.setText(Html.fromHtml(deadLine));
			}
		} else {
			payDeadlineNotify.setVisibility(View.GONE);
		}

		// A score of 0 hides the score row in both branches. A nonzero score is shown either way,
		// but the description label only appears when fullyReceived is set. For example, a score
		// of 20 on an order not fully received shows the score without the label.
		if (orderFlags.fullyReceived) {
			if (detailData.getScore() == 0) {
				scoreLayout.setVisibility(View.GONE);
			} else {
				scoreLayout.setVisibility(View.VISIBLE);
				scoreText.setText(getString(R.string.my_order_detail_score_format, detailData.getScore()));
				scoreDecLabel.setVisibility(View.VISIBLE);
			}
		} else {
			if (detailData.getScore() == 0) {
				scoreLayout.setVisibility(View.GONE);
			} else {
				scoreLayout.setVisibility(View.VISIBLE);
				scoreText.setText(getString(R.string.my_order_detail_score_format, detailData.getScore()));
			}
			scoreDecLabel.setVisibility(View.GONE);
		}

		contactText.setOnClickListener(new ContactClickListener(this));
	}

	/**
	 * Clears all rows first so a reload does not add duplicates. Rows go in this order: goods
	 * amount, shipping, extra nonzero entries, and the need-pay total last and highlighted. A null
	 * pay list leaves the section empty.
	 */
	private void bindPriceInfo(final OrderDetail detailData) {
		priceInfoLayout.removeAllViews();
		PayList payData = detailData.getPayList();
		if (payData == null)
			return;

		PayDetail actualPrice = payData.getAmount();
		if (actualPrice != null) {
			addPriceRow(actualPrice.getName(), actualPrice.getPrice(), false, false);
		} else {
			addPriceRow(getString(R.string.my_order_detail_good_price), "0.00", false, false);
		}

		PayDetail transPrice = payData.getShipFee();
		// Shipping that is null or zero falls back to the default shipping label with "0.00".
		if (transPrice != null && !StringUtils2.isZeroPrice(transPrice.getPrice())) {
			addPriceRow(transPrice.getName(), transPrice.getPrice(), false, false);
		} else {
			addPriceRow(getString(R.string.my_order_detail_trans_price), "0.00", false, false);
		}

		ArrayList<PayDetail> priceInfoData = payData.getPriceInfo();
		if (priceInfoData != null) {
			for (PayDetail priceInfo : priceInfoData) {
				if (StringUtils2.isZeroPrice(priceInfo.getPrice()))
					continue;
				// Entries with a zero price are skipped, and a plus value of 0 renders the price
				// in the minus format. For example, "5.00" with plus 0 uses the minus format
				// string.
				addPriceRow(priceInfo.getName(), priceInfo.getPrice(), priceInfo.getPlus() == 0, false);
			}
		}

		PayDetail totalPrice = payData.getNeedPay();
		if (totalPrice != null) {
			addPriceRow(getString(R.string.my_order_detail_real_price), totalPrice.getPrice(), false, true);
		} else {
			addPriceRow(getString(R.string.my_order_detail_real_price), "0.00", false, true);
		}
	}

	/**
	 * Each call inflates a new row and appends it to priceInfoLayout, so rows appear in call
	 * order.
	 */
	private void addPriceRow(final String name, final String price, boolean minus, boolean highlight) {
		LinearLayout priceInfoView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_order_detail_price_info, null);
		TextView nameText = (TextView) priceInfoView.findViewById(R.id.name);
		TextView valueText = (TextView) priceInfoView.findViewById(R.id.value);
		// Opaque ARGB colors: highlight picks the first, and all other rows get the second.
		valueText.setTextColor(highlight ? 0xFFDB384C : 0xFF333333);
		nameText.setText(name);
		if (minus) {
			valueText.setText(getString(R.string.my_order_detail_minus_order_price_format, price));
		} else {
			valueText.setText(getString(R.string.my_order_detail_order_price_format, price));
		}
		priceInfoLayout.addView(priceInfoView);
	}

	private void bindInvoice(final OrderDetail detailData) {
		// The invoice entry is hidden when every sub-order passed the received check or the order
		// is cancelled.
		if (orderFlags.allDelivered || orderFlags.allCancelled) {
			invoiceLayout.setVisibility(View.GONE);
		} else {
			// Overseas orders with any nonzero is_ask show the get text, the cannot-get label and
			// no arrow. No click listener is set in this branch.
			if (orderFlags.hasOverseas && detailData.getIs_ask() != 0) {
				invoiceLayout.setVisibility(View.VISIBLE);
				invoiceText.setText(R.string.my_order_detail_get_invoice);
				cannotInvoiceLabel.setText(R.string.my_order_detail_cannot_get_invoice);
				invoiceArrow.setVisibility(View.GONE);
			} else {
				// 是否可获取发票，0：不能获取 1：可以获取 2：已获取
				if (detailData.getIs_ask() == 2) {
					invoiceLayout.setVisibility(View.VISIBLE);
					invoiceText.setText(R.string.my_order_detail_watch_invoice);
					invoiceLayout
							.setOnClickListener(new InvoiceWatchClickListener(this, detailData));
				} else if (detailData.getIs_ask() == 1) {
					invoiceLayout.setVisibility(View.VISIBLE);
					invoiceText.setText(R.string.my_order_detail_get_invoice);
					invoiceLayout.setOnClickListener(new InvoiceGetClickListener(this, detailData));
				} else {
					invoiceLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Shows a loading dialog and sends the cancel request. CancelOrderCallback handles the reply.
	 */
	final void cancelOrder(String orderId) {
		AccountHelper.showLoadingDialog(this, true);
		CancelOrderRequest cancelRequest = new CancelOrderRequest(orderId);
		RequestManager.getInstance().send(cancelRequest, new CancelOrderCallback(this));
	}

	/**
	 * Set by FinishFlagCallback and checked in onResume.
	 */
	boolean finishRequested;

	/**
	 * A finish request is recorded rather than acted on, and onResume calls finish() the next time
	 * the screen resumes.
	 */
	private class FinishFlagCallback extends SimpleFinishCallback {

		@Override
		public void onFinishRequested() {
			finishRequested = true;
		}
	}

	@Override
	protected FinishCallback createFinishCallback() {
		return new FinishFlagCallback();
	}

	/**
	 * Sends the four values unchanged, and ConfirmReceivedCallback handles the reply.
	 */
	public void sendConfirmReceived(final int dsNo, final String orderId, final String subOrderId, final String point) {
		ConfirmReceivedRequest receivedRequest = new ConfirmReceivedRequest(dsNo, orderId, subOrderId, point);
		RequestManager.getInstance().send(receivedRequest, new ConfirmReceivedCallback(this));
	}

	private String maskIdCard(String idCard) {
		// Strings shorter than 15 characters come back unchanged. Longer ones keep their first and
		// last four characters, and the middle becomes ten asterisks. An 18-character value keeps
		// its length of 18, while a 15-character one grows to 18, because its 7-character middle
		// becomes ten asterisks.
		if (idCard.length() < 15)
			return idCard;
		String mask = idCard.substring(4, idCard.length() - 4);
		idCard = idCard.replace(mask, "**********");
		return idCard;
	}

	@Override
	public void onMerchandiseClick(final String merchandiseId) {
		// The merchandise id goes into both the merchandiseId and rowId extras.
		final Intent intent = new Intent(this, MerDetailActivity.class);
		intent.putExtra("merchandiseId", merchandiseId);
		intent.putExtra("rowId", merchandiseId);
		startActivity(intent);
	}

	@Override
	public void onReturnClick() {
		// Passes the whole order's id, not a sub-order id.
		final Intent intent = new Intent(this, ReturnDetailActivity.class);
		intent.putExtra("EXTRA_ORDER_ID", orderId);
		startActivity(intent);
	}

	@Override
	public void onConfirmReceived(final int dsNo, final String orderId, final String subOrderId, final String point) {
		// Nothing is sent here. The positive button's ConfirmDialogOkListener receives the same
		// four values, and the negative button is given no listener.
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.show();
		dialog.setTitle(null);
		dialog.setContent(getString(R.string.my_order_confirm_received_dialog_content));
		dialog.setPositiveButton(getString(R.string.my_order_confirm_received_dialog_pos),
				new ConfirmDialogOkListener(this, dsNo, orderId, subOrderId, point));
		dialog.setNegativeButton(getString(R.string.my_order_confirm_received_dialog_neg), null);
		dialog.setAutoDismiss(true);
	}

	@Override
	public void onDeliveryClick(int dsNo, String oId, String subOId) {
		// Uses the sub-order values passed in by the adapter, under the keys dsNo, orderId and
		// suborderId.
		final Intent intent = new Intent(this, PackageDeliveryActivity.class);
		intent.putExtra("dsNo", dsNo);
		intent.putExtra("orderId", oId);
		intent.putExtra("suborderId", subOId);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		// Releases the bitmap cache before the base teardown and drops the reference.
		Utils.clearBitmapUtils(bitmapUtils);
		bitmapUtils = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) sets result code 100, calls back() and
		// consumes the key. Repeated or other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			setResult(100);
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
