/*
 * Shows the success screen after an order is submitted, filled from the OrderAdminInfo and
 * SkipType passed in the intent. initView writes the order id, item count, totals, earned points
 * and a payment label chosen by pay code. Without order info the details stay blank and the
 * shopping button is disabled. Links tapped in the optional HTML notice open NormalWebActivity as
 * type 7. Views are tracked with both the old event calls and the newer Track record.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.R;
import com.calmebex.market.order.bean.OrderAdminInfo;
import com.calmebex.market.order.bean.SkipType;
import com.calmebex.market.track.news.Track;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.unused.activity.CalmebexActivityWithBack;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.wellavia.datamodel.valuebean.type.order.PayCode;
import com.sufficientlysecure.htmltextview.HtmlTextView;

public class OrderCashOnDeliveryActivity extends CalmebexActivityWithBack implements HtmlTextView.ICallback{

	private Button goShoppingButton;

	private TextView orderIdView;

	private TextView commodityCountView;

	private TextView consumeTotalView;

	private TextView huntPointView;

	private TextView paymentView;

	private HtmlTextView cheatProofView;

	/**
	 * Null when the intent lacks the "OrderResoponIfno" extra; initView then leaves the details
	 * blank.
	 */
	OrderAdminInfo orderInfo;

	private FrameLayout orderDetailLayout;

	/**
	 * Supplies the shopping button label; when null the button keeps a fixed default text.
	 */
	SkipType skipType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        pageId = "29";
		setContentView(R.layout.activity_pay_ondeliver_submit_ok);
		ViewSetupUtils.setupViews((FrameLayout)findViewById(R.id.fl_root), this);
		skipType = (SkipType) getIntent().getSerializableExtra("skip_type");
		orderInfo = (OrderAdminInfo) getIntent().getSerializableExtra("OrderResoponIfno");

		setupTitle();
		initView();

		TrackObject trackObject = new TrackObject();
		trackObject.setEventID("62");
		TrackUtils.trackOnCreate(trackObject);
	}

	private void setupTitle() {
		setTitle(getString(R.string.order_submit_success));
		getRedLine().setBackgroundColor(getResources().getColor(R.color.sep_line_color));
	}

	private void initView() {
		goShoppingButton = (Button) findViewById(R.id.go_shopping);
		orderDetailLayout = (FrameLayout) findViewById(R.id.fl_order_detail);
		orderIdView = (TextView) findViewById(R.id.order_id);
		commodityCountView = (TextView) findViewById(R.id.commodity_count);
		consumeTotalView = (TextView) findViewById(R.id.consume_total);
		huntPointView = (TextView) findViewById(R.id.hunt_point);
		paymentView = (TextView) findViewById(R.id.payment);
		cheatProofView = (HtmlTextView) findViewById(R.id.cheat_proof_bottom);

		goShoppingButton.setText(skipType==null ? "去逛逛" : skipType.getDesc());

		// Click listeners are attached only when order info exists, so without it neither the
		// button nor the detail area responds.
		if(orderInfo==null){
			goShoppingButton.setEnabled(false);
		}else{
			goShoppingButton.setEnabled(true);
			orderDetailLayout.setOnClickListener(new OrderDetailClickListener(this));
			goShoppingButton.setOnClickListener(new GoShoppingClickListener(this));

			//防诈骗提示
			if (! StringUtils.isEmpty(orderInfo.getNotice_msg())) {
				cheatProofView.setVisibility(View.VISIBLE);
				// Full-width characters are converted to half-width before rendering. Remote
				// images load through RemoteImageGetter, and link taps come back to onUrlClick.
				String html = StringUtils.fullWidthToHalfWidth(orderInfo.getNotice_msg());
				cheatProofView.setHtml(html, new HtmlTextView.RemoteImageGetter());
				cheatProofView.setICallback(this);

			} else {
				cheatProofView.setVisibility(View.GONE);
			}

			orderIdView.setText(orderInfo.getOrderId());
			// The string resources are format patterns whose output is parsed as HTML; the total
			// line takes both the amount paid and the shipping fee.
			commodityCountView.setText(Html.fromHtml(String.format(getString(R.string.order_on_delivery_commodity_count), orderInfo.getCount())));
			consumeTotalView.setText(Html.fromHtml(String.format(getString(R.string.order_on_delivery_consume_total), orderInfo.getTotal_pay(), orderInfo.getShipFree())));
			// Points appear only when the value is not null, empty or "0"; otherwise the whole
			// points row is hidden.
			if(!(orderInfo.getGain_score() == null || "".equals(orderInfo.getGain_score()) || "0".equals(orderInfo.getGain_score()))){
				huntPointView.setText(Html.fromHtml(String.format(getString(R.string.order_on_delivery_hunt_point), orderInfo.getGain_score())));
			} else {
				findViewById(R.id.ll_hunt_point).setVisibility(View.GONE);
			}
			// PAY_CASHCARD, PAY_GOUWUJIN and PAY_YOUHUIQUAN share one label. Any other code shows
			// the nothing-to-pay label when the parsed total is below 0.01, as for "0.00", and the
			// unsupported label otherwise.
			if(orderInfo.getPay_code()==PayCode.PAY_HUODAOFUKUAN.getValue()){
				paymentView.setText(R.string.balance_cash_on_delivery);
			}else if(orderInfo.getPay_code()==PayCode.PAY_ALIPAY.getValue()){
				paymentView.setText(R.string.alipay);
			}else if(orderInfo.getPay_code()==PayCode.PAY_ALIPAY_INTERNATIONAL.getValue()){
				paymentView.setText(R.string.alipay_international);
			}else if(orderInfo.getPay_code()==PayCode.PAY_CASHCARD.getValue()
					|| orderInfo.getPay_code()==PayCode.PAY_GOUWUJIN.getValue()
					|| orderInfo.getPay_code()==PayCode.PAY_YOUHUIQUAN.getValue()){
				paymentView.setText(R.string.pay_by_cashcard);
			}else{
				if(Utils.parseDouble(orderInfo.getTotal_pay())<0.01){
					paymentView.setText(R.string.pay_nothing);
				}else{
					paymentView.setText(R.string.unsupport_pay_type);
				}
			}
		}
	}

	@Override
	public void onUrlClick(int index, String element) {
		if (isValidUrl(element)) {
			Intent intent = new Intent(this, NormalWebActivity.class);
			intent.putExtra("Url", element);//把下一层url传过去
			intent.putExtra("Type", 7);
			startActivity(intent);
		}
	}

	/**
	 * 判断链接是否合法
	 * @param url 链接地址
	 * @return true 为合法，否则为非法
	 */
	private boolean isValidUrl(String url){
		if (!StringUtils.isEmpty(url)) {
			// matches() tests the whole string: letters, then "://", then no whitespace through to
			// the end.
			return url.matches("[a-zA-Z]+://[^\\s]*");
		}else {
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackUtils.trackOnResume("62");

		// Besides the old resume event, each resume also sends a Track record for page "29".
		Track tracker = new Track(1);
		tracker.setPage_id("29")
				.setPage_col("5039")
				.setTrack_type("1")
				.setEntry_method("1");
		com.calmebex.market.track.news.TrackUtils.onTrack(tracker);

	}

	@Override
	public void onPause() {
		super.onPause();
		TrackUtils.trackOnPause("62");
	}
}
