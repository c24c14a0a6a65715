/*
 * Shows the delivery block of a merchandise page: freight text, an optional link to the freight
 * explanation, an undeliverable tip, the delivery time and the chosen address. bindService stores
 * the MarketService and smSeq and treats channel type 1 as mall. Only while the fragment is
 * attached does it fill the views; isDeliverable also shows the tip and writes its result to
 * MerDetailActivity.isActive, so the host must be that activity. refreshCity picks the address
 * text and sets hasAddressDetail, which openAddressSelect later uses to decide whether to pass an
 * addressId. Tapping the city or the icon opens address selection, and the explain link opens the
 * freight content in AppWebActivity.
 */
package com.calmebex.market.detail.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.detail.address.activity.MerAddressSelectActivity;
import com.calmebex.market.detail.bean.detail.AddressDetail;
import com.calmebex.market.detail.bean.detail.Delivery;
import com.calmebex.market.detail.bean.detail.MarketService;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;

public class ServiceFragment extends BaseFragment {

	private MarketService service;
	private String smSeq;
	/**
	 * Reset at the start of every refreshCity and set to true only when the detailed address is
	 * the one displayed.
	 */
	private boolean hasAddressDetail = false;
	private boolean isMall = false;

	@ViewInject(R.id.location)
	private ImageView locationIcon;
	@ViewInject(R.id.city)
	private TextView cityText;
	@ViewInject(R.id.tv_mer_service_deliveryTime)
	private TextView deliveryTimeText;
	@ViewInject(R.id.fareTip)
	private TextView fareTipText;
	@ViewInject(R.id.fare)
	private TextView fareText;
	@ViewInject(R.id.fare_explain)
	private TextView fareExplainText;
	@ViewInject(R.id.undeliverableTip)
	private TextView undeliverableText;

	@Override
	protected int getLayoutId() {
		return R.layout.rtfn_fragment_merchandise_service;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void bindViews(View view) {
		// Caps the city text at the screen width minus 100 dp; for example, a 1080 px screen at
		// density 3 gives 1080 - 300 = 780 px.
		if (cityText != null) {
			cityText.setMaxWidth(Utils.getScreenWidth()
					- Utils.dip2px(mContext, 100));
		}
	}

	@Override
	protected void initListeners() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void bindService(MarketService ser, String smSeq) {
		this.smSeq = smSeq;
		// The fields are stored before the attachment check, so refreshCity and openAddressSelect
		// still have the data when the views are filled later.
		isMall = ser.getChannelType() == 1;
		service = ser;

		if (getActivity() == null)
			return;
		if (isDeliverable()) {
			fareText.setVisibility(View.VISIBLE);
			// A mall item shows freightContent in black and never shows the explain link. Other
			// items show freightTips, and show the link only when there is freightContent for
			// openFreightExplain to send as "content".
			if (isMall) {
				fareText.setText(ser.getFreightContent());
				fareText.setTextColor(getResources().getColor(R.color.rtfn_color_black));
				fareExplainText.setVisibility(View.GONE);
			} else {
				fareText.setText(ser.getFreightTips());
				if (!Utils.isEmpty(ser.getFreightContent())) {
					fareExplainText.setVisibility(View.VISIBLE);
					fareExplainText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openFreightExplain();
						}
					});
				} else
					fareExplainText.setVisibility(View.GONE);
			}
		} else {
			// When the item cannot be delivered, both freight views are hidden, and isDeliverable
			// has already shown the undeliverable tip.
			fareText.setVisibility(View.GONE);
			fareExplainText.setVisibility(View.GONE);
		}
		cityText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAddressSelect();
			}
		});
		locationIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAddressSelect();
			}
		});
		// Needs the service stored above; it reads the delivery from it without a null check.
		refreshCity();
		if (!Utils.isEmpty(ser.getDeliveryTime())) {
			deliveryTimeText.setVisibility(View.VISIBLE);
			deliveryTimeText.setText(ser.getDeliveryTime());
		} else {
			deliveryTimeText.setVisibility(View.GONE);
		}
	}

	/**
	 * 打开运费详情
	 */
	private void openFreightExplain() {
		Track track = new Track(1);
		track.setPage_id("9").setPage_col("3076").setTrack_type("2")
				.setCol_pos_content(smSeq);
		TrackUtils.onTrack(track);

		Intent intent = new Intent(getActivity(), AppWebActivity.class);
		intent.putExtra("content", service.getFreightContent());
		getActivity().startActivity(intent);
	}

	/**
	 * 跳转到地址选择
	 */
	public void openAddressSelect() {

		// Repeated taps inside the debounce window are ignored, so only one selection screen
		// opens.
		if (Utils.isOutsideDebounceWindow()) {
			Track track = new Track(1);
			track.setPage_col("3067").setTrack_type("2")
					.setCol_pos_content(smSeq);
			if(isMall)track.setPage_id("66");
			else track.setPage_id("9");
			TrackUtils.onTrack(track);

			Intent intent = new Intent(activity, MerAddressSelectActivity.class);
			// Without a bound service the selection screen starts with no extras.
			if (service != null) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("address", service.getDelivery()
						.getAddress());
				bundle.putString("itNo", service.getDelivery().getItno() == null ? "" : service.getDelivery().getItno());
				bundle.putString("areaCode", service.getDelivery().getAreaCode());
				bundle.putString("smSeq", smSeq);
				bundle.putBoolean("isMall", isMall);
				// A saved address id is passed only when the displayed text came from the detailed
				// address; otherwise an empty string is sent.
				if (service.getDelivery().getAddressDetail() != null && hasAddressDetail) {
					bundle.putString("addressId", service.getDelivery().getAddressDetail().getAddrId());
				} else {
					bundle.putString("addressId", "");
				}
				intent.putExtras(bundle);
			}
			activity.startActivity(intent);
		}
	}

	/**
	 * 显示不可配送提示
	 * 
	 * @param show
	 *            是否显示提示
	 * @param message
	 *            提示信息
	 */
	private void showUndeliverableTip(boolean show, String message) {
		if (show) {
			undeliverableText.setVisibility(View.VISIBLE);
			undeliverableText.setText(message);
		} else {
			undeliverableText.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新配送地址
	 */
	public void refreshCity() {
		hasAddressDetail = false;
		final AddressManager addressManager = AddressManager.getInstance();
		Delivery delivery = service.getDelivery();
		Delivery.Address address = delivery.getAddress();
		String addressStr = "";
		if (address != null) {
			addressStr = formatAddress(address);
		}
		AddressDetail addressDetail = delivery.getAddressDetail();
		// A changeSet of "1" clears the stored address in AddressManager and keeps the plain
		// region text even when a detailed address exists. Otherwise a detailed address replaces
		// the region text, and empty text falls back to the prompt string.
		if (TextUtils.equals("1", delivery.getChangeSet())) {
			addressManager.clearAddress();
		} else if (addressDetail != null) {
			addressStr = formatAddressDetail(addressDetail);
			hasAddressDetail = true;
		}
		if (Utils.isEmpty(addressStr)) {
			addressStr = getResources().getString(
					R.string.rtfn_mer_send_city_select);
		}
		cityText.setText(addressStr);
	}

	/**
	 * 是否可配送
	 * 
	 * @return true 可配送 false 不可配送
	 */
	private boolean isDeliverable() {
		// With no service the result is false, and neither the tip nor isActive is touched.
		boolean isDeliverable = false;
		if (service != null) {
			// Only an isDelivery of exactly 1 counts as deliverable; any other value shows the tip
			// with deliveryTips.
			if (service.getDelivery().getIsDelivery() == 1) {
				isDeliverable = true;
			} else {
				isDeliverable = false;
			}
			showUndeliverableTip(!isDeliverable, service.getDelivery()
					.getDeliveryTips());
			((MerDetailActivity) getActivity()).isActive = isDeliverable;
		}
		return isDeliverable;
	}

	/**
	 * 格式化地址，省市区县镇
	 */
	private String formatAddress(Delivery.Address address) {
		// Joins the parts with two spaces, adding a separator only before a non-empty city, area
		// or town; province P, city C, empty area and town T give "P  C  T".
		StringBuilder builder = new StringBuilder();
		builder.append(address.getProvince());
		builder.append(Utils.isEmpty(address.getCity()) ? "" : "  ");
		builder.append(address.getCity());
		builder.append(Utils.isEmpty(address.getArea()) ? "" : "  ");
		builder.append(address.getArea());
		builder.append(Utils.isEmpty(address.getTown()) ? "" : "  ");
		builder.append(address.getTown());
		return builder.toString();
	}

	/**
	 * 格式化地址，省市区县镇
	 */
	private String formatAddressDetail(AddressDetail addressDetail) {
		// Appends each non-empty part followed by one space, with addr last and no space after it;
		// for example, P, C, an empty area, T and A give "P C T A", and an empty addr leaves a
		// trailing space.
		StringBuilder builder = new StringBuilder();
		if (!Utils.isEmpty(addressDetail.getProvince())) {
			builder.append(addressDetail.getProvince());
			builder.append(" ");
		}
		if (!Utils.isEmpty(addressDetail.getCity())) {
			builder.append(addressDetail.getCity());
			builder.append(" ");
		}
		if (!Utils.isEmpty(addressDetail.getArea())) {
			builder.append(addressDetail.getArea());
			builder.append(" ");
		}
		if (!Utils.isEmpty(addressDetail.getTown())) {
			builder.append(addressDetail.getTown());
			builder.append(" ");
		}
		if (!Utils.isEmpty(addressDetail.getAddr())) {
			builder.append(addressDetail.getAddr());
		}
		return builder.toString();
	}
}
