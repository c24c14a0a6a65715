/*
 * Shows the payment result for one order, read from an order id passed in the launch intent.
 * initData starts two independent requests. The page request fills the status, consignee, price
 * and action buttons, and it adds a recommended-goods fragment when goods ids come back. The share
 * request may open a share dialog. Action buttons carry their type as a view tag, and onClick
 * routes on it. Back navigation always goes to the home tab.
 */
package com.rt.market.fresh.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.base.FMBaseAccountActivity;
import com.rt.market.fresh.common.activity.WXShareActivity;
import com.rt.market.fresh.common.fragment.BigDataFragment;
import com.rt.market.fresh.common.view.price.PriceFormatter;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.order.bean.FMNetPaySuccess;
import com.rt.market.fresh.order.bean.FMNetPaySuccessShare;
import com.rt.market.fresh.order.bean.OperationButton;
import com.rt.market.fresh.order.checkout.OrderPaymentManager;
import com.rt.market.fresh.order.share.ShareDialog;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.resource.R;

public class PaymentSuccessActivity extends FMBaseAccountActivity implements View.OnClickListener {
	/**
	 * Intent extra key shared by start() and parseIntent().
	 */
	private static final String ORDER_ID = "order_id";

	private TextView orderStatusView;
	private TextView orderTipView;
	private TextView consigneeNameView;
	private TextView consigneeTelView;
	private TextView consigneeAddressView;
	private TextView orderPriceView;
	private TextView realPayView;
	private LinearLayout buttonLayout;
	private LinearLayout bigDataLayout;

	/**
	 * Read from the launch intent. The same id is passed to both requests, to every track event
	 * and to the order-detail and share screens, so a null id reaches all of them unchanged.
	 */
	private String orderId;


	/**
	 * 启动入口
	 */
	public static void start(Activity activity, String orderId) {
		// Stores the order id under ORDER_ID so that parseIntent can read it back.
		Intent intent = new Intent(activity, PaymentSuccessActivity.class);
		intent.putExtra(ORDER_ID, orderId);
		activity.startActivity(intent);
	}

	@Override
	protected void parseIntent(Bundle savedInstanceState, Intent intent) {
		super.parseIntent(savedInstanceState, intent);

		orderId = intent.getStringExtra(ORDER_ID);
	}

	@Override
	protected void setupTitleBar(TitleBar titleBar) {
		super.setupTitleBar(titleBar);

		titleBar.setTitle(R.string.payment_success_title);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_payment_success;
	}

	@Override
	protected void initView() {
		super.initView();

		orderStatusView = (TextView) findViewById(R.id.tv_order_status);
		orderTipView = (TextView) findViewById(R.id.tv_order_tip);
		consigneeNameView = (TextView) findViewById(R.id.tv_consignee_name);
		consigneeTelView = (TextView) findViewById(R.id.tv_consignee_tel);
		consigneeAddressView = (TextView) findViewById(R.id.tv_consignee_address);
		// This arrow stays hidden here, and no click handling is attached to the consignee views
		// in this class.
		findViewById(R.id.img_consignee_right).setVisibility(View.GONE);

		orderPriceView = (TextView) findViewById(R.id.tv_order_price);
		realPayView = (TextView) findViewById(R.id.tv_real_pay);
		buttonLayout = (LinearLayout) findViewById(R.id.ll_btn);
		bigDataLayout = (LinearLayout) findViewById(R.id.ll_big_data);

		//埋点
		Track track = new Track();
		// Page exposure event, carrying the order id as its content.
		track.setPage_id("20").setPage_col("100168").setCol_pos_content(orderId).setTrack_type("1");
		TrackReporter.send(track);
	}

	@Override
	protected void initData() {
		super.initData();

		// Neither request waits for the other. Each binds in its own callback, in whichever order
		// the responses arrive.
		loadPage();
		loadShareInfo();
	}

	private void loadPage() {
		// The untyped response is cast to FMNetPaySuccess and handed on. The goods fragment is
		// added only when the response lists goods ids, so an empty list leaves the big-data area
		// as the layout defines it.
		OrderPaymentManager.getInstance().requestPaySuccess(orderId, new SimpleHttpListener() {
			@Override
			public void onSucceed(int what, Object wrapper) {
				onPaySuccessLoaded(what, ((FMNetPaySuccess) wrapper));
			}

			public void onPaySuccessLoaded(int what, final FMNetPaySuccess paySuccess) {
				// super.onSucceed is still called with the typed result, so the base listener's
				// own handling runs before binding.
				super.onSucceed(what, paySuccess);
				if (paySuccess != null) {
					bindPaySuccess(paySuccess);
					if (!StringUtils2.isEmpty(paySuccess.goodIds)) {
						showGoodsFragment(paySuccess.goodIds);
					}
				}
			}
		});
	}

	private void loadShareInfo() {
		OrderPaymentManager.getInstance().requestShareInfo(orderId, new SimpleHttpListener() {
			@Override
			public void onSucceed(int what, Object wrapper) {
				onShareInfoLoaded(what, ((FMNetPaySuccessShare) wrapper));
			}

			public void onShareInfoLoaded(int what, final FMNetPaySuccessShare shareInfo) {
				super.onSucceed(what, shareInfo);
				// The dialog and its track event happen only when isActive is exactly the string
				// "1". Any other value, or a null response, shows nothing.
				if (shareInfo != null && "1".equals(shareInfo.isActive)) {
					//埋点
					Track track = new Track();
					track.setPage_id("20").setPage_col("106016").setCol_pos_content(orderId).setTrack_type("6");
					TrackReporter.send(track);
					ShareDialog.create(PaymentSuccessActivity.this, shareInfo, orderId, new ShareDialog.ShareListener() {
						@Override
						public void share() {
							// If the share response has no info, the dialog's share action does
							// nothing.
							if (shareInfo.info != null) {
								FMNetPaySuccessShare.ShareInfo info = shareInfo.info;
								WXShareActivity.startShare(PaymentSuccessActivity.this, info.url, info.pic, info.title, info.info);
							}
						}
					});
				}
			}
		});
	}

	private void showGoodsFragment(ArrayList<String> goodIds) {
		// The fragment goes into fl_big_data. Its load listener then shows ll_big_data when data
		// arrives and hides it when none does.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		BigDataFragment bigDataFragment = BigDataFragment.newInstance(2, goodIds, new BigDataFragment.OnLoadResultListener() {
			@Override
			public void onLoadResult(boolean hasData) {
				bigDataLayout.setVisibility(hasData ? View.VISIBLE : View.GONE);
			}
		});
		ft.add(R.id.fl_big_data, bigDataFragment);
		ft.commit();
	}

	@Override
	protected void back() {
		// Going back opens the home tab instead of returning to the previous screen.
		MainActivity.startHomeTab(this);
	}

	private void bindPaySuccess(FMNetPaySuccess paySuccess) {
		if (paySuccess != null) {
			if (paySuccess.statusInfo != null) {
				orderStatusView.setText(paySuccess.statusInfo.value);
				orderTipView.setText(paySuccess.statusInfo.notice);
			}
			if (paySuccess.userInfo != null) {
				consigneeNameView.setText(paySuccess.userInfo.name);
				consigneeNameView.getPaint().setFakeBoldText(true);
				consigneeTelView.setText(paySuccess.userInfo.mobile);
				consigneeAddressView.setText(paySuccess.userInfo.address);
			}
			// Only the first descInfo entry is used. Its key fills the order price string. Its
			// value gets the formatter's currency sign and a space in front and becomes the paid
			// amount; for value "25.80" the spannable is built from sign + " 25.80". Both views
			// keep their layout text when the list or that value is empty.
			if (!StringUtils2.isEmpty(paySuccess.descInfo) && !StringUtils2.isEmpty(paySuccess.descInfo.get(0).value)) {
				orderPriceView.setText(getString(R.string.payment_success_order_price, paySuccess.descInfo.get(0).key));
				PriceFormatter formatter = new PriceFormatter(this);
				realPayView.setText(formatter.buildPriceSpannable(formatter.getYenSign() + " " + paySuccess.descInfo.get(0).value, -3733957, 3, 0));
			}
			if (!StringUtils2.isEmpty(paySuccess.btns)) {
				renderButtons(paySuccess.btns);
			}
		}
	}

	private void renderButtons(ArrayList<OperationButton> btns) {
		// Old buttons are removed first, so a repeat bind does not stack rows. Each button is
		// 120x45 dp with 5 dp corners and a 1 px border, and every button after the first gets a
		// 20 dp left gap.
		buttonLayout.removeAllViews();
		int buttonRadius = ByteStreamSource.getInstance().dpToPx(this, 5);
		for (int i = 0; i < btns.size(); i++) {
			OperationButton button = btns.get(i);
			GradientDrawable drawable = new GradientDrawable();
			drawable.setCornerRadius(buttonRadius);
			drawable.setStroke(1, Color.parseColor(button.edgeColor));
			drawable.setColor(Color.parseColor(button.bgColor));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ByteStreamSource.getInstance().dpToPx(this, 120), ByteStreamSource.getInstance().dpToPx(this, 45));
			if (i == 0) {
				layoutParams.setMargins(0, 0, 0, 0);
			} else {
				layoutParams.setMargins(ByteStreamSource.getInstance().dpToPx(this, 20), 0, 0, 0);
			}
			TextView buttonView = new TextView(this);
			buttonView.setLayoutParams(layoutParams);
			buttonView.setGravity(Gravity.CENTER);
			buttonView.setText(button.value);
			buttonView.setTextSize(16);
			buttonView.setTextColor(Color.parseColor(button.textColor));
			buttonView.setBackgroundDrawable(drawable);
			// The tag holds the button type. onClick acts only when the tag is an Integer: 6 opens
			// order detail and 7 opens the home tab, and any other type does nothing.
			buttonView.setTag(button.type);
			buttonView.setOnClickListener(this);
			buttonLayout.addView(buttonView);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() != null && v.getTag() instanceof Integer) {
			switch ((Integer) v.getTag()) {
				case 6:
					OrderDetailActivity.start(this, orderId);
					//埋点-查看订单详情按钮
					Track track1 = new Track();
					track1.setPage_id("20").setPage_col("100117").setTrack_type("2");
					TrackReporter.send(track1);
					break;
				case 7:
					MainActivity.startHomeTab(this);
					//埋点
					Track track2 = new Track();
					track2.setPage_id("20").setPage_col("100118").setTrack_type("2");
					TrackReporter.send(track2);
					break;
			}
		}
	}
}
