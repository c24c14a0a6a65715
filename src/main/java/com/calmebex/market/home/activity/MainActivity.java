/*
 * Runs the app's main screen: a bottom bar whose tabs swap four fragments (home, category, cart,
 * account center) in one container, plus a fifth "surprise" tab and a floating button that open
 * web pages. Static start helpers put a "flag" extra, and optionally "refresh" or "env", in an
 * intent; onNewIntent reads these to switch tab, reset the environment or refresh home. initData
 * builds the tabs and starts push, receivers and location, and onResume runs update and location
 * checks once, logs entry events for the visible fragment and refreshes message badges. The cart
 * badge follows ShopcartModel through the Observer callback between onResume and onStop. Location
 * results arrive through handler and may open a province or city change dialog. Pressing back when
 * no fragment handles it asks to exit, which resets account and singleton state and finishes.
 */
package com.calmebex.market.home.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.SharedPrefs;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.account.fragment.AccountCenterFragment;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.CityLocationManager;
import com.calmebex.market.common.activity.HomeCitySelectActivity;
import com.calmebex.market.common.bigdata.ApiRequestBuilder;
import com.calmebex.market.common.bean.PushPayload;
import com.calmebex.market.common.category.CategoryFragment;
import com.calmebex.market.common.getui.FNPushIntentService;
import com.calmebex.market.common.getui.FNPushService;
import com.calmebex.market.common.lib.LibMgrOfPgyer;
import com.calmebex.market.common.lib.LibMgrOfUMAnalytics;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.common.monitor.BridgeProvider;
import com.calmebex.market.common.monitor.defaults.DefaultFNMonitor;
import com.calmebex.market.home.bean.FloatButtonData;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;
import com.calmebex.market.home.fastmatch.HomeFragment;
import com.calmebex.market.home.request.HomeRequestManager;
import com.calmebex.market.home.view.FloatButton;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.html5.util.H5WebViewClient;
import com.calmebex.market.shopcart.a.CartFragment;
import com.calmebex.market.shopcart.model.ShopcartModel;
import com.calmebex.market.track.NewLogUtils;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.AppUpdater;
import com.calmebex.market.utils.CacheCleaner;
import com.calmebex.market.utils.ChannelMessageUtils;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.utils.MoumouHelper;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.BadgeView;
import com.calmebex.market.view.CustomDialog;
import com.calmebex.market.view.TabView;
import com.calmebex.moumou.service.MMNetReceiver;
import com.igexin.sdk.PushManager;
import com.image.ThreadPoolManager;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;
import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.track.TrackDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import lib.core.util.PreferenceStore;

public class MainActivity extends FNBaseActivity implements View.OnClickListener, HomeFragment.BlockListener,
                                                        CartFragment.CartUpdateListener, Observer {
	/**
	 * Passed with this activity to Utils.createBitmapUtils in initData.
	 */
	private static final String TAG = "com.calmebex.market.ui.MainActivity";
	/**
	 * Request codes checked in onActivityResult: a successful login opens the center tab, a web
	 * result reopens webUrl, and a home result switches to the home tab.
	 */
	public static final int REQUEST_LOGIN = 0x65;
	public static final int REQUEST_WEB = 0x66;
	public static final int REQUEST_HOME = 0x67;
	// 标签领域
	protected static final int TAB_HOME = 0; // 主页
	/**
	 * TAB_HOME and these three index the tabs for switchTab, currentTabIndex and onActivityResult;
	 * trackTabClick's literal cases 0 to 3 match the same values.
	 */
	private static final int TAB_CATEGORY = 1; // 分类搜索
	private static final int TAB_CART = 2; // 购物车
	private static final int TAB_CENTER = 3; // 个人中心

	/**
	 * Values of the "flag" intent extra read in onNewIntent; they use their own numbering, e.g.
	 * FLAG_CART is 1 while TAB_CART is 2, and the default 0 matches none of them, so a missing
	 * flag changes no tab.
	 */
	public static final int FLAG_HOME = 2;
	public static final int FLAG_CATEGORY = 4; // 分类
	public static final int FLAG_CART = 1;
	public static final int FLAG_CENTER = 3;
	public static final int FLAG_ENV = 5;

	/**
	 * Holds the "pushPayload" extra while handleIntentUrl rewrites it, and is set back to "" once
	 * the link has been dispatched.
	 */
	public static String pushUrl = "";
	/**
	 * Set true in initData; onDestroy unregisters receivers and stops location only while it is
	 * true, and clearAppState sets it false after doing the same teardown, so the onDestroy that
	 * follows logout2's finish skips it.
	 */
	public static boolean firstRun = false;
	/**
	 * Caches the theme's colorPrimaryDark; zero means not resolved yet, so a fully transparent
	 * colour is looked up again on every call.
	 */
	private static int statusBarColor = 0x00000000;
	private com.lidroid.xutils.BitmapUtils imageLoader;
	private FragmentManager fragmentManager;
	private AccountCenterFragment centerFragment;

	/**
	 * Both receivers are created on first registration and reused afterwards.
	 */
	private AlarmReceiver alarmReceiver;
	private ScreenStateReceiver screenReceiver;

	private TabView homeTab, categoryTab, surpriseTab, cartTab, centerTab;
	private BadgeView cartBadge;
	private int currentIndex;
	/**
	 * Each dialog is created once and reused; wasShown keeps it from being shown a second time.
	 */
	private CustomDialog provinceDialog;
	private CustomDialog cityDialog;
	/**
	 * The fragment last selected by switchTab; onResume, onKeyDown and onActivityResult act on its
	 * type.
	 */
	private BaseFragment currentFragment;

	private HomeFragment homeFragment;

	private CategoryFragment categoryFragment; // 分类

	private CartFragment shopcartFragment; // 购物车

	/**
	 * The tab restored when a login is cancelled; onClick and onNewIntent set it, switchTab does
	 * not.
	 */
	private int currentTabIndex = 0;

	private FloatButton floatButton;
	/**
	 * Set by onNewIntent so the following onResume skips the category or cart entry event; only
	 * those two branches clear it again.
	 */
	private boolean skipNextResume = false;

	/**
	 * Values of the "refresh" extra; onNewIntent reads it with default -1, so an absent extra
	 * never matches REFRESH_HOME, which is 0.
	 */
	public static final int REFRESH_HOME = 0x00;
	public static final int REFRESH_LIST = 0x01;
	public static final int REFRESH_BACKGROUND = 0x02;

	/**
	 * The last push link, reopened when a REQUEST_WEB result comes back with any code other than
	 * cancelled.
	 */
	private String webUrl = "";
	/**
	 * True from dispatching a push link until onPause; while it is true onResume skips loadData
	 * and every entry event.
	 */
	private boolean fromPush;
	/**
	 * Cleared by the first onResume that is not from a push; until then trackTabClick logs nothing
	 * for the home tab.
	 */
	private boolean firstResume = true;
	private boolean dataLoaded = false;
	/**
	 * Set on pause while home is shown and cleared on resume on home; while true, handler ignores
	 * location results.
	 */
	private boolean provinceChecked = false;

	/**
	 * Starts this activity through ActivityStack; when the intent reaches a running instance,
	 * onNewIntent uses the flag to pick the tab.
	 */
	public static void startWithFlag(Activity activity, int flag) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("flag", flag);
		ActivityStack.getInstance().startIntent(activity, intent);
	}

	public static void startCart(Activity activity) {
		startWithFlag(activity, FLAG_CART);
	}

	public static void startHome(Activity activity) {
		startWithFlag(activity, FLAG_HOME);
	}

	/**
	 * Besides switching to home, the REFRESH_BACKGROUND extra makes onNewIntent call
	 * refreshWithCity(false) on the home fragment.
	 */
	public static void startHomeRefresh(Activity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("flag", FLAG_HOME);
		intent.putExtra("refresh", REFRESH_BACKGROUND);
		ActivityStack.getInstance().startIntent(activity, intent);
	}

	public static void startCenter(Activity activity) {
		startWithFlag(activity, FLAG_CENTER);
	}

	public static void startCategory(Activity activity) {
		startWithFlag(activity, FLAG_CATEGORY);
	}

	/**
	 * onNewIntent passes the whole extras bundle, including env, to
	 * CacheCleaner.clearAllAndResetEnv.
	 */
	public static void startWithEnv(Activity activity, int env) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("flag", FLAG_ENV);
		intent.putExtra("env", env);
		ActivityStack.getInstance().startIntent(activity, intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.rtfn_activity_main;
	}

	/**
	 * Given to CityLocationManager in loadData and to floatButton.loadImages. A message with what
	 * 1001 carries a city name in obj, compared with the account's city; 1002 carries a name for
	 * the province dialog. Both are dropped without location permission, while provinceChecked is
	 * set, or when obj is empty.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1001:
					if (DialogHelper.getInstance().checkLocationPermission(MainActivity.this) &&
							!provinceChecked &&
							!StringUtils2.getInstance().isEmpty((String)msg.obj)) {
						showCityChangeDialog((String)msg.obj, FNApplication.getInstance().getAccountInfo().cityName);
					}
					break;

				case 1002:
					if (DialogHelper.getInstance().checkLocationPermission(MainActivity.this) &&
							!provinceChecked &&
							!StringUtils2.getInstance().isEmpty((String)msg.obj)) {
						showProvinceChangeDialog((String)msg.obj);
					}
					break;
			}
		}
	};

	/**
	 * fragmentManager and imageLoader must be set before initTabs, because initTabs clicks the
	 * home tab, which runs switchTab on the fragment manager, and gives every tab the image
	 * loader.
	 */
	@Override
	protected void initData() {
		super.initData();
		// 设置状态栏透明全屏
		setStatusBarTransparent(this);
		hideNavigationBar();
		firstRun = true;
		// "1" is the page id of the home tab; switchTab sets the id for each tab and tracking
		// events read it.
		pageId = "1";

		fragmentManager = getSupportFragmentManager();
		// 初始化 image loader
		imageLoader = Utils.createBitmapUtils(this, TAG);

		initTabs();
		initServices();
	}

	/**
	 * Starts push, the intent's link, the receivers and location; called at the end of initData.
	 */
	protected void initServices() {
		// 认证个推
		try {
			// Failures while starting the push service are swallowed so the intent link, receivers
			// and location below still start.
			PushManager.getInstance().initialize(this.getApplicationContext(), FNPushService.class);
			// 注册消息 推送服务
			PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), FNPushIntentService.class);
		} catch (Exception e) {
		}
		// 处理传入URL
		handleIntentUrl(getIntent());
		// 注册广播
		registerReceivers();
		MMNetReceiver.getInstance().register(this);
		MoumouHelper.connectIfLoggedIn();

		// 请求地理位置
		AppSession.getInstance().locateOnce(getApplicationContext());
	}

	private void handleIntentUrl(Intent getIntent) {
		// 接受推送信息
		pushUrl = getIntent.getStringExtra("pushPayload");
		if (!Utils.isEmpty(pushUrl)) {
			// Decided before the rewrite below, which would otherwise hide the old scheme.
			boolean isOldPush = pushUrl.contains("rtmart://") || pushUrl.contains("feiniumart://");
			HashMap<String, String> remarks = new HashMap<>();
			remarks.put("link", pushUrl);
			if (Utils.isRtChannel(this)) {
				pushUrl = pushUrl.replace("rtmart://", "www2fn://");
			} else {
				pushUrl = pushUrl.replace("feiniumart://", "www2fn://");
			}
			String ref = "";
			Track track = new Track(Track.FN);
			track.setTrack_type("2");
			if (isOldPush) {
				track.setPage_col("6205");
				// Everything after the first "^ref=" is the ref, and the link is cut just before
				// it.
				int index = pushUrl.indexOf("^ref=");
				if (index != -1) {
					ref = pushUrl.substring(index + "^ref=".length(), pushUrl.length());
					pushUrl = pushUrl.substring(0, index);
				}
			} else {
				// If parsing throws, the stack trace is printed, pushUrl stays the raw payload and
				// ref stays empty; a null url also keeps the raw payload.
				track.setPage_col("6090");
				remarks.put("FN_task_id", SharedPrefs.getInstance(this).getString("task_id_now"));
				try {
					PushPayload pushpayload = JsonConverter.getInstance().fromJson(pushUrl, PushPayload.class);
					if (pushpayload.url != null) {
						pushUrl = pushpayload.url;
					}
					ref = pushpayload.ref;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// elapsedRealtime counts from boot, so the stored time can only be compared with other
			// elapsedRealtime values.
			SharedPrefs.getInstance(this).putString("app_ref_content", ref);
			SharedPrefs.getInstance(this).putLong("app_ref_time", SystemClock.elapsedRealtime());
			remarks.put("ref", ref);
			track.setRemarks(remarks);
			TrackUtils.onTrack(track);
			// Makes the next onResume skip loadData and tracking; onPause clears it.
			fromPush = true;
			// webUrl is kept for the REQUEST_WEB result. The replace rewrites every occurrence of
			// "http://" in the string.
			webUrl = pushUrl.replace("http://", "https://");
			// The link is routed through the web client's URL handling with no WebView attached.
			new H5WebViewClient(this).shouldOverrideUrlLoading(null, pushUrl);
			pushUrl = "";
		} else {
			// A "welcomeLoad" link is opened only when the intent has no push payload.
			String welcomeLoad = getIntent.getStringExtra("welcomeLoad");
			if (!Utils.isEmpty(welcomeLoad)) {
				new H5WebViewClient(this).shouldOverrideUrlLoading(null, welcomeLoad);
			}
		}
	}

	/**
	 * Runs once per instance, as dataLoaded is set first; onResume calls it only when not opened
	 * from a push.
	 */
	private void loadData() {
		dataLoaded = true;

		// 1. check for update
		new AppUpdater(MainActivity.this, 0).checkUpdate("app");
		// 蒲公英app升级拦截
		checkPgyerUpdate();

		// When the location dialog is due, locating starts only after the positive answer and the
		// negative one opens city selection; otherwise locating starts only if permission is
		// already granted.
		if (DialogHelper.getInstance().shouldShowLocationDialog(this)) {
			DialogHelper.getInstance().showPermissionDialog(this, 0,
															new DialogHelper.DialogCallback() {
																@Override
																public void onPositive(MaterialDialog dialog) {
																	CityLocationManager.getInstance().init(handler,
																																											MainActivity.this);
																	CityLocationManager.getInstance().registerNetworkReceiver();
																}

																@Override
																public void onNegative(MaterialDialog dialog) {
																	Intent intent = new Intent(MainActivity.this,
																														HomeCitySelectActivity.class);
																	startActivity(intent);
																}
															});
		} else if (DialogHelper.getInstance().checkLocationPermission(this)) {
			CityLocationManager.getInstance().init(handler, this);
			CityLocationManager.getInstance().registerNetworkReceiver();
		}
	}

	private void initTabs() {
		homeTab = (TabView)findViewById(R.id.main_tab_home);
		categoryTab = (TabView)findViewById(R.id.main_tab_category);
		surpriseTab = (TabView)findViewById(R.id.main_tab_shopping);
		cartTab = (TabView)findViewById(R.id.main_tab_cart);
		centerTab = (TabView)findViewById(R.id.main_tab_center);

		// The badge is attached to the cart tab's image, so shakeView on that image moves it too.
		cartBadge = new BadgeView(this, cartTab.getTabImage());
		cartBadge.setBadgeBackgroundColor(R.color.rtfn_color_deep_red);

		floatButton = (FloatButton)findViewById(R.id.float_image);

		homeTab.setDrawables(getResources().getDrawable(R.drawable.rtfn_main_navigation_home_normal),
												 getResources().getDrawable(R.drawable.rtfn_main_navigation_home_press));
		categoryTab.setDrawables(getResources().getDrawable(R.drawable.rtfn_main_navigation_category_normal),
														 getResources().getDrawable(R.drawable.rtfn_main_navigation_category_press));
		surpriseTab.setDrawables(getResources().getDrawable(R.drawable.rtfn_icon_surprise_normal),
														 getResources().getDrawable(R.drawable.rtfn_icon_surprise_pressed));
		cartTab.setDrawables(getResources().getDrawable(R.drawable.rtfn_main_navigation_cart_normal),
												 getResources().getDrawable(R.drawable.rtfn_main_navigation_cart_press));
		centerTab.setDrawables(getResources().getDrawable(R.drawable.rtfn_main_navigation_center_normal),
													 getResources().getDrawable(R.drawable.rtfn_main_navigation_center_press));

		homeTab.setText(R.string.rtfn_main_navigation_home);
		categoryTab.setText(R.string.rtfn_main_navigation_category);
		surpriseTab.setText(R.string.rtfn_main_navigation_surprise);

		// The surprise tab is not routed through onClick; it opens a web page with its tag, set by
		// onBlockSelected to a banner link, or "" when no tag is set.
		surpriseTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, AppWebActivity.class);
				i.putExtra("content", v.getTag() != null ? v.getTag().toString() : "");
				startActivity(i);

				Track track = new Track(Track.FN);
				track.setPage_col("9");
				track.setPage_id(pageId);
				track.setTrack_type("2");
				TrackUtils.onTrack(track);
			}
		});

		cartTab.setText(R.string.rtfn_main_navigation_cart);
		centerTab.setText(R.string.rtfn_main_navigation_center);

		homeTab.setLoader(imageLoader);
		categoryTab.setLoader(imageLoader);
		surpriseTab.setLoader(imageLoader);
		cartTab.setLoader(imageLoader);
		centerTab.setLoader(imageLoader);

		// Only these four tabs switch fragments through onClick.
		homeTab.setOnClickListener(this);
		categoryTab.setOnClickListener(this);
		cartTab.setOnClickListener(this);
		centerTab.setOnClickListener(this);
		// The click runs onClick, which creates and shows the home fragment; this is what later
		// lets the category tab read home's search lists.
		homeTab.performClick();
		pageId = "1";
		// Logs nothing while firstResume is still true, same as the click above.
		trackTabClick(0);
	}

	/**
	 * Rotates the view around its top centre through +5, -5, +5, -4, +4, -3 degrees at 20, 40, 60,
	 * 70, 80 and 90 percent of 500 ms, ending at 0. The pivot uses the measured width, so an
	 * unmeasured view pivots at its left edge. Callers must start the returned animator.
	 */
	public ObjectAnimator shakeView(View view) {
		ViewHelper.setPivotX(view, view.getMeasuredWidth() / 2);
		ViewHelper.setPivotY(view, 0);
		final float maxGress = 5;
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofKeyframe("rotation",
																												Keyframe.ofFloat(0, 0), Keyframe.ofFloat(0.2f, maxGress * 1),
																												Keyframe.ofFloat(0.4f, -maxGress * 1),
																												Keyframe.ofFloat(0.6f, maxGress * 1), Keyframe.ofFloat(0.7f, -maxGress * 0.8f),
																												Keyframe.ofFloat(0.8f, maxGress * 0.8f), Keyframe.ofFloat(0.9f, -maxGress * 0.6f),
																												Keyframe.ofFloat(1.0f, 0)));
		animator.setDuration(500);
		return animator;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// 让cart badge 得到刷新
		ShopcartModel.oneInstance().addObserver(this);

		// After a push, data loading waits for a later resume, since onPause clears fromPush.
		if (!fromPush) {
			if (!dataLoaded) {
				loadData();
			}
		}

		if (!fromPush) {
			if (currentFragment instanceof HomeFragment) {
				trackHomeEntry();
			}

			if (currentFragment instanceof CategoryFragment) {
				pageId = "7";
				if (!skipNextResume) {
					Track track = new Track(Track.FN);
					track.setPage_id("7").setPage_col("3034").setTrack_type("1");
					TrackUtils.onTrack(track);
				} else {
					skipNextResume = false;
				}
			}
			if (currentFragment instanceof CartFragment) {
				if (!skipNextResume) {
					// Item sequence numbers are joined with commas, e.g. ["3", "7"] gives "3,7";
					// an empty cart gives "".
					String[] listCartSeq = ShopcartModel.oneInstance().getCartItemSeqList();
					StringBuilder positions = new StringBuilder();
					if (listCartSeq.length > 0) {
						for (String listCartSeqNumber : listCartSeq) {
							positions.append(listCartSeqNumber).append(",");
						}
						positions.deleteCharAt(positions.length() - 1);
					}
					Track track = new Track(Track.FN);
					track.setPage_id("21").setPage_col("5031").setTrack_type("1") // 进入 购物车
							.setCol_pos_content(positions.toString()).setEntry_method("1");
					TrackUtils.onTrack(track);
				} else {
					skipNextResume = false;
				}
			} else {
				// On any tab but the cart, the cart count is refreshed asynchronously.
				ShopcartModel.oneInstance().asyncCount();
			}

			if (currentFragment instanceof HomeFragment) {
				provinceChecked = false;
			}

			firstResume = false;

			if (currentFragment instanceof HomeFragment) {
				LibMgrOfUMAnalytics.getInstance().onEvent("1", "");
			} else if (currentFragment instanceof CategoryFragment) {
				LibMgrOfUMAnalytics.getInstance().onEvent("1", "");
			} else if (currentFragment instanceof CartFragment) {
				LibMgrOfUMAnalytics.getInstance().onEvent("1", "");
			} else if (currentFragment instanceof AccountCenterFragment) {
				LibMgrOfUMAnalytics.getInstance().onEvent("1", "");
			}
		}
		// Runs even after a push, so message badges stay current.
		refreshFragments();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ShopcartModel.oneInstance().deleteObserver(this);
	}

	@Override
	protected DefaultFNMonitor createStatisticsListener() {
		// The monitor's ready callback refreshes the fragments' message counts, as onResume does.
		return new DefaultFNMonitor() {
			@Override
			public void onReady() {
				refreshFragments();
			}
		};
	}

	/**
	 * Fragments not yet created by switchTab are skipped.
	 */
	private void refreshFragments() {
		if (homeFragment != null) {
			homeFragment.updateMsgBadge();
		}
		if (centerFragment != null) {
			centerFragment.updateMsgCount();
		}
		if (categoryFragment != null) {
			categoryFragment.updateMessageCount();
		}
	}

	/**
	 * A positive count is written into the badge and shows it, e.g. 3 shows "3"; zero or less
	 * hides it.
	 */
	public void updateCartBadge() {
		int cartCount = ShopcartModel.oneInstance().getCount();
		if (cartCount > 0) {
			if (cartBadge != null) {
				cartBadge.setTextCount(cartCount);
				if (!cartBadge.isShown()) {
					cartBadge.show();
				}
			}
		} else {
			if (cartBadge != null) {
				cartBadge.hide();
			}
		}

	}

	/**
	 * The name fills both placeholders of the message. Confirming saves the located area, clears
	 * the saved address, stores the application's longitude, latitude, POI name and area code,
	 * then clears LocationHelper; cancelling only closes.
	 */
	void showProvinceChangeDialog(String cityName) {
		if (cityName == null || cityName.length() == 0) {
			return;
		}
		if (provinceDialog == null) {
			provinceDialog = new CustomDialog(this, R.style.rtfn_customDialog);
		}

		if (!provinceDialog.wasShown()) {
			provinceDialog.show();
			provinceDialog.setTitleBackground(getResources().getDrawable(R.drawable.rtfn_toast_title_bg1))
										.setTitleText("省份切换")
										.setContentText(
											String.format(getResources().getString(R.string.rtfn_msg_province_change), cityName,
																		cityName), true)
										.setCancelButton(getString(R.string.rtfn_no), null)
										.setSureButton(getString(R.string.rtfn_yes), new CustomDialog.OnButtonClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												if (provinceDialog != null) {
													provinceDialog.dismiss();
												}
												// 保存省份
												CityLocationManager.getInstance().saveLocationArea();
												// 清除地址
												AddressManager.getInstance().clearAddress();
												// 保存经纬度以及 poiName
												AddressManager.getInstance()
																			.saveGdLocation(String.valueOf(FNApplication.getInstance().longitude),
																											String.valueOf(FNApplication.getInstance().latitude),
																											FNApplication.getInstance().poiName,
																											FNApplication.getInstance().adCode);
												LocationHelper.getInstance().clearAll();
											}
										});
		}
	}

	/**
	 * Nothing is shown when either name is null or both names are equal. The located city fills
	 * the first two placeholders and the stored city the third.
	 */
	void showCityChangeDialog(String cityLocation, String cityInDb) {
		if (cityLocation == null || cityInDb == null) {
			return;
		}

		if (cityLocation.equals(cityInDb)) {
			return;
		}

		if (cityDialog == null) {
			cityDialog = new CustomDialog(this, R.style.rtfn_customDialog);
		}

		if (!cityDialog.wasShown()) {
			cityDialog.show();
			cityDialog.setTitleBackground(getResources().getDrawable(R.drawable.rtfn_toast_title_bg1)).setTitleText("省份切换")
								.setContentText(
									String.format(getResources().getString(R.string.rtfn_msg_province_change_out_circle), cityLocation,
																cityLocation, cityInDb), true)
								.setCancelButton("取消", new CustomDialog.OnButtonClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (cityDialog != null) {
											cityDialog.dismiss();
										}
										// 前往区域选择
										Intent i = new Intent(MainActivity.this, HomeCitySelectActivity.class);
										startActivity(i);
									}
								}).setSureButton("确定", new CustomDialog.OnButtonClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (cityDialog != null) {
									cityDialog.dismiss();
									// 清除地址
									AddressManager.getInstance().clearAddress();
									// 保存经纬度以及 poiName
									AddressManager.getInstance()
																.saveGdLocation(FNApplication.getInstance().longitude + "",
																								FNApplication.getInstance().latitude + "",
																								FNApplication.getInstance().poiName,
																								FNApplication.getInstance().adCode);
								}
							}
						});
		}
	}

	/**
	 * skipNextResume is set first so the resume that follows this intent does not log a tab entry.
	 * The flag picks a tab; FLAG_ENV also clears caches and resets home. Then any push link is
	 * handled, and finally the refresh extra may switch to or reload home.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		skipNextResume = true;

		int flag = intent.getIntExtra("flag", 0);
		if (flag == FLAG_CART) {
			switchTab(TAB_CART);
			currentTabIndex = TAB_CART;
			shakeView(cartTab.getTabImage()).start();
		} else if (flag == FLAG_HOME) {
			if (homeFragment != null) {
				homeFragment.backTop();
			}
			switchTab(TAB_HOME);
			currentTabIndex = TAB_HOME;
			shakeView(homeTab.getTabImage()).start();
		} else if (flag == FLAG_CENTER) {
			switchTab(TAB_CENTER);
			currentTabIndex = TAB_CENTER;
			shakeView(centerTab.getTabImage()).start();
		} else if (flag == FLAG_CATEGORY) {
			switchTab(TAB_CATEGORY);
			currentTabIndex = TAB_CATEGORY;
			shakeView(categoryTab.getTabImage()).start();
		} else if (flag == FLAG_ENV) {
			CacheCleaner.clearAllAndResetEnv(this, intent.getExtras(), FNConstants.AppPaths.cacheRootPath,
																			 FNConstants.AppPaths.downloadPath);

			switchTab(TAB_HOME);
			currentTabIndex = TAB_HOME;
			shakeView(homeTab.getTabImage()).start();
			if (homeFragment != null) {
				homeFragment.resetAndRefresh();
			}
		}
		// Handles the new intent's push link or welcome link, as initServices does for the launch
		// intent.
		handleIntentUrl(intent);
		int refresh = intent.getIntExtra("refresh", -1);
		if (refresh == REFRESH_HOME) {
			switchTab(TAB_HOME);
			currentTabIndex = TAB_HOME;
			shakeView(homeTab.getTabImage()).start();
		} else if (refresh == REFRESH_LIST) {
			if (homeFragment != null) {
				homeFragment.resetAndRefresh();
				homeFragment.hidden = false;
			}
		} else if (refresh == REFRESH_BACKGROUND) {
			if (homeFragment != null) {
				homeFragment.refreshWithCity(false);
				homeFragment.hidden = false;
			}
		}
	}

	/**
	 * Back is offered first to the current fragment if it is resumed; if it does not consume it,
	 * the exit dialog opens and the key is consumed. Other keys return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean consumed = false;
			if (currentFragment != null && currentFragment.isResumed()) {
				consumed = currentFragment.onKeyDown(keyCode, event);
			}
			if (!consumed) {
				showExitDialog("真的要退出示例商城客户端吗？");
				return true;
			}
			return consumed;
		}
		return false;
	}

	/**
	 * Expects a view id such as R.id.main_tab_cart, not a TAB index.
	 */
	public void clickTabAt(int tabAt) {
		findViewById(tabAt).performClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The "num" preference is zeroed on every destroy, as in logout2.
		SharedPrefs.getInstance(FNApplication.getContext()).putInt("num", 0);

		Utils.releaseBitmapUtils(imageLoader);
		imageLoader = null;

		// The coupon-clicked flag is reset only when the app config reports a built-in build.
		if (AppConfig2.getInstance().isBuiltIn()) {
			PreferenceStore.getInstance().putBoolean("app_center_coupon_clicked", false);
		}

		if (firstRun) {
			if (alarmReceiver != null) {
				unregisterReceiver(alarmReceiver);
			}
			if (screenReceiver != null) {
				unregisterReceiver(screenReceiver);
			}
			CityLocationManager.getInstance().unregisterNetworkReceiver();
			CityLocationManager.getInstance().stopLocation();
		}
	}

	/**
	 * Shuts the image thread pool, unregisters receivers and ends tracking, clears the stored home
	 * page version and channel messages, and stops location, only if firstRun is still set.
	 */
	private void clearAppState() {
		if (firstRun) {
			ThreadPoolManager.getInstance().shutdown();
			unregisterReceivers();
			Utils.setStringPreference(null, "SP_KEY_HOME_PAGE_VERSION", "");
			firstRun = false;
			ChannelMessageUtils.clearChannelMessage(FNApplication.getContext());
			CityLocationManager.getInstance().unregisterNetworkReceiver();
			CityLocationManager.getInstance().stopLocation();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (currentFragment != null) {
			// Masking keeps the low 16 bits, the part a fragment chose, e.g. 0x10065 becomes 0x65.
			currentFragment.onActivityResult(requestCode & 0xFFFF, resultCode, data);
		}

		if (requestCode == REQUEST_LOGIN) {
			if (resultCode == Activity.RESULT_OK) {
				switchTab(TAB_CENTER);
			} else {
				// A cancelled login re-checks the tab that was active before and switches back to
				// it.
				switch (currentTabIndex) {
					case TAB_HOME:
						homeTab.setChecked(true);
						break;
					case TAB_CATEGORY:
						categoryTab.setChecked(true);
						break;
					case TAB_CART:
						cartTab.setChecked(true);
						break;
					case TAB_CENTER:
						break;
				}
				switchTab(currentTabIndex);
			}
		} else if (requestCode == REQUEST_WEB && resultCode != Activity.RESULT_CANCELED) {
			new H5WebViewClient(this).shouldOverrideUrlLoading(null, webUrl);
		} else if (requestCode == REQUEST_HOME && (data != null && data.getFlags() == REQUEST_HOME)) {
			switchTab(TAB_HOME);
		}
	}

	/**
	 * do switch tab
	 */
	private void switchTab(int tabIndex) {
		// One transaction hides every created fragment, then adds the chosen fragment on first use
		// or shows it again, and sets the checked tab, currentFragment and pageId (1, 7, 21 or
		// 34).
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		if (currentIndex != tabIndex) {
			currentIndex = tabIndex;
		}
		hideFragments(transaction);
		switch (tabIndex) {
			case TAB_HOME:
				if (homeFragment == null) {
					homeFragment = HomeFragment.newInstance(this);
					transaction.add(R.id.container, homeFragment);
				} else {
					transaction.show(homeFragment);
				}
				homeTab.setChecked(true);
				homeFragment.hidden = false;
				currentFragment = homeFragment;
				pageId = "1";
				break;

			case TAB_CATEGORY:
				if (categoryFragment == null) {
					categoryFragment = new CategoryFragment();
					transaction.add(R.id.container, categoryFragment);
				} else {
					transaction.show(categoryFragment);
				}
				categoryTab.setChecked(true);
				categoryFragment.hidden = false;
				// Reads home's search lists, so the home fragment must exist; the opening click in
				// initTabs creates it.
				categoryFragment.setSearchBlocks(homeFragment.getSearchDefaultList(), homeFragment.getAdvertKeywordList());
				currentFragment = categoryFragment;
				pageId = "7";
				break;
			case TAB_CART:
				if (shopcartFragment == null) {
					shopcartFragment = new CartFragment();
					shopcartFragment.setCartUpdateListener(this);
					transaction.add(R.id.container, shopcartFragment);
				} else {
					transaction.show(shopcartFragment);

				}
				cartTab.setChecked(true);
				// This is checked before currentFragment is reassigned, so only reselecting the
				// cart tab scrolls it to the top.
				if (currentFragment instanceof CartFragment) {
					shopcartFragment.scrollToTop();
				}
				shopcartFragment.hidden = false;
				currentFragment = shopcartFragment;
				pageId = "21";
				break;
			case TAB_CENTER:
				if (centerFragment == null) {
					centerFragment = new AccountCenterFragment();
					transaction.add(R.id.container, centerFragment);
				} else {
					transaction.show(centerFragment);
				}
				centerTab.setChecked(true);
				centerFragment.hidden = false;
				currentFragment = centerFragment;
				pageId = "34";
				break;

			default:
				break;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// From API 11 on, commitAllowingStateLoss avoids an exception when switching after the
			// state is saved, at the cost of losing this change if the state is restored.
			transaction.commitAllowingStateLoss();
		} else {
			transaction.commit();
		}
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (categoryFragment != null) {
			transaction.hide(categoryFragment);
		}
		if (shopcartFragment != null) {
			transaction.hide(shopcartFragment);
		}
		if (centerFragment != null) {
			transaction.hide(centerFragment);
		}
	}

	/**
	 * 标签点击埋点
	 */
	private void trackTabClick(int tabIndex) {
		switch (tabIndex) {
			case 0:
				if (!firstResume && NewLogUtils.canTrack) {
					Track track = new Track(Track.FN);
					track.setPage_col("1").setPage_id(pageId).setTrack_type("2");
					TrackUtils.onTrack(track);
				}
				break;
			case 1:
				if (NewLogUtils.canTrack) {
					Track track = new Track(Track.FN);
					track.setPage_col("2").setPage_id(pageId).setTrack_type("2");
					TrackUtils.onTrack(track);
				}
				break;
			case 2:
				if (NewLogUtils.canTrack) {
					Track track = new Track(Track.FN);
					track.setPage_col("3").setPage_id(pageId).setTrack_type("2");
					TrackUtils.onTrack(track);
				}
				break;
			case 3:
				if (NewLogUtils.canTrack) {
					Track track = new Track(Track.FN);
					track.setPage_col("4").setPage_id(pageId).setTrack_type("2");
					TrackUtils.onTrack(track);
				}
				break;
		}
	}

	/**
	 * Leaving runs logout2; staying only closes the dialog.
	 */
	private void showExitDialog(String message) {
		new MaterialDialog.Builder(MainActivity.this).content((CharSequence)message).positiveText("离开")
																						 .negativeText("再逛逛").positiveColorRes(R.color.rtfn_color_blue_009688)
																						 .negativeColorRes(R.color.rtfn_color_blue_009688)
																						 .callback(new MaterialDialog.ButtonCallback() {
																							 @Override
																							 public void onPositive(MaterialDialog dialog) {
																								 dialog.dismiss();
																								 logout2();
																							 }

																							 @Override
																							 public void onNegative(MaterialDialog dialog) {
																								 dialog.dismiss();
																							 }
																						 }).show();
	}

	/**
	 * finish only schedules destruction, so clearAppState runs before onDestroy and clears
	 * firstRun, and onDestroy then skips its own unregistering.
	 */
	private void logout2() {
		// 注销moumou
		MoumouHelper.disconnectMoumou();
		FNApplication.getInstance().getAccountInfo().reset();
		SharedPrefs.getInstance(FNApplication.getContext()).putInt("num", 0);
		FNConstants.ApiConfig.release();
		BridgeProvider.getInstance().release();
		ApiRequestBuilder.getInstance().release();
		HomeRequestManager.getInstance().release();
		this.finish();
		clearAppState();
	}

	@Override
	public void onBlockSelected(HomeBlock block) {
		ArrayList<HomeBanner> banners = block.getBannerList();
		if (banners == null || banners.size() == 0) {
			return;
		}
		surpriseTab.getTabImage().setVisibility(View.VISIBLE);
		surpriseTab.getTabName().setVisibility(View.VISIBLE);
		if (banners.size() == 4) {
			homeTab.setDrawables(getResources().getDrawable(R.drawable.rtfn_main_navigation_home_normal),
													 getResources().getDrawable(R.drawable.rtfn_main_navigation_home_press));
			categoryTab.setDrawables(getResources().getDrawable(R.drawable.rtfn_main_navigation_category_normal),
															 getResources().getDrawable(R.drawable.rtfn_main_navigation_category_press));
			surpriseTab.setDrawables(getResources().getDrawable(R.drawable.rtfn_icon_surprise_normal),
															 getResources().getDrawable(R.drawable.rtfn_icon_surprise_pressed));
			cartTab.setDrawables(getResources().getDrawable(R.drawable.rtfn_main_navigation_cart_normal),
													 getResources().getDrawable(R.drawable.rtfn_main_navigation_cart_press));
			centerTab.setDrawables(getResources().getDrawable(R.drawable.rtfn_main_navigation_center_normal),
														 getResources().getDrawable(R.drawable.rtfn_main_navigation_center_press));

			homeTab.setText(R.string.rtfn_main_navigation_home);
			categoryTab.setText(R.string.rtfn_main_navigation_category);
			surpriseTab.setText(R.string.rtfn_main_navigation_surprise);
			surpriseTab.setTag(null);
			cartTab.setText(R.string.rtfn_main_navigation_cart);
			centerTab.setText(R.string.rtfn_main_navigation_center);
		} else if (banners.size() == 5) {
			homeTab.bindBanner(banners.get(0));
			categoryTab.bindBanner(banners.get(1));
			surpriseTab.bindBanner(banners.get(2));
			surpriseTab.setTag(banners.get(2).getBtn_url());
			cartTab.bindBanner(banners.get(3));
			centerTab.bindBanner(banners.get(4));
		}
		FloatButtonData data = block.getFloatButton();
		// With a floating button, the surprise tab's image and name become invisible while the tab
		// view itself stays visible; the button's tag holds its link or "".
		if (data != null) { // 显示浮标
			floatButton.setVisibility(View.VISIBLE);
			surpriseTab.getTabImage().setVisibility(View.INVISIBLE);
			surpriseTab.getTabName().setVisibility(View.INVISIBLE);
			floatButton.loadImages(data.getPic(), handler);
			floatButton.setTag(data.getBtn_url() != null ? data.getBtn_url() : "");
			floatButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(MainActivity.this, AppWebActivity.class);
					i.putExtra("content", v.getTag().toString());
					startActivity(i);
					TrackUtils.onTrack(
						new Track(Track.FN).setPage_col("10").setPage_id(pageId).setTrack_type("2"));
				}
			});

		} else {
			floatButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Also ends tracking; called only from clearAppState.
	 */
	private void unregisterReceivers() {
		if (alarmReceiver != null) {
			unregisterReceiver(alarmReceiver);
		}
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
		}
		TrackUtils.trackEnd();
	}

	/**
	 * "ALARM" is a custom action; screen on and off broadcasts reach only receivers registered at
	 * run time, as these are.
	 */
	private void registerReceivers() {
		// 注册广播
		IntentFilter filter = new IntentFilter("ALARM");
		if (alarmReceiver == null) {
			alarmReceiver = new AlarmReceiver();
		}
		registerReceiver(alarmReceiver, filter);
		if (screenReceiver == null) {
			screenReceiver = new ScreenStateReceiver();
		}
		IntentFilter filterScreen = new IntentFilter();
		filterScreen.addAction(Intent.ACTION_SCREEN_ON);
		filterScreen.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, filterScreen);
	}

	@Override
	public void update(Observable observable, Object data) {
		//购物车数量发生改变时
		if (observable == ShopcartModel.oneInstance() && data instanceof Integer) {
			int code = (Integer)data;
			if (code == 5) {
				updateCartBadge();
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_tab_home:
				trackTabClick(TAB_HOME);
				switchTab(TAB_HOME);
				currentTabIndex = TAB_HOME;
				if (homeFragment != null) {
					homeFragment.backTop();
				}
				shakeView(homeTab.getTabImage()).start();
				break;
			case R.id.main_tab_category:
				trackTabClick(TAB_CATEGORY);
				switchTab(TAB_CATEGORY);
				currentTabIndex = TAB_CATEGORY;

				shakeView(categoryTab.getTabImage()).start();
				break;
			case R.id.main_tab_cart:
				trackTabClick(TAB_CART);
				switchTab(TAB_CART);
				currentTabIndex = TAB_CART;
				shakeView(cartTab.getTabImage()).start();
				break;
			case R.id.main_tab_center:
				trackTabClick(TAB_CENTER);
				switchTab(TAB_CENTER);
				currentTabIndex = TAB_CENTER;
				shakeView(centerTab.getTabImage()).start();
				break;
		}
	}

	/**
	 * The FN entry event is sent only when tracking is allowed; the UM event is sent every time.
	 */
	private void trackHomeEntry() {
		if (NewLogUtils.canTrack) {
			Track track = new Track(Track.FN);
			track.setPage_col("1011").setPage_id("1").setTrack_type("1").setEntry_method("1");
			TrackUtils.onTrack(track);
		}
		Track track = new Track(Track.UM);
		track.setEventID("1");
		TrackUtils.onTrack(track);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing fromPush here lets the next resume load data and log entries normally.
		fromPush = false;
		if (currentFragment instanceof HomeFragment) {
			provinceChecked = true;
		}
	}

	@Override
	public void onCartUpdated() {
		updateCartBadge();
	}

	/**
	 * On "ALARM" uploads pending logs and tracked events.
	 */
	class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("ALARM")) {
				// 上传日志
				NewLogUtils.getInstence().uploadLog(3);
				// 上传行为日志
				TrackDispatcher.getInstance().uploadTracks();
			}
		}
	}

	/**
	 * 监听屏幕开关
	 */
	class ScreenStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				NewLogUtils.getInstence().canUpload = true;// 可上传接口开
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				NewLogUtils.getInstence().canUpload = false;
			}
		}
	}

	// 蒲公英拦截检测版本更新
	private void checkPgyerUpdate() {
		// The update check runs only for the Dev, Beta, Beta2 and Preview channels named in the
		// manifest's meta-data.
		String channel = DeviceInfo.getInstance().getMetaData(this, "UMENG_CHANNEL");
		if (channel != null && (channel.equals("Dev") || channel.equals("Beta") || channel.equals("Beta2") || channel.equals(
			"Preview"))) {
			LibMgrOfPgyer.getInstance().checkUpdateOfApp(this);
		}
	}

	/**
	 * Uses the system status bar height, falling back to 24 dp on API 23 and 25 dp elsewhere when
	 * it cannot be found; the returned view is never null.
	 */
	public static View createStatusBarView(Activity activity, int color) {
		//获取状态栏高度
		int statusBarHeight = getStatusBarHeight(activity);
		if (statusBarHeight <= 0) {
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) { // 24dp
				statusBarHeight = Utils.dip2px(activity.getApplicationContext(), 24);
			} else {
				statusBarHeight = Utils.dip2px(activity.getApplicationContext(), 25);
			}
		}
		//绘制一个和状态栏一样高的矩形
		View statusBarView = new View(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
																																		 statusBarHeight);
		statusBarView.setLayoutParams(params);
		statusBarView.setBackgroundColor(color);
		return statusBarView;
	}

	/**
	 * From API 19 on, inserts a status-bar-high view in the cached theme colour as the parent's
	 * first child, so content starts below the bar.
	 */
	public static void addStatusBarPadding(Activity activity, ViewGroup parent) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //android4.4状态栏颜色与appBar背景统一
			View statusBarView = createStatusBarView(activity, getStatusBarColor(activity));
			if (statusBarView != null) {
				parent.addView(statusBarView, 0);
			}
		}
	}

	/**
	 * API 21 and later draws the layout under a transparent status bar; API 19 and 20 use the
	 * translucent status flag instead; older versions change nothing.
	 */
	private void setStatusBarTransparent(Activity activity) {
		Window window = activity.getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
	}

	/**
	 * Resolves colorPrimaryDark from the theme once, then returns the cached value.
	 */
	public static int getStatusBarColor(Activity activity) {
		if (statusBarColor == 0x00000000) {
			TypedValue typedValue = new TypedValue();
			activity.getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
			statusBarColor = typedValue.data;
		}
		return statusBarColor;
	}

	public static int getPrimaryDarkColor(Activity activity) {
		TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.colorPrimaryDark});
		// Opaque black is returned when the theme lacks the attribute; the array is recycled
		// before returning.
		int color = a.getColor(0, 0xFF000000);
		a.recycle();
		return color;
	}

	/**
	 * Looks up the platform's status_bar_height dimension and returns 0 when it is not found.
	 */
	private static int getStatusBarHeight(Activity activity) {
		int result = 0;
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = activity.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
}
