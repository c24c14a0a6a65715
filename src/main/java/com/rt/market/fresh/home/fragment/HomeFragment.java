/*
 * Runs the home screen. It switches between four states: the module list, a store-list web page, a
 * network-error page and a system-error page, and each show method hides the layouts of the other
 * states. Home data is requested through HomeDataManager, and HomePageCallback binds it to the
 * RecyclerView adapter, the title bar, the closed-store notice and the rotating search hints.
 * ScrollListener accumulates the shared scrollY, which drives the title helper, the status bar
 * color and the back-to-top animations. Resuming or unhiding requests popups; PopupCallback then
 * chains into checkGuide, and while guideTouchListener is set, taps first advance the guide
 * through dismissGuide. Row callbacks from the adapter install click listeners that route links
 * through WebBridge, open the add-to-cart dialog and send Track events.
 */
package com.rt.market.fresh.home.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.rt.market.fresh.address.activity.HomeSelectAddressActivity;
import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.base.BaseFragment;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.cart.GlobalAddCartFragment;
import com.rt.market.fresh.common.web.WebBridge;
import com.rt.market.fresh.common.cart.CartAddListenerAdapter;
import com.rt.market.fresh.common.umeng.LibMgrOfUMAnalytics;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.common.view.ptr.HandsomeLoadingView;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.home.adapter.HomeModuleAdapter;
import com.rt.market.fresh.home.adapter.row.BaseHomeRow;
import com.rt.market.fresh.home.bean.HomeGoods;
import com.rt.market.fresh.home.bean.HomePage;
import com.rt.market.fresh.home.bean.HomePic;
import com.rt.market.fresh.home.bean.HomePopupWindow;
import com.rt.market.fresh.home.bean.HotSearchWord;
import com.rt.market.fresh.home.manager.HomeDataManager;
import com.rt.market.fresh.home.view.FloatingAdvertDialog;
import com.rt.market.fresh.home.view.GiftVoucherDialog;
import com.rt.market.fresh.home.view.HomeTitleScrollHelper;
import com.rt.market.fresh.home.view.RedPacketDialog;
import com.rt.market.fresh.home.view.StatusBarUtils;
import com.rt.market.fresh.search.activity.SearchActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import lib.core.request.SimpleHttpListener;
import lib.core.runtime.PooledExecutor;
import lib.core.callback.Callback;
import lib.core.callback.Task;
import lib.core.util.AppContext;
import lib.core.util.ConvertUtils;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.FileUtil;
import lib.core.util.PreferenceStore;
import lib.core.util.StringUtils;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * HomeFragment<br>
 * 首页Fragment
 *
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, BaseHomeRow.RowActionListener {

    public static final int REQUEST_HOME_TAB = 1;

    private static final int MODE_NORMAL = 1;
    private static final int MODE_NO_STORE = 2;
    private static final int MODE_CLOSED = 3;

    // 无位置界面
    public View searchLocationLayout;
    /**
     * Container for the WebFragment that showStoresList adds the first time it runs.
     */
    public View storesListLayout;
    public View noNetworkLayout;
    public View systemErrorLayout;
    public View noDataRefreshView;
    public View netErrorRefreshView;
    public TextView manualSwitchingText;
    public TextView marketTipText;

    // 常规头部
    public View titleBarLayout;
    public LinearLayout locationLayout;
    private View statusBarView;
    public View searchLayout;
    public ImageView locationIcon;
    public TextView locationText;
    public View locationAttentionLayout;
    public LinearLayout locationTextLayout;
    public TextView searchHintText;
    /**
     * Hot words cycled by searchHintRunnable; startSearchHintRotation replaces the reference
     * rather than editing the list.
     */
    private ArrayList<String> searchHints;

    // 常规主体
    public View noLocationLayout;
    public View manualLayout;
    public View storeNoticeLayout;
    private ImageView noticeLeftIcon;
    private ImageView noticeRightIcon;
    public TextView restTitleText;
    public TextView storeNoticeText;
    /**
     * Pull-to-refresh wrapper around recyclerView; a pull calls loadHomePage(false), so no loading
     * dialog appears.
     */
    public PullToRefreshRecyclerView refreshLayout;
    private RecyclerView recyclerView;
    public View btnBackTop;

    // 引导
    public View guideTip1;
    public View guideTip2;
    /**
     * Non-null only while the first-run guide is installed. Click handlers test it so that a tap
     * advances a guide step instead of acting.
     */
    private View.OnTouchListener guideTouchListener;

    /**
     * Made visible in initView only when AppConfig2 reports a built-in build.
     */
    public View buildInTitleLayout = null;
    public View btnBack;
    public SimpleDraweeView arriveTimeTip;
    public TextView storeOrAddressText;
    public View rightArrowView;

    private LinearLayoutManager layoutManager;
    private HomeModuleAdapter homeAdapter;
    /**
     * Created once in initView and fed the accumulated scrollY on every scroll; reset by
     * showHomeContent.
     */
    private HomeTitleScrollHelper headerView;

    /**
     * Created and added on the first showStoresList call and reused afterwards, so its URL stays
     * the errorUrl read at that moment.
     */
    private com.rt.market.fresh.common.fragment.WebFragment storesFragment = null;

    /**
     * Tracks which back-to-top animation ran last, so that each crossing of scrollThreshold starts
     * only one animation.
     */
    boolean backTopVisible = false;
    private com.nineoldandroids.animation.Animator showBackTopAnimator;
    private com.nineoldandroids.animation.Animator hideBackTopAnimator;

    // 当前页面是否可见，主要是fragment的show/hide和activity的resume
    private boolean isPageVisible = true;

    /**
     * Handler shared with HomeModuleAdapter and used to schedule search-hint rotation;
     * pauseSearchHint and startSearchHintRotation remove callbacks from it.
     */
    private Handler mHandler = new Handler();

    /**
     * Estimates pixels scrolled by assuming every row is as tall as the first visible child:
     * (position + 1) * height - decoratedBottom. For example, position 2, height 300 and bottom
     * 100 give 3*300 - 100 = 800. It returns 0 when there is no child, or when item 0's bottom
     * equals its height.
     */
    private int getScrollOffset(RecyclerView recyclerView) {
        View firstChild = recyclerView.getChildAt(0);
        if (firstChild != null) {
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            int firstItemheight = (firstVisiblePosition + 1) * firstChild.getHeight() - layoutManager.getDecoratedBottom(firstChild);
            return firstItemheight;
        }
        return 0;
    }

    // 顶部滚动条距，记录当前标题所在的顶部距离
    int scrollY = 0;
    // 返回顶部按钮出现的阀值
    int scrollThreshold = 0;
    // 是否显示位置变更通知
    private boolean shouldShowLocationAttention = true;

    /**
     * Past 60px of scroll the status bar takes the primary dark color; at 60 or below it becomes
     * transparent (0). API 21+ sets the window status bar color, and API 19-20 paints the inserted
     * statusBarView. Both paths act only while statusBarView exists and is visible, so the
     * closed-store state, which hides it, keeps its color.
     */
    private void updateStatusBarColor(int marginTop) {

        if (marginTop > 60) {
            if (Build.VERSION.SDK_INT >= 21) {
                if ((statusBarView != null && statusBarView.getVisibility() == View.VISIBLE)) {
                    Activity activity = getActivity();
                    activity.getWindow().setStatusBarColor(StatusBarUtils.getPrimaryDarkColor(activity));
                }
            } else if (Build.VERSION.SDK_INT >= 19) {
                if ((statusBarView != null && statusBarView.getVisibility() == View.VISIBLE)) {
                    statusBarView.setBackgroundColor(StatusBarUtils.getPrimaryDarkColor(getActivity()));
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                if ((statusBarView != null && statusBarView.getVisibility() == View.VISIBLE)) {
                    getActivity().getWindow().setStatusBarColor(0);
                }
            } else if (Build.VERSION.SDK_INT >= 19) {
                if ((statusBarView != null && statusBarView.getVisibility() == View.VISIBLE)) {
                    statusBarView.setBackgroundColor(0);
                }
            }
        }

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        storeNoticeLayout = contentView.findViewById(R.id.layout_store_notice);
        noticeLeftIcon = (ImageView) contentView.findViewById(R.id.iv_notice_left);
        noticeRightIcon = (ImageView) contentView.findViewById(R.id.iv_notice_right);
        LinearLayout layoutNotice = (LinearLayout) contentView.findViewById(R.id.layout_notice);
        LinearLayout layoutTitle = (LinearLayout) contentView.findViewById(R.id.layout_title);
        noLocationLayout = contentView.findViewById(R.id.layout_no_location);

        // Status-bar spacers are inserted only for non-built-in builds on API 19+. Otherwise
        // statusBarView stays null, and the null checks in updateStatusBarColor and bindHomePage
        // depend on that.
        if(!AppConfig2.getInstance().isBuiltIn()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                View topStatusView = StatusBarUtils.createStatusBarView(getActivity(), 0);
                if (null != topStatusView) {
                    layoutNotice.addView(topStatusView, 0);
                }
                statusBarView = StatusBarUtils.createStatusBarView(getActivity(), 0);
                if (statusBarView != null) {
                    layoutTitle.addView(statusBarView, 0);
                }
                StatusBarUtils.addStatusBarView(getActivity(), (ViewGroup) noLocationLayout);
            }
        }

        buildInTitleLayout = contentView.findViewById(R.id.layout_build_in_title);
        btnBack = contentView.findViewById(R.id.btn_back);
        arriveTimeTip = (SimpleDraweeView) contentView.findViewById(R.id.sdv_time_tip);
        storeOrAddressText = (TextView) contentView.findViewById(R.id.tv_store_or_address);
        rightArrowView = contentView.findViewById(R.id.iv_right_arrow);
        restTitleText = (TextView) contentView.findViewById(R.id.tv_rest_title);
        storeNoticeText = (TextView) contentView.findViewById(R.id.tv_store_notice);
        titleBarLayout = contentView.findViewById(R.id.layout_home_title_bar);
        locationLayout = (LinearLayout) contentView.findViewById(R.id.layout_location);
        locationTextLayout  = (LinearLayout) contentView.findViewById(R.id.layout_tv_location);
        locationIcon = (ImageView) contentView.findViewById(R.id.iv_location);
        locationText = (TextView) contentView.findViewById(R.id.tv_location);
        searchLayout = contentView.findViewById(R.id.layout_to_search);
        searchHintText = (TextView) contentView.findViewById(R.id.tv_search_hint);
        locationAttentionLayout = contentView.findViewById(R.id.layout_location_attention);
        guideTip1 = contentView.findViewById(R.id.v_guide_tip1);
        guideTip2 = contentView.findViewById(R.id.v_guide_tip2);
        refreshLayout = (PullToRefreshRecyclerView) contentView.findViewById(R.id.prv_home_content);
        btnBackTop = contentView.findViewById(R.id.img_btn_back_top);
        manualLayout = contentView.findViewById(R.id.layout_manual);
        manualSwitchingText = (TextView) contentView.findViewById(R.id.tv_manual_switching);
        marketTipText = (TextView) contentView.findViewById(R.id.tv_market_tip);
        searchLocationLayout = contentView.findViewById(R.id.layout_search_location);
        storesListLayout = contentView.findViewById(R.id.layout_stores_list);
        noNetworkLayout = contentView.findViewById(R.id.layout_no_network);
        systemErrorLayout = contentView.findViewById(R.id.layout_system_error);
        noDataRefreshView = contentView.findViewById(R.id.tv_no_data_refresh);
        netErrorRefreshView = contentView.findViewById(R.id.tv_net_error_refresh);

        // Built-in builds show their own title row with back button, arrival time and store name.
        if (AppConfig2.getInstance().isBuiltIn()) {
            buildInTitleLayout.setVisibility(View.VISIBLE);
        }

        btnBack.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        btnBackTop.setOnClickListener(this);
        manualLayout.setOnClickListener(this);
        searchLocationLayout.setOnClickListener(this);
        noDataRefreshView.setOnClickListener(this);
        netErrorRefreshView.setOnClickListener(this);

        // Addresses longer than 6 characters are cut to their first 6 plus "...": a 9-character
        // address shows 6 characters and the ellipsis. A null locationText is passed to setText as
        // is.
        String addr = AppSession.getInstance().locationText;
        if (addr != null && addr.length() > 6) {
            addr = addr.substring(0, 6) + "...";
        }
        locationText.setText(addr);

        // 顶部透明
        titleBarLayout.getBackground().mutate().setAlpha(0);

        // Guarded so that a repeated initView keeps the existing helper and its scroll state.
        if (headerView == null) {
            headerView = new HomeTitleScrollHelper(getContext(), titleBarLayout, locationLayout,
                                                          locationIcon, locationTextLayout, searchLayout);
        }

        // 设置列表
        recyclerView = refreshLayout.getRefreshableView();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets this fragment as its RowActionListener, so rows call back into
        // onLinkClicked, onGoodsAction and the other callbacks below when they bind.
        homeAdapter = new HomeModuleAdapter(AppContext.getApplicationContext(), mHandler, this, recyclerView);
        recyclerView.setAdapter(homeAdapter);
        // ScrollListener keeps scrollY in step with the list, which headerView, the status bar and
        // back-to-top all read.
        recyclerView.addOnScrollListener(new ScrollListener());

        // 下拉刷新
        refreshLayout.setScrollingWhileRefreshingEnabled(true);
        // Only pulling down from the top refreshes; there is no load-more at the bottom.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setCustomHead(new HandsomeLoadingView());
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {

            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadHomePage(false);
            }
        });

        // 下拉时隐藏标题栏
        refreshLayout.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            // A negative scrollY on the refresh container means the header is being pulled, so the
            // title bar is hidden to clear space for it.
            @Override
            public void onScrollChanged() {
                if (refreshLayout != null) {
                    if (refreshLayout.getScrollY() < 0) {
                        titleBarLayout.setVisibility(View.GONE);
                    } else {
                        // The title bar is restored only when the list is visible, so the error
                        // and store-list states keep it hidden after a pull.
                        if (recyclerView.getVisibility() == View.VISIBLE) {
                            titleBarLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (readyListener != null)
            readyListener.onViewReady();

    }

    private ReadyListener readyListener;

    /**
     * Callback fired once from onViewCreated when the fragment's view hierarchy is ready.
     */
    public interface ReadyListener{
        void onViewReady();
    }

    public void setReadyListener(ReadyListener l) {
        readyListener = l;
    }

    /**
     * Switches to the normal home state: it hides every error or store layout, resets scroll,
     * title alpha and header, refreshes the address text, then loads data with the loading dialog
     * shown.
     */
    public void showHomeContent() {
        titleBarLayout.setVisibility(View.VISIBLE);
        noLocationLayout.setVisibility(View.GONE);
        storesListLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        systemErrorLayout.setVisibility(View.GONE);

        // Only jumps when scrolled; scrollToTop also zeroes scrollY so the header and back-to-top
        // start from the top.
        if (scrollY != 0) {
            scrollToTop();
        }

        if (headerView != null) {
            headerView.reset();
        }

        String addr = AppSession.getInstance().locationText;
        if (addr != null && addr.length() > 6) {
            addr = addr.substring(0, 6) + "...";
        }
        locationText.setText(addr);
        // 初始化内置
        if (AppConfig2.getInstance().isBuiltIn()) {
            // In built-in builds this undoes what showStoresList installed: the arrow is hidden
            // and its clicks and the store text's clicks are removed.
            rightArrowView.setVisibility(View.GONE);
            storeOrAddressText.setOnClickListener(null);
            rightArrowView.setOnClickListener(null);
        }

        recyclerView.setVisibility(View.VISIBLE);

        // 顶部透明
        titleBarLayout.getBackground().mutate().setAlpha(0);

        // True shows the loading dialog; pull-to-refresh passes false instead.
        loadHomePage(true);
    }

    /**
     * Detaches the guide listener from both title and list and clears the field, so click handlers
     * stop routing taps into dismissGuide.
     */
    public void removeGuideTouchListener() {
        if (guideTouchListener != null) {
            titleBarLayout.setOnTouchListener(null);
            if (recyclerView != null) {
                recyclerView.setOnTouchListener(null);
            }
            guideTouchListener = null;
        }
    }

    /**
     * Shows the address warning for 3000ms. The flag is cleared whether or not it was shown, so at
     * most one attempt is made per fragment instance, and only when addrWarn is non-empty.
     */
    public void showLocationAttention() {
        if (shouldShowLocationAttention && !StringUtils.isEmpty(AppSession.getInstance().addrWarn)) {
            locationAttentionLayout.setVisibility(View.VISIBLE);
            PooledExecutor.getInstance().postToMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    locationAttentionLayout.setVisibility(View.GONE);
                }
            }, 3000);
        }
        shouldShowLocationAttention = false;
    }

    /**
     * Switches to the store-list state. The no-location layout shows either the selected POI or a
     * manual-location prompt, the server's errorTip, and the web store list; the title bar and
     * list are hidden.
     */
    public void showStoresList() {
        scrollToTop();
        // Built-in builds show the POI in their own title row and make the text and arrow open
        // address selection; other builds use the manualLayout row, prefixed with "送至:".
        if (AppConfig2.getInstance().isBuiltIn()) {
            // 内置
            arriveTimeTip.setVisibility(View.GONE);
            manualLayout.setVisibility(View.GONE);
            if (StringUtils.isEmpty(AppSession.getInstance().poiName)) {
                storeOrAddressText.setText(R.string.home_manual_location);
            } else {
                storeOrAddressText.setText(AppSession.getInstance().poiName);
            }
            rightArrowView.setVisibility(View.VISIBLE);
            storeOrAddressText.setOnClickListener(this);
            rightArrowView.setOnClickListener(this);
        } else {
            // 非内置
            manualLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(AppSession.getInstance().poiName)) {
                manualSwitchingText.setText(R.string.home_manual_location);
            } else {
                manualSwitchingText.setText("送至:" + AppSession.getInstance().poiName);
            }
        }
        noLocationLayout.setVisibility(View.VISIBLE);
        searchLocationLayout.setVisibility(View.VISIBLE);
        marketTipText.setText(AppSession.getInstance().errorTip);

        titleBarLayout.setVisibility(View.GONE);
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        systemErrorLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        storesListLayout.setVisibility(View.VISIBLE);

        // The web store list is added only once; later calls just make its container visible
        // again.
        if (storesFragment == null) {
            storesFragment = new com.rt.market.fresh.common.fragment.WebFragment();
            Bundle bundle = new Bundle();
            bundle.putString("URL", AppSession.getInstance().errorUrl);
            storesFragment.setArguments(bundle);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.layout_stores_list, storesFragment);
            // commitAllowingStateLoss avoids the IllegalStateException that commit throws if this
            // runs after the activity saved its state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commit();
            }
        }
    }

    /**
     * Switches to the system-error page only when the network is up. When offline, checkNetwork
     * may already have switched to the network-error page instead.
     */
    public void showSystemError() {
        if (checkNetwork()) {
            noLocationLayout.setVisibility(View.VISIBLE);
            systemErrorLayout.setVisibility(View.VISIBLE);
            manualSwitchingText.setText(R.string.home_manual_location);
            titleBarLayout.setVisibility(View.GONE);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            searchLocationLayout.setVisibility(View.GONE);
            storesListLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Network-error state: the no-location layout with the network panel and a refresh prompt; the
     * title, list, search-location, store list and system-error panel are hidden.
     */
    public void showNetworkError() {
        noLocationLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        manualSwitchingText.setText(R.string.home_network_error_refresh);
        titleBarLayout.setVisibility(View.GONE);
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        searchLocationLayout.setVisibility(View.GONE);
        storesListLayout.setVisibility(View.GONE);
        systemErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Fallback used when the home request fails and the list is empty. It reads the bundled
     * "homepage" asset on a pooled thread, parses it as HomePage and hands its body to the
     * callback, which binds it as a HomePage. An empty asset or a failed parse yields null, and
     * nothing is bound.
     */
    private void loadCachedHomePage() {
        PooledExecutor.getInstance().executeTask(new Task() {
            @Override
            public Object execute() {
                String tabString = FileUtil.getInstance().readAsset("homepage");
                if (!StringUtils.isEmpty(tabString)) {
                    HomePage data = ConvertUtils.getInstance().fromJson(tabString, HomePage.class);
                    if (data != null) {
                        return data.body;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        }, new Callback() {

            @Override
            public void callback(Object object) {
                if (object != null) {
                    bindHomePage((HomePage) object);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        checkNetwork();

        // 添加页面曝光统计
        trackPage("1", "100052", -1, null);
    }

    /**
     * Requests home data only when online; when offline, checkNetwork has already ended any
     * refresh and shown an error or a toast.
     */
    public void loadHomePage(boolean showLoading) {
        if (checkNetwork()) {
            HomeDataManager.getInstance().requestHomePage(new HomePageCallback(showLoading));
        }
    }

    /**
     * Returns false when offline and always ends a running refresh. With an empty list it switches
     * to the network-error page; with content present it keeps the content and shows a toast, but
     * only if a refresh was running.
     */
    private boolean checkNetwork() {
        boolean ret = true;
        if (!DeviceInfo.isNetworkAvailable()) {
            if (homeAdapter.getItemCount() == 0) {
                showNetworkError();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.onRefreshComplete();
                }
            } else {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.onRefreshComplete();
                    // 无网络
                    ToastUtil.showShortToast(R.string.net_error_tip);
                }
            }
            ret = false;
        }
        return ret;
    }

    /**
     * Set by markPageShown, cleared in onDestroy; tryLoadPopups needs both this and isViewReady.
     */
    private boolean isPageShown = false;

    public void markPageShown() {
        isPageShown = true;
    }

    private boolean isViewReady = false;

    public void markViewReady() { isViewReady = true; }

    /**
     * Needs both markPageShown and markViewReady, in either order, before it is called; otherwise
     * it does nothing. It then waits 300ms and requests the first popup, whose callback leads into
     * checkGuide.
     */
    public void tryLoadPopups() {
        if (isPageShown && isViewReady) {
            PooledExecutor.getInstance().postToMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    HomeDataManager.getInstance().requestFirstPopup(new PopupCallback());
                }
            }, 300);
        }
    }

    /**
     * Stops the refresh spinner and re-hides the title bar if the network-error or store-list page
     * is up, so a finished pull cannot leave the title over those pages.
     */
    private void finishRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.onRefreshComplete();
        }
        if (noNetworkLayout.getVisibility() == View.VISIBLE || storesListLayout.getVisibility() == View.VISIBLE) {
            titleBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the page in HomeDataManager before anything else, then fills the adapter, the
     * built-in title, the store-status notice, the header images and the search-hint rotation from
     * the same object.
     */
    private void bindHomePage(HomePage data) {

        HomeDataManager.getInstance().setHomePage(data);

        homeAdapter.setData(data.content);

        // 显示里面的title部分
        if (AppConfig2.getInstance().isBuiltIn()) {

            // The arrival-time image is shown and sized to the image only when a URL is given;
            // otherwise it is hidden.
            if (!StringUtils.isEmpty(data.arriveTimePic)) {
                arriveTimeTip.setVisibility(View.VISIBLE);
                loadImageAdaptive(arriveTimeTip, data.arriveTimePic);
            } else {
                arriveTimeTip.setVisibility(View.GONE);
            }
            if (StringUtils.isEmpty(data.storeName)) {
                // With no storeName in the response, the shop name from the session's shop info is
                // shown instead.
                storeOrAddressText.setText(AppSession.getInstance().loadShopInfo().shopName);
            } else {
                storeOrAddressText.setText(data.storeName);
            }

        }

        // 门店状态 1不营业
        if (data.storeStatus == 1) {
            // storeStatus 1 shows the closed-store notice. On non-built-in API 19+ the title's
            // status spacer is hidden, since the notice layout has its own spacer at the top, and
            // the notice icons are resized to fit.
            storeNoticeLayout.setVisibility(View.VISIBLE);
            if (!AppConfig2.getInstance().isBuiltIn() && Build.VERSION.SDK_INT >= 19) {
                adjustNoticeIcons();
                if (statusBarView != null) {
                    statusBarView.setVisibility(View.GONE);
                }
            }
            // Falls back to the generic closed-store text when the response gives no description.
            if (StringUtils.isEmpty(data.storeStatusDesc)) {
                restTitleText.setText(getText(R.string.text_store_closed));
            } else {
                restTitleText.setText(data.storeStatusDesc);
            }
            storeNoticeText.setText(data.storeStatusNotice);
        } else {
            // Any other status hides the notice and brings the title spacer back with a
            // transparent color, undoing the closed-store branch.
            storeNoticeLayout.setVisibility(View.GONE);
            if (statusBarView != null) {
                statusBarView.setVisibility(View.VISIBLE);
                statusBarView.setBackgroundColor(0);
            }
        }

        // Tab images and hot words go to the host activity; the same keywords then drive the local
        // hint rotation.
        showHeaderData(data.bottom, data.keywords);
        startSearchHintRotation(data.keywords);
    }

    /**
     * Loads url into draweeView and resizes the view to the decoded image's pixel width and height
     * once the final image is set. Intermediate images leave the size alone, failures only print
     * the stack trace, and animated images play automatically.
     */
    private void loadImageAdaptive(SimpleDraweeView draweeView, String url) {

        final ViewGroup.LayoutParams lp = draweeView.getLayoutParams();
        BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                applyImageSize(id, imageInfo, animatable);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                applyIntermediateSize(id, imageInfo);
            }

            public void applyImageSize(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if (imageInfo != null) {
                    lp.width = imageInfo.getWidth();
                    lp.height = imageInfo.getHeight();
                    draweeView.setLayoutParams(lp);
                }
            }

            public void applyIntermediateSize(String id, @Nullable ImageInfo imageInfo) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                throwable.printStackTrace();
            }
        };

        DraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener).setUri(Uri.parse(url)).setAutoPlayAnimations(true).build();
        draweeView.setController(controller);
    }

    /**
     * Sizes the notice icons on the next pre-draw, once the notice height is known. The listener
     * removes itself so it runs once, and returns true so drawing goes on.
     */
    private void adjustNoticeIcons() {
        ViewTreeObserver observer = storeNoticeLayout.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                storeNoticeLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                int height = storeNoticeLayout.getHeight();
                int iconHeight = noticeLeftIcon.getHeight();
                // Resizing is skipped while the height is still 0 or already matches the left
                // icon. The icons keep a 61:95 width-to-height ratio: a 190px notice gives icons
                // 122px wide by 190px tall.
                if (height > 0 && height != iconHeight) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) noticeLeftIcon.getLayoutParams();
                    float width = ((float) height) * 61.0f / 95.0f;
                    lp.width = (int) width;
                    lp.height = height;
                    noticeLeftIcon.setLayoutParams(lp);
                    lp = (FrameLayout.LayoutParams) noticeRightIcon.getLayoutParams();
                    lp.width = (int) width;
                    lp.height = height;
                    noticeRightIcon.setLayoutParams(lp);
                }
                return true;
            }
        });
    }

    /**
     * Casts the host to MainActivity, so this fragment works only inside it. Tab pictures are
     * applied only when the list is non-empty, while the hot word, even null, is always passed on.
     */
    private void showHeaderData(ArrayList<HomePic> images, HotSearchWord keywords) {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            MainActivity main = (MainActivity) activity;
            if (!StringUtils.isEmpty(images)) {
                main.applyTabPics(images);
            }
            main.setHotSearchWord(keywords);
        }
    }

    /**
     * Created once and reused, so its count survives restarts of the rotation.
     */
    private Runnable searchHintRunnable;
    /**
     * Seconds between hint changes, 3 unless the server sends a value from 1 to 10.
     */
    private int searchHintInterval = 3;

    /**
     * With no hot words it shows the default hint, empties the list and stops rotation. Otherwise
     * it swaps in the new list and sets the interval, so second=5 gives 5s while 0 or 12 fall back
     * to 3s, then restarts. The first change happens one interval later, not at once.
     */
    private void startSearchHintRotation(HotSearchWord keywords) {
        if (keywords == null || StringUtils.isEmpty(keywords.item)) {
            // 设置默认的搜索提示文案
            searchHintText.setText(R.string.search_hint);
            searchHints = new ArrayList<String>();
            mHandler.removeCallbacks(searchHintRunnable);
            return;
        }

        if (searchHintRunnable == null) {
            searchHintRunnable = new Runnable() {
                int count = 0;

                @Override
                public void run() {
                    int size = searchHints.size();
                    if (size > 0) {
                        // Resets count when a shorter list replaced the old one: count 4 with a
                        // new list of size 3 restarts at 0.
                        if (size <= count) {
                            count = 0;
                        }
                        searchHintText.setText(searchHints.get(count));
                        count = (count + 1) % size;
                    }
                    // Reschedules itself even when the list is empty, so the loop only ends
                    // through removeCallbacks.
                    mHandler.postDelayed(this, TimeUnit.SECONDS.toMillis(searchHintInterval));
                }
            };
        }

        searchHints = keywords.item;

        if (keywords.second <= 0 || keywords.second > 10) {
            searchHintInterval = 3;
        } else {
            searchHintInterval = keywords.second;
        }
        mHandler.removeCallbacks(searchHintRunnable);
        mHandler.postDelayed(searchHintRunnable, TimeUnit.SECONDS.toMillis(searchHintInterval));
    }

    private void pauseSearchHint() {
        if (searchHintRunnable != null) {
            mHandler.removeCallbacks(searchHintRunnable);
        }
    }

    /**
     * Removes any pending run before posting, so repeated resumes never queue two loops.
     */
    private void resumeSearchHint() {
        if (searchHintRunnable != null) {
            mHandler.removeCallbacks(searchHintRunnable);
            mHandler.postDelayed(searchHintRunnable, TimeUnit.SECONDS.toMillis(searchHintInterval));
        }
    }

    /**
     * Shows the guide the first time, judged by the app_show_guide preference, which defaults to
     * true. The preference is written false before the tips appear, so the guide shows once for as
     * long as that preference persists. Later calls drop any guide listener and try the location
     * warning.
     */
    private void checkGuide() {
        if (PreferenceStore.getInstance().getBoolean("app_show_guide", true)) {
            PreferenceStore.getInstance().putBoolean("app_show_guide", false);
            showGuideTips(guideTip1, guideTip2);
            if (guideTouchListener == null) {
                // Returns false so touches still reach the normal handling after the guide
                // advances.
                guideTouchListener = new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dismissGuide();
                        return false;
                    }
                };
                // Attached only when no guide listener exists, so repeated checks don't stack
                // listeners.
                titleBarLayout.setOnTouchListener(guideTouchListener);
                if (recyclerView != null) {
                    recyclerView.setOnTouchListener(guideTouchListener);
                }
            }
        } else {
            removeGuideTouchListener();
            //检查首页位置弹出框
            showLocationAttention();
        }
    }

    private void showGuideTips(View tip1, View tip2) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            MainActivity main = (MainActivity) activity;
            main.showGuideTip(tip1, tip2);
        }
    }

    /**
     * Advances the guide one step: tip1 to tip2 (marks home shown), tip2 to the activity's
     * guideTipView (marks cart shown), guideTipView to none. Returns true when a step was taken,
     * so callers can swallow the click.
     */
    private boolean dismissGuide() {
    	boolean ret = false;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            MainActivity main = (MainActivity) activity;
            if (guideTip1.getVisibility() == View.VISIBLE) {
                main.toggleGuideTip(guideTip1, guideTip2);
                main.guideHomeShown = true;
                ret = true;
            } else if (guideTip2.getVisibility() == View.VISIBLE) {
                main.toggleGuideTip(guideTip2, main.guideTipView);
                main.guideCartShown = true;
                ret = true;
            } else if (main.guideTipView.getVisibility() == View.VISIBLE) {
                main.toggleGuideTip(main.guideTipView, null);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Resets the accumulated scrollY together with the jump, so later dy deltas count from the top
     * again.
     */
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
        scrollY = 0;
    }

    public void hideBackTop() {
        btnBackTop.setVisibility(View.GONE);
    }

    /**
     * Cancels any hide animation, then fades in while sliding up from one button height below to
     * 0.34 of a height above, over 300ms. A 132px button goes from 132 to about -44.9. If the
     * button isn't measured yet, 44dp is used instead. The animator is built once, so the height
     * used first is kept.
     */
    public void animateBackTopIn() {
        if (hideBackTopAnimator != null) {
            hideBackTopAnimator.cancel();
        }
        int height = btnBackTop.getMeasuredHeight();
        if (height == 0) {
            height = ConvertUtils.getInstance().dpToPx(getContext(), 44.0f);
        }
        if (showBackTopAnimator == null) {
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
            PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", height, -(float) (height * 0.34));
            showBackTopAnimator = ObjectAnimator.ofPropertyValuesHolder(btnBackTop, alpha, translationY).setDuration(300);
            showBackTopAnimator.setInterpolator(new DecelerateInterpolator());
        }

        if (btnBackTop.getVisibility() == View.GONE) {
            btnBackTop.setVisibility(View.VISIBLE);
        }
        showBackTopAnimator.start();
    }

    /**
     * Reverse of the show animation. It leaves the button VISIBLE but fully transparent, and
     * hideBackTop is what sets it GONE. The height is read once, when the animator is first built.
     */
    private void animateBackTopOut() {
        if (showBackTopAnimator != null) {
            showBackTopAnimator.cancel();
        }
        if (hideBackTopAnimator == null) {
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
            PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", -(float) (btnBackTop.getMeasuredHeight() * 0.34), btnBackTop.getMeasuredHeight());
            hideBackTopAnimator = ObjectAnimator.ofPropertyValuesHolder(btnBackTop, alpha, translationY).setDuration(300);
            hideBackTopAnimator.setInterpolator(new DecelerateInterpolator());
        }
        hideBackTopAnimator.start();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (homeAdapter != null) {
            if (hidden) {
                homeAdapter.pause();
                locationAttentionLayout.setVisibility(View.GONE);
            } else {
                homeAdapter.resume();
            }
        }
        // PopupCallback reads this flag to drop popups that arrive while the page is not shown.
        isPageVisible = !hidden;
        if (hidden) {
            pauseSearchHint();
        } else {
            resumeSearchHint();
            requestPopups();
            trackPage("1", "100052", -1, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (homeAdapter != null) {
            homeAdapter.pause();
        }
        isPageVisible = false;
        locationAttentionLayout.setVisibility(View.GONE);
        pauseSearchHint();
        LibMgrOfUMAnalytics.getInstance().onPageEnd("com.rt.market.fresh.home.fragment.HomeFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        LibMgrOfUMAnalytics.getInstance().onPageStart("com.rt.market.fresh.home.fragment.HomeFragment");
        if (homeAdapter != null) {
            homeAdapter.resume();
        }
        if (!isHidden()) {
            isPageVisible = true;
            resumeSearchHint();
            requestPopups();
            trackPage("1", "100052", -1, null);
        }
    }

    /**
     * Requests the popup shown on each later appearance; tryLoadPopups uses requestFirstPopup for
     * the first one.
     */
    private void requestPopups() {
        HomeDataManager.getInstance().requestRepeatPopup(new PopupCallback());
    }

    /**
     * Keeps scrollY as the running sum of dy and drives the header, status bar, address warning
     * and back-to-top button from it.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When scrolling stops at the real top but the summed dy has drifted from 0, scrollY
            // is set back to 0 and the header is told.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int offset = getScrollOffset(HomeFragment.this.recyclerView);
                if ((offset == 0) && (scrollY != 0)) {
                    scrollY = 0;
                    if (headerView != null) {
                        headerView.onScroll(scrollY);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Scroll events with no adapter or no items are ignored, so scrollY stays unchanged.
            if (StringUtils.isNull(homeAdapter) || homeAdapter.getItemCount() == 0) {
                return;
            }

            scrollY += dy;
            if (!AppConfig2.getInstance().isBuiltIn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                updateStatusBarColor(scrollY);
            }
            if (locationAttentionLayout.getVisibility() == View.VISIBLE) {
                // 轻微滑动也引起过度
                if (scrollY > 10) {
                    // Any scroll past 10px hides the address warning.
                    locationAttentionLayout.setVisibility(View.GONE);
                }
            }

            if (headerView != null) {
                headerView.onScroll(scrollY);
            }

            // The threshold is set lazily to the screen height, so back-to-top appears after one
            // screen: 1920px on a 1920px-tall screen.
            if (scrollThreshold == 0) {
                scrollThreshold = (int) DeviceInfo.getInstance().getScreenHeight();
            }

            if (scrollY >= scrollThreshold) {
                if (!backTopVisible) {
                    backTopVisible = true;
                    animateBackTopIn();
                }
            } else {
                if (backTopVisible) {
                    backTopVisible = false;
                    animateBackTopOut();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_back) {
            // 返回键
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (viewId == R.id.layout_location) {
            // 选择地址
            if (guideTouchListener != null) {
                if (dismissGuide()) {
                    return;
                }
            }
            trackPage("2", "100056", -1, null);
            startActivity(new Intent(getContext(), HomeSelectAddressActivity.class));
        } else if (viewId == R.id.layout_manual
                || viewId == R.id.layout_search_location
                || viewId == R.id.tv_store_or_address
                || viewId == R.id.iv_right_arrow) {
            startActivity(new Intent(getContext(), HomeSelectAddressActivity.class));
        } else if (viewId == R.id.layout_to_search) {
            if (guideTouchListener != null) {
                if (dismissGuide()) {
                    return;
                }
            }
            String hint = searchHintText.getText().toString();
            // If the hint shown is still the default text there is no keyword, so the plain search
            // page opens; otherwise the rotated hot word becomes the search key.
            if (getString(R.string.search_hint).equals(hint)) {
                // 没有搜索词，进入到搜索页
                SearchActivity.startFromHome(getContext());
            } else {
                // 有搜索词，进入搜索结果页
                SearchActivity.startFromHomeWithKey(getContext(), hint);
            }

            trackPage("2", "100057", -1, null);
        } else if (viewId == R.id.img_btn_back_top) {
            // 返回top
            scrollToTop();
            animateBackTopOut();
        } else if (viewId == R.id.tv_net_error_refresh) {
            //--无网络更新
            if (DeviceInfo.isNetworkAvailable()) {
                // Retrying starts one location lookup through AppSession instead of requesting the
                // page directly.
                AppSession.getInstance().locateOnce(getActivity());
            } else {
                ToastUtil.showShortToast(R.string.net_error_tip);
            }
        } else if (viewId == R.id.tv_no_data_refresh) {
            //--无数据更新
            if (DeviceInfo.isNetworkAvailable()) {
                AppSession.getInstance().locateOnce(getActivity());
            } else {
                ToastUtil.showShortToast(R.string.net_error_tip);
            }
        }
    }

    @Override
    public void onLinkClicked(View view, String link, String col) {
        // 链接
        onLinkClickedWithPosition(view, link, col, -1, null);
    }

    @Override
    public void onMapClicked(View view, String link, String col, Map remarks) {
        // 带备注的链接
        onLinkClickedWithParams(view, link, col, -1, null, remarks);
    }

    @Override
    public void onTextClicked(View view, String link, String col, String content) {
        onLinkClickedWithPosition(view, link, col, -1, content);
    }

    // 点击url，需要点击操作
    @Override
    public void onLinkClickedWithPosition(View view, final String link, final String col, final int position, final String content) {
        if (view != null) {
            if (StringUtils.isEmpty(link)) {
                view.setOnClickListener(null);
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLinkShown(v, link, col, position, content);
                    }
                });
            }
        }
    }

    // 点击url，带自定义统计参数
    @Override
    public void onLinkClickedWithParams(View view, final String link, final String col, final int position, final String content, final Map remarks) {
        if (view != null) {
            if (StringUtils.isEmpty(link)) {
                view.setOnClickListener(null);
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (guideTouchListener != null) {
                            if (dismissGuide()) {
                                return;
                            }
                        }
                        WebBridge bridge = new WebBridge();
                        bridge.handleUrl(link);

                        if (!StringUtils.isEmpty(col)) {
                            trackColumn("2", col, position, content, remarks);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onGoodsAction(View view, final HomeGoods goods, final String col, final String content) {
        // 商品
        onGoodsClicked(view, goods, col, -1, content, null);
    }

    @Override
    public void onGoodsClicked(View view, final HomeGoods goods, final String col, final int position, final String content, final Map remarks) {
        if (view != null) {
            // 有id时添加点击，否则不处理
            if (goods != null && !StringUtils.isEmpty(goods.goodsID)) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalAddCartFragment fragment = GlobalAddCartFragment.newInstance(2, goods.goodsID, goods);
                        fragment.showDialog(getActivity().getSupportFragmentManager(), new CartAddListenerAdapter() {

                            @Override
                            public void onAdded(boolean added) {
                                super.onAdded(added);
                                if (added) {
                                    ToastUtil.showShortToast(R.string.home_add_cart_success);
                                }
                            }
                        });

                        trackColumn("2", col, position, content, remarks);
                    }
                });
            } else {
                view.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onLinkShown(View view, String link, String col, int position, String content) {
        if (guideTouchListener != null) {
            if (dismissGuide()) {
                return;
            }
        }
        WebBridge bridge = new WebBridge();
        bridge.handleUrl(link);

        if (!StringUtils.isEmpty(col)) {
            trackPage("2", col, position, content);
        }
    }

    /**
     * Track with no remarks; see trackColumn.
     */
    private void trackPage(String trackType, String trackCol, int position, String content) {
        trackColumn(trackType, trackCol, position, content, null);
    }

    /**
     * Builds one Track with page id "3". Position -1 and null content are left unset, so they are
     * not sent.
     */
    private void trackColumn(String trackType, String trackCol, int position, String content, Map remarks) {
        Track track = new Track();
        track.setTrack_type(trackType).setPage_id("3").setPage_col(trackCol);
        if (position != -1) {
            track.setCol_position(String.valueOf(position));
        }

        if (content != null) {
            track.setCol_pos_content(content);
        }

        track.setRemarks(remarks);
        TrackReporter.send(track);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        isPageShown = false;
        isViewReady = false;

        // 页面释放时就立即清理全局数据
        HomeDataManager.getInstance().setHomePage(null);
        HomeDataManager.getInstance().reset();
    }

    /**
     * A null popup goes straight to checkGuide. Popups arriving while the page is not visible are
     * dropped before the gift request. Types 1-3 each show a dialog whose dismissal runs
     * checkGuide, or call checkGuide at once when their content is missing. Any other type never
     * reaches checkGuide.
     */
    private class PopupCallback extends SimpleHttpListener {

        @Override
        public void onSucceed(int what, Object result) {
            super.onSucceed(what, result);

            HomePopupWindow data = (HomePopupWindow) result;
            if (data == null) {
                checkGuide();
            } else {
                if (!HomeFragment.this.isPageVisible || HomeFragment.this.isHidden()) {
                    return;
                }
                switch (data.type) {
                    case 1:
                        if (data.popup != null && !StringUtils.isEmpty(data.popup.imgUrl)) {
                            FloatingAdvertDialog.fromPopup(getContext(), data.popup).setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    checkGuide();
                                }
                            });
                            trackPage("6", "100054", -1, null);
                        } else {
                            checkGuide();
                        }
                        break;
                    case 2:
                        if (data.noviciateGift != null && !StringUtils.isEmpty(data.noviciateGift.couponsList)) {
                            GiftVoucherDialog.create(getContext(), data.noviciateGift, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    checkGuide();
                                }
                            });
                            trackPage("6", "100053", -1, null);
                        } else {
                            checkGuide();
                        }
                        break;
                    case 3:
                        // Type 3 needs an activity for its dialog; without one it returns before
                        // the gift request.
                        if (getActivity() == null) {
                            return;
                        }
                        if (data.commonCoupon != null && !StringUtils.isEmpty(data.commonCoupon.couponsList)) {
                            RedPacketDialog.create(getActivity(), data.commonCoupon, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    checkGuide();
                                }
                            });
                            trackPage("6", "104007", -1, null);
                        } else {
                            checkGuide();
                        }
                        break;
                    default:
                        break;
                }
            }
            // Logged-in users get the gift request after every popup outcome that was not dropped
            // or returned early.
            if (AppSession.getInstance().isLogin()) {
                HomeDataManager.getInstance().requestSendGift();
            }

        }

        /**
         * A failed popup request still continues to the guide.
         */
        @Override
        public void onFailed(int what, int code, String message) {
            super.onFailed(what, code, message);
            checkGuide();
        }
    }

    /**
     * Callback for one home page request; showLoading decides only whether onRequestStart shows
     * the loading dialog.
     */
    private class HomePageCallback extends SimpleHttpListener {
        private boolean showLoading = false;

        @Override
        public void onSucceed(int what, Object result) {
            // Passes the result on as a HomePage; the superclass onSucceed runs inside
            // handleHomePage.
            handleHomePage(what, (HomePage) result);
        }

        public HomePageCallback(boolean showLoading) {
            this.showLoading = showLoading;
        }

        /**
         * Ends any refresh, then binds. The refresh stops even if binding fails partway.
         */
        public void handleHomePage(int what, HomePage data) {
            super.onSucceed(what, data);
            // 不论成败都结束刷新
            finishRefresh();
            bindHomePage(data);
        }

        /**
         * Ends any refresh and picks the toast by connectivity. The bundled cached page is loaded
         * only when the list is empty, so existing content is never replaced by the asset.
         */
        @Override
        public void onFailed(int what, int code, String message) {
            super.onFailed(what, code, message);
            // 不论成败都结束刷新
            finishRefresh();
            // 提示加载失败
            if (DeviceInfo.isNetworkAvailable()) {
                ToastUtil.showShortToast(R.string.text_system_error_tip);
            } else {
                // 无网络
                ToastUtil.showShortToast(R.string.net_error_tip);
            }

            // 检查数据
            if (homeAdapter == null || homeAdapter.getItemCount() <= 0) {
                // 加载缓存
                loadCachedHomePage();
            }
        }

        @Override
        public void onRequestStart(int what) {
            super.onRequestStart(what);
            if (showLoading) {
                // 显示LoadingDialog
                LoadingDialogManager.getInstance().show(HomeFragment.this, 0);
            }
        }

        @Override
        public void onResponseFinish(int what) {
            super.onResponseFinish(what);
            // 不管是否刷新都干掉loadng
            LoadingDialogManager.getInstance().dismissForFragment(HomeFragment.this, true);
        }
    }
}
