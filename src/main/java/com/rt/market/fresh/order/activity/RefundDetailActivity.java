/*
 * Shows a refund's status, its price breakdown and its action buttons. The detail either arrives
 * serialized in the launch intent through startWithDetail, or is fetched by refund id through
 * OrderRequestManager after start. Both paths end in bindDetail. Whether a detail was passed also
 * decides back navigation: a passed detail leads back to the order detail, while a fetched one
 * just finishes. Track events for status exposure and the phone button are suppressed when the
 * screen is launched with the success flag.
 */
package com.rt.market.fresh.order.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.order.bean.FinishedInfo;
import com.rt.market.fresh.order.bean.OperationButton;
import com.rt.market.fresh.order.bean.RefundDetail;
import com.rt.market.fresh.order.bean.RefundPrice;
import com.rt.market.fresh.order.data.OrderRequestManager;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.ByteStreamSource;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.resource.R;

/**
 * 退款详情页
 */
public class RefundDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Owns the refund request. It is cleared in onDestroy, and its requests are removed by key
	 * when a response finishes.
	 */
	private OrderRequestManager presenter = new OrderRequestManager(this);

	private RefundDetail refundDetail;
	private LinearLayout priceListLayout;
	private LinearLayout buttonLayout;
	private String refundId;
	private TextView statusTypeView;
	private TextView statusTipView;
	/**
	 * Set only in initData, and only when a detail came with the intent.
	 */
	private boolean backToOrder;//返回时是否跳转到订单详情页
	private String orderId;
	/**
	 * Read from the "success" extra, false by default. When true, this screen sends no track
	 * events.
	 */
	private boolean fromSuccessPage;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_refund_detail;
	}

	@Override
	protected void setupTitleBar(TitleBar titleBar) {
		super.setupTitleBar(titleBar);
		titleBar.setTitle(getString(R.string.refund_detail_title));
	}

	@Override
	protected void parseIntent(Bundle savedInstanceState, Intent intent) {
		super.parseIntent(savedInstanceState, intent);
		// These extra keys must match the ones written by start and startWithDetail.
		refundDetail = (RefundDetail) intent.getSerializableExtra("page");
		fromSuccessPage = intent.getBooleanExtra("success", false);
		refundId = intent.getStringExtra("refundId");
		orderId = intent.getStringExtra("orderId");
	}

	@Override
	protected void initView() {
		super.initView();
		priceListLayout = (LinearLayout) findViewById(R.id.ll_refund_detail_info);
		statusTypeView = (TextView) findViewById(R.id.tv_refund_detail_type);
		statusTipView = (TextView) findViewById(R.id.tv_refund_detail_tips);
		((View) statusTipView.getParent()).setVisibility(View.GONE);
		buttonLayout = (LinearLayout) findViewById(R.id.ll_refund_detail_button);
	}

	@Override
	protected boolean isLoaded() {
		return StringUtils2.isNull(refundDetail) && super.isLoaded();
	}

	@Override
	protected void initData() {
		super.initData();
		// A passed detail takes priority over refundId. It is bound at once, and its own refundId,
		// when present, replaces the extra. With neither a detail nor an id, nothing is requested
		// and the page stays empty.
		if (!StringUtils2.isNull(refundDetail)) {
			backToOrder = true;
			if (!StringUtils2.isEmpty(refundDetail.refundId)) {
				refundId = refundDetail.refundId;
			}
			bindDetail();
		} else if (!StringUtils2.isEmpty(refundId)) {
			presenter.requestRefundDetail(refundId, RefundDetail.class, refundCallback);
		}
	}

	private void bindDetail() {
		if (!StringUtils2.isNull(refundDetail.statusInfo)) {
			bindStatus(refundDetail.statusInfo);
		}
		if (!StringUtils2.isEmpty(refundDetail.descInfo)) {
			bindPriceList(refundDetail.descInfo, refundDetail.priceInfo);
		}
		if (!StringUtils2.isEmpty(refundDetail.btns)) {
			renderButtons(refundDetail.btns);
		}
	}

	private void bindStatus(FinishedInfo statusInfo) {
		// The status type picks the icon and the exposure position. -2 gets the cancel icon and
		// position 5. -1 and 0 both give position 1. 2 and 3 map to themselves. 100 gets the
		// success icon and position 4. -100 gets the cancel icon but sends no event. Any other
		// type only sets the text. Icons are sized to 23 dp squares with setBounds, because
		// setCompoundDrawables draws them at the bounds it is given.
		switch (statusInfo.type) {
			case -2:
				trackStatusExposure(String.valueOf(5));
				int statusIconSize = (int) ByteStreamSource.getInstance().dpToPx(this, 23);
				Drawable statusIcon = ContextCompat.getDrawable(this, R.drawable.order_cancel);
				statusIcon.setBounds(0, 0, statusIconSize, statusIconSize);
				statusTypeView.setCompoundDrawables(statusIcon, null, null, null);
				break;

			case -1:

			case 0:
				trackStatusExposure(String.valueOf(1));
				break;

			case 2:
				trackStatusExposure(String.valueOf(2));
				break;
			case 3:
				trackStatusExposure(String.valueOf(3));
				break;
			case 100:
				trackStatusExposure(String.valueOf(4));
				int statusIconSize2 = (int) ByteStreamSource.getInstance().dpToPx(this, 23);
				Drawable statusIcon2 = ContextCompat.getDrawable(this, R.drawable.order_success);
				statusIcon2.setBounds(0, 0, statusIconSize2, statusIconSize2);
				statusTypeView.setCompoundDrawables(statusIcon2, null, null, null);
				break;

			case -100:
				int statusIconSize3 = (int) ByteStreamSource.getInstance().dpToPx(this, 23);
				Drawable statusIcon3 = ContextCompat.getDrawable(this, R.drawable.order_cancel);
				statusIcon3.setBounds(0, 0, statusIconSize3, statusIconSize3);
				statusTypeView.setCompoundDrawables(statusIcon3, null, null, null);
				break;
		}
		statusTypeView.setText(statusInfo.value);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((View) statusTipView.getParent()).getLayoutParams();
		// The block height follows the notice: 45 dp with the tip hidden, or 65 dp when a notice
		// is shown.
		if (StringUtils2.isEmpty(statusInfo.notice)) {
			statusTipView.setVisibility(View.GONE);
			layoutParams.height = ByteStreamSource.getInstance().dpToPx(this, 45);
		} else {
			layoutParams.height = ByteStreamSource.getInstance().dpToPx(this, 65);
			statusTipView.setText(statusInfo.notice);
			statusTipView.setVisibility(View.VISIBLE);
		}
		((View) statusTipView.getParent()).setLayoutParams(layoutParams);
		((View) statusTipView.getParent()).setVisibility(View.VISIBLE);
	}

	/**
	 * Every descInfo line gets a bottom border except the last one when there is no priceInfo.
	 * With three lines and priceInfo, all three are bordered and the total follows. Without
	 * priceInfo, only lines one and two are bordered.
	 */
	private void bindPriceList(ArrayList<String> descInfo, RefundPrice priceInfo) {
		priceListLayout.removeAllViews();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int count = descInfo.size();
		for (int i = 0; i < count; i++) {
			TextView stateTips = new TextView(this);
			stateTips.setTextColor(ContextCompat.getColor(this, R.color.color_black));
			stateTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.f);
			if (i + 1 < count || (i + 1 == count && !StringUtils2.isNull(priceInfo))) {
				stateTips.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_refund_detail_bottom_border));
			}
			stateTips.setGravity(Gravity.CENTER_VERTICAL);
			stateTips.setText(descInfo.get(i));
			stateTips.setPadding(0, ByteStreamSource.getInstance().dpToPx(this, 12), 0, ByteStreamSource.getInstance().dpToPx(this, 12));
			priceListLayout.addView(stateTips, layoutParams);
		}
		if (!StringUtils2.isNull(priceInfo)) {
			TextView totalView = new TextView(this);
			totalView.setTextColor(ContextCompat.getColor(this, R.color.color_black));
			totalView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.f);
			totalView.setGravity(Gravity.CENTER_VERTICAL);
			totalView.setText(getString(R.string.refund_detail_total, priceInfo.totalPrice));
			totalView.setPadding(0, ByteStreamSource.getInstance().dpToPx(this, 12), 0, ByteStreamSource.getInstance().dpToPx(this, 12));
			priceListLayout.addView(totalView, layoutParams);
			LinearLayout.LayoutParams subLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			subLayoutParams.setMargins(0, 0, 0, ByteStreamSource.getInstance().dpToPx(this, 6));
			boolean hasSub = false;
			// The sub-lines for real pay, card return and balance return are each added only when
			// the amount parses above zero. "0.00" or text that does not parse is skipped.
			if (!StringUtils2.isEmpty(priceInfo.realPay) && isPositiveAmount(priceInfo.realPay)) {
				hasSub = true;
				TextView realPayView = new TextView(this);
				realPayView.setTextColor(ContextCompat.getColor(this, R.color.color_medium_grey));
				realPayView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.f);
				realPayView.setGravity(Gravity.CENTER_VERTICAL);
				realPayView.setIncludeFontPadding(false);
				realPayView.setText(getString(R.string.refund_detail_real, priceInfo.realPay));
				priceListLayout.addView(realPayView, subLayoutParams);
			}
			if (!StringUtils2.isEmpty(priceInfo.cardReturn) && isPositiveAmount(priceInfo.cardReturn)) {
				hasSub = true;
				TextView cardView = new TextView(this);
				cardView.setTextColor(ContextCompat.getColor(this, R.color.color_medium_grey));
				cardView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.f);
				cardView.setGravity(Gravity.CENTER_VERTICAL);
				cardView.setIncludeFontPadding(false);
				cardView.setText(getString(R.string.refund_detail_card, priceInfo.cardReturn));
				priceListLayout.addView(cardView, subLayoutParams);
			}
			if (!StringUtils2.isEmpty(priceInfo.balanceReturn) && isPositiveAmount(priceInfo.balanceReturn)) {
				hasSub = true;
				TextView balanceView = new TextView(this);
				balanceView.setTextColor(ContextCompat.getColor(this, R.color.color_medium_grey));
				balanceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.f);
				balanceView.setGravity(Gravity.CENTER_VERTICAL);
				balanceView.setIncludeFontPadding(false);
				balanceView.setText(getString(R.string.refund_detail_balance, priceInfo.balanceReturn));
				priceListLayout.addView(balanceView, subLayoutParams);
			}
			// The 5 dp spacer below the sub-lines is added only when at least one sub-line was
			// shown.
			if (hasSub) {
				View emptyView = new View(this);
				LinearLayout.LayoutParams emptyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ByteStreamSource.getInstance().dpToPx(this, 5));
				priceListLayout.addView(emptyView, emptyLayoutParams);
			}
		}

	}

	/**
	 * Parses the amount with Double.valueOf. Any parse exception is printed and counted as not
	 * positive: "12.5" gives true, while "0" and "abc" give false.
	 */
	private boolean isPositiveAmount(String money) {
		try {
			if (Double.valueOf(money) > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A single button spans the screen width minus 24 dp, and the row gets a 35 dp top margin. Two
	 * or more buttons are 90 dp each, with a 20 dp gap before every button after the first and a
	 * 25 dp top margin. buttonLayout's params must be LinearLayout params for the cast. Any
	 * exception, such as a color string that Color.parseColor rejects, ends rendering, and buttons
	 * already added remain.
	 */
	private void renderButtons(ArrayList<OperationButton> buttons) {
		int borderWidth = (int) ByteStreamSource.getInstance().dpToPx(this, 0.5F);
		int radius = ByteStreamSource.getInstance().dpToPx(this, 5);
		buttonLayout.removeAllViews();
		int count = buttons.size();
		try {
			if (count == 1) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
				layoutParams.setMargins(0, ByteStreamSource.getInstance().dpToPx(this, 35), 0, 0);
				buttonLayout.setLayoutParams(layoutParams);

				OperationButton button = buttons.get(0);
				GradientDrawable drawable = new GradientDrawable();
				drawable.setCornerRadius(radius);
				drawable.setStroke(borderWidth, Color.parseColor(button.edgeColor));
				drawable.setColor(Color.parseColor(button.bgColor));
				TextView buttonView = new TextView(this);

				LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams((int) (DeviceInfo.getInstance().getScreenWidth() - ByteStreamSource.getInstance().dpToPx(this, 24)), ByteStreamSource.getInstance().dpToPx(this, 39));
				buttonView.setTextColor(Color.parseColor(button.textColor));
				buttonView.setText(button.value);
				buttonView.setGravity(Gravity.CENTER);
				buttonView.setBackgroundDrawable(drawable);
				buttonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.f);
				// The whole OperationButton is used as the tag, and onClick reads its type and
				// href back from it.
				buttonView.setTag(button);
				buttonView.setOnClickListener(this);
				buttonLayout.addView(buttonView, buttonLayoutParams);
			} else {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
				layoutParams.setMargins(0, ByteStreamSource.getInstance().dpToPx(this, 25), 0, 0);
				buttonLayout.setLayoutParams(layoutParams);
				for (int i = 0; i < count; i++) {
					OperationButton button = buttons.get(i);
					GradientDrawable drawable = new GradientDrawable();
					drawable.setCornerRadius(radius);
					drawable.setStroke(borderWidth, Color.parseColor(button.edgeColor));
					drawable.setColor(Color.parseColor(button.bgColor));
					TextView buttonView = new TextView(this);
					LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ByteStreamSource.getInstance().dpToPx(this, 90), ByteStreamSource.getInstance().dpToPx(this, 39));
					if (i > 0) {
						buttonLayoutParams.setMargins(ByteStreamSource.getInstance().dpToPx(this, 20), 0, 0, 0);
					}
					buttonView.setTextColor(Color.parseColor(button.textColor));
					buttonView.setText(button.value);
					buttonView.setGravity(Gravity.CENTER);
					buttonView.setBackgroundDrawable(drawable);
					buttonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.f);
					buttonView.setTag(button);
					buttonView.setOnClickListener(this);
					buttonLayout.addView(buttonView, buttonLayoutParams);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void back() {
		// When backToOrder is set, the order detail opens through startNewTask with the order id
		// from the intent. Otherwise the activity just closes.
		if (backToOrder) {
			OrderDetailActivity.startNewTask(this, orderId);
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key follows the same route as the title bar back.
		back();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the presenter's pending work when the screen is destroyed.
		presenter.clear();
	}

	@Override
	public void onClick(View v) {
		// Type 4 calls the store phone with the button's href and, unless launched from the
		// success page, tracks the tap with the refund id. Type 12 opens the order list with type
		// 4. Other types do nothing.
		OperationButton button = (OperationButton) v.getTag();
		switch (button.type) {
			case 4:
				presenter.callStorePhone(this, button.href);

				if (!fromSuccessPage) {
					Track track = new Track();
					track.setPage_id("28").setPage_col("100136").setTrack_type("2").setCol_pos_content(refundId);
					TrackReporter.send(track);
				}
				break;

			case 12:
				OrderListActivity.startWithType(this, 4);
				break;
		}
	}

	/**
	 * The loading dialog is shown when the request starts and dismissed in onResponseFinish, so it
	 * closes after either success or failure. On success the result replaces refundDetail and is
	 * bound; on failure the server's user tip is shown as a toast.
	 */
	private SimpleHttpListener refundCallback = new SimpleHttpListener() {

		@Override
		public void onSucceed(int what, Object wrapper) {
			onDetailLoaded(what, ((RefundDetail) wrapper));
		}

		@Override
		public void onRequestStart(int what) {
			super.onRequestStart(what);
			LoadingDialogManager.getInstance().show(RefundDetailActivity.this, 0);
		}

		public void onDetailLoaded(int what, RefundDetail detail) {
			super.onSucceed(what, detail);
			refundDetail = detail;
			if (!StringUtils2.isEmpty(refundDetail.refundId)) {
				refundId = refundDetail.refundId;
			}
			bindDetail();
		}

		@Override
		public void onFailed(int what, int httpCode, String userTip) {
			super.onFailed(what, httpCode, userTip);
			ToastUtil.showShortToast(userTip);
		}

		@Override
		public void onResponseFinish(int what) {
			super.onResponseFinish(what);
			LoadingDialogManager.getInstance().dismissForActivity(RefundDetailActivity.this, false);
			// Removes the requests keyed by both refund-detail API entries once this response has
			// been handled.
			presenter.removeRequests(ApiEnvironment.getInstance().wirelessAPI.refundDetail, ApiEnvironment.getInstance().wirelessAPI.refundDetailGood);
		}
	};

	/**
	 * Sends the status position together with the refund id. refundId is therefore updated before
	 * bindStatus runs, which both initData and onDetailLoaded do before binding.
	 */
	private void trackStatusExposure(String status) {
		if (!fromSuccessPage) {
			Track track = new Track();
			track.setPage_id("28").setPage_col("100135").setTrack_type("1").setCol_position(status).setCol_pos_content(refundId);
			TrackReporter.send(track);
		}
	}

	/**
	 * Only refundId is set, so initData fetches the detail and back simply finishes.
	 */
	public static void start(Context context, String refundId) {
		Intent intent = new Intent(context, RefundDetailActivity.class);
		intent.putExtra("refundId", refundId);
		context.startActivity(intent);
	}

	/**
	 * Passes the detail itself, so no request is made. The order id here is what back() uses to
	 * open the order detail.
	 */
	public static void startWithDetail(Context context, RefundDetail refundDetail, String orderId, boolean fromSuccessPage) {
		Intent intent = new Intent(context, RefundDetailActivity.class);
		intent.putExtra("page", refundDetail);
		intent.putExtra("orderId", orderId);
		intent.putExtra("success", fromSuccessPage);
		context.startActivity(intent);
	}
}
