/*
 * Sends the four checkout payment calls to the server: the payment options for an order, the pay
 * parameters for a chosen pay type, the pay-success notice and the share info shown after payment.
 * Each public method first builds a parameter map. It then makes an uncached request to one
 * endpoint of ApiEnvironment's wirelessAPI, sets the response bean class and the caller's
 * listener, and executes it. Results therefore arrive only through that listener. The manager
 * keeps no state between calls and does not enforce any order among them.
 */
package com.rt.market.fresh.order.checkout;

import android.support.v4.util.ArrayMap;

import com.rt.fresh.payment.bean.PaymentDataInfo;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader.ImageLoadRequest;
import com.rt.market.fresh.order.bean.FMNetPaySuccess;
import com.rt.market.fresh.order.bean.FMNetPaySuccessShare;
import com.rt.market.fresh.order.bean.FMNetPayment;
import com.rt.market.fresh.order.bean.FMPayData;

import lib.core.request.SimpleHttpListener;

public class OrderPaymentManager {

	/**
	 * The JVM creates the instance when Holder is first loaded, which happens on the first call
	 * here. This makes the lazy setup thread-safe without any explicit locking.
	 */
	public static OrderPaymentManager getInstance() {
		return Holder.INSTANCE;
	}

	private OrderPaymentManager() {
	}

	/**
	 * 请求结算页支付信息
	 *
	 * @param storeId 店铺id
	 * @param action  业务类型
	 * @param addrId  配送地址Id
	 * @param id      订单id
	 */
	public void requestAccountPayment(String storeId, String action, String addrId, String realPayAmount, String id, SimpleHttpListener<FMNetPayment> listener) {
		ImageLoadRequest imageLoadRequest = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.accountPaymentList);
		// With caching off, each call goes to the server rather than reusing a stored response.
		imageLoadRequest.setCacheEnabled(false);
		// The five arguments are copied unchecked into the map; an empty or null value is put all
		// the same.
		imageLoadRequest.setParams(buildAccountPaymentParams(storeId, action, addrId, realPayAmount, id));
		imageLoadRequest.setResponseClass(FMNetPayment.class);
		imageLoadRequest.setListener(listener);
		imageLoadRequest.build().execute();
	}

	/**
	 * 获取支付参数
	 *
	 * @param payType 支付类型
	 * @param id      支付订单id
	 */
	public void requestPay(int payType, String id, SimpleHttpListener<PaymentDataInfo> listener) {
		ImageLoadRequest imageLoaderRequest = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.accountPay);
		imageLoaderRequest.setCacheEnabled(false);
		imageLoaderRequest.setParams(buildPayParams(payType, id));
		imageLoaderRequest.setResponseClass(FMPayData.class);
		imageLoaderRequest.setListener(listener);
		imageLoaderRequest.build().execute();
	}

	/**
	 * 支付成功
	 *
	 * @param id 支付订单id
	 */
	public void requestPaySuccess(String id, SimpleHttpListener<FMNetPaySuccess> listener) {
		ImageLoadRequest loaderRequest = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.accountPaySuc);
		loaderRequest.setCacheEnabled(false);
		loaderRequest.setParams(buildPaySuccessParams(id));
		loaderRequest.setResponseClass(FMNetPaySuccess.class);
		loaderRequest.setListener(listener);
		loaderRequest.build().execute();
	}

	/**
	 * 支付成功分享信息
	 *
	 * @param id 支付订单id
	 */
	public void requestShareInfo(String id, SimpleHttpListener<FMNetPaySuccessShare> listener) {
		// This map carries the same single "id" key as buildPaySuccessParams but is built inline.
		ArrayMap<String, Object> params = new ArrayMap<>();
		params.put("id", id);
		ImageLoadRequest loadRequest = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.shareInfo);
		loadRequest.setCacheEnabled(false);
		loadRequest.setParams(params);
		loadRequest.setResponseClass(FMNetPaySuccessShare.class);
		loadRequest.setListener(listener);
		loadRequest.build().execute();
	}

	/**
	 * The key spellings mix snake case and camel case and must match what the server reads. The
	 * order id goes out as "orderId" here, while the other calls in this class send it as "id".
	 */
	private ArrayMap<String, Object> buildAccountPaymentParams(String storeId, String action, String addrId, String realPayAmount, String id) {
		ArrayMap<String, Object> pamras = new ArrayMap<>();
		pamras.put("store_id", storeId);
		pamras.put("action", action);
		pamras.put("addrId", addrId);
		pamras.put("real_pay_amount", realPayAmount);
		pamras.put("orderId", id);
		return pamras;
	}

	private ArrayMap<String, Object> buildPayParams(int payType, String id) {
		ArrayMap<String, Object> params = new ArrayMap<>();
		params.put("id", id);
		// payType goes into the map as a boxed Integer, not as a string.
		params.put("payType", payType);
		return params;
	}

	private ArrayMap<String, Object> buildPaySuccessParams(String id) {
		ArrayMap<String, Object> params = new ArrayMap<>();
		params.put("id", id);
		return params;
	}

	private static class Holder {
		private static final OrderPaymentManager INSTANCE = new OrderPaymentManager();
	}
}
