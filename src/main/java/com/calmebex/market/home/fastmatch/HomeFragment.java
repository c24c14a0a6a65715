/*
 * Runs the home screen: a pull-to-refresh RecyclerView of home rows, a search bar with rotating
 * hint words, a message badge, a city label and floating ads and effects. Each request carries a
 * TYPE_* flag, and onSuccess and onError dispatch on that flag so each reply updates only its own
 * part of the UI. Rows report taps through the HomeRowListener methods, which attach click
 * listeners that feed into onItemAction, and from there into navigation and tracking helpers. A
 * refresh can start from a pull gesture, an event-bus message, a city change seen by the
 * AddressManager observer, or a cart-count change. Every home load resets the shared paging state
 * nextPage and isLastPage, and each recommend reply advances it.
 */
package com.calmebex.market.home.fastmatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.a.Message2;
import com.torsano.lib.core.app.Callback;
import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.EventManager;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.Task;
import com.torsano.lib.core.app.ThreadManager;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.ible.ExEventBusIble;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.CardCouponsRechargeNewActivity;
import com.calmebex.market.account.activity.RechargeableCardActivity;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.account.message.activity.MessageCenterActivity;
import com.calmebex.market.account.message.bean.NetMessageCount;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.activity.HomeCitySelectActivity;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.RecommendInfo;
import com.calmebex.market.common.bigdata.ApiRequestBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.codeScan.activity.CodeScanActivity;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.common.marketing.activity.MarketingActivity;
import com.calmebex.market.common.monitor.defaults.DefaultFNMonitor;
import com.calmebex.market.common.secKill.activity.SeckillActivity;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.home.activity.MainFastMatchActivity;
import com.calmebex.market.home.activity.TreasureBoxActivity;
import com.calmebex.market.home.adapter.HomeAdapter;
import com.calmebex.market.home.adapter.NoDataAdapter;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.adapter.row.BaseHomeRow;
import com.calmebex.market.home.adapter.row.BannerRow2;
import com.calmebex.market.home.adapter.row.IconPageRow;
import com.calmebex.market.home.adapter.row.RecommendFooterRow;
import com.calmebex.market.home.adapter.row.RecommendItemRow;
import com.calmebex.market.home.bean.HomeADWindowInfo;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;
import com.calmebex.market.home.bean.HomeEffectBean;
import com.calmebex.market.home.bean.SearchBlock;
import com.calmebex.market.home.model.NetHomeInfo;
import com.calmebex.market.home.model.NetHomeRec;
import com.calmebex.market.home.request.HomeRequestManager;
import com.calmebex.market.home.view.PullToRefreshHomeRecyclerView;
import com.calmebex.market.home.view.advert.FloatingAdvert;
import com.calmebex.market.home.view.effect.download.HomeEffectDownloader;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.html5.util.WebInterface;
import com.calmebex.market.search.activity.SearchActivity;
import com.calmebex.market.search.activity.SearchListActivity;
import com.calmebex.market.shopcart.a.ShopcartDialog;
import com.calmebex.market.shopcart.callback.DefaultCartCallback;
import com.calmebex.market.track.NewLogUtils;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.moumou.MoumouManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, ExEventBusIble, RequestCallback, HomeRowListener, Observer {

    /**
     * Class name, which also serves as the prefix of REFRESH_ACTION, so the event-bus action
     * string is unique to this fragment.
     */
    public static final String TAG = HomeFragment.class.getName();
    /**
     * Event-bus action that onEventMainThread matches. postRefreshEvent sends it with
     * REFRESH_BY_EVENT_MSG as the message code.
     */
    public static final String REFRESH_ACTION = TAG + "home_refresh";


    /**
     * Request flags handed to the request managers and returned as the flag argument of onSuccess
     * and onError, so replies can be told apart. TYPE_HOME_LOAD_PROGRESS also means a progress
     * dialog is showing and must be faded out whatever the outcome.
     */
    private static final int TYPE_MSG_COUNT = 100;//获取消息中心数量
    private static final int TYPE_AD_WINDOW = 101;//获取首页弹窗广告
    private static final int TYPE_RECOMMEND = 102;//获取精品推荐
    private static final int TYPE_EFFECT = 103;//获取首页特效
    private static final int TYPE_HOME_LOAD = 104;//获取首页数据
    private static final int TYPE_HOME_LOAD_PROGRESS = 105;// 获取首页数据有loading的
    private static final int TYPE_HOME_REFRESH = 106;//获取首页数据
    /**
     * Handler message codes handled in handleResult. REFRESH_BY_EVENT_MSG is instead the what code
     * of the event-bus message posted by postRefreshEvent.
     */
    private static final int SET_REFRESH_MODE_MSG = 1002;//设置刷新模式MESSAGE
    private static final int REFRESH_TIMEOUT_MSG = 1001;//刷新超时时间MESSAGE
    private static final int REFRESH_BY_EVENT_MSG = 1003;//事件触发刷新

    /**
     * Action codes for onItemAction. Each code selects one branch there and fixes how many params
     * it expects and in what order. REQUEST_APP_WEB is used as the activity request code for
     * banner type 20.
     */
    private static final int REQUEST_APP_WEB = 1;//跳转到WEBVIEW页面
    private static final int CLICK_BANNER = 2;//BANNER被点击后续操作
    private static final int CLICK_MERCHANDISE_TRACKED = 3;//ROW上日常和秒杀商品的商品卡片点击事件
    private static final int CLICK_MERCHANDISE = 4;//商品卡片点击操作
    private static final int CLICK_BANNER_EXPOSURE = 5;//行上面banner栏目点击操作
    private static final int CLICK_BANNER_SEARCH = 6;//行上面banner栏目点击并跟踪
    private static final int CLICK_MERCHANDISE_CART = 7;//ROW上显示购物车
    private static final int CLICK_BANNER_WEB = 8;//行上面banner打开web页面

    /**
     * Parent view that HomeEffectDownloader draws the effect overlay into. The same view is passed
     * to restoreHomeEffect when the page pauses or is hidden.
     */
    @ViewInject(R.id.root_home)
    private FrameLayout rootLayout; //home根布局,effect浮层添加这个布局上

    @ViewInject(R.id.home_searchbar)
    private RelativeLayout searchBar;//搜索框

    @ViewInject(R.id.search_edit_bg)
    private RelativeLayout searchEditBg;//搜索框背景

    /**
     * Made non-focusable in bindViews, so a tap opens SearchActivity instead of the keyboard.
     * searchHintRotator sets its text and tag, and onClick reads the tag back.
     */
    @ViewInject(R.id.search_edit)
    private AutoCompleteTextView searchEdit;

    @ViewInject(R.id.img_mic_home)
    private ImageView micButton;//扫码按钮

    @ViewInject(R.id.fl_message_center)
    private FrameLayout messageCenterLayout;//信息盒子布局

    @ViewInject(R.id.tv_msg_count)
    private TextView msgCountText;

    /**
     * Outer pull-to-refresh container. Almost every entry point null-checks it first, because
     * lifecycle and observer callbacks can arrive before views are bound.
     */
    @ViewInject(R.id.prView)
    private PullToRefreshHomeRecyclerView pullToRefreshView;//刷新布局控件

    /**
     * Taken from pullToRefreshView in bindViews. It starts with a NoDataAdapter, and showHomeInfo
     * swaps in a HomeAdapter once home content arrives.
     */
    private RecyclerView recyclerView;

    /**
     * Stays null until the first home reply with non-empty content. After that, each such reply
     * creates a new one, so callers null-check it before use.
     */
    private HomeAdapter homeAdapter;

    /**
     * Hint sources for the search box. advertKeywordList takes priority in searchHintRotator, and
     * showHomeInfo clears and refills both on each home reply.
     */
    private List<SearchBlock> searchDefaultList;      //首页搜索框提示词
    private List<SearchBlock> advertKeywordList;

    /**
     * Receives blocks through bindBlock. It is set by newInstance before the fragment is attached.
     */
    private BlockListener blockListener;

    private ScrollChangeListener scrollListener;

    /**
     * True while a refresh was started by triggerRefresh rather than by a finger pull.
     * finishRefresh clears it, and onResume closes the refresh header only when it is false.
     */
    private boolean manualRefresh;

    /**
     * Set by addToCart. onActivityResult hands the next result of any request code to this dialog
     * and then drops the reference.
     */
    private ShopcartDialog cartDialog;
    /**
     * Back-to-top button. The onScrolled logic shows it only once recommend items are on screen,
     * and scrollToTop hides it again.
     */
    @ViewInject(R.id.iv_back_top_btn)
    private ImageView backTopButton; //返回顶部

    @ViewInject(R.id.btn_tv_location)
    private TextView locationText;

    /**
     * Only created on KitKat and above, and only when MainActivity returns a view. When it is
     * null, updateStatusBarColor leaves it alone.
     */
    private View statusBarView; // 状态栏

    /**
     * Set when the city changes while the page is hidden or the host is not resumed. onResume then
     * applies the new city and clears the flag.
     */
    private boolean cityChangedPending = false;

    /**
     * Page number for the next recommend request. Every home load resets it to 1, and each
     * recommend reply replaces it with the reply's next value.
     */
    private int nextPage = 1;

    /**
     * True when the latest recommend reply had end == 0. Every home load resets it to false, and
     * isRowVisible reads it to decide whether to fetch another page.
     */
    private boolean isLastPage = false;

    /**
     * Image URL base from the latest recommend reply. It is passed along with each batch of
     * merchandise appended to the adapter.
     */
    private String picUrlBase = "";

    /**
     * Server-side message count. updateMsgBadge adds it to the unread count from MoumouManager,
     * and the clear event sets it back to 0.
     */
    private int localMsgCount = 0; //本地消息中心数量

    /**
     * Stores the listener before returning the fragment, so bindBlock can forward blocks once rows
     * bind.
     */
    public static HomeFragment newInstance(BlockListener listener) {
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setBlockListener(listener);
        return homeFragment;
    }

    /**
     * Static, so any screen can ask for a refresh through the event bus. The receiver calls
     * refreshWithType(TYPE_HOME_REFRESH), which does nothing while a refresh is already running.
     */
    public static void postRefreshEvent() {
        Message2 message2 = EventManager.getInstance().createMessage(REFRESH_ACTION, REFRESH_BY_EVENT_MSG);
        EventManager.getInstance().post(message2);
    }

    /**
     * Any cart-count report starts a refresh through triggerRefresh. The string argument is only
     * written to the log.
     */
    @Override
    protected DefaultFNMonitor createStatisticsListener() {
        return new DefaultFNMonitor(){
            @Override
            public void onCartCount(int count) {
               triggerRefresh("getDataListener");
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_home;
    }

    @Override
    public boolean onInitEventBus() {
        return true;
    }

    /**
     * The observer is added before the city code and name are copied from the account. update()
     * ignores notifications until pullToRefreshView is bound, and onDestroy removes the observer.
     */
    @Override
    protected void initData() {
        super.initData();
        setCallbacks(null, null, this);
        AddressManager.getInstance().addObserver(this);
        AddressManager.getInstance().setCityCode(FNApplication.getInstance().getAccountInfo().cityCode);
        AddressManager.getInstance().setCityName(FNApplication.getInstance().getAccountInfo().cityName);
    }

    /**
     * On KitKat and above, a status-bar spacer is inserted at index 0 of the search bar's parent,
     * so it sits above the bar. The bar background starts fully transparent and is faded in by the
     * scroll listener. Pull mode starts DISABLED and is turned on later by SET_REFRESH_MODE_MSG.
     */
    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup parent = (ViewGroup) searchBar.getParent();
            statusBarView = MainActivity.createStatusBarView(activity, 0);
            if (statusBarView != null) {
                parent.addView(statusBarView, 0); // 如果增加了状态栏
            }
        }
        searchBar.getBackground().setAlpha(0);
        locationText.setText(FNApplication.getInstance().getAccountInfo().cityName);
        pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshView.setScrollingWhileRefreshingEnabled(true);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            // A pull reloads the home data with fromCache true. In loadHomeData that skips the
            // in-memory copy, so a pull always goes to the network. The list also jumps back to
            // the top.
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshHome(true);
                scrollToTop();
                // Restarts the timeout so only one timeout is pending. After 20 * 1000 = 20000 ms,
                // handleResult calls finishRefresh, and a normal reply cancels the timeout
                // earlier.
                if (mHandler.hasMessages(REFRESH_TIMEOUT_MSG)) {
                    mHandler.removeMessages(REFRESH_TIMEOUT_MSG);
                }
                mHandler.sendEmptyMessageDelayed(REFRESH_TIMEOUT_MSG, 20 * 1000);
            }
        });
        // Watches the container's own scroll so the search bar is hidden while the list is pulled
        // down past its top.
        scrollListener = new ScrollChangeListener();
        pullToRefreshView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        recyclerView = pullToRefreshView.getRefreshableView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Placeholder adapter. onScrolled does nothing until showHomeInfo installs a HomeAdapter.
        recyclerView.setAdapter(new NoDataAdapter(activity));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // For each scroll of a HomeAdapter list, this fades the search bar, sets the
            // status-bar colour, shows or hides the back-to-top button, and drives the footer row
            // that loads more recommendations.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getAdapter() instanceof HomeAdapter && !StringUtils2.getInstance().isNull(homeAdapter)) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    BaseHomeRow row = homeAdapter.getRow(layoutManager.findFirstVisibleItemPosition());
                    // Height over which the bar fades: the banner height (screen width * 362 /
                    // 750) minus the title bar height. For example, a 1080 px wide screen gives
                    // 521 px, and a 144 px bar leaves 377.
                    int top = DeviceInfo.getInstance().getScreenWidth(activity) * 362 / 750 -// 轮播图高度
                            (int) getResources().getDimension(R.dimen.rtfn_top_bar_noline_height);// 标题栏高度

                    int scrollY = computeScrollY(recyclerView);
                    int alpha;
                    // The bar fades only while the first visible row is the banner or the icon
                    // page and scrollY lies between 0 and top. With top 377 and scrollY 188, alpha
                    // is 255 * 188 / 377 = 127. Anywhere else the bar is fully opaque.
                    if (scrollY <= top && scrollY >= 0 && !StringUtils2.getInstance().isNull(row) &&
                            (row instanceof BannerRow2 || row instanceof IconPageRow)) {
                        alpha = 255 * scrollY / top;
                        searchBar.getBackground().setAlpha(alpha);
                    } else {
                        searchBar.getBackground().setAlpha(255);
                    }

                    updateStatusBarColor(scrollY);

                    // The button shows when the last visible row is a recommend item, or is the
                    // footer while the adapter holds at least one merchandise. In every other case
                    // it is hidden.
                    int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                    BaseHomeRow baseHomeRow = homeAdapter.getRow(lastItemPosition);
                    if (!StringUtils2.getInstance().isNull(baseHomeRow) && (baseHomeRow instanceof RecommendItemRow ||
                            (homeAdapter.getMerchandiseCount() > 0 && baseHomeRow instanceof RecommendFooterRow))) {
                        backTopButton.setVisibility(View.VISIBLE);
                    } else {
                        backTopButton.setVisibility(View.GONE);
                    }
                    // useFlag follows whether the adapter's last item is visible, but it only
                    // flips while the footer status is 1. When the footer is in view, the finger
                    // scrolls down and its status is -1, the footer switches to loading and
                    // isRowVisible may request the next page.
                    if (homeAdapter.getHeaderRow() != null) {
                        if (homeAdapter.isUseFlag() != (lastItemPosition == homeAdapter.getItemCount() - 1)) {
                            if (homeAdapter.getHeaderRow().getStatus() == 1) {
                                homeAdapter.setUseFlag(!homeAdapter.isUseFlag());
                                homeAdapter.setHeaderVisible(homeAdapter.isUseFlag());
                            }
                        }
                        if (homeAdapter.isUseFlag() && dy > 0 && homeAdapter.getHeaderRow().getStatus() == -1) {
                            homeAdapter.getHeaderRow().showLoading();
                            isRowVisible();
                        }
                    }
                }
            }

            // Estimates the scroll offset by assuming every row is as tall as the first visible
            // child: (first position + 1) * height - decorated bottom. For example, position 2
            // with height 400 and bottom 150 gives 3 * 400 - 150 = 1050. The estimate drifts when
            // rows differ in height.
            private int computeScrollY(RecyclerView recyclerView) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                View view = recyclerView.getChildAt(0);
                return (layoutManager.findFirstVisibleItemPosition() + 1) * view.getHeight() -
                        layoutManager.getDecoratedBottom(view);
            }
        });
        // With focus removed, a tap fires onClick, which opens the search screen with the current
        // hint block.
        searchEdit.setFocusable(false);
        searchEdit.clearFocus();
        searchEdit.setOnClickListener(this);
        locationText.setOnClickListener(this);
        searchEditBg.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        micButton.setOnClickListener(this);
        messageCenterLayout.setOnClickListener(this);
        backTopButton.setOnClickListener(this);
        // Writes an empty string to this preference each time the views are bound.
        Utils.setStringPreference(activity, "SP_KEY_HOME_PAGE_VERSION", "");
    }

    /**
     * Past 48 px of scroll, the status bar takes MainActivity's colour; at 48 or less it is colour
     * 0, which is fully transparent. Lollipop and later set the window colour, while KitKat paints
     * the inserted spacer view instead.
     */
    private void updateStatusBarColor(int scrollY) {
        if (scrollY > 48) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().setStatusBarColor(MainActivity.getStatusBarColor(activity));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && statusBarView != null) {
                statusBarView.setBackgroundColor(MainActivity.getStatusBarColor(activity));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().setStatusBarColor(0);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && statusBarView != null) {
                statusBarView.setBackgroundColor(0);
            }
        }
    }

    /**
     * Pull mode is turned on through a handler message, so it is applied on a later pass through
     * the message queue. The first home load uses the progress dialog. The ad window, effect and
     * message-count requests start at the same time, and their replies arrive in any order, each
     * sorted by its own flag.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        mHandler.sendEmptyMessage(SET_REFRESH_MODE_MSG);
        loadHomeData(false, true);
        requestAdWindow();
        requestHomeEffect();
        requestMsgCount();
    }

    /**
     * SET_REFRESH_MODE_MSG turns on pull-from-start once views exist. REFRESH_TIMEOUT_MSG
     * force-closes a refresh that got no reply within 20 s.
     */
    @Override
    protected void handleResult(int msgTag, Message msg) {
        super.handleResult(msgTag, msg);
        switch (msgTag) {
            case SET_REFRESH_MODE_MSG:
                if (!StringUtils2.getInstance().isNull(pullToRefreshView)) {
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                break;
            case REFRESH_TIMEOUT_MSG:
                finishRefresh();
                break;
        }
    }

    /**
     * Refresh events go through refreshWithType, so they are skipped while a refresh is in
     * progress. For other actions, only a message with what == 2 is handled: one action
     * re-requests the message count, and the other zeroes localMsgCount and redraws the badge.
     */
    @Override
    public void onEventMainThread(Message2 message) {
        if (!StringUtils2.getInstance().isNull(message)) {
            if (message.action.equals(REFRESH_ACTION)) {
                switch (message.what) {
                    case REFRESH_BY_EVENT_MSG:
                        refreshWithType(TYPE_HOME_REFRESH);
                        break;
                }
            }else if (message.what == 2){
                if ("MSG_CENTER_REFRESH_MSG_COUNT".equals(message.action)) {
                    requestMsgCount();
                }
                if ("MSG_CENTER_CLEAR_MSG_COUNT".equals(message.action)) {
                    localMsgCount = 0;
                    updateMsgBadge();
                }
            }
        }
    }

    /**
     * A city change is applied at once only if this page is visible and the host MainActivity is
     * resumed. Otherwise it is deferred through cityChangedPending until onResume.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (!StringUtils2.getInstance().isNull(pullToRefreshView) && observable instanceof AddressManager) {
            if (!isHidden() && ((MainActivity) activity).isResumed()) {
                locationText.setText(FNApplication.getInstance().getAccountInfo().cityName);
                triggerRefresh("update");
            } else {
                cityChangedPending = true;
            }
        }
    }

    /**
     * handleResponseError runs first. On an error reply, home loads only close the refresh header,
     * and a progress load also fades its dialog. The recommend footer shows an error.
     */
    @Override
    public void onSuccess(int flag, ApiResponse response, boolean fromCache, String errorHint) {
        if (handleResponseError(flag, response)) {
            switch (flag) {
                case TYPE_HOME_LOAD:
                case TYPE_HOME_REFRESH:
                    finishRefresh();
                    break;
                case TYPE_RECOMMEND:
                    showLoadError();
                    break;
                case TYPE_HOME_LOAD_PROGRESS:
                    ProgressDialogUtils.fadeOutIfSameContext(activity);
                    finishRefresh();
                    break;
            }
            return;
        }
        switch (flag) {
            case TYPE_AD_WINDOW: {
                HomeADWindowInfo windowInfo = (HomeADWindowInfo) response.getBody();
                if (windowInfo != null && !Utils.isEmpty(windowInfo.getPicUrl())) {
                    FloatingAdvert.createFromWindow(activity, windowInfo, this);
                }
                break;
            }
            case TYPE_MSG_COUNT: {
                NetMessageCount messageCount = (NetMessageCount) response.getBody();
                if (!StringUtils2.getInstance().isNull(messageCount)) {
                    localMsgCount = messageCount.getCount();
                    updateMsgBadge();
                }
                break;
            }
            case TYPE_HOME_LOAD:
            case TYPE_HOME_REFRESH:
                // The refresh header is closed first. The adapter is rebuilt in a Runnable 500 ms
                // later, which captures the reply body as a final local.
                setContentVisible(false);
                finishRefresh();
                final NetHomeInfo.HomeInfo homeInfo = (NetHomeInfo.HomeInfo) response.getBody();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showHomeInfo(homeInfo);
                    }
                }, 500L);
                break;
            case TYPE_HOME_LOAD_PROGRESS:
                ProgressDialogUtils.fadeOutIfSameContext(activity);
                setContentVisible(false);
                finishRefresh();
                final NetHomeInfo.HomeInfo info = (NetHomeInfo.HomeInfo) response.getBody();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showHomeInfo(info);
                    }
                }, 500L);
                break;
            case TYPE_RECOMMEND:
                // A cached recommend page is ignored whenever the network is available, so only a
                // fresh page is appended. Offline, the cached page is used.
                if (fromCache && StringUtils2.getInstance().isNetworkAvailable(mContext)) {
                    return;
                }
                NetHomeRec recommend = (NetHomeRec) response.getBody();
                if (!StringUtils2.getInstance().isNull(recommend)) {
                    // Paging state is taken from the reply: next becomes nextPage, and end == 0
                    // sets isLastPage. Only the merchandise of the first RecommendInfo is shown.
                    nextPage = recommend.next;
                    picUrlBase = recommend.picUrlBase;
                    isLastPage = (recommend.end == 0);
                    ArrayList<RecommendInfo> recommendList = recommend.recommendList;
                    if (!StringUtils2.getInstance().isEmpty(recommendList)) {
                        ArrayList<Merchandise> merchandiseList = recommendList.get(0).getMerchandiseList();
                        showRecommend(recommend.end, response.abtest, merchandiseList);
                    }
                } else {
                    // A null body puts the footer into its error state and clears useFlag, so
                    // scrolling no longer triggers loading until the footer status changes again.
                    if (!StringUtils2.getInstance().isNull(homeAdapter)) {
                        homeAdapter.getHeaderRow().showLoadError();
                        homeAdapter.setUseFlag(false);
                    }
                }
                // An exposure event with the reply's abtest value is tracked for every recommend
                // reply that gets past the cache check, even when the body is null.
                Track track = new Track(Track.FN);
                track.setPage_id("1").setPage_col("TJME0001").setTrack_type("2");
                Map<String, String> map = new HashMap<>();
                map.put("rmd", response.abtest);
                track.setAbtest(map);
                TrackUtils.onTrack(track);
                break;
            case TYPE_EFFECT:
                HomeEffectBean effectBean = (HomeEffectBean) response.getBody();
                if (!StringUtils2.getInstance().isNull(effectBean)) {
                    // The effect is shown over rootLayout with type 1, the same type that
                    // restoreHomeEffect uses on pause and when the page is hidden.
                    showHomeEffect(effectBean, rootLayout, 1);
                }
                break;
        }
    }

    /**
     * Handles network failure, as opposed to an error code from the server. A failed progress load
     * fades the dialog and falls back to the bundled homepage asset, so the screen still shows
     * content.
     */
    @Override
    public void onError(int flag, int errorCode, String errorMsg, String errorDesc) {
        switch (flag) {
            case TYPE_HOME_LOAD:
            case TYPE_HOME_REFRESH:
                finishRefresh();
                break;
            case TYPE_RECOMMEND:
                showLoadError();
                break;
            case TYPE_HOME_LOAD_PROGRESS:
                ProgressDialogUtils.fadeOut();
                loadCachedData();
                finishRefresh();
                break;
        }
    }

    /**
     * A reply counts as an error when it is null or its errorCode is not 0. The toast is
     * suppressed for background refreshes and recommend paging, so only user-visible loads show
     * the server message. A true result makes onSuccess stop after its error handling.
     */
    @Override
    public boolean handleResponseError(int flag, ApiResponse response) {
        boolean isError = (response == null || response.errorCode != 0);
        if (isError) {
            if (response == null) {
                LogManager.getInstance().e("isError ====> 操作失败：net == null");
            } else {
                switch (flag) {
                    case TYPE_HOME_REFRESH:
                    case TYPE_RECOMMEND:
                        break;
                    default:
                        ToastManager.getInstance().showShort(mContext, response.errorDesc);
                        break;
                }
                LogManager.getInstance().e("isError ====> 操作失败：status:{" + response.errorCode + "}/message:{" + response.errorDesc + "}");
            }
        }
        return isError;
    }

    /**
     * Adds the MoumouManager unread count to localMsgCount. For example, 4 + 7 = 11 is above 9, so
     * the badge shows "9+" on a 22 dp wide background. A total of 3 shows "3" on a 16 dp circle,
     * and 0 or less hides the badge.
     */
    public void updateMsgBadge() {
        int count = MoumouManager.getInstance().getUnreadCount();
        count += localMsgCount;
        if (msgCountText != null) {
            if (count > 0) {
                if (count > 9) {
                    msgCountText.setText("9+");
                    msgCountText.setBackgroundResource(R.drawable.rtfn_msg_count_bg_wide_ffffff);
                    msgCountText.getLayoutParams().width = Utils.dip2px(getContext(), 22);
                } else {
                    msgCountText.setText(String.valueOf(count));
                    msgCountText.setBackgroundResource(R.drawable.rtfn_msg_count_bg_circle_ffffff);
                    msgCountText.getLayoutParams().width = Utils.dip2px(getContext(), 16);
                }
                msgCountText.setVisibility(View.VISIBLE);
            } else {
                msgCountText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles taps on the top bar and the back-to-top button. Most branches also send a tracking
     * event with page id "1" and a fixed column code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_top_btn:
                scrollToTop();
                break;
            case R.id.btn_tv_location:
                Intent intent = new Intent(activity, HomeCitySelectActivity.class);
                this.startActivity(intent);
                Track track = new Track(Track.FN);
                track.setPage_id("1").setPage_col("1004").setTrack_type("2");
                TrackUtils.onTrack(track);
                break;
            case R.id.search_edit_bg:
            case R.id.search_edit: {
                Track trackAction = new Track(Track.UM);
                trackAction.setEventID("search_on_home");
                TrackUtils.onTrack(trackAction);
                Track track2 = new Track(Track.FN);
                track2.setPage_id("1").setPage_col("1001").setTrack_type("2");
                TrackUtils.onTrack(track2);
                Intent searchIntent = new Intent(activity, SearchActivity.class);
                // The tag is the SearchBlock currently shown by searchHintRotator. Its title and
                // url go to the search screen, and with no tag set the screen opens without
                // extras.
                if (searchEdit != null) {
                    Object tag = searchEdit.getTag();
                    if (tag != null) {
                        SearchBlock block = (SearchBlock) tag;
                        searchIntent.putExtra(SearchActivity.EXTRA_TITLE, block.title);
                        searchIntent.putExtra(SearchActivity.EXTRA_URL, block.url);
                    }
                }
                startActivity(searchIntent);
                break;
            }
            case R.id.fl_message_center:
                //跳转到消息中心
                if (FNApplication.getInstance().getAccountInfo().isLogin()) {
                    MessageCenterActivity.start(activity);
                } else {
                    Intent messageIntent = new Intent(activity, LoginActivity.class);
                    // Request code 7 is read by onActivityResult, which opens the message center
                    // after a successful login.
                    startActivityForResult(messageIntent, 7);
                }
                Track messageTrack = new Track(Track.FN);
                messageTrack.setPage_id("1").setPage_col("6119").setTrack_type("2");
                TrackUtils.onTrack(messageTrack);
                break;
            case R.id.img_mic_home:
                Track trackScan = new Track(Track.FN);
                trackScan.setPage_id("1").setPage_col("1030").setTrack_type("2");
                TrackUtils.onTrack(trackScan);
                // When the permission check returns true, the scanner opens directly. Otherwise
                // only the dialog's positive button opens it.
                if (DialogHelper.getInstance().checkCameraPermission(getActivity(),new DialogHelper.DialogCallback(){

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        Intent intent = new Intent(activity, CodeScanActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {

                    }
                })){
                    startActivity(new Intent(activity, CodeScanActivity.class));
                }

                break;
        }
    }

    /**
     * On becoming visible, the message count is refreshed and page tracking is sent. The adapter
     * is paused or resumed to match, and the effect is restored whether the page is shown or
     * hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            requestMsgCount();
            if (NewLogUtils.canTrack) {
                Track trackModule = new Track(Track.FN);
                trackModule.setPage_col("1011").setPage_id("1").setTrack_type("1")
                        .setEntry_method("1");
                TrackUtils.onTrack(trackModule);
            }
            Track track = new Track(Track.UM);
            track.setEventID("1");
            TrackUtils.onTrack(track);
        }
        if (!StringUtils2.getInstance().isNull(homeAdapter)) {
            if (hidden) {
                homeAdapter.pause();
            } else {
                homeAdapter.resume();
            }
        }
        restoreHomeEffect(activity, rootLayout, 1);
    }

    /**
     * Passes onStop to the adapter when one exists.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (homeAdapter != null) {
            homeAdapter.onStop();
        }
    }

    /**
     * Passes the destroy call to the adapter when the view is torn down. The adapter field itself
     * is kept.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (homeAdapter != null) {
            homeAdapter.onDestroy();
        }
    }

    /**
     * A refresh header left open is closed unless triggerRefresh started it, since that refresh is
     * still waiting for its reply. A deferred city change is applied here, and the adapter resumes
     * only if the page is not hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!manualRefresh){
            finishRefresh();
        }
        if (cityChangedPending) {
            locationText.setText(FNApplication.getInstance().getAccountInfo().cityName);
            triggerRefresh("update");
            cityChangedPending = false;
        }
        if (!StringUtils2.getInstance().isNull(homeAdapter) && !isHidden()) {
            homeAdapter.resume();
        }
        TrackUtils.onPageStart("com.calmebex.market.ui.HomeFragment");
    }

    /**
     * Restores the effect and pauses the adapter, mirroring onResume and onHiddenChanged.
     */
    @Override
    public void onPause() {
        super.onPause();
        restoreHomeEffect(activity, rootLayout, 1);
        if (!StringUtils2.getInstance().isNull(homeAdapter)) {
            homeAdapter.pause();
        }
        TrackUtils.onPageEnd("com.calmebex.market.ui.HomeFragment");
    }

    /**
     * Removes the observer added in initData, so AddressManager stops calling update() on a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AddressManager.getInstance().deleteObserver(this);
    }

    /**
     * A pending cart dialog takes any result first. Otherwise each request code reopens the screen
     * that was waiting for login: 3 for orders, 2 for rebuy and 4 for favourites (set through
     * checkLoginForFragment in handleBannerClick), 6 and 8 for a web page built from the returned
     * "content" extra, and 7 for the message center.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (cartDialog != null) {
            cartDialog.onActivityResult(requestCode, resultCode, data);
            cartDialog = null;
        } else if (requestCode == 3 &&
                resultCode == Activity.RESULT_OK) {//账户登录成功从这里跳
            WebInterface.openOrderList(activity);
        } else if (requestCode == 2 &&
                resultCode == Activity.RESULT_OK) {
            WebInterface.openRebuy(activity);
        } else if (requestCode == 4 &&
                resultCode == Activity.RESULT_OK) {
            WebInterface.openFavorites(activity);
        } else {
            if (requestCode == 6 &&          //登录后跳转h5页面
                    resultCode == Activity.RESULT_OK){
                AppWebActivity.startWithContent(activity, data.getStringExtra("content"));
            }
            if (requestCode == 7 &&
                    resultCode == Activity.RESULT_OK) {
               MessageCenterActivity.start(activity);
            }
            if (requestCode == 8 &&
                    resultCode == Activity.RESULT_OK){
                AppWebActivity.startWithContent(activity, data.getStringExtra("content"));
            }
        }
    }

    /**
     * Like the other row callbacks below, this acts later, not now. It installs a click listener
     * on the given view, which replaces any earlier one, and the listener calls onItemAction.
     */
    @Override
    public void onBannerClick(View view, final HomeBanner banner) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils2.getInstance().isNull(banner)) {
                        switch (banner.getType()) {
                            // Types 6 and 7 record a search-origin value ("4" or "7").
                            // handleBannerClick then copies it into the SearchListActivity intent.
                            case 6:
                                banner.setTrackSearchFromType("4");
                                break;
                            case 7:
                                banner.setTrackSearchFromType("7");
                                break;
                        }
                        onItemAction(v, CLICK_BANNER, banner);
                    }
                }
            });
        }
    }

    /**
     * The tap sends only the banner's smSeq and the index. openMerchandiseById then opens the
     * detail screen with the CLICK_BANNER_EXPOSURE tracking.
     */
    @Override
    public void onBannerItemClick(View view, final HomeBanner banner, final int index) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemAction(v, CLICK_BANNER_EXPOSURE, banner.getSmSeq(), index);
                }
            });
        }
    }

    /**
     * Installs an ordinary click listener, not a long-click one, that sends action 9 with the
     * banner's smSeq and index.
     */
    @Override
    public void onBannerLongClick(View view, final HomeBanner banner, final int index) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemAction(v, 9, banner.getSmSeq(), index);
                }
            });
        }
    }

    /**
     * The tap opens the seckill screen with the module name and index for tracking.
     */
    @Override
    public void onMerchandiseAction(View view, final Merchandise merchandise, final String module, final int index) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemAction(v, CLICK_MERCHANDISE_TRACKED, merchandise, module, index);
                }
            });
        }
    }

    /**
     * The tap opens the merchandise detail screen.
     */
    @Override
    public void onMerchandiseClick(View view, final Merchandise merchandise, final int index) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemAction(v, CLICK_MERCHANDISE, merchandise, index);
                }
            });
        }
    }

    /**
     * Installs an ordinary click listener whose tap opens the add-to-cart dialog for this
     * merchandise.
     */
    @Override
    public void onMerchandiseLongClick(View view, final Merchandise merchandise, final int index) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemAction(v, CLICK_MERCHANDISE_CART, merchandise, index);
                }
            });
        }
    }

    /**
     * The tap runs the normal banner handling and then the extra tracking for indexes 12 and 30.
     */
    @Override
    public void onBannerTouch(View view, final HomeBanner banner, final int index) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemAction(v, CLICK_BANNER_SEARCH, banner, index);
                }
            });
        }
    }

    /**
     * Each branch checks the exact number of params before casting, and a call with a different
     * count is silently ignored. For example, CLICK_MERCHANDISE needs exactly (Merchandise,
     * Integer index).
     */
    @Override
    public void onItemAction(View v, int action, Object... params) {
        switch (action) {
            case CLICK_BANNER:
                if (!StringUtils2.getInstance().isNull(params) && params.length == 1) {
                    handleBannerClick((HomeBanner) params[0]);
                }
                break;
            case CLICK_MERCHANDISE_TRACKED:
                if (!StringUtils2.getInstance().isNull(params) && params.length == 3) {
                    openSeckill((Merchandise) params[0], (String) params[1], (Integer) params[2]);
                }
                break;
            case CLICK_MERCHANDISE:
                if (!StringUtils2.getInstance().isNull(params) && params.length == 2) {
                    openMerchandiseDetail((Merchandise) params[0], (Integer) params[1]);
                }
                break;
            case CLICK_BANNER_EXPOSURE:
            // Action 9 shares this path with CLICK_BANNER_EXPOSURE. The action is passed on as the
            // token that selects the tracking columns.
            case 9:
                if (!StringUtils2.getInstance().isNull(params) && params.length == 2) {
                    openMerchandiseById((String) params[0], (Integer) params[1], action);
                }
                break;
            case CLICK_BANNER_SEARCH:
                if (!StringUtils2.getInstance().isNull(params) && params.length == 2) {
                    HomeBanner banner = (HomeBanner) params[0];
                    int index = (Integer) params[1];
                    handleBannerClick(banner);
                    // Indexes 12 and 30 get one extra tracking event, sent after the banner has
                    // already been handled.
                    if (index == 12) {// 优惠卷
                        Track track0 = new Track(Track.FN);
                        track0.setPage_id("1").setPage_col("1033").setTrack_type("2");
                        TrackUtils.onTrack(track0);
                    }
                    if (index == 30) {// 欢迎页
                        Track track2 = new Track(Track.FN);
                        track2.setPage_id("1").setPage_col("1035").setTrack_type("2");
                        TrackUtils.onTrack(track2);
                    }
                }
                break;
            case CLICK_MERCHANDISE_CART:
                if (!StringUtils2.getInstance().isNull(params) && params.length == 2) {
                    addToCart((Merchandise) params[0], (Integer) params[1]);
                }
                break;
            case CLICK_BANNER_WEB:
                if (!StringUtils2.getInstance().isNull(params) && params.length == 1) {
                    openWebBanner((HomeBanner) params[0]);
                }
                break;
        }
    }

    /**
     * A row attaching triggers a pull-to-refresh. The string argument is only logged.
     */
    @Override
    public void onRowAttached() {
        if (!StringUtils2.getInstance().isNull(pullToRefreshView)) {
            triggerRefresh("onRefreshBySecKill");
        }
    }

    /**
     * Puts the footer into loading and tries to fetch more recommendations through isRowVisible.
     */
    @Override
    public void onRowDetached() {
        if (!StringUtils2.getInstance().isNull(homeAdapter)) {
            RecommendFooterRow row = homeAdapter.getHeaderRow();
            if (!StringUtils2.getInstance().isNull(row)) {
                row.showLoading();
                isRowVisible();
            }
        }
    }

    /**
     * Does nothing but return true while a refresh runs. Otherwise it requests the page in
     * nextPage when isLastPage is set or when nextPage is still 1, and returns false without a
     * request in any other case. For example, after a home load nextPage is 1, so page 1 is
     * requested. A reply with next 2 and end 1 then blocks further requests, while end 0 allows
     * them.
     */
    @Override
    public boolean isRowVisible() {
        if (!StringUtils2.getInstance().isNull(pullToRefreshView) && !pullToRefreshView.isRefreshing()) {
            if (isLastPage || nextPage == 1) {
                requestRecommend();
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Forwards the block to the host listener when one was set.
     */
    @Override
    public void bindBlock(HomeBlock homeBlock) {
        if (!StringUtils2.getInstance().isNull(blockListener)) {
            blockListener.onBlockSelected(homeBlock);
        }
    }

    /**
     * 刷新首页
     */
    private void refreshHome(boolean fromCache) {
        // refreshHome(true) makes loadHomeData skip the in-memory copy, so this always ends in a
        // TYPE_HOME_LOAD network request.
        loadHomeData (fromCache,false);
    }


    /**
     * 加载首页
     */
    private void loadHomeData(boolean fromCache,boolean isLoading) {
        // Paging is reset on every load, so the recommend list starts again from page 1. With
        // fromCache false, a home reply already held by HomeRequestManager is shown at once with
        // no request.
        isLastPage = false;
        nextPage = 1;
        if (!fromCache) {
            NetHomeInfo.HomeInfo homeInfo = HomeRequestManager.getInstance().homeInfo;
            if (!StringUtils2.getInstance().isNull(homeInfo)) {
                pullToRefreshView.onRefreshComplete();
                showHomeInfo(homeInfo);
                return;
            }
        }
        // Offline with no adapter yet, the base class is told to use loadingListener, whose retry
        // shows default content.
        if (!StringUtils2.getInstance().isNetworkAvailable(mContext) && StringUtils2.getInstance().isNull(homeAdapter)) {
            onPresenterResult(loadingListener);
        }

        // With isLoading, the bundled asset is shown first, and then the progress dialog and a
        // TYPE_HOME_LOAD_PROGRESS request. Otherwise a plain TYPE_HOME_LOAD request is made, with
        // no dialog and no asset.
        if(isLoading){
            loadCachedData();
            ProgressDialogUtils.showLoading(activity);
            requestHomeData(TYPE_HOME_LOAD_PROGRESS);
        }else {
            requestHomeData(TYPE_HOME_LOAD);
        }
    }

    /**
     * Reads and parses the bundled "homepage" asset inside a ThreadManager task, and the callback
     * shows its body. An empty asset returns null, and the callback then changes nothing.
     */
    private void loadCachedData() {
        ThreadManager.getInstance().executeWithCallback(new Task() {

            @Override
            public Object execute() {
                String homePage = ResourceUtils.getInstance().readAssetAsString(FNApplication.getContext(), "homepage");
                if (!Utils.isEmpty(homePage)) {
                    NetHomeInfo homeInfo = JsonConverter.getInstance().fromJson(homePage, NetHomeInfo.class);
                    return homeInfo.body;
                }
                return null;
            }
        }, new Callback() {
            @Override
            public void callback(Object buf) {
                if (buf != null) {
                    setContentVisible(false);
                    showHomeInfo((NetHomeInfo.HomeInfo) buf);
                }
            }
        });
    }

    /**
     * 请求首页数据
     */
    private void requestHomeData(int flag) {
        // Resets paging again here because refreshWithType calls this directly, without going
        // through loadHomeData.
        isLastPage = false;
        nextPage = 1;
        HomeRequestManager.getInstance().requestHomeInfoByType(flag, this);
    }

    /**
     * 请求首页弹窗广告
     */
    private void requestAdWindow() {
        // The reply arrives in onSuccess as TYPE_AD_WINDOW, and the floating ad is shown only when
        // it has a picture URL.
        HomeRequestManager.getInstance().requestBlockWindow(TYPE_AD_WINDOW, this);
    }

    /**
     * 请求精品推荐
     */
    private void requestRecommend() {
        // Asks for the page held in nextPage. The reply updates nextPage, picUrlBase and
        // isLastPage.
        ApiRequestBuilder.getInstance().buildGuessRequest(TYPE_RECOMMEND, nextPage, this);
    }

    /**
     * 请求首页漂浮特效数据
     */
    private void requestHomeEffect() {
        // The reply is shown over rootLayout through showHomeEffect.
        HomeRequestManager.getInstance().requestGeneralFlash(TYPE_EFFECT, this);
    }

    /**
     * 请求消息中心数量
     */
    private void requestMsgCount() {
        // Only sent when logged in. Otherwise localMsgCount keeps its last value.
        if (FNApplication.getInstance().getAccountInfo().isLogin()) {
            HomeRequestManager.getInstance().requestMessageCount(TYPE_MSG_COUNT, this);
        }
    }

    /**
     * 显示首页数据
     */
    private void showHomeInfo(NetHomeInfo.HomeInfo homeInfo) {
        // A null reply changes nothing. With content, the old adapter is cleared and replaced by a
        // new HomeAdapter; with empty content, the list shows NoDataAdapter.
        if (!StringUtils2.getInstance().isNull(homeInfo)) {
            if (!StringUtils2.getInstance().isEmpty(homeInfo.content)) {
                if (homeAdapter != null) {
                    homeAdapter.clear();
                }
                homeAdapter = new HomeAdapter(activity, mHandler, recyclerView, this);
                recyclerView.setAdapter(homeAdapter);
                homeAdapter.setData(homeInfo.content);
            }else {
                recyclerView.setAdapter(new NoDataAdapter(activity));
            }

            if (StringUtils2.getInstance().isEmpty(advertKeywordList)) {
                advertKeywordList = new ArrayList<SearchBlock>();
            }
            if (StringUtils2.getInstance().isEmpty(searchDefaultList)) {
                searchDefaultList = new ArrayList<SearchBlock>();
            }
            // After clearing, each list is replaced by a copy of the response's list when that list
            // is non-empty. Otherwise it stays empty, and the rotator then shows no hint.
            advertKeywordList.clear();
            searchDefaultList.clear();
            if (!StringUtils2.getInstance().isEmpty(homeInfo.advertKeywords)) {
                advertKeywordList = new ArrayList<SearchBlock>(homeInfo.advertKeywords);
            }
            if (!StringUtils2.getInstance().isEmpty(homeInfo.searchDefault)) {
                searchDefaultList = new ArrayList<SearchBlock>(homeInfo.searchDefault);
            }
            // Removing the rotator first keeps a single 3 s chain running. The first hint appears
            // 3 s after each home reply, and the rotator's count persists between replies.
            mHandler.removeCallbacks(searchHintRotator);
            mHandler.postDelayed(searchHintRotator, TimeUnit.SECONDS.toMillis(3));
        }
    }

    /**
     * 显示首页推荐商品数据
     */
    private void showRecommend(int end, String abtest, List<Merchandise> merchandises) {
        // end == 1 puts the footer into its end state. An empty list with end == 0 shows the
        // footer error, and a non-empty list is appended with picUrlBase and the abtest value.
        if (end == 1) {
            showLoadingMore();
        }
        if (StringUtils2.getInstance().isEmpty(merchandises)) {
            if (end == 0) {
                showLoadError();
            }
        } else if (!StringUtils2.getInstance().isNull(homeAdapter)) {
            homeAdapter.appendMerchandise(picUrlBase, abtest, merchandises);
        }
    }

    /**
     * Hands the effect data, parent view, type, handler and an inflater to HomeEffectDownloader,
     * which builds and shows the overlay.
     */
    private void showHomeEffect(HomeEffectBean effectBean, ViewGroup parent, int type) {
        HomeEffectDownloader.getInstance().show(activity, effectBean, parent, type, mHandler, LayoutInflater.from(activity));
    }

    /**
     * Passes the same parent and type used by showHomeEffect to HomeEffectDownloader.restore.
     */
    private void restoreHomeEffect(Context context, ViewGroup parent, int type) {
        HomeEffectDownloader.getInstance().restore(context, parent, type);
    }

    /**
     * 设置这页数据加载失败状态
     */
    private void showLoadError() {
        // Clearing useFlag stops onScrolled from flipping the footer until its status returns to
        // 1.
        if (!StringUtils2.getInstance().isNull(homeAdapter)) {
            homeAdapter.getHeaderRow().showLoadError();
            homeAdapter.setUseFlag(false);
        }
    }

    /**
     * 设置加载中状态
     */
    private void retryLoadMore() {
        if (!StringUtils2.getInstance().isNull(homeAdapter)) {
            homeAdapter.getHeaderRow().showLoading();
        }
    }

    /**
     * 设置这页数据加载完成状态
     */
    private void showLoadingMore() {
        // Puts the footer into its end state; showRecommend calls this when a reply has end == 1.
        if (!StringUtils2.getInstance().isNull(homeAdapter)) {
            homeAdapter.getHeaderRow().showEnd();
        }
    }

    /**
     * 完成刷新
     */
    private void finishRefresh() {
        // Also cancels the pending 20 s timeout, so a reply that arrives in time is not followed
        // by a second close.
        if (!StringUtils2.getInstance().isNull(pullToRefreshView)) {
            manualRefresh = false;
            pullToRefreshView.onRefreshComplete();
            mHandler.removeMessages(REFRESH_TIMEOUT_MSG);
        }
    }

    /**
     * 清理数据
     */
    private void clearHomeData() {
        if (!StringUtils2.getInstance().isNull(homeAdapter)) {
            homeAdapter.clear();
        }
    }

    /**
     * Skipped while a refresh is already running. setRefreshing asks the view to enter the
     * refreshing state, and the reload itself comes from the OnRefreshListener set in bindViews.
     * manualRefresh keeps onResume from closing the header in the meantime.
     */
    private void triggerRefresh(String flag) {
        LogManager.getInstance().e("test ====> refreshHome flag = " + flag);
        if (!StringUtils2.getInstance().isNull(pullToRefreshView) && !pullToRefreshView.isRefreshing()) {
            manualRefresh = true;
            pullToRefreshView.setRefreshing(true);
        }
    }

    /**
     * Also resets the bar to its top-of-page look: a transparent bar background and a search field
     * background at alpha 191 out of 255.
     */
    private void scrollToTop() {
        if (!StringUtils2.getInstance().isNull(pullToRefreshView) && !StringUtils2.getInstance().isNull(recyclerView)) {
            recyclerView.scrollToPosition(0);
            backTopButton.setVisibility(View.GONE);
            searchBar.getBackground().setAlpha(0);
            searchEditBg.getBackground().setAlpha(191);
        }
    }

    /**
     * Acts by banner type. Some types navigate at once, while others build an intent that is
     * started after the switch. Unknown types do nothing. A missing tracking module becomes "" so
     * trackBannerClick can compare it safely.
     */
    private void handleBannerClick(HomeBanner homeBanner) {
        String trackPageColumn = null;
        Intent intent = null;
        if (!StringUtils2.getInstance().isNull(homeBanner)) {
            String trackDataModule = Utils.isEmpty(homeBanner.getTrackDataModule()) ? "" : homeBanner.getTrackDataModule();//跟踪模块数据
            switch (homeBanner.getType()) {
                case 1:
                    WebInterface.openMainActivityFlag(activity, 2);
                    trackPageColumn = FNConstants.ApiConfig.getNetConfig().wirelessAPI.homeGethomepage;
                    trackBannerClick(homeBanner, trackPageColumn, trackDataModule,null);     //判断跟踪数据来源——是banner跟踪
                    break;
                case 2:
                    WebInterface.openMainActivityFlag(activity, 4);
                    trackPageColumn = FNConstants.ApiConfig.getNetConfig().wirelessAPI.merchandiseGetsmbycategory;
                    trackBannerClick(homeBanner, trackPageColumn, trackDataModule,null);
                    break;
                case 3: // 购物车
                    WebInterface.openMainActivityFlag(activity, 1);
                    trackPageColumn = FNConstants.ApiConfig.getNetConfig().wirelessAPI.adminshopcart;
                    trackBannerClick(homeBanner, trackPageColumn,trackDataModule ,null );
                    break;
                case 4:
                    WebInterface.openMainActivityFlag(activity, 3);
                    trackBannerClick(homeBanner, null,trackDataModule ,null );
                    break;
                case 5:// 商品详情
                    intent = new Intent(activity, MerDetailActivity.class);
                    intent.putExtra("merchandiseId", homeBanner.getContent());
                    trackPageColumn = FNConstants.ApiConfig.getNetConfig().wirelessAPI.goodsDetail;
                    trackBannerClick(homeBanner, trackPageColumn,trackDataModule, null);
                    break;
                case 6:// 关键词搜索
                    intent = new Intent(activity, SearchListActivity.class);
                    intent.putExtra("keywords", homeBanner.getContent());
                    intent.putExtra("searchFromType",homeBanner.getTrackSearchFromType());
                    trackPageColumn = FNConstants.ApiConfig.getNetConfig().wirelessAPI.merchandiseGetSMbyKey;
                    trackBannerClick(homeBanner, trackPageColumn, trackDataModule,null);
                    break;
                case 7:
                    intent = new Intent(activity, SearchListActivity.class);
                    intent.putExtra("si_seq", homeBanner.getContent());
                    intent.putExtra("searchFromType",homeBanner.getTrackSearchFromType());
                    trackPageColumn = FNConstants.ApiConfig.getNetConfig().wirelessAPI.merchandiseGetsmbycategory;
                    trackBannerClick(homeBanner,trackPageColumn ,trackDataModule ,null );
                    break;
                case 8:// 浏览器
                case 16:
                case 17:
                case 18:
                    intent = new Intent(activity, AppWebActivity.class);
                    intent.putExtra("content", homeBanner.getContent());
                    // Of types 8, 16, 17 and 18, only type 8 adds the track flag to the web
                    // intent.
                    if(homeBanner.getType() == 8){
                        intent.putExtra("track", true);
                    }
                    trackBannerClick(homeBanner, homeBanner.getContent(), trackDataModule, null);
                    break;
                case 9:// 营销活动
                    intent = new Intent(activity, MarketingActivity.class);
                    intent.putExtra("marketing_camp_seq", homeBanner.getContent());
                    trackPageColumn = FNConstants.ApiConfig.getNetConfig().wirelessAPI.merchandiseCamplist;
                    trackBannerClick(homeBanner, trackPageColumn,trackDataModule, null);
                    break;
                case 10: // 摇一摇
                    WebInterface.openShake(activity);
                    Track track0 = new Track(Track.UM);
                    track0.setEventID("sh01");
                    // Uses user_id when logged in and device_id otherwise. The same map goes to
                    // the banner tracking and the UM event.
                    android.support.v4.util.ArrayMap<String, String> shakeParamMap = new android.support.v4.util.ArrayMap<>();
                    if (FNApplication.getInstance().getAccountInfo().isLogin()) {
                        shakeParamMap.put("user_id", FNApplication.getInstance().getAccountInfo().uid);
                        trackBannerClick(homeBanner, null, trackDataModule, shakeParamMap);
                    } else {
                        shakeParamMap.put("device_id", Utils.getUUID());
                        trackBannerClick(homeBanner, null, trackDataModule, shakeParamMap);
                    }
                    track0.setParam(shakeParamMap);
                    TrackUtils.onTrack(track0);
                    break;
                case 11: // 全部订单列表
                    // Login-guarded types use request codes 3, 2 and 4. onActivityResult maps
                    // these codes back to the order list, rebuy and favourites once login
                    // succeeds.
                    if (Utils.checkLoginForFragment(this, 3)) {//登录成功后重定向
                        WebInterface.openOrderList(activity);
                    }
                    trackPageColumn = FNConstants.ApiConfig.getNetConfig().wirelessAPI.orderGetorderlist;
                    trackBannerClick(homeBanner, trackPageColumn, trackDataModule, null);
                    Track track1 = new Track(Track.UM);
                    track1.setEventID("order_on_home");
                    TrackUtils.onTrack(track1);
                    break;
                case 12: // 卡券商城
                    CardCouponsRechargeNewActivity.start(activity);
                    trackPageColumn = FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscGetvoucherlist;
                    trackBannerClick(homeBanner, trackPageColumn, trackDataModule, null);
                    Track track2 = new Track(Track.UM);
                    track2.setEventID("coupon_on_home");
                    TrackUtils.onTrack(track2);
                    break;
                case 13: // 日常秒杀
                    startActivity(new Intent(activity, SeckillActivity.class));
                    trackBannerClick(homeBanner, homeBanner.getContent(), trackDataModule, null);
                    break;
                case 14: // 再次购买
                    if (Utils.checkLoginForFragment(this, 2)) {
                        WebInterface.openRebuy(activity);
                    }
                    trackPageColumn = FNConstants.ApiConfig.getNetConfig().wirelessAPI.rebuyList;
                    trackBannerClick(homeBanner, trackPageColumn, trackDataModule, null);
                    break;
                case 15: // 我的收藏
                    if (Utils.checkLoginForFragment(this, 4)) {
                        WebInterface.openFavorites(activity);
                    }
                    trackPageColumn = FNConstants.ApiConfig.getNetConfig().wirelessAPI.favoriteList;
                    trackBannerClick(homeBanner, trackPageColumn, trackDataModule, null);
                    break;
                case 19:// 跳转登录判断跳转
                    // When logged in, the web page opens. Otherwise the login screen is started
                    // with request code 6 and the banner content, and onActivityResult opens the
                    // page after login.
                    if(checkLoginForResult(this, 6, homeBanner.getContent())){
                        intent = new Intent(activity, AppWebActivity.class);
                        intent.putExtra("content", homeBanner.getContent());
                    }
                    trackBannerClick(homeBanner, null, trackDataModule, null);
                    break;
                case 20:
                    intent = new Intent(activity, AppWebActivity.class);
                    intent.putExtra("content", homeBanner.getContent());
                    // Started for result here, so the method returns before reaching the common
                    // startActivity at the end.
                    startActivityForResult(intent, REQUEST_APP_WEB);
                    trackBannerClick(homeBanner, homeBanner.getContent(), trackDataModule, null);
                    return;
                case 21:
                    intent = new Intent(activity, AppWebActivity.class);
                    intent.putExtra("content", homeBanner.getContent());
                    intent.putExtra("track", true);
                    trackBannerClick(homeBanner, homeBanner.getContent(), trackDataModule, null);
                    break;
                case 22:
                    intent = new Intent(activity, AppWebActivity.class);
                    intent.putExtra("content", homeBanner.getContent());
                    intent.putExtra("track", true);
                    trackBannerClick(homeBanner, homeBanner.getContent(), trackDataModule, null);
                    break;
                case 23:
                    intent = new Intent(activity, AppWebActivity.class);
                    intent.putExtra("content", homeBanner.getContent());
                    intent.putExtra("track", true);
                    trackBannerClick(homeBanner, homeBanner.getContent(), trackDataModule, null);
                    break;
                case 24:
                    intent = new Intent(activity, AppWebActivity.class);
                    intent.putExtra("content", homeBanner.getContent());
                    intent.putExtra("track", true);
                    trackBannerClick(homeBanner, homeBanner.getContent(), trackDataModule, null);
                    break;

                // Type 27 opens its screen without any tracking.
                case 27:
                    TreasureBoxActivity.start(activity);
                    break;
                case 28: //手机充值
                    RechargeableCardActivity.launchCallCost(activity, "");
                    trackBannerClick(homeBanner, null, trackDataModule,null);
                    break;
                case 29: //秒送
                    MainFastMatchActivity.launchHome(activity);
                    trackPageColumn = FNConstants.ApiConfig.getNetConfig().wirelessAPI.fastsendhomepage;
                    trackBannerClick(homeBanner, trackPageColumn,trackDataModule, null);
                    break;
                case 30://欢迎页漂浮广告事件
                    WebInterface.openWelcome(mContext);
                    trackBannerClick(homeBanner, null, trackDataModule, null);
                    break;

            }

            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Sends two events: a click on column TJMC0035 with a 1-based position (index 0 becomes "1")
     * and the module as a remark, and a type "9" event that uses the merchandise's own position as
     * the column.
     */
    private void openSeckill(Merchandise merchandise, String module, int index) {
        Intent intent = new Intent(activity, SeckillActivity.class);
        intent.putExtra("sm_seq", merchandise.getSm_seq());
        startActivity(intent);

        Track track = new Track(Track.FN);
        track.setPage_id("1").setPage_col("TJMC0035").setCol_position(index + 1 + "").setTrack_type("2");
        track.setCol_pos_content(merchandise.getSm_seq());
        track.setRemarks(module);
        Map<String, String> abTestMap = new HashMap<String, String>();
        abTestMap.put("rmd", merchandise.getAbtest());
        track.setAbtest(abTestMap);
        TrackUtils.onTrack(track);

        Track trackModule = new Track(Track.FN);
        trackModule.setPage_id("1").setPage_col(merchandise.getPosition()).setTrack_type("9").
                setCol_position(index + 1 + "").setCol_pos_content(merchandise.getSm_seq());
        trackModule.setAbtest(abTestMap);
        TrackUtils.onTrack(trackModule);
    }

    /**
     * A null merchandise is ignored. Besides the merchandise id, the detail screen gets the sale
     * type, and the click tracking puts the merchandise track type, or "", under "type".
     */
    private void openMerchandiseDetail(Merchandise merchandise, int index) {
        if (!StringUtils2.getInstance().isNull(merchandise)) {
            Intent intent = new Intent(activity, MerDetailActivity.class);
            intent.putExtra("merchandiseId", merchandise.getSm_seq());
            intent.putExtra("saleType", merchandise.getSaleType());
            startActivity(intent);

            Track track = new Track(Track.FN);
            track.setPage_id("1").setPage_col("TJMC0001").setTrack_type("2").setCol_position((index + 1) + "").setCol_pos_content(merchandise.getSm_seq());
            Map<String, String> remarkMap = new HashMap<String, String>();
            if (Utils.isEmpty(merchandise.getTrackType())) {
                remarkMap.put("type", "");
            } else {
                remarkMap.put("type", merchandise.getTrackType());
            }
            track.setRemarks(remarkMap);
            Map<String, String> abTestMap = new HashMap<String, String>();
            abTestMap.put("rmd", merchandise.getAbtest());
            track.setAbtest(abTestMap);
            TrackUtils.onTrack(track);

            Track trackModule = new Track(Track.FN);
            trackModule.setPage_id("1").setPage_col(merchandise.getPosition()).setTrack_type("9").
                    setCol_position((index + 1) + "").setCol_pos_content(merchandise.getSm_seq());
            trackModule.setAbtest(abTestMap);
            TrackUtils.onTrack(trackModule);
        }
    }

    /**
     * The dialog is kept in cartDialog so onActivityResult can pass it the next result. A
     * successful add redraws the cart badge when the host is MainActivity.
     */
    private void addToCart(Merchandise merchandise, int index) {
        cartDialog = ShopcartDialog.newInstance(16, merchandise.getSm_seq());//传递的商品唯一id
        cartDialog.setMerchandise(merchandise);
        cartDialog.showWithListener(getChildFragmentManager(), new DefaultCartCallback() {

            @Override
            public void onSuccess(boolean isCartEmpty) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).updateCartBadge();
                }
            }

            @Override
            public void onProgress(int count) {
            }

            @Override
            public void onError(int errCode, String errMsg) {
            }
        });
    }

    /**
     * An empty smSeq is ignored. The token picks the tracking columns: CLICK_BANNER_EXPOSURE uses
     * page "8" with a 1-based position, and 9 uses page "1" with no position.
     */
    private void openMerchandiseById(String smSeq, int index, int token) {
        if (!StringUtils2.getInstance().isEmpty(smSeq)) {
            MerDetailActivity.startDetail(activity, smSeq);
            Track track = new Track(Track.FN);
            switch (token) {
                case CLICK_BANNER_EXPOSURE:
                    track.setPage_id("8").setPage_col("3062").setCol_position((index + 1) + "").setCol_pos_content(smSeq).setTrack_type("2");
                    break;
                case 9:
                    track.setPage_id("1").setPage_col("224999").setTrack_type("2").setCol_pos_content(smSeq);
                    break;
            }
            TrackUtils.onTrack(track);
        }
    }

    /**
     * A null banner is ignored. Opens the web content when logged in, and otherwise goes through
     * login with request code 6.
     */
    private void openWebBanner(HomeBanner banner) {
        if (!StringUtils2.getInstance().isNull(banner)) {
            if(checkLoginForResult(this, 6, banner.getContent())){
                AppWebActivity.startWithContent(activity, banner.getContent());
            }
        }
    }

    /**
     * 检查登陆状态并携带跳转参数
     */
    private boolean checkLoginForResult(Fragment from, int requestCode, String content) {
        // Returns true when logged in. Otherwise it starts the login screen for a result, carrying
        // content, and returns false, so the caller does nothing now and onActivityResult finishes
        // the navigation.
        if (!FNApplication.getInstance().getAccountInfo().isLogin()) {
            Intent intent = new Intent(from.getActivity(), LoginActivity.class);
            intent.putExtra("content", content);
            from.startActivityForResult(intent, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Banner相关的跟踪
     * @param netUrl 接口
     * @param trackDataModule 模块来源
     * @param params 跟踪参数
     */
    private <T> void trackBannerClick(HomeBanner homeBanner, String netUrl, String trackDataModule, T params) {
       // The tracking module string picks the branch, and an unmatched module sends nothing. Most
       // branches send a type "2" column event plus a type "9" event that uses the banner's
       // position as the column. Modules 1024 and the 1022/1025 cases under 1034 add 1 to
       // trackIndex, while the others send it unchanged; for example, trackIndex 0 is sent as "1"
       // for 1024 but "0" for TJMC0003.
       if (trackDataModule.equals("TJMC0026")) {
            Track track1 = new Track(Track.FN);
            track1.setPage_id("1").setPage_col("TJMC0026").setTrack_type("2").setCol_position(homeBanner.getTrackIndex() + "").setCol_pos_content(netUrl);
            Map<String, String> abTestMap = new HashMap<>();
            abTestMap.put("rmd", homeBanner.getTrackAbtest());
            track1.setAbtest(abTestMap);
            TrackUtils.onTrack(track1);

            Track track2 = new Track(Track.FN);
            track2.setPage_id("1").setPage_col(homeBanner.getPosition()).setTrack_type("9").
                    setCol_position(homeBanner.getTrackIndex() + "").setCol_pos_content(netUrl);
            track2.setAbtest(abTestMap);
            TrackUtils.onTrack(track2);
        } else if (trackDataModule.equals("1005")) {
            Track track1 = new Track(Track.FN);
            track1.setPage_id("1").setPage_col("1005").setTrack_type("2").setCol_position(homeBanner.getTrackIndex() + "").setCol_pos_content(homeBanner.getTitle());
            TrackUtils.onTrack(track1);

            Track track2 = new Track(Track.FN);
            track2.setPage_id("1").setPage_col(homeBanner.getPosition()).setTrack_type("9").
                    setCol_position(homeBanner.getTrackIndex() + "").setCol_pos_content(homeBanner.getTitle());
            TrackUtils.onTrack(track2);
        } else if (trackDataModule.equals("1008")) {
            Track track1 = new Track(Track.FN);
            track1.setPage_id("1").setPage_col("1008").setTrack_type("2").setCol_position(homeBanner.getTrackIndex() + "").setCol_pos_content(homeBanner.getContent());
            TrackUtils.onTrack(track1);
        } else if (trackDataModule.equals("1024")) {
            Track track = new Track(Track.FN);
            track.setPage_id("1").setPage_col("1024").setTrack_type("2").setCol_position((homeBanner.getTrackIndex() + 1) + "");
            HashMap<String, String> map = new HashMap<>();
            map.put("floor", homeBanner.getParentTitle());
            map.put("module", homeBanner.getSubTitle());
            track.setRemarks(map);
            TrackUtils.onTrack(track);

            Track trackModule = new Track(Track.FN);
            trackModule.setPage_id("1").setPage_col(homeBanner.getPosition()).setTrack_type("9").
                    setCol_position((homeBanner.getTrackIndex() + 1) + "");
            trackModule.setRemarks(map);
            TrackUtils.onTrack(trackModule);
        } else if (trackDataModule.equals("TJMC0003")) {
            Track track = new Track(Track.FN);
            track.setPage_id("1").setPage_col("TJMC0003").setTrack_type("2").setCol_position(homeBanner.getTrackIndex() + "");
            HashMap<String, String> map = new HashMap<>();
            map.put("floor", homeBanner.getParentTitle());
            map.put("module", homeBanner.getSubTitle());
            track.setRemarks(map);
            Map<String, String> abTestMap = new HashMap<String, String>();
            abTestMap.put("rmd", homeBanner.getTrackAbtest());
            track.setAbtest(abTestMap);
            TrackUtils.onTrack(track);

            Track trackModule = new Track(Track.FN);
            trackModule.setPage_id("1").setPage_col(homeBanner.getPosition()).setTrack_type("9").
                    setCol_position(homeBanner.getTrackIndex() + "");
            trackModule.setRemarks(map);
            trackModule.setAbtest(abTestMap);
            TrackUtils.onTrack(trackModule);
        } else if (trackDataModule.equals("1015")) {
            Track track = new Track(Track.FN);
            track.setPage_id("1").setPage_col("1015").setTrack_type("2").setCol_pos_content(homeBanner.getContent()).setCol_position(homeBanner.getTrackIndex() + "");
            TrackUtils.onTrack(track);

            Track trackModule = new Track(Track.FN);
            trackModule.setPage_id("1").setPage_col(homeBanner.getPosition()).setTrack_type("9").
                    setCol_pos_content(homeBanner.getContent()).setCol_position(homeBanner.getTrackIndex() + "");
            TrackUtils.onTrack(trackModule);
        } else if (trackDataModule.equals("1034")) {
            HashMap<String, String> remark = new HashMap<>();
            String parentTitle = homeBanner.getParentTitle();
            remark.put("floor", parentTitle);
            remark.put("module", homeBanner.getSubTitle());
            // Within module 1034, the parent title chooses column 1022 or 1025, and any other
            // title is tracked as 1034 with no position.
            if ("特色频道".equals(parentTitle)) {// 特色频道
                Track track = new Track(Track.FN);
                track.setPage_id("1").setPage_col("1022").setTrack_type("2").setCol_position((homeBanner.getTrackIndex() + 1) + "");
                track.setRemarks(remark);
                TrackUtils.onTrack(track);

                Track trackModule = new Track(Track.FN);
                trackModule.setPage_id("1").setPage_col(homeBanner.getPosition()).setTrack_type("9").
                        setCol_position((homeBanner.getTrackIndex() + 1) + "");
                trackModule.setRemarks(remark);
                TrackUtils.onTrack(trackModule);
            } else if ("品牌推荐".equals(parentTitle)) { //品牌推荐
                Track track = new Track(Track.FN);
                track.setPage_id("1").setPage_col("1025").setTrack_type("2").
                        setCol_pos_content(homeBanner.getContent()).setCol_position((homeBanner.getTrackIndex() + 1) + "");
                track.setRemarks(remark);
                TrackUtils.onTrack(track);

                Track trackModule = new Track(Track.FN);
                trackModule.setPage_id("1").setPage_col(homeBanner.getPosition()).setTrack_type("9").
                        setCol_pos_content(homeBanner.getContent()).setCol_position((homeBanner.getTrackIndex() + 1) + "");
                trackModule.setRemarks(remark);
                TrackUtils.onTrack(trackModule);
            } else {
                Track track = new Track(Track.FN);
                track.setPage_id("1").setPage_col("1034").setTrack_type("2").setCol_pos_content(homeBanner.getContent());
                track.setRemarks(remark);
                TrackUtils.onTrack(track);

                Track trackModule = new Track(Track.FN);
                trackModule.setPage_id("1").setPage_col(homeBanner.getPosition()).setTrack_type("9").
                        setCol_pos_content(homeBanner.getContent());
                trackModule.setRemarks(remark);
                TrackUtils.onTrack(trackModule);
            }
        }
    }

    public void setBlockListener(BlockListener blockListener) {
        this.blockListener = blockListener;
    }

    public void backTop() {
        scrollToTop();
    }

    /**
     * Passes true, so the reload skips the in-memory copy and always goes to the network.
     */
    public void resetAndRefresh() {
        refreshWithCity(true);
    }

    /**
     * Skipped while refreshing. Shows the account's current city, scrolls to the top and reloads
     * with no progress dialog.
     */
    public void refreshWithCity(boolean fromCache){
        if (!StringUtils2.getInstance().isNull(pullToRefreshView) && !pullToRefreshView.isRefreshing()) {
            locationText.setText(FNApplication.getInstance().getAccountInfo().cityName);
            scrollToTop();
            refreshHome(fromCache);
        }
    }

    /**
     * Same guard as refreshWithCity, but it requests the given flag directly, so the in-memory
     * copy and the bundled asset are never used.
     */
    public void refreshWithType(int type) {
        if (!StringUtils2.getInstance().isNull(pullToRefreshView) && !pullToRefreshView.isRefreshing()){
            locationText.setText(FNApplication.getInstance().getAccountInfo().cityName);
            scrollToTop();
            requestHomeData(type);
        }
    }

    /**
     * Only onRetry does anything: it shows the base class's default content.
     */
    private LoadingController.Callback loadingListener = new LoadingController.Callback() {
        @Override
        public void show() {

        }

        @Override
        public void hide() {

        }

        @Override
        public void onRetry() {
            showDefaultContent();
        }
    };

    /**
     * Returns the live list that showHomeInfo clears and replaces on each home reply. A caller
     * holding an older reference may see it emptied.
     */
    public List<SearchBlock> getSearchDefaultList() {
        return searchDefaultList;
    }

    /**
     * Live advert hint list, shown ahead of the default hints whenever it is non-empty.
     */
    public List<SearchBlock> getAdvertKeywordList() {
        return advertKeywordList;
    }

    // 每3秒轮换搜索框提示词，优先使用广告关键词
    private Runnable searchHintRotator = new Runnable() {
        // Index of the next hint. It persists across restarts and is clamped back to 0 if the
        // active list has shrunk.
        int count;

        @Override
        public void run() {
            int size1 = StringUtils2.getInstance().isEmpty(advertKeywordList) ? 0 : advertKeywordList.size();
            int size2 = StringUtils2.getInstance().isEmpty(searchDefaultList) ? 0 : searchDefaultList.size();
            // size2 now holds the size of the active list: the advert list when non-empty,
            // otherwise the default list. For example, 2 adverts and 5 defaults cycle advert 0,
            // advert 1, advert 0, and so on.
            size2 = size1 > 0 ? size1 : size2;
            if (size2 > 0) {
                count = size2 <= count ? 0 : count;
                SearchBlock block = size1 > 0 ? advertKeywordList.get(count) : searchDefaultList.get(count);
                searchEdit.setText(block.title);
                searchEdit.setTag(block);
                count = (count + 1) % size2;
            } else {
                searchEdit.setText(null);
            }
            // Reschedules itself every 3 s for as long as the handler runs. Only showHomeInfo
            // removes it, and only to restart it.
            mHandler.postDelayed(this, TimeUnit.SECONDS.toMillis(3));
        }
    };

    /**
     * Lets the host receive the blocks that rows pass to bindBlock.
     */
    public interface BlockListener {
        void onBlockSelected(HomeBlock homeBlock);
    }

    /**
     * 监听首页下拉状态，控制搜索栏是否显示
     */
    private class ScrollChangeListener implements ViewTreeObserver.OnScrollChangedListener {

        /**
         * The container's scrollY goes negative only while it is pulled down past the top. The
         * search bar is hidden then and shown again at 0 or above.
         */
        @Override
        public void onScrollChanged() {
            if (pullToRefreshView != null) {
                if (pullToRefreshView.getScrollY() < 0) {
                    searchBar.setVisibility(View.GONE);
                } else {
                    searchBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
