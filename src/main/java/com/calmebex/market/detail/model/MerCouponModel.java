/*
 * Posts coupon requests for an item to two endpoints. The two actions share sm_seq and merchant_id
 * in every request body. bindData or asyncShow set the item and the merchant, and asyncGet sets
 * only va_seq and status. So asyncGet depends on an earlier call; without one it sends an empty
 * sm_seq and merchant_id "-1". Observers are notified with the action code.
 */
package com.calmebex.market.detail.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.detail.bean.coupon.MerCoupon;

public class MerCouponModel extends BaseModel<MerCoupon> {
	public static final int ACTION_SHOW = 1;
	public static final int ACTION_GET = 2;

	private String sm_seq = "";
	private String merchant_id = "-1";
	private int saleType = 0;
	/**
	 * Sent only with ACTION_GET. It changes only through setIsCart, so it stays 0 unless set.
	 */
	private int isCart = 0;
	private String va_seq = "";
	private int status = 0;

	@Override
	protected String prepareRequestUrl(int action) {
		String url = "";

		switch (action) {
		case ACTION_SHOW:
			url = FNConstants.ApiConfig.getInstance().wirelessAPI.couponShow;
			break;
		case ACTION_GET:
			url = FNConstants.ApiConfig.getInstance().wirelessAPI.couponGet;
			break;
		}

		return url;
	}

	@Override
	protected ArrayMap<String, Object> prepareRequestBody(int action) {
		ArrayMap<String, Object> map = new ArrayMap<String, Object>();

		map.put("sm_seq", sm_seq);
		map.put("merchant_id", merchant_id);

		switch (action) {
		case ACTION_SHOW:
			map.put("saleType", saleType);
			break;
		case ACTION_GET:
			map.put("va_seq", va_seq);
			map.put("status", status);
			map.put("isCart", isCart);
			break;
		}

		return map;
	}

	public void bindData(String sm_seq, String merchant_id, int saleType) {
		this.sm_seq = sm_seq;
		this.merchant_id = merchant_id;
		this.saleType = saleType;
	}

	/**
	 * Leaves saleType at whatever an earlier call stored.
	 */
	public void bindData(String sm_seq, String merchant_id) {
		this.sm_seq = sm_seq;
		this.merchant_id = merchant_id;
	}

	public void setIsCart(int isCart) {
		this.isCart = isCart;
	}

	public boolean asyncShow(String sm_seq, String merchant_id, int saleType) {
		// A null or empty sm_seq returns false without posting. merchant_id is stored without any
		// check.
		if (sm_seq == null || sm_seq.length() == 0)
			return false;
		this.sm_seq = sm_seq;
		this.merchant_id = merchant_id;
		this.saleType = saleType;
		return postRequest(ACTION_SHOW, false, false);
	}

	public boolean asyncGet(String va_seq, int status) {
		if (va_seq == null || va_seq.length() == 0)
			return false;
		this.va_seq = va_seq;
		this.status = status;
		return postRequest(ACTION_GET, false, false);
	}

	public MerCoupon getMerCoupon() {
		return body;
	}

	@Override
	protected void notifyDataChanged(int action) {
		notifyObservers(action);
	}
}
