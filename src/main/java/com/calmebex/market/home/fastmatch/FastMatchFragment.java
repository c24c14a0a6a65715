/*
 * Shows the fast-delivery home screen: it requests home data for the catalogue id passed in its
 * arguments, then fills a pull-to-refresh list, a header with delivery hour and icon, an
 * order-time tip and a floating tip from the response. Requests go through WarehouseRequest with a
 * request-type code that comes back in onSuccess or onError, which close the loading dialog or end
 * the pull-refresh and, on success, render the data after 500 ms. Adapter callbacks bind click
 * listeners that route through onItemEvent, by a numeric event type, to banner navigation,
 * merchandise detail or the cart dialog, often alongside a Track event. Actions that need login
 * open the login screen for a result, and onActivityResult resumes the target by request code
 * unless a cart dialog is open, in which case the result goes to that dialog. The host must be
 * MainFastMatchActivity, because initData throws otherwise.
 */
package com.calmebex.market.home.fastmatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.CardCouponsRechargeNewActivity;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.marketing.activity.MarketingActivity;
import com.calmebex.market.common.secKill.activity.SeckillActivity;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.home.activity.MainFastMatchActivity;
import com.calmebex.market.home.adapter.HomeFastMatchAdapter;
import com.calmebex.market.home.adapter.NoDataAdapter;
import com.calmebex.market.home.adapter.listener.FastMatchListener;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.model.NetHomeFastMatchInfo;
import com.calmebex.market.home.request.WarehouseRequest;
import com.calmebex.market.home.view.PullToRefreshHomeRecyclerView;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.html5.util.WebInterface;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.search.activity.SearchActivity;
import com.calmebex.market.search.activity.SearchFastMatchListActivity;
import com.calmebex.market.shopcart.a.ShopcartDialog;
import com.calmebex.market.shopcart.callback.DefaultCartCallback;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;
import java.util.Map;

/**
 * 快配首页
 */
public class FastMatchFragment extends BaseFragment implements View.OnClickListener,
        RequestCallback, FastMatchListener {

    /**
     * Handler message that ends a pull-refresh if no response has arrived 20 seconds after it
     * started; stopRefresh removes it once a response lands.
     */
    private static final int MSG_REFRESH_TIMEOUT = 0x03E9;  // 取消下拉刷新倒计时
    /**
     * Request codes for login screens opened for a result; onActivityResult matches each one to
     * the page it should open after login succeeds.
     */
    private static final int REQUEST_CODE_REBUY = 0x10;
    private static final int REQUEST_CODE_SHOP_CART = 0x11;
    private static final int REQUEST_CODE_FAVORITE = 0x12;
    private static final int REQUEST_CODE_WEB_PAGE = 0x13;

    /**
     * Request-type codes passed as "what" to WarehouseRequest and returned in onSuccess/onError,
     * so the callback knows whether to close the loading dialog, end a pull-refresh, or both.
     */
    private static final int REQUEST_TYPE_HOME_REFRESH = 0x68;
    private static final int REQUEST_TYPE_HOME_LOADING = 0x69;
    private static final int REQUEST_TYPE_HOME_OTHER = 0x6A;

    /**
     * Handler message that switches pull-to-refresh on; bindViews starts the list with refresh
     * disabled, and initListeners posts this message.
     */
    private static final int MSG_SHOW_REFRESH_MODE = 0x03EA;

    /**
     * For TAG
     */
    public static final String TAG = FastMatchFragment.class.getName();
    /**
     * Argument key built from the class name, so it cannot clash with keys other classes put in
     * the same Bundle.
     */
    public static final String ARG_CATALOGUE_ID = TAG + "catalogue_id";

    /**
     * for View
     */

    @ViewInject(R.id.plv_hfm_content)
    private PullToRefreshHomeRecyclerView refreshLayout;

    /**
     * The RecyclerView inside refreshLayout, taken in bindViews; it holds the NoDataAdapter
     * placeholder until non-empty content arrives.
     */
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_hfm_back)
    private TextView backText;
    @ViewInject(R.id.tv_hfm_title)
    private TextView titleText;
    @ViewInject(R.id.iv_hfm_icon)
    private ImageView iconView;
    @ViewInject(R.id.tv_mfn_hour)
    private TextView hourText;
    @ViewInject(R.id.iv_hfm_search)
    private ImageView searchView;

    @ViewInject(R.id.layout_order_time_tip)
    private View orderTimeTipLayout;    // 预定配送提示

    @ViewInject(R.id.tv_order_time_tip)
    private TextView orderTimeTipText;

    @ViewInject(R.id.iv_close_tip)
    private View orderTimeTipClose;

    @ViewInject(R.id.rl_nfm_toast_tip)
    private RelativeLayout toastTipLayout;      // 悬浮提示

    @ViewInject(R.id.sdv_nfm_toast_img)
    private SimpleDraweeView toastImage;

    @ViewInject(R.id.tv_nfm_toast_content)
    private TextView toastContent;

    @ViewInject(R.id.iv_nfm_toast_close)
    private ImageView toastCloseView;

    /**
     * for self
     */
    private MainFastMatchActivity mainActivity;
    private HomeFastMatchAdapter contentAdapter;
    /**
     * Read once in initData; sent with every home-data request and passed on when the floating tip
     * is tapped.
     */
    private String catalogueId;             // 传递过来的分类ID
    /**
     * Set only while a cart dialog opened from this screen is pending; a non-null value makes
     * onActivityResult hand the next result to the dialog and then drop it.
     */
    private ShopcartDialog shopCartDialog;
    /**
     * Becomes false for good once the user closes the floating tip, so later data loads in this
     * fragment's life no longer show it.
     */
    private boolean floatingTipEnabled = true;  // 是否显示悬浮提示框

    /**
     * 获取新的实例
     *
     * @param catalogueId 目录id
     */
    public static FastMatchFragment newInstance(String catalogueId) {
        // Carries the catalogue id through the arguments Bundle, so the framework restores it when
        // it recreates the fragment.
        FastMatchFragment requestFragment = new FastMatchFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_CATALOGUE_ID, catalogueId);
        requestFragment.setArguments(arguments);
        return requestFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_home_fast_match;
    }

    @Override
    protected void initData() {
        super.initData();
        // The host is stored once here; back navigation and icon loading later call methods on it.
        if (activity instanceof MainFastMatchActivity) {
            mainActivity = (MainFastMatchActivity) activity;
        }

        // Fails fast when the fragment is attached to any other activity, because later code
        // dereferences mainActivity without checks.
        if (StringUtils2.getInstance().isNull(mainActivity))
            throw new NullPointerException("this activity is null, do not from MainFastMatchActivity");

        // Without arguments catalogueId stays null and requests go out with a null id.
        Bundle arguments = getArguments();
        if (!StringUtils2.getInstance().isNull(arguments)) {
            catalogueId = arguments.getString(ARG_CATALOGUE_ID);
        }

    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        backText.setOnClickListener(this);
        searchView.setOnClickListener(this);
        // Pull-to-refresh stays off until the MSG_SHOW_REFRESH_MODE message is handled, which
        // keeps the user from pulling before the first load has been started.
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshLayout.setScrollingWhileRefreshingEnabled(true);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                requestHomeData(REQUEST_TYPE_HOME_REFRESH);
                // Any older timeout is cleared first, so repeated pulls keep only one pending
                // timeout and the 20-second window restarts from the latest pull.
                if (mHandler.hasMessages(MSG_REFRESH_TIMEOUT)) {
                    mHandler.removeMessages(MSG_REFRESH_TIMEOUT);
                }
                // 20 * 1000 = 20000 ms; when it fires, handleResult calls stopRefresh so the
                // spinner cannot stay forever if no callback arrives.
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIMEOUT, 20 * 1000);
            }
        });
        recyclerView = refreshLayout.getRefreshableView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(new NoDataAdapter(activity));



        // 监听滑动事件


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Net vertical distance scrolled since the listener was added; dy is positive when
            // scrolling down, so scrolling down makes this negative.
            private int offset = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Subtracting dy sums the movement, so scrolling down 600 then up 100 gives -500.
                offset -= dy;

                if (toastTipLayout.getVisibility() == View.VISIBLE) {
                    // The floating tip hides once the net scroll passes one screen height, e.g. on
                    // a 1920 px screen after more than 1920 px of net downward scrolling.
                    if (Math.abs(offset) > Utils.getScreenHeight()) {
                        toastTipLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        if (!StringUtils2.getInstance().isEmpty(LocationHelper.getInstance().getWarehouseName())) {
            titleText.setText(LocationHelper.getInstance().getWarehouseName());
        }
        // Sent through the handler, so pull mode is switched on by a later message rather than in
        // this call.
        mHandler.sendEmptyMessage(MSG_SHOW_REFRESH_MODE);
        // The first load shows the loading dialog and uses the LOADING request type, so its
        // response also closes that dialog.
        refreshData(true, true);
    }

    @Override
    protected void handleResult(int what, Message msg) {
        super.handleResult(what, msg);
        switch (what) {
            case MSG_REFRESH_TIMEOUT: // 处理刷新超时的问题
                // Reached only when no response ended the refresh within 20 seconds.
                stopRefresh();
                break;

            case MSG_SHOW_REFRESH_MODE:
                // Guards against the message arriving after the view fields are gone.
                if (!StringUtils2.getInstance().isNull(refreshLayout)) {
                    refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hfm_back:

                // Back is handled by the host activity rather than by popping this fragment.
                mainActivity.onBackPressed();
                break;

            case R.id.iv_hfm_search:
                SearchActivity.startFastSearch(activity);
                // Each search tap sends a click event for this page with the fast-delivery flag
                // set in its remarks.
                Track track =new Track(Track.FN);
                track.setPage_col("KP00401").setPage_id("135").setTrack_type("2");
                Map<String,String> map=new HashMap<>();
                map.put("kuaipei_flag","1");
                track.setRemarks(map);
                TrackUtils.onTrack(track);
                break;

            case R.id.rl_nfm_toast_tip:
                // Opens the list for the current catalogue and hides the floating tip; this id
                // only reaches onClick through the listener set in showFloatingLayer.
                SearchFastMatchListActivity.startFromBanner(activity, catalogueId,"135");
                toastTipLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible it sends a page-view event; hiding sends nothing.
        if (!hidden){
            Track track =new Track(Track.FN);
            track.setPage_col("KP0001").setTrack_type("1").setPage_id("135");
            Map<String,String> map=new HashMap<>();
            map.put("kuaipei_flag","1");
            track.setRemarks(map);
            TrackUtils.onTrack(track);
        }
        // Nothing to pause or resume while no non-empty content has an adapter.
        if (StringUtils2.getInstance().isNull(contentAdapter)) {
            return;
        }
        // Pauses the adapter while hidden and resumes it when shown again.
        if (hidden) {
            contentAdapter.pause();
        } else {
            contentAdapter.resume();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A pending cart dialog takes every result, whatever its request code, and is released so
        // later results reach the checks below.
        if (shopCartDialog != null) {
            shopCartDialog.onActivityResult(requestCode, resultCode, data);
            shopCartDialog = null;
            return;
        }
        // The four checks below reopen the page that needed login: cart (banner type 11), rebuy
        // (14), favorites (15) and a web page (19); other codes or a result other than RESULT_OK
        // do nothing.
        if (requestCode == REQUEST_CODE_SHOP_CART && resultCode == Activity.RESULT_OK) {
            WebInterface.openFastMainDefault(activity);
            return;
        }

        if (requestCode == REQUEST_CODE_REBUY && resultCode == Activity.RESULT_OK) {
            WebInterface.openRebuy(activity);
            return;
        }

        if (requestCode == REQUEST_CODE_FAVORITE && resultCode == Activity.RESULT_OK) {
            WebInterface.openFavorites(activity);
            return;
        }

        if (requestCode == REQUEST_CODE_WEB_PAGE && resultCode == Activity.RESULT_OK) {
            // The web page to open is read from the "content" extra of the returned intent, not
            // from the banner that started the login.
            String content = data.getStringExtra("content");
            AppWebActivity.startWithContent(activity, content);
            return;

        }

    }

    /**
     * 刷新标题并重新加载数据
     */
    public void refreshUi() {
        // Skips all work when the fragment is not attached, since the views and activity it uses
        // are not available then.
        if (!isAdded()) {
            return;
        }
        if (!StringUtils2.getInstance().isEmpty(LocationHelper.getInstance().getWarehouseName())) {
            titleText.setText(LocationHelper.getInstance().getWarehouseName());
        }
        refreshData(true, true);
    }

    @Override
    public void onSuccess(int what, final ApiResponse response, boolean isLoadData, String subId) {
        // When handleResponseError returns true, the loading state ends but no data is shown;
        // unknown request types return at once in both branches.
        if (handleResponseError(what, response)) {
            switch (what) {
                case REQUEST_TYPE_HOME_REFRESH:
                case REQUEST_TYPE_HOME_OTHER:
                    break;

                case REQUEST_TYPE_HOME_LOADING:
                    ProgressDialogUtils.dismissIfSameContext(activity);
                    break;

                // Responses that do not carry one of this fragment's three request types are
                // ignored and leave the refresh state as it is.
                default:
                    return;
            }
            stopRefresh();
        } else {
            switch (what) {
                case REQUEST_TYPE_HOME_REFRESH:
                case REQUEST_TYPE_HOME_OTHER:
                    break;

                case REQUEST_TYPE_HOME_LOADING:
                    ProgressDialogUtils.dismissIfSameContext(activity);
                    break;

                default:
                    return;
            }
            // Content is hidden before the delayed render below runs.
            setContentVisible(false);
            stopRefresh();

            // 延时500毫秒再展示数据
            final NetHomeFastMatchInfo.HomeInfo info = (NetHomeFastMatchInfo.HomeInfo) response.getBody();
            // Data is shown 500 ms later on the handler; the body is cast to HomeInfo and the
            // response's abtest value is passed along, though showHomeInfo does not read it.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    showHomeInfo(info, response.abtest);
                }
            }, 500);
        }

    }

    /**
     * 错误的回调
     *
     * @param what      标志
     * @param errorCode 错误码
     * @param errorMsg  提示语
     */
    @Override
    public void onError(int what, int errorCode, String errorMsg, String subId) {
        // Errors for LOADING and OTHER, and for REFRESH, all end the pull-refresh; nothing is
        // shown to the user from errorCode or errorMsg here.
        switch (what) {
            case REQUEST_TYPE_HOME_REFRESH:
                stopRefresh();
                break;

            // Closes the loading dialog and, with no break, continues into the next case so
            // stopRefresh also runs.
            case REQUEST_TYPE_HOME_LOADING:
                ProgressDialogUtils.dismiss();

            case REQUEST_TYPE_HOME_OTHER:
                stopRefresh();
                break;

            default:
                break;
        }
    }

    /**
     * 事件回调（主要应用于轮播图）
     */
    @Override
    public void onBannerClick(View view, final HomeBanner banner) {
        // The adapter passes each banner view here; a click listener is installed on it, so the
        // banner action runs on tap, not when this method is called.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils2.getInstance().isNull(banner)) {

                        // Sets the search-source value that handleBannerClick later passes to the
                        // keyword list (type 6) or to startFromBannerAlt (type 7); other types
                        // keep their value.
                        switch (banner.getType()) {
                            case 6:

                                banner.setTrackSearchFromType("4");
                                break;
                            case 7:

                                banner.setTrackSearchFromType("7");

                                break;
                            default:
                                break;
                        }


                        // Event type 2 makes onItemEvent call handleBannerClick with just the
                        // banner.
                        onItemEvent(v, 2, banner);
                    }
                }
            });
        }
    }

    /**
     * 事件回调
     */
    @Override
    public void onMerchandiseClick(View view, final Merchandise merchandise, final int position) {
        if (view != null) {
            // Event type 4 with the merchandise and its list position opens the detail page.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemEvent(v, 4, merchandise, position);
                }
            });
        }
    }

    /**
     * 事件回调
     */
    @Override
    public void onMerchandiseLongClick(View view, final Merchandise merchandise, final int position) {
        if (view != null) {
            // This also installs a click listener on the view; a tap sends event type 7, which
            // opens the cart dialog for the item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemEvent(v, 7, merchandise, position);
                }
            });
        }
    }

    /**
     * 事件回调（主要应用于轮播图）
     */
    @Override
    public void onBannerTouch(View view, final HomeBanner banner, final int position) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Event type 6 runs the same banner handling as type 2 and adds an extra event
                    // when the position is 11; search-source is not set here.
                    onItemEvent(v, 6, banner, position);
                }
            });
        }
    }

    @Override
    public void onItemEvent(View view, int type, Object... obj) {
        switch (type) {
            case 2:
                // Each case checks the argument count its handler needs; calls with a different
                // count are ignored without error.
                if (!StringUtils2.getInstance().isNull(obj) && obj.length == 1)
                    handleBannerClick((HomeBanner) obj[0]);
                break;

            case 4:
                if (!StringUtils2.getInstance().isNull(obj) && obj.length == 2)
                    openMerchandiseDetail((Merchandise) obj[0], (Integer) obj[1]);
                break;

            case 7:
                if (!StringUtils2.getInstance().isNull(obj) && obj.length == 2)
                    addMerchandiseToCart((Merchandise) obj[0], (Integer) obj[1]);
                break;

            case 6:
                if (!StringUtils2.getInstance().isNull(obj) && obj.length == 2) {
                    HomeBanner banner = (HomeBanner) obj[0];
                    int position = (Integer) obj[1];
                    handleBannerClick(banner);
                    // Only the banner at position 11 sends this extra KP00405 click event.
                    if (position == 11) {
                        Track track =new Track(Track.FN);
                        track.setPage_id("135").setPage_col("KP00405").setTrack_type("2");
                        Map<String,String> map=new HashMap<>();
                        map.put("kuaipei_flag","1");
                        track.setRemarks(map);

                        TrackUtils.onTrack(track);

                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 刷新操作
     *
     * @param isShowTips    是否显示加载进度
     */
    private void refreshData(boolean isRefreshMode, boolean isShowTips) {
        // With no network and nothing loaded yet, the failure callback is handed over; the request
        // below is still sent.
        if (!StringUtils2.getInstance().isNetworkConnected(mContext) && StringUtils2.getInstance().isNull(contentAdapter)) {
            onPresenterResult(scrollListener);
        }
        // Both current callers pass true, so each refresh shows the loading dialog and uses the
        // LOADING type.
        if (isShowTips) {
            ProgressDialogUtils.showLoading(activity);
            requestHomeData(REQUEST_TYPE_HOME_LOADING);
            return;
        }
        // The REFRESH type only ends the pull-refresh when the response comes back, without
        // touching the loading dialog.
        requestHomeData(REQUEST_TYPE_HOME_REFRESH);
    }

    /**
     * 加载数据
     *
     * @param type 加载类型
     */
    private void requestHomeData(int type) {
        // The type goes out as the request's "what" and comes back in onSuccess/onError, with this
        // fragment as the callback.
        WarehouseRequest.getInstance().requestBySiSeq(type,
                catalogueId, this);
    }

    /**
     * 展示数据
     *
     * @param homeInfo 首页信息
     */
    private void showHomeInfo(NetHomeFastMatchInfo.HomeInfo homeInfo, String abtest) {
        if (!StringUtils2.getInstance().isNull(homeInfo)) {

            // 显示顶部图标
            if (!StringUtils2.getInstance().isNull(homeInfo.fastSendDisplay)) {
                showHourAndIcon(homeInfo.fastSendDisplay.fastHour, homeInfo.fastSendDisplay.fastPic);
                showOrderTip(homeInfo.fastSendDisplay.notice);
                if (floatingTipEnabled) {
                    showFloatingLayer(homeInfo.fastSendDisplay.floatingLayerPic,
                            homeInfo.fastSendDisplay.floatingLayerTips, catalogueId);
                }
            } else {
                orderTimeTipLayout.setVisibility(View.GONE);
            }

            // A null homeInfo leaves the header and list unchanged; non-empty content always
            // builds a new adapter.
            if (!StringUtils2.getInstance().isEmpty(homeInfo.content)) {
                if (contentAdapter != null) {
                    contentAdapter.clear();
                }
                // The old adapter is cleared before it is replaced, and the new one gets the
                // handler and list view as well as this fragment as its click listener.
                contentAdapter = new HomeFastMatchAdapter(activity, mHandler, recyclerView,this);
                recyclerView.setAdapter(contentAdapter);
                contentAdapter.setData(homeInfo.content);
            } else {
                // With empty content the list falls back to the placeholder, and the previous
                // adapter is cleared and dropped.
                recyclerView.setAdapter(new NoDataAdapter(activity));
                if (contentAdapter != null) {
                    contentAdapter.clear();
                    contentAdapter = null;
                }
            }
        }
    }

    /**
     * 显示顶部送达时间和说明
     *
     * @param hour   送达时间
     * @param picUrl 图标链接
     */
    private void showHourAndIcon(String hour, String picUrl) {
        // Empty or null values hide the matching header view, so stale values from an earlier load
        // do not remain.
        if (StringUtils2.getInstance().isEmpty(hour)) {
            hourText.setVisibility(View.GONE);
        } else {
            hourText.setVisibility(View.VISIBLE);
            hourText.setText(hour);
        }

        // The icon is loaded by the host activity and is shown only when a URL is present.
        if (StringUtils2.getInstance().isEmpty(picUrl)) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            // 加载图标
            mainActivity.loadImage(iconView, picUrl);
        }

    }

    /**
     * 显示预定配送提示
     *
     * @param tips 提示内容
     */
    private void showOrderTip(String tips) {
        // The text is set first, so an empty tip also clears the old text before the layout is
        // hidden.
        orderTimeTipText.setText(tips);
        if (StringUtils2.getInstance().isEmpty(tips)) {
            // Removing the listener when there is no tip leaves the close view with nothing to do.
            orderTimeTipClose.setOnClickListener(null);
            orderTimeTipLayout.setVisibility(View.GONE);
        } else {
            orderTimeTipLayout.setVisibility(View.VISIBLE);
            // Closing hides the tip only until the next load; a later response with a non-empty
            // notice shows it again.
            orderTimeTipClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderTimeTipText.setText(null);
                    orderTimeTipLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 显示悬浮提示
     *
     * @param imgUrl         小图标的链接
     * @param content        文字描述
     * @param saleCatalogSeq 目录id
     */
    private void showFloatingLayer(String imgUrl, String content, String saleCatalogSeq) {
        // Hidden first, so a response with neither image nor text leaves the layer hidden even if
        // an earlier load showed it.
        toastTipLayout.setVisibility(View.GONE);
        // A non-empty image or text shows the layer.
        if (!StringUtils2.getInstance().isEmpty(imgUrl) || !StringUtils2.getInstance().isEmpty(content)) {
            toastTipLayout.setVisibility(View.VISIBLE);
            toastImage.setImageURI(imgUrl);
            toastContent.setText(content);
            // Closing hides the layer and sets floatingTipEnabled to false, which stops
            // showHomeInfo from calling this method again.
            toastCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toastTipLayout.setVisibility(View.GONE);
                    //关闭悬浮按钮提示后就不在显示
                    floatingTipEnabled = false;
                }
            });
            // Taps on the layer go to this fragment's onClick, which opens the catalogue list and
            // hides the layer.
            toastTipLayout.setOnClickListener(this);
        }
    }

    /**
     * 加载失败时的展示
     */
    private LoadingController.Callback scrollListener = new LoadingController.Callback() {

        @Override
        public void onRetry() {
            // Retry shows the default content through the base fragment; show and hide do nothing.
            showDefaultContent();
        }

        @Override
        public void show() {

        }

        @Override
        public void hide() {

        }

    };

    /**
     * 停止刷新
     */
    private void stopRefresh() {
        // A null refreshLayout means the views are gone, so both steps are skipped.
        if (!StringUtils2.getInstance().isNull(refreshLayout)) {
            refreshLayout.onRefreshComplete();
            // The pending timeout is removed too, so it cannot fire after the refresh has already
            // ended.
            mHandler.removeMessages(MSG_REFRESH_TIMEOUT);
        }
    }

    /**
     * 处理Banner的点击
     *
     * @param banner 轮播图
     */
    private void handleBannerClick(HomeBanner banner) {
        Intent intent = null;
        // Cleared before any navigation, so a login result started from a banner is not taken by a
        // stale cart dialog in onActivityResult.
        shopCartDialog = null;


        if (!StringUtils2.getInstance().isNull(banner)) {
            String moduleName;
            // An empty module name becomes "", and trackBannerClick then sends no event for this
            // banner.
            if (Utils.isEmpty(banner.getTrackDataModule())) {
                moduleName = "";
            } else {
                moduleName = banner.getTrackDataModule();
            }
            // Most cases return after starting their screen; cases that break fall to the shared
            // startActivity below, which runs only when they have built an intent.
            switch (banner.getType()) {
                case 1:
                case 4:
                // Types 1, 4 and any unknown type do nothing and send no event.
                default:
                    return;

                case 2:
                    MainFastMatchActivity.launchCategory(activity);
                    trackBannerClick(banner,FNConstants.ApiConfig.getNetConfig().wirelessAPI.merchandiseGetsmbycategory ,  moduleName, null);

                    return;

                case 3:
                    WebInterface.openFastMatchByTab(activity);
                    trackBannerClick(banner, FNConstants.ApiConfig.getNetConfig().wirelessAPI.adminshopcart, moduleName, null);

                    return;


                case 5:
                    Intent i = new Intent(activity, MerDetailActivity.class);
                    i.putExtra("merchandiseId", banner.getContent());
                    MerDetailActivity.startFastDetail(activity, i);
                    trackBannerClick(banner, FNConstants.ApiConfig.getNetConfig().wirelessAPI.goodsDetail, moduleName, null);


                    return;

                case 6:
                    SearchFastMatchListActivity.startWithKeywords(activity, banner.getContent(), banner.getTrackSearchFromType());
                    trackBannerClick(banner,FNConstants.ApiConfig.getNetConfig().wirelessAPI.merchandiseGetSMbyKey,  moduleName, null);

                    return;
                case 7:
                    SearchFastMatchListActivity.startFromBannerAlt(activity, banner.getContent(), banner.getTrackSearchFromType());
                    trackBannerClick(banner,FNConstants.ApiConfig.getNetConfig().wirelessAPI.merchandiseGetsmbycategory,  moduleName, null);

                    return;


                case 9:
                    Intent marketingIntent = new Intent(activity, MarketingActivity.class);
                    marketingIntent.putExtra("marketing_camp_seq", banner.getContent());
                    MarketingActivity.startFastActivity(activity, marketingIntent);

                    trackBannerClick(banner, FNConstants.ApiConfig.getNetConfig().wirelessAPI.merchandiseCamplist,  moduleName, null);

                    return;

                case 10:
                    WebInterface.openShake(activity);
                    final android.support.v4.util.ArrayMap<String, String> params = new android.support.v4.util.ArrayMap<>();
                    if (FNApplication.getInstance().getAccountInfo().isLogin()) {
                        params.put("user_id", FNApplication.getInstance().getAccountInfo().uid);
                        trackBannerClick(banner, null, moduleName, params);

                    } else {
                        String uuid = Utils.getUUID();
                        params.put("device_id", uuid);
                        trackBannerClick(banner, null, moduleName, params);

                    }
                    return;
                case 11:
                    // Opens the cart only when logged in; otherwise the login screen returns with
                    // REQUEST_CODE_SHOP_CART and onActivityResult opens it then. No event is sent
                    // here.
                    if (Utils.checkLoginForFragment(this, REQUEST_CODE_SHOP_CART)) {
                        WebInterface.openFastMainDefault(activity);
                    }

                    // intent stays null, so nothing else starts below.
                    break;

                case 12:

                    CardCouponsRechargeNewActivity.launch(activity);
                    trackBannerClick(banner, FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscGetvoucherlist,  moduleName, null);

                    return;

                case 13:
                    intent = new Intent(activity, SeckillActivity.class);
                    startActivity(intent);
                    trackBannerClick(banner, banner.getContent(),  moduleName, null);


                    return;

                case 14:
                    // The rebuy event is sent whether or not the user is logged in; favorites (15)
                    // works the same way.
                    if (Utils.checkLoginForFragment(this, REQUEST_CODE_REBUY))
                        WebInterface.openRebuy(activity);
                    trackBannerClick(banner, FNConstants.ApiConfig.getNetConfig().wirelessAPI.rebuyList,  moduleName, null);



                    break;

                case 15:
                    if (Utils.checkLoginForFragment(this, REQUEST_CODE_FAVORITE))
                        WebInterface.openFavorites(activity);
                    trackBannerClick(banner, FNConstants.ApiConfig.getNetConfig().wirelessAPI.favoriteList,  moduleName, null);

                    return;

                // These types open the banner's content in a web page; only type 8 sets "track",
                // while types 20 to 24 below always set it.
                case 8:
                case 16:
                case 17:
                case 18:
                    intent = new Intent(activity, AppWebActivity.class);
                    intent.putExtra("content", banner.getContent());
                    if (banner.getType() == 8) {
                        intent.putExtra("track", true);
                    }
                    trackBannerClick(banner, banner.getContent(), moduleName, null);

                    break;


                case 19:
                    // If not logged in, the login screen opens with the content attached and
                    // intent stays null; onActivityResult then opens the page from
                    // REQUEST_CODE_WEB_PAGE.
                    if (checkLoginForResult(this, REQUEST_CODE_WEB_PAGE, banner.getContent())) {
                        intent = new Intent(activity, AppWebActivity.class);
                        intent.putExtra("content", banner.getContent());
                    }
                    // The event is sent whether or not the web page was opened.
                    trackBannerClick(banner, null,  moduleName, null);

                    break;

                case 20:
                    intent = new Intent(activity, AppWebActivity.class);
                    intent.putExtra("content", banner.getContent());
                    intent.putExtra("track", true);
                    trackBannerClick(banner, banner.getContent(),  moduleName, null);

                    break;


                case 21:
                    intent = new Intent(activity, AppWebActivity.class);
                    intent.putExtra("content", banner.getContent());
                    intent.putExtra("track", true);
                    trackBannerClick(banner, banner.getContent(),  moduleName, null);
                    break;

                case 22:
                    intent = new Intent(activity, AppWebActivity.class);
                    intent.putExtra("content", banner.getContent());
                    intent.putExtra("track", true);
                    trackBannerClick(banner, banner.getContent(),  moduleName, null);
                    break;

                case 23:
                    intent = new Intent(activity, AppWebActivity.class);
                    intent.putExtra("content", banner.getContent());
                    intent.putExtra("track", true);
                    trackBannerClick(banner, banner.getContent(),  moduleName, null);
                    break;

                case 24:
                    intent = new Intent(activity, AppWebActivity.class);
                    intent.putExtra("content", banner.getContent());
                    intent.putExtra("track", true);
                    trackBannerClick(banner, banner.getContent(),  moduleName, null);
                    break;
            }

            // Only the cases that break and built an intent reach here; cases 11 and 14 break
            // without one.
            if (intent != null)
                startActivity(intent);

        }
    }


    /**
     * 校验登录状态（可能涉及到Result）
     *
     * @param action      当前操作URL
     * @param fragment    调用的Fragment
     * @param requestCode 请求码
     * @return true->登录的，false->未登录的
     */
    private boolean checkLoginForResult(Fragment fragment, int requestCode, String action) {

        // When not logged in, this starts the login screen for a result with the action in
        // "content" and returns false, so the caller does not open its page yet.
        if (!FNApplication.getInstance().getAccountInfo().isLogin()) {


            Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
            intent.putExtra("content", action);
            // Uses the fragment's startActivityForResult, so the result comes back to this
            // fragment's onActivityResult with the same request code.
            fragment.startActivityForResult(intent, requestCode);
            return false;
        }
        return true;


    }


    /**
     * 打开商品详情
     *
     * @param merchandise 商品
     */
    private void openMerchandiseDetail(Merchandise merchandise, int pos) {
        if (!StringUtils2.getInstance().isNull(merchandise)) {
            Intent intent = new Intent(activity, MerDetailActivity.class);
            // The detail page gets the merchandise id and its sale type.
            intent.putExtra("merchandiseId", merchandise.getSm_seq());
            intent.putExtra("saleType", merchandise.getSaleType());
            MerDetailActivity.startFastDetail(activity, intent);
            //列表上每个商品 点击事件 的track
            Track track =new Track(Track.FN);
            // The list position is zero-based, so it is sent one-based: position 0 is reported as
            // "1". The floor id and the item's abtest value go in the remarks and abtest maps.
            track.setPage_id("135").setPage_col("TJMC0048").setTrack_type("2").setCol_position(""+(pos+1)).setCol_pos_content(merchandise.getSm_seq());
            Map<String,String> map=new HashMap<>();
            map.put("tag_id",merchandise.getTrackFloorId());
            map.put("kuaipei_flag","1");
            track.setRemarks(map);
            Map<String,String> abTestMap =new HashMap<>();
            abTestMap.put("rmd",merchandise.getAbtest());
            track.setAbtest(abTestMap);
            TrackUtils.onTrack(track);

        }
    }

    /**
     * 添加商品到购物车
     *
     * @param merchandise 商品
     */
    private void addMerchandiseToCart(Merchandise merchandise, int pos) {

        if (!StringUtils2.getInstance().isNull(merchandise)) {

            // An isOrder of "1" only shows the order-time toast and returns before the dialog and
            // before the tracking below.
            if ("1".equals(merchandise.getIsOrder())) {
                Toast.makeText(mContext,R.string.rtfn_fast_fresh_order_time,Toast.LENGTH_SHORT).show();
                return;
            }else {
                // The dialog is kept in shopCartDialog so that onActivityResult forwards its
                // activity results to it; it is shown in this fragment's child manager.
                shopCartDialog = ShopcartDialog.newInstance(
                        20, merchandise.getSm_seq());
                shopCartDialog.setFast(true);
                shopCartDialog.setMerchandise(merchandise);
                shopCartDialog.showWithListener(getChildFragmentManager(),
                        new DefaultCartCallback() {

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                            }

                            @Override
                            public void onSuccess(boolean success) {
                            }

                            @Override
                            public void onProgress(int shopCartNum) {
                            }
                        });
            }
            // Sent after the dialog opens, once per add-to-cart attempt that passes the isOrder
            // check.
            Track track =new Track(Track.FN);
            track.setPage_id("135").setPage_col("KP00407").setTrack_type("2");
            Map<String,String> map=new HashMap<>();
            map.put("kuaipei_flag","1");
            track.setRemarks(map);
            TrackUtils.onTrack(track);

        }
    }

    /**
     * 轮播图Track 封装
     * @param banner 轮播图对象
     * @param moduleName 模块名
     */
    private <T> void trackBannerClick(HomeBanner banner, String apiConfig , String moduleName,T params) {
        // An empty module name sends no event, which is the case for every banner without a track
        // module.
        if (StringUtils2.getInstance().isEmpty(moduleName)){
            return;
        }
        Track track = new Track(Track.FN);
        track.setPage_id("135").setTrack_type("2");
        Map<String,String> map=new HashMap<>();
        map.put("kuaipei_flag","1");
        // Only these three module names set a page column; any other non-empty name sends the
        // event without one. KP00402 also sends the banner's track index as the position.
        if (moduleName.equals("KP00402")) {
            track.setPage_col("KP00402");
            track.setCol_position(banner.getTrackIndex()+"");
        }
        if (moduleName.equals("KP00403")){
            track.setPage_col("KP00403");
        }
        if (moduleName.equals("KP00406")){
            track.setPage_col("KP00406");
        }
        // Extra parameters are merged into the remarks only when they are a Map; the type-10 case
        // passes user_id when logged in, otherwise device_id.
        if (params instanceof Map) {
            map.putAll((Map<String, String>) params);
        }
        track.setRemarks(map);
        TrackUtils.onTrack(track);

    }
}
