/*
 * Runs the app's main screen: a HomeTabHost holding five fragment tabs (home, category, frequent
 * buys, cart, personal centre), picked at launch or on a new intent from the EXTRA_TAB_INDEX extra
 * that the static start helpers set. The activity observes AppSession and CartQuantityManager;
 * session changes choose what the home fragment shows based on locateState, and cart changes
 * redraw the badge above the cart tab. Home refreshes asked for before the home fragment exists
 * are parked in pendingHomeRefresh and replayed on the next located session update. A
 * login-success bean on EventBus2 reopens the tab named by its message, and onDestroy undoes every
 * observer and bus registration that initData made.
 */
package com.rt.market.fresh.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pgyersdk.update.PgyUpdateManager;
import com.rt.market.fresh.account.activity.LoginActivity;
import com.rt.market.fresh.account.fragment.FrequentBuyFragment;
import com.rt.market.fresh.address.activity.HomeSelectAddressActivity;
import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.category.page.CategoryFragment2;
import com.rt.market.fresh.category.page.CategoryFragment3;
import com.rt.market.fresh.center.coupon2.CenterFragment;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.AppUpdateChecker;
import com.rt.market.fresh.common.CommonBean;
import com.rt.market.fresh.common.cart.CartQuantityManager;
import com.rt.market.fresh.common.web.WebBridge;
import com.rt.market.fresh.detail.data.DetailHelper;
import com.rt.market.fresh.home.bean.HomePic;
import com.rt.market.fresh.home.bean.HotSearchWord;
import com.rt.market.fresh.home.manager.HomeDataManager;
import com.rt.market.fresh.home.fragment.HomeFragment;
import com.rt.market.fresh.home.view.HomeGuideHelper;
import com.rt.market.fresh.home.view.HomeTabHost;
import com.rt.market.fresh.shopcart.cart.CartFragment;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import lib.core.bean.TitleBar;
import lib.core.runtime.EventBus2;
import lib.core.request.ParsedListener;
import lib.core.request.RequestListener;
import lib.core.runtime.PooledExecutor;
import lib.core.util.ByteStreamSource;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.PreferenceStore;
import lib.core.util.StringUtils2;
import lib.resource.R;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements Observer {

    public static final int TAB_HOME = 0;//首页index
    public static final int TAB_CATEGORY = 1;//分类index
    public static final int TAB_CART = 3;//购物车index
    public static final int TAB_CENTER = 4;//个人中心index
    /**
     * Must equal the length of tabFragmentClasses, tabNameIds and tabIconIds, which are all
     * indexed by tab position; the frequent-buy tab has no constant and is written as TAB_CART -
     * 1, so index 2.
     */
    private static final int TAB_COUNT = 5;//主页tab个数

    public static final String EXTRA_TAB_INDEX = "tab_index";//切到哪个tab
    public static final String EXTRA_FORCE_REFRESH = "force_refresh";//是否刷新首页

    public static final int MODE_NORMAL = 0;
    public static final int MODE_SWITCH = 1;
    public static final int MODE_RETURN = 2;

    /**
     * MainActivity实例
     */
    public static Context currentInstance;

    /**
     * 标记MainActivity是否已在运行
     */
    public static boolean isActive = false;

    public static boolean isTabChangePending = false;

    private HomeTabHost tabHost;

    public TextView cartCountView;
    public View guideTipView;
    public SimpleDraweeView frequentAnimPic;
    private FrameLayout.LayoutParams cartCountParams;//购物车商品数量TextView布局
    /**
     * Tab read from the launch intent in parseIntent, defaulting to TAB_HOME, and applied once in
     * initView before the tab-change listener is attached.
     */
    private int mIndex;
    /**
     * Slot 1 may be swapped for CategoryFragment3 in initView; the swap has to happen before the
     * addTab loop, because addTab takes the class at that moment.
     */
    private Class[] tabFragmentClasses = {
            HomeFragment.class,
            CategoryFragment2.class,
            FrequentBuyFragment.class,
            CartFragment.class,
            CenterFragment.class
    };

    private int[] tabNameIds = {
            R.string.tab_name_home,
            R.string.tab_name_category,
            R.string.tab_name_frequent_buy,
            R.string.tab_name_cart,
            R.string.tab_name_center
    };

    private int[] tabIconIds = {
            R.drawable.main_tab_home_icon,
            R.drawable.main_tab_category_icon,
            R.drawable.main_tab_frequent_icon,
            R.drawable.main_tab_cart_icon,
            R.drawable.main_tab_center_icon
    };

    /**
     * Holds the icon view built for index TAB_CART in createTabView; it is handed, together with
     * frequentAnimPic, to the fragment at TAB_CART - 1 each time that tab is selected.
     */
    private ImageView frequentTabIcon = null;

    /**
     * Set when refreshHomeFragment runs before the home fragment exists; update() clears it and
     * reloads only when locateState is 1 or 2, and onDestroy resets it.
     */
    private boolean pendingHomeRefresh = false;

    /**
     * Kept so onDestroy can unregister the same instance that initData registered.
     */
    private CommonBean loginSuccessBean;

    /**
     * When true, toggleGuideTip does not start a tip chain toward guideTipView from a non-visible
     * view.
     */
    public boolean guideHomeShown = false;

    /**
     * When true, toggleGuideTip does not show guideTipView as the last tip of a chain.
     */
    public boolean guideCartShown = false;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        // The main screen has no title bar; showTitleBar also returns false.
        titleBar.setVisibility(View.GONE);
    }

    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    public static void startMain(Context context) {
        startHomeTab(context);
    }

    /**
     * The tab index travels as an int extra; parseIntent reads it on creation and onNewIntent
     * reads it when the instance is reused. The index is not range-checked here.
     */
    public static void startAtTab(Context context, int tab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_TAB_INDEX, tab);
        context.startActivity(intent);
    }

    /**
     * 启动首页
     */
    public static void startHomeTab(Context context) {
        startAtTab(context, TAB_HOME);
    }

    /**
     * 启动购物车
     */
    public static void startCartTab(Context context) {
        startAtTab(context, TAB_CART);
    }

    /**
     * 启动常购
     */
    public static void startFrequentTab(Context context) {
        // TAB_CART - 1 = 2, the frequent-buy tab.
        startAtTab(context, TAB_CART - 1);
    }

    /**
     * 启动个人中心
     */
    public static void startCenterTab(Context context) {
        // TAB_CART + 1 = 4, the same index as TAB_CENTER.
        startAtTab(context, TAB_CART + 1);
    }


    public static void startHomeWithAddressSelect(Context context) {

        // The home tab is launched first and the address picker second, so the picker is started
        // last and opens over the main screen.
        MainActivity.startHomeTab(context);
        Intent intent = new Intent(context, HomeSelectAddressActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        mIndex = intent.getIntExtra(EXTRA_TAB_INDEX, TAB_HOME);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int index = intent.getIntExtra(EXTRA_TAB_INDEX, TAB_HOME);

        // Switching here fires the tab-change listener, so the switch is tracked; an absent extra
        // means TAB_HOME.
        tabHost.setCurrentTab(index);

        int forceRefresh = intent.getIntExtra(EXTRA_FORCE_REFRESH, 0);
        // Only the exact value 1 forces a reload; any other value, including the default 0, leaves
        // the home page as it is.
        if (forceRefresh == 1) {
            Fragment fragment = tabHost.getFragment(TAB_HOME);
            if (fragment != null) {
                HomeFragment homeFragment = (HomeFragment) fragment;
                homeFragment.loadHomePage(true);
            }
        }

        isActive = true;

        // A PAYLOAD on a reused instance is handled like one on the first launch in initData.
        handlePayload(intent);
    }


    @Override
    protected void initView() {
        super.initView();

        //首页引导
        if (!AppConfig2.getInstance().isBuiltIn()) {
            // The home guide runs only when the app is not a built-in build; the same check gates
            // the update check, the logout dialog and the exit in onDestroy.
            HomeGuideHelper.showGuide(this);
        }

        guideTipView = findViewById(R.id.v_guide_tip3);
        cartCountView = (TextView) findViewById(R.id.tv_cart_num);
        frequentAnimPic = (SimpleDraweeView) findViewById(R.id.sdv_frequent_anim_pic);

        isActive = true;

        currentInstance = this;

        tabHost = (HomeTabHost) findViewById(android.R.id.tabhost);
        tabHost.init(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // Preference flag that switches the category tab to CategoryFragment3; an unset flag keeps
        // CategoryFragment2.
        boolean isNewCategory = PreferenceStore.getInstance().getBoolean("CATEGORY_TYPE");
        if (isNewCategory) {
            tabFragmentClasses[1] = CategoryFragment3.class;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        //设置TabHost的内容
        for (int i = 0; i < TAB_COUNT; i++) {
            // Each tab's tag is its localized name, and its indicator is the view from
            // createTabView.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(getString(tabNameIds[i])).setIndicator(createTabView(inflater, i));
            tabHost.addTab(tabSpec, tabFragmentClasses[i], null);
        }

        // The initial tab is set before the change listener is attached, so the launch tab
        // produces no tracking event and no frequent-buy wiring.
        tabHost.setCurrentTab(mIndex);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                int tab = tabHost.getCurrentTab();
                // Each time the frequent-buy tab is selected, its fragment gets the tab icon and
                // the flying picture for its add-to-cart animation; if the fragment is null
                // nothing is wired.
                if (tab == TAB_CART - 1) {
                    android.support.v4.app.Fragment fragment = tabHost.getFragment(TAB_CART - 1);
                    if (fragment != null) {
                        ((FrequentBuyFragment) fragment).setCartAnimViews(frequentTabIcon, frequentAnimPic);
                    }
                }
                trackTabSelected(tab);
            }
        });

        tabHost.setOnHomeTabClickListener(new HomeTabHost.OnHomeTabClickListener() {
            @Override
            public boolean onHomeTabClick(int newTab, int currentTab) {
                // Returning false vetoes the switch, so the tab stays where it is.
                boolean isChangeTab = true;

                if (newTab == 0) {//判断切换页是否是首页
                    // Tapping home while already on home scrolls to the top and reloads instead of
                    // switching.
                    if (newTab == currentTab) {//已经在首页，点击是刷新
                        android.support.v4.app.Fragment fragment = tabHost.getFragment(TAB_HOME);
                        if (fragment != null) {
                            HomeFragment homeFragment = (HomeFragment) fragment;
                            homeFragment.scrollToTop();
                            homeFragment.loadHomePage(true);
                        }
                        isChangeTab = false;//不能切换tab
                    }
                } else if (newTab == TAB_CART - 1) {//判断切换页是否是常购页
                    // Without a login the frequent tab is not opened and the login screen is
                    // shown; "oftenbuylist" is also the message the LOGIN_SUCCESS_TAG handler in
                    // initData matches to open that tab.
                    if (!AppSession.getInstance().isLogin()) {//未登录时，执行登录功能
                        Bundle bundle = new Bundle();
                        bundle.putString("REFRESHURL", "oftenbuylist");
                        LoginActivity.startWithBundle(MainActivity.this, bundle);
                        isChangeTab = false;
                    }
                }
                return isChangeTab;
            }
        });

        // Guide tip left margin is 30% of the screen width less 15dp; on a 1080-pixel-wide screen
        // that is 324 minus the pixel value of 15dp.
        float guideWidth = DeviceInfo.getInstance().getScreenWidth()
                * 3f / 10f - ByteStreamSource.getInstance().dpToPx(this, 15);

        FrameLayout.LayoutParams guideParams = (FrameLayout.LayoutParams) guideTipView.getLayoutParams();
        guideParams.leftMargin = (int) guideWidth;

        // Badge left margin is 70% of the screen width plus 4dp, which places it near the cart
        // tab; on a 1080-pixel screen that is 756 plus the pixel value of 4dp.
        float badgeWidthLeft = DeviceInfo.getInstance().getScreenWidth() * 7F / 10F + ByteStreamSource.getInstance().dpToPx(this, 4F);
        cartCountParams = (FrameLayout.LayoutParams) cartCountView.getLayoutParams();
        cartCountParams.leftMargin = (int) badgeWidthLeft;
    }

    /**
     * 给tab添加View
     */
    private View createTabView(LayoutInflater inflater, int index) {
        // The item layout must have the icon as child 0 and the label as child 1; loadTabPic reads
        // the tab views in the same order.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.view_main_tab_item, null);
        ImageView icon = (ImageView) view.getChildAt(0);
        TextView name = (TextView) view.getChildAt(1);

        if (index == TAB_CART) {
            frequentTabIcon = icon;
        }

        icon.setImageResource(tabIconIds[index]);
        name.setText(tabNameIds[index]);

        return view;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // The listener is attached when the home fragment is attached, so it is in place before
        // the fragment's view exists.
        if (fragment != null && fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).setReadyListener(new HomeFragment.ReadyListener() {
                @Override
                public void onViewReady() {
                    // Once the home view exists, the session update is replayed only after a
                    // location attempt has been made; -1 means no attempt yet, and in that case
                    // the location callback will trigger the update later.
                    if (AppSession.getInstance().locateState != -1) {
                        MainActivity.this.update(AppSession.getInstance(), null);
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // Both registrations route changes into update(); onDestroy removes them.
        AppSession.getInstance().addObserver(this);
        CartQuantityManager.getInstance().addObserver(this);

        //尚未定位时请求定位
        if (AppSession.getInstance().locateState == -1) {
            if (AppConfig2.getInstance().isBuiltIn()) { //马上定位
                AppSession.getInstance().locateOnce(this);
            } else {//8秒后再定位
                // When not a built-in build, location waits 8000 ms and the state is checked
                // again, so no second request is made if something else has located in the
                // meantime.
                PooledExecutor.getInstance().postToMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AppSession.getInstance().locateState == -1) {
                            AppSession.getInstance().locateOnce(MainActivity.this);
                        }
                    }
                }, 8000);
            }
        }

        // In non-built-in builds the home page reloads only after the update check succeeds;
        // built-in builds skip the check and reload at once.
        AppUpdateChecker checker = new AppUpdateChecker(this, 0);
        checker.setUpdateListener(new RequestListener() {
            @Override
            public void onSucceed(int what, Object data) {
                refreshHomeFragment();
            }
        });

        if (!AppConfig2.getInstance().isBuiltIn()) {
            checker.checkUpdate();
        } else {
            refreshHomeFragment();
        }

        //处理PAYLOAD
        handlePayload(getIntent());

        // 注册登录成功的广播
        EventBus2.getInstance().register(loginSuccessBean = new CommonBean("LOGIN_SUCCESS_TAG") {

            @Override
            public void onErrorMessage(String message) {
                super.onErrorMessage(message);
                if ("oftenbuylist".equals(message)) {
                    MainActivity.startFrequentTab(MainActivity.this);
                } else if ("fnfresh://individualcenter?".equals(message)) {
                    MainActivity.startCenterTab(MainActivity.this);
                }
                if (AppSession.getInstance().locateState == -1
                        || AppSession.getInstance().locateState == 3) {
                    AppSession.getInstance().locateOnce(MainActivity.this);
                }
                updateHomeFragment();
            }
        });
    }

    /**
     * Reloads the page and tries its popups when the home fragment exists; otherwise it sets
     * pendingHomeRefresh so update() can do the reload later.
     */
    private void refreshHomeFragment() {
        Fragment fragment = tabHost.getFragment(TAB_HOME);
        if (fragment != null) {
            HomeFragment homeFragment = (HomeFragment) fragment;
            homeFragment.loadHomePage(true);
            homeFragment.tryLoadPopups();
        } else {
            pendingHomeRefresh = true;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof AppSession) {
            Fragment fragment = tabHost.getFragment(TAB_HOME);
            if (fragment != null) {
                HomeFragment homeFragment = (HomeFragment) fragment;
                // States 1 and 2 show content and run any deferred reload, 3 shows the error view
                // and 4 the store list; any other state, -1 included, leaves the fragment
                // unchanged.
                switch (AppSession.getInstance().locateState) {
                    case 1:
                    case 2:
                        homeFragment.showHomeContent();
                        homeFragment.markPageShown();//刷新券状态
                        if (pendingHomeRefresh) {
                            pendingHomeRefresh = false;
                            homeFragment.loadHomePage(true);
                        }
                        homeFragment.tryLoadPopups();
                        break;
                    case 3:
                        homeFragment.showSystemError();
                        break;
                    case 4:
                        homeFragment.showStoresList();
                        break;
                }
            }
        }

        // Compared by identity with the singleton, so only cart quantity notices redraw the badge.
        if (observable == CartQuantityManager.getInstance()) {
            refreshCartBadge();
        }
    }

    //不在首页时先回到首页
    @Override
    public void onBackPressed() {
        // Back from any other tab returns to home first; on home, built-in builds log out at once
        // and others ask first.
        if (tabHost.getCurrentTab() != TAB_HOME) {
            tabHost.setCurrentTab(TAB_HOME);
        } else {
            if (AppConfig2.getInstance().isBuiltIn()) {
                logout();
            } else {
                showLogoutDialog();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new quantity fetch starts, and the badge is drawn right away from the quantity already
        // held.
        CartQuantityManager.getInstance().fetchQuantity();
        refreshCartBadge();
    }

    /**
     * 显示引导提示
     *
     * @param guideView 现在的引导View
     * @param nextView  下个引导View
     */
    public void showGuideTip(final View guideView, final View nextView) {
        // The tip fades in and is passed to toggleGuideTip after 2200 ms, which hides it and moves
        // on.
        guideView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.guide_dialog_show));
        guideView.setVisibility(View.VISIBLE);
        PooledExecutor.getInstance().postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                toggleGuideTip(guideView, nextView);
            }
        }, 2200);
    }

    /**
     * 切换引导提示状态
     *
     * @param guideView 现在的引导View
     * @param nextView  下个引导View
     */
    public void toggleGuideTip(final View guideView, final View nextView) {
        // When the last tip, guideTipView, is closed while visible, the home fragment drops its
        // guide touch listener and shows the location prompt.
        if (guideView == guideTipView && guideTipView.getVisibility() == View.VISIBLE) {
            android.support.v4.app.Fragment fragment = tabHost.getFragment(TAB_HOME);
            if (fragment != null) {
                HomeFragment homeFragment = (HomeFragment) fragment;
                homeFragment.removeGuideTouchListener();
                homeFragment.showLocationAttention();
            }
        }

        // Chain example: showGuideTip(A, B) hides A after 2200 ms and then calls showGuideTip(B,
        // guideTipView); hiding B calls showGuideTip(guideTipView, null), and hiding that ends the
        // chain.
        if (guideView.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.guide_dialog_hide);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    guideView.setVisibility(View.GONE);
                    if (nextView != null) {
                        showGuideTip(nextView, nextView == guideTipView ? null : guideTipView);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            guideView.startAnimation(animation);
        } else if (nextView != null) {
            // When the current tip is already hidden, the chain jumps straight to nextView, but
            // only if the matching guideHomeShown or guideCartShown flag is still false.
            if (nextView != guideTipView) {
                if (!guideHomeShown) {
                    showGuideTip(nextView, guideTipView);
                }
            }

            if (nextView == guideTipView) {
                if (!guideCartShown) {
                    showGuideTip(nextView, null);
                }
            }
        }
    }

    /**
     * 将首页tab的内容应用至tab
     *
     * @param pics tab图片数据
     */
    public void applyTabPics(ArrayList<HomePic> pics) {
        // Pictures map to tabs by position, so a list of any size other than TAB_COUNT is ignored;
        // calls before initView has found tabHost are ignored too.
        if (tabHost == null || pics.size() != TAB_COUNT) {
            return;
        }

        TabWidget tabWidget = tabHost.getTabWidget();
        int count = tabWidget.getTabCount();
        for (int i = 0; i < count; i++) {
            LinearLayout child = (LinearLayout) tabWidget.getChildTabViewAt(i);
            //加载tab图标和文字
            loadTabPic(child, pics.get(i));
        }
    }

    /**
     * 给分类页面显示搜索关键词
     */
    public void setHotSearchWord(HotSearchWord hotSearchWord) {
        // Search words go only to a category fragment that exists and is a CategoryFragment2.
        Fragment fragment = tabHost.getFragment(TAB_CATEGORY);
        if (fragment != null && fragment instanceof CategoryFragment2) {
            ((CategoryFragment2) fragment).updateSearchWords(hotSearchWord);
        }
    }

    /**
     * 触发tab点击事件
     */
    private void trackTabSelected(int tabIndex) {
        Track track = new Track();
        // Page id and track type are the same for every tab, and only the column differs; an
        // unknown index still sends the event with no column set.
        track.setPage_id("3").setTrack_type("2");
        switch (tabIndex) {
            case TAB_HOME:
                //首页
                track.setPage_col("100069");
                break;
            case TAB_CATEGORY:
                //分类页
                track.setPage_col("100070");
                break;
            case TAB_CART - 1:
                //常购
                track.setPage_col("106039");
                break;
            case TAB_CART:
                //购物车
                track.setPage_col("100071");
                break;
            case TAB_CENTER:
                //个人中心
                track.setPage_col("100072");
                break;
            default:
                //无效tab
                break;
        }
        TrackReporter.send(track);
    }

    /**
     * 处理PAYLOAD
     */
    private void handlePayload(Intent intent) {
        // A PAYLOAD URL goes to WebBridge only when locateState is neither -1 nor 3; otherwise it
        // is dropped, not kept for later.
        String payload = intent.getStringExtra("PAYLOAD");
        if (!StringUtils2.isEmpty(payload)) {
            if (AppSession.getInstance().locateState != 3
                    && AppSession.getInstance().locateState != -1) {
                WebBridge bridge = new WebBridge();
                bridge.handleUrl(payload);
            }
        }
    }

    /**
     * 加载tab的图片和文字
     */
    public void loadTabPic(LinearLayout child, HomePic pic) {
        // Relies on the tab view layout from createTabView: icon at child 0 and label at child 1.
        // An empty title keeps the current label.
        final ImageView tabIcon = (ImageView) child.getChildAt(0);
        TextView tabName = (TextView) child.getChildAt(1);
        if (!StringUtils2.isEmpty(pic.title)) {
            tabName.setText(pic.title);
        }

        if (!StringUtils2.isEmpty(pic.imgUrl)) {
            // Each loaded bitmap is stored as a tag on the icon and the state drawable is rebuilt,
            // so the normal and pressed images may arrive in either order; each arrival rebuilds
            // from what is present.
            DetailHelper.loadImage(pic.imgUrl, new ParsedListener() {
                @Override
                public void onSucceed(int what, Bitmap result) {
                    super.onSucceed(what, result);
                    if (result != null) {
                        tabIcon.setTag(R.id.tab_view_tag_normal, result);
                        applyTabStateDrawable(tabIcon);
                    }
                }
            });
        }

        if (!StringUtils2.isEmpty(pic.pressedImgUrl)) {
            DetailHelper.loadImage(pic.pressedImgUrl, new ParsedListener() {
                @Override
                public void onSucceed(int what, Bitmap result) {
                    super.onSucceed(what, result);
                    if (result != null) {
                        tabIcon.setTag(R.id.tab_view_tag_select, result);
                        applyTabStateDrawable(tabIcon);
                    }
                }
            });
        }
    }

    /**
     * 设置各种状态下Drawable
     */
    private void applyTabStateDrawable(ImageView tabIcon) {
        // Tags set by loadTabPic; if neither image has arrived the icon keeps its resource image.
        Object normal = tabIcon.getTag(R.id.tab_view_tag_normal);
        Object select = tabIcon.getTag(R.id.tab_view_tag_select);

        boolean hasNormal = normal != null;
        boolean hasSelect = select != null;

        if (hasNormal || hasSelect) {
            BitmapDrawable normalDrawable = null;
            if (hasNormal) {
                normalDrawable = new BitmapDrawable(getResources(), (Bitmap) normal);
            }

            BitmapDrawable selectDrawable = null;
            if (hasSelect) {
                selectDrawable = new BitmapDrawable(
                        getResources(), (Bitmap) select);
            }

            // StateListDrawable uses the first state that matches, so the empty state set has to
            // come last as the fallback; when only one image is loaded, the other state gets a
            // null drawable.
            StateListDrawable d = new StateListDrawable();
            d.addState(new int[]{android.R.attr.state_selected}, selectDrawable);
            d.addState(new int[]{android.R.attr.state_pressed}, selectDrawable);
            d.addState(new int[]{}, normalDrawable);

            tabIcon.setImageDrawable(d);
        }
    }

    private void showLogoutDialog() {
        new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                .content(R.string.text_confirm_logout)
                .positiveText(R.string.text_logout)
                .negativeText(R.string.text_continue_shopping)
                .callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                        logout();
                    }

                    @Override
                    public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {

                    }
                }).show();
    }

    /**
     * 登出
     */
    private void logout() {
        // Tracking is ended and user, address, coupon and cache data are cleared. locateState goes
        // back to -1, so the next main screen locates again, and then the screen is closed.
        TrackReporter.trackEnd();
        AppSession.getInstance().cachedAddress = null;
        AppSession.getInstance().clearUserInfo();
        AppSession.getInstance().clearAddressInfo();
        AppSession.getInstance().clearCoupon();
        AppSession.getInstance().clearCache();
        AppSession.getInstance().locationText = "正在定位中...";
        AppSession.getInstance().locateState = -1;
        AppSession.getInstance().refreshUserData();

        back();
    }

    /**
     * 购物车数量
     */
    public void refreshCartBadge() {
        // Badge rules: 0 or below hides it, 1 to 9 is shown as is in the small width, 10 to 99 in
        // the medium width, and anything over 99 shows "99+" in the large width. For example, 150
        // shows "99+". The width changes only when the length of the text already shown differs
        // from the new one.
        int num = CartQuantityManager.getInstance().getQuantity();

        if (num > 0) {
            if (num > 99) {
                if (cartCountView.length() < 3) {
                    setBadgeWidthLarge();
                }
                cartCountView.setText("99+");
            } else if (num > 9) {
                if (cartCountView.length() != 2) {
                    setBadgeWidthMedium();
                }
                cartCountView.setText(String.valueOf(num));
            } else {
                if (cartCountView.length() > 1) {
                    setBadgeWidthSmall();
                }
                cartCountView.setText(String.valueOf(num));
            }

            if (cartCountView.getVisibility() != View.VISIBLE) {
                cartCountView.setVisibility(View.VISIBLE);
            }
        } else {
            cartCountView.setVisibility(View.GONE);
        }
    }

    /**
     * 大背景
     */
    private void setBadgeWidthLarge() {
        // The params are fetched from the view if initView has not cached them; 29dp fits the
        // three-character "99+".
        if (cartCountParams == null) {
            cartCountParams = (FrameLayout.LayoutParams) cartCountView.getLayoutParams();
        }
        cartCountParams.width = ByteStreamSource.getInstance().dpToPx(this, 29);
        cartCountView.setLayoutParams(cartCountParams);
    }

    /**
     * 中背景
     */
    private void setBadgeWidthMedium() {
        if (cartCountParams == null) {
            cartCountParams = (FrameLayout.LayoutParams) cartCountView.getLayoutParams();
        }
        // 23dp fits a two-digit count.
        cartCountParams.width = ByteStreamSource.getInstance().dpToPx(this, 23);
        cartCountView.setLayoutParams(cartCountParams);
    }

    /**
     * 小背景
     */
    private void setBadgeWidthSmall() {
        if (cartCountParams == null) {
            cartCountParams = (FrameLayout.LayoutParams) cartCountView.getLayoutParams();
        }
        // 17dp fits a one-digit count.
        cartCountParams.width = ByteStreamSource.getInstance().dpToPx(this, 17);
        cartCountView.setLayoutParams(cartCountParams);
    }

    /**
     * 首页已创建时刷新首页数据
     */
    private void updateHomeFragment() {
        // The shared home data manager refreshes only when the home fragment has been created.
        Fragment fragment = tabHost.getFragment(TAB_HOME);
        if (fragment != null) {
            HomeDataManager.getInstance().refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handles that other code reads to find the running main screen.
        currentInstance = null;
        isActive = false;
        pendingHomeRefresh = false;

        CartQuantityManager.getInstance().deleteObserver(this);
        AppSession.getInstance().deleteObserver(this);
        // Unregisters the same bean instance registered in initData.
        EventBus2.getInstance().unregister(loginSuccessBean);

        if (!AppConfig2.getInstance().isBuiltIn()) {
            PreferenceStore.getInstance().putBoolean("app_center_coupon_clicked", false);
        }
        //退出时关闭pgy sdk的更新监听器
        if (!"Online".equals(AppConfig2.currentEnv) && !AppConfig2.getInstance().isBuiltIn()) {
            PgyUpdateManager.unregister();
        }
        if (!AppConfig2.getInstance().isBuiltIn()) {
            // In non-built-in builds, destroying the main screen ends the whole process.
            System.exit(0);
        }
    }

    @Override
    protected void refreshSession() {
        super.refreshSession();

        // Resets the app config session after the base class refreshes its own.
        AppConfig2.getInstance().resetSession();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Follows the platform's default steps: onUserInteraction on ACTION_DOWN, then the
        // window's view tree, and onTouchEvent only when no view used the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
