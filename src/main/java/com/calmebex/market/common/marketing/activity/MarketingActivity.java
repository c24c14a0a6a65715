/*
 * Shows one marketing campaign's merchandise as a paged list with sort, filter, cart and share
 * controls, in a normal mode or a fast mode picked by the isFast intent extra. initListeners sends
 * the first list request. DataCallback routes each list response by its type (first load, re-sort
 * or filter, next page) into marketingAdapter, and PriceCallback fills the bottom price and
 * promotion bar after every requestPrice call. Sort clicks select entries in sortParamList through
 * applySortParam, and applySortAndRequest then picks the effective SortParam and reloads page one
 * with filterRoot. Filter edits stay in pending fields until the drawer is confirmed and are
 * rolled back on back or cancel, while ScrollListener measures the first three rows to drive
 * paging, the sticky sort bar and the page counter.
 */
package com.calmebex.market.common.marketing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torsano.lib.core.NetworkRequestManager;
import com.torsano.lib.core.app.DensityUtils;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.calmebex.market.R;
import com.calmebex.market.anim.searchlist.SearchListAnimator;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.Tips;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.common.marketing.adapter.MarketingAdapter2;
import com.calmebex.market.common.marketing.bean.ContentItemBean;
import com.calmebex.market.common.marketing.bean.DeliveryTimeTips;
import com.calmebex.market.common.marketing.bean.FastContentItemBean;
import com.calmebex.market.common.marketing.bean.FastTitleItemBean;
import com.calmebex.market.common.marketing.bean.FooterItemBean;
import com.calmebex.market.common.marketing.bean.MarketingMerchandise;
import com.calmebex.market.common.marketing.bean.MarketingPriceInfo;
import com.calmebex.market.common.marketing.bean.NetMarketingListInfo;
import com.calmebex.market.common.marketing.bean.NormalItemBean;
import com.calmebex.market.common.marketing.bean.RequestMarketingListInfo;
import com.calmebex.market.common.marketing.bean.RequestMarketingPirceInfo;
import com.calmebex.market.common.marketing.bean.ShareInfo;
import com.calmebex.market.common.marketing.bean.SortItemBean;
import com.calmebex.market.common.marketing.bean.TitleItemBean;
import com.calmebex.market.common.marketing.dialog.ChoosePromoteDialog;
import com.calmebex.market.common.marketing.request.MarketingRequestManager;
import com.calmebex.market.common.share.activity.ShareActivity;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.home.activity.MainFastMatchActivity;
import com.calmebex.market.search.adapter.SearchSelectionAdapter;
import com.calmebex.market.search.adapter.SearchSortAdapter;
import com.calmebex.market.search.bean.SortParam;
import com.calmebex.market.search.fragment.FilterFragment;
import com.calmebex.market.search.model.BaseFilter;
import com.calmebex.market.search.model.PriceFilter;
import com.calmebex.market.search.model.PropChildFilter;
import com.calmebex.market.search.model.PropFilter;
import com.calmebex.market.search.model.SearchList;
import com.calmebex.market.search.model.SortParamList;
import com.calmebex.market.search.view.FilterView;
import com.calmebex.market.search.view.HorizontalSelectionLayoutManager;
import com.calmebex.market.search.view.SortItemDecoration;
import com.calmebex.market.search.view.VerticalSlidingLayout;
import com.calmebex.market.shopcart.activity.CartActivity;
import com.calmebex.market.shopcart.callback.DefaultCartCallback;
import com.calmebex.market.shopcart.a.ShopcartDialog;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.slidinguppanel.RightSlidingLayout;
import com.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own cart listener for list rows, item-click listener for the horizontal selection
 * list, and callback for the vertical sort panel, so most user actions come back into methods of
 * this class.
 */
public class MarketingActivity extends FNBaseActivity implements MarketingAdapter2.CartListener, SearchSelectionAdapter.ItemClickListener, VerticalSlidingLayout.OnSlidingLayoutListener {

    /**
     * The campaign sequence and the fast-mode flag are the only inputs read from the launching
     * intent, in initData and handleSavedState respectively.
     */
    public static final String CAMP_SEQ_EXTRA = "marketing_camp_seq";
    public static final String IS_FAST_EXTRA = "isFast";
    public static final String TAG = MarketingActivity.class.getName();

    /**
     * The window used by isClickIntervalPassed. lastClickTime is static, so one timestamp is
     * shared by every instance of this screen and by both promotion entry points.
     */
    public static final long CLICK_INTERVAL_MS = 500;
    private static long lastClickTime;

    /** 屏幕高度 */
    private int screenHeight;
    /** 系统状态栏高度 */
    private int statusBarHeight;
    /** 记录第一个列表项的高度 */
    private int firstHeight;
    /** 记录第二个列表项的高度 */
    private int secondItemHeight;
    /** 记录第三个列表项的高度 */
    private int thirdItemHeight;


    LinearLayoutManager linearLayoutManager;
    private RecyclerView mRecyclerView;
    private MarketingAdapter2 marketingAdapter;
    private View backToTopButton;
    private View searchCoverView;
    private TextView totalPriceText;
    private TextView totalPriceDescText;
    private TextView shopcartButton;
    private TextView shareButton;
    private TextView fastGiftButton;
    private LinearLayout promoteLayout;
    private TextView promoteText;
    public LinearLayout giftImageLayout;
    private LinearLayout pageCountLayout;
    private TextView pageCountText;
    private TextView pageTotalText;
    private RelativeLayout bottomLayout;
    private LinearLayout noDataLayout;
    private TextView noDataBackText;
    private TextView noDataShareText;
    private TextView noDataEmptyLabel;
    private LinearLayout titleSortLayout;
    private RelativeLayout titleLayout;
    private TextView backButton;
    private TextView titleText;
    private SimpleDraweeView fastIconView;
    private LinearLayout fastTitleIconLayout;
    private TextView fastTimeTitleText;
    private TranslateAnimation slideInAnim;
    private TranslateAnimation slideOutAnim;
    /** 控制titleSortLayout出现或隐藏 */
    private boolean slidingTitleShown = false;
    private LinearLayout sortLayout;
    private RecyclerView sortRecycler;
    public SearchSortAdapter sortAdapter;
    private GridLayoutManager sortLayoutManager;
    public VerticalSlidingLayout sortPanel;
    private RightSlidingLayout rightSlidingLayout = null;
    private SlidingUpPanelLayout filterSlidingLayout = null;

    private com.nineoldandroids.animation.Animator imageAnimator = null;
    /** 上次点击排序时间 */
    public long lastSortClickTime;
    private SearchListAnimator animHelper;

    private FilterView filterView = null;
    private FilterView childFilterView = null;
    /**
     * Empty placeholders until buildFilter replaces filterRoot with the tree from the first list
     * response, so filter callbacks can call methods on them before any data arrives.
     * selectedFilter is the child filter whose sub-panel is currently open.
     */
    private BaseFilter filterRoot = new PropFilter("", "");
    private BaseFilter selectedFilter = new PropFilter("", "");
    private SearchSelectionAdapter filterListAdapter;
    /**
     * savedKey, areaCode, province and provinceCode hold the committed address choice. filterKey,
     * atSeq, pendingProvince and pendingProvinceCode, together with addrId, addrLat and addrLng,
     * hold the choice being edited. The filter onConfirm copies pending into committed, and
     * restoreFilterState copies committed back into pending.
     */
    private String savedKey = "";
    private String areaCode = "CS000016-0-0-0";
    private String province = "";
    private String provinceCode = "";

    private String filterKey = "";
    private String addrId = "";
    private String atSeq = "CS000016-0-0-0";
    private String pendingProvince = "";
    private String pendingProvinceCode = "";
    private String addrLat;
    private String addrLng;
    /**
     * netInfo and latestNetInfo are assigned only together in DataCallback.onSuccess, so both
     * always refer to the same list response.
     */
    private NetMarketingListInfo netInfo;
    /**
     * Scratch object for tracking remarks. Every user clears it before putting its flag, so no key
     * carries over from one tracking event to the next.
     */
    JSONObject trackExtras = new JSONObject();
    private String campSeq;
    public boolean isFast = false;

    /**
     * Page number of the last appended page. loadNextPage increments it before sending.
     * DataCallback steps it back on any page answer and raises it again only after the page is
     * appended.
     */
    private int pageIndex; // 当前页数
    /**
     * Mirrors the onlycamp value of the -1 sort entry each time applySortParam toggles it.
     */
    private int onSale; // 排序中是否只显示参与活动的数据
    private SortParamList sortParamList = new SortParamList();
    private SortParam sortParam;
    private List<SortParam> sortParams = new ArrayList<>();
    private boolean firstScrollPending = true; // 控制第一次滚动隐藏title
    private int sortLayoutTop = 0;
    /**
     * Non-null while a next-page request is in flight. loadNextPage sends nothing until
     * DataCallback resets this to null.
     */
    private RequestMarketingListInfo requestInfo = null;
    /**
     * Set by applySortAndRequest and cleared by replaceListItems when it shows an empty result.
     * This tells an empty answer to a sort or filter (in-list empty state) apart from an empty
     * first load (full no-data layout).
     */
    private boolean sortRequested = false;
    NetMarketingListInfo latestNetInfo;
    private PopupWindow morePopup;

    @Override
    protected boolean handleSavedState(Bundle bundle) {
        // The mode is read here, before the base class handling runs, because a theme set with
        // setTheme only affects views inflated after the call.
        isFast = getIntent().getBooleanExtra(IS_FAST_EXTRA, false);
        if (isFast) {
            setTheme(R.style.rtfn_FastTheme);
        }
        return super.handleSavedState(bundle);
    }

    public static void startFastActivity(Activity from, Intent intent) {
        // Writes the flag into the caller's intent object before starting, so that same intent
        // carries isFast=true afterwards.
        intent.putExtra(MarketingActivity.IS_FAST_EXTRA, true);
        from.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_marketing;
    }

    @Override
    protected void initViews() {
        // Raw display height in pixels. setSortPanelLayout subtracts the sort bar's window
        // position from it to size the sort panel.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        titleSortLayout = (LinearLayout) findViewById(R.id.layout_title_sort);
        titleLayout = (RelativeLayout) findViewById(R.id.layout_marketing_title);
        backButton = (TextView) findViewById(R.id.tv_back);
        titleText = (TextView) findViewById(R.id.tv_marketing_title);
        fastIconView = (SimpleDraweeView) findViewById(R.id.iv_fast_icon);
        fastTimeTitleText = (TextView) findViewById(R.id.tv_fast_time_title);
        fastTitleIconLayout = (LinearLayout) findViewById(R.id.layout_fast_title_icon);

        sortLayout = (LinearLayout) findViewById(R.id.layout_marketing_sort);

        mRecyclerView = (RecyclerView) findViewById(R.id.marketing_listview);
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        sortRecycler = (RecyclerView) findViewById(R.id.rv_sort);
        sortPanel = (VerticalSlidingLayout) findViewById(R.id.sl_selection_layout);

        bottomLayout = (RelativeLayout) findViewById(R.id.layout_marketing_bottom);
        bottomLayout.setVisibility(View.VISIBLE);

        giftImageLayout = (LinearLayout) findViewById(R.id.ll_marketing_gift_image);
        noDataLayout = (LinearLayout) findViewById(R.id.layout_no_data);
        noDataLayout.setVisibility(View.GONE);
        shareButton = (TextView) findViewById(R.id.tv_share);
        shareButton.setVisibility(View.INVISIBLE);
        searchCoverView = findViewById(R.id.v_search_cover);

        // In fast mode the button opens the more-menu popup; otherwise it shares directly. It
        // starts invisible and is shown only after DataCallback has stored a list response in
        // netInfo, so netInfo is set by the time it can be tapped.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFast) {
                    showMorePopup(shareButton);
                } else {
                    startShare(netInfo.share, shareButton);
                }
            }
        });

        // Registers this activity for the panel's refresh and click callbacks, which read the
        // "refresh" flag and tag set by onSortClick and SortClickListener.
        if (sortPanel != null) {
            sortPanel.setCallback(this);
        }

        // None of these helpers touch marketingAdapter, so they can run before the adapter is
        // created below.
        initBottomBar();
        initPageCount();
        initSelectionView();
        initSlidingLayout();
        initNoDataView();

        mRecyclerView.setOnScrollListener(new ScrollListener());

        // 触摸列表时关闭排序浮框
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only an ACTION_DOWN that closes an open sort panel is consumed, so that first
                // touch does not also start a list gesture. Every other event returns false and
                // reaches the list.
                if (event.getAction() == MotionEvent.ACTION_DOWN && sortPanel != null
                        && sortPanel.getState() == VerticalSlidingLayout.State.SHOW) {
                    sortPanel.hide();
                    return true;
                }
                return false;
            }
        });

        // The adapter must exist before initSortView at the end of this method, because
        // initSortView hands the sort adapter to it.
        if (!isFast) {
            marketingAdapter = new MarketingAdapter2(this);
        } else {
            marketingAdapter = new MarketingAdapter2(this, true);
        }
        mRecyclerView.setAdapter(marketingAdapter);
        // Lets the adapter ask whether more pages exist. The answer comes from hasNextPage, which
        // compares loaded rows with the server total.
        marketingAdapter.setLoadMoreChecker(new MarketingAdapter2.LoadMoreChecker() {

            @Override
            public boolean hasMore() {
                return hasNextPage();
            }

        });
        marketingAdapter.setCartListener(this);

        // Starting layout: the plain title is shown, and the sticky sort bar and sliding title are
        // hidden. ScrollListener toggles all three once the row heights are known.
        titleLayout.setVisibility(View.VISIBLE);
        sortLayout.setVisibility(View.GONE);
        titleSortLayout.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A tap on the dimmed cover closes the filter drawer the same way the back key does. An
        // open sub-panel closes first (committing an address choice and restoring brands), then
        // the drawer closes, and resetFilter rolls back every unconfirmed choice.
        searchCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRightPanelClosed()) {
                    if (!isFilterPanelHidden()) {
                        // 1 地址筛选控件特殊处理
                        if (selectedFilter.getForm() == 3) {
                            childFilterView.confirmAddress();

                        }
                        // 2 隐藏属性筛选控件
                        setFilterPanelExpanded(false);
                        // 3 还原品牌
                        childFilterView.restoreBrands(filterRoot);
                    }
                    // 4 隐藏筛选控件
                    setRightPanelOpen(false);
                    // 还原属性选择
                    resetFilter();
                }
            }
        });
        initSortView();
        initFilterView();
        initChildFilterView();

        // Fast mode shows the delivery icon row and turns the share button into a more-menu
        // button.
        if (isFast) {
            fastTitleIconLayout.setVisibility(View.VISIBLE);
            shareButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rtfn_myaccount_more_icon, 0, 0, 0);
        } else {
            fastTitleIconLayout.setVisibility(View.GONE);
            shareButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rtfn_icon_seckillshare, 0, 0, 0);
        }
    }

    public void showMorePopup(TextView shareButton) {
        // A second tap on the button dismisses an open popup instead of showing it again. The
        // popup is created lazily on first use and then reused.
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
            return;
        }
        if (morePopup == null) {
            initMorePopup();
            showMorePopupAt(shareButton);
        } else {
            showMorePopupAt(shareButton);
        }
    }

    private void showMorePopupAt(TextView shareButton) {
        if (morePopup != null) {
            morePopup.setFocusable(true);
            morePopup.setOutsideTouchable(true);
            // Setting a non-null background lets the popup, together with setOutsideTouchable,
            // close on touches outside it.
            morePopup.setBackgroundDrawable(new BitmapDrawable());
            int x[] = new int[2];
            shareButton.getLocationOnScreen(x);
            // Places the popup at the button's left edge, half the button's height plus 12 dp
            // below its top. Example: a 48 px tall button at screen y 100 gives y = 100 + 24 + 12
            // dp in pixels.
            morePopup.showAtLocation(shareButton, Gravity.NO_GRAVITY, x[0],
                    x[1] + shareButton.getHeight() / 2 + DensityUtils.getInstance().dip2px(activity, 12.0F));
        }
    }

    private void initMorePopup() {
        LayoutInflater localLayoutInflater = LayoutInflater.from(this);
        View menuView = localLayoutInflater.inflate(R.layout.rtfn_layout_marketing_more_menu, null);
        // The last constructor argument makes the popup focusable, so it takes key events while
        // shown.
        morePopup = new PopupWindow(menuView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        menuView.findViewById(R.id.go_fast_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFast is checked again here although the popup is only opened in fast mode.
                if (isFast) {
                    trackExtras.clear();
                    trackExtras.put("kuaipei_flag", "1");
                    Track track = new Track(1);
                    track.setPage_id("138").setPage_col("KP0071")
                            .setRemarks(trackExtras.toJSONString())
                            .setTrack_type("2");
                    TrackUtils.onTrack(track);
                }
                MainFastMatchActivity.launchHome(activity);
            }
        });
        View shareItem = menuView.findViewById(R.id.go_fast_share);
        // The share entry is decided once, because the popup is created on first use and then
        // reused. netInfo already holds a response here, since the popup can only be opened from
        // the share button after that button becomes visible.
        if (netInfo.share != null) {
            shareItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startShare(netInfo.share, shareButton);
                }
            });
        } else {
            View divider = menuView.findViewById(R.id.divider);
            shareItem.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    private void loadNextPage() {
        // The null check prevents a second request while one is pending. It does not check
        // hasNextPage; the scroll listener does that before calling.
        if (requestInfo == null) {
            requestInfo = new RequestMarketingListInfo();
            requestInfo.filterList = null;
            requestInfo.campSeq = campSeq;

            // Pre-increments the page number. Example: after page 1, this sends page 2 and sets
            // pageIndex to 2. DataCallback steps it back to 1, and after appending the page raises
            // it to 2 again. A failed page therefore leaves 1, and the next scroll asks for page 2
            // once more.
            requestInfo.pageIndex = ++pageIndex;
            if (isFast) {
                // Page requests carry the current filterRoot and sortParam, so later pages follow
                // the active sort and filter.
                MarketingRequestManager.getInstance().newFastListRequest(requestInfo, filterRoot, sortParam, LocationHelper.getInstance().getWarehouseCode(),
                        LocationHelper.getInstance().getDeliveryType(), new DataCallback(DataCallback.UPDATE_PAGE));
            } else {
                MarketingRequestManager.getInstance().newListRequest(requestInfo, filterRoot, sortParam, new DataCallback(DataCallback.UPDATE_PAGE));
            }
        }
    }

    /**
     * Only the back link is wired here. The share link's view is looked up but gets no listener in
     * this class, and the empty label's text comes from the server on error code 4001.
     */
    private void initNoDataView() {
        noDataBackText = (TextView) findViewById(R.id.tv_no_data_back);
        noDataShareText = (TextView) findViewById(R.id.tv_no_data_share);
        noDataEmptyLabel = (TextView) findViewById(R.id.tv_no_data_empty_label);
        noDataBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initPageCount() {
        pageCountLayout = (LinearLayout) findViewById(R.id.ll_page_count);
        pageCountText = (TextView) findViewById(R.id.tv_page_count);
        pageTotalText = (TextView) findViewById(R.id.tv_page_total);
        // The page counter stays hidden until a drag starts. onScrollStateChanged fades it in and
        // out.
        pageCountLayout.setVisibility(View.GONE);

        backToTopButton = findViewById(R.id.btn_back_top);
        backToTopButton.setVisibility(View.GONE);
        backToTopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides itself immediately instead of waiting for the idle-state check in
                // onScrollStateChanged.
                mRecyclerView.smoothScrollToPosition(0);
                backToTopButton.setVisibility(View.GONE);
            }
        });

    }

    private void initBottomBar() {
        shopcartButton = (TextView) findViewById(R.id.btn_goto_shopcart);
        fastGiftButton = (TextView) findViewById(R.id.btn_fast_show_gift);
        totalPriceText = (TextView) findViewById(R.id.marketing_total_price);
        totalPriceDescText = (TextView) findViewById(R.id.marketing_total_price_desc);
        // Shows 0.0 until the first price response replaces the total.
        Utils.buildPriceSpanSized(totalPriceText, "0.0", 2, true);

        if (isFast) {
            shopcartButton.setBackgroundResource(R.drawable.rtfn_bg_btn_shopcart_submit_fast_selector);
        } else {
            shopcartButton.setBackgroundResource(R.drawable.rtfn_bg_btn_shopcart_submit_selector);
        }

        // Both modes open a cart screen, but fast mode uses the fast-delivery cart entry and first
        // logs a tracking event.
        shopcartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (isFast) {
                    trackExtras.clear();
                    trackExtras.put("kuaipei_flag", "1");
                    Track track = new Track(1);
                    track.setPage_id("138").setPage_col("KP0072")
                            .setRemarks(trackExtras.toJSONString())
                            .setTrack_type("2");
                    TrackUtils.onTrack(track);
                    CartActivity.startFastDeliveryCart(MarketingActivity.this);
                } else {
                    CartActivity.startCart(MarketingActivity.this);
                }

            }
        });

        promoteLayout = (LinearLayout) findViewById(R.id.ll_get_promote_list);
        promoteText = (TextView) findViewById(R.id.tv_promote);
        promoteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The shared 500 ms debounce guards against double taps opening two dialogs.
                if (isClickIntervalPassed()) {
                    ChoosePromoteDialog choosePromotePurchaseFragment;
                    // Closing the promotion dialog sends a new price request, so the bottom bar
                    // reflects any choice made in the dialog.
                    choosePromotePurchaseFragment = new ChoosePromoteDialog(new ChoosePromoteDialog.DismissCallback() {
                        @Override
                        public void onDismissed() {
                            requestPrice();
                        }
                    });
                    choosePromotePurchaseFragment.setCamp_seq(campSeq);
                    choosePromotePurchaseFragment.setFast(isFast);
                    choosePromotePurchaseFragment.show(getSupportFragmentManager(), "ChoosePromotePurchaseFragment");
                }
            }
        });

    }

    /**
     * Compares merchandise rows with the server total; getNormalItemCount leaves header rows out
     * of the count. It needs netInfo from a list response. Example: total 25 with 20 rows loaded
     * gives true; with 25 rows it gives false.
     */
    private boolean hasNextPage() {
        return marketingAdapter != null && marketingAdapter.mList != null
                && marketingAdapter.getNormalItemCount() < netInfo.total;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The price bar is refreshed on every resume, provided the network is available, so cart
        // changes made on other screens show up when the user comes back.
        if (StringUtils2.getInstance().isNetworkAvailable(this)) {
            requestPrice();
        }

    }

    private void initSelectionView() {
        RecyclerView filterListView = (RecyclerView) findViewById(R.id.rv_selection);
        filterListView.setHasFixedSize(true);
        filterListView.setLayoutManager(new HorizontalSelectionLayoutManager(this));
        filterListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // The divider starts 28 dp in from the list's left padding and runs to its right
            // padding edge.
            private final int leftInset = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28,
                    getResources().getDisplayMetrics()));
            private final Drawable mDivider = getResources().getDrawable(
                    R.drawable.rtfn_search_list_comprehensive_divider);

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                final int left = parent.getPaddingLeft() + leftInset;
                final int right = parent.getWidth() - parent.getPaddingRight();

                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // Each divider is drawn just below its child's bottom margin, in the space
                    // that getItemOffsets reserves below every item.
                    final int top = child.getBottom() + params.bottomMargin;
                    final int bottom = top + mDivider.getIntrinsicHeight();
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                // Reserves the divider's intrinsic height below each item so the divider does not
                // overlap the next row.
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            }
        });

        filterListAdapter = new SearchSelectionAdapter(getLayoutInflater(), this);
        filterListView.setAdapter(filterListAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // campSeq is read here and used by every list and price request and by the promotion
        // dialog.
        campSeq = intent.getStringExtra(CAMP_SEQ_EXTRA);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Makes the first list request. getLoadingState's retry callback calls this method again,
        // which also logs the page-view tracking event again.
        RequestMarketingListInfo info = new RequestMarketingListInfo();
        info.filterList = null;
        info.campSeq = campSeq;
        // Resets paging to page 1, so a retry starts from the first page.
        pageIndex = 1;

        info.pageIndex = 1;
        // The loading dialog stays up until DataCallback calls fadeOut on success or error.
        ProgressDialogUtils.showLoading(this);
        if (isFast) {
            // The first request passes a null filter because filterRoot is built only from this
            // response. sortParam is still null at this point, since applySortAndRequest has not
            // run yet.
            MarketingRequestManager.getInstance().newFastListRequest(info, null, sortParam, LocationHelper.getInstance().getWarehouseCode(),
                    LocationHelper.getInstance().getDeliveryType(), new DataCallback(DataCallback.UPDATE_DEFAULT));
        } else {
            MarketingRequestManager.getInstance().newListRequest(info, null, sortParam, new DataCallback(DataCallback.UPDATE_DEFAULT));
        }
        // Seeds the committed area code from the account. handleFilterData later copies it into
        // atSeq when an address filter exists.
        areaCode = FNApplication.getInstance().getAccountInfo().areaCode;
        Track track = new Track(1);
        // The page id and column differ by mode, and only fast mode adds the flag remark.
        track.setPage_id(isFast ? "138" : "15").setPage_col(isFast ? "KP0068" : "4019")
                .setTrack_type("1")
                .setCol_pos_content(campSeq);
        if (isFast) {
            trackExtras.clear();
            trackExtras.put("kuaipei_flag", "1");
            track.setRemarks(trackExtras.toJSONString());
        }
        TrackUtils.onTrack(track);
    }

    private void requestPrice() {
        // Builds a fresh price query each time, with cart_type fixed at 0 and the campaign
        // sequence.
        RequestMarketingPirceInfo info = new RequestMarketingPirceInfo();
        info.camp_seq = campSeq;
        info.cart_type = 0;
        // Login state is sent as 1 or 0.
        info.is_login = FNApplication.getInstance().getAccountInfo().isLogin() ? 1 : 0;
        // Fast mode adds the current location, warehouse code and delivery type as strings; normal
        // mode leaves those fields unset.
        if (isFast) {
            info.from = 1;
            info.lat = LocationHelper.getInstance().getLatitude() + "";
            info.lng = LocationHelper.getInstance().getLongitude() + "";
            info.store_id = LocationHelper.getInstance().getWarehouseCode();
            info.delivery_type = LocationHelper.getInstance().getDeliveryType();
        }

        MarketingRequestManager.getInstance().newPriceRequest(info, new PriceCallback());
    }

    @Override
    protected NetworkRequestManager createRequestManager() {
        return super.createRequestManager();
    }

    @Override
    protected void handleResult(int what, Message msg) {
        super.handleResult(what, msg);
    }

    @Override
    public void onSortClick(View view, final SortParam sortParam, int parentPosition, int position) {
        if (sortPanel != null) {
            // 处理完之后，收缩区域
            sortPanel.put("refresh", true);
            sortPanel.setTag(sortParam);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sortPanel.hide();
                }
            }, 250);
        }
    }

    @Override
    public void onVerticalSlidingLayoutRefreshData(View view) {
        // Applies the sort stored in the panel tag only when onSortClick or SortClickListener
        // marked "refresh" true. Then it syncs the sort row's state with whether the panel is
        // shown or hidden.
        Boolean refresh = (Boolean) sortPanel.get("refresh");
        if (refresh != null && refresh) {
            applySortParam((SortParam) sortPanel.getTag());
            filterListAdapter.notifyDataSetChanged(); // 刷新
        }
        // 设置 item 状态
        sortAdapter.setSortState(sortPanel.getState());
        sortAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVerticalSlidingLayoutClickListener(View view) {
        // Same as the refresh callback, but it also pushes sortParamList into the list adapter's
        // sort row and does not refresh the selection list.
        Boolean refresh = (Boolean) sortPanel.get("refresh");
        if (refresh != null && refresh) {
            applySortParam((SortParam) sortPanel.getTag());
        }
        // 设置 item 状态
        marketingAdapter.updateSort(sortParamList);
        sortAdapter.setSortState(sortPanel.getState());
        sortAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMerchandiseClick(Merchandise merchandise, int postion) {
        if (!isFast) {
            openDetail(merchandise, postion);
        } else {
            Intent intentDetail = new Intent(this, MerDetailActivity.class);
            intentDetail.putExtra("merchandiseId",
                    merchandise.getSm_seq());
            intentDetail.putExtra("saleType",
                    merchandise.getSaleType());
            MerDetailActivity.startFastDetail(this, intentDetail);
        }
    }

    public void openDetail(Merchandise merchandise, int postion) {
        Intent intentDetail = new Intent(this, MerDetailActivity.class);
        intentDetail.putExtra("merchandiseId",
                merchandise.getSm_seq());
        intentDetail.putExtra("saleType",
                merchandise.getSaleType());
        startActivity(intentDetail);
    }

    @Override
    public void onCartClick(Merchandise merchandise, final ImageView iconView, final int adapterPosition) {
        // Taps are ignored while imageAnimator is running, and when the adapter passes no
        // merchandise.
        if (imageAnimator != null && imageAnimator.isRunning()) {
            return;
        }
        if (merchandise == null) {
            return;
        }
        if (isFast) {
            trackExtras.clear();
            trackExtras.put("kuaipei_flag", "1");
            Track track = new Track(1);
            track.setPage_id("138").setPage_col("KP0069")
                    .setCol_pos_content(merchandise.getSm_seq())
                    .setRemarks(trackExtras.toJSONString())
                    .setTrack_type("2");
            TrackUtils.onTrack(track);
        }
        Tips distribution_tips = merchandise.getDistribution_tips();
        if (distribution_tips != null) {
            // A distribution tip with code 0 means the item cannot be delivered. A toast is shown
            // and no cart dialog opens.
            if (distribution_tips.getCode() == 0) {
                ToastManager.getInstance().show(this, R.string.rtfn_search_no_support_distribution);
                return;
            }
        }

        // 这些销售类型点击加车按钮时跳转商详
        if (merchandise.getSaleType() == 1 || merchandise.getSaleType() == 9 || merchandise.getSaleType() == 11 || merchandise.getSaleType() == 13) {
            // For sale types 1, 9, 11 and 13 the cart button opens the detail screen instead of
            // the add-to-cart dialog.
            openDetail(merchandise, -1);
            return;
        }

        ShopcartDialog shopcartDialog = ShopcartDialog.newInstance(adapterPosition, merchandise.getSm_seq());
        // Stamps the merchandise with the campaign id before it goes into the cart dialog. The
        // guard checks netInfo while the value is read from latestNetInfo; both hold the same
        // response.
        if (netInfo != null && netInfo.activityInfo != null) {
            if (!Utils.isEmpty(latestNetInfo.activityInfo.activityId)) {
                merchandise.setCampaign_seq(latestNetInfo.activityInfo.activityId);
            }
        }
        shopcartDialog.setMerchandise(merchandise);
        shopcartDialog.setFast(isFast);
        // Only success is handled: a successful add refreshes the bottom price bar. Progress and
        // errors are ignored here.
        shopcartDialog.showWithListener(getSupportFragmentManager(), new DefaultCartCallback() {


            @Override
            public void onSuccess(boolean success) {
                requestPrice();
            }

            @Override
            public void onProgress(int count) {
            }

            @Override
            public void onError(int resultCode, String msg) {
            }
        });
    }

    private void initSortView() {
        sortRecycler = (RecyclerView) findViewById(R.id.rv_sort);
        // The grid starts with one span and is then set to four. Each position takes one span, so
        // sort entries sit four to a row.
        sortLayoutManager = new GridLayoutManager(this, 1);
        sortLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        sortLayoutManager.setSpanCount(4);
        sortRecycler.setLayoutManager(sortLayoutManager);
        sortRecycler.addItemDecoration(new SortItemDecoration(this));

        sortAdapter = new SearchSortAdapter(LayoutInflater.from(this));
        sortAdapter.setOnSortListener(new SortClickListener());
        sortAdapter.setIsFastDelivery(isFast);
        sortRecycler.setAdapter(sortAdapter);
        // Lets the list's built-in sort row share this adapter. marketingAdapter must already
        // exist, which initViews ensures.
        marketingAdapter.setSortAdapter(sortAdapter);
    }

    private void initSlidingLayout() {
        rightSlidingLayout = (RightSlidingLayout) findViewById(R.id.sliding_layout);
        rightSlidingLayout.setSlidingListener(new RightSlidingLayout.SlidingListener() {

            @Override
            public void onSlide(float progress) {
                // Dims the cover in step with the drawer. Example: progress 0.5 gives 63.75, which
                // setCoverAlpha truncates to alpha 63 of 255.
                setCoverAlpha(127.5f * progress);
            }

        });

        filterSlidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_filter);
        // The filter sub-panel cannot be dragged; it opens and closes only through
        // setFilterPanelExpanded.
        filterSlidingLayout.setEnableDragViewTouchEvents(false);
        filterSlidingLayout.setTouchEnabled(false);
    }

    private void initFilterView() {
        filterView = (FilterView) filterSlidingLayout.findViewById(R.id.filter);
        filterView.setPriceTouchListener(new FilterView.PriceTouchListener() {
            @Override
            public void onPriceTouch() {
                if (isFast) {
                    trackExtras.clear();
                    trackExtras.put("kuaipei_flag", "1");
                    Track track = new Track(1);
                    track.setPage_id("138").setPage_col("KP0074")
                            .setRemarks(trackExtras.toJSONString())
                            .setTrack_type("2");
                    TrackUtils.onTrack(track);
                }
            }
        });
        filterView.setOnCheckChangeListener(new FilterView.CheckChangeListener() {
            @Override
            public void onCheckChanged(int parentPosition, int childPosition, boolean isChecked, String button_name) {
                // Indexes outside filterRoot's children are ignored, so a stale position from the
                // view cannot throw.
                if (parentPosition < 0 || parentPosition >= filterRoot.getChildren().size()) {
                    return;
                }
                BaseFilter parent = filterRoot.getChildren().get(parentPosition);
                if (childPosition < 0 || childPosition >= parent.getChildren().size()) {
                    return;
                }
                BaseFilter child = parent.getChildren().get(childPosition);
                // A subform 6 child only changes its confirmed selection and logs a tracking event
                // with its 1-based position; it does not touch the pending selection or refresh
                // the row.
                if (child.getSubform() == 6) {
                    child.setSelectedOP(isChecked);
                    Map remarks = new HashMap();
                    remarks.put("button_name", button_name);
                    // The ternary binds before the concatenation, so the status is "1" when
                    // checked and "0" otherwise.
                    remarks.put("status", isChecked ? "1" : "0" + "");
                    Track track = new Track(1);
                    track.setPage_id("86").setPage_col("6080")
                            .setCol_position((childPosition + 1) + "")
                            .setRemarks(remarks)
                            .setTrack_type("2");
                    TrackUtils.onTrack(track);
                } else {
                    if (isChecked && isFast) {
                        trackExtras.clear();
                        trackExtras.put("kuaipei_flag", "1");
                        Track track = new Track(1);
                        track.setPage_id("138").setPage_col("KP0076")
                                .setRemarks(trackExtras.toJSONString())
                                .setTrack_type("2");
                        TrackUtils.onTrack(track);
                    }
                    // Other children set both the confirmed and the pending selection, then redraw
                    // just their parent's row.
                    child.setSelectedOP(isChecked);
                    child.setSelectedTmp(isChecked);
                    filterView.update(filterRoot, parentPosition);
                    // Brand rows (subform 5) also keep their recommended and sorted brand lists in
                    // step with this child.
                    if (parent.getSubform() == 5) {
                        syncBrandSelection((PropFilter) parent, child);
                    }
                }
                Utils.hideSoftKeyBoard(filterView);
            }
        });
        filterView.setupViews(true);
        filterView.setOnActionListener(new FilterView.ActionListener() {

            @Override
            public void onConfirm(BaseFilter filter) {
                // 应用属性
                filterRoot.confirm();
                // 收起筛选侧滑栏
                setRightPanelOpen(false);
                ProgressDialogUtils.showLoading(MarketingActivity.this);
                // 应用已缓存的地址相关信息
                savedKey = filterKey;
                areaCode = atSeq;
                province = pendingProvince;
                provinceCode = pendingProvinceCode;
                // Keeps AddressManager in step with the chosen address. With no stored id, a
                // non-empty choice is saved. With a stored id that differs from the choice, the
                // address is cleared when the choice is empty and saved otherwise; an equal id is
                // left alone.
                String localAddrId = AddressManager.getInstance().getAddrId();
                if (Utils.isEmpty(localAddrId)) {
                    if (!Utils.isEmpty(addrId)) {
                        AddressManager.getInstance().saveAddress(addrId, addrLat, addrLng);
                    }
                } else {
                    if (!localAddrId.equals(addrId)) {
                        if (Utils.isEmpty(addrId)) {
                            AddressManager.getInstance().clearAddress();
                        } else {
                            AddressManager.getInstance().saveAddress(addrId, addrLat, addrLng);

                        }
                    }
                }
                // Pushes the committed province and area to AddressManager before the reload.
                AddressManager.getInstance().updateCity(province, provinceCode, areaCode, true);
                // 刷新主界面
                applySortAndRequest();
                // 更新价格筛选项
                int size = filterRoot.getChildren().size();
                for (int index = 0; index < size; index++) {
                    BaseFilter item = filterRoot.getChildren().get(index);
                    if (item instanceof PriceFilter) {
                        filterView.update(filterRoot, index);
                        break;
                    }
                }
                // 清除内部缓存
                childFilterView.confirmAddress();

            }

            @Override
            public void onBack(BaseFilter categoryFilter) {
                // The tracking event uses the current pageId, which setRightPanelOpen(false) on
                // the next lines changes to "8".
                Track track = new Track(1);
                track.setPage_col("7").setTrack_type("2")
                        .setPage_id(pageId);
                TrackUtils.onTrack(track);

                setRightPanelOpen(false);
                // 1 重置属性选择
                resetFilter();
                // 2 还原品牌
                childFilterView.restoreBrands(categoryFilter);

            }

            @Override
            public void onReset(BaseFilter categoryFilter) {
                // Clears every selection in the tree and the brand list, without closing the
                // drawer or reloading.
                filterRoot.clear();
                childFilterView.clearBrands(categoryFilter);
            }
        });
        filterView.setOnItemClickListener(new FilterView.ItemClickListener() {

            @Override
            public void onItemClick(BaseFilter filter) {
                // trans to child filter
                if (filter.getForm() == 3) {
                    // 地址选择界面
                    childFilterView.showAddress(filter, false, new FilterFragment.FilterCallback() {

                        // The areaCode parameter shadows the field of the same name, which is why
                        // every assignment is qualified with MarketingActivity.this. Only the
                        // pending fields change; the committed ones wait for the drawer's confirm.
                        @Override
                        public void onAddressSelected(boolean defaultAddress, String addressText, String areaCode,
                                                      String key, String province, String provinceCode, String countryCode, String addrLat, String addrLng) {
                            MarketingActivity.this.atSeq = areaCode;
                            MarketingActivity.this.filterKey = key;
                            MarketingActivity.this.pendingProvince = province;
                            MarketingActivity.this.pendingProvinceCode = provinceCode;
                            // An empty address text clears the pending address id and coordinates.
                            // Otherwise the text itself is stored as addrId.
                            if (Utils.isEmpty(addressText)) {
                                MarketingActivity.this.addrId = "";
                                MarketingActivity.this.addrLat = null;
                                MarketingActivity.this.addrLng = null;
                            } else {
                                MarketingActivity.this.addrId = addressText;
                                MarketingActivity.this.addrLat = addrLat;
                                MarketingActivity.this.addrLng = addrLng;
                            }
                            // 更新主界面显示
                            if (filterRoot != null && filterRoot.getChildren() != null && !filterRoot.getChildren().isEmpty()) {
                                BaseFilter firstFilter = filterRoot.getChildren().get(0);
                                if (firstFilter.getForm() == 3) {
                                    ((PropFilter) firstFilter).setAt_seq(atSeq);
                                    ((PropFilter) firstFilter).setKey(filterKey);
                                    filterView.update(filterRoot, 0);
                                }
                            }
                            setFilterPanelExpanded(false);
                        }
                    });
                    selectedFilter = filter;
                    setFilterPanelExpanded(true);
                } else if (filter.getSubform() == 5) {
                    // 品牌选择界面
                    childFilterView.showAllBrands(filter);
                    selectedFilter = filter;
                    setFilterPanelExpanded(true);
                } else if (filter.getForm() == 1) {
                    // do nothing
                    return;
                } else {
                    // A subform 3 child logs a tracking event only in fast mode.
                    if (filter.getSubform() == 3 && isFast) {
                        trackExtras.clear();
                        trackExtras.put("kuaipei_flag", "1");
                        Track track = new Track(1);
                        track.setPage_id("138").setPage_col("KP0075")
                                .setRemarks(trackExtras.toJSONString())
                                .setTrack_type("2");
                        TrackUtils.onTrack(track);
                    }
                    // 普通子界面
                    selectedFilter = filter;
                    // The generic child panel starts from the last confirmed state, so edits
                    // abandoned earlier do not reappear.
                    selectedFilter.restoreTmp();
                    childFilterView.showFilter(selectedFilter);
                    setFilterPanelExpanded(true);
                }
            }

        });
    }

    private void syncBrandSelection(PropFilter parent, BaseFilter child) {
        // Copies the child's pending and confirmed flags onto the first entry in each brand list
        // whose av_seq equals the child's seq. An empty list is skipped, and a brand missing from
        // a list is left unchanged.
        if (!StringUtils2.getInstance().isEmpty(parent.recommendBrand)) {
            for (PropChildFilter item : parent.recommendBrand) {
                if (child.getSeq().equals(item.getAv_seq())) {
                    item.setSelectedTmp(child.isSelectedTmp());
                    item.setSelectedOP(child.isSelectedOP());
                    break;
                }
            }
        }

        if (!StringUtils2.getInstance().isEmpty(parent.sortBrand)) {
            for (PropChildFilter item : parent.sortBrand) {
                if (child.getSeq().equals(item.getAv_seq())) {
                    item.setSelectedTmp(child.isSelectedTmp());
                    item.setSelectedOP(child.isSelectedOP());
                    break;
                }
            }
        }
    }

    private void resetFilter() {
        // Rolls back unconfirmed edits: the tree's selections, then the pending address fields,
        // then the child view's address cache.
        filterRoot.restore();
        restoreFilterState();
        childFilterView.cancelAddress();
    }

    private void initChildFilterView() {
        childFilterView = (FilterView) filterSlidingLayout.findViewById(R.id.filter_child);
        childFilterView.setupViews(false);
        childFilterView.setOnActionListener(new FilterView.ActionListener() {

            @Override
            public void onConfirm(BaseFilter filter) {
                if (filter.getSubform() == 5) {
                    childFilterView.refreshBrands();
                } else {
                    selectedFilter.confirmTmp();
                }
                filterView.update(filterRoot, filterRoot.indexOf(filter));
                setFilterPanelExpanded(false);
            }

            @Override
            public void onBack(BaseFilter filter) {
                // Leaving a child panel keeps an address choice (it is still confirmed by the
                // drawer), reloads brands, or discards the pending state of any other filter.
                if (filter.getForm() == 3) {
                    childFilterView.confirmAddress();
                } else if (filter.getSubform() == 5) {
                    childFilterView.reloadBrands();
                } else {
                    selectedFilter.restoreTmp();
                }
                setFilterPanelExpanded(false);
            }

            @Override
            public void onReset(BaseFilter filter) {
                selectedFilter.clear();
            }
        });
        childFilterView.setOnItemClickListener(new FilterView.ItemClickListener() {

            @Override
            public void onItemClick(BaseFilter filter) {
                // Item taps in the child panel go to the currently open filter; selectedFilter
                // must have been set by the drawer's item click first.
                selectedFilter.selectChild(filter);
            }
        });
    }

    public void setCoverAlpha(float progress) {
        // The cover is visible for any positive alpha and gone at zero, so it only catches taps
        // while the drawer is at least partly open.
        if (progress > 0) {
            searchCoverView.setVisibility(View.VISIBLE);
        } else {
            searchCoverView.setVisibility(View.GONE);
        }
        // The float is truncated: 127.5 becomes 127.
        searchCoverView.getBackground().setAlpha((int) progress);
    }

    public void setRightPanelOpen(boolean open) {
        if (open) {
            rightSlidingLayout.openPanel();
            // pageId is an inherited field. It is set to "6" when the drawer opens and "8" when it
            // closes, and the drawer's onBack logs it.
            pageId = "6";
            if (isFast) {
                trackExtras.clear();
                trackExtras.put("kuaipei_flag", "1");
                Track track = new Track(1);
                track.setPage_id("138").setPage_col("KP0073")
                        .setRemarks(trackExtras.toJSONString())
                        .setTrack_type("2");
                TrackUtils.onTrack(track);
            }
        } else {
            rightSlidingLayout.closePanel();
            pageId = "8";
        }
    }

    /**
     * 排序考虑：水平排序项列表中是否选择关键字，垂直排序列表中是否选择具体项。
     * <p>
     * 最终的排序结果是优先水平排序列表，若其中存在选择项则不考虑垂直排序列表，只有当水平排序列表中没有选择关键字才考虑垂直列表中的每一组。
     * </p>
     * <p>
     * 排序字段应用后需重新发起请求获取数据。
     * </p>
     */

    private void applySortAndRequest() {
        // Walks the horizontal entries in order and stops at the first usable one. A selected
        // horizontal entry whose type is not -1 wins. Otherwise the entry wins if any of its
        // vertical children is selected and not of type -1. A winning entry without a sort order
        // gets NONE. If none qualifies, sortParam becomes null and the request uses the server's
        // default order.
        SortParamList.DataWrapper wrapper = sortParamList.output();
        boolean flag = false;
        SortParam sortParam = null;
        for (int i = 0, len = wrapper.horizontal.size(); !flag && i < len; i++) {
            SortParam horizontal = wrapper.horizontal.get(i);
            // 水平排序项中选择
            if (-1 == horizontal.getSortType() || !horizontal.isSelected()) {
                SortParam vertical = null;
                // The vertical children are looked up by their horizontal parent, so
                // wrapper.vertical must have an entry for every horizontal entry.
                for (Iterator<SortParam> iterator = wrapper.vertical.get(horizontal).iterator(); iterator
                        .hasNext();) {
                    vertical = iterator.next();
                    // 垂直排序项
                    if (-1 == vertical.getSortType() || !vertical.isSelected()) {
                        continue;
                    }
                    if (horizontal.getSortOrder() == null) {
                        horizontal.setSortOrder(SortParam.SortOrder.NONE);
                    }
                    flag = true;
                    break;
                }
                if (flag) {
                    sortParam = horizontal;
                }
            } else {
                flag = true;
                if (horizontal.getSortOrder() == null) {
                    horizontal.setSortOrder(SortParam.SortOrder.NONE);
                }
                sortParam = horizontal;
            }
        }
        this.sortParam = sortParam;

        RequestMarketingListInfo info = new RequestMarketingListInfo();
        info.filterList = null;
        info.campSeq = campSeq;
        // A new sort or filter always restarts at page 1, and pageIndex is reset to match.
        info.pageIndex = 1;
        pageIndex = 1;
        if (isFast) {
            MarketingRequestManager.getInstance().newFastListRequest(info, filterRoot, sortParam,
                    LocationHelper.getInstance().getWarehouseCode(),
                    LocationHelper.getInstance().getDeliveryType(), new DataCallback(DataCallback.UPDATE_CONTENT));
        } else {
            MarketingRequestManager.getInstance().newListRequest(info, filterRoot, sortParam,
                    new DataCallback(DataCallback.UPDATE_CONTENT));
        }
        // Lets replaceListItems show an in-list empty state rather than the full no-data page if
        // this request returns nothing.
        sortRequested = true;
    }

    private void restoreFilterState() {
        // Inverse of the drawer's confirm: pending fields get the committed values back. addrId is
        // re-read from AddressManager, while addrLat and addrLng keep their last values.
        filterKey = savedKey;
        atSeq = areaCode;
        pendingProvince = province;
        pendingProvinceCode = provinceCode;
        addrId = AddressManager.getInstance().getAddrId();
        if (filterRoot != null && filterRoot.getChildren() != null && !filterRoot.getChildren().isEmpty()) {
            BaseFilter firstFilter = filterRoot.getChildren().get(0);
            if (firstFilter.getForm() == 3) {
                ((PropFilter) firstFilter).setAt_seq(atSeq);
                ((PropFilter) firstFilter).setKey(filterKey);
                // Only the address row is redrawn, and only when it is the first filter.
                filterView.update(filterRoot, 0);
            }
        }
    }

    public void setFilterPanelExpanded(boolean expanded) {
        filterSlidingLayout
                .setPanelState(expanded ? SlidingUpPanelLayout.PanelState.EXPANDED : SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    private void appendListItems(NetMarketingListInfo info) {
        // An empty page adds nothing; the adapter is only notified so its footer can redraw.
        if (info.MerchandiseList == null || info.MerchandiseList.isEmpty()) {
            if (marketingAdapter != null && marketingAdapter.mList != null) {
                if (marketingAdapter.mList.size() > 0) {
                    marketingAdapter.notifyDataSetChanged();
                }
            }

        } else {
            if (marketingAdapter != null) {
                // Passes the page to setItems with new header beans, as replaceListItems does, but
                // without calling clearItems first.
                marketingAdapter.setItems(isFast ? new FastTitleItemBean() : new TitleItemBean(),
                        isFast ? new FastContentItemBean(info) : new ContentItemBean(info),
                        new SortItemBean(),
                        toNormalItems(info.MerchandiseList), info.deliveryTimeBannerTips);
            }
        }
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        // The loading controller's show and hide do nothing here; only retry is handled.
        return new LoadingController.Callback() {
            @Override
            public void onRetry() {
                // initListeners makes the first list request.
                initListeners();
            }

            @Override
            public void show() {
            }

            @Override
            public void hide() {
            }
        };
    }

    /**
     * One instance per request; type tells onSuccess and onError whether the answer is a first
     * load (1), a sort or filter reload (2), or a next page (3).
     */
    private class DataCallback implements RequestCallback {
        public static final int UPDATE_CONTENT = 2; // 排序、筛选
        public static final int UPDATE_DEFAULT = 1; // 默认
        public static final int UPDATE_PAGE = 3; // 分页
        private int type;

        public DataCallback(int type) {
            this.type = type;
        }

        @Override
        public void onSuccess(int what, ApiResponse response, boolean isBgData, String sessionString) {

            // The loading dialog is dismissed before any checks, so it closes even when the
            // response is rejected.
            ProgressDialogUtils.fadeOut();
            if (type == UPDATE_PAGE) {
                // Any answer ends the in-flight guard of loadNextPage. The page number is stepped
                // back until the page is appended, so a failed page is asked for again.
                requestInfo = null;
                pageIndex--;
            }
            // The body is used only if the base class reports no error and the server marks the
            // operation successful.
            if (!handleResponseError(what, response) && response.isOperationSuccessful()) {
                if (response.getBody() instanceof NetMarketingListInfo) {
                    latestNetInfo = (NetMarketingListInfo) response.getBody();
                    netInfo = latestNetInfo;
                    if (netInfo == null) {
                        return;
                    }
                    // In fast mode the share button is always shown, and the gift button appears
                    // only when the campaign has a non-empty gift list.
                    if (isFast) {
                        shareButton.setVisibility(View.VISIBLE);
                        marketingAdapter.setShareInfoWithDelivery(latestNetInfo.share, LocationHelper.getInstance().getWarehouseName(), latestNetInfo.deliveryTimeTips);
                        if (latestNetInfo.activityInfo != null && latestNetInfo.activityInfo.giftInfo != null) {
                            if (netInfo.activityInfo.giftInfo.giftList != null && latestNetInfo.activityInfo.giftInfo.giftList.size() > 0) {
                                fastGiftButton.setVisibility(View.VISIBLE);
                                // The click reads latestNetInfo at tap time, so it opens whatever
                                // gift info the latest response carries.
                                fastGiftButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (latestNetInfo.activityInfo.giftInfo != null) {
                                            Intent intent = new Intent(MarketingActivity.this, MarketingBottomGiftActivity.class);
                                            intent.putExtra("GIFT_INFO", latestNetInfo.activityInfo.giftInfo);
                                            startActivity(intent);
                                        }
                                    }
                                });

                            }
                        }
                    } else {
                        // Normal mode shows the share button only when the response has share
                        // info.
                        if (netInfo.share != null) {
                            shareButton.setVisibility(View.VISIBLE);
                        } else {
                            shareButton.setVisibility(View.INVISIBLE);
                        }
                        // In this branch isFast is false, so the adapter gets the activity name,
                        // or null without activity info.
                        marketingAdapter.setShareInfo(latestNetInfo.share, isFast ? LocationHelper.getInstance().getWarehouseName()
                                : (latestNetInfo.activityInfo != null ? latestNetInfo.activityInfo.name : null));
                    }
                    // Fast mode titles the page with the warehouse name and delivery tips; normal
                    // mode uses the activity name. Neither runs without activity info.
                    if (netInfo.activityInfo != null) {
                        if (isFast) {
                            setDeliveryTips(LocationHelper.getInstance().getWarehouseName(), netInfo.deliveryTimeTips, fastTimeTitleText, fastIconView, titleText);
                        } else {
                            setTitleText(netInfo.activityInfo.name, titleText);
                        }
                    }

                    // A first load resets the adapter and restores the list views, then builds
                    // sort and filter data before filling the list.
                    if (type == UPDATE_DEFAULT) {
                        if (marketingAdapter != null) {
                            marketingAdapter.clearData();
                        }
                        noDataLayout.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        handleFilterData(latestNetInfo);
                    } else if (type == UPDATE_CONTENT) {
                        // A sort or filter reload clears the adapter and replaces the list from
                        // the top.
                        marketingAdapter.clearData();
                        replaceListItems(latestNetInfo);
                    } else if (type == UPDATE_PAGE) {
                        appendListItems(latestNetInfo);
                        // Raises the page number that was stepped back above, so it again names
                        // the last appended page.
                        pageIndex++;
                    }
                }
            }
            // Error code 4001 switches to the no-data page with the server's message, whatever the
            // request type.
            if (response.errorCode == 4001) {
                noDataLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                noDataEmptyLabel.setText(response.errorDesc);
            }
        }

        @Override
        public void onError(int what, int errorCode, String errorMessage, String method) {
            ProgressDialogUtils.fadeOut();
            LogManager.getInstance().e(MarketingActivity.TAG + " ====> 操作失败：" + "message == " + errorMessage);
            // Only first-load failures switch to the no-data page; sort and page failures keep the
            // current list.
            if (type == UPDATE_PAGE) {
                // The guard is also cleared on failure, and the page number is stepped back, so
                // scrolling can try the same page again. The footer goes back to its loading-more
                // state.
                requestInfo = null;
                pageIndex--;
                // The footer goes back to loading-more only when the last adapter item is a
                // footer.
                if (marketingAdapter != null && marketingAdapter.mList != null
                        && marketingAdapter.mList.get(marketingAdapter.mList.size() - 1) instanceof FooterItemBean) {
                    marketingAdapter.showLoadingMore();
                }
            }
            if (type == UPDATE_DEFAULT) {
                noDataLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }

    }

    private void replaceListItems(NetMarketingListInfo info) {
        if (info.MerchandiseList == null || info.MerchandiseList.isEmpty()) {
            // With no merchandise: an empty first load hides the list and shows the no-data page,
            // while an empty reload after sorting or filtering keeps the list, shows the adapter's
            // empty state and clears sortRequested. Only this empty branch clears the flag.
            if (!sortRequested) {
                sortLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
            } else {
                if (marketingAdapter != null) {
                    marketingAdapter.clearItems();
                    marketingAdapter.showNoData();
                }
                sortLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                sortRequested = false;
            }
        } else {
            if (marketingAdapter != null) {
                marketingAdapter.clearItems();
                marketingAdapter.setItems(isFast ? new FastTitleItemBean() : new TitleItemBean(),
                        isFast ? new FastContentItemBean(info) : new ContentItemBean(info),
                        new SortItemBean(), toNormalItems(info.MerchandiseList), info.deliveryTimeBannerTips);
                // Each successful reload jumps back to the top so the new first results are
                // visible.
                mRecyclerView.scrollToPosition(0);
            }
        }
    }

    private void handleFilterData(NetMarketingListInfo info) {
        // Order matters: sort entries are built before the filter tree, and both before the list,
        // whose sort row reads sortParams.
        handleSortData(info);
        filterRoot = buildFilter(info);
        filterView.showFilter(filterRoot);
        // 初始化商品列表
        replaceListItems(info);
        // 保存初始化的地址信息
        if (filterRoot != null && !Utils.isEmpty(filterRoot.getChildren())) {
            // The first address filter in the tree provides the initial committed address. Pending
            // fields are set equal to it, and atSeq takes the account area code set in
            // initListeners.
            for (BaseFilter filter : filterRoot.getChildren()) {
                if (filter.getForm() == 3) {
                    savedKey = ((PropFilter) filter).getKey();
                    province = ((PropFilter) filter).getProvince();
                    provinceCode = ((PropFilter) filter).getProvinceCode();
                    addrId = ((PropFilter) filter).getAddrId();
                    atSeq = areaCode;
                    // 初始状态两者值是相同的
                    filterKey = savedKey;
                    pendingProvince = province;
                    pendingProvinceCode = provinceCode;
                    break;
                }
            }
        }

    }

    private BaseFilter buildFilter(NetMarketingListInfo info) {
        // The root is a label-only node; its children come from the response's filter data through
        // SearchList.
        BaseFilter root = new PropFilter("", "筛选");
        root.addChildren(SearchList.oneInstance().buildPropFilter(info.filter));
        return root;
    }

    private void handleSortData(NetMarketingListInfo info) {
        if (info != null) {
            // buildSortList always adds the filter entry, so sortParams has at least one item when
            // info is non-null.
            sortParams = buildSortList(sortParamList, info);
            // 设置数据信息
            if (sortParams != null && !sortParams.isEmpty()) {
                sortParamList.setData(sortParams);
            }
            // 初始化排序参数
            for (final SortParam param : sortParams) {
                // Type 2 entries start in ascending order. Type 1 entries are marked selected one
                // by one through sortParamList.select, limited to other type 1 entries and with
                // refresh disabled, so no request is sent.
                if (param.getSortType() == 2) {
                    param.setSortOrder(SortParam.SortOrder.ASC);
                }
                if (param.getSortType() == 1) {
                    sortParamList.select(new SortParamList.Filter() {

                        @Override
                        public boolean selectEnable(SortParam sortParam) {
                            return 1 == sortParam.getSortType();
                        }

                        @Override
                        public boolean select(SortParam sortParam) {
                            return param.equals(sortParam);
                        }

                        @Override
                        public boolean refreshEnable() {
                            return false;
                        }

                        @Override
                        public void refresh(SortParamList list) {
                            // do nothing
                        }
                    });
                }
            }
            // 适配器
            marketingAdapter.setSortParams(sortParams);
            // The same list feeds the list adapter's sort row, the sort bar (panel hidden) and the
            // selection list. The selection list is loaded with the group of index 1 from
            // sortParamList.
            sortAdapter.setData(sortParams, VerticalSlidingLayout.State.HIDE, true);
            sortAdapter.notifyDataSetChanged();
            filterListAdapter.loadSortParams(1, sortParamList);
        }

    }

    public List<NormalItemBean> toNormalItems(List<MarketingMerchandise> list) {
        // Returns null rather than an empty list when there is no merchandise; the adapter
        // receives that null as is.
        List<NormalItemBean> normalItemBeen = null;
        if (list != null && list.size() > 0) {
            normalItemBeen = new ArrayList<NormalItemBean>();
            for (int i = 0; i < list.size(); i++) {
                normalItemBeen.add(new NormalItemBean(list.get(i)));
            }
        }
        return normalItemBeen;
    }

    /**
     * 二级筛选浮框是否隐藏
     *
     * @return 是否隐藏
     */
    public boolean isFilterPanelHidden() {
        return filterSlidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN;
    }

    /**
     * 筛选侧滑栏是否收起
     *
     * @return 收起时返回true,否则false
     */
    public boolean isRightPanelClosed() {
        return rightSlidingLayout.isPanelClosed();
    }

    /**
     * 应用排序条件并重新请求数据
     *
     * @param sortParam 需要应用的排序参数，若为null默认数据不变。
     */
    public void applySortParam(final SortParam sortParam) {
        // Uses the sort bar's adapter as the one to refresh.
        applySortParam(sortParam, sortAdapter);
    }

    public void applySortParam(final SortParam sortParam, SearchSortAdapter adapter) {
        // A null sort parameter does nothing.
        if (sortParam == null) {
            return;
        }
        sortParamList.select(new SortParamList.Filter() {

            @Override
            public boolean selectEnable(SortParam entry) {
                // Entries fall into three groups that never affect each other: type -1 (on-sale
                // only), type 11, and all other types. Selecting an entry can therefore only
                // change selection within its own group.
                if (-1 == sortParam.getSortType()
                        && -1 == entry.getSortType()) {
                    return true;
                }
                if (11 == sortParam.getSortType()
                        && 11 == entry.getSortType()) {
                    return true;
                }
                return -1 != sortParam.getSortType()
                        && 11 != sortParam.getSortType()
                        && -1 != entry.getSortType()
                        && 11 != entry.getSortType();
            }

            @Override
            public boolean select(SortParam entry) {
                boolean flag = sortParam.equals(entry);
                // Re-selecting a type 2 or type 4 entry flips its order: ASC becomes DESC, and
                // DESC or NONE becomes ASC.
                if (flag && 2 == entry.getSortType()) {
                    entry.setSortOrder(entry.getSortOrder() == SortParam.SortOrder.ASC ? SortParam.SortOrder.DESC
                            : SortParam.SortOrder.ASC);
                }
                if (flag && 4 == entry.getSortType()) {
                    entry.setSortOrder(entry.getSortOrder() == SortParam.SortOrder.ASC ? SortParam.SortOrder.DESC
                            : SortParam.SortOrder.ASC);
                }
                // The -1 entry sets onlycamp to 0 when isSelected is true and to 1 otherwise,
                // stores the value in onSale, and returns the negation of isSelected as read after
                // that change.
                if (flag && -1 == entry.getSortType()) {
                    entry.setOnlycamp(entry.isSelected() ? 0 : 1);
                    onSale = entry.getOnlycamp();
                    flag = !entry.isSelected();
                }
                return flag;
            }

            @Override
            public boolean refreshEnable() {
                // Without a sort panel refresh is allowed. With one, it follows the panel's
                // "refresh" flag, and a missing flag counts as false.
                boolean flag = true;
                if (sortPanel != null) {
                    Boolean refresh = (Boolean) sortPanel.get("refresh");
                    flag = refresh == null ? false : refresh;
                }
                return flag;
            }

            @Override
            public void refresh(SortParamList list) {
                // Refresh happens only when the sort panel exists: both sort adapters get the new
                // horizontal list, a dialog is shown and the list is reloaded with the new sort.
                if (sortPanel != null) {
                    sortAdapter.setData(sortParamList.output().horizontal, sortPanel.getState(), true);
                    adapter.setData(sortParamList.output().horizontal, VerticalSlidingLayout.State.HIDE,
                            true);
                    adapter.notifyDataSetChanged();

                    filterListAdapter.notifyDataSetChanged();
                    // 发送请求
                    ProgressDialogUtils.showDialog(MarketingActivity.this, true);
                    applySortAndRequest();
                }

            }
        });
    }

    public List<SortParam> buildSortList(SortParamList sortParamList, NetMarketingListInfo info) {
        List<SortParam> full, sort;
        if (info.sortParamList == null) {
            full = new LinkedList<>();
        } else {
            full = info.sortParamList;
        }
        // Each entry and its direct children get a reference to the shared sortParamList.
        for (SortParam param : full) {
            param.setSortParamList(sortParamList);
            List<SortParam> children = param.getChildren();
            if (children != null) {
                for (SortParam item : children) {
                    item.setSortParamList(sortParamList);
                }
            }
        }
        int len = full.size();
        // Keeps at most four server entries. subList is a view, so the add below also inserts into
        // the server list right after those entries. Example: six entries give four plus the
        // filter entry, five in all.
        sort = full.subList(0, len >= 4 ? 4 : len);

        // 重置为默认值

        sort = setSortOrder(sort);

        // Adds a type 12 "筛选" entry; SortClickListener opens the filter drawer when it is tapped.
        sort.add(new SortParam(12, "筛选", 0, null));

        return sort;
    }

    private List<SortParam> setSortOrder(List<SortParam> sorts) {
        // Resets every entry, and recursively its children, to its default order. A null list
        // comes back unchanged.
        if (sorts == null) {
            return sorts;
        }
        for (SortParam param : sorts) {
            param.setSortOrder(param.getDefaultOrder());
            setSortOrder(param.getChildren());
        }
        return sorts;
    }

    /**
     * 设置排序浮框的高度，使其从 sortLayoutTop 位置延伸到屏幕底部
     */
    public void setSortPanelLayout(View titleLayout, int sortLayoutTop) {
        // The view parameter is the panel being sized, not the title field. Its height runs from
        // the given top to the screen bottom. Example: a 1920 px screen with top 400 gives 1520
        // px.
        int offset = screenHeight - sortLayoutTop;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, offset);
        params.gravity = Gravity.BOTTOM;
        titleLayout.setPadding(0, 0, 0, 0);
        titleLayout.setLayoutParams(params);
    }

    public int getStickyOffset(){
        // For each first visible position handled here, the chosen child is adapter position 2 in
        // normal mode or position 1 in fast mode. The offset is that child's bottom plus the
        // status bar height.
        int offset = 0;
        int first = linearLayoutManager.findFirstVisibleItemPosition();
        View view = null;
        if(!isFast) {
            if (first == 0) {
                view = mRecyclerView.getChildAt(2);
            } else if (first == 1) {
                view = mRecyclerView.getChildAt(1);
            } else if (first == 2) {
                view = mRecyclerView.getChildAt(0);
            }
        } else {
            if (first == 0) {
                view = mRecyclerView.getChildAt(1);
            } else if (first == 1) {
                view = mRecyclerView.getChildAt(0);
            }
        }
        offset = view.getBottom() + statusBarHeight;
        return offset;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 获取状态栏高度
        Rect outRect = new Rect();
        // The top of the visible display frame equals the status bar height. It is measured on
        // focus change, once the window is laid out.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        statusBarHeight = outRect.top;
    }

    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {
        // a 筛选条件隐藏功能
        if (filterSlidingLayout != null && !isFilterPanelHidden()) {
            // 1 地址筛选控件特殊处理
            if (selectedFilter.getForm() == 3) {
                childFilterView.confirmAddress();

            }
            // 2 隐藏属性筛选控件
            setFilterPanelExpanded(false);
            // 3 还原品牌
            childFilterView.restoreBrands(filterRoot);
        } else if (rightSlidingLayout != null && !isRightPanelClosed()) {
            // 关闭侧滑抽屉
            setRightPanelOpen(false);
            // 还原属性选择
            filterRoot.restore();
            // Closing the drawer with back rolls back pending filter and address edits, the same
            // steps as resetFilter.
            restoreFilterState();
            childFilterView.cancelAddress();
        } else if (sortPanel != null && sortPanel.getState() == VerticalSlidingLayout.State.SHOW) {
            // Back first closes an open sub-panel, then the drawer, then the sort panel; only when
            // all are closed does the activity finish.
            sortPanel.hide();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Per-list state: the three flags make each row height be measured only once, and
     * lastVisiblePosition keeps load-more from firing repeatedly for the same last row.
     */
    public class ScrollListener extends RecyclerView.OnScrollListener {
        // 是否得到了item的高度
        private boolean firstItemMeasured, secondItemMeasured, thirdItemMeasured;

        private int lastVisiblePosition = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Any scroll, in either direction, closes the sort panel.
            if (sortPanel != null) {
                sortPanel.hide();
            }
            if (animHelper == null) {
                animHelper = new SearchListAnimator();
            }
            // Positive dy means the content moves toward its end.
            if (dy > 0) {// up
                int last = linearLayoutManager.findLastVisibleItemPosition();
                if (last != lastVisiblePosition) {
                    // Loads the next page when the last visible position comes within four of the
                    // merchandise count. Example: with 20 rows loaded, positions 16 and up trigger
                    // it, once per change of the last position.
                    if (last >= marketingAdapter.getNormalItemCount() - 4) {
                        if (hasNextPage()) {
                            loadNextPage();
                        }
                    }
                    lastVisiblePosition = last;
                }
                // The first scroll toward the end hides the plain title once, without animation.
                if (firstScrollPending) {
                    titleLayout.setVisibility(View.GONE);
                    firstScrollPending = false;
                }
                if (slideOutAnim != null) {
                    if (slidingTitleShown) {
                        // 取消动画，直接隐藏
                        if (sortLayout.getVisibility() == View.GONE && computeScrollY(recyclerView) <= firstHeight) {
                            titleLayout.setVisibility(View.GONE);
                        } else {
                            titleSortLayout.setAnimation(slideOutAnim);
                            slideOutAnim.start();
                            titleSortLayout.setVisibility(View.GONE);
                        }
                        slidingTitleShown = false;
                    }
                }

                // The back-to-top button fades out when scrolling toward the end.
                if (backToTopButton.getAlpha() == 1) {
                    animHelper.fadeOut(backToTopButton, 400);
                }

                // Row heights are measured only on scrolls toward the end, as positions 0, 1 and 2
                // become first visible.
                recordItemHeight(recyclerView);
            } else {// down
                if (backToTopButton.getAlpha() == 0) {
                    backToTopButton.setVisibility(View.VISIBLE);
                    animHelper.fadeIn(backToTopButton, 400);
                }
                // Until all three heights are known, scrolling back skips the sticky bar logic.
                if (firstHeight == 0 || secondItemHeight == 0 || thirdItemHeight == 0) {
                    return;
                }
                // Past the first three rows, the title and sticky sort bar show and the sliding
                // title slides in once.
                if (computeScrollY(recyclerView) > firstHeight + secondItemHeight + thirdItemHeight) {
                    titleLayout.setVisibility(View.VISIBLE);
                    sortLayout.setVisibility(View.VISIBLE);
                    sortAdapter.notifyDataSetChanged();
                    if (!slidingTitleShown) {
                        titleSortLayout.setAnimation(slideInAnim);
                        slideInAnim.start();
                        titleSortLayout.setVisibility(View.VISIBLE);
                        slidingTitleShown = true;
                    }
                } else if (!isFast && computeScrollY(recyclerView) + firstHeight + thirdItemHeight < firstHeight + secondItemHeight + thirdItemHeight) {
                    if (sortLayout.getVisibility() == View.VISIBLE) {
                        titleLayout.setVisibility(View.VISIBLE);
                        sortLayout.setVisibility(View.GONE);
                        marketingAdapter.updateSort(sortParamList);

                    }
                } else if (isFast && computeScrollY(recyclerView) + firstHeight + thirdItemHeight < firstHeight + secondItemHeight + thirdItemHeight
                    && !Utils.isEmpty(latestNetInfo.deliveryTimeBannerTips) && !marketingAdapter.fastDeliveryDescClosed) {
                    // Fast mode hides the sticky bar at the same point only when delivery banner
                    // tips exist and the adapter's delivery description is not closed.
                    if (sortLayout.getVisibility() == View.VISIBLE) {
                        titleLayout.setVisibility(View.VISIBLE);
                        sortLayout.setVisibility(View.GONE);
                        marketingAdapter.updateSort(sortParamList);

                    }
                }

            }
            // Keeps the page counter current while it is shown.
            if (pageCountLayout.getVisibility() == View.VISIBLE) {
                updatePageIndicator(recyclerView);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (animHelper == null) {
                animHelper = new SearchListAnimator();
            }
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // When scrolling stops, the page counter fades out if it has rows and is
                    // showing.
                    if (marketingAdapter != null && marketingAdapter.getNormalItemCount() > 0
                            && (pageCountLayout.getVisibility() == View.VISIBLE || pageCountLayout
                            .getAlpha() == 1)) {
                        // 淡出
                        animHelper.fadeOutSecond(pageCountLayout, 300);
                    }
                    if (backToTopButton.getVisibility() == View.VISIBLE) {
                        int firstCompletelyVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                        // Back at the very top, the back-to-top button and the sliding title are
                        // hidden.
                        if (firstCompletelyVisibleItemPosition == 0) {
                            backToTopButton.setVisibility(View.GONE);
                            titleSortLayout.setVisibility(View.GONE);
                            slidingTitleShown = false;
                        }
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                default:
                    if (marketingAdapter != null && marketingAdapter.getNormalItemCount() > 0
                            && (pageCountLayout.getVisibility() == View.GONE || pageCountLayout
                            .getAlpha() != 1)) {
                        // 淡入
                        pageCountLayout.setVisibility(View.VISIBLE);
                        animHelper.fadeInSecond(pageCountLayout, 300);
                        // On drag start the counter is filled at once only with exactly 10 rows or
                        // a total under 10; in other cases onScrolled updates it.
                        if (marketingAdapter.getNormalItemCount() == 10 || netInfo.total < 10) {
                            updatePageIndicator(recyclerView);
                        }
                    }
                    break;
            }
            // The base method is called only for state 1, which is
            // RecyclerView.SCROLL_STATE_DRAGGING.
            if(newState==1)
                super.onScrollStateChanged(recyclerView, newState);
        }

        /**
         * Counts pages of 10. With total 25 the total is (25+9)/10 = 3. With lastVisibleItem 14 the
         * current page is (14-2)/10+1 = 2, and the current page is capped at the total.
         */
        private void updatePageIndicator(RecyclerView recyclerView) {
            int lastVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (netInfo != null) {
                pageTotalText.setText("" + ((netInfo.total + 9) / 10));
                // With no completely visible item the position is -1, and (-1-2)/10 + 1 is 1
                // because Java integer division rounds toward zero. With total 0 the total shows 0
                // and the page is capped to 0.
                if ((lastVisibleItem - 2) / 10 + 1 > (netInfo.total + 9) / 10) {
                    pageCountText.setText("" + ((netInfo.total + 9) / 10));
                } else {
                    pageCountText.setText("" + ((lastVisibleItem - 2) / 10 + 1));
                }
            }
        }

        private int computeScrollY(RecyclerView mRecyclerView) {
            // Estimates the scroll offset from the stored heights and the first child's decorated
            // bottom. With no child it returns 0.
            int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();

            View c = mRecyclerView.getChildAt(0);

            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

            if (c == null) {
                return 0;
            }
            int scrollHeight = 0;
            int itemHeight = c.getHeight();
            int bottom = linearLayoutManager.getDecoratedBottom(c);

            if(!isFast) {
                if (firstVisiblePosition == 0) {
                    scrollHeight = (firstHeight - bottom);
                } else if (firstVisiblePosition == 1) {
                    scrollHeight = (firstHeight + secondItemHeight - bottom);
                } else if (firstVisiblePosition == 2) {
                    scrollHeight = (firstHeight + secondItemHeight + thirdItemHeight - bottom);
                } else {
                    // Beyond the third row it assumes equal merchandise heights. Example: heights
                    // 300, 200, 100, first position 5, item height 250, bottom 150 gives 600 +
                    // 1500 - 15 - 150 = 1935.
                    scrollHeight = firstHeight + secondItemHeight + thirdItemHeight + itemHeight * (firstVisibleItem + 1) - (firstVisibleItem) * 3 - bottom;

                }
            } else {
                if (firstVisiblePosition == 0) {
                    scrollHeight = (firstHeight  - bottom);
                } else if (firstVisiblePosition == 1) {
                    // Fast mode counts position 1 with the third height rather than the second.
                    scrollHeight = (firstHeight  + thirdItemHeight - bottom);
                } else if (firstVisiblePosition == 2) {
                    scrollHeight = (firstHeight + secondItemHeight + thirdItemHeight - bottom);
                } else {
                    scrollHeight = firstHeight + secondItemHeight + thirdItemHeight + itemHeight * (firstVisibleItem + 1) - (firstVisibleItem) * 3 - bottom;

                }
            }
            return scrollHeight;
        }

        /**
         * 记录前三个列表项的高度，并创建标题栏的显示/隐藏动画。
         */
        private void recordItemHeight(RecyclerView mRecyclerView) {
            final int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();

            // 只做一次测量
            if (!firstItemMeasured && firstVisiblePosition == 0) {
                firstItemMeasured = true;
                firstHeight = mRecyclerView.getChildAt(0).getHeight();
            } else if (!secondItemMeasured && firstVisiblePosition == 1) {
                secondItemMeasured = true;
                secondItemHeight = mRecyclerView.getChildAt(0).getHeight();
            } else if (!thirdItemMeasured && firstVisiblePosition >= 2) {
                thirdItemMeasured = true;
                if (marketingAdapter != null) {
                    View view = marketingAdapter.inflateSortView();
                    // measure(0, 0) passes UNSPECIFIED specs, giving the sort row's natural height
                    // without attaching it.
                    view.measure(0, 0);
                    thirdItemHeight = view.getMeasuredHeight();
                }
                // Both title animations move by the first two rows' combined height over 200 ms.
                slideInAnim = new TranslateAnimation(0, 0,
                        -(firstHeight + secondItemHeight), 0);
                slideInAnim.setDuration(200);
                slideOutAnim = new TranslateAnimation(0, 0, 0,
                        -(firstHeight + secondItemHeight));
                slideOutAnim.setDuration(200);
            }
        }
    }

    public class SortClickListener implements SearchSortAdapter.OnSortSelectedListener {

        @Override
        public void onSortSelected(SortParam sortParam) {
            // Ignores sort taps within 500 ms of the last accepted one.
            if (System.currentTimeMillis() - lastSortClickTime > 500) {
                lastSortClickTime = System.currentTimeMillis();
            } else {
                return;
            }
            boolean checked = false;
            // While the filter drawer is open, a tap on the sort bar only closes it (and its
            // sub-panel) and changes no sort.
            if (!isRightPanelClosed()) {
                if (!isFilterPanelHidden()) {
                    setFilterPanelExpanded(false);
                }
                setRightPanelOpen(false);
            } else {
                if (sortPanel != null) {
                    sortPanel.setTag(sortParam);
                    // Types 1, 3 and 5 toggle the vertical sort panel, sized from the sort bar's
                    // bottom to the screen bottom, and are not applied here; a later panel
                    // callback applies them only if "refresh" is set.
                    if (1 == sortParam.getSortType()
                            || 3 == sortParam.getSortType()
                            || 5 == sortParam.getSortType()) {
                        sortPanel.put("refresh", false);
                        // 排序浮框隐藏时展开，否则收起
                        if (VerticalSlidingLayout.State.HIDE == sortPanel.getState()) {

                            int[] location = new int[2];
                            sortLayout.getLocationInWindow(location);
                            sortLayoutTop = location[1];
                            setSortPanelLayout(sortPanel, sortLayoutTop + sortLayout.getHeight());
                            sortPanel.show();
                            checked = true;
                        } else {
                            sortPanel.hide();
                            checked = true;
                        }
                    } else {
                        // Other types mark "refresh" true. If the panel was open it is just
                        // closed, and the sort is applied by the panel callback instead of here.
                        sortPanel.put("refresh", true);

                        if (VerticalSlidingLayout.State.SHOW == sortPanel.getState()) {
                            sortPanel.hide();
                            checked = true;
                        }
                        // The type 12 filter entry opens the filter drawer instead of sorting.
                        if (12 == sortParam.getSortType()) {
                            if (sortAdapter != null) {
                                sortAdapter.notifyDataSetChanged();
                            }
                            setRightPanelOpen(true);
                            return;
                        }
                    }
                }
                // Type 11 is never applied from the sort bar, and a sort already handled by
                // closing the panel is not applied twice.
                if (11 != sortParam.getSortType() && !checked) {
                    applySortParam(sortParam);
                }

            }
        }

    }

    public void startShare(ShareInfo share, TextView shareButton) {
        // Does nothing without share info. The title always comes from a string resource; the
        // other extras come from the response.
        if (share != null) {
            if (isFast) {
                trackExtras.clear();
                trackExtras.put("kuaipei_flag", "1");
                Track track = new Track(1);
                track.setPage_id("138").setPage_col("KP0070")
                        .setRemarks(trackExtras.toJSONString())
                        .setTrack_type("2");
                TrackUtils.onTrack(track);
            }
            Intent intent = new Intent(mContext, ShareActivity.class);
            intent.putExtra("url", share.share_url);
            intent.putExtra("imageSource", share.share_image_url);
            intent.putExtra("title", mContext.getString(R.string.rtfn_share_fast_title));
            intent.putExtra("content", share.share_info);
            intent.putExtra("isAddTitle", "0");
            startActivity(intent);
        }

    }

    public void setTitleText(String name, TextView titleText) {
        // A null or empty name leaves the previous title text as it is.
        if (name != null && !"".equals(name)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(name);
        }
    }

    public void setDeliveryTips(String warehouseName, DeliveryTimeTips deliveryTimeTips, TextView fastTimeTitleText,
                                SimpleDraweeView fastIconView, TextView titleText) {
        // Without tips both the time text and the icon are hidden. With tips, each part is hidden
        // when its own field is empty.
        if (deliveryTimeTips == null) {
            fastTimeTitleText.setVisibility(View.GONE);
            fastIconView.setVisibility(View.GONE);
        } else {
            if (Utils.isEmpty(deliveryTimeTips.time)) {
                fastTimeTitleText.setVisibility(View.GONE);
            } else {
                if (!Utils.isEmpty(deliveryTimeTips.color)) {
                    // Color.parseColor throws IllegalArgumentException on text it cannot parse.
                    fastTimeTitleText.setTextColor(Color.parseColor(deliveryTimeTips.color));
                }

                if (!Utils.isEmpty(deliveryTimeTips.size)) {
                    // The size string is parsed as an integer, and setTextSize(float) treats it as
                    // sp.
                    fastTimeTitleText.setTextSize(Integer.parseInt(deliveryTimeTips.size));
                }
                if (deliveryTimeTips.isBold != 0) {
                    TextPaint paint = fastTimeTitleText.getPaint();
                    paint.setFakeBoldText(true);
                }
                fastTimeTitleText.setText(deliveryTimeTips.time);
            }
            if (Utils.isEmpty(deliveryTimeTips.icon)) {
                fastIconView.setVisibility(View.GONE);
            } else {
                loadGiftImage(fastIconView, deliveryTimeTips.icon);
            }
        }
        // A non-empty warehouse name becomes the title, limited to six ems in fast mode.
        if (!Utils.isEmpty(warehouseName)) {
            if (isFast) {
                titleText.setMaxEms(6);
            }
            titleText.setText(warehouseName);
        }
    }


    private class PriceCallback implements RequestCallback {

        @Override
        public void onSuccess(int what, ApiResponse response, boolean isBgData, String sessionString) {
            ProgressDialogUtils.fadeOut();

            if (!handleResponseError(what, response) && response.isOperationSuccessful()) {
                if (response.getBody() instanceof MarketingPriceInfo) {
                    MarketingPriceInfo priceInfo = (MarketingPriceInfo) response.getBody();
                    // Price updates are skipped while the no-data page is shown, so they cannot
                    // bring the bottom bar back over it.
                    if (noDataLayout.getVisibility() != View.VISIBLE) {
                        // A non-zero isShow displays the total and its HTML description. Zero
                        // still shows the bar but leaves the description as it was.
                        if (priceInfo.isShow != 0) {
                            if (marketingAdapter != null) {
                                marketingAdapter.setShowBottomBlock(true);
                            }
                            bottomLayout.setVisibility(View.VISIBLE);
                            totalPriceDescText.setVisibility(View.VISIBLE);
                            // 商品总价
                            totalPriceText.setText(priceInfo.total);
                            Utils.buildPriceSpanSized(totalPriceText, priceInfo.total, 2, true);

                            // 总金额描述
                            totalPriceDescText.setText(Html.fromHtml(priceInfo.content));
                        } else {
                            bottomLayout.setVisibility(View.VISIBLE);

                            if (marketingAdapter != null) {
                                marketingAdapter.setShowBottomBlock(true);
                            }
                        }
                        // A non-empty explanation shows the promotion row in normal mode. In fast
                        // mode it becomes the gift button's text and replaces the gift-list
                        // listener set by DataCallback with the promotion dialog.
                        if (!Utils.isEmpty(priceInfo.explanation)) {
                            if (!isFast) {
                                if (marketingAdapter != null) {
                                    marketingAdapter.setShowPromoteBlock(true);
                                }
                                promoteLayout.setVisibility(View.VISIBLE);
                                promoteText.setText(priceInfo.explanation);
                            } else {
                                if (marketingAdapter != null) {
                                    marketingAdapter.setShowPromoteBlock(false);
                                }
                                promoteLayout.setVisibility(View.GONE);
                                fastGiftButton.setVisibility(View.VISIBLE);
                                fastGiftButton.setText(priceInfo.explanation);
                                fastGiftButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (isClickIntervalPassed()) {
                                            ChoosePromoteDialog choosePromotePurchaseFragment;
                                            choosePromotePurchaseFragment = new ChoosePromoteDialog(new ChoosePromoteDialog.DismissCallback() {
                                                @Override
                                                public void onDismissed() {
                                                    requestPrice();
                                                }
                                            });

                                            choosePromotePurchaseFragment.setCamp_seq(campSeq);
                                            choosePromotePurchaseFragment.setFast(isFast);
                                            choosePromotePurchaseFragment.show(getSupportFragmentManager(), "ChoosePromotePurchaseFragment");
                                        }
                                    }
                                });
                            }

                        } else {
                            if (marketingAdapter != null) {
                                marketingAdapter.setShowPromoteBlock(false);
                            }
                            promoteLayout.setVisibility(View.GONE);
                        }

                    }

                }
            }
        }

        @Override
        public void onError(int what, int errorCode, String errorMessage, String method) {
            LogManager.getInstance().e(MarketingActivity.TAG + " ====> 操作失败：" + "message == " + errorMessage);
            // Price errors only close the loading dialog; the bar keeps its last values.
            ProgressDialogUtils.fadeOut();
        }

    }

    public static boolean isClickIntervalPassed() {
        // The timestamp is updated even when a click is rejected, so rapid taps keep being
        // rejected. Example: taps at 0, 300 and 700 ms accept the first and reject the others,
        // because 300 and 400 ms are each under 500.
        long nowTime = System.currentTimeMillis();
        long interval = nowTime - lastClickTime;
        lastClickTime = nowTime;
        return interval > CLICK_INTERVAL_MS;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppCleaner.clearTextLineCache();
    }

    private void loadGiftImage(final SimpleDraweeView mGiftImageIV, String imgUrl) {
        // Sizes the view to the decoded image's pixel dimensions once the final image is set;
        // intermediate images change nothing.
        final ViewGroup.LayoutParams layoutParams = mGiftImageIV.getLayoutParams();
        BaseControllerListener mControllerListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                applyImageSize(id, (ImageInfo) imageInfo, animatable);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
                onIntermediateSet(id, (ImageInfo) imageInfo);

            }

            public void applyImageSize(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                if (imageInfo == null)
                    return;
                layoutParams.width = imageInfo.getWidth();
                layoutParams.height = imageInfo.getHeight();
                mGiftImageIV.setLayoutParams(layoutParams);
            }

            public void onIntermediateSet(String id, @Nullable ImageInfo imageInfo) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // A failed load only prints the stack trace, and the view keeps its previous size.
                throwable.printStackTrace();
            }
        };

        mGiftImageIV.setController(Fresco.newDraweeControllerBuilder().setControllerListener(mControllerListener)
                .setUri(Uri.parse(imgUrl))
                .build());
    }
}
