/*
 * Sends shopping-cart and order requests through RequestLoader and ShopcartAddApi, and spreads the
 * cart's item count to listening screens. It also offers static helpers over cart item lists. Each
 * request method follows the same path: refresh the static token and city code from the account,
 * build a JSON body with one of the build*Params methods, post it to the cart or order endpoint,
 * and route the parsed ResponseData to an OnCartCallback. Every path that reads total_items from a
 * successful cart reply goes through onCartCountChanged, which tells every screen registered with
 * addCartListener. State is shared through one lazily created instance and static fields, so every
 * caller sees the same city code.
 */
package com.calmebex.market.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;
import lib.core.util.EmptyChecker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.ResponseParser;
import com.calmebex.market.common.bean.newbean.AddressItem;
import com.calmebex.market.common.bean.newbean.Coupon;
import com.calmebex.market.common.bean.newbean.DsList;
import com.calmebex.market.common.bean.newbean.OrderRequestBody;
import com.calmebex.market.common.bean.newbean.OrderResoponIfno;
import com.calmebex.market.common.bean.newbean.PackageListItem;
import com.calmebex.market.common.bean.newbean.ShopCartRequestBody;
import com.calmebex.market.common.bean.newbean.ShopCartResponInfo;
import com.calmebex.market.common.bean.newbean.ShopcartItem;
import com.calmebex.market.common.bean.newbean.ShopcartRow;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.request.ApiRequest;
import com.calmebex.market.request.DataCallback2;
import com.calmebex.market.request.RequestLoader;
import com.wellavia.datamodel.valuebean.response.ResponseData;
import com.calmebex.market.shopcart.a.CartFragment;
import com.calmebex.market.shopcart.api.ShopcartAddApi;
import com.calmebex.market.shopcart.bean.NetCartInfo;
import com.calmebex.market.shopcart.bean.SeperatePaymentType;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.SwitchCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CartManager {
	/**
	 * Created once by getInstance and kept for the life of the process, so the endpoint URLs below
	 * are read only once.
	 */
	private static CartManager instance;
	private static String token;
	private String order_flag;
	/**
	 * Static and read by every build*Params method, so each request method refreshes it from the
	 * account before building its body; a builder called on its own uses whatever city code the
	 * last refresh left here.
	 */
	private static String cachedCityCode;
	/**
	 * Values written into the request body's action field. Adding an item and submitting an order
	 * both use 1, and the coupon query picks 4 or 7 from its silent-loading flag.
	 */
	public static final int ACTION_ADD = 1;
	public static final int ACTION_MODIFY = 2;
	public static final int ACTION_DELETE = 3;
	public static final int ACTION_QUERY_COUPON = 4;
	public static final int ACTION_QUERY_SUMMARY = 5;
	public static final int ACTION_QUERY_ALL = 6;
	public static final int ACTION_QUERY_COUPON_SELECTED = 7;
	/**
	 * Compared with isCouponUsed in buildQueryParams; a coupon is sent only when the value equals
	 * COUPON_USED.
	 */
	public static final int COUPON_USED = 1;
	public static final int COUPON_UNUSED = 2;
	/**
	 * Read from the network config when the single instance is built. Cart actions post to
	 * shopUrl, and only submitOrder posts to orderUrl.
	 */
	public String shopUrl = FNConstants.ApiConfig.getNetConfig().wirelessAPI.adminshopcart;
	public String orderUrl = FNConstants.ApiConfig.getNetConfig().wirelessAPI.adminorder;
	
	
	public static final int CART_FLAG_ONE = 1;
	public static final int CART_FLAG_TWO = 2;
	
	/**
	 * The context is not kept, so the singleton holds no screen; only the account's token and city
	 * code are copied into the static fields.
	 */
	private CartManager(Context context) {
		token = FNApplication.getInstance().getAccountInfo().token;
		cachedCityCode = FNApplication.getInstance().getAccountInfo().cityCode;
	}
	
	/**
	 * Synchronized, so two threads cannot both build an instance. Every call, including the first,
	 * also closes any progress dialog that is showing.
	 */
	public synchronized static CartManager getInstance(Context context) {
		if (instance == null) {
			instance = new CartManager(context);
		}
        ProgressDialogUtils.fadeOut();
		return instance;
	}
	
	/**
	 * onSuccess is also called when the server answers with a non-zero error code, so implementers
	 * must check data.getErrorCode(). onFail2 is for transport or parse failures.
	 */
	public interface OnCartCallback {
		public void onSuccess(ResponseData data);
		public void onFail2(RequestFailureReason reason);
	}
	
	/**
	 * 修改
	 * @param context
	 * @param callback
	 * @param rowList
	 */
	public void modifyCart(final Context context, final OnCartCallback callback, ArrayList<ShopcartRow> rowList, int pay_code) {
		// A null context makes the call a silent no-op: neither callback method is ever called.
		if (context == null) {
			return;
		}
		RequestLoader loader = new RequestLoader();
		// The refresh must come before buildModifyParams, which reads cachedCityCode, so a city
		// change since the last request is picked up.
		token = FNApplication.getInstance().getAccountInfo().token;
		cachedCityCode = FNApplication.getInstance().getAccountInfo().cityCode;
		// pay_code travels as the body's type field, next to the rows to change, under action 2.
		String params = buildModifyParams(context, pay_code, rowList);
        ApiRequest request = new ApiRequest();
        request.url = shopUrl;
        request.callback = new ResponseParser<ShopCartResponInfo>(ShopCartResponInfo.class);
        request.context = context;
        request.key = params;
        Log.v("CartOrderUtil", "------ " + request.url + " -----modifyCart url");
		Log.v("CartOrderUtil", "------ " + request.key + " -----modifyCart sender");
        // Both the load and its callbacks are given the same context, which is also used to show
        // the cancelable progress dialog in onBegin.
        loader.load(context, false, request, new DataCallback2() {

            @Override
            public void onBegin() {
				Log.v("CartOrderUtil", "------ " + System.currentTimeMillis() +  " -----modifyCart start");
                ProgressDialogUtils.showCancelable(context);
            }

            @Override
            public void onSuccess(ResponseData data, boolean isCachedData) {
                ProgressDialogUtils.fadeOut();
                ShopCartResponInfo cartInfo = null;
                // Only an error code of 0 updates listeners. The new count comes from the reply's
                // total_items; a body that is not a ShopCartResponInfo would fail the cast here.
                if (data.getErrorCode() == 0) {
                    cartInfo = (ShopCartResponInfo) data.getBody();
                    int cartCount = cartInfo.getTotal_items();
                    onCartCountChanged(cartCount);
                }
                // The callback runs after the count broadcast, so a screen sees its listener
                // update before its own onSuccess.
                if (callback != null) {
                    callback.onSuccess(data);
                }
				Log.v("CartOrderUtil", "------ " + data.getElapsedTime() +  " -----modifyCart elapsedTime");
				Log.v("CartOrderUtil", "------ " + System.currentTimeMillis() +  " -----modifyCart end");
            }

            @Override
            @SuppressLint("ShowToast")
            public void onFail(Context context, RequestFailureReason failureReason) {
                ProgressDialogUtils.fadeOut();
                if (callback != null) {
                    callback.onFail2(failureReason);
                }
                // The caller's onFail2 runs first, then DataCallback2's default failure handling.
                super.onFail(context, failureReason);
            }
        });
	}
	
	/**
	 * 移除
	 * @param context
	 * @param callback
	 * @param rowId
	 */
	public void deleteCart(final Context context, String rowId, final OnCartCallback callback, String range, int pay_code) {
		// Same request path as modifyCart, but with action 3 and a row id.
		if (context == null) {
			return;
		}
		RequestLoader loader = new RequestLoader();
		token = FNApplication.getInstance().getAccountInfo().token;
		cachedCityCode = FNApplication.getInstance().getAccountInfo().cityCode;
		// Only rowId and the city code reach the body; range and pay_code are accepted but
		// buildDeleteParams does not write them.
		String params = buildDeleteParams(context, rowId, range, pay_code);
        ApiRequest request = new ApiRequest();
        request.url = shopUrl;
        request.callback = new ResponseParser<ShopCartResponInfo>(ShopCartResponInfo.class);
        request.context = context;
        request.key = params;
        Log.v("CartOrderUtil", "------ " + request.url + " -----deleteCart url");
		Log.v("CartOrderUtil", "------ " + request.key + " -----deleteCart sender");
        loader.load(context, false, request, new DataCallback2() {

            @Override
            public void onBegin() {
				Log.v("CartOrderUtil", "------ " + System.currentTimeMillis() +  " -----deleteCart start");
                ProgressDialogUtils.showCancelable(context);
            }

            @Override
            public void onSuccess(ResponseData data, boolean isCachedData) {
                ProgressDialogUtils.fadeOut();
                // On success the count is taken from the server's reply, so it reflects the cart
                // after the delete.
                if (data.getErrorCode() == 0) {
                    ShopCartResponInfo cartInfo = (ShopCartResponInfo) data.getBody();
                    int cartCount = cartInfo.getTotal_items();
                    onCartCountChanged(cartCount);
                }
                if (callback != null) {
                    callback.onSuccess(data);
                }
				Log.v("CartOrderUtil", "------ " + data.getElapsedTime() +  " -----deleteCart elapsedTime");
				Log.v("CartOrderUtil", "------ " + System.currentTimeMillis() +  " -----deleteCart end");
            }

            @Override
            @SuppressLint("ShowToast")
            public void onFail(Context context, RequestFailureReason failureReason) {
                ProgressDialogUtils.fadeOut();
                if (callback != null) {
                    callback.onFail2(failureReason);
                }
                super.onFail(context, failureReason);
            }
        });
	}
	
	/**
	 * 发送 action 6 请求，成功后购物车数量置为 0
	 * @param context
	 * @param callback
	 */
	public void loadCart(final Context context, final OnCartCallback callback) {
		// Sends action 6 with only the city code, and on success resets the broadcast count to
		// zero without reading the reply's body.
		if (context == null) {
			return;
		}
		RequestLoader loader = new RequestLoader();
		token = FNApplication.getInstance().getAccountInfo().token;
		cachedCityCode = FNApplication.getInstance().getAccountInfo().cityCode;
		String params = buildLoadParams(context);
        ApiRequest request = new ApiRequest();
        request.url = shopUrl;
        request.callback = new ResponseParser<ShopCartResponInfo>(ShopCartResponInfo.class);
        request.context = context;
        request.key = params;
        loader.load(context, false, request, new DataCallback2() {

            @Override
            public void onBegin() {
                ProgressDialogUtils.showCancelable(context);
            }

            @Override
            public void onSuccess(ResponseData data, boolean isCachedData) {
                ProgressDialogUtils.fadeOut();
                if (data.getErrorCode() == 0) {
                    // The count is fixed at 0 rather than read from the reply, so listeners show
                    // an empty cart whenever the server reports error code 0.
                    int cartCount = 0;
                    onCartCountChanged(cartCount);
                }
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            @SuppressLint("ShowToast")
            public void onFail(Context context, RequestFailureReason failureReason) {
                ProgressDialogUtils.fadeOut();
                if (callback != null) {
                    callback.onFail2(failureReason);
                }
                super.onFail(context, failureReason);
            }
        });
	}
	
	/**
	 * 查询购物车
	 * @param context
	 * @param coupon
	 * @param callback
     */
	public void queryCart(final Context context, final int isCouponUsed,
						  final Coupon coupon, final int isCardUsed,final int isSeperate,
						  final OnCartCallback callback, final SwitchCallback switchCallback) {
		// Convenience form with silent loading off, which makes buildQueryParams send action 4.
		queryCartWithOptions(context, isCouponUsed, coupon, isCardUsed, isSeperate, callback, false, switchCallback);

	}

	/**
	 * 查询购物车
	 * @param context
	 * @param coupon
	 * @param callback
     */
	public void queryCartWithOptions(final Context context, final int isCouponUsed,
			final Coupon coupon, final int isCardUsed,final int isSeperate,
			final OnCartCallback callback, boolean isSlientLoading, final SwitchCallback switchCallback) {
		// No progress dialog is shown here; the optional SwitchCallback is used to signal the
		// start and end of the request instead.
		if (context == null) {
			return;
		}
		RequestLoader loader = new RequestLoader();
		token = FNApplication.getInstance().getAccountInfo().token;
		cachedCityCode = FNApplication.getInstance().getAccountInfo().cityCode;
		// isSlientLoading is passed to buildQueryParams and chooses the action: true sends 7,
		// false sends 4.
		String params = buildQueryParams(context, isCouponUsed, coupon, isCardUsed, isSeperate, isSlientLoading);
        ApiRequest request = new ApiRequest();
        request.url = shopUrl;
        boolean loadLocalData = false;
        request.callback = new ResponseParser<ShopCartResponInfo>(ShopCartResponInfo.class);
        request.context = context;
        request.key = params;
        Log.v("CartOrderUtil", "------ " + request.url + " -----queryCart url");
		Log.v("CartOrderUtil", "------ " + request.key + " -----queryCart sender");
		if (loadLocalData) {
			try {
				ResponseData data = (ResponseData) request.callback.parseResponse(null);
				ShopCartResponInfo body = (ShopCartResponInfo) data.getBody();
				if (callback != null) {
					callback.onSuccess(data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
	        // Only this branch runs, because loadLocalData is fixed to false above.
	        loader.load(context, false, request, new DataCallback2() {
	
	            @Override
	            public void onBegin() {
					// onCheckedChanged(true) marks the start of the request; both onSuccess and
					// onFail later call onVisibleChanged(true), so the switch is restored
					// whichever way the request ends.
					if (switchCallback != null) {
						switchCallback.onCheckedChanged(true);
					}
	            }
	
	            @Override
	            public void onSuccess(ResponseData data, boolean isCachedData) {
					if (switchCallback != null) {
						switchCallback.onVisibleChanged(true);
					}
	                // As in modifyCart, only a zero error code updates the broadcast count, and
	                // the callback always gets the data.
	                if (data.getErrorCode() == 0) {
	                    ShopCartResponInfo cartInfo = (ShopCartResponInfo) data.getBody();
	                    int cartCount = cartInfo.getTotal_items();
	                    onCartCountChanged(cartCount);
	                }
	                if (callback != null) {
	                    callback.onSuccess(data);
	                }
					Log.v("CartOrderUtil", "------ " + data.getElapsedTime() +  " -----queryCart elapsedTime");
					Log.v("CartOrderUtil", "------ " + System.currentTimeMillis() +  " -----queryCart end");
	            }
	
	            @Override
	            @SuppressLint("ShowToast")
	            public void onFail(Context context, RequestFailureReason failureReason) {
					if (switchCallback != null) {
						switchCallback.onVisibleChanged(true);
					}
	                if (callback != null) {
	                    callback.onFail2(failureReason);
	                }
	                super.onFail(context, failureReason);
	            }
	        });
		}
	}
	
	/**
	 * 发送 action 5 请求（isGet = 0）
	 * @param context
	 * @param callback
	 */
	public void fetchCartSummary(final Context context, final OnCartCallback callback) {
		// Sends action 5 with isGet set to 0. It shows no dialog and does not change the broadcast
		// count, so it can run in the background; the reply goes straight to the callback.
		if (context == null) {
			return;
		}
		RequestLoader loader = new RequestLoader();
		token = FNApplication.getInstance().getAccountInfo().token;
		cachedCityCode = FNApplication.getInstance().getAccountInfo().cityCode;
		String params = buildSummaryParams(context);
        ApiRequest request = new ApiRequest();
        request.url = shopUrl;
        request.callback = new ResponseParser<ShopCartResponInfo>(ShopCartResponInfo.class);
        request.context = context;
        request.key = params;
        loader.load(context, false, request, new DataCallback2() {

            @Override
            public void onBegin() {
            }

            @Override
            public void onSuccess(ResponseData data, boolean isCachedData) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            @SuppressLint("ShowToast")
            public void onFail(Context context, RequestFailureReason failureReason) {
                if (callback != null) {
                    callback.onFail2(failureReason);
                }
                super.onFail(context, failureReason);
            }
        });
	}
	
	/**
	 * 提交订单
	 * @param context
	 * @param consignee 收货人
	 * @param isSeperate 是否分开支付
	 * @param coupon 优惠券信息
	 * @param isCardUsed
	 * @param invoiceType 发票类型
	 * @param invoiceTitle 发票抬头
	 * @param payId 支付编号
	 * @param callback 回调
	 */
	public void submitOrder(final Context context,
                            AddressItem consignee,
                            int isSeperate,
                            Coupon coupon,
                            int isCardUsed,
                            int invoiceType,
                            String invoiceTitle,
                            int payId,
                            ArrayList<ShopcartItem> shopcart_list,
                            OnCartCallback callback,
                            int is_sensitive) {
		// Order submission posts to orderUrl and parses the reply as OrderResoponIfno, not as a
		// cart reply, so no cart count is read or broadcast.
		if (context == null) {
			return;
		}
		RequestLoader loader = new RequestLoader();
		token = FNApplication.getInstance().getAccountInfo().token;
		cachedCityCode = FNApplication.getInstance().getAccountInfo().cityCode;
		// The body carries the consignee, coupon, card, invoice, payment and sensitivity choices.
		// buildOrderParams also adds the app version and device model.
		String params = buildOrderParams(context, consignee, isSeperate, coupon, isCardUsed, invoiceType, invoiceTitle, payId, shopcart_list, is_sensitive);
        ApiRequest request = new ApiRequest();
        request.url = orderUrl;
        request.callback = new ResponseParser<OrderResoponIfno>(OrderResoponIfno.class);
        request.context = context;
        request.key = params;
        loader.load(context, false, request, new DataCallback2() {

            @Override
            public void onBegin() {
                // Unlike the cart actions, the progress dialog is shown with false, which by its
                // use here is the non-cancelable form, so the user waits for the order to finish.
                ProgressDialogUtils.showDialog(context, false);
            }

            @Override
            public void onSuccess(ResponseData data, boolean isCachedData) {
                ProgressDialogUtils.fadeOut();
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            @SuppressLint("ShowToast")
            public void onFail(Context context, RequestFailureReason failureReason) {
                // Unlike the other request methods, this failure path does not call super.onFail,
                // so only the caller's onFail2 handles the failure.
                ProgressDialogUtils.fadeOut();
                if (callback != null) {
                    callback.onFail2(failureReason);
                }
            }
        });
	}
	
	/**
	 * Builds an action-1 body for one cart item and its separate-payment flag. It relies on
	 * cachedCityCode having been set by the constructor or an earlier request.
	 */
	public String buildAddItemParams(Context context, ShopcartItem shopcartItem, int isSeperate) {
		ShopCartRequestBody m = new ShopCartRequestBody();
		m.setAction(ACTION_ADD);
		m.setCityCode(cachedCityCode);
		m.setShopcartItem(shopcartItem);
		m.setIsSeperate(isSeperate);
		HashMap<String, Object> kvMap = m.getKVmap();
        return ApiRequestManager.getInstance().toJsonString(kvMap);
	}
	
	/**
	 * Builds the action-2 body: the rows to change, with pay_code placed in the type field.
	 */
	public String buildModifyParams(Context context, int pay_code, ArrayList<ShopcartRow> rowList) {
		ShopCartRequestBody m = new ShopCartRequestBody();
		m.setAction(ACTION_MODIFY);
		m.setCityCode(cachedCityCode);
		m.setType(pay_code);
		m.setRow_list(rowList);
        HashMap<String, Object> kvMap = m.getKVmap();
        return ApiRequestManager.getInstance().toJsonString(kvMap);
	}
	
	/**
	 * Builds the action-3 body. Only the row id and city code are set; range and pay_code do not
	 * reach the request.
	 */
	public String buildDeleteParams(Context context, String rowId, String range, int pay_code) {
		ShopCartRequestBody m = new ShopCartRequestBody();
		m.setAction(ACTION_DELETE);
		m.setCityCode(cachedCityCode);
		m.setRowid(rowId);
		HashMap<String, Object> kvMap = m.getKVmap();
        return ApiRequestManager.getInstance().toJsonString(kvMap);
	}
	
	/**
	 * Action-6 body with only the city code.
	 */
	public String buildLoadParams(Context context) {
		ShopCartRequestBody m = new ShopCartRequestBody();
		m.setAction(ACTION_QUERY_ALL);
		m.setCityCode(cachedCityCode);
		HashMap<String, Object> kvMap = m.getKVmap();
        return ApiRequestManager.getInstance().toJsonString(kvMap);
	}

	/**
	 * getLowercase chooses the action: true gives 7 (ACTION_QUERY_COUPON_SELECTED), false gives 4.
	 * The coupon, card and separate-payment flags are always sent.
	 */
	public String buildQueryParams(Context context, int isCouponUsed, Coupon coupon, int isCardUsed, int isSeperate, boolean getLowercase) {
		ShopCartRequestBody m = new ShopCartRequestBody();
		m.setAction(getLowercase ? ACTION_QUERY_COUPON_SELECTED : ACTION_QUERY_COUPON);
		m.setCityCode(cachedCityCode);
		m.setIsCouponUsed(isCouponUsed);
		// A coupon is attached only when isCouponUsed is COUPON_USED. Its point id is written to
		// one of three fields by type: voucher to ticket, point to pointId, bonus to pcash. Any
		// other type, or a null coupon, sends none of them.
		if (coupon != null && isCouponUsed == COUPON_USED) {
			if ("voucher".equals(coupon.getType())) {
				m.setTicket(coupon.getPointId());
			} else if ("point".equals(coupon.getType())) {
				m.setPointId(coupon.getPointId());
			} else if ("bonus".equals(coupon.getType())) {
				m.setPcash(coupon.getPointId());
			}
		}
		m.setIsCardUsed(isCardUsed);
		m.setIsSeperate(isSeperate);
		HashMap<String, Object> kvMap = m.getKVmap();
        return ApiRequestManager.getInstance().toJsonString(kvMap);
	}
	
	/**
	 * Action-5 body with isGet fixed at 0 and the city code.
	 */
	public String buildSummaryParams(Context context) {
		ShopCartRequestBody m = new ShopCartRequestBody();
		m.setAction(ACTION_QUERY_SUMMARY);
		m.setCityCode(cachedCityCode);
		m.setIsGet(0);
		HashMap<String, Object> kvMap = m.getKVmap();
        return ApiRequestManager.getInstance().toJsonString(kvMap);
	}
	
	/**
	 * Builds the order body; action 1 and osType 1 are fixed values and everything else comes from
	 * the arguments or the device.
	 */
	public String buildOrderParams(Context context, AddressItem consignee, int isSeperate, Coupon coupon, int isCardUsed, int invoiceType, String invoiceTitle, int payId, ArrayList<ShopcartItem> shopcartItem, int is_sensitive) {
		OrderRequestBody m = new OrderRequestBody();
		// order_flag is added only when it is non-empty, so a null or "" flag leaves the field out
		// of the request.
		if (!EmptyChecker.isEmpty(order_flag)) {
			m.setOrder_flag(order_flag);
		}
		m.setCityCode(cachedCityCode);
		m.setAction(ACTION_ADD);
		m.setConsignee(consignee);
		// Maps the coupon type to a field as buildQueryParams does, but with no COUPON_USED check:
		// any non-null coupon of a known type is sent with the order.
		if (coupon != null) {
			if ("point".equals(coupon.getType())) {
				m.setPointId(coupon.getPointId());
			} else if ("voucher".equals(coupon.getType())) {
				m.setTicket(coupon.getPointId());
			} else if ("bonus".equals(coupon.getType())) {
				m.setPcash(coupon.getPointId());
			}
		}
		m.setIsCardUsed(isCardUsed);
		m.setInvoiceType(invoiceType);
		m.setInvoiceTitle(invoiceTitle);
		m.setOsType(1);
		m.setPay_code(payId);
		m.setIsSeperate(isSeperate);
		m.setIs_sensitive(is_sensitive);
		// If the package lookup fails, the exception is swallowed and the order is still built,
		// without app version or phone model; the model is set after the lookup, so it is skipped
		// too.
		try {
		    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		    m.setApp_version(pi.versionName);
			m.setPhone_model(Build.MODEL);
		} catch (Exception e) {
		}
		HashMap<String, Object> kvMap = m.getKVmap();
        return ApiRequestManager.getInstance().toJsonString(kvMap);
	}
	
	/**
	 * 获取购物车数量
	 * @return 购物车数量number值
	 */
	public int getCartNumber() {
		// Reads the count stored in the account's local user info. onCartCountChanged does not
		// write this value, so it can differ from the last broadcast count.
		return FNApplication.getInstance().getAccountInfo().localUserInfo.cartNumber;
	}

	
	/**
	 * Every successful cart response routes its total_items through here; the screens listening
	 * through addCartListener are told the new count.
	 */
	public void onCartCountChanged(int cartCount) {
		// Iterates over a copy of the listener values, so a listener can add or replace listeners
		// during its callback without a ConcurrentModificationException. References whose callback
		// has been collected are skipped.
		for (WeakReference<CartCallback> ref : new ArrayList<WeakReference<CartCallback>>(cartListeners.values())) {
			CartCallback listener = ref.get();
			if (listener != null) {
				// Every notice is sent as a success with result code "0", no response or hint, and
				// changePrice false; only cartCount carries information.
				listener.addToCartCallSuccess("0", null, null, false, cartCount);
			}
		}
	};

	/**
	 * The older screens' cart callback: addToCartCallSuccess carries the result code, the answer,
	 * the server's hint and the cart's count after the change; addToCartCallFail the code, answer
	 * and hint of a refused add.
	 */
	public interface CartCallback {
		public void addToCartCallSuccess(String resultCode, String response, String hint, boolean changePrice, int cartCount);
		public void addToCartCallFail(String resultCode, String response, String hint);
	}

	/**
	 * Listeners of the cart's count, one per screen (a later call for the same screen replaces
	 * its listener); both are held weakly, so a closed screen drops out by itself.
	 */
	private final Map<Context, WeakReference<CartCallback>> cartListeners = new WeakHashMap<Context, WeakReference<CartCallback>>();

	/**
	 * Keyed by context, so calling this again from the same screen replaces that screen's earlier
	 * callback rather than adding a second one.
	 */
	public void addCartListener(Context context, CartCallback callback) {
		cartListeners.put(context, new WeakReference<CartCallback>(callback));
	}

	/**
	 * addItem for the older screens: the result goes to a CartCallback, the count after the add
	 * taken from the cart answer.
	 */
	public void addToCart(Context context, ShopcartItem item, final CartCallback callback, int pay_code, int is_source_area) {
		// Adapts an OnCartCallback to the older CartCallback. A null callback still sends the
		// request; the result is simply dropped.
		addItem(context, item, new OnCartCallback() {
			@Override
			public void onSuccess(ResponseData data) {
				if (callback == null) {
					return;
				}
				// Success needs both a zero error code and a ShopCartResponInfo body. For example,
				// when changeItem fails to read the reply's JSON, it sends error code 9999 with a
				// null body, and that ends up here as addToCartCallFail("9999", null, "response is
				// not a json").
				if (data.getErrorCode() == 0 && data.getBody() instanceof ShopCartResponInfo) {
					callback.addToCartCallSuccess("0", null, data.getErrorDesc(), false,
							((ShopCartResponInfo) data.getBody()).getTotal_items());
				} else {
					callback.addToCartCallFail(String.valueOf(data.getErrorCode()), null, data.getErrorDesc());
				}
			}

			@Override
			public void onFail2(RequestFailureReason reason) {
				if (callback != null) {
					// Transport failures pass the reason's error code and message. For onError in
					// changeItem, that error code is the HTTP status code.
					callback.addToCartCallFail(String.valueOf(reason.getErrorCode()), null, reason.getMessage());
				}
			}
		}, pay_code, is_source_area);
	}
	
	/**
	 * 弹出显示当前城市名的提示框
	 * @param context
	 */
	private void showCityDialog(Context context) {
		// Shows an OK-only dialog whose text is the account's current city name. changeItem opens
		// it in place of the request when is_source_area is not 0.
		String cityName = FNApplication.getInstance().getAccountInfo().cityName;
		new MaterialDialog.Builder(context).title("提示")
				.content(cityName)
				.positiveText("确定")
				.positiveColorRes(R.color.rtfn_color_blue_009688)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						dialog.dismiss();
                    }
                }).show();
	}
	
	/**
	 * 是否全选
	 * @return boolean
	 */
	public static boolean isAllChecked(List<PackageListItem> list) {
		// Returns false as soon as one item is unchecked (isCheck 0) yet checkable (ableCheck 1).
		// Items that cannot be checked, or have no main data, are ignored, so an empty list, or
		// one with only uncheckable items, gives true.
		boolean result = false;
		for (PackageListItem item : list) {
			for (int j=0; item.getShopcartList() != null && j<item.getShopcartList().size(); j++) {
				ShopcartItem shopcartItem = (ShopcartItem) item.getShopcartList().get(j);
				// For example, two items with isCheck/ableCheck of 1/1 and 0/0 give true, because
				// the second cannot be checked; changing the second to 0/1 gives false.
				if (shopcartItem != null && shopcartItem.getMain() != null && shopcartItem.getMain().getIsCheck() == 0
						&& shopcartItem.getMain().getAbleCheck() == 1) {
					return result;
				}
			}
		}
		return true;
	}
	
	/**
	 * 勾选商品数量
	 * @return
	 */
	public static int countCheckedQty(List<PackageListItem> list) {
		// Sums quantities, not lines: checked items of qty 2 and 3 plus an unchecked item of qty 5
		// give 5. A package with a null item list adds nothing.
		int number = 0;
		for (PackageListItem item : list) {
			for (int j=0; item.getShopcartList() != null && j<item.getShopcartList().size(); j++) {
				ShopcartItem shopcartItem = (ShopcartItem) item.getShopcartList().get(j);
				if (shopcartItem != null && shopcartItem.getMain() != null && shopcartItem.getMain().getIsCheck() == 1) {
					number += shopcartItem.getMain().getQty();
				}
			}
		}
		return number;
	}

	/**
	 * 对数据源按配送方式分组
	 * @param shops
	 * @return 商品列表
	 */
	public static ArrayList<DsList> groupByFreight(ArrayList<ShopcartItem> shops) {
		// A null or empty input returns null rather than an empty list; callers must check for
		// null.
		ArrayList<DsList> list = null;
		if (shops != null && shops.size() != 0) {
			list = new ArrayList<DsList>();
			LinkedHashMap<String, DsList> shopMap = new LinkedHashMap<String, DsList>();
			for (ShopcartItem item : shops) {
				// Only checked items are grouped; unchecked items and items without main data are
				// left out of every group.
				if (item.getMain() == null || item.getMain().getIsCheck() == 0) {
					continue;
				}
				// The group key joins freight_number and fdl_seq with nulls read as empty. For
				// example, "F1" and "2" give "F12", and an item where both are empty is skipped
				// entirely.
				String freightstr = EmptyChecker.nullToEmpty(item.getMain().getFreight_number()) + EmptyChecker.nullToEmpty(item.getMain().getFdl_seq());
				if (EmptyChecker.isEmpty(freightstr)) {
					continue;
				}
				// The first item seen for a key fills the group's delivery name, type,
				// description, pre-order and deadline messages. Later items with the same key are
				// only appended to its list.
				if (!shopMap.containsKey(freightstr)) {
					DsList shoplist = new DsList();
					shoplist.setFreight_number(item.getMain().getFreight_number());
					shoplist.setFdl_seq(item.getMain().getFdl_seq());
					shoplist.setDs_name(item.getMain().getDs_name());
					shoplist.setDs_type(item.getMain().getDs_type());
					shoplist.setFreight_name(item.getMain().getFreight_name());
					shoplist.setDs_desc(item.getMain().getDs_desc());
					shoplist.setPreord_msg(item.getMain().getRef_etd_dt());
					shoplist.setDeliver_msg(item.getMain().getDeliver_deadline());
					ArrayList<ShopcartItem> shopcartItemList = new ArrayList<ShopcartItem>();
					shopcartItemList.add(item);
					shoplist.setmList(shopcartItemList);
					shopMap.put(freightstr, shoplist);
				} else {
					shopMap.get(freightstr).getmList().add(item);
				}
			}
			Iterator<String> iter = shopMap.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				DsList p = shopMap.get(key);
				// The group count is the number of item lines in it, not the sum of their
				// quantities. The LinkedHashMap keeps groups in the order their first item
				// appeared.
				p.setDs_totalCount(p.getmList().size());
				list.add(p);
			}
		}
		return list;
	}

	/**
	 * Add and remove share one request path; only the isAdd flag passed to ShopcartAddApi differs.
	 */
	public void addItem(Context context, ShopcartItem item, OnCartCallback callback, int pay_code, int is_source_area) {
		changeItem(context, item, callback, pay_code, is_source_area, true);
	}

	public void removeItem(Context context, ShopcartItem item, OnCartCallback callback, int pay_code, int is_source_area) {
		changeItem(context, item, callback, pay_code, is_source_area, false);
	}

	/**
	 * Unlike the RequestLoader methods, this path does not refresh the token or city code before
	 * sending.
	 */
	private void changeItem(final Context context, ShopcartItem item, final OnCartCallback callback, int pay_code, int is_source_area, boolean isAdd) {
		if (context == null) {
			return;
		}
		// Only is_source_area 0 sends a request. Any other value shows the city dialog instead,
		// and the callback is never called.
		if (is_source_area == 0) {
			ProgressDialogUtils.showCancelable(context);
			// The separate-payment type is derived from pay_code, and CartFragment.fromType is
			// read at call time as the request's source.
			ShopcartAddApi.getInstance().addToCart(SeperatePaymentType.from(pay_code), item, CartFragment.fromType, isAdd, new RequestCallback() {
				@Override
				public void onSuccess(int resultCoder, ApiResponse response, boolean cached, String tag) {
					ProgressDialogUtils.fadeOut();
					// For error code -5, the dialog closes and the method returns without
					// notifying listeners or the callback.
					if (response.errorCode == -5) {
						return;
					}
					NetCartInfo netCartInfo = (NetCartInfo) response;
					// On a successful operation, listeners are told the new total_items before the
					// reply is wrapped. This broadcast happens even if the JSON parse below fails.
					if (response.isOperationSuccessful()) {
						ShopCartResponInfo cartInfo = netCartInfo.getResponseInfo();
						int cartCount = cartInfo.getTotal_items();
						onCartCountChanged(cartCount);
                        ResponseData data = new ResponseData();
                        // Rebuilds a ResponseData from the raw reply, so callers get the same
                        // shape as from RequestLoader. errorCode, errorDesc and elapsedTime must
                        // all be present, or the catch below runs.
                        try{
                            JSONObject jsonObject = new JSONObject(response.content);
                            data.setJsonObject(jsonObject);
                            data.setErrorCode(jsonObject.getInt("errorCode"));
                            data.setErrorDesc(jsonObject.getString("errorDesc"));
                            data.setElapsedTime(jsonObject.getString("elapsedTime"));
                            data.setBody(cartInfo);
                        }catch (Exception e){
                            data.setErrorCode(9999);
                            data.setErrorDesc("response is not a json");
                            data.setBody(null);
                            data.setJsonObject(null);
                        }
						if (callback != null) {
							callback.onSuccess(data);
						}
					} else if (callback != null) {
						RequestFailureReason reason = new RequestFailureReason();
						reason.setFailureType(RequestFailureReason.RequestFailureType.ABNORMAL_SERVER_RESPONSE);
						reason.setErrorCode(response.errorCode);
						reason.setMessage(response.errorDesc);
						callback.onFail2(reason);
					}
				}

				@Override
				public void onError(int resultCoder, int statusCode, String errInfo, String tag) {
					ProgressDialogUtils.fadeOut();
					if (callback != null) {
						// Network errors carry the HTTP status code and error text, with no
						// failure type set on the reason.
						RequestFailureReason reason = new RequestFailureReason();
						reason.setErrorCode(statusCode);
						reason.setMessage(errInfo);
						callback.onFail2(reason);
					}
				}
			});
		} else {
			// Nothing is sent in this case; the user only sees the current city name.
			showCityDialog(context);
		}
	}

}
