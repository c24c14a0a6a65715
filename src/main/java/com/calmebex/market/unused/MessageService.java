/*
 * A started, non-bindable service that reacts to app-wide data responses while it runs. onCreate
 * registers a connectivity receiver and a ResponseHandler with CityManager, and onDestroy removes
 * both. The handler saves login or token data on success, clears and re-saves login info on
 * logout, and sends a user-info request on a not-logged-in error or on a refresh request. Refresh
 * requests are throttled through lastPollTime. It can also open the merchandise detail screen.
 */
package com.calmebex.market.unused;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.calmebex.market.account.bean.NetToken;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.widget.toast.ToastHelper;
import com.wellavia.datamodel.valuebean.bean.LoginBean;
import com.wellavia.datamodel.valuebean.bean.ShopcartItem;
import com.wellavia.datamodel.valuebean.bean.myself.MobileMySelf;
import com.wellavia.datamodel.valuebean.request.user.UserInfoRequest;
import com.wellavia.datamodel.valuebean.response.ResponseData;
import com.wellavia.datamodel.valuebean.response.city.CityResponseData;
import com.wellavia.datamodel.valuebean.response.main.LoginResponseData;
import com.wellavia.datamodel.valuebean.response.main.LogoutResponseData;
import com.wellavia.datamodel.valuebean.response.token.GetTokenResponseData;
import com.wellavia.listener.data.CityManager;
import com.wellavia.listener.data.DataListener;
import com.wellavia.listener.response.ResponseListener;
import com.wellavia.network.RequestManager;
import com.wellavia.util.DbTableNames;

import lib.core.util.AppContext;

public class MessageService extends Service {

	public static void start(Context context) {
		// Calling this again while the service runs does not create a second instance; onCreate
		// runs only once per service lifetime.
		context.startService(new Intent(context, MessageService.class));
	}

	/**
	 * Data listener
	 */
	private DataListener m_dataListener = new ResponseHandler();

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(connectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		registerDataListener();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(connectivityReceiver);
		unregisterDataListener();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service only runs when started.
		return null;
	}

	/**
	 * Time of the last user-info refresh, in epoch milliseconds. Starting at 0 lets the first
	 * refresh always go out.
	 */
	long lastPollTime = 0;

	class ResponseHandler extends ResponseListener {

		/**
		 * Nothing here resets it, so each service instance sends at most one user-info request for
		 * a not-logged-in error.
		 */
		boolean reLoginPrompted = false;

		@Override
		public void onCityResponse(CityResponseData opResponseData) {
			if (opResponseData.isOperationSuccessful()) {

			}
		}

		@Override
		public void onLogin(LoginResponseData loginResponse) {
			if (loginResponse.isOperationSuccessful()) {
				LoginBean loginBean = loginResponse.getLoginBean();
				// Login info is saved only when the bean and a non-empty token are both present.
				// Otherwise a successful login changes nothing here.
				if (loginBean != null
						&& DbTableNames.isNotEmpty(loginBean
								.getToken())) {

					Utils.saveLoginInfo(
							AppContext.getApplicationContext(), loginResponse.getUsername(),
							loginBean.getToken(), true);

					Utils.onLoginSuccess();
					Utils.onLoginStateChanged();
				}

			} else {
				// Only these two error codes are handled; any other failed login is ignored.
				switch (loginResponse.getErrorCode()) {
				case 2001:
					Utils.handleLoginError(getBaseContext());
					break;
				case 2002:
					Utils.handleLoginRejected();
					break;
				}
			}
		}

		@Override
		public void onGetToken(GetTokenResponseData tokenResponse) {
			if (tokenResponse.isOperationSuccessful()) {
				NetToken tokenBean = tokenResponse.getTokenResponse();
				if (tokenBean != null
						&& DbTableNames.isNotEmpty(tokenBean
								.token)) {
					// Saves the token with a null user name and false as the last argument, unlike
					// onLogin, which passes the user name and true.
					Utils.saveLoginInfo(
							AppContext.getApplicationContext(), null,
							tokenBean.token, false);
				}
			}
		}

		@Override
		public void onResponseError(ResponseData logoutResponse) {
			// Only an exact match on this error description causes a user-info request. Other
			// non-empty descriptions are shown as a toast, and empty ones are ignored.
			if ("用户未登录".equals(logoutResponse.getErrorDesc())) {
				if (!reLoginPrompted && MobileMySelf.get().isLogin()) {
					reLoginPrompted = true;
					UserInfoRequest requestData = new UserInfoRequest();
					RequestManager.getInstance().sendRequest(requestData,
							new UserInfoCallback(this));
				}
			} else if (DbTableNames.isNotEmpty(logoutResponse
					.getErrorDesc())) {
				ToastHelper.showToast(logoutResponse.getErrorDesc());
			}
		}

		@Override
		public void onLogout(LogoutResponseData logoutResponse) {
			if (logoutResponse.isOperationSuccessful()) {
				LoginBean loginBean = logoutResponse.getLoginBean();
				if (loginBean != null
						&& DbTableNames.isNotEmpty(loginBean
								.getToken())) {
					// Stored login info is cleared first; the returned token may then be saved
					// again with an empty name, before state listeners are notified.
					Utils.clearLoginInfo(AppContext.getApplicationContext());
					if (!Utils
							.isEmpty(AppContext.getApplicationContext())) {

						Utils.saveLoginInfo(
								AppContext.getApplicationContext(), "",
								loginBean.getToken(), false);
					}

					Utils.onLoginStateChanged();

					Utils.updateUserState(getBaseContext(), null, null);
				}
			}
		}

		@Override
		public void onRefreshUserInfo() {

			// 30s 内最多请求一次用户中心接口
			long now = System.currentTimeMillis();
			// The gap must exceed 30000 ms. With the last poll at time T, a call at T+20000 is
			// skipped, one at exactly T+30000 is also skipped, and one at T+31000 sends and moves
			// lastPollTime forward.
			if (now - lastPollTime > 30 * 1000) {
				lastPollTime = now;
				UserInfoRequest requestData = new UserInfoRequest();
				// No callback is passed, so this class does not handle the result.
				RequestManager.getInstance().sendRequest(requestData, null);
			}
		}

		@Override
		public void onShowMerchandiseDetail(String url, ShopcartItem shopcartBean) {
			// Both the cart item and its main part are needed; otherwise nothing opens.
			if (shopcartBean != null && shopcartBean.getMain() != null) {
				String mainSeq = shopcartBean.getMain().getSm_seq();
				int saleType = shopcartBean.getMain().getSaleType();
				Intent intent = new Intent(MessageService.this,
						MerDetailActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is required because a Service, not an activity, starts
				// the screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("saleType", saleType);
				intent.putExtra("merchandiseId", mainSeq);
				intent.putExtra("buyNum", MobileMySelf.get()
						.getCartNumber());
				intent.putExtra("fromType", url);
				startActivity(intent);
			}
		}
	}

	/**
	 * Built when the service object is created and registered only in onCreate, so it exists
	 * before registration.
	 */
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

	/**
	 * Register the data listener
	 */
	private void registerDataListener() {
		CityManager.getInstance().registerListener(m_dataListener);
	}

	/**
	 * Remove the data listener
	 */
	private void unregisterDataListener() {
		CityManager.getInstance().unregisterListener(m_dataListener);
	}
}
