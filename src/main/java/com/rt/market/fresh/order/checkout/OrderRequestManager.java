/*
 * Sends the two settlement-page calls: one loads the cart detail for the order being settled, and
 * the other creates the payment order. Each copies its bean's fields into a parameter map under
 * the server's key names, runs an uncached request with the caller's listener, and returns at
 * once. The response bean arrives only through that listener. The class is a stateless singleton
 * reached through getInstance, whose Holder class creates the instance on first use.
 */
package com.rt.market.fresh.order.checkout;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.ImageLoader.ImageLoadRequest;
import com.rt.market.fresh.order.bean.CreateOrderBean;
import com.rt.market.fresh.order.bean.FMNetCreateOrder;
import com.rt.market.fresh.order.bean.FMNetSubmit;
import com.rt.market.fresh.order.bean.SubmitOrderBean;

import lib.core.request.SimpleHttpListener;
import com.torsano.lib.core.app.DeviceInfo;

public class OrderRequestManager {

	public static OrderRequestManager getInstance() {
		return Holder.INSTANCE;
	}

	private OrderRequestManager() {
	}

	/**
	 * 结算页购物车明细
	 *
	 * @param bean 数据bean
	 */
	public void requestSubmit(SubmitOrderBean bean, SimpleHttpListener<FMNetSubmit> listener) {
		ImageLoadRequest imageLoadRequest = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.accountDetails);
		imageLoadRequest.setCacheEnabled(false);
		imageLoadRequest.setParams(buildSubmitParams(bean));
		imageLoadRequest.setResponseClass(FMNetSubmit.class);
		imageLoadRequest.setListener(listener);
		imageLoadRequest.build().execute();
	}

	/**
	 * 创建支付订单
	 *
	 * @param bean 数据bean
	 */
	public void requestCreateOrder(CreateOrderBean bean, SimpleHttpListener<FMNetCreateOrder> listener) {
		ImageLoadRequest imageLoaderRequest = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.accountCreateOrder);
		imageLoaderRequest.setCacheEnabled(false);
		imageLoaderRequest.setParams(buildCreateOrderParams(bean));
		imageLoaderRequest.setResponseClass(FMNetCreateOrder.class);
		imageLoaderRequest.setListener(listener);
		imageLoaderRequest.build().execute();
	}

	/**
	 * All eleven bean fields are read without a null check, so a null bean throws
	 * NullPointerException here before any request is sent.
	 */
	private ArrayMap<String, Object> buildSubmitParams(SubmitOrderBean bean) {
		ArrayMap<String, Object> params = new ArrayMap<>();
		params.put("lat", bean.lat);
		params.put("lng", bean.lng);
		params.put("store_id", bean.store_id);
		params.put("addrId", bean.addrId);
		params.put("account_balance_used", bean.account_balance_used);
		params.put("shopping_card_used", bean.shopping_card_used);
		params.put("pay_code", bean.pay_code);
		params.put("revoke_default_voucher", bean.revoke_default_voucher);
		params.put("is_remove_changed", bean.is_remove_changed);
		params.put("delivery_time", bean.delivery_time);
		// The vouchers value is put as one object, so its encoding is left to the request layer.
		params.put("vouchers", bean.vouchers);
		return params;
	}

	/**
	 * Unlike buildSubmitParams, this map adds pay_pwd and two values taken from app-wide
	 * singletons rather than the bean. It also leaves out lat, lng, revoke_default_voucher and
	 * is_remove_changed.
	 */
	private ArrayMap<String, Object> buildCreateOrderParams(CreateOrderBean bean) {
		ArrayMap<String, Object> params = new ArrayMap<>();
		params.put("store_id", bean.store_id);
		params.put("addrId", bean.addrId);
		params.put("account_balance_used", bean.account_balance_used);
		params.put("shopping_card_used", bean.shopping_card_used);
		params.put("pay_code", bean.pay_code);
		params.put("pay_pwd", bean.pay_pwd);
		params.put("delivery_time", bean.delivery_time);
		params.put("vouchers", bean.vouchers);
		params.put("phone_model", DeviceInfo.getInstance().getModel());
		// The key "isSalesPromotion" carries whatever AppSession.getRef returns, unchanged.
		params.put("isSalesPromotion", AppSession.getInstance().getRef());
		return params;
	}

	private static class Holder {
		private static final OrderRequestManager INSTANCE = new OrderRequestManager();
	}

}
