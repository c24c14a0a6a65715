/*
 * Base for the app's activities. It tracks whether the screen is in the foreground and has window
 * focus. It logs page-tracking events when the app goes to the background, when the user comes
 * back, and on back navigation. It keeps a DataListener registered with CityManager from onCreate
 * to onDestroy. It also handles a forced re-login: sending a logout request, showing a modal
 * dialog and opening the login screen. onPause and onStop set isHomeKeyClicked when another app's
 * activity is on top, and onResume clears it, so each trip to the background gives one background
 * log and one return track.
 */
package com.calmebex.market.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.event.DataChangedEvent;
import com.calmebex.market.track.NewLogUtils;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.Utils;
import com.wellavia.datamodel.valuebean.bean.myself.MobileMySelf;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.account.request.LogoutRequest;
import com.calmebex.market.account.bean.NetLogout;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.callback.RequestCallback;
import com.wellavia.listener.data.CityManager;
import com.wellavia.listener.data.DataListener;

import java.util.List;

/**
 * Base activity that provide data listerner
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Set in onCreate, after construction, so an override of getDataListener sees subclass
	 * fields set. The base version yields null, which is what gets registered.
	 */
	private DataListener m_dataListener;

	/**
	 * Holds this activity once onCreate runs; null before then.
	 */
	public Context context;

	/**
	 * preload runs inside the constructor, before any subclass field initializers, so an override
	 * sees those fields at their default values and has no window or context setup yet.
	 */
	public BaseActivity() {
		preload();
	}

	/**
	 * how to preload the data
	 */
	protected void preload() {

	}

	/**
	 * Tag for the tracking events sent from this screen. Pages "9" and "8" also attach
	 * trackContent when it is non-empty.
	 */
	public String pageId = "";

	public String trackContent = "";

	/**
	 * Called when the activity is firstly created.
	 * 
	 * @param savedInstanceState
	 *            Last saved instance state of the activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.context = this;
		trackContent = "";
		m_dataListener = getDataListener();
		registerDataListener();
	}

	/**
	 * Set when pause or stop finds the app in the background. onResume clears it and sends the
	 * return track.
	 */
	public boolean isHomeKeyClicked = false;

	@Override
	protected void onResume() {
		com.calmebex.market.track.olds.TrackUtils.trackOnResume(null);

		mIsForeground = true;

		if (isHomeKeyClicked) {
			isHomeKeyClicked = false;
			if (NewLogUtils.canTrack)
				TrackUtils.configSessionId();
			Track track = new Track(1);
			track.setPage_col("8").setTrack_type("2").setPage_id(pageId);
			// Only pages "9" and "8" carry the extra content, and only when it is non-empty.
			if (("9".equals(pageId) || "8".equals(pageId))
					&& !Utils.isEmpty(trackContent)) {
				track.setCol_pos_content(trackContent);
			}
			TrackUtils.onTrack(track);
		}

		super.onResume();
	}

	private boolean mHasFocused;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		mHasFocused = hasFocus;
		super.onWindowFocusChanged(hasFocus);
	}

	private boolean mIsForeground;

	@Override
	protected void onPause() {

		// At pause the top task is compared with this app's package. If it belongs to another app,
		// a background log is written at once.
		if (isApplicationBroughtToBackground(this)) {
			isHomeKeyClicked = true;
			TrackUtils.insertBackgroundLog(pageId, trackContent);
		}
		com.calmebex.market.track.olds.TrackUtils.trackOnPause();
		mIsForeground = false;
		super.onPause();
	}

	@Override
	protected void onStop() {
		// 记录当前的前后台状态
		if (isApplicationBroughtToBackground(this)) {

			// onStop checks again in case the top task changed after pause. The flag stops a
			// second background log when onPause already wrote one.
			if (!isHomeKeyClicked) {
				isHomeKeyClicked = true;
				TrackUtils.insertBackgroundLog(pageId, trackContent);
			}
		}

		super.onStop();
	}

	/**
	 * 判断应用是否已切到后台（栈顶Activity不属于本应用）
	 */
	private boolean isApplicationBroughtToBackground(Context context) {
		if (context == null)
			return false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is fetched. An empty list counts as still in the foreground.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Called when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		// If the re-login dialog was still pending when the activity is destroyed, a logged-in
		// user is logged out once more.
		if (isAlertReLoginDialog) {
			if (MobileMySelf.get().isLogin()) {
				logout();
			}
		}
		unregisterDataListener();
		super.onDestroy();
	}

	/**
	 * Called when the activity is restarted.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		NewLogUtils.getInstence().canUpload = true;
	}

	/**
	 * on trim memory
	 */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	/**
	 * 处理返回键
	 */
	@Override
	public void onBackPressed() {
		// After the default back handling, back() also runs to hide the keyboard, send the back
		// track and finish.
		super.onBackPressed();
		back();
	}

	/**
	 * 添加数据变化通知
	 * 
	 */
	public void onDataChanged(DataChangedEvent newsEvent) {
	}

	/**
	 * 点击手机物理返回键触发
	 */
	public void back() {

		// peekDecorView gives null before the window's decor exists. Keyboard hiding is then
		// skipped but tracking still happens.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// 强制隐藏键盘
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		Track track = new Track(1);
		// Back is tracked with page column "7", while the return from background uses "8".
		track.setPage_col("7").setTrack_type("2").setPage_id(pageId);
		if (("9".equals(pageId) || "8".equals(pageId))
				&& !Utils.isEmpty(trackContent)) {
			track.setCol_pos_content(trackContent);
		}
		TrackUtils.onTrack(track);
		finish();
	}

	/**
	 * True from alertReLoginDialog until the dialog's button or the back key clears it. onDestroy
	 * reads it to decide on a final logout.
	 */
	public boolean isAlertReLoginDialog = false;

	// 重新登录
	public void alertReLoginDialog() {
		isAlertReLoginDialog = true;
		logout();
		// The dialog cannot be cancelled, so only its positive button, or the back key through
		// onKeyDown, moves on from it.
		new MaterialDialog.Builder(this).cancelable(false).title("下线提示")
				.content("您的账号密码已经改动，点击“确定”重新登录示例客户端。如果不是本人操作，请尝试找回密码，或者与客服联系（400-000-0000）。")
				.positiveText("确定").positiveColorRes(R.color.color_blue_009688)
				.callback(new ReLoginClickListener(this)).show();
	}

	// 退出
	public void logout() {
		// Does nothing when not logged in. When offline, a toast is shown and the local login
		// state is left as it is.
		if (MobileMySelf.get().isLogin()) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ToastUtils.showShortToastRes(R.string.net_error);
			} else {
				LogoutRequest requestData = new LogoutRequest(new LogoutCallback(this));
				requestData.newRequest();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the re-login flag is set, back is consumed: the flag clears and logout runs again,
		// but the activity stays open.
		if (isAlertReLoginDialog && keyCode == KeyEvent.KEYCODE_BACK) {
			isAlertReLoginDialog = false;
			logout();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected DataListener getDataListener() {
		return null;
	}

	/**
	 * Registers whatever onCreate stored, null unless a subclass overrides getDataListener.
	 * unregisterDataListener removes the same field, so the two calls always match.
	 */
	protected void registerDataListener() {
		CityManager.getInstance().registerListener(m_dataListener);
	}

	protected void unregisterDataListener() {
		CityManager.getInstance().unregisterListener(m_dataListener);
	}

	public void gotoActivity(Class cls) {
		startActivity(new Intent(this, cls));
	}

	public void gotoActivity(Intent intent) {
		startActivity(intent);
	}

	public void gotoActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 判断当前Activity是否位于前台
	 */
	public boolean isForeground() {
		// True between onResume and onPause.
		return mIsForeground;
	}

	/**
	 * 是否有焦点
	 */
	public boolean isFocused() {
		// Last value given to onWindowFocusChanged; false until the first focus change.
		return mHasFocused;
	}

	/**
	 * 下线提示的确定：清除标记，去登录页
	 */
	static class ReLoginClickListener extends MaterialDialog.ButtonCallback {
		private final BaseActivity activity;

		ReLoginClickListener(BaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPositive(MaterialDialog dialog) {
			super.onPositive(dialog);
			dialog.dismiss();
			// Clearing the flag here stops onDestroy and onKeyDown from running a logout again
			// once the user has chosen to log in.
			activity.isAlertReLoginDialog = false;
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("isFinishToHome", true);
			activity.startActivity(intent);
		}
	}

	/**
	 * 退出请求的结果：成功时以返回的token记下已退出，失败时提示
	 */
	static class LogoutCallback implements RequestCallback {
		private final BaseActivity activity;

		LogoutCallback(BaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int requestCode, ApiResponse response, boolean isFromCache, String city) {
			if (response.isOperationSuccessful()) {
				NetLogout data = (NetLogout) response.getBody();
				// A successful response with no body still logs out locally, passing a null token.
				MobileMySelf.get().logout(data == null ? null : data.token);
			} else {
				ToastUtils.showShortToast(response.errorDesc);
			}
		}

		@Override
		public void onError(int requestCode, int errorCode, String msg, String city) {
			// Every transport-level failure shows the same network-error toast, whatever the error
			// code.
			ToastUtils.showShortToastRes(R.string.net_error);
		}
	}

}
