/*
 * Runs the fast-delivery storefront as one screen with a bottom tab bar whose home, category, cart
 * and order tabs swap fragments in a single container, shown only once the device location
 * resolves. initListeners shows a loading dialog, subscribes to the shared cart model and location
 * helper, and starts locating. update then either builds the tabs and opens the requested tab, or
 * shows an error panel. Tab clicks run onClick, then a select method, then loadTabFragment, which
 * creates and caches each fragment once, then switchToFragment, which shows it and hides the
 * previous one. Static launchers put the tab index and an optional bundle into the intent that
 * initData or onNewIntent read.
 */
package com.calmebex.market.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.category.CategoryFragment;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.fastdelivery.activity.FastSelectAndSearchAddressActivity;
import com.calmebex.market.home.fastmatch.FastMatchFragment;
import com.calmebex.market.order.fragment.OrderTabFragment;
import com.calmebex.market.shopcart.a.CartFragment;
import com.calmebex.market.shopcart.activity.CartActivity;
import com.calmebex.market.shopcart.model.ShopcartModel;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.BadgeView;
import com.calmebex.market.view.FNNavigationBar;
import com.calmebex.market.view.TabGroup;
import com.calmebex.market.view.TabView;
import com.lidroid.xutils.BitmapUtils;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class MainFastMatchActivity extends FNBaseActivity implements View.OnClickListener,
        CartFragment.CartUpdateListener, Observer {

    public static final String TAG = MainFastMatchActivity.class.getName();

    /**
     * Tab indexes run 0 to 4 and double as slots in the fragments array. TAB_COUNT is 5, but the
     * array holds TAB_COUNT - 1 = 4 slots because TAB_CART_PAGE opens CartActivity from start()
     * instead of a fragment, so that index must never reach loadTabFragment.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_CATEGORY = TAB_HOME + 1;
    public static final int TAB_CART = TAB_CATEGORY + 1;
    public static final int TAB_ORDER = TAB_CART + 1;
    public static final int TAB_CART_PAGE = TAB_ORDER + 1;
    public static final int TAB_COUNT = TAB_CART_PAGE + 1;
    /**
     * Fits in the low 16 bits, so the shift test in onActivityResult would let it through; it is
     * excluded there by value and handled by this activity instead.
     */
    private static final int REQUEST_CODE_LOGIN = 1001;
    private static final int DEFAULT_TAB_MODE = 1;
    /**
     * Both extra keys are prefixed with the class name; the launchers write them and initData and
     * onNewIntent read them.
     */
    public static final String EXTRA_INDEX = TAG + "index";
    public static final String EXTRA_BUNDLE = TAG + "bundle";

    /**
     * Fragment容器
     */
    @ViewInject(R.id.fl_container)
    private FrameLayout fragmentContainer2;

    /**
     * 底部Tab标签布局
     */
    @ViewInject(R.id.ll_tab_bottom)
    private LinearLayout bottomTabLayout;

    /**
     * 底部标签切换按钮
     */
    @ViewInject(R.id.home_tab_group)
    private TabGroup tabGroup;

    @ViewInject(R.id.main_tab_home)
    private TabView homeTab;
    @ViewInject(R.id.main_tab_category)
    private TabView categoryTab;
    @ViewInject(R.id.main_tab_cart)
    private TabView cartTab;
    @ViewInject(R.id.main_tab_order)
    private TabView orderTab;

    /**
     * badgeView
     */
    private BadgeView cartBadge;

    /**
     * Fragment列表数组
     */
    private Fragment[] fragments = new Fragment[TAB_COUNT - 1];

    /**
     * Fragment管理器
     */
    private FragmentManager fragmentManager;

    /**
     * Fragment now shown in the container. switchToFragment hides it on a switch and returns early
     * when asked for it again, and onBackPressed and onResume branch on its type.
     */
    private Fragment currentFragment;

    /**
     * Tab requested by the last intent, TAB_HOME when absent; start() acts on it.
     */
    private int mIndex = 0;
    /**
     * Optional launcher data: categoryId for the home fragment, isGroup and orderId for the order
     * fragment. orderId is overwritten with null once loadTabFragment uses it, so a later visit to
     * the order tab does not reopen the same detail.
     */
    private Bundle extraBundle;

    /**
     * Checked tab id saved when the order tab is pressed, so a cancelled login can put the check
     * mark back; -1 when no tab was checked.
     */
    private int lastCheckedTabId = -1;

    /**
     * Created once in setupTabs with disk and memory caches turned off. It is shared by the four
     * tabs and loadImage, and released in onDestroy.
     */
    private BitmapUtils imageLoader;

    /**
     * Error panel shown by showNoLocation and showDestination and hidden by setupTabs.
     */
    @ViewInject(R.id.main_ll_no_location)
    private LinearLayout noLocationLayout;

    @ViewInject(R.id.main_tv_location)
    private TextView locationText;

    @ViewInject(R.id.tv_error_tip)
    private TextView errorTipView;

    /**
     * Its click handler depends on which panel set it last: this activity, which relocates, in
     * showNoLocation, or an address picker in showDestination.
     */
    @ViewInject(R.id.main_tv_btn_sub)
    private TextView reloadButton;

    /************************************************ Public Call ************************************************/

    public static void launchHome(Activity activity) {

        startWithIndex(activity, MainFastMatchActivity.TAB_HOME, null);
    }

    /**
     * categoryId is read only when the home fragment is first created, so it has no effect if that
     * fragment already exists.
     */
    public static void launchHomeWithCategory(Activity activity, String categoryCode) {

        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryCode);
        startWithIndex(activity, MainFastMatchActivity.TAB_HOME, bundle);
    }

    public static void launchCategory(Activity activity) {

        startWithIndex(activity, MainFastMatchActivity.TAB_CATEGORY, null);
    }

    public static void launchCart(Activity activity) {

        startWithIndex(activity, MainFastMatchActivity.TAB_CART, null);
    }

    public static void launchCartPage(Activity activity) {

        startWithIndex(activity, MainFastMatchActivity.TAB_CART_PAGE, null);
    }

    /**
     * isGroup becomes the order fragment's type only when that fragment is first created; it
     * defaults to 0.
     */
    public static void launchOrderList(Activity activity, int isGroup) {

        Bundle bundle = new Bundle();
        bundle.putInt("isGroup", isGroup);
        startWithIndex(activity, MainFastMatchActivity.TAB_ORDER, bundle);
    }

    /**
     * The order id is passed in when the order fragment is first created, or shown through
     * showOrderDetail on an existing one.
     */
    public static void launchOrderDetail(Activity activity, String orderId) {

        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        startWithIndex(activity, MainFastMatchActivity.TAB_ORDER, bundle);
    }

    public static void startWithIndex(Activity activity, int index, Bundle extraBundle) {

        Intent intent = new Intent(activity, MainFastMatchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_INDEX, index);
        // The bundle extra is added only when StringUtils2 does not report it empty, so readers
        // get null otherwise.
        if (!StringUtils2.getInstance().isEmpty(extraBundle)) {
            intent.putExtra(EXTRA_BUNDLE, extraBundle);
        }
        ActivityStack.getInstance().startIntent(activity, intent);
    }

    /************************************************ Options *************************************************/

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {

        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        // The left navigation button follows the same rule as the back press below.
        navigationBar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
    }

    @Override
    protected boolean handleSavedState(Bundle savedInstanceState) {

        // Applied ahead of the base class's saved-state handling, since an Android theme must be
        // set before views are inflated to take effect.
        setTheme(R.style.rtfn_FastTheme);
        boolean res = super.handleSavedState(savedInstanceState);
        return res;
    }

    @Override
    protected int getLayoutId() {

        return R.layout.rtfn_activity_main_fast_match;
    }

    @Override
    protected void initData() {

        Intent intent = getIntent();
        if (!StringUtils2.getInstance().isEmpty(intent)) {
            // Falls back to TAB_HOME when the intent carries no index.
            mIndex = intent.getIntExtra(EXTRA_INDEX, TAB_HOME);
            extraBundle = intent.getBundleExtra(EXTRA_BUNDLE);
        }
    }

    @Override
    protected void initViews() {

        locationText.setOnClickListener(this);
        // Badge anchored to the cart tab's image; updateCartBadge shows, updates and hides it.
        cartBadge = new BadgeView(this, cartTab.getTabImage());
        cartBadge.setBadgeBackgroundColor(R.color.rtfn_app_color_primary_fast);

        homeTab.useFastColors();
        categoryTab.useFastColors();
        cartTab.useFastColors();
        orderTab.useFastColors();
    }

    @Override
    protected void initListeners() {

        // The dialog stays until update receives a location status, which fades it out. Observers
        // are registered before locating starts so update sees the result, and both are removed in
        // onDestroy.
        ProgressDialogUtils.showLoading(activity);
        ShopcartModel.oneInstance(true).addObserver(this);
        LocationHelper.getInstance().addObserver(this);
        LocationHelper.getInstance().startLocate(activity, 1);
    }

    public void updateCartBadge() {

        // A count above zero sets the text and shows the badge only if it is hidden; zero or less
        // hides it. The null checks guard against the badge not existing yet.
        int cartCount = ShopcartModel.oneInstance(true).getCount();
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
     * 选中项触发
     *
     * @param v ：当前点击项对象
     */
    @Override
    public void onClick(View v) {

        // Tab clicks, including those from performClick in start and onBackPressed, select the tab
        // and log a click with that tab's page column. The reload button only reaches this switch
        // after showNoLocation sets this activity as its listener.
        switch (v.getId()) {
            case R.id.main_tab_home:
                selectHomeTab();
                trackPage("KP00409");
                break;
            case R.id.main_tab_category:
                // An empty code makes loadTabFragment build the category fragment without one, and
                // only if that fragment does not exist yet.
                selectCategoryTab("");
                trackPage("KP00410");
                break;
            case R.id.main_tab_cart:
                selectCartTab();
                trackPage("KP00411");
                break;
            case R.id.main_tab_order:
                selectOrderTab();
                trackPage("KP00412");
                break;
            case R.id.main_tv_location:
                // Opens the address picker and logs the click with the same fields trackPage uses,
                // under page column KP00400.
                FastSelectAndSearchAddressActivity.startToSelectAddress(activity);
                Track track = new Track(Track.FN);
                track.setPage_col("KP00400").setPage_id("135").setTrack_type("2");
                HashMap<String, String> remarks = new HashMap<String, String>();
                remarks.put("kuaipei_flag", "1");
                track.setRemarks(remarks);
                TrackUtils.onTrack(track);
                break;

            case R.id.main_tv_btn_sub:

                // Retries locating; update fades the dialog out again when the new status arrives.
                ProgressDialogUtils.showLoading(activity);
                LocationHelper.getInstance().startLocate(activity, 1);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // Replaces the tab and bundle with those of the new intent before start() clicks the
        // requested tab.
        if (!StringUtils2.getInstance().isEmpty(intent)) {
            mIndex = intent.getIntExtra(EXTRA_INDEX, TAB_HOME);
            extraBundle = intent.getBundleExtra(EXTRA_BUNDLE);
        }
        start();
        // selectOrderTab does nothing when the order tab is already checked, which would leave a
        // pending orderId unused. This extra load shows it through showOrderDetail on the existing
        // fragment and clears it. If start() just created the fragment, the id is already null and
        // this step is skipped.
        if (!Utils.isEmpty(extraBundle) && FNApplication.getInstance().getAccountInfo().isLogin()) {
            if (!Utils.isEmpty(extraBundle.getString("orderId"))) {
                loadTabFragment(TAB_ORDER);
            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Unsubscribes from both shared observables so they stop calling back into this finished
        // activity, then releases the location helper and the image loader.
        ShopcartModel.oneInstance(true).deleteObserver(this);
        LocationHelper.getInstance().deleteObserver(this);
        LocationHelper.getInstance().release();

        Utils.releaseBitmapUtils(imageLoader);
        imageLoader = null;
    }

    @Override
    public void onBackPressed() {

        // Finishes when the home fragment is current or the container is GONE, a state setupTabs
        // never leaves it in. On any other tab the back press becomes a home tab click, which runs
        // onClick's home path, including its tracking.
        if (
                currentFragment instanceof FastMatchFragment ||
                        fragmentContainer2.getVisibility() == View.GONE
                ) {
            finish();
        } else {
            homeTab.performClick();
        }
    }

    @Override
    public void update(Observable observable, Object data) {

        // Only cart notifications carrying an Integer refresh the badge; other payloads are
        // ignored.
        if (observable == ShopcartModel.oneInstance(true)) {
            if (data instanceof Integer) {
                updateCartBadge();
            }
        }

        if (observable instanceof LocationHelper) {
            LocationHelper locationHelper = (LocationHelper) observable;
            // Fades out the loading dialog on every location notification, whatever the status.
            ProgressDialogUtils.fadeOutIfSameContext(activity);
            // 0：定位成功，1：未获取到位置，2：当前地址不支持配送
            switch (locationHelper.getStatus()) {
                case 2:
                    showDestination(LocationHelper.getInstance().getStatusMessage());
                    break;
                case 0:
                    // Rebuilds the tab bar on every successful location. start() runs only while
                    // no tab is checked, so later successes keep the user's current tab and just
                    // refresh home.
                    setupTabs();

                    if (tabGroup.getCheckedTabViewId() == -1) {
                        start();
                    }

                    refreshHomeFragment();
                    break;
                case 1:
                    showNoLocation();
                    break;
            }
        }
    }

    /**
     * Makes this activity the reload button's listener, so its click reaches onClick and
     * relocates.
     */
    public void showNoLocation() {

        showNavigationBar();
        noLocationLayout.setVisibility(View.VISIBLE);
        locationText.setText(getString(R.string.rtfn_fast_content_main_no_location));
        errorTipView.setText(getString(R.string.rtfn_fast_content_main_no_get_location_please_reload));
        reloadButton.setText(getString(R.string.rtfn_fast_content_main_reload));
        reloadButton.setOnClickListener(this);
    }

    /**
     * Shows the unsupported-address panel. An empty deliver string gets the text without a
     * destination; otherwise the string is formatted into the to-where text. The reload button is
     * repurposed to open the address picker, replacing any earlier listener.
     */
    public void showDestination(String deliver) {

        showNavigationBar();
        noLocationLayout.setVisibility(View.VISIBLE);
        if (Utils.isEmpty(deliver)) {
            locationText.setText(getString(R.string.rtfn_fast_content_main_no_location_without_send_to));
        } else {
            locationText.setText(String.format(getString(R.string.rtfn_fast_content_main_to_where), deliver));
        }
        errorTipView.setText(getString(R.string.rtfn_fast_content_main_not_support_match));
        reloadButton.setText(getString(R.string.rtfn_fast_select_other_address));
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FastSelectAndSearchAddressActivity.startToSelectAddress(activity);
            }
        });
    }

    /**
     * Runs on each location success: hides the error panel, reveals the container and tab bar, and
     * reassigns every tab's icons, text, loader and click listener. The image loader is only
     * created the first time.
     */
    public void setupTabs() {

        hideNavigationBar();
        fragmentContainer2.setVisibility(View.VISIBLE);
        bottomTabLayout.setVisibility(View.VISIBLE);
        noLocationLayout.setVisibility(View.GONE);
        if (imageLoader == null) {
            imageLoader = Utils.createBitmapUtils(mContext, TAG);
            imageLoader.configDiskCacheEnabled(false);
            imageLoader.configMemoryCacheEnabled(false);
        }

        homeTab.setDrawables(
                getResources().getDrawable(R.drawable.rtfn_icon_shouye),
                getResources().getDrawable(R.drawable.rtfn_icon_shouyexuanzhong)
        );

        categoryTab.setDrawables(
                getResources().getDrawable(R.drawable.rtfn_icon_fenlei),
                getResources().getDrawable(R.drawable.rtfn_icon_fenleixuanzhong)
        );

        cartTab.setDrawables(
                getResources().getDrawable(R.drawable.rtfn_icon_gouwuche),
                getResources().getDrawable(R.drawable.rtfn_icon_gouwuchexuanzhong)
        );

        orderTab.setDrawables(
                getResources().getDrawable(R.drawable.rtfn_icon_dingdan),
                getResources().getDrawable(R.drawable.rtfn_icon_dingdanxuanzhong)
        );

        homeTab.setText(R.string.rtfn_fast_search_home);
        categoryTab.setText(R.string.rtfn_main_fast_match_category);
        cartTab.setText(R.string.rtfn_main_fast_match_cart);
        orderTab.setText(R.string.rtfn_main_fast_match_order);

        homeTab.setLoader(imageLoader);
        categoryTab.setLoader(imageLoader);
        cartTab.setLoader(imageLoader);
        orderTab.setLoader(imageLoader);

        homeTab.setOnClickListener(this);
        categoryTab.setOnClickListener(this);
        cartTab.setOnClickListener(this);
        orderTab.setOnClickListener(this);
    }

    /**
     * Clicks the tab for mIndex, which runs the same path as a user tap. TAB_CART_PAGE opens the
     * cart activity without checking any tab, and other values do nothing.
     */
    public void start() {

        switch (mIndex) {
            case TAB_HOME:
                homeTab.performClick();
                break;
            case TAB_CATEGORY:
                categoryTab.performClick();
                break;
            case TAB_CART:
                cartTab.performClick();
                break;
            case TAB_ORDER:
                orderTab.performClick();
                break;
            case TAB_CART_PAGE:

                CartActivity.startFastDeliveryCart(activity);

                break;
        }
    }

    /**
     * Loads or re-shows the home fragment, checks its tab and plays the shake animation; the
     * category and cart tabs follow the same steps.
     */
    public void selectHomeTab() {

        setTabMode(TAB_HOME);
        loadTabFragment(TAB_HOME);
        homeTab.setChecked(true);
        shakeView(homeTab.getTabImage()).start();
    }

    public void selectCategoryTab(String categoryCode) {

        setTabMode(TAB_CATEGORY);
        loadTabFragment(TAB_CATEGORY, categoryCode);
        categoryTab.setChecked(true);
        shakeView(categoryTab.getTabImage()).start();
    }

    public void selectCartTab() {

        setTabMode(TAB_CART);
        loadTabFragment(TAB_CART);
        cartTab.setChecked(true);
        shakeView(cartTab.getTabImage()).start();
    }

    /**
     * Unlike the other tabs, work happens only when the order tab is not already checked. A
     * logged-in user gets the order fragment. Otherwise login opens and the tab is checked anyway,
     * and onActivityResult then either loads the fragment or restores lastCheckedTabId. The shake
     * plays on every tap.
     */
    public void selectOrderTab() {

        if (orderTab.getId() != tabGroup.getCheckedTabViewId()) {
            lastCheckedTabId = tabGroup.getCheckedTabViewId();
            if (FNApplication.getInstance().getAccountInfo().isLogin()) {
                setTabMode(TAB_ORDER);
                loadTabFragment(TAB_ORDER);
            } else {
                startActivityForResult(
                        new Intent(this, LoginActivity.class),
                        REQUEST_CODE_LOGIN
                );
            }
            orderTab.setChecked(true);
        }
        shakeView(orderTab.getTabImage()).start();
    }

    public void setTabMode(int tabMode) {

        switch (tabMode) {
            default:
                break;
        }
    }

    /**
     * Returns the cached fragment for tabId or creates it once, then shows it. tabId must be
     * TAB_HOME through TAB_ORDER to fit the four-slot array; args is read only for the category
     * tab.
     */
    public void loadTabFragment(int tabId, Object... args) {

        Fragment fragment = fragments[tabId];
        switch (tabId) {
            case TAB_HOME:
                if (StringUtils2.getInstance().isEmpty(fragment)) {

                    // categoryId is used only at creation; a null bundle gives an empty code.
                    String categoryCode = StringUtils2.getInstance().isEmpty(extraBundle) ? "" : extraBundle.getString("categoryId");
                    fragment = FastMatchFragment.newInstance(categoryCode);
                    fragments[tabId] = fragment;
                }
                switchToFragment(fragment);
                break;
            case TAB_CATEGORY:
                if (StringUtils2.getInstance().isEmpty(fragment)) {

                    String categoryCode = "";
                    // The first argument, when present and non-null, becomes the code. For
                    // example, selectCategoryTab("") passes args = [""], which gives an empty code
                    // and CategoryFragment.newInstance(true).
                    if (!StringUtils2.getInstance().isEmpty(args) && args.length > 0 && args[0] != null) {
                        categoryCode = args[0].toString();
                    }

                    if (!StringUtils2.getInstance().isEmpty(categoryCode)) {
                        fragment = CategoryFragment.create(true, categoryCode);
                    } else {
                        fragment = CategoryFragment.newInstance(true);
                    }
                    fragments[tabId] = fragment;
                }
                switchToFragment(fragment);
                break;
            case TAB_CART:

                if (StringUtils2.getInstance().isEmpty(fragment)) {
                    // Registering this activity lets the cart fragment update the badge through
                    // onCartUpdated.
                    fragment = CartFragment.newInstance(true, false);
                    ((CartFragment) fragment).setCartUpdateListener(this);
                    fragments[tabId] = fragment;
                }
                switchToFragment(fragment);
                break;
            case TAB_ORDER:
                if (StringUtils2.getInstance().isEmpty(fragment)) {
                    int type = 0;
                    String orderId = null;
                    // Reads isGroup (default 0) and orderId, then nulls orderId in the bundle so
                    // the detail is shown only once.
                    if (!StringUtils2.getInstance().isEmpty(extraBundle)) {
                        type = extraBundle.getInt("isGroup", 0);
                        orderId = extraBundle.getString("orderId");
                        extraBundle.putString("orderId", null);
                    }
                    fragment = OrderTabFragment.newInstance(orderId, type);

                    fragments[tabId] = fragment;
                } else {
                    // For an existing fragment, a pending orderId is shown as a detail and then
                    // cleared, just as on creation.
                    if (!StringUtils2.getInstance().isEmpty(extraBundle)) {
                        String orderId = extraBundle.getString("orderId");
                        if (!StringUtils2.getInstance().isEmpty(orderId)) {
                            ((OrderTabFragment) fragment).showOrderDetail(orderId);
                            extraBundle.putString("orderId", null);
                        }
                    }
                }

                switchToFragment(fragment);
                ((OrderTabFragment) fragment).refreshChildFragments();
                break;
        }
    }

    public void switchToFragment(Fragment fragment) {

        // No transactions run once the activity is destroyed.
        if (destroyed) {
            return;
        }

        if (fragmentManager == null) {
            fragmentManager = activity.getSupportFragmentManager();
        }

        // Null or already-current fragments are ignored. Fragments stay added and are toggled with
        // show and hide rather than replaced, so each keeps its state between tab switches.
        if (fragment != null && fragment != currentFragment) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            if (fragment.isAdded()) {

                if (currentFragment != null) {
                    // From Honeycomb on, commitAllowingStateLoss lets a switch after
                    // onSaveInstanceState go through instead of throwing IllegalStateException;
                    // older versions use commit. The show-only branch below always allows state
                    // loss.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        fragmentTransaction.show(fragment).hide(
                                currentFragment).commitAllowingStateLoss();
                    } else {
                        fragmentTransaction.show(fragment).hide(
                                currentFragment).commit();
                    }
                } else {
                    fragmentTransaction.show(fragment).commitAllowingStateLoss();
                }
            } else {

                // A fragment shown for the first time is added to the container, hiding the
                // current one if there is one.
                if (currentFragment == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        fragmentTransaction.add(R.id.fl_container, fragment)
                                .commitAllowingStateLoss();
                    } else {
                        fragmentTransaction.add(R.id.fl_container, fragment).commit();
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        fragmentTransaction.add(R.id.fl_container, fragment).hide(
                                currentFragment).commitAllowingStateLoss();
                    } else {
                        fragmentTransaction.add(R.id.fl_container, fragment).hide(
                                currentFragment).commit();
                    }
                }
            }
            currentFragment = fragment;
        }
    }

    private void refreshHomeFragment() {

        // Slot 0 is TAB_HOME; nothing happens before the home fragment has been created.
        if (fragments[0] != null && fragments[0] instanceof FastMatchFragment) {
            ((FastMatchFragment) fragments[0]).refreshUi();
        }
    }

    @Override
    public void onCartUpdated() {

        updateCartBadge();
    }

    public ObjectAnimator shakeView(View targetView) {

        // The pivot sits at the top center, so the icon swings from its top edge. Before the view
        // is measured its width is 0, and the pivot falls at the left corner.
        ViewHelper.setPivotX(targetView, targetView.getMeasuredWidth() / 2);
        ViewHelper.setPivotY(targetView, 0);
        // Rotation keyframes over the 500 ms duration: 5° at 100 ms, -5° at 200 ms and 5° at 300
        // ms. A shrinking swing of -4°, 4° and -3° follows at 350, 400 and 450 ms, ending at 0°.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                targetView, PropertyValuesHolder.ofKeyframe("rotation", new Keyframe[]{
                        Keyframe.ofFloat(0, 0),
                        Keyframe.ofFloat(0.2f, 5f * 1),
                        Keyframe.ofFloat(0.4f, -5f * 1),
                        Keyframe.ofFloat(0.6f, 5f * 1),
                        Keyframe.ofFloat(0.7f, -4f * 1),
                        Keyframe.ofFloat(0.8f, 4f * 1),
                        Keyframe.ofFloat(0.9f, -3f * 1),
                        Keyframe.ofFloat(1.0f, 0f)
                }));

        objectAnimator.setDuration(500);
        return objectAnimator;
    }

    /**
     * Does nothing until setupTabs has created the loader, or when the URL is empty.
     */
    public void loadImage(ImageView imageView, String url) {

        if (!StringUtils2.getInstance().isEmpty(imageLoader) && !StringUtils2.getInstance().isEmpty(url)) {
            imageLoader.display(imageView, url);
        }
    }

    public Fragment getCurrentFragment() {

        return currentFragment;
    }

    @Override
    protected void onResume() {

        super.onResume();

        // With the cart tab showing, logs a page view whose content is the cart item sequence list
        // joined by commas, e.g. ["a", "b"] becomes "a,b". The trailing comma is removed only when
        // the list has items, since deleteCharAt on an empty builder would throw.
        if (currentFragment instanceof CartFragment) {
            String[] list = ShopcartModel.oneInstance(true).getCartItemSeqList();
            StringBuilder stringBuilder = new StringBuilder();
            if (list.length > 0) {
                for (String item : list) {
                    stringBuilder.append(item);
                    stringBuilder.append(",");
                }
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }

            Track track = new Track(Track.FN);
            track.setPage_id("142").setPage_col("KP0121").setTrack_type("1")
                    .setCol_pos_content(stringBuilder.toString())
                    .setEntry_method("1");
            Map<String, String> remarks = new HashMap<String, String>();
            remarks.put("kuaipei_flag", "1");
            track.setRemarks(remarks);
            TrackUtils.onTrack(track);

        } else {
            // On any other tab, the cart count is requested only when a warehouse code is known.
            if (!Utils.isEmpty(LocationHelper.getInstance().getWarehouseCode())) {

                ShopcartModel.oneInstance(true).asyncCount();
            }
        }
    }

    /**
     * 点击埋点
     */
    private void trackPage(String pageCol) {

        // Click event shared by the four tab clicks, with the same page id, track type and remark
        // as the location-text click in onClick.
        Track track = new Track(Track.FN);
        track.setPage_col(pageCol).setPage_id("135").setTrack_type("2");
        HashMap<String, String> remarks = new HashMap<String, String>();
        remarks.put("kuaipei_flag", "1");
        track.setRemarks(remarks);
        TrackUtils.onTrack(track);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null && (requestCode >> 16) == 0 && requestCode != REQUEST_CODE_LOGIN) {
            // Codes carrying a fragment's index above the low 16 bits were already delivered by
            // the support FragmentActivity, and the login code belongs to this activity, so
            // neither is passed on here.
            currentFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        }
        // A successful login loads the order tab, which selectOrderTab has already checked.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LOGIN:
                    setTabMode(TAB_ORDER);
                    loadTabFragment(TAB_ORDER);
                    break;
            }
        } else {
            // A login that does not return RESULT_OK moves the check mark back to the tab
            // remembered in selectOrderTab, since the shown fragment never changed. With
            // lastCheckedTabId at -1 no case matches, and the order tab stays checked.
            if (requestCode == REQUEST_CODE_LOGIN) {
                switch (lastCheckedTabId) {
                    case R.id.main_tab_home:
                        homeTab.setChecked(true);
                        break;
                    case R.id.main_tab_category:
                        categoryTab.setChecked(true);
                        break;
                    case R.id.main_tab_cart:
                        cartTab.setChecked(true);
                        break;
                    case R.id.main_tab_order:
                        orderTab.setChecked(true);
                        break;
                }
            }
        }
    }
}
