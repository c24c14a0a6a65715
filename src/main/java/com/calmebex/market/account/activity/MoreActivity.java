/*
 * Runs the settings screen. It toggles HD images, shows and clears cached files, opens the help,
 * about, permission and feedback screens, and logs out. Cache work runs off the main thread
 * through ThreadManager: CacheSizeTask measures the folders, ClearCacheTask deletes their files,
 * and both post results to handler. handler either writes the size label or, after a clear, shows
 * a toast and starts a new CacheSizeTask so the label updates. The HD switch writes a preference
 * and redraws from Utils.shouldShowHdImage. Logout asks for confirmation, calls the account API,
 * and finishes with RESULT_OK on success.
 */
package com.calmebex.market.account.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.ThreadManager;
import com.calmebex.market.R;
import com.calmebex.market.account.api.AccountApi;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.common.oldBase.CalmebexActivityWithCreate;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.utils.FileUtils;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.io.File;

public class MoreActivity extends CalmebexActivityWithCreate implements
		View.OnClickListener {
	/**
	 * Message codes for handler. 0 and 1 report the clear outcome; 2 carries the formatted size
	 * string in obj.
	 */
	private static final int MSG_CLEAR_CACHE_FAILED = 0;
	private static final int MSG_CLEAR_CACHE_SUCCESS = 1;
	private static final int MSG_CACHE_SIZE = 2;

	private RelativeLayout aboutLayout;
	private RelativeLayout feedBackLayout;
	private RelativeLayout permissionLayout;
	private RelativeLayout clearImgCacheLayout;
	private ImageView switchView;
	private TextView logoutButton;		// 退出登录
	private TextView cacheSizeView;		// 缓存大小
	private View helpCenterView;			// 帮助中心
	/**
	 * True while ClearCacheTask.run executes on its worker thread; onClick reads it to show a
	 * "cleaning" toast instead of a second confirm dialog.
	 */
	private boolean isCleaningCache;
	/**
	 * Login request code; onActivityResult matches it to resume opening feedback.
	 */
	private final int REQUEST_FEEDBACK_LOGIN = 3;

	/**
	 * Created on the main thread, so the handler runs messages there and may touch views. Any what
	 * other than MSG_CACHE_SIZE is treated as a clear result.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_CACHE_SIZE) {
				if (cacheSizeView != null && msg.obj != null) {
					cacheSizeView.setText(msg.obj.toString());
				}
				return;
			}
			boolean isSuccess = msg.what == MSG_CLEAR_CACHE_SUCCESS;
			String msgText = isSuccess ? getString(R.string.rtfn_more_clear_img_cache_toast)
					: getString(R.string.rtfn_more_clear_img_cache_fail_toast);
			ProgressDialogUtils.fadeOut();
			ToastUtils.showShortToast(msgText);
			// Measures again after clearing so the label shows what remains.
			ThreadManager.getInstance().execute(new CacheSizeTask());
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.rtfn_more_layout;
	}

	@Override
	protected void initViews() {
		super.initViews();

		// Base-class page id for this screen.
		pageId = "58";

		initView();

		//埋点
		Track track = new Track(2);
		track.setEventID("47");
		TrackUtils.onTrack(track);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume because the HD setting and login state can change while other
		// screens are in front.
		updateSwitchState();
		if(!FNApplication.getInstance().getAccountInfo().isLogin()){
			logoutButton.setVisibility(View.GONE);
		}else{
			logoutButton.setVisibility(View.VISIBLE);
		}
		
	};
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void setupNavigationBar(FNNavigationBar bar) {
		super.setupNavigationBar(bar);
		showNavigationBar();
		setTitle(getResources().getString(R.string.rtfn_setting));
		// The navigation bar's right button becomes a go-home button with the same intent as the
		// other account screens.
		getRightImageButton().setVisibility(View.VISIBLE);
		getRightImageButton().setImageResource(R.drawable.rtfn_go_home);
		getRightImageButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent homeIntent = new Intent(MoreActivity.this, MainActivity.class);
				homeIntent.putExtra("flag",2);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(homeIntent);
			}
		});
	}

	private void initView() {
		cacheSizeView = (TextView) findViewById(R.id.tv_cache);
		// cacheSizeView is assigned first so handler can fill it when the background size arrives.
		ThreadManager.getInstance().execute(new CacheSizeTask());
		logoutButton = (TextView) findViewById(R.id.logout);
		logoutButton.setOnClickListener(this);

		switchView = (ImageView) findViewById(R.id.switch_view);
		switchView.setOnClickListener(this);

		aboutLayout = (RelativeLayout) findViewById(R.id.about);
		aboutLayout.setOnClickListener(this);

		helpCenterView = findViewById(R.id.help_center);
		helpCenterView.setOnClickListener(this);

		feedBackLayout = (RelativeLayout) findViewById(R.id.feed_back);
		feedBackLayout.setOnClickListener(this);

		permissionLayout = (RelativeLayout) findViewById(R.id.permission);
		permissionLayout.setOnClickListener(this);
		// The permission row is shown only when needsRuntimePermission returns true.
		if (DialogHelper.getInstance().needsRuntimePermission()) {
			permissionLayout.setVisibility(View.VISIBLE);
		} else {
			permissionLayout.setVisibility(View.GONE);
		}

		clearImgCacheLayout = (RelativeLayout) findViewById(R.id.clear_img_cache);
		clearImgCacheLayout.setOnClickListener(this);

		// A failed package lookup is caught and leaves the version label unset.
		try {
			String appVersionName = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;

			TextView appVersionView = (TextView) findViewById(R.id.tv_app_version);

			appVersionView.setText(appVersionName);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateSwitchState() {
		boolean shouldLoadHDImage = Utils.shouldShowHdImage(this);

		int switchResId = shouldLoadHDImage ? R.drawable.rtfn_switch_open
				: R.drawable.rtfn_switch_close;

		switchView.setImageResource(switchResId);
	}

	/**
	 * Stores the flag under "ShowHDImage" in the private "calmebex" preferences. apply updates
	 * memory at once and writes to disk in the background.
	 */
	private void saveHdImageSetting(boolean state) {
		SharedPreferences sp = getSharedPreferences("calmebex", MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("ShowHDImage", state);
		edit.apply();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.switch_view:
				// The new value is the opposite of the current reading, so each tap flips it.
				boolean state = !Utils.shouldShowHdImage(this);
				saveHdImageSetting(state);
				updateSwitchState();
				break;
			case R.id.clear_img_cache:
				if (isCleaningCache) {
					ToastUtils.showShortToastRes(R.string.rtfn_center_cleaning);
				} else {
					showClearCacheDialog();
				}
				break;
			case R.id.feed_back:
				// If checkLoginForResult returns false, feedback opens later from onActivityResult
				// once REQUEST_FEEDBACK_LOGIN comes back with RESULT_OK.
				if (Utils.checkLoginForResult(MoreActivity.this, REQUEST_FEEDBACK_LOGIN)) {
					// 用户反馈选项
					openFeedBack();
				}
				break;
			case R.id.help_center:
				Intent helpIntent = new Intent(this, HelpCenterActivity.class);
				startActivity(helpIntent);
				break;

			case R.id.about:
				Intent aboutIntent = new Intent(this, MoreAboutActivity.class);
				startActivity(aboutIntent);
				break;
			case R.id.permission:
				Intent permisionitent = new Intent(this, PermissionSetActivity.class);
				startActivity(permisionitent);
				break;

			case R.id.logout:		//退出登录

				//埋点
				Track track = new Track(1);
				// The same track fields are sent again if the user confirms in showLogoutDialog.
				track.setPage_col("6202").setPage_id("58").setTrack_type("2");
				TrackUtils.onTrack(track);

				showLogoutDialog();
				break;

		}

	}

	private void openFeedBack() {

		//埋点
		Track track = new Track(1);
		track.setPage_col("6110").setPage_id("58").setTrack_type("2");
		TrackUtils.onTrack(track);

		FeedBackActivity.launch(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled login leaves feedback closed.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_FEEDBACK_LOGIN:
					openFeedBack();
					break;
			}
		}
	}

	/**
	 * On confirm, a non-cancelable progress dialog is shown and ClearCacheTask is started.
	 * handler's clear branch later fades the dialog out.
	 */
	private void showClearCacheDialog() {
		new MaterialDialog.Builder(this)
				.content(R.string.rtfn_more_if_clear_local_cache)
				.positiveText(R.string.rtfn_more_confirm)
				.positiveColorRes(R.color.rtfn_color_blue_009688)
				.negativeText(R.string.rtfn_more_cancel)
				.negativeColorRes(R.color.rtfn_color_blue_009688)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						ProgressDialogUtils.showDialog(MoreActivity.this, false);
						ThreadManager.getInstance().execute(new ClearCacheTask(handler));
					}
				})
				.show();
	}

	private void showLogoutDialog(){
		new MaterialDialog.Builder(this).title(getResources().getString(R.string.rtfn_logout_title))
				.content(getResources().getString(R.string.rtfn_logout_alert))
				.positiveText(getResources().getString(R.string.rtfn_confirm))
				.negativeText(getResources().getString(R.string.rtfn_cancel))
				.positiveColorRes(R.color.rtfn_color_blue_009688)
				.negativeColorRes(R.color.rtfn_color_blue_009688)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						dialog.dismiss();
						MoreActivity.this.logout();
						//埋点
						Track track = new Track(1);
						track.setPage_col("6202").setPage_id("58").setTrack_type("2");
						TrackUtils.onTrack(track);
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * Does nothing when not logged in, and shows a network-error toast when offline. On a
	 * successful reply it clears the stored location and address and finishes with RESULT_OK. A
	 * reply that is not successful shows its errorDesc, and onError only hides the progress
	 * dialog.
	 */
	@Override
	public void logout() {
		if (FNApplication.getInstance().getAccountInfo().isLogin()) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ToastUtils.showShortToastRes(R.string.rtfn_net_error);
			} else {
				ProgressDialogUtils.showDialog(this, false);
				AccountApi.getInstance().requestAuthStatus(new RequestCallback() {
					@Override
					public void onSuccess(int reqType, ApiResponse response, boolean isFromCache, String rawData) {
						ProgressDialogUtils.dismissIfSameContext(MoreActivity.this);
						if (response.isOperationSuccessful()) {
							LocationHelper.getInstance().clearAll();
							LocationHelper.getInstance().clearAddress();
							ToastUtils.showShortToastRes(R.string.rtfn_logout_success_toast);
							setResult(RESULT_OK, null);
							finish();
						} else {
							ToastUtils.showShortToast(response.errorDesc);
						}
					}

					@Override
					public void onError(int reqType, int statusCode, String statusDesc, String rawData) {
						ProgressDialogUtils.fadeOut();
					}
				});
			}
		}
	}

	/**
	 * Runs on a ThreadManager worker and reports the outcome only through the handler it is given.
	 */
	class ClearCacheTask implements Runnable {
		private Handler handler;

		public ClearCacheTask(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			try {
				isCleaningCache = true;
				boolean result = false;
				result = clearCaches();
				if (handler != null) {
					// false maps to MSG_CLEAR_CACHE_FAILED (0) and true to MSG_CLEAR_CACHE_SUCCESS
					// (1).
					handler.sendEmptyMessage(!result
							? MSG_CLEAR_CACHE_FAILED : MSG_CLEAR_CACHE_SUCCESS);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Resets the flag in finally, so an exception cannot leave the clear button
				// locked.
				isCleaningCache = false;
			}
		}

		/**
		 * Empties six locations: the first two through this class's deleteRecursively, the rest
		 * through FileUtils. It returns true only if no exception reaches the catch.
		 */
		private boolean clearCaches() {
			boolean result = false;
			try {
				File imageFolder = new File(FNConstants.AppPaths.imageCachePath);
				deleteRecursively(imageFolder);

				// 清除webview页面缓存
				File webCache = new File(FNConstants.AppPaths.webviewCachePath);
				deleteRecursively(webCache);

				// fresco
				File frescoFolder = new File(FNConstants.AppPaths.imageFrescoCachePath);
				FileUtils.deleteRecursively(frescoFolder);

				File tempFolder = new File(FNConstants.AppPaths.tempCachePath);
				FileUtils.deleteRecursively(tempFolder);

				File downloadFolder = new File(FNConstants.AppPaths.downloadPath);
				FileUtils.deleteRecursively(downloadFolder);

				File cacheFolder = getApplicationContext().getExternalCacheDir();
				FileUtils.deleteRecursively(new File(cacheFolder+""));

				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}
	}

	/**
	 * Missing paths are skipped. Files are deleted and directories are walked child by child, and
	 * only files are removed, so the directories themselves remain.
	 */
	private void deleteRecursively(File f) {
		if (!f.exists()) {
			return;
		}

		if (f.isFile()) {
			f.delete();
		} else {
			File[] files = f.listFiles();
			for (int i = 0; i < files.length; i++) {
				File childFile = files[i];
				deleteRecursively(childFile);
			}
		}
	}

	/**
	 * Sums five folders and formats the total in megabytes to two decimals, dropping ".0" when
	 * whole. For example, 1572864 bytes gives 1.5 MB, round(150)=150, 150%100≠0, so the label
	 * reads "1.5 M". For 2097152 bytes the value 200 divides evenly and the label reads "2 M".
	 */
	private String calculateCacheSize() {
		File imageFolder = new File(FNConstants.AppPaths.imageCachePath);
		long size = getFolderSize(imageFolder);

		File frescoFolder = new File(FNConstants.AppPaths.imageFrescoCachePath);
		size += getFolderSize(frescoFolder);

		File tempFolder = new File(FNConstants.AppPaths.tempCachePath);
		size += getFolderSize(tempFolder);

		File downloadFolder = new File(FNConstants.AppPaths.downloadPath);
		size += getFolderSize(downloadFolder);

		File webCache = new File(FNConstants.AppPaths.webviewCachePath);
		size += getFolderSize(webCache);

		float mSize = size / 1024f / 1024f;
		// 转换为四舍五入的对应的String
		String cacheString;
		long cacheSize = Math.round(mSize * 100);
		if (cacheSize % 100 == 0) {
			cacheString = (cacheSize / 100) + " M";
		} else {
			cacheString = (cacheSize / 100.0) + " M";
		}
		return cacheString;
	}

	/**
	 * Recurses into subfolders and adds file lengths. A missing path or a plain file gives null
	 * from listFiles and counts as 0, and an exception returns the partial sum reached so far.
	 */
	private long getFolderSize(File folder) {
		long size = 0;
		try {
			File[] files = folder.listFiles();
			if(files != null){
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						// 如果下面还有文件
						size = size + getFolderSize(files[i]);
					} else {
						size = size + files[i].length();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * Computes the size on its worker thread and posts the string as MSG_CACHE_SIZE; handler then
	 * writes it to the label on the main thread.
	 */
	class CacheSizeTask implements Runnable {

		@Override
		public void run() {
			String cacheSize = calculateCacheSize();
			if(handler!=null){
				handler.obtainMessage(MSG_CACHE_SIZE, cacheSize).sendToTarget();
			}

		}
	}
}
