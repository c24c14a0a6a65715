/*
 * Runs the main screen: a ViewPager of fragments from HomePagerAdapter, indexed PAGE_HOME through
 * PAGE_CENTER, kept in step with a bottom TabGroup, plus a "surprise" tab that opens a URL instead
 * of switching pages. A checked tab moves the pager in onTabChecked, and a selected page checks
 * its tab in onPageSelected. When scrolling settles, onPageScrollStateChanged commits currentPage,
 * tells the adapter and records tab-switch tracking. Home data comes in through the handler, which
 * shows province dialogs, and through updateMenu, which sets tab icons and the floating button;
 * ShopcartModel notifications refresh the cart badge. Shared app-level state is torn down in
 * cleanupAppResources, guarded by the static homeActive flag.
 */
package com.calmebex.market.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.application.BaseApplication;
import com.calmebex.market.devtools.DevToolsLauncher;
import com.calmebex.market.devtools.meta.ChannelInfo;
import com.calmebex.market.home.adapter.HomePagerAdapter;
import com.calmebex.market.home.bean.FloatButtonData;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;
import com.calmebex.market.home.model.HomeInfo;
import com.calmebex.market.home.view.FloatButton;
import com.calmebex.market.home.view.MutipleTouchViewPager;
import com.calmebex.market.shopcart.model.ShopcartModel;
import com.calmebex.market.track.news.NewLogUtils;
import com.calmebex.market.track.news.Track;
import com.calmebex.market.track.news.TrackUtils;
import com.calmebex.market.track.olds.LogUtils;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.utils.AppTracker;
import com.calmebex.market.utils.BridgeWebViewClient;
import com.calmebex.market.utils.CacheCleaner;
import com.calmebex.market.utils.Constant;
import com.calmebex.market.utils.LocationSaver;
import com.calmebex.market.utils.TaskExecutor;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.calmebex.market.view.BadgeView;
import com.calmebex.market.view.ConfirmDialog;
import com.calmebex.market.view.TabGroup;
import com.calmebex.market.view.TabView;
import com.image.ImageCacheManager;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.BitmapUtils;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class MainActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, HomeInfo.OnUpdateMenuListener,
        ShopcartFragment.PageChangeListener,TabGroup.TabCheckListener,Observer {


    /**
     * Used as the key when creating and identifying this activity's BitmapUtils image loader.
     */
    private static final String TAG="com.calmebex.market.ui.MainActivity";

    /**
     * Request code passed to Utils.checkLogin for the center tab; onActivityResult either opens
     * the center page or restores the previous tab.
     */
    private final static int REQUEST_LOGIN = 101;
	/**
	 * Request code for the login that gates URL jumps; onActivityResult replays pendingUrl for any
	 * result other than RESULT_CANCELED.
	 */
	public final static int REQUEST_PUSH = 102;
	
	/**
	 * Page indices must match the adapter's fragment order; selectPage accepts only the range
	 * PAGE_HOME to PAGE_CENTER.
	 */
	protected final static int PAGE_HOME = 0;
	private final static int PAGE_CATEGORY = 1;
	private final static int PAGE_CART = 2;
	private final static int PAGE_CENTER = 3;
	/**
	 * Holds the "pushPayload" extra between reading it and dispatching it; it is reset to empty
	 * after each dispatch.
	 */
	public static String pendingPushPayload="";
	/**
	 * Static so that teardown in cleanupAppResources runs once, even though both exitApp and
	 * onDestroy call it.
	 */
	public static boolean homeActive;
	private  BitmapUtils imageLoader;
	private TabView tabHome;
	private TabView tabCategory;
	private TabView tabCart;
	private TabView tabCenter;
	/**
	 * The tag of this view holds the URL the tab opens; updateMenu sets it and the click listener
	 * reads it.
	 */
	TabView tabSurprise;// 惊喜购物

	private BadgeView cartBadge;
	private MutipleTouchViewPager viewPager;

    //Controller
    private HomePagerAdapter pagerAdapter;

	private TabGroup tabGroup;

	/**
	 * The last page committed after scrolling settled; onActivityResult uses it to return the
	 * pager and tabs there when login is cancelled.
	 */
	private int currentPage = 0;

	/**
	 * URL waiting on a login result; both the push payload and the surprise tab store it before
	 * asking for login.
	 */
	private String pendingUrl = "";

	/**
	 * Suppresses the new-style home tab-switch track for the call made from initTabs; it becomes
	 * false at the end of the first onResume.
	 */
	private boolean firstResume = true;
	private AlarmReceiver alarmReceiver;
	private ScreenReceiver screenReceiver;

	//LocationAlert dialog
	ConfirmDialog provinceChangeDialog;
	ConfirmDialog provinceChangeOutCircleDialog;
	/**
	 * True while the activity is paused on the home page; the handler uses it to choose which
	 * province dialog to show.
	 */
	boolean homePaused=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marks app-level resources as live, so that a later cleanupAppResources call actually
        // releases them.
        homeActive=true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        // pageId holds the id of the current page; trackTabSwitch sends it as the previous page
        // before replacing it.
        pageId="1";


		ViewSetupUtils.setup((ViewGroup) findViewById(R.id.root), this);

		imageLoader = Utils.createBitmapUtils(this, TAG);

		//Init UI Modules:
		initPager();
		initTabs();
        new AppTracker(this,0).report("app");

		setupDevTools();

		// Paired with deleteObserver in onDestroy; notifications reach update, which refreshes the
		// cart badge.
		ShopcartModel.oneInstance().addObserver(this);

		// The handler is registered before updates and loading start, so a success message has
		// somewhere to go.
		HomeDataManager.getInstance().register(handler,this);
		HomeDataManager.getInstance().startUpdates();
		HomeDataManager.getInstance().loadData();
		
		PushManager.getInstance().initialize(getApplicationContext());

		// A payload in the launching intent is dispatched at once as a URL; pendingUrl keeps a
		// copy so a REQUEST_PUSH login result can replay it.
		pendingPushPayload =getIntent().getStringExtra("pushPayload");
        if(!Utils.isEmpty(pendingPushPayload)){
			pendingUrl = pendingPushPayload;
			new BridgeWebViewClient(this).shouldOverrideUrlLoading(null, pendingPushPayload);
			pendingPushPayload="";	
		}
		// Registered last; unregisterReceivers undoes this during cleanupAppResources.
		registerReceivers();	
	}

	private void initPager() {
        viewPager = (MutipleTouchViewPager) findViewById(R.id.pager);
        // With page indices 0 to 3, a limit of 3 keeps every other page within range of the
        // current one, so no fragment is torn down on a switch.
        viewPager.setOffscreenPageLimit(3);

        //Setup Controller
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), MainActivity.this);
        viewPager.setAdapter(pagerAdapter);
        // Page callbacks drive tab syncing, shake animations and tab-switch tracking.
        viewPager.setOnPageChangeListener(this);
    }



    private void initTabs() {
        tabGroup = (TabGroup) findViewById(R.id.home_tab_group);

        tabHome = (TabView) findViewById(R.id.main_tab_home);
        tabCategory = (TabView) findViewById(R.id.main_tab_category);
        tabSurprise = (TabView)findViewById(R.id.main_tab_shopping);
        tabCart = (TabView) findViewById(R.id.main_tab_cart);
        tabCenter = (TabView) findViewById(R.id.main_tab_center);

        // The badge is anchored to the cart tab's image; updateCartBadge shows or hides it.
        cartBadge = new BadgeView(this, tabCart.getTabImage());

        tabHome.setIcons(getResources().getDrawable(R.drawable.main_navigation_home_normal),
                getResources().getDrawable(R.drawable.main_navigation_home_press));
        tabCategory.setIcons(
                getResources().getDrawable(R.drawable.main_navigation_category_normal),
                getResources().getDrawable(R.drawable.main_navigation_category_press));
        tabSurprise.setIcons(getResources().getDrawable(R.drawable.icon_surprise_normal),
                getResources().getDrawable(R.drawable.icon_surprise_pressed));

        tabCart.setIcons(getResources().getDrawable(R.drawable.main_navigation_cart_normal),
                getResources().getDrawable(R.drawable.main_navigation_cart_press));
        tabCenter.setIcons(getResources().getDrawable(R.drawable.main_navigation_center_normal),
                getResources().getDrawable(R.drawable.main_navigation_center_press));

        tabHome.setText(R.string.main_navigation_home);
        tabCategory.setText(R.string.main_navigation_category);
        tabSurprise.setText(R.string.main_navigation_surprise);
        // The surprise tab never switches pages. It reads its URL from the view tag, ignores an
        // empty tag, and if checkLogin returns false it leaves the URL in pendingUrl for
        // onActivityResult.
        tabSurprise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String tab_url= (String) v.getTag();
            	if(!Utils.isEmpty(tab_url)){
            		pendingUrl = tab_url;
            		if (Utils.checkLogin(MainActivity.this, REQUEST_PUSH)) {
            			// URL跳转
            			new BridgeWebViewClient(MainActivity.this).shouldOverrideUrlLoading(
                                null, tab_url);
            		}
            	}
            }
        });
        tabCart.setText(R.string.main_navigation_cart);
        tabCenter.setText(R.string.main_navigation_center);

        tabHome.setLoader(imageLoader);
        tabCategory.setLoader(imageLoader);
        tabSurprise.setLoader(imageLoader);
        tabCart.setLoader(imageLoader);
        tabCenter.setLoader(imageLoader);

        // Home is checked before the listener is attached, so this initial check does not go
        // through onTabChecked.
        tabGroup.check(R.id.main_tab_home);
        tabGroup.setOnCheckedChangeListener(this);



        pageId = "1";
        // Records home as the starting history page; firstResume is still true here, so only the
        // old-style event is sent.
        trackTabSwitch(PAGE_HOME);
    }


    /**
     * Builds an unstarted 500 ms rotation wobble pivoting at the view's top centre, swinging +5,
     * -5, +5, -4, +4 and -3 degrees at 20 to 90 percent of the time, then settling to 0. Callers
     * must call start(). An unmeasured view has width 0, so it pivots at its left edge.
     */
    public ObjectAnimator shakeTab(View view){
    	
    	int w = view.getMeasuredWidth();
    	ViewHelper.setPivotX(view, w / 2);
    	ViewHelper.setPivotY(view, 0.0F);
    	float frequency = 1.0F;//中心左右摇摆值
    	Keyframe[] beziers = { 
    			Keyframe.ofFloat(0.0F, 0.0F), 
    			Keyframe.ofFloat(0.2F, frequency * 5.0F), 
    			Keyframe.ofFloat(0.4F, -frequency * 5.0F), 
    			Keyframe.ofFloat(0.6F, frequency * 5.0F), 
    			Keyframe.ofFloat(0.7F, -frequency * 4.0F), 
    			Keyframe.ofFloat(0.8F, frequency * 4.0F), 
    			Keyframe.ofFloat(0.9F, -frequency * 3.0F), 
    			Keyframe.ofFloat(1.0F, 0.0F) 
    			}; 
    	PropertyValuesHolder pvh = PropertyValuesHolder.ofKeyframe("rotation", beziers);
    	return ObjectAnimator.ofPropertyValuesHolder(view, pvh).setDuration(500L);
    		
    }

	@Override
	protected void onResume() {
		super.onResume();

		//重新获取购物车数量
		ShopcartModel.oneInstance().asyncCount();

		// Sends an exposure event for whichever page is showing when the screen resumes.
		int cur = viewPager.getCurrentItem();
		if(cur==PAGE_HOME){
			trackHomeExposure();
		}
		if(cur ==PAGE_CATEGORY){
			Track track = new Track(1);
			track.setPage_id("7")
			.setPage_col("3034")
			.setTrack_type("1");
			TrackUtils.onTrack(track);
		}
		if(cur ==PAGE_CART){
			// Joins the cart item seqs with commas, e.g. ["a","b"] becomes "a,b" once the trailing
			// comma is removed. An empty list gives "", and the deletion is skipped because it
			// would hit index -1.
			String[] list = ShopcartModel.oneInstance().getCartItemSeqList();
			StringBuilder sb = new StringBuilder();
			if(list.length>0){
				for(String seq:list){
					sb.append(seq);
					sb.append(",");
				}
				sb.deleteCharAt(sb.length()-1);
			}
			
			Track track = new Track(1);
			track.setPage_id("21")
			.setPage_col("5031")
			.setTrack_type("1")
			.setCol_pos_content(sb.toString())
			.setEntry_method("1");
			TrackUtils.onTrack(track);
		}
		// These page codes ("1", "2", "12", "13") must match trackOnPause in onPause and
		// historyPage in trackTabSwitch.
		if(cur==PAGE_HOME){
			homePaused =false;
			com.calmebex.market.track.olds.TrackUtils.trackOnResume("1","1",null);
		}else if(cur==PAGE_CATEGORY){
			com.calmebex.market.track.olds.TrackUtils.trackOnResume("2","1",null);
		}else if(cur==PAGE_CART){
			com.calmebex.market.track.olds.TrackUtils.trackOnResume("12","1",null);
		}else if(cur==PAGE_CENTER){
			com.calmebex.market.track.olds.TrackUtils.trackOnResume("13","1",null);
		}

		firstResume = false;
	}

	/**
	 * Shows the count when it is positive and hides the badge at zero. The null checks cover calls
	 * made before initTabs has created the badge.
	 */
	public void updateCartBadge() {
		int num = ShopcartModel.oneInstance().getCount();
		if (num > 0) {
			if (cartBadge != null) {
				cartBadge.setTextCount(num);
				cartBadge.show();
			}

		} else {
			if (cartBadge != null) {
				cartBadge.hide();
			}
		}
	}

	/**
	 * Used when home was paused. It skips a null or empty province, creates the dialog once and
	 * reuses it, and does not show it again while it is displayed. Confirming saves
	 * BaseApplication's current province and area codes and returns to the home page.
	 */
	void showProvinceChangeDialog(String new_province) {
		if (new_province != null && new_province.length() != 0){
			if (provinceChangeDialog == null) {
				provinceChangeDialog = new ConfirmDialog(this, R.style.customDialog);
			}
			if(!provinceChangeDialog.isDisplayed()){
				provinceChangeDialog.show();
				provinceChangeDialog.setTitleBackground(
						getResources().getDrawable(R.drawable.toast_title_bg1)).setTitleText("省份切换")
						.setContent(String.format(getResources().getString(R.string.msg_province_change), new_province,new_province),
								true).setNegativeButton(getString(R.string.no), null)
						.setPositiveButton(getString(R.string.yes),
								new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								LocationSaver.save(MainActivity.this,
										BaseApplication.provinceCode, BaseApplication.provinceName,
										BaseApplication.areaCode);
								MainActivity.this.selectPage(PAGE_HOME);
								provinceChangeDialog.dismiss();
							}
						});
			}
		}
	}
	/**
	 * Shows nothing unless both provinces are non-null and differ. For example, last "A" and new
	 * "B" shows the dialog, while "A" and "A" returns early. The message is formatted with new,
	 * new, last.
	 */
	void showProvinceSwitchConfirm(String new_province,String lastProvince) {
		if (lastProvince == null || new_province == null || lastProvince.equals(new_province)) {
			return;
		}
		
		if (provinceChangeOutCircleDialog == null) {
			provinceChangeOutCircleDialog =
					new ConfirmDialog(this, R.style.customDialog);
		}
		
		if (!provinceChangeOutCircleDialog.isDisplayed()) {
			provinceChangeOutCircleDialog.show();
			provinceChangeOutCircleDialog.setTitleBackground(
					getResources().getDrawable(R.drawable.toast_title_bg1))
			.setTitleText("省份切换")
			.setContent(String.format(getResources().getString(R.string.msg_province_change_out_circle), new_province,new_province,lastProvince),
			                true)
			.setNegativeButton("取消", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					provinceChangeOutCircleDialog.dismiss();
				}
			})
			.setPositiveButton("确定",
					new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LocationSaver.save(MainActivity.this,
					                BaseApplication.provinceCode, BaseApplication.provinceName,
					                BaseApplication.areaCode);
					MainActivity.this.selectPage(PAGE_HOME);
					provinceChangeOutCircleDialog.dismiss();
				}
			});
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 推送消息处理
		pendingPushPayload=intent.getStringExtra("pushPayload");

		// A missing flag reads as 0. Flags 1 to 4 select cart, home, center or category; flag 5
		// saves the location and reloads home.
		int tag = intent.getIntExtra("flag", 0);
		if (tag == 1) {
			viewPager.setCurrentItem(PAGE_CART);
			pagerAdapter.refreshPage(PAGE_CART);
		} else if (tag == 2) {
			// Assumes the fragment at PAGE_HOME is a HomeTabFragment; it scrolls to the top only
			// when the fragment reports it has scrolled.
			if(pagerAdapter.getFragment(PAGE_HOME)!=null){
				HomeTabFragment homeTabFragment=(HomeTabFragment)pagerAdapter.getFragment(PAGE_HOME);
				if(homeTabFragment.isScrolled()){
					homeTabFragment.scrollToTop();
				}
			}
			viewPager.setCurrentItem(PAGE_HOME);
			pagerAdapter.refreshPage(PAGE_HOME);
		} else if (tag == 3) {
			viewPager.setCurrentItem(PAGE_CENTER);
			pagerAdapter.refreshPage(PAGE_CENTER);
		} else if (tag == 4) {
			viewPager.setCurrentItem(PAGE_CATEGORY);
			pagerAdapter.refreshPage(PAGE_CATEGORY);
		} else if ( tag == 5){
			// Persists the location the same way as the province dialogs' confirm buttons.
			LocationSaver.save(MainActivity.this,
				BaseApplication.provinceCode, BaseApplication.provinceName,
				BaseApplication.areaCode);
			viewPager.setCurrentItem(PAGE_HOME);
			if (pagerAdapter.getFragment(PAGE_HOME) != null) {
				((HomeTabFragment)pagerAdapter.getFragment(PAGE_HOME)).refreshData();
				pagerAdapter.refreshPage(PAGE_HOME);
			}
		}
		else{
			if(!Utils.isEmpty(pendingPushPayload)){
				pendingUrl = pendingPushPayload;
				new BridgeWebViewClient(this).shouldOverrideUrlLoading(null, pendingPushPayload);
				pendingPushPayload="";
			}
		}

        // Checked independently of "flag", so one intent can do both. It is -1 when absent; 0
        // switches to home and refreshes it, and 1 also reloads home data without switching.
        int intExtra = intent.getIntExtra("refresh", -1);
        if (intExtra == 0) {
            viewPager.setCurrentItem(PAGE_HOME);
            pagerAdapter.refreshPage(PAGE_HOME);
        } else if (intExtra == 1) {
            if (pagerAdapter.getFragment(PAGE_HOME) != null) {
                ((HomeTabFragment) pagerAdapter.getFragment(PAGE_HOME)).refreshData();
                pagerAdapter.refreshPage(PAGE_HOME);
            }
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {// BackKeyHandling

			// The back key goes first to the current page's fragment, but only while that fragment
			// is resumed.
			PageFragment f = pagerAdapter.getFragment(viewPager.getCurrentItem());//Common Back Handling

            if (f != null && f.isResumed()) {
                ret = f.onKeyDown(keyCode, event);
            }

			// An unconsumed back press shows the exit confirmation, and the method still returns
			// false.
			if (!ret) {//退出确认
				showExitDialog("真的要退出星辰商城客户端吗？");
			}
			// Runs on every back press, whether or not the fragment consumed it.
			Constant.closeGallery();
		}
		return ret;
	}

	public void selectPage(int arg) {
		// Ignored before the pager exists or when arg is outside the page range.
		if (viewPager != null && arg >= PAGE_HOME && arg <= PAGE_CENTER) {
			viewPager.setCurrentItem(arg);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		ShopcartModel.oneInstance().deleteObserver(this);
		Utils.releaseBitmapUtils(imageLoader);
		imageLoader = null;
		// Does nothing if exitApp already ran the cleanup, because homeActive is then false.
		cleanupAppResources();
	}


	/**
	 * 释放application级别的资源
	 */
	private void cleanupAppResources() {
		// The guard makes this teardown run at most once per homeActive cycle.
		if(MainActivity.homeActive){
			ImageCacheManager.getInstance().clearCache();
			unregisterReceivers();
			Utils.putPreferenceString(null, "SP_KEY_HOME_PAGE_VERSION", "");
			MainActivity.homeActive=false;
			CacheCleaner.clean(BaseApplication.getInstance());
			// Stops periodic updates, then cancels any load in progress, then clears the held
			// data.
			HomeDataManager.getInstance().stopUpdates();
			HomeDataManager.getInstance().cancelLoad();
			HomeDataManager.getInstance().clear();
			TaskExecutor.getInstance().shutdown();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_LOGIN) {// 登陆跳转到判断是否登陆

			// 如果登陆成功，则进入用户中心
			if (resultCode == MainActivity.this.RESULT_OK) {
				viewPager.setCurrentItem(PAGE_CENTER);
				if (!tabCenter.isChecked()) {
					tabGroup.check(R.id.main_tab_center);

				}
			} else {// 退回到加入登陆的页面
				// Restores the tab for the page that was last committed; PAGE_CENTER falls to
				// default and no tab is restored.
				switch (currentPage) {
					case PAGE_HOME:
						tabGroup.check(R.id.main_tab_home);
						break;
					case PAGE_CATEGORY:
						tabGroup.check(R.id.main_tab_category);
						break;
					case PAGE_CART:
						tabGroup.check(R.id.main_tab_cart);
						break;
                    default:
						break;
					}
				// Moves the pager back if it was left on another page, such as the center page
				// reached by a swipe before login.
				if(viewPager.getCurrentItem()!=currentPage){
					viewPager.setCurrentItem(currentPage);
				}
				}
		}else if (requestCode == REQUEST_PUSH) {
			// Anything other than a cancel replays the URL saved before the login was requested.
			if (resultCode != MainActivity.this.RESULT_CANCELED) {
				new BridgeWebViewClient(this)
						.shouldOverrideUrlLoading(null, pendingUrl);
			}
		}
	}

	/**
	 * Sets the old-style historyPage code, then sends old and new tab-switch events. The new event
	 * carries the previous pageId before pageId is updated. For example, home to category sends
	 * page_col "2" with page_id "1", then pageId becomes "7".
	 */
	private void trackTabSwitch(int page) {	
			
		if (page == PAGE_HOME) {
			com.calmebex.market.track.olds.TrackUtils.historyPage="1";
		} else if (page == PAGE_CATEGORY) {	
			com.calmebex.market.track.olds.TrackUtils.historyPage="2";
		} else if (page == PAGE_CART) {	
			com.calmebex.market.track.olds.TrackUtils.historyPage="12";
		} else if (page == PAGE_CENTER) {		
			com.calmebex.market.track.olds.TrackUtils.historyPage="13";
		}
		switch (page) {
		case PAGE_HOME:
			if (LogUtils.canTrack) {
			TrackObject r = new TrackObject();
			r.setEventID("main_tab_switch").setParam("HOME").setTagName("1009")
			.setPageContent("1").setMessage("1").setTrackType("2");
			com.calmebex.market.track.olds.TrackUtils.trackEvent(r);
			}
			// Skipped for the initTabs call made before the first onResume has finished.
			if (!firstResume) {
			if (NewLogUtils.canTrack) {
			Track r = new Track(1);
			r.setPage_col("1").setPage_id(pageId).setTrack_type("2");
			TrackUtils.onTrack(r);
			}
			}
			pageId = "1";
			break;
		case PAGE_CATEGORY:
			if (LogUtils.canTrack) {
			TrackObject r = new TrackObject();
			r.setEventID("main_tab_switch").setParam("CATEGORY").setTagName("1009")
			.setPageContent("2").setMessage("2").setTrackType("2");
			com.calmebex.market.track.olds.TrackUtils.trackEvent(r);
			}
			if (NewLogUtils.canTrack) {
			Track r = new Track(1);
			r.setPage_col("2").setPage_id(pageId).setTrack_type("2");
			TrackUtils.onTrack(r);
			}
			pageId = "7";
			break;
		case PAGE_CART:
			if (LogUtils.canTrack) {
			TrackObject r = new TrackObject();
			r.setEventID("main_tab_switch").setParam("CART").setTagName("1009")
			.setPageContent("3").setMessage("3").setTrackType("2");
			com.calmebex.market.track.olds.TrackUtils.trackEvent(r);
			}
			if (NewLogUtils.canTrack) {
			Track r = new Track(1);
			r.setPage_col("3").setPage_id(pageId).setTrack_type("2");
			TrackUtils.onTrack(r);
			}
			pageId = "21";
			break;
		case PAGE_CENTER:
			if (LogUtils.canTrack) {
			TrackObject r = new TrackObject();
			r.setEventID("main_tab_switch").setParam("CENTER").setTagName("1009")
			.setPageContent("4").setMessage("4").setTrackType("2");
			com.calmebex.market.track.olds.TrackUtils.trackEvent(r);
			}
			if (NewLogUtils.canTrack) {
			Track r = new Track(1);
			r.setPage_col("4").setPage_id(pageId).setTrack_type("2");
			TrackUtils.onTrack(r);
			}
			pageId = "34";
			if (!Utils.hasUserInfo(this)) {	
			}
			break;
		default:
			break;
		}
		}

	/** 显示是否退出客户端对话框 */
	private void showExitDialog(String message) {
        // The leave and stay choices are handled by ExitDialogCallback.
        new MaterialDialog.Builder(this)
                .content(message)
                .positiveText("离开")
                .negativeText("再逛逛")
                .positiveColorRes(R.color.color_blue_009688)
                .negativeColorRes(R.color.color_blue_009688)
                .callback(new ExitDialogCallback(this)).show();
	}

	/**
	 * Cleanup runs right after finish rather than waiting for onDestroy; the homeActive guard
	 * makes the later onDestroy call do nothing.
	 */
	final void exitApp() {
		checkPermissions();

		finish();
		cleanupAppResources();
	}

	@Override
    public void updateMenu(HomeBlock data) {
        // A null or empty banner list leaves the tabs as they are; other sizes only reveal the
        // surprise tab.
        ArrayList<HomeBanner> tab5 = data.getBannerList();
        if (tab5 == null || tab5.size() == 0) {
            return;
        }
        tabSurprise.getTabImage().setVisibility(android.view.View.VISIBLE);
        tabSurprise.getTabName().setVisibility(android.view.View.VISIBLE);
        // Four banners restore the built-in icons and labels, and clearing the tag makes the
        // surprise tab click do nothing.
        if (tab5.size() == 4) {
            tabHome.setIcons(getResources().getDrawable(R.drawable.main_navigation_home_normal),
                    getResources().getDrawable(R.drawable.main_navigation_home_press));
            tabCategory.setIcons(
                    getResources().getDrawable(R.drawable.main_navigation_category_normal),
                    getResources().getDrawable(R.drawable.main_navigation_category_press));
            tabSurprise.setIcons(getResources().getDrawable(R.drawable.icon_surprise_normal),
                    getResources().getDrawable(R.drawable.icon_surprise_pressed));

            tabCart.setIcons(getResources().getDrawable(R.drawable.main_navigation_cart_normal),
                    getResources().getDrawable(R.drawable.main_navigation_cart_press));
            tabCenter.setIcons(getResources().getDrawable(R.drawable.main_navigation_center_normal),
                    getResources().getDrawable(R.drawable.main_navigation_center_press));
            tabHome.setText(R.string.main_navigation_home);
            tabCategory.setText(R.string.main_navigation_category);
            tabSurprise.setText(R.string.main_navigation_surprise);
            tabSurprise.setTag(null);
            tabCart.setText(R.string.main_navigation_cart);
            tabCenter.setText(R.string.main_navigation_center);
        } else if (tab5.size() == 5) {
            tabHome.setBanner(tab5.get(0));
            tabCategory.setBanner(tab5.get(1));
            tabSurprise.setBanner(tab5.get(2));
            tabSurprise.setTag(tab5.get(2).getBtn_url());
            tabCart.setBanner(tab5.get(3));
            tabCenter.setBanner(tab5.get(4));
        }

        // The floating button stores its URL in its tag, with "" when there is none, and plays its
        // animation only after the image loads; without data it is hidden.
        FloatButtonData floatButtonData = data.getFloatButton();
        if (floatButtonData != null) {
            FloatButton floatButton = (FloatButton) findViewById(R.id.float_image);
            floatButton.setVisibility(View.VISIBLE);
            floatButton.setLoader(imageLoader);
            floatButton.setData(floatButtonData.getPic());
            floatButton.setTag(floatButtonData.getBtn_url() != null ? floatButtonData.getBtn_url() : "");
            floatButton.setLoadCompletedListener(new FloatButton.ILoadCompletedListener() {
                @Override
                public void onLoadCompleted(FloatButton button) {
                    button.playAnimation();
                }
            });
            floatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag();
                    if (Utils.isEmpty(url)) {
                        return;
                    }
                    // URL跳转
                    new BridgeWebViewClient(MainActivity.this).shouldOverrideUrlLoading(null, url);
                }
            });
        } else {
            findViewById(R.id.float_image).setVisibility(View.GONE);
        }
    }


	private void unregisterReceivers() {
		// Only receivers that were created are unregistered; both tracking sessions are ended here
		// as well.
		if (alarmReceiver != null) {
			unregisterReceiver(alarmReceiver);
		}
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
		}

		com.calmebex.market.track.olds.TrackUtils.trackEnd();
		TrackUtils.trackEnd();
	}

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter("ALARM");
        if(alarmReceiver ==null){
            alarmReceiver = new AlarmReceiver();
        }
        registerReceiver(alarmReceiver, filter);
        if (screenReceiver == null) {
            screenReceiver = new ScreenReceiver();
        }
        IntentFilter filter2 = new IntentFilter();
        // Screen on and off broadcasts are delivered only to receivers registered at run time, so
        // they cannot be declared statically.
        filter2.addAction(Intent.ACTION_SCREEN_ON);
        filter2.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter2);
    }

	/**
	 * On the custom "ALARM" action it uploads both the old and new logs.
	 */
	class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ALARM")) {
				LogUtils.getInstence().uploadLog(3);
				NewLogUtils.getInstence().uploadLog(3);
			}
		}
	}

	/**
	 * Upload of the old-style log is allowed while the screen is on and stopped while it is off.
	 */
	class ScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (Intent.ACTION_SCREEN_ON.equals(action)) { //开屏
				LogUtils.getInstence().canUpload = true;
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) { //锁屏
				LogUtils.getInstence().canUpload = false;
			}
		}
	}

	/**
	 * Created on the main thread with the activity, so messages run on the UI thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case What.SUCCESS:
				String lastProvince = Utils.getPreferenceString(BaseApplication.getInstance(), KeyConstants.SHARED_PREFERENCES_LOCATION_PROVINCE);
				HomeInfo homeInfo = (HomeInfo) msg.obj;
				String newProvince = homeInfo.getReturnDisplayType().getProvince();
				// Both the new and saved provinces must be non-empty. A home page that was paused
				// gets the province-change dialog; otherwise the switch confirm is shown, and it
				// also requires the two to differ.
				if (!Utils.isEmpty(newProvince)
				        && !Utils.isEmpty(lastProvince)) {
					if (homePaused) {
						showProvinceChangeDialog(newProvince);
					} else {
						showProvinceSwitchConfirm(newProvince, lastProvince);
					}
				}
			}
		};
	};
	@Override
	public void update(Observable observable,Object data){
		// Only ShopcartModel notifications are handled; any other Observable is ignored.
		if(observable == ShopcartModel.oneInstance()){
			updateCartBadge();
		}
	}

	@Override
	public void onTabChecked(TabGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.main_tab_home:
			if (tabHome.isChecked()) {
				viewPager.setCurrentItem(PAGE_HOME);
			}
			break;
		case R.id.main_tab_category:
			if (tabCategory.isChecked()) {
				viewPager.setCurrentItem(PAGE_CATEGORY);
			}
			break;
		case R.id.main_tab_cart:
			if (tabCart.isChecked()) {
				viewPager.setCurrentItem(PAGE_CART);
			}
			break;
		case R.id.main_tab_center:
			if (tabCenter.isChecked()) {
				if (!Utils.checkLogin(MainActivity.this,
						REQUEST_LOGIN)) {
					Track track = new Track(1);
					track.setPage_col("4").setPage_id(pageId).setTrack_type("2");
					TrackUtils.onTrack(track);
					break;
				}
				if (tabCenter.isChecked()) {
					viewPager.setCurrentItem(PAGE_CENTER);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
			case PAGE_HOME:
				if (!tabHome.isChecked()) {
					tabGroup.check(R.id.main_tab_home);
				}
                shakeTab(tabHome.getTabImage()).start();
				break;
			case PAGE_CATEGORY:
				if (!tabCategory.isChecked()) {
					tabGroup.check(R.id.main_tab_category);
				}
                shakeTab(tabCategory.getTabImage()).start();
				break;
			case PAGE_CART:
				if (!tabCart.isChecked()) {
					tabGroup.check(R.id.main_tab_cart);
				}
                shakeTab(tabCart.getTabImage()).start();
				break;
			case PAGE_CENTER:
				if (Utils.checkLogin(MainActivity.this,
						REQUEST_LOGIN)) {
					tabGroup.check(R.id.main_tab_center);
                    shakeTab(tabCenter.getTabImage()).start();
				} else {
					Track track = new Track(1);
					track.setPage_col("4").setPage_id(pageId).setTrack_type("2");
					TrackUtils.onTrack(track);
				}
				break;
            default:
                break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Acts only once scrolling settles. The center page is committed only when logged in, so
		// currentPage keeps the previous page for onActivityResult to restore.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			int cur = viewPager.getCurrentItem();
			if (currentPage != cur) {
				if (cur == PAGE_CENTER) {
					if (Utils.isLogin(this)) {
						pagerAdapter.onPageSwitched(cur);
						currentPage = PAGE_CENTER;
						trackTabSwitch(cur);
					}
				} else {
					pagerAdapter.onPageSwitched(cur);
					currentPage = cur;
					trackTabSwitch(cur);
				}
				//判断是否从购物车页面切换至其他页面
				if(currentPage!=PAGE_CART){
					Constant.closeGallery();
				}
			}
		}
	}

	private void trackHomeExposure(){
		if (LogUtils.canTrack) {
			TrackObject r = new TrackObject();
			r.setTagName("1013").setTrackType("1").setEventID("1");
			com.calmebex.market.track.olds.TrackUtils.trackEvent(r);
		}
		if (NewLogUtils.canTrack) {
			Track r = new Track(1);
			r.setPage_col("1011")
			.setPage_id("1").setTrack_type("1").setEntry_method("1");
			TrackUtils.onTrack(r);
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		com.calmebex.market.track.olds.TrackUtils.trackRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();


		// Stays -1 before the pager exists, so no pause event is sent.
		int cur=-1;
		if(viewPager!=null){
			cur = viewPager.getCurrentItem();
		}
		if(cur==PAGE_HOME){
			// Lets the handler know the home page was paused, which selects
			// showProvinceChangeDialog.
			homePaused =true;
			com.calmebex.market.track.olds.TrackUtils.trackOnPause("1");
		}else if(cur==PAGE_CATEGORY){
			com.calmebex.market.track.olds.TrackUtils.trackOnPause("2");
		}else if(cur==PAGE_CART){
			com.calmebex.market.track.olds.TrackUtils.trackOnPause("12");
		}else if(cur==PAGE_CENTER){
			com.calmebex.market.track.olds.TrackUtils.trackOnPause("13");
		}
	}

	private void checkPermissions(){
		if(!Utils.hasPermissions()){
			Utils.requestPermissions(this);
		}
	}
	@Override
	public void onShopcartUpdated() {
		updateCartBadge();
	}

	/**
	 * Attaches dev tools only when the channel meta-data value is "Dev", "Beta" or "Preview"; a
	 * null channel is skipped.
	 */
	private void setupDevTools() {

		String channel = ChannelInfo.getInstance(this).getMetaData("UMENG_CHANNEL");
		if(channel != null &&
				(channel.equals("Dev") || channel.equals("Beta") || channel.equals("Preview"))){
			DevToolsLauncher.getInstance().attach(this);
		}

	}
}
