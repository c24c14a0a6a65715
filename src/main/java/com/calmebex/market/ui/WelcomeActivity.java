/*
 * Launch screen that sends the user on once its window gets focus. onCreate caches the screen
 * resolution, asks for the welcome config and stores any deep link, and goes straight to
 * MainActivity when it is already running. Each focus change posts MSG_NAVIGATE to a handler on
 * the main looper and reloads the app config. navigateNext either shows the bundled guide images
 * or starts the intent from buildNextIntent, which picks splash, slides or MainActivity from
 * displayMode and opens MainActivity at its default of 0.
 */
package com.calmebex.market.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.config.ConfigManager;
import com.calmebex.market.utils.DeviceUtils;
import com.calmebex.market.utils.PrefUtils;
import com.calmebex.market.utils.StatisticsUtils;
import com.wellavia.datamodel.valuebean.request.user.TokenRequest;
import com.wellavia.datamodel.valuebean.request.config.ConfigRequest;
import com.wellavia.datamodel.valuebean.bean.myself.MobileMySelf;
import com.wellavia.util.RequestManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

	/**
	 * Assets folder scanned for guide images; each path is prefixed with this name.
	 */
	public static final String GUIDE_DIR = "guide";
	public static final int MSG_NAVIGATE = 1;

	Context context;
	private ImageView splashImage = null;

	int displayMode = 0;
	ArrayList<String> slidePaths = null;
	String splashUrl = null;
	int pendingState = 0;

	List<String> guidePages = null;
	/**
	 * Guards the lazy loading of guidePages in navigateNext.
	 */
	Object lock = new Object();

	boolean splashShown = false;
	long startTime = 0;
	boolean navigated = false;

	final Handler handler = new NavigateHandler(this, Looper.getMainLooper());

	/**
	 * Returns an empty list when the folder is empty or cannot be listed; for example, an asset
	 * "a.png" becomes "guide/a.png".
	 */
	final List<String> listGuideImages() {
		List<String> paths = new ArrayList<String>();
		String[] pathList = null;

		try {
			pathList = getAssets().list(GUIDE_DIR);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (pathList != null && pathList.length > 0) {
			for (String name : pathList) {
				paths.add(GUIDE_DIR + "/" + name);
			}
		}
		return paths;
	}

	/**
	 * 获取开机页设置
	 */
	private void fetchWelcomeConfig() {
		RequestManager.getInstance().send(new ConfigRequest(), new FetchConfigCallback(this));
	}

	final void navigateNext() {
		navigated = true;

		synchronized (lock) {
			if (guidePages == null) {
				guidePages = listGuideImages();
			}
		}

		int count = guidePages.size();
		// Guides are shown only while this flag is false. One image opens a 3000 ms splash,
		// several open slides, and none (or a set flag) goes straight to the next intent. The
		// guide screens receive the next intent in EXTRA_INTENT so they can continue on to it.
		boolean showGuide = PrefUtils.getBoolean(this, "SP_KEY_IS_GUIDED");
		String itemid = "";

		if (!showGuide && count == 1) {
			Intent intent = new Intent(context, SplashImageActivity.class);
			intent.putExtra("EXTRA_IMAGE_SRC_TYPE", 2);
			intent.putExtra("EXTRA_SPLASH_IMAGE_PATH", guidePages.get(0));
			intent.putExtra("EXTRA_SPLASH_TIME", 3000L);
			intent.putExtra("EXTRA_INTENT", buildNextIntent());
			intent.putExtra("EXTRA_IS_GUIDE", true);
			startActivity(intent);
		} else if (!showGuide && count > 1) {
			Intent intent = new Intent(this, SlideImageActivity.class);
			intent.putExtra("EXTRA_IMAGE_SRC_TYPE", 2);
			intent.putStringArrayListExtra("EXTRA_SLIDE_IMAGE_PATHS", (ArrayList<String>) guidePages);
			intent.putExtra("EXTRA_INTENT", buildNextIntent());
			intent.putExtra("EXTRA_IS_GUIDE", true);
			startActivity(intent);
		} else {
			startActivity(buildNextIntent());
		}

		// 每次启动都统计
		for (int i = 0; i < count; i++) {
			if (i == count - 1) {
				try {
					itemid += URLEncoder.encode(guidePages.get(i), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					break;
				}

			} else {
				try {
					itemid += URLEncoder.encode(guidePages.get(i), "utf-8") + ",";
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					break;
				}
			}

		}
		if (!TextUtils.isEmpty(itemid)) {
			StatisticsUtils.trackExposure(this, "1001", null, itemid, null, null, "1",
					"http://gapp.market.example/general/GetWelcomePage", null);
		}

		finish();
	}

	private Intent buildNextIntent() {
		Intent intent;
		String itemid;
		// Mode 1 is a single splash image from splashUrl, and mode 2 is slides from slidePaths,
		// which must then be non-null. Building the intent already records an exposure, so each
		// call counts as one.
		if (displayMode == 1) { // 单页
			intent = new Intent(context, SplashImageActivity.class);
			intent.putExtra("EXTRA_SPLASH_IMAGE_URL", splashUrl);
			StatisticsUtils.trackExposure(this, "1001", null, splashUrl, null, null, "1",
					"http://gapp.market.example/general/GetWelcomePage", null);
		} else if (displayMode == 2) { // 多页
			intent = new Intent(this, SlideImageActivity.class);
			intent.putStringArrayListExtra("EXTRA_SLIDE_IMAGE_PATHS", slidePaths);
			itemid = "";
			for (int i = 0; i < slidePaths.size(); i++) {
				try {
					if (i == slidePaths.size() - 1) {
						itemid += URLEncoder.encode(slidePaths.get(i), "utf-8");
					} else {
						itemid += URLEncoder.encode(slidePaths.get(i), "utf-8") + ",";
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					break;
				}
			}
			if (!TextUtils.isEmpty(itemid)) {
				StatisticsUtils.trackExposure(this, "1001", null, itemid, null, null, "1",
						"http://gapp.market.example/general/GetWelcomePage", null);
			}
		} else { // 进入首页
			intent = new Intent(this, MainActivity.class);
		}
		return intent;
	}

	private void ensureLoginToken() {

		if (null == MobileMySelf.get().getToken()) {
			TokenRequest userLoginTokenRequest = new TokenRequest();
			RequestManager.getInstance().send(userLoginTokenRequest, null);
		}

	}

	private void sendPageView() {
		// Keeps an existing page id; otherwise uses "1", or "3" when the launch intent has a
		// scheme.
		String statisticsPageId = StatisticsUtils.pageId;
		if (PrefUtils.isEmpty((Object) statisticsPageId)) {
			Intent intent = getIntent();
			String deeplink = intent.getScheme();
			statisticsPageId = "1";
			if (!TextUtils.isEmpty(deeplink)) {
				statisticsPageId = "3";
			}
		}
		StatisticsUtils.trackPageView(this, statisticsPageId, null);
	}

	private void requestAppConfig() {
		ConfigManager.getInstance().load(new AppConfigCallback(this));
	}

	/**
	 * Returns false when the context is null or there is no active network.
	 */
	public boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null) {
				return info.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Back presses are ignored, so the launch screen cannot be left with the back key.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		// 获取分辨率
		if (DeviceUtils.screenResolution == null || DeviceUtils.screenResolution.length() == 0) {
			Display display = getWindowManager().getDefaultDisplay();
			DeviceUtils.screenResolution = display.getWidth() + "x" + display.getHeight();
		}

		startTime = System.currentTimeMillis(); // 取得开始时间

		fetchWelcomeConfig();

		Uri data = this.getIntent().getData();
		if (data != null) {
			MainActivity.deepLink = data.toString();
		}
		// finish only schedules the close, so the rest of onCreate still runs after the jump to
		// MainActivity.
		if (MainActivity.running) {
			Intent toMainactivity = new Intent(this, MainActivity.class);
			startActivity(toMainactivity);
			this.finish();
		}

		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(2130903106);
		sendPageView();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows a toast on every resume while no network is available.
		if (!isNetworkAvailable(this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(2131493377),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on both gaining and losing focus, so navigation and a config reload can be
		// requested more than once.
		Message msg = handler.obtainMessage(MSG_NAVIGATE);
		handler.sendMessage(msg);
		requestAppConfig();
	}
}
