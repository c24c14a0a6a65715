/*
 * Sends the two voucher calls of checkout: one fetches the voucher list for a store, and the other
 * submits the vouchers that were chosen. Both send the same two parameters, storeCode and the
 * vouchers list, and differ only in endpoint and response bean. Results come back only through the
 * caller's listener, and the singleton keeps no state between calls.
 */
package com.rt.market.fresh.order.checkout;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader.ImageLoadRequest;
import com.rt.market.fresh.order.bean.FMNetSelectVoucher;
import com.rt.market.fresh.order.bean.FMNetVoucherList;

import java.util.ArrayList;

import lib.core.request.SimpleHttpListener;

public class VoucherRequests {

	public static VoucherRequests getInstance() {
		return Holder.INSTANCE;
	}

	private VoucherRequests() {
	}

	/**
	 * 获取优惠券列表
	 *
	 * @param storeCode 店铺编码
	 * @param vouchers  用到的优惠券
	 */
	public void requestVoucherList(String storeCode, ArrayList<String> vouchers, SimpleHttpListener<FMNetVoucherList> listener) {
		ArrayMap<String, Object> params = new ArrayMap<>();
		params.put("storeCode", storeCode);
		// The ArrayList goes into the map as a single object, so its encoding is up to the request
		// layer. An empty or null list is put all the same, since nothing here checks it.
		params.put("vouchers", vouchers);

		ImageLoadRequest loadRequest = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.accountGetVoucherList);
		loadRequest.setCacheEnabled(false);
		loadRequest.setParams(params);
		loadRequest.setResponseClass(FMNetVoucherList.class);
		loadRequest.setListener(listener);
		loadRequest.build().execute();
	}

	/**
	 * 选择优惠券
	 *
	 * @param storeCode 店铺编码
	 * @param vouchers  用到的优惠券
	 */
	public void requestSelectVoucher(String storeCode, ArrayList<String> vouchers, SimpleHttpListener<FMNetSelectVoucher> listener) {
		ArrayMap<String, Object> params = new ArrayMap<>();
		params.put("storeCode", storeCode);
		// This map is identical to the one in requestVoucherList, so only the endpoint decides
		// whether the server lists vouchers or applies the selection.
		params.put("vouchers", vouchers);

		ImageLoadRequest loadRequest = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.accountVoucherSelect);
		loadRequest.setCacheEnabled(false);
		loadRequest.setParams(params);
		loadRequest.setResponseClass(FMNetSelectVoucher.class);
		loadRequest.setListener(listener);
		loadRequest.build().execute();
	}

	private static class Holder {
		private static final VoucherRequests INSTANCE = new VoucherRequests();
	}

}
