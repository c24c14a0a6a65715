/*
 * Wraps the "my orders" server calls: order list and detail, cancelling, after-sales list and
 * detail, cancellation requests, buying again, the store phone and sharing an order. The shared
 * state is requestCache, which maps each endpoint URL to the Task running for it. Every request
 * method except requestOrderSummary sends nothing while its endpoint's entry is non-null, so at
 * most one of those requests per endpoint is outstanding. Eight methods hand their result to the
 * caller's listener with a request id, while callStorePhone, shareOrder and requestOrderSummary
 * handle their own results. Only callStorePhone and shareOrder free their own entry, so the others
 * stay blocked until the caller calls removeRequests or clear.
 */
package com.rt.market.fresh.order.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.AppStateManager;
import com.rt.market.fresh.application.ImageLoader.ImageLoadRequest;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.activity.WXShareActivity;
import com.rt.market.fresh.order.bean.OrderList;
import com.rt.market.fresh.order.bean.ReBuy;
import com.rt.market.fresh.order.bean.ServerContact;
import com.rt.market.fresh.order.bean.ShareContent;
import com.rt.market.fresh.order.bean.ShareInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lib.core.request.HttpRequest;
import lib.core.request.SimpleHttpListener;
import lib.core.request.Task;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.resources.R;

/**
 * 我的订单请求控制类
 */
public class OrderRequestManager {

	/**
	 * The page size is sent as "size" with every list call, including the single-order summary.
	 */
	public static final int SIZE = 10;
	/**
	 * These values are passed to setRequestId so a shared listener can tell the calls apart by
	 * the id it receives.
	 */
	public static final int ACTION_ORDER_LIST = 1001;// 订单列表
	public static final int ACTION_ORDER_DETAIL = 1002;// 订单详情
	public static final int ACTION_REFUND_LIST = 1003;// 售后列表
	public static final int ACTION_ORDER_CANCEL = 1004;// 取消订单
	public static final int ACTION_REFUND_DETAIL = 1005;// 售后详情
	public static final int ACTION_CANCEL_REQUEST_WHOLE = 1006;// 取消整单申请
	public static final int ACTION_CANCEL_REQUEST_PART = 1007;// 取消部分申请
	public static final int ACTION_CANCEL_APPLY_WHOLE = 1008;// 取消整单
	public static final int ACTION_CANCEL_APPLY = 1009;// 取消
	public static final int ACTION_ADMIN_SHOPCART = 1010;// 再次购买
	public static final int ACTION_REFUND_DETAIL_GOOD = 11;// 售后商品详情
	public static final int ACTION_ORDER_SHARE = 13;

	/**
	 * Keys are endpoint URLs from wirelessAPI, and a key mapped to null counts as free, just like
	 * a missing key. Entries are never removed, only set back to null.
	 */
	private Map<String, Task> requestCache = new HashMap<>();
	private Context context;
	/**
	 * A fresh Object is created per manager and attached to the uncached summary requests. This
	 * lets clear cancel them through HttpRequest.cancelByTag without touching requests tagged by
	 * other managers.
	 */
	private Object mTag;

	public OrderRequestManager(Context context) {
		this.context = context;
		mTag = new Object();
	}

	/**
	 * 订单列表
	 *
	 * @param requestType request字段
	 * @param type        类型
	 * @param index       页码
	 * @param resultType  结果类型
	 * @param listener    回调
	 */
	public void requestOrderList(int requestType, int type, int index, Class resultType, SimpleHttpListener listener) {
		// The orderList entry stays set after the response arrives. Further list calls, including
		// later pages, are ignored until the caller frees it with removeRequests or clear.
		if (requestCache.get(ApiEnvironment.getInstance().wirelessAPI.orderList) == null) {
			ArrayMap<String, Object> params = new ArrayMap<>();
			// A negative type is sent as 0, so type -1 becomes 0; index is passed through
			// unchanged.
			params.put("type", type < 0 ? 0 : type);
			params.put("index", index);
			params.put("size", SIZE);

			ImageLoadRequest imageLoadRequest = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.orderList);
			// The caller's requestType becomes the request id, rather than a fixed ACTION_
			// constant, so one listener can tell different list loads apart.
			imageLoadRequest.setRequestId(requestType);
			imageLoadRequest.setParams(params);
			imageLoadRequest.setResponseClass(resultType);
			imageLoadRequest.setListener(listener);
			requestCache.put(ApiEnvironment.getInstance().wirelessAPI.orderList, imageLoadRequest.build().execute());
		}
	}

	/**
	 * 订单列表获取单个订单
	 *
	 * @param orderId     订单ID
	 * @param resultType  结果类型
	 */
	public void requestOrderSummary(final String orderId, Class resultType) {
		// Reloads one order through the list endpoint by sending its id in "orders" with page 1.
		// It bypasses requestCache, so it can run alongside a regular list load. An empty id
		// returns without sending anything or notifying AppStateManager.
		if (StringUtils2.isEmpty(orderId)) {
			return;
		}
		ArrayMap<String, Object> params = new ArrayMap<>();
		params.put("type", 0);
		params.put("index", 1);
		params.put("size", SIZE);
		List<String> list = new ArrayList<>();
		list.add(orderId);
		params.put("orders", list);

		ImageLoadRequest imageLoadRequest = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.orderList);
		imageLoadRequest.setParams(params);
		imageLoadRequest.setResponseClass(resultType);
		imageLoadRequest.setListener(new SimpleHttpListener() {
			@Override
			public void onSucceed(int requestType, Object resultObj) {
				// The cast assumes resultType is OrderList or a subclass; any other class makes
				// this line throw ClassCastException.
				handleOrderList(requestType, (OrderList) resultObj);
			}

			public void handleOrderList(int requestType, OrderList resultObj) {
				super.onSucceed(requestType, resultObj);
				AppStateManager.getInstance().observeOrderCancel(orderId, resultObj);
			}

			@Override
			public void onFailed(int requestType, int errorCode, String errorMsg) {
				super.onFailed(requestType, errorCode, errorMsg);
				// On failure, observeOrderCancel still gets the order id, with null in place of a
				// result.
				AppStateManager.getInstance().observeOrderCancel(orderId, null);
			}

		});
		Task task = imageLoadRequest.build().execute();

		// The tag is set only when execute returned a task; otherwise clear has no way to cancel
		// this request by tag.
		if (!StringUtils2.isNull(task)) {
			task.setTag(mTag);
		}

	}

	/**
	 * 订单详情
	 *
	 * @param requestType request字段
	 * @param id          订单ID
	 * @param resultType  结果类型
	 * @param listener    回调
	 */
	public void requestOrderDetail(int requestType, String id, Class resultType, SimpleHttpListener listener) {
		// As with the list, this class never frees the detail entry. A second detail load, even
		// for another id, is dropped until removeRequests or clear runs.
		if (requestCache.get(ApiEnvironment.getInstance().wirelessAPI.orderDetail) == null) {
			ArrayMap<String, Object> params = new ArrayMap<>();
			params.put("id", id);

			ImageLoadRequest imageLoadRequest = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.orderDetail);
			imageLoadRequest.setRequestId(requestType);
			imageLoadRequest.setParams(params);
			imageLoadRequest.setResponseClass(resultType);
			imageLoadRequest.setListener(listener);
			requestCache.put(ApiEnvironment.getInstance().wirelessAPI.orderDetail, imageLoadRequest.build().execute());
		}
	}

	/**
	 * 取消订单
	 *
	 * @param id       订单ID
	 * @param listener 回调
	 */
	public void cancelOrder(String id, SimpleHttpListener listener) {
		// No result type is set here. The request id ACTION_ORDER_CANCEL alone identifies the
		// response.
		if (requestCache.get(ApiEnvironment.getInstance().wirelessAPI.orderCancel) == null) {
			// Only the order id is sent; the response reaches the listener under request id 1004.
			ArrayMap<String, Object> params = new ArrayMap<>();
			params.put("id", id);

			ImageLoadRequest imageLoadRequest = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.orderCancel);
			imageLoadRequest.setRequestId(ACTION_ORDER_CANCEL);
			imageLoadRequest.setParams(params);
			imageLoadRequest.setListener(listener);
			requestCache.put(ApiEnvironment.getInstance().wirelessAPI.orderCancel, imageLoadRequest.build().execute());
		}
	}

	/**
	 * 请求售后列表
	 *
	 * @param requestType request字段
	 * @param index       页码
	 * @param params      传后台的字段
	 * @param resultType  结果类型
	 * @param listener    回调
	 */
	public void requestRefundList(int requestType, int index, HashMap<String, String> params, Class resultType, SimpleHttpListener listener) {
		if (requestCache.get(ApiEnvironment.getInstance().wirelessAPI.refundList) == null) {
			// The caller's map is not merged into these parameters. It is nested whole under the
			// key "order", which is added only when StringUtils2.isEmpty returns false for it;
			// otherwise only index and size are sent.
			ArrayMap<String, Object> param = new ArrayMap<>();
			param.put("index", index);
			param.put("size", SIZE);
			if (!StringUtils2.isEmpty(params)) {
				param.put("order", params);
			}

			ImageLoadRequest imageLoadRequest = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.refundList);
			imageLoadRequest.setRequestId(requestType);
			imageLoadRequest.setParams(param);
			imageLoadRequest.setResponseClass(resultType);
			imageLoadRequest.setListener(listener);
			requestCache.put(ApiEnvironment.getInstance().wirelessAPI.refundList, imageLoadRequest.build().execute());
		}
	}

	/**************************************************
	 * 取消申请
	 *************************************************/
	public void requestCancellationRequest(String id, String goodId, String orderId, Class resultType, SimpleHttpListener listener) {
		if (requestCache.get(ApiEnvironment.getInstance().wirelessAPI.orderCancellationRequest) == null) {
			ArrayMap<String, Object> params = new ArrayMap<>();
			params.put("id", id);
			params.put("goodId", goodId);
			params.put("oId", orderId);

			ImageLoadRequest imageLoadRequest = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.orderCancellationRequest);
			// An empty goodId marks a whole-order request with id 1006
			// (ACTION_CANCEL_REQUEST_WHOLE). Any non-empty goodId gives id 1007
			// (ACTION_CANCEL_REQUEST_PART), and goodId is sent either way.
			imageLoadRequest.setRequestId(StringUtils2.isEmpty(goodId) ? ACTION_CANCEL_REQUEST_WHOLE : ACTION_CANCEL_REQUEST_PART);
			imageLoadRequest.setParams(params);
			imageLoadRequest.setResponseClass(resultType);
			imageLoadRequest.setListener(listener);
			requestCache.put(ApiEnvironment.getInstance().wirelessAPI.orderCancellationRequest, imageLoadRequest.build().execute());
		}
	}

	/**************************************************
	 * 申请取消整单
	 *************************************************/
	public void requestCancelWhole(String id, int reason, String desc, Class resultType, SimpleHttpListener listener) {
		if (requestCache.get(ApiEnvironment.getInstance().wirelessAPI.orderCancellationApplywhole) == null) {
			ArrayMap<String, Object> params = new ArrayMap<>();
			params.put("id", id);
			// reason goes out as a numeric Integer code, while desc is sent as the caller gave it.
			params.put("reason", reason);
			params.put("desc", desc);

			ImageLoadRequest imageLoadRequest = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.orderCancellationApplywhole);
			imageLoadRequest.setRequestId(ACTION_CANCEL_APPLY_WHOLE);
			imageLoadRequest.setParams(params);
			imageLoadRequest.setResponseClass(resultType);
			imageLoadRequest.setListener(listener);
			requestCache.put(ApiEnvironment.getInstance().wirelessAPI.orderCancellationApplywhole, imageLoadRequest.build().execute());
		}
	}

	/**
	 * 申请取消
	 *
	 * @param id         订单ID
	 * @param oId        oId字段
	 * @param num        数量
	 * @param reason     理由
	 * @param desc       描述
	 * @param resultType 返回类型
	 * @param listener   回调
	 */
	public void requestCancelApply(String id, String oId, int num, int reason, String desc, Class resultType, SimpleHttpListener listener) {
		if (requestCache.get(ApiEnvironment.getInstance().wirelessAPI.orderCancellationApply) == null) {
			// num is not checked here, so a zero or negative quantity reaches the server
			// unchanged.
			ArrayMap<String, Object> params = new ArrayMap<>();
			params.put("id", id);
			params.put("oId", oId);
			params.put("reason", reason);
			params.put("num", num);
			params.put("desc", desc);

			ImageLoadRequest imageLoadRequest = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.orderCancellationApply);
			imageLoadRequest.setRequestId(ACTION_CANCEL_APPLY);
			imageLoadRequest.setParams(params);
			imageLoadRequest.setResponseClass(resultType);
			imageLoadRequest.setListener(listener);
			requestCache.put(ApiEnvironment.getInstance().wirelessAPI.orderCancellationApply, imageLoadRequest.build().execute());
		}
	}

	/**
	 * 售后商品详情
	 *
	 * @param id         订单ID
	 * @param goodsId    商品ID
	 * @param orderId    oId字段
	 * @param type       类型
	 * @param resultType 数据类型
	 * @param listener   回调
	 */
	public void requestRefundDetailGood(String id, String goodsId, String orderId, int type, Class resultType, SimpleHttpListener listener) {
		if (requestCache.get(ApiEnvironment.getInstance().wirelessAPI.refundDetailGood) == null) {
			ArrayMap<String, Object> params = new ArrayMap<>();
			params.put("id", id);
			// goodsId goes out under the key "goodId", and orderId under the key "oId".
			params.put("goodId", goodsId);
			params.put("oId", orderId);
			params.put("type", type);

			ImageLoadRequest imageLoadRequest = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.refundDetailGood);
			imageLoadRequest.setRequestId(ACTION_REFUND_DETAIL_GOOD);
			imageLoadRequest.setParams(params);
			imageLoadRequest.setResponseClass(resultType);
			imageLoadRequest.setListener(listener);
			requestCache.put(ApiEnvironment.getInstance().wirelessAPI.refundDetailGood, imageLoadRequest.build().execute());
		}
	}

	/**
	 * 售后详情
	 *
	 * @param resultType 数据类型
	 * @param listener   回调
	 */
	public void requestRefundDetail(String id, Class resultType, SimpleHttpListener listener) {
		if (requestCache.get(ApiEnvironment.getInstance().wirelessAPI.refundDetail) == null) {
			ArrayMap<String, Object> params = new ArrayMap<>();
			params.put("id", id);

			ImageLoadRequest imageLoadRequest = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.refundDetail);
			imageLoadRequest.setRequestId(ACTION_REFUND_DETAIL);
			imageLoadRequest.setParams(params);
			imageLoadRequest.setResponseClass(resultType);
			imageLoadRequest.setListener(listener);
			requestCache.put(ApiEnvironment.getInstance().wirelessAPI.refundDetail, imageLoadRequest.build().execute());
		}
	}

	/**
	 * 再次购买
	 *
	 * @param action   类型
	 * @param id       订单ID
	 * @param listener 回调
	 */
	public void requestAdminShopcart(int action, String id, SimpleHttpListener listener) {
		if (requestCache.get(ApiEnvironment.getInstance().wirelessAPI.adminshopcart) == null) {
			ArrayMap<String, Object> params = new ArrayMap<>();

			AppSession appSession = AppSession.getInstance();
			params.put("action", action);
			// The store id comes from AppSession's saved shop info rather than from the caller,
			// and the field is read from loadShopInfo's result with no null check.
			params.put("store_id", appSession.loadShopInfo().shopId);
			params.put("orderId", id);

			ImageLoadRequest imageLoadRequest = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.adminshopcart);
			imageLoadRequest.setRequestId(ACTION_ADMIN_SHOPCART);
			imageLoadRequest.setParams(params);
			// The response class is fixed to ReBuy here, unlike the methods that take it from the
			// caller.
			imageLoadRequest.setResponseClass(ReBuy.class);
			imageLoadRequest.setListener(listener);
			requestCache.put(ApiEnvironment.getInstance().wirelessAPI.adminshopcart, imageLoadRequest.build().execute());
		}
	}

	/**
	 * 拨打电话
	 *
	 * @param storeCode 当前门店
	 */
	public void callStorePhone(final Context context, String storeCode) {
		// The dialogs use the context parameter, not the field, so that context must still be able
		// to show a dialog when the response arrives.
		if (requestCache.get(ApiEnvironment.getInstance().wirelessAPI.storePhone) == null) {
			ArrayMap<String, Object> params = new ArrayMap<>();
			params.put("storeCode", storeCode);

			ImageLoadRequest imageLoadRequest = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.storePhone);
			imageLoadRequest.setParams(params);
			imageLoadRequest.setResponseClass(ServerContact.class);
			imageLoadRequest.setListener(new SimpleHttpListener() {
				@Override
				public void onSucceed(int requestType, Object resultObj) {
					handleServerContact(requestType, (ServerContact) resultObj);
				}

				public void handleServerContact(int requestType, ServerContact resultObj) {
					super.onSucceed(requestType, resultObj);
					// A null result shows nothing at all. An isServiceTime of 1 opens the call
					// dialog with the phone number; any other value, such as 0, shows serviceTip
					// instead.
					if (!StringUtils2.isNull(resultObj)) {
						if (resultObj.isServiceTime == 1) {
							showCallDialog(context, resultObj.phone);
						} else {
							showServiceTipDialog(context, resultObj.serviceTip);
						}
					}
				}

				@Override
				public void onFailed(int requestType, int errorCode, String errorMsg) {
					super.onFailed(requestType, errorCode, errorMsg);
					// The server's error message is shown as given; this listener does not retry.
					ToastUtil.showShortToast(errorMsg);
				}

				@Override
				public void onResponseFinish(int requestType) {
					super.onResponseFinish(requestType);
					// This frees the storePhone entry after every response. Without it, later
					// calls would be ignored until removeRequests or clear ran.
					removeRequests(ApiEnvironment.getInstance().wirelessAPI.storePhone);
				}
			});
			requestCache.put(ApiEnvironment.getInstance().wirelessAPI.storePhone, imageLoadRequest.build().execute());
		}
	}

	/**
	 * 分享
	 *
	 * @param context 上下文
	 * @param id      订单id
	 */
	public void shareOrder(final Activity context, String id) {
		if (requestCache.get(ApiEnvironment.getInstance().wirelessAPI.shareInfo) == null) {
			ArrayMap<String, Object> params = new ArrayMap<>();
			params.put("id", id);

			ImageLoadRequest imageLoadRequest = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.shareInfo);
			imageLoadRequest.setParams(params);
			imageLoadRequest.setResponseClass(ShareInfo.class);
			imageLoadRequest.setListener(new SimpleHttpListener() {
				@Override
				public void onSucceed(int requestType, Object resultObj) {
					handleShareInfo(requestType, (ShareInfo) resultObj);
				}

				public void handleShareInfo(int requestType, ShareInfo resultObj) {
					super.onSucceed(requestType, resultObj);
					if (!StringUtils2.isNull(resultObj)) {
						ShareContent shareContent = resultObj.info;
						// Sharing starts only when isActive is 1 and info is present; in every
						// other case the response ends quietly.
						if (resultObj.isActive == 1 && !StringUtils2.isNull(shareContent)) {
							WXShareActivity.startShare(context, shareContent.url,
									shareContent.pic, shareContent.title, shareContent.info);
						}
					}
				}

				@Override
				public void onFailed(int requestType, int errorCode, String errorMsg) {
					super.onFailed(requestType, errorCode, errorMsg);
					// A failed share info load only shows a toast; no share screen opens.
					ToastUtil.showShortToast(errorMsg);
				}

				@Override
				public void onResponseFinish(int requestType) {
					super.onResponseFinish(requestType);
					// As with storePhone, the shareInfo entry is freed after each response so
					// sharing can be asked for again.
					removeRequests(ApiEnvironment.getInstance().wirelessAPI.shareInfo);
				}
			});
			requestCache.put(ApiEnvironment.getInstance().wirelessAPI.shareInfo, imageLoadRequest.build().execute());
		}
	}

	/**
	 * Each key is set to null rather than removed. The guards test get(key) == null, so a null
	 * entry frees the endpoint just as a missing one would. Passing no keys does nothing.
	 */
	public void removeRequests(String... keys) {
		for (String key : keys) {
			requestCache.put(key, null);
		}
	}

	public void clear() {
		// Inside the loop, put is only called on keys already in the map. HashMap does not count
		// that as a structural change, so iterating the keySet does not throw
		// ConcurrentModificationException.
		Set<String> keySet = requestCache.keySet();
		for (String key : keySet) {
			Task task = requestCache.get(key);
			if (!StringUtils2.isNull(task)) {
				// A task that is still running is cancelled first, and only then is its entry
				// freed.
				task.cancel();
				requestCache.put(key, null);
			}
		}
		// This cancels the requestOrderSummary tasks, which never enter requestCache and are
		// reachable only by mTag.
		HttpRequest.cancelByTag(mTag);
	}

	/**
	 * 拨打电话提示框
	 *
	 * @param context 上下文
	 * @param phone   电话号码
	 */
	private void showCallDialog(final Context context, final String phone) {
		new MaterialDialog.Builder(context)
				.content(phone)
				.positiveText(R.string.order_call)
				.negativeText(R.string.cancel)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);

						// ACTION_DIAL opens the dialer with the number already filled in but does
						// not place the call.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
						// If no installed app handles tel: URIs, startActivity would throw
						// ActivityNotFoundException, so in that case the tap does nothing.
						if (intent.resolveActivity(context.getPackageManager()) != null) {
							context.startActivity(intent);
						}
					}
				})
				.show();
	}

	/**
	 * 拨打电话提示框(非服务时间提示框)
	 *
	 * @param context    上下文
	 * @param serviceTip 提示内容
	 */
	private void showServiceTipDialog(final Context context, String serviceTip) {
		// This dialog only informs; its single confirm button has no callback attached.
		new MaterialDialog.Builder(context)
				.content(serviceTip)
				.positiveText(R.string.order_dlg_confirm)
				.show();
	}
}
