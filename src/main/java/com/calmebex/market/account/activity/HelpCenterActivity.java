/*
 * Shows a help menu whose rows open web pages, the phone dialer or the main screen. initViews
 * dereferences the @ViewInject fields, so they must already hold views from the layout named in
 * getLayoutId when it runs. It then registers this activity as the one click listener for every
 * row and both header buttons. onClick branches on the clicked view's id. Most rows start
 * NormalWebActivity with a distinct integer "Type" extra, two rows first send a tracking event,
 * the customer service row goes through a call-permission check, and the top-right button returns
 * to MainActivity.
 */
package com.calmebex.market.account.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.DialogHelper;

public class HelpCenterActivity extends FNBaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back)
	private TextView backButton;

	/**
	 * The header's search slot is reused as a go-home button; initViews swaps its icon and makes
	 * it visible, and onClick handles it under R.id.search.
	 */
	@ViewInject(R.id.search)
	private ImageView searchButton;
	@ViewInject(R.id.title)
	private TextView titleView;

	@ViewInject(R.id.layout_member_explain)
	private View		memberExplainLayout;		// 会员说明
	@ViewInject(R.id.layout_grow_up)
	private View		growUpLayout;				// 成长值说明

	@ViewInject(R.id.warranty_service)
	private View		warrantyServiceLayout;		// 质保服务
	@ViewInject(R.id.pick_up_in_store)
	private View		pickUpInStoreLayout;		// 门店自提点
	/**
	 * Row whose click opens NormalWebActivity with Type 13.
	 */
	@ViewInject(R.id.rl_ant_check_later)
	private View		antCheckLaterLayout;

	@ViewInject(R.id.usual_problem)
	private View usualProblemView;
	@ViewInject(R.id.remainder_desc)
	private View remainderDescView;
	@ViewInject(R.id.coupon_desc)
	private View couponDescView;
	@ViewInject(R.id.customer_service)
	private View customerServiceView;
	@ViewInject(R.id.service_protocol)
	private View serviceProtocolView;
	@ViewInject(R.id.point_desc)
	private View pointDescView;
	/**
	 * Row whose click opens NormalWebActivity with Type 7.
	 */
	@ViewInject(R.id.zhapian)
	private View zhapianView;
	

	@Override
	protected int getLayoutId() {
		// The value from the base class is ignored; only this layout id is returned.
		super.getLayoutId();
		return R.layout.rtfn_activity_help_center;
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void initViews() {
		super.initViews();

		backButton.setOnClickListener(this);

		titleView.setText(R.string.rtfn_help_center);

		// The image and visibility are set here because the shared header layout supplies this
		// slot under the search id.
		searchButton.setImageResource(R.drawable.rtfn_go_home);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(this);

		// Each row needs both a listener here and a case in onClick; the switch has no default, so
		// a row missing from it does nothing when tapped.
		usualProblemView.setOnClickListener(this);
		remainderDescView.setOnClickListener(this);
		couponDescView.setOnClickListener(this);
		customerServiceView.setOnClickListener(this);
		serviceProtocolView.setOnClickListener(this);
		pointDescView.setOnClickListener(this);
		zhapianView.setOnClickListener(this);
		memberExplainLayout.setOnClickListener(this);
		growUpLayout.setOnClickListener(this);
		warrantyServiceLayout.setOnClickListener(this);
		pickUpInStoreLayout.setOnClickListener(this);
		antCheckLaterLayout.setOnClickListener(this);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
	}


	@Override
	protected void handleResult(int action, Message msg) {
		super.handleResult(action, msg);
	}


	@Override
	public void onClick(View view) {

		int id = view.getId();

		// Built on every click but only sent in the pick-up and warranty branches; the other
		// branches discard it.
		Track track = new Track(1);

		switch (id) {

			case R.id.back:
				back();
				break;

			case R.id.customer_service:
				// When checkCallPhonePermission returns true the dialer is opened at once;
				// otherwise the callback's onPositive opens the same dialer later. Both copies
				// build identical intents, so a change to the number or flags must be made in
				// both. onNegative does nothing.
				if (DialogHelper.getInstance().checkCallPhonePermission(this, new DialogHelper.DialogCallback() {
					
					@Override
					public void onPositive(MaterialDialog dialog) {
						// ACTION_DIAL opens the dialer with the number filled in but does not
						// place the call. NEW_TASK lets startActivity run from within the
						// callback.
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + getString(R.string.rtfn_calmebex_service_center_tel_no)));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					
					@Override
					public void onNegative(MaterialDialog dialog) {
						
					}
				})) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + getString(R.string.rtfn_calmebex_service_center_tel_no)));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				break;

			case R.id.usual_problem:
				// NormalWebActivity picks its page from the "Type" extra. The values used here (0,
				// 2, 4, 5, 7, 8, 9, 10, 11, 12, 13) are all distinct, and MoreAboutActivity uses 1
				// and 3, so a new row needs an unused value.
				Intent it = new Intent(this, NormalWebActivity.class);
				it.putExtra("Type", 0);
				startActivity(it);
				break;
			case R.id.coupon_desc:
				Intent couponDescIntent = new Intent(this, NormalWebActivity.class);
				couponDescIntent.putExtra("Type", 4);
				startActivity(couponDescIntent);
				break;
			case R.id.remainder_desc:
				Intent remainderDescIntent = new Intent(this, NormalWebActivity.class);
				remainderDescIntent.putExtra("Type", 10);
				startActivity(remainderDescIntent);
				break;
			case R.id.point_desc:
				Intent pointDescIntent = new Intent(this, NormalWebActivity.class);
				pointDescIntent.putExtra("Type", 5);
				startActivity(pointDescIntent);
				break;
			case R.id.layout_member_explain:
				Intent memberExplainIntent = new Intent(this, NormalWebActivity.class);
				memberExplainIntent.putExtra("Type", 8);
				startActivity(memberExplainIntent);
				break;
			case R.id.layout_grow_up:
				Intent growUpIntent = new Intent(this, NormalWebActivity.class);
				growUpIntent.putExtra("Type", 9);
				startActivity(growUpIntent);
				break;
			case R.id.rl_ant_check_later:
				Intent antCheckLaterIntent = new Intent(this, NormalWebActivity.class);
				antCheckLaterIntent.putExtra("Type", 13);
				startActivity(antCheckLaterIntent);
				break;

			case R.id.pick_up_in_store:
				// The setters chain on the shared track object, which must be filled before
				// onTrack sends it.
				track.setPage_id("105").setPage_col("6154").setTrack_type("2");
				TrackUtils.onTrack(track);
				Intent pickUpIntent = new Intent(this, NormalWebActivity.class);
				pickUpIntent.putExtra("Type", 12);
				startActivity(pickUpIntent);
				break;

			case R.id.warranty_service:
				track.setPage_id("105").setPage_col("6153").setTrack_type("2");
				TrackUtils.onTrack(track);
				Intent warrantyIntent = new Intent(this, NormalWebActivity.class);
				warrantyIntent.putExtra("Type", 11);
				startActivity(warrantyIntent);
				break;

			case R.id.service_protocol:
				Intent protocolIntent = new Intent(this, NormalWebActivity.class);
				protocolIntent.putExtra("Type", 2);
				startActivity(protocolIntent);
				break;

			case R.id.zhapian:
				Intent intent = new Intent(this, NormalWebActivity.class);
				intent.putExtra("Type", 7);
				startActivity(intent);
				break;

			case R.id.search:
				// CLEAR_TOP finishes any activities above an existing MainActivity in the back
				// stack, and the "flag" extra of 2 goes with it.
				Intent homeIntent = new Intent(context, MainActivity.class);
				homeIntent.putExtra("flag",2);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(homeIntent);
				break;

		}

	}

}
