/*
 * Shows the user's orders in one of three layouts chosen by the init_type extra. The first is four
 * status lists in a non-swipeable pager driven by a radio tab group. The second is a single list
 * in detail mode, and the third a single searchable list with a search bar in INIT_TYPE_FAST mode.
 * The base class's hooks run setup: handleSavedState picks the theme, initData reads the extras,
 * then initViews builds pager, tabs and search bar in that order. Tabs and pager drive each other,
 * tab shows and clicks send tracking events, and a monitor callback handles login and address
 * changes.
 */
package com.calmebex.market.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.KeyboardUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.common.monitor.defaults.DefaultFNMonitor;
import com.calmebex.market.order.type.OrderType;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.FNNavigationBar;
import com.calmebex.market.view.NoScrollViewPager;

/**
 * 我的订单（订单列表）
 */
public class OrderListActivity extends PaymentBaseActivity implements RadioGroup.OnCheckedChangeListener
{

    /**
     * Values 0 to 3 double as the pager page index and the tab child index. 4 and 5 switch to the
     * single-list layouts, and any other value falls through to the pager with the all tab
     * checked.
     */
    public static final int INIT_TYPE_ALL = 0;          // 默认为全部
    public static final int INIT_TYPE_NEED_PAY = 1;
    public static final int INIT_TYPE_WAIT_SEND = 2;
    public static final int INIT_TYPE_WAIT_TAKE = 3;
    public static final int INIT_TYPE_DETAIL = 4;
    public static final int INIT_TYPE_FAST = 5;         // 订单搜索

    /**
     * Results returned under this code are passed on to whichever list fragment is showing; see
     * onActivityResult.
     */
    public static final int REQUEST_CODE_DETAIL = 99;
    /**
     * Extra keys read in initData and handleSavedState. KEY_FAST only chooses the fast theme, the
     * tab styling and the fragments' fast flag, and is independent of INIT_TYPE_FAST, which
     * selects search mode.
     */
    public static final String KEY_INIT_TYPE = "init_type";
    public static final String KEY_IS_GROUP = "isGroup";
    public static final String KEY_FAST = "fast";

    /**
     * Single list used in detail and search modes; it stays null in pager mode, where the lists
     * live in pagerAdapter instead.
     */
    private com.calmebex.market.order.activity.OrderListFragment orderFragment;
    private OrderPagerAdapter pagerAdapter;
    private NoScrollViewPager pager;

    private FrameLayout pagerContent;//列表区域
    /**
     * Mask over the list area, shown in search mode while the keyboard is up; tapping it hides
     * both the mask and the keyboard.
     */
    private View pagerFront;//列表遮罩
    private RadioGroup tabGroup;

    private int initType = 0;
    /**
     * Child index of the tab last clicked, compared in bindTabClicks so the tab-shown event is
     * sent only when the tab actually changes; it starts as initType.
     */
    private int lastTab = 0;
    /**
     * Read from the isGroup extra with default 0 and handed to every pager fragment through
     * setOrderFrom.
     */
    private int groupFlag;
    /**
     * Set by the all list's empty-state listener and remembered so that returning to page 0
     * restores the search button.
     */
    private boolean showSearch;
    /**
     * Set when the login changes; onResume then closes this screen once the user is logged in.
     */
    private boolean needReload;//登录切换

    public static final int REQUEST_CODE_ORDER = 100;
    public static final String KEY_GO_PAY_LIST = "go_pay_list";
    /**
     * Forwarded unchanged to OrderDetailActivity when an orderId extra opens a detail screen.
     */
    private boolean goPayList = false;

    /**
     * No init type is put in the bundle, so this opens the pager layout on the all tab, and
     * initListeners then opens the detail of orderNo with the fast flag off.
     */
    public static void startWithOrderId(Activity activity, String orderNo, boolean goPayList) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderNo);
        bundle.putBoolean(KEY_FAST, false);
        bundle.putBoolean(KEY_GO_PAY_LIST,goPayList);
        ActivityStack.getInstance().startActivityWithBundle(activity, OrderListActivity.class, bundle);
    }

    /**
     * With no bundle the screen uses the pager layout, the all tab and the normal theme.
     */
    public static void start(Activity activity) {
        ActivityStack.getInstance().startActivityWithBundle(activity, OrderListActivity.class, null);
    }

    /**
     * Detail mode shows a single list of type 1 that starts loading at once.
     */
    public static void startDetailType(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_INIT_TYPE, INIT_TYPE_DETAIL);
        ActivityStack.getInstance().startActivityWithBundle(activity, OrderListActivity.class, bundle);
    }

    /**
     * Detail mode, and initListeners also opens the given order's detail screen.
     */
    public static void startDetailWithOrderId(Activity activity, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_INIT_TYPE, INIT_TYPE_DETAIL);
        bundle.putString("orderId", orderId);
        ActivityStack.getInstance().startActivityWithBundle(activity, OrderListActivity.class, bundle);
    }

    /**
     * Search mode. isFast only picks the fast theme and styling; the navigation bar's search
     * button passes the current screen's flag, so a fast list opens a fast search.
     */
    public static void startFast(Activity activity, boolean isFast) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_INIT_TYPE, INIT_TYPE_FAST);
        bundle.putBoolean(KEY_FAST, isFast);
        ActivityStack.getInstance().startActivityWithBundle(activity, OrderListActivity.class, bundle);
    }

    @Override
    protected boolean handleSavedState(Bundle savedInstanceState) {
        // The theme depends only on the fast extra and is set before the base handling continues;
        // the same flag later styles the tabs and is passed to every fragment.
        isFast = getIntent().getBooleanExtra(KEY_FAST, false);
        if (isFast) {
            setTheme(R.style.rtfn_FastTheme);
        } else {
            setTheme(R.style.rtfn_AppTheme);
        }
        return super.handleSavedState(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_order_list;
    }

    @Override
    protected void initData() {
        super.initData();
        // "40" is the page id of the all tab; onPageSelected replaces it with 36, 37 or 38 when
        // another tab is shown, so tracking follows the visible list.
        pageId = "40";
        // A missing init_type means the all list; isPagerMode, isNotDetailType and isNotFastType
        // all compare against this value.
        initType = getIntent().getIntExtra(KEY_INIT_TYPE, INIT_TYPE_ALL);
        groupFlag = getIntent().getIntExtra(KEY_IS_GROUP, 0);
        goPayList = getIntent().getBooleanExtra(KEY_GO_PAY_LIST,false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Runs on every layout pass of the root, but only in search mode does it keep the mask in
        // step with the keyboard. The mask is shown while isKeyboardVisible holds and hidden
        // otherwise, and visibility is only written when it differs.
        findViewById(R.id.root).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isNotFastType()) {
                    if (isKeyboardVisible()) {//显示键盘
                        if (pagerFront.getVisibility() == View.GONE) {
                            pagerFront.setVisibility(View.VISIBLE);
                        }
                    } else {//隐藏键盘
                        if (pagerFront.getVisibility() == View.VISIBLE) {
                            pagerFront.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        // Order matters here. initPager reads initType and may create fragments, and it creates
        // pagerFront, which initSearchBar uses. initTabs then checks the starting tab, which moves
        // the pager through onCheckedChanged and relies on tabGroup being set by then.
        initPager();
        initTabs();
        initSearchBar();
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        // The navigation bar appears only outside search mode; the search layout has its own
        // search bar with a back button.
        if (isNotFastType()) {
            showNavigationBar();
            if (isNotDetailType()) {
                setTitle(getString(R.string.rtfn_query_my_order));
            } else {
                setTitle(getString(R.string.rtfn_query_my_prell_order));
            }
            getNavigationLine().setBackgroundColor(getResources().getColor(R.color.rtfn_sep_line_color));
            // The search icon starts hidden. It is shown by the all list's empty-state listener,
            // and by onPageSelected on page 0 when showSearch is set.
            getRightImageButton().setVisibility(View.GONE);
            getRightImageButton().setPadding(0, 0, Utils.dip2px(OrderListActivity.this, 8.0F), 0);
            getRightImageButton().setImageDrawable(getResources().getDrawable(R.drawable.rtfn_order_list_icon_search));
            getRightImageButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a new instance in search mode that keeps this screen's fast flag, then
                    // records a click event.
                    startFast(OrderListActivity.this, isFast);

                    Track track = new Track(1);
                    track.setPage_id("40")
                            .setPage_col("225100")
                            .setTrack_type("2");
                    TrackUtils.onTrack(track);
                }
            });
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // An orderId extra jumps straight to that order's detail screen, passing the fast and
        // goPayList flags read at startup.
        String orderId = getIntent().getStringExtra("orderId");
        if (orderId != null) {
            OrderDetailActivity.startWithFlags(this, orderId,isFast,goPayList);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to a running instance opens its order's detail too. isFast and
        // goPayList still come from the intent that first created the activity, since they are not
        // re-read here.
        String orderId = intent.getStringExtra("orderId");
        if (orderId != null) {
            OrderDetailActivity.startWithFlags(this, orderId,isFast,goPayList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // needReload is only set by OrderRefreshCallback.onLoginChanged, so this closes the screen
        // after a login change once the user is logged in; search mode also hides the keyboard
        // before finishing.
        if (FNApplication.getInstance().getAccountInfo().isLogin() && needReload) {
            if (isNotFastType()) {
                back();
            } else {
                KeyboardUtils.getInstance().hideKeyboard(this);
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the page listener, whose anonymous class refers back to this activity.
        if (pager != null) {
            pager.setOnPageChangeListener(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the detail screen go to the fragment on screen. In pager mode getItem
        // returns the cached fragment for the current page; otherwise the single list gets them.
        if (requestCode == REQUEST_CODE_DETAIL) {//交给当前列表处理
            if (isPagerMode()) {
                pagerAdapter.getItem(pager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
            } else {
                orderFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    //--------------------------------------inner method begin--------------------------------------

    private void initPager() {
        // Builds either the four-page pager or one fragment in pager_content, never both, since
        // initType selects exactly one branch. The mask starts hidden.
        pagerContent = (FrameLayout) findViewById(R.id.pager_content);
        pagerFront = findViewById(R.id.pager_front);
        pagerFront.setVisibility(View.GONE);
        pagerFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                KeyboardUtils.getInstance().hideKeyboard(OrderListActivity.this);
            }
        });
        pager = (NoScrollViewPager) findViewById(R.id.pager);
        // In pager mode the container around pager_content is hidden and the pager shown; the
        // single-list branch below does the reverse.
        if (isPagerMode()) {
            pager.setVisibility(View.VISIBLE);
            ((View) pagerContent.getParent()).setVisibility(View.GONE);
            // Swiping is disabled, so pages change only through the tab group; the offscreen limit
            // of 4 keeps all four pages alive once created.
            pager.setNoScroll(true);//禁止手动滑动
            pager.setOffscreenPageLimit(4);
            pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), 4);
            pager.setAdapter(pagerAdapter);
            // Page 0 is already the current page, so checking the all tab may not lead to an
            // onPageSelected call that would load it; it is loaded here instead. Other starting
            // tabs are loaded when the tab check moves the pager.
            if (initType == INIT_TYPE_ALL && pagerAdapter.getItem(0) instanceof com.calmebex.market.order.activity.OrderListFragment) {//默认首页加载
                com.calmebex.market.order.activity.OrderListFragment fragment = (com.calmebex.market.order.activity.OrderListFragment) pagerAdapter.getItem(0);
                fragment.loadOnStart();
            }
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Each page sets its tracking page id and re-checks its tab with the listener
                    // removed, because a live listener would call setCurrentItem again from
                    // onCheckedChanged. Only page 0 may show the search icon, following
                    // showSearch.
                    switch (i) {
                        case 0:
                            pageId = "40";//切换变更该页面id
                            tabGroup.setOnCheckedChangeListener(null);
                            tabGroup.check(R.id.tab_order_all);
                            tabGroup.setOnCheckedChangeListener(OrderListActivity.this);
                            if (showSearch) {
                                getRightImageButton().setVisibility(View.VISIBLE);
                            } else {
                                getRightImageButton().setVisibility(View.GONE);
                            }
                            break;
                        case 1:
                            pageId = "36";//切换变更该页面id
                            tabGroup.setOnCheckedChangeListener(null);
                            tabGroup.check(R.id.tab_order_need_pay);
                            tabGroup.setOnCheckedChangeListener(OrderListActivity.this);
                            getRightImageButton().setVisibility(View.GONE);
                            break;
                        case 2:
                            pageId = "37";//切换变更该页面id
                            tabGroup.setOnCheckedChangeListener(null);
                            tabGroup.check(R.id.tab_order_wait_for_send);
                            tabGroup.setOnCheckedChangeListener(OrderListActivity.this);
                            getRightImageButton().setVisibility(View.GONE);
                            break;
                        case 3:
                            pageId = "38";//切换变更该页面id
                            tabGroup.setOnCheckedChangeListener(null);
                            tabGroup.check(R.id.tab_order_wait_for_take);
                            tabGroup.setOnCheckedChangeListener(OrderListActivity.this);
                            getRightImageButton().setVisibility(View.GONE);
                            break;
                    }
                    // Every selected page calls loadOnStart on its fragment; getItem returns the
                    // cached instance, creating it if needed.
                    if (pagerAdapter.getItem(i) instanceof com.calmebex.market.order.activity.OrderListFragment) {//加载跳转对应页面
                        com.calmebex.market.order.activity.OrderListFragment fragment = (com.calmebex.market.order.activity.OrderListFragment) pagerAdapter.getItem(i);
                        fragment.loadOnStart();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        } else {
            ((View) pagerContent.getParent()).setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
            // Single list of all orders. In detail mode it uses list type 1 and loads at once; in
            // search mode it uses list type 0 with search mode on and is not loaded here.
            orderFragment = new com.calmebex.market.order.activity.OrderListFragment();
            orderFragment.setOrderType(OrderType.ALL);
            if (!isNotDetailType()) {
                orderFragment.setListType(1);
                orderFragment.loadOnStart();
                orderFragment.setIsFast(isFast);
            }
            if (!isNotFastType()) {//进入搜索
                orderFragment.setListType(0);
                orderFragment.setSearchMode(true);
                orderFragment.setIsFast(isFast);
            }
            // commitAllowingStateLoss lets the add go through even if the activity's state has
            // already been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.pager_content, orderFragment).commitAllowingStateLoss();
        }
    }

    private void initTabs() {
        // tabGroup must be set before anything can reach onPageSelected, which reads it.
        tabGroup = (RadioGroup) findViewById(R.id.my_order_tab);
        if (isPagerMode()) {
            RadioButton tabAll = (RadioButton) tabGroup.findViewById(R.id.tab_order_all);
            RadioButton tabNeedPay = (RadioButton) tabGroup.findViewById(R.id.tab_order_need_pay);
            RadioButton tabWaitSend = (RadioButton) tabGroup.findViewById(R.id.tab_order_wait_for_send);
            RadioButton tabWaitTake = (RadioButton) tabGroup.findViewById(R.id.tab_order_wait_for_take);
            // Fast screens swap each tab's text colours and background for the fast selectors.
            if (isFast) {//极速
                tabAll.setTextColor(getResources().getColorStateList(R.color.rtfn_my_order_tab_text_selector_fast));
                tabAll.setBackgroundResource(R.drawable.rtfn_my_order_tab_selector_fast);
                tabNeedPay.setTextColor(getResources().getColorStateList(R.color.rtfn_my_order_tab_text_selector_fast));
                tabNeedPay.setBackgroundResource(R.drawable.rtfn_my_order_tab_selector_fast);
                tabWaitSend.setTextColor(getResources().getColorStateList(R.color.rtfn_my_order_tab_text_selector_fast));
                tabWaitSend.setBackgroundResource(R.drawable.rtfn_my_order_tab_selector_fast);
                tabWaitTake.setTextColor(getResources().getColorStateList(R.color.rtfn_my_order_tab_text_selector_fast));
                tabWaitTake.setBackgroundResource(R.drawable.rtfn_my_order_tab_selector_fast);
            }
            // The listener is attached before the starting tab is checked, so the check itself
            // moves the pager. Example: initType 2 checks the wait-for-send tab, onCheckedChanged
            // calls setCurrentItem(2), and onPageSelected sets page id 37 and loads list 2.
            tabGroup.setOnCheckedChangeListener(this);
            lastTab = initType;
            // tabStr and posStr feed two tab-shown events for the starting tab. posStr is the
            // one-based position, so initType 0 to 3 map to "1" to "4", and unknown types fall
            // back to the all tab and "1".
            String tabStr ,posStr;
            switch (initType) {
                case INIT_TYPE_ALL:
                    tabStr = getResources().getString(R.string.rtfn_my_order_title_all);
                    posStr = "1" ;
                    tabGroup.check(R.id.tab_order_all);
                    break;
                case INIT_TYPE_NEED_PAY:
                    tabStr = getResources().getString(R.string.rtfn_my_order_title_need_pay);
                    posStr = "2" ;
                    tabGroup.check(R.id.tab_order_need_pay);
                    break;
                case INIT_TYPE_WAIT_SEND:
                    tabStr = getResources().getString(R.string.rtfn_my_order_title_wait_for_send);
                    posStr = "3" ;
                    tabGroup.check(R.id.tab_order_wait_for_send);
                    break;
                case INIT_TYPE_WAIT_TAKE:
                    tabStr = getResources().getString(R.string.rtfn_my_order_title_wait_for_take);
                    posStr = "4" ;
                    tabGroup.check(R.id.tab_order_wait_for_take);
                    break;
                default:
                    tabStr = getResources().getString(R.string.rtfn_my_order_title_all);
                    posStr = "1" ;
                    tabGroup.check(R.id.tab_order_all);
                    break;
            }
            if(!Utils.isEmpty(tabStr)){
                Track track = new Track(1);
                track.setPage_id("40")
                        .setPage_col("6215")
                        .setTrack_type("1")
                        .setCol_pos_content(tabStr);
                TrackUtils.onTrack(track);
            }
            if(!Utils.isEmpty(tabStr)){
                Track track = new Track(1);
                track.setPage_id("40")
                        .setPage_col("223106")
                        .setTrack_type("1")
                        .setCol_position(posStr);
                TrackUtils.onTrack(track);
            }
        } else {
            // Detail and search modes hide the tabs, but bindTabClicks still attaches its
            // listeners.
            tabGroup.setVisibility(View.GONE);
        }
        bindTabClicks();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Any tab change hides the keyboard, then smoothly moves the pager to the page matching
        // the tab; ids outside the four tabs are ignored.
        KeyboardUtils.getInstance().hideKeyboard(mActivity);
        switch (id) {
            case R.id.tab_order_all:
                pager.setCurrentItem(0, true);
                break;
            case R.id.tab_order_need_pay:
                pager.setCurrentItem(1, true);
                break;
            case R.id.tab_order_wait_for_send:
                pager.setCurrentItem(2, true);
                break;
            case R.id.tab_order_wait_for_take:
                pager.setCurrentItem(3, true);
                break;
        }
    }

    private void initSearchBar() {
        // Outside search mode the bar is hidden and its listeners cleared. In search mode the back
        // button hides the mask and keyboard and finishes, the clear button empties the field and
        // reopens the keyboard, and the clear icon shows only while the field holds text.
        final LinearLayout searchBar = (LinearLayout) findViewById(R.id.ll_order_search);
        final View search_back = searchBar.findViewById(R.id.btn_search_back_view);
        final EditText searchEdit = (EditText) searchBar.findViewById(R.id.et_search);
        final View imgClear = searchBar.findViewById(R.id.img_clear);
        if (isNotFastType()) {
            searchBar.setVisibility(View.GONE);
            search_back.setOnClickListener(null);
            imgClear.setOnClickListener(null);
            searchEdit.setOnEditorActionListener(null);
        } else {
            searchBar.setVisibility(View.VISIBLE);
            search_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pagerFront.setVisibility(View.GONE);
                    pagerFront.setAlpha(0);
                    KeyboardUtils.getInstance().hideKeyboard(OrderListActivity.this);
                    finish();
                }
            });
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    boolean handled = false;
                    // Only the search action is consumed. Focus moves to the back button so the
                    // field loses it, then a non-empty key is passed to the single list's
                    // onShowErrorHint; other actions return false and keep their default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        textView.clearFocus();
                        search_back.setFocusable(true);
                        search_back.setFocusableInTouchMode(true);
                        search_back.requestFocus();
                        search_back.requestFocusFromTouch();
                        handled = true;
                        String orderKey = textView.getText().toString();
                        if (orderFragment != null && !Utils.isEmpty(orderKey)) {
                            orderFragment.onShowErrorHint(orderKey);
                        }
                    }
                    return handled;
                }
            });
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (searchEdit.getText().toString().length() > 0) {
                        imgClear.setVisibility(View.VISIBLE);
                    } else {
                        imgClear.setVisibility(View.GONE);
                    }
                }
            });
            // Shows the keyboard and mask on each layout pass until a pass finds the keyboard
            // visible, then removes itself, so the keyboard opens once the screen has been laid
            // out.
            searchEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    KeyboardUtils.getInstance().showKeyboard(OrderListActivity.this, searchEdit);//monitor -> key board shows default
                    pagerFront.setVisibility(View.VISIBLE);
                    if (isKeyboardVisible()) {
                        searchEdit.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
            imgClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEdit.setText("");
                    searchEdit.setFocusable(true);
                    searchEdit.setFocusableInTouchMode(true);
                    searchEdit.requestFocus();
                    searchEdit.requestFocusFromTouch();
                    KeyboardUtils.getInstance().showKeyboard(OrderListActivity.this, searchEdit);//monitor -> key board shows default
                }
            });
        }
    }

    //点击埋点
    private void bindTabClicks() {
        // Attaches a click tracker to every child of the tab group, with a one-based tabPosition,
        // so child 0 reports "1". The label comes from matching the child index against the
        // OrderType values; with no match tabStr stays empty and nothing is sent, but lastTab is
        // still updated.
        final int size = tabGroup.getChildCount();
        for (int i = 0; i < size; i++) {
            final int tabIndex = i;
            final int tabPosition = i+1 ;
            View tab = tabGroup.getChildAt(tabIndex);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tabStr = "" ;
                    if (tabIndex == OrderType.ALL.getValue()) {
                        tabStr = getString(R.string.rtfn_my_order_title_all);
                    } else if (tabIndex == OrderType.WAIT_FOR_PAY.getValue()) {
                        tabStr = getString(R.string.rtfn_my_order_title_need_pay);
                    } else if (tabIndex == OrderType.WAIT_FOR_SEND.getValue()) {
                        tabStr = getString(R.string.rtfn_my_order_title_wait_for_send);
                    } else if (tabIndex == OrderType.WAIT_FOR_TAKE.getValue()) {
                        tabStr = getString(R.string.rtfn_my_order_title_wait_for_take);
                    }
                    if(!Utils.isEmpty(tabStr)) {
                        Track track = new Track(1);
                        track.setPage_id("40")
                                .setPage_col("6214")
                                .setCol_position(tabPosition + "")
                                .setCol_pos_content(tabStr)
                                .setTrack_type("2");
                        TrackUtils.onTrack(track);

                        Track track2 = new Track(1);
                        track2.setPage_id("40")
                                .setPage_col("223114")
                                .setCol_position(tabPosition + "")
                                .setTrack_type("2");
                        TrackUtils.onTrack(track2);

                        // The tab-shown event is sent only when the clicked tab differs from the
                        // previous one, so clicking tab 1 twice sends it once. lastTab first holds
                        // initType, so clicking the starting tab sends none.
                        if(lastTab != tabIndex){
                            Track track1 = new Track(1);
                            track1.setPage_id("40")
                                    .setPage_col("6215")
                                    .setTrack_type("1")
                                    .setCol_pos_content(tabStr);
                            TrackUtils.onTrack(track1);
                        }
                    }
                    lastTab = tabIndex;
                }
            });
        }
    }

    /**
     * Pager layout for every init type except detail (4) and search (5).
     */
    private boolean isPagerMode() {
        return isNotDetailType() && isNotFastType();
    }

    private boolean isNotDetailType() {
        return initType != INIT_TYPE_DETAIL;
    }

    private boolean isNotFastType() {
        return initType != INIT_TYPE_FAST;
    }

    private boolean isKeyboardVisible() {
        // Compares the visible window height with the root view height, and a ratio below 0.8
        // counts as keyboard shown. Example: a 1920 px root with a 1100 px visible frame gives
        // about 0.57, so true; an 1800 px frame gives about 0.94, so false.
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = getWindow().getDecorView().getRootView().getHeight();
        double rate = (double) (r.bottom - r.top) / screenHeight;
        if (rate < 0.8) {
            return true;
        } else {
            return false;
        }
    }
    //--------------------------------------inner method end--------------------------------------

    //--------------------------------------inner class begin--------------------------------------

    //Fragment Pager 适配器
    private class OrderPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Fragments cached by page and created lazily by getItem; the activity also calls getItem
         * directly, so it reaches the same instances the pager shows.
         */
        private com.calmebex.market.order.activity.OrderListFragment[] fragments;

        public OrderPagerAdapter(FragmentManager fm, int length) {
            super(fm);
            // initPager passes 4, which becomes the page count returned by getCount.
            fragments = new com.calmebex.market.order.activity.OrderListFragment[length];
        }

        @Override
        public Fragment getItem(int position) {
            // A fragment is built once per page, with its order type following the page. Every one
            // gets the group flag, list type 0 and the fast flag. Only page 0 gets an empty-state
            // listener, which shows the search icon when it reports empty and stores that in
            // showSearch.
            if (fragments[position] == null) {
                switch (position) {
                    case 0:
                        fragments[position] = new com.calmebex.market.order.activity.OrderListFragment();
                        fragments[position].setOrderType(OrderType.ALL);
                        fragments[position].setEmptyStateListener(new OrderListFragment.EmptyStateListener() {
                            @Override
                            public void onEmptyChanged(boolean isEmpty) {
                                if (isEmpty) {
                                    showSearch = true;
                                    getRightImageButton().setVisibility(View.VISIBLE);
                                } else {
                                    showSearch = false;
                                    getRightImageButton().setVisibility(View.GONE);
                                }
                            }
                        });
                        break;
                    case 1:
                        fragments[position] = new com.calmebex.market.order.activity.OrderListFragment();
                        fragments[position].setOrderType(OrderType.WAIT_FOR_PAY);
                        break;
                    case 2:
                        fragments[position] = new com.calmebex.market.order.activity.OrderListFragment();
                        fragments[position].setOrderType(OrderType.WAIT_FOR_SEND);
                        break;
                    case 3:
                        fragments[position] = new com.calmebex.market.order.activity.OrderListFragment();
                        fragments[position].setOrderType(OrderType.WAIT_FOR_TAKE);
                        break;
                    case 4:
                        fragments[position] = new com.calmebex.market.order.activity.OrderListFragment();
                        fragments[position].setOrderType(OrderType.WAIT_FOR_TAKE);
                        break;
                }
                fragments[position].setOrderFrom(groupFlag);
                fragments[position].setListType(0);
                fragments[position].setIsFast(isFast);
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on a data-set change, so
            // pages are rebuilt from getItem.
            return POSITION_NONE;
        }
    }

    //登录，收货人变更回调
    private class OrderRefreshCallback extends DefaultFNMonitor {
        @Override
        public void onLoginChanged() {
            // Only flags the reload; onResume acts on it when the user is logged in.
            needReload = true;
        }

        @Override
        public void onAddressChanged(String orderNo, String subOrderNo) {
            // Address changes reach every pager fragment, with getItem creating any not yet built,
            // or reach the single search list; in detail mode they are ignored.
            if (isNotDetailType()) {
                if (isNotFastType()) {
                    int s = pagerAdapter.getCount();
                    for (int i = 0; i < s; i++) {
                        com.calmebex.market.order.activity.OrderListFragment f = (com.calmebex.market.order.activity.OrderListFragment) pagerAdapter.getItem(i);
                        f.findOrderByNo(orderNo, subOrderNo);
                    }
                } else {
                    orderFragment.findOrderByNo(orderNo, subOrderNo);
                }
            }
        }
    }

    @Override
    protected DefaultFNMonitor createStatisticsListener() {
        // Supplies OrderRefreshCallback as the monitor the base class asks for.
        return new OrderRefreshCallback();
    }

    //--------------------------------------inner class end--------------------------------------

}
