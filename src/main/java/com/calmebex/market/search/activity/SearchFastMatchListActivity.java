/*
 * Shows fast-delivery search results as a list or grid, driven by the shared
 * SearchList.fastInstance() model. The static launchers put keywords or category sequences into
 * the intent, and initData reads them. initViews builds the top bar, sort panel, header, recycler
 * view, filter controller and floating cart, and initListeners resets the model, registers this
 * activity as its observer and starts the first search. Model notifications reach update(), which
 * routes each one by its update action to handleSearchResult or handleListResult. A scroll
 * listener hides and shows the bars, asks for further pages and drives the page indicator, and
 * onDestroy unregisters both observers and clears the model.
 */
package com.calmebex.market.search.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmebex.market.view.customshapeview.meg7.widget.CustomShapeImageView;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.SharedPrefs;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.ible.ExNetIble;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.BrowseFootprintListActivity;
import com.calmebex.market.anim.searchlist.SearchListAnimator;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.Tips;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.home.activity.MainFastMatchActivity;
import com.calmebex.market.html5.bean.SerializableMap;
import com.calmebex.market.search.api.SearchApi;
import com.calmebex.market.search.adapter.SearchListAdapter;
import com.calmebex.market.search.bean.Coupon;
import com.calmebex.market.search.bean.Filter;
import com.calmebex.market.search.bean.NetSearchListFilter;
import com.calmebex.market.search.bean.RespGetSMbyKeyOrCategory;
import com.calmebex.market.search.model.BaseFilter;
import com.calmebex.market.search.model.SearchList;
import com.calmebex.market.search.view.FilterController;
import com.calmebex.market.search.view.FilterView;
import com.calmebex.market.search.view.SearchHeaderView;
import com.calmebex.market.search.view.SearchItemDecoration;
import com.calmebex.market.search.view.SearchSortPanel;
import com.calmebex.market.shopcart.a.FloatCartFragment;
import com.calmebex.market.shopcart.a.ShopcartDialog;
import com.calmebex.market.shopcart.callback.DefaultCartCallback;
import com.calmebex.market.storage.SearchHistoryManager;
import com.calmebex.market.storage.bean.TBSearchHistory;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.HandlerUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * One object plays several roles: click handler for its own views, network callback for the filter
 * requests, item and load-more listener for the adapter, and Observer of both
 * SearchList.fastInstance() and AddressManager. Every role reads and writes the query fields and
 * visibility flags below, so a change to one flag affects all these paths.
 */
public class SearchFastMatchListActivity extends FNBaseActivity implements View.OnClickListener, ExNetIble, SearchListAdapter.ItemActionListener, SearchListAdapter.LoadMoreListener, Observer {

    /**
     * Prefix of the log lines written by onSuccess and onError.
     */
    public static final String TAG = SearchFastMatchListActivity.class.getName();

    /**
     * Keys of the extras read in initData and onNewIntent. The banner flag and gc_seq use inline
     * literals instead of constants, so renaming a key means changing both the put site and the
     * get site.
     */
    public static final String EXTRA_KEY_TITLE = "KeyTitle";
    public static final String EXTRA_KEY_CATEGORY = "KeyCategory";
    public static final String EXTRA_KEYWORDS = "keywords";
    public static final String EXTRA_SEARCH_FROM_TYPE = "searchFromType";
    public static final String EXTRA_SI_SEQ = "si_seq";
    /**
     * Read only in initData, and passed together with keywords to asyncSearchByKey. None of the
     * launchers in this class puts this extra, and no later code re-reads it.
     */
    public static final String EXTRA_KEY_MAP = "kyeMap";

    /**
     * Layout modes compared with list.getMode() in switchLayoutMode. Any value other than
     * GRID_LAYOUT_TYPE is treated as list mode.
     */
    public static final int LIST_LAYOUT_TYPE = 1;
    public static final int GRID_LAYOUT_TYPE = 2;
    /**
     * Column count given to SearchItemDecoration in grid mode. The layout manager's span count
     * comes separately from adapter.getSpanSizeForType, so changing this value does not change the
     * number of columns laid out.
     */
    public static final int GRID_SPAN_COUNT = 4;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. The product fits in an int before it is widened to
     * long. A coupon card is shown again only when more than this much time has passed since the
     * stored timestamp.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    // 请求码
    private static final int REQUEST_FOOTPRINT = 3;

    /**
     * Request ids passed to request() by requestFilterData and matched in onSuccess. Both ids lead
     * to the same merge step, so only the endpoint differs between keyword and category searches.
     */
    private static final int REQUEST_FILTER_KEYWORD = 16;
    private static final int REQUEST_FILTER_CATEGORY = 17;

    private RelativeLayout noResultLayout = null;
    private LinearLayout noDataLayout = null;
    private TextView emptyLabel = null;
    private RecyclerView recyclerView = null;
    /**
     * 输入框
     */
    private TextView searchEditText = null;
    /**
     * Created on the first switch into grid mode and reused afterwards. switchLayoutMode adds it
     * only when entering grid mode and removes it when leaving, so it is attached at most once.
     */
    private SearchItemDecoration itemDecoration = null;
    /**
     * Also provides the cart icon that the fly-to-cart animation targets in onShopCartClick.
     */
    private FloatCartFragment shopcartFragment = null;
    private SearchListAdapter adapter = null;
    /**
     * onNewIntent replaces this manager, so the scroll listener and updatePageIndicator must read
     * this field each time rather than keep a reference.
     */
    private GridLayoutManager gridLayoutManager;
    private FrameLayout floatShopcartLayout;
    /**
     * Set by onNewIntent and consumed by onResume, which reruns the search and then clears it.
     */
    private boolean needRefresh = false;
    /**
     * Set by onRefreshRequested. An empty result while it is set keeps the sort list visible with
     * the no-data layout, and clears the flag. In handleSearchResult it also forces a header
     * update for an empty result.
     */
    private boolean pendingNoData = false;

    private CustomShapeImageView shopcartAnimView;
    /**
     * Row holding the cart and the footprint button. It slides together with the back-to-top
     * button in showTopBar and hideTopBar.
     */
    private LinearLayout cartFootprintLayout;
    private View footprintButton;
    private View coverView;
    private View contentLayout;
    /**
     * Looks up the same id as noResultLayout. It serves as the animation container when a cart add
     * comes from any position other than 1.
     */
    private View emptyView;
    private View backTopView;
    private View searchTitleLayout;

    /**
     * Sort panel that is shown, hidden, rebound and reloaded as results arrive.
     */
    private SearchSortPanel loadingHelper;
    private FilterController filterController;
    private SearchHeaderView headerView;

    /**
     * Last fly-to-cart animation. While it is running, further cart clicks are ignored.
     */
    private Animator moveAnimator = null;
    /**
     * Starts true. Only the scroll listener sets it to false, and only after creating animHelper.
     */
    private boolean topBarVisible = true;
    /**
     * Starts false, and showTopBar is the only place that sets it true. hideTopBar therefore does
     * nothing until the row has been shown once.
     */
    private boolean footprintVisible = false;
    /**
     * Set when the scroll listener requests a next page and cleared on every SearchList
     * notification. This keeps the listener from requesting the same page again while a load is in
     * flight.
     */
    private boolean loadingNextPage = false;

    /**
     * Created on demand by the scroll listener and by the cart callback.
     */
    private SearchListAnimator animHelper;

    private LinearLayout topBarLayout;
    /**
     * Current mode, used by switchLayoutMode to skip a switch when the mode has not changed.
     */
    private int layoutType;

    /**
     * A non-null value selects a keyword search; null falls back to a category search by si_seq.
     */
    private String keywords;
    private String si_seq;
    private String gc_seq;
    private String searchFromType;
    private SerializableMap keyMap;
    private String keyTitle;
    /**
     * Set only through startByCategoryTitle's extra. It makes the category search pass keyTitle,
     * and searchByCurrentParams then copies the title into keywords.
     */
    private boolean searchByCategory;
    /**
     * Handed to the model once in initListeners and then reset to false.
     */
    private boolean fromBanner;

    /**
     * Set by the retry callback and checked only in initRecyclerView, which resets the header
     * feedback and collapses the sort panel.
     */
    private boolean needFeedbackReset = false;

    /**
     * Bottom page indicator. It starts gone, the scroll listener fades it in while the list moves,
     * and updatePageIndicator fills it.
     */
    private LinearLayout pageCountLayout;
    private TextView pageCountText, pageTotalText;

    /**
     * Keyword launch: no si_seq is set, so searchByCurrentParams takes the keyword branch and
     * records the word in search history.
     */
    public static void startWithKeywords(Context context, String keywords, String fromType) {
        Intent intent = new Intent(context, SearchFastMatchListActivity.class);
        intent.putExtra(EXTRA_KEYWORDS, keywords);
        intent.putExtra(EXTRA_SEARCH_FROM_TYPE, fromType);
        context.startActivity(intent);
    }

    /**
     * Category launch: keywords is absent, so the search runs asyncSearchByCate(si_seq, gc_seq)
     * unless the category-title flag is also present.
     */
    public static void startWithSiSeq(Context context, String siSeq, String gcSeq, String fromType) {
        Intent intent = new Intent(context, SearchFastMatchListActivity.class);
        intent.putExtra(EXTRA_SI_SEQ, siSeq);
        intent.putExtra("gc_seq", gcSeq);
        intent.putExtra(EXTRA_SEARCH_FROM_TYPE, fromType);
        context.startActivity(intent);
    }

    /**
     * Category launch that also sets the banner flag; initListeners forwards that flag to
     * SearchList through setFromBanner. startFromBannerAlt puts exactly the same extras.
     */
    public static void startFromBanner(Context context, String siSeq, String fromType) {
        Intent intent = new Intent(context, SearchFastMatchListActivity.class);
        intent.putExtra(EXTRA_SI_SEQ, siSeq);
        intent.putExtra(EXTRA_SEARCH_FROM_TYPE, fromType);
        intent.putExtra("from_banner", true);
        context.startActivity(intent);
    }

    public static void startFromBannerAlt(Context context, String siSeq, String fromType) {
        Intent intent = new Intent(context, SearchFastMatchListActivity.class);
        intent.putExtra(EXTRA_SI_SEQ, siSeq);
        intent.putExtra(EXTRA_SEARCH_FROM_TYPE, fromType);
        intent.putExtra("from_banner", true);
        context.startActivity(intent);
    }

    /**
     * Category launch keyed by a title. No from-type is passed, so searchFromType stays null, and
     * openMerchandiseDetail then sends keywords (set to the title) as remarks.
     */
    public static void startByCategoryTitle(Context context, String siSeq, String title) {
        Intent intent = new Intent(context, SearchFastMatchListActivity.class);
        intent.putExtra(EXTRA_SI_SEQ, siSeq);
        intent.putExtra(EXTRA_KEY_TITLE, title);
        intent.putExtra(EXTRA_KEY_CATEGORY, true);
        context.startActivity(intent);
    }

    /**
     * Copies the intent extras into fields. A missing string extra becomes null and a missing
     * boolean becomes false. Page id "8" is the value that onBackPressed later sends with its
     * tracking event.
     */
    @Override
    protected void initData() {
        super.initData();

        this.setCallbacks(this, null, null);
        Intent data = this.getIntent();

        searchByCategory = data.getBooleanExtra(EXTRA_KEY_CATEGORY, false);
        keyTitle = data.getStringExtra(EXTRA_KEY_TITLE);
        keywords = data.getStringExtra(EXTRA_KEYWORDS);
        searchFromType = data.getStringExtra(EXTRA_SEARCH_FROM_TYPE);
        si_seq = data.getStringExtra(EXTRA_SI_SEQ);
        gc_seq = data.getStringExtra("gc_seq");
        fromBanner = data.getBooleanExtra("from_banner", false);
        keyMap = (SerializableMap) data.getSerializableExtra(EXTRA_KEY_MAP);

        pageId = "8";
    }

    /**
     * Android applies a theme only to views inflated after setTheme, so this call has to stay
     * ahead of layout inflation.
     */
    @Override
    protected boolean handleSavedState(Bundle savedInstanceState) {
        setTheme(R.style.rtfn_FastTheme);

        return super.handleSavedState(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_search_fast_match_list;
    }

    /**
     * Order matters: headerView and loadingHelper must exist before initRecyclerView, which may
     * call resetFeedback and collapseSlidingLayout on them. initCartFragment looks up the content,
     * empty and back-to-top views that the cart animation and scroll listener use later.
     */
    @Override
    protected void initViews() {
        super.initViews();

        initTopBar();
        loadingHelper = new SearchSortPanel(this);
        headerView = new SearchHeaderView(this);

        initRecyclerView();
        filterController = new FilterController(this);
        initCartFragment();

        // 底部的页数统计控件
        initPageCountViews();
    }

    private void initPageCountViews() {

        this.pageCountLayout = (LinearLayout) findViewById(R.id.ll_page_count);
        this.pageCountText = (TextView) findViewById(R.id.tv_page_count);
        this.pageTotalText = (TextView) findViewById(R.id.tv_page_total);

        pageCountLayout.setVisibility(View.GONE);
    }

    /**
     * Clears whatever an earlier screen left in the shared model before configuring it for fast
     * delivery. The observer is registered before the search starts, so the first result
     * notification is not missed. The loading dialog shown last is dismissed in update() when the
     * model reports back.
     */
    @Override
    protected void initListeners() {
        super.initListeners();

        SearchList.fastInstance().clear();
        SearchList.fastInstance().setIsFastDelivery(true);
        SearchList.fastInstance().setFromBanner(fromBanner);
        // Reset so that later searches from this instance are not sent with the banner flag again.
        fromBanner = false;

        SearchList.fastInstance().addObserver(this);
        SearchList.fastInstance().setFromCorrect(false);
        searchByCurrentParams();

        // Address changes rerun the current search when the area code differs from the one stored
        // by the filter controller.
        AddressManager.getInstance().addObserver(this);

        ProgressDialogUtils.showLoading(this);
    }

    /**
     * The back button, search image and search text route their clicks to onClick. The fast
     * home-page button opens MainFastMatchActivity and sends a click-track event with the
     * kuaipei_flag remark.
     */
    private void initTopBar() {

        topBarLayout = (LinearLayout) findViewById(R.id.layout_search_top_bar);
        searchTitleLayout = topBarLayout.findViewById(R.id.layout_search_title);

        topBarLayout.findViewById(R.id.btn_search_back_view).setOnClickListener(this);

        ImageView img = (ImageView) topBarLayout.findViewById(R.id.iv_search_img);
        img.setOnClickListener(this);

        searchEditText = (TextView) topBarLayout.findViewById(R.id.tv_search_edit);
        searchEditText.setOnClickListener(this);

        topBarLayout.findViewById(R.id.layout_fast_homepage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainFastMatchActivity.launchHome(SearchFastMatchListActivity.this);

                Track track = new Track(1);
                track.setPage_id("137").setPage_col("KP0056");
                HashMap<String, String> remarks = new HashMap<>();
                remarks.put("kuaipei_flag", "1");
                track.setRemarks(remarks).setTrack_type("2");
                TrackUtils.onTrack(track);
            }
        });
    }

    /**
     * Only onRetry does any work. It sets needFeedbackReset before asking the base class to show
     * the default content.
     */
    @Override
    public LoadingController.Callback getLoadingState() {

        return new LoadingController.Callback() {
            @Override
            public void onRetry() {

                needFeedbackReset = true;

                SearchFastMatchListActivity.this.showDefaultContent();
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
     * The list starts in list mode with a single span and stays hidden until handleListResult has
     * non-empty data. The span taken by each position comes from adapter.getSpanSize, so header
     * rows and items can differ in width.
     */
    private void initRecyclerView() {

        this.noResultLayout = (RelativeLayout) findViewById(R.id.layout_search_none);
        this.emptyLabel = (TextView) findViewById(R.id.merch_empty_label);
        this.noDataLayout = (LinearLayout) findViewById(R.id.layout_no_data);
        this.noDataLayout.setVisibility(View.GONE);

        View searchFeedBackView = findViewById(R.id.v_search_feed_back);

        // headerView and loadingHelper must already exist here, which initViews guarantees by
        // creating them first.
        if (needFeedbackReset) {
            headerView.resetFeedback();
            loadingHelper.collapseSlidingLayout();
            needFeedbackReset = false;
        }

        searchFeedBackView.setVisibility(View.GONE);

        this.recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        this.shopcartAnimView = (CustomShapeImageView) findViewById(R.id.iv_shopcart_anim);
        this.coverView = findViewById(R.id.v_search_cover);
        this.coverView.setOnClickListener(this);

        adapter = new SearchListAdapter(this, false, 21, true);
        adapter.setIsFastDelivery(true);
        adapter.setItemActionListener(this);

        // A span count of 1 gives list mode; switchLayoutMode changes the count when the model
        // reports grid mode.
        gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position);
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        adapter.setViewType(SearchListAdapter.ViewType.List.value);
        layoutType = LIST_LAYOUT_TYPE;
        recyclerView.setAdapter(adapter);
        // The following cast assumes the default item animator, which is a SimpleItemAnimator.
        // Turning off change animations stops rows from cross-fading when they are updated in
        // place, such as after a name is greyed.
        recyclerView.setHasFixedSize(true);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        recyclerView.setVisibility(View.GONE);

        recyclerView.addOnScrollListener(new ScrollListener());
    }

    /**
     * The footprint button starts invisible, and the floating cart fragment is placed into
     * float_shopcart.
     */
    private void initCartFragment() {

        // 底部购物车Fragment
        cartFootprintLayout = (LinearLayout) findViewById(R.id.layout_cart_footprint);

        footprintButton = findViewById(R.id.btn_foot_print);
        footprintButton.setOnClickListener(this);
        footprintButton.setVisibility(View.INVISIBLE);
        shopcartFragment = FloatCartFragment.newInstance("137", null);
        shopcartFragment.setFastDelivery(true);
        floatShopcartLayout = (FrameLayout) findViewById(R.id.float_shopcart);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.float_shopcart, shopcartFragment);
        // commitAllowingStateLoss avoids an IllegalStateException if the activity state has
        // already been saved. Older platform levels use a plain commit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            transaction.commitAllowingStateLoss();
        else
            transaction.commit();

        contentLayout = findViewById(R.id.layout_content);
        emptyView = findViewById(R.id.layout_search_none);
        backTopView = findViewById(R.id.btn_back_top);
        backTopView.setOnClickListener(this);
    }

    /**
     * Does nothing if called before initRecyclerView has created the list.
     */
    public void requestLayout() {

        if (recyclerView != null)
            recyclerView.requestLayout();
    }

    /**
     * A new intent re-creates the layout manager with the current span count, so the layout mode
     * is kept. The search itself runs in onResume through needRefresh.
     */
    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);

        if (adapter != null && recyclerView != null) {

            // The span count is read from the old manager before it is replaced, so grid mode
            // keeps its column count.
            gridLayoutManager = new GridLayoutManager(this, gridLayoutManager.getSpanCount());
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter.getSpanSize(position);
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
        }

        // Only these extras are read again. searchByCategory, keyTitle and keyMap keep their
        // values from the first intent, so a new intent without keywords still searches by
        // category.
        keywords = data.getStringExtra(EXTRA_KEYWORDS);
        si_seq = data.getStringExtra(EXTRA_SI_SEQ);
        gc_seq = data.getStringExtra("gc_seq");
        boolean isFromBanner = data.getBooleanExtra("from_banner", false);

        SearchList.fastInstance().setIsFastDelivery(true);
        SearchList.fastInstance().setFromBanner(isFromBanner);

        if (shopcartFragment != null)
            shopcartFragment.setFastDelivery(true);

        // Fixed to "1" whatever the new intent carries. This affects the remarks chosen in
        // openMerchandiseDetail and the from-type given to ShopcartDialog.
        searchFromType = "1";
        needRefresh = true;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getSiSeq() {
        return si_seq;
    }

    public void setKeywords(String keyword) {
        keywords = keyword;
    }

    /**
     * The keyword branch also shows the word in the search box, saves it to history and uses it as
     * the track content. The category-title branch copies keyTitle into keywords, so a later call,
     * or an address change, takes the keyword branch with that title unless the title was null.
     */
    private void searchByCurrentParams() {

        headerView.clearHeader();

        if (keywords != null) {

            SearchList.fastInstance().asyncSearchByKey(keywords, keyMap);

            if (searchEditText != null)
                searchEditText.setText(keywords);

            saveSearchHistory(keywords);

            colPosContent = keywords;
        } else {
            colPosContent = si_seq;

            if (searchByCategory) {
                keywords = keyTitle;
                SearchList.fastInstance().asyncSearchByCate(si_seq, true, keyTitle);
            } else {
                SearchList.fastInstance().asyncSearchByCate(si_seq, gc_seq);
                keywords = null;
            }
        }
    }

    /**
     * Called from outside with the outcome of a search. It reloads the sort panel against the
     * current root filter and slides the cart row away; the top bar itself is left in place.
     */
    public void onSearchFinished(boolean noResult) {

        ProgressDialogUtils.showLoading(this);

        loadingHelper.reloadWithSort(noResult, filterController.getRootFilter());
        hideTopBar();
    }

    /**
     * Drawable alpha is an int from 0 to 255, so the float is truncated: 127.9 gives 127. The
     * cover is shown for any positive value, and clicking it closes all filter panels.
     */
    public void updateCoverAlpha(float alpha) {

        if (alpha > 0)
            coverView.setVisibility(View.VISIBLE);
        else
            coverView.setVisibility(View.GONE);

        coverView.getBackground().setAlpha((int) alpha);
    }

    /**
     * Returns true unconditionally, so callers never see filtering turned off.
     */
    public boolean isFilterEnabled() {

        return true;
    }

    public FilterView getFilterView() {

        return filterController.getFilterView();
    }

    public void openFilterDrawer() {

        filterController.setRightPanelOpen(true);
    }

    public BaseFilter getCurrentFilter() {

        return filterController.getRootFilter();
    }

    public BaseFilter getSelectedFilter() {

        return filterController.getSelectedFilter();
    }

    public void applyFilter(BaseFilter rootFilter) {

        filterController.setSelectedFilter(rootFilter);
    }

    public boolean isListMode() {

        return adapter.isCurrentViewType(SearchListAdapter.ViewType.List.value);
    }

    /**
     * Marks the next empty result to be shown with the sort list kept visible. The scroll to the
     * top happens only when the list has content.
     */
    public void onRefreshRequested() {

        pendingNoData = true;

        if (adapter.getContentItemCount() > 0)
            recyclerView.scrollToPosition(0);
    }

    /**
     * Updates the filter shortcuts, then returns the list to its first position so the new results
     * start at the top.
     */
    public void onFilterChanged(BaseFilter rootFilter) {

        filterController.refreshShortCut(rootFilter);
        scrollListToTop();
    }

    public void scrollListToTop() {

        recyclerView.scrollToPosition(0);
    }

    /**
     * The endpoint depends on whether keywords is set, mirroring searchByCurrentParams. The
     * category request sends si_seq and rootFilter but not gc_seq. The reply reaches onSuccess and
     * is merged into the filter controller.
     */
    public void requestFilterData(BaseFilter rootFilter) {

        if (keywords != null) {
            Map<String, String> params = SearchApi.getInstance().searchGoods(true, keywords, rootFilter);
            this.request(FNConstants.ApiConfig.getInstance().wirelessAPI.getSelectionByKey, params, REQUEST_FILTER_KEYWORD, true, NetSearchListFilter.class);
        } else {
            Map<String, String> params = SearchApi.getInstance().searchCategory(true, si_seq, rootFilter);
            this.request(FNConstants.ApiConfig.getInstance().wirelessAPI.getSelectionByCategory, params, REQUEST_FILTER_CATEGORY, true, NetSearchListFilter.class);
        }
    }

    /**
     * Delegates to openAddressFilter on the filter controller.
     */
    public void clearFilters() {

        filterController.openAddressFilter();
    }

    /**
     * Rebuilds the header from the model's fresh, refine and correct-keyword values plus the given
     * filter children. clearHeader runs first so old header rows do not stay.
     */
    public void refreshFilterHeader(ArrayList<BaseFilter> children) {

        headerView.clearHeader();
        headerView.updateHeader(SearchList.fastInstance().isFresh(), SearchList.fastInstance().getFresh(), keywords,
                SearchList.fastInstance().getRefineKeyword(), SearchList.fastInstance().getCorrectKeyword(), children);
    }

    /**
     * A non-null key makes searchByCurrentParams take the keyword branch, which also records the
     * key in history.
     */
    public void setKeywordAndSearch(String searchKey) {
        this.keywords = searchKey;
        searchByCurrentParams();
    }

    public void resetHeader() {
        headerView.hideAll();
        headerView.showAll();
    }

    /**
     * The keyboard is hidden on every resume. The search reruns only when onNewIntent set
     * needRefresh and StringUtils2 reports the activity active.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (searchEditText != null) {
            searchEditText.clearFocus();
            Utils.hideSoftKeyBoard(searchEditText);
        }

        if (needRefresh && StringUtils2.getInstance().isActive(this)) {

            ProgressDialogUtils.showDialog(this, false);

            SearchList.fastInstance().clear();

            // An early return here skips the reset of needRefresh below, so the next onResume
            // tries again; it also skips the page-view track.
            if (this.recyclerView == null || this.noResultLayout == null || this.noDataLayout == null)
                return;

            noResultLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            loadingHelper.showSortList();

            recyclerView.setVisibility(View.GONE);

            if (adapter != null) {
                // Empties the adapter before the new search, so stale items do not show while the
                // model is loading.
                adapter.setData("", new ArrayList<Merchandise>());
                adapter.notifyDataSetChanged();
            }

            // Brings back a top bar that scrolling had hidden, because the new result starts at
            // the top.
            if (!topBarVisible) {
                showTopBar();
            }

            SearchList.fastInstance().setFromCorrect(false);

            searchByCurrentParams();
        }

        // Cleared even when the activity was not active, so in that case the pending refresh is
        // dropped.
        needRefresh = false;

        // Sends a page-view track with the kuaipei_flag remark on every resume.
        Track track = new Track(1);
        track.setPage_id("137").setPage_col("KP0055");
        HashMap<String, String> remarks = new HashMap<>();
        remarks.put("kuaipei_flag", "1");
        track.setRemarks(remarks).setTrack_type("1");
        TrackUtils.onTrack(track);

    }

    /**
     * The cover closes every filter panel, and the back-to-top button scrolls to position 0 and
     * sends a track event. The search box and image open SearchActivity and finish this screen.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.v_search_cover: {
                filterController.closeAllPanels();
                break;
            }
            case R.id.btn_back_top: {

                recyclerView.scrollToPosition(0);
                Track pagekTrack = new Track(1);
                pagekTrack.setPage_id("137").setPage_col("KP0064");
                HashMap<String, String> page_remark = new HashMap<>();
                page_remark.put("kuaipei_flag", "1");
                pagekTrack.setRemarks(page_remark);
                pagekTrack.setTrack_type("2");
                TrackUtils.onTrack(pagekTrack);
                break;
            }
            // 返回
            case R.id.btn_search_back_view: {

                back();
                break;
            }
            // 跳转到 我的足迹
            case R.id.btn_foot_print: {

                Track track = new Track(1);
                track.setPage_id("8").setPage_col("3043").setTrack_type("2");
                TrackUtils.onTrack(track);

                // When checkLoginForResult returns false, onActivityResult later opens the
                // footprint screen once a REQUEST_FOOTPRINT result comes back with RESULT_OK.
                if (Utils.checkLoginForResult(activity, REQUEST_FOOTPRINT)) {
                    Intent footprint = new Intent(activity, BrowseFootprintListActivity.class);
                    startActivity(footprint);
                }
                break;
            }
            case R.id.iv_search_img:
            case R.id.tv_search_edit: {

                SearchActivity.start(this);

                Track track = new Track(1);
                track.setTrack_type("2");
                track.setPage_id("137").setPage_col("KP0058");
                HashMap<String, String> remarks = new HashMap<>();
                remarks.put("kuaipei_flag", "1");
                track.setRemarks(remarks);
                TrackUtils.onTrack(track);

                this.finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * No parameters are supplied here; requestFilterData builds its own parameter map for each
     * request.
     */
    @Override
    public Map<String, String> onInitNet(int requestId) {

        return null;
    }

    /**
     * Derives the bottom page indicator from the last fully visible row, counting 10 items per
     * page. Example: totalCount 23 gives a total of 3 pages, and a zero-based index of 20 shows page 3.
     */
    private void updatePageIndicator() {

        int lastVisibleItemPostion = gridLayoutManager.findLastCompletelyVisibleItemPosition();
        int recCount = SearchList.fastInstance().getTotal();
        // One extra item is counted when similar keywords exist and there are more than 10
        // results. For example, 20 results with similar keywords give a total of 21, which is 3
        // pages.
        int totalCount = recCount + ((!Utils.isEmpty(SearchList.fastInstance().getSimilarKeywords()) && (recCount > 10)) ? 1 : 0);

        // A recommended-keyword row shifts every position by one, so it is removed before the
        // header rows are subtracted.
        lastVisibleItemPostion = adapter.hasRecKeyword() ? lastVisibleItemPostion - 1 : lastVisibleItemPostion;
        int currPageIndex = lastVisibleItemPostion - adapter.getHeaderCount();
        // When the index equals the adapter's last position it is moved back by one, keeping the
        // final row from counting as its own item.
        if (currPageIndex == adapter.getItemCount() - 1)
            --currPageIndex;

        // With a total of zero the labels keep their previous text.
        if (totalCount > 0) {

            // Rounds up: 30 gives 3 pages, and 31 gives 4.
            pageTotalText.setText(totalCount % 10 > 0 ? "" + (totalCount / 10 + 1) : "" + (totalCount / 10));
            // currPageIndex is zero-based, so the page number is the index divided by 10 plus one.
            pageCountText.setText("" + ((currPageIndex) / 10 + 1));
        }
    }

    /**
     * Acts only while the bar is hidden. It restores the navigation color and slides the bar's
     * parent in by the bar's measured height over 500 ms. topBarVisible becomes false only in the
     * scroll listener, after it has created animHelper, so animHelper is set whenever this branch
     * runs. The cart row and back-to-top button come back too if they were away.
     */
    public void showTopBar() {

        if (!topBarVisible) {

            searchTitleLayout.setBackgroundColor(getResources().getColor(R.color.rtfn_color_navigation));
            animHelper.slideInFromUp((View) topBarLayout.getParent(), topBarLayout.getMeasuredHeight(), 500);
            topBarVisible = true;

            if (!footprintVisible) {

                animHelper.slideInFromDown(cartFootprintLayout, footprintButton.getMeasuredHeight(), 400);
                backTopView.setVisibility(View.VISIBLE);
                animHelper.fadeIn(backTopView, 400);
                footprintVisible = true;
            }
        }
    }

    /**
     * Despite its name, this moves only the cart/footprint row and the back-to-top button; the
     * scroll listener slides the top bar itself. footprintVisible is set true only in showTopBar,
     * so animHelper exists whenever this branch runs.
     */
    private void hideTopBar() {

        if (footprintVisible) {

            animHelper.slideOutDown(cartFootprintLayout, footprintButton.getMeasuredHeight(), 400);
            animHelper.fadeOut(backTopView, 400);
            footprintVisible = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Completes the footprint click that had to wait for a login result.
        if (requestCode == REQUEST_FOOTPRINT && resultCode == RESULT_OK) {

            Intent footprint = new Intent(activity, BrowseFootprintListActivity.class);
            startActivity(footprint);

        }
    }

    /**
     * Used for update action 4: it refreshes the header from the model before handleListResult
     * applies the visibility changes.
     */
    private void updateHeaderFromList(SearchList list) {

        headerView.updateHeader(list.isFresh(), list.getFresh(), keywords, list.getRefineKeyword(), list.getCorrectKeyword(),
                filterController.getRootFilter().getChildren());
    }

    /**
     * Handles three states. For an empty result with pendingNoData set, the sort list stays
     * visible over the no-data layout. For any other empty result, the sort list and the header's
     * no-result view are hidden, and the no-data layout is shown with the empty label hidden,
     * whether keywords is blank or not. A non-empty result shows the list and the floating cart.
     */
    private void handleListResult(SearchList list) {

        // list view show or hide
        if (list.getMerchandiseList() == null || list.getMerchandiseList().isEmpty()) {

            if (pendingNoData) {

                loadingHelper.showSortList();

                recyclerView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
                emptyLabel.setVisibility(View.GONE);

                noDataLayout.setVisibility(View.VISIBLE);
                pendingNoData = false;
            } else {

                loadingHelper.hideSortList();
                headerView.getNoResultView().setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);

                if (keywords == null || "".equals(keywords.trim())) {
                    emptyLabel.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLabel.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {

            loadingHelper.showSortList();
            recyclerView.setVisibility(View.VISIBLE);
            floatShopcartLayout.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
        }

        // header height, update after update adapter data
        HandlerUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {

                loadingHelper.refreshSortList();
                adapter.setHeaderHeight(Utils.dip2px(SearchFastMatchListActivity.this, (headerView.getHeaderHeight() + 90)));
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Applies a complete new result. It binds the sort panel, loads the filters, updates the
     * header, sets the adapter data and the search-box text, sets visibility and layout mode,
     * backs up the address filter state and may show a coupon. For an empty result, the header is
     * updated only when pendingNoData is set.
     */
    private void handleSearchResult(SearchList list) {

        loadingHelper.bindSearchList(list);

        filterController.loadFilters(list);

        if (!Utils.isEmpty(list.getMerchandiseList()) || pendingNoData)
            headerView.updateHeader(list.isFresh(), list.getFresh(), keywords, list.getRefineKeyword(),
                    list.getCorrectKeyword(), filterController.getRootFilter().getChildren());

        String recKeyword = list.getRecKeyword();
        adapter.setDataWithKeyword(list.getPicUrlBase(), list.getMerchandiseList(), recKeyword);

        // search recommend keyword
        if (adapter.hasRecKeyword())
            searchEditText.setText(recKeyword);

        // This text is written after the recommended keyword, so when both are present the refined
        // keyword is what the search box shows.
        String refineKeyword = list.getRefineKeyword();
        if (!StringUtils2.getInstance().isEmpty(refineKeyword))
            searchEditText.setText(refineKeyword);

        handleListResult(list);
        switchLayoutMode(list.getMode());

        // Backs up the address filter state only after the filters have been loaded from this
        // result.
        filterController.backupAddressState();

        // 显示优惠码
        Coupon coupon = list.getCoupon();
        // A coupon needs a non-empty vaSeq and discount. The stored time is keyed by vaSeq, or
        // vaSeq_userName when a user name exists. If nothing is stored, or the preferences are
        // null, lastShowTime stays 0 and the card is shown. This method only reads the timestamp
        // and never writes it.
        if (coupon != null && !Utils.isEmpty(coupon.vaSeq) && !Utils.isEmpty(coupon.discount)) {
            SharedPreferences sp = SharedPrefs.getInstance(FNApplication.getContext()).getPreferences("close_coupon_pres");
            long lastShowTime = 0;
            if (sp != null) {
                String userName = FNApplication.getInstance().getAccountInfo().userName;
                String key = Utils.isEmpty(userName) ? coupon.vaSeq : coupon.vaSeq + '_' + userName;
                lastShowTime = sp.getLong(key, 0);
            }

            if (System.currentTimeMillis() - lastShowTime > ONE_DAY_MILLIS) {
                Intent intent = new Intent(this, CouponCardAnimActivity.class);
                intent.putExtra("coupon_seq", coupon.vaSeq);
                intent.putExtra("coupon_type", coupon.type);
                intent.putExtra("coupon_discount", coupon.discount);
                intent.putExtra("coupon_tips", coupon.tips);
                intent.putExtra("coupon_expires", coupon.expires);
                intent.putExtra("coupon_range", coupon.vaRange);
                startActivity(intent);
                overridePendingTransition(R.anim.rtfn_self, R.anim.rtfn_self);
            }
        }
    }

    /**
     * A null message is ignored. Only the two filter request ids are handled, and any other code
     * falls through without effect.
     */
    @Override
    public void onSuccess(int requestCode, Object msg, boolean isCache, String url) {

        LogManager.getInstance().e(TAG + " ====> onSuccess：message == " + msg);

        if (msg == null)
            return;

        switch (requestCode) {

            case REQUEST_FILTER_KEYWORD:
            case REQUEST_FILTER_CATEGORY: {

                if (msg instanceof NetSearchListFilter) {
                    NetSearchListFilter filterList = (NetSearchListFilter) msg;
                    applyFilterResponse(filterList.body);
                }
                break;
            }
        }
    }

    /**
     * Only logs, so a failed filter request leaves the filter panel with its previous data.
     */
    @Override
    public void onError(int requestCode, int errorCode, String msg, String url) {

        LogManager.getInstance().e(TAG + " ====> 操作失败：message == " + msg);
    }

    /**
     * When Utils.isEmpty reports the list empty, the current filters are left as they are;
     * otherwise the new filters are merged into them rather than replacing them.
     */
    private void applyFilterResponse(RespGetSMbyKeyOrCategory searchList) {

        ArrayList<Filter> filterList = searchList.getFilter();
        if (!Utils.isEmpty(filterList)) {
            filterController.mergeFastFilters(filterList);
        }
    }

    /**
     * A BaseModel error code of 9000 shows the kick-out dialog and stops before any other
     * handling. A SearchList notification dismisses the loading dialog, clears loadingNextPage and
     * dispatches on the update action: 2 and 3 only update visibility, 4 also updates the header,
     * and any other action runs the full result path.
     */
    @Override
    public void update(Observable o, Object data) {

        if (o instanceof BaseModel) {
            if (((BaseModel) o).getErrorCode() == 9000) {
                ProgressDialogUtils.dismiss();
                this.showKickoutDialog(((BaseModel) o).getErrorDesc());
                return;
            }
        }

        if (o == SearchList.fastInstance()) {

            ProgressDialogUtils.dismiss();

            loadingNextPage = false;

            ToastUtils.showErrorIfApiFailed(o);
            // Exceptions are printed and swallowed, so a failing handler can leave the screen
            // partly updated without crashing.
            try {
                int type = SearchList.fastInstance().getUpdateAction(data);
                if (type == 3) {
                    handleListResult((SearchList) o);
                } else if (type == 2) {
                    handleListResult((SearchList) o);
                } else if (type == 4) {
                    updateHeaderFromList((SearchList) o);
                    handleListResult((SearchList) o);
                } else {
                    handleSearchResult((SearchList) o);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (o instanceof AddressManager) {

            // Searches again only when the area code has changed. The keyword search here does not
            // pass keyMap, unlike searchByCurrentParams.
            if (!filterController.getAreaCode2().equals(AddressManager.getInstance().getAreaCode())) {
                filterController.setAreaCode(AddressManager.getInstance().getAreaCode());
                if (keywords != null)
                    SearchList.fastInstance().asyncSearchByKey(keywords);
                else {
                    if (searchByCategory)
                        SearchList.fastInstance().asyncSearchByCate(si_seq, true, keyTitle);
                    else
                        SearchList.fastInstance().asyncSearchByCate(si_seq, gc_seq);
                }
            }
        }
    }

    /**
     * Called by the adapter's load-more hook. It starts the next-page fetch as a side effect when
     * one exists and reports whether it did. loadingNextPage is not set on this path.
     */
    @Override
    public boolean hasMore() {

        boolean hasNextPage = SearchList.fastInstance().hasNextPage();
        if (hasNextPage)
            SearchList.fastInstance().asyncNextPage();
        return hasNextPage;
    }

    @Override
    public void onItemClick(Merchandise mer, int position) {

        openMerchandiseDetail(mer, position);
    }

    /**
     * The remarks extra is keywords, except si_seq when searchFromType is "6". Because onNewIntent
     * forces "1", a relaunched screen always sends keywords. After opening the page, the item is
     * marked read and its visible row is greyed.
     */
    public void openMerchandiseDetail(Merchandise mer, int position) {

        Intent intent = new Intent(this, MerDetailActivity.class);
        intent.putExtra("merchandiseId", mer.getSm_seq());
        intent.putExtra("saleType", mer.getSaleType());

        if (!"6".equals(searchFromType))
            intent.putExtra("remarks", keywords);
        else
            intent.putExtra("remarks", si_seq);

        MerDetailActivity.startFastDetail(this, intent);

        mer.setRead(true);

        try {
            // The holder is looked up at the header offset. A row that is not laid out gives null,
            // which fails the instanceof check, so nothing is greyed.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(adapter.getHeaderCount() + position);
            if (holder instanceof SearchListAdapter.ItemViewHolder) {
                ((SearchListAdapter.ItemViewHolder) holder).getNameText().setTextColor(getResources().getColor(R.color.rtfn_color_light_grey));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Positions are sent 1-based: adapter position 0 is tracked as "1". A position of -1 sends
        // no track.
        if (position != -1) {
            Track track = new Track(1);
            track.setPage_id("8").setPage_col("3012")
                    .setCol_position(position + 1 + "").setCol_pos_content(mer.getSm_seq())
                    .setTrack_type("2");
            TrackUtils.onTrack(track);
        }
    }

    /**
     * Does nothing when the mode is unchanged. Grid mode adds the shared decoration; any other
     * mode removes it. Because an unchanged mode returns early, the decoration is never added
     * twice in a row.
     */
    public void switchLayoutMode(int mode) {

        if (this.layoutType != mode) {

            this.layoutType = mode;

            SearchListAdapter.ViewType type;

            if (mode == GRID_LAYOUT_TYPE) {

                type = SearchListAdapter.ViewType.Grid;

                if (itemDecoration == null)
                    itemDecoration = new SearchItemDecoration(GRID_SPAN_COUNT, adapter.getHeaderCount());

                recyclerView.addItemDecoration(itemDecoration);
            } else {

                type = SearchListAdapter.ViewType.List;

                if (itemDecoration != null)
                    recyclerView.removeItemDecoration(itemDecoration);
            }

            // The span count for the new type comes from the adapter, so list and grid widths are
            // decided there.
            adapter.setViewType(type.value);
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(adapter.getSpanSizeForType(type));
        }
    }

    /**
     * Clicks are ignored while a fly animation runs or when the merchandise is null. A
     * distribution tip with code 0 shows a toast instead of adding. Sale types 1, 9, 11 and 13
     * open MerDetailActivity with only the merchandise id; every other type opens the cart dialog.
     */
    @Override
    public void onShopCartClick(final Merchandise merchandise, final ImageView img, final int position) {

        if (moveAnimator != null && moveAnimator.isRunning())
            return;

        if (merchandise == null)
            return;

        Track track = new Track(1);
        track.setTrack_type("2");
        track.setPage_id("137").setPage_col("KP0059");
        HashMap<String, String> remarks = new HashMap<>();
        remarks.put("kuaipei_flag", "1");
        track.setRemarks(remarks);
        track.setCol_pos_content(merchandise.getSm_seq());
        TrackUtils.onTrack(track);

        Tips tips = merchandise.getDistribution_tips();
        if (tips != null && tips.getCode() == 0) {
            ToastManager.getInstance().show(this, R.string.rtfn_search_no_support_distribution);
        } else if (1 == merchandise.getSaleType()
                || 9 == merchandise.getSaleType()
                || 11 == merchandise.getSaleType()
                || 13 == merchandise.getSaleType()) {

            Intent intent = new Intent(this, MerDetailActivity.class);
            intent.putExtra("merchandiseId", merchandise.getSm_seq());
            startActivity(intent);
        } else {

            // Built before the dialog opens, because the success callback runs later and needs the
            // absolute picture URL for the flying image.
            final String picUrl = merchandise.getSm_picAbs(SearchList.fastInstance().getPicUrlBase());

            ShopcartDialog dialog = ShopcartDialog.newInstance(position, merchandise.getSm_seq());
            dialog.setFast(true);
            dialog.setFromType(searchFromType);
            dialog.showWithListener(getSupportFragmentManager(), new DefaultCartCallback() {

                @Override
                public void onSuccess(boolean hasAdded) {

                    if (hasAdded) {
                        Track track = new Track(1);
                        track.setPage_id("8").setPage_col("3094").setTrack_type("2")
                                .setCol_pos_content(merchandise.getSm_seq());
                        TrackUtils.onTrack(track);
                    }

                    // The fly animation runs after every success callback, whether or not hasAdded
                    // is true; only the add track depends on it.
                    if (animHelper == null)
                        animHelper = new SearchListAnimator();

                    // Position 1 uses contentLayout as the animation container, and every other
                    // position uses emptyView.
                    if (position == 1) {
                        moveAnimator = animHelper.startFlyAnimation(contentLayout,
                                shopcartAnimView, shopcartFragment.getCartIcon(),
                                img, picUrl);
                    } else {
                        moveAnimator = animHelper.startFlyAnimation(emptyView,
                                shopcartAnimView, shopcartFragment.getCartIcon(),
                                img, picUrl);
                    }
                }

                @Override
                public void onProgress(int result) {

                }

                @Override
                public void onError(int errorCode, String msg) {

                }
            });
        }
    }

    /**
     * 保存搜索历史，最多保存10条不重复的历史记录
     *
     * @param searchKey 关键词
     */
    private void saveSearchHistory(String searchKey) {
        // The key is deleted before it is added, so repeating a search moves it to the newest slot
        // instead of duplicating it. One entry is trimmed per call: with 11 entries, index 10 of
        // the newest-first list is removed, leaving 10. The delete matches by create time, so
        // entries sharing that time go too.
        if (searchKey != null && !searchKey.equals("")) {
            TBSearchHistory tbSearchHistory = new TBSearchHistory();
            tbSearchHistory.setKey(searchKey);
            tbSearchHistory.setCreate_time(System.currentTimeMillis());

            // 本地数据库处理逻辑
            SearchHistoryManager.getInstance().deleteSearchHistoryByKey(searchKey);
            SearchHistoryManager.getInstance().addSearchHistory(tbSearchHistory);

            List<TBSearchHistory> allHistory = SearchHistoryManager.getInstance().findAllSearchHistoryDescending();
            if (allHistory != null && allHistory.size() > 10) {
                tbSearchHistory = allHistory.get(10);
                SearchHistoryManager.getInstance().deleteSearchHistoryByCreateTime(tbSearchHistory.getCreate_time());
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes a child filter panel and then the right panel. closeRightPanel is
        // tried only if no child panel closed, and the screen is left only when neither closed.
        if ((filterController == null || !filterController.closeChildPanel()) &&
                (filterController == null || !filterController.closeRightPanel())) {

            Track track = new Track(1);
            track.setPage_col("7").setTrack_type("2").setPage_id(pageId);
            TrackUtils.onTrack(track);

            super.onBackPressed();
        }

    }

    @Override
    public void trackBackClick() {

        Track track = new Track(1);
        // Uses keywords when it is non-empty, otherwise si_seq, as the track content.
        String remarks = (keywords != null && keywords.length() > 0) ? keywords : si_seq;
        track.setPage_col("7").setTrack_type("2").setPage_id("8").setCol_pos_content(remarks);
        TrackUtils.onTrack(track);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both models outlive this screen, so the observers are removed here; without this they
        // would keep calling into a destroyed activity.
        SearchList.fastInstance().deleteObserver(this);
        AddressManager.getInstance().deleteObserver(this);

        // Leaves the shared model empty and clears the correction flag for the next screen that
        // uses fastInstance.
        SearchList.fastInstance().clear();
        SearchList.fastInstance().setFromCorrect(false);

        AppCleaner.clearTextLineCache();
    }

    /**
     * list滚动距离监听
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {

        /**
         * lastScrollY holds the previous dy. accumulatedScroll sums dy in the current direction
         * and resets when the direction flips. lastLastVisiblePosition keeps the load-more check
         * from running twice for the same last position.
         */
        private int lastScrollY;
        private int accumulatedScroll;
        private int lastLastVisiblePosition = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            if (animHelper == null)
                animHelper = new SearchListAnimator();

            // When the list stops, the page indicator fades out. Any other state fades it in if it
            // is gone or not fully opaque. It is filled right away only when the adapter holds
            // exactly 10 items or the total is under 10; otherwise onScrolled refreshes it while
            // it is visible.
            switch (newState) {

                case RecyclerView.SCROLL_STATE_IDLE: {

                    if (pageCountLayout.getVisibility() == View.VISIBLE || pageCountLayout.getAlpha() == 1.0f) {
                        animHelper.fadeOutSecond(pageCountLayout, 300);
                    }

                    break;
                }
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                default:
                    if (pageCountLayout.getVisibility() == View.GONE
                            || pageCountLayout.getAlpha() != 1.0f) {
                        pageCountLayout.setVisibility(View.VISIBLE);
                        animHelper.fadeInSecond(pageCountLayout, 300);

                        if ((adapter != null && adapter.getContentItemCount() == 10) || SearchList.fastInstance().getTotal() < 10)
                            updatePageIndicator();
                    }
                    break;
            }

            // The base OnScrollListener methods are empty, so calling super here has no effect.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (animHelper == null)
                animHelper = new SearchListAnimator();

            // The header height is recomputed on every scroll, because the header can change size
            // as filters and keywords change.
            adapter.setHeaderHeight(Utils.dip2px(SearchFastMatchListActivity.this, (headerView.getHeaderHeight() + 90)));

            // header or footer visible
            int first = gridLayoutManager.findFirstVisibleItemPosition();

            // A layout pass without movement (dx and dy both 0) while the last row is fully
            // visible requests the next page from SearchList.fastInstance().
            if (dx == 0 && dy == 0 &&
                    gridLayoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {

                if (SearchList.fastInstance().hasNextPage()) {
                    SearchList.fastInstance().asyncNextPage();
                    loadingNextPage = true;
                }
            }

            if (dy > 0) {

                // load more
                int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                // lastVisibleItem includes header rows while pageSize counts only content items.
                // With 20 items the threshold is 15, so position 16 requests the next page; when
                // headers are present this fires slightly earlier in content terms.
                int gap = 5;
                int pageSize = adapter.getContentItemCount();

                if (!loadingNextPage && lastVisibleItem != lastLastVisiblePosition) {

                    int targetVisiblePosition = pageSize - gap;
                    if (lastVisibleItem > targetVisiblePosition) {
                        if (SearchList.fastInstance().hasNextPage()) {
                            SearchList.fastInstance().asyncNextPage();
                            loadingNextPage = true;
                        }
                    }

                    lastLastVisiblePosition = lastVisibleItem;
                }

                // A change of direction resets the running total, so scrolling down is counted
                // from where the last upward scroll ended.
                if (lastScrollY < 0) {
                    accumulatedScroll = 0;
                }

                accumulatedScroll += dy;

                // The bar hides after one fast step above 15 px, or once the downward total passes
                // 30 px: steps of 12 give 12, 24, 36 and hide on the third. It hides only while it
                // is visible and the header row has scrolled out.
                if (dy > 15 || accumulatedScroll > 30) {
                    if (topBarVisible && first > 0 && lastVisibleItem < adapter.getItemCount()) {
                        animHelper.slideOutUp((View) topBarLayout.getParent(), topBarLayout.getMeasuredHeight(), 500);
                        topBarVisible = false;

                        hideTopBar();
                    }
                }
            }

            if (dy < 0) {

                if (lastScrollY > 0) {
                    accumulatedScroll = 0;
                }

                accumulatedScroll += dy;

                // Mirrors the downward rule: one step below -15 px, or an upward total below -30
                // px, brings the bar back.
                if (dy < -15 || accumulatedScroll < -30) {
                    showTopBar();
                }
            }

            // Stored after both direction checks, so the next call can tell whether the direction
            // flipped.
            lastScrollY = dy;

            // Any movement while the first row is visible slides the cart row away, whatever the
            // direction.
            if (dy != 0 && first == 0)
                hideTopBar();

            // Keeps the indicator current only while it is visible, so no work is done once it has
            // faded out and gone.
            if (pageCountLayout.getVisibility() == View.VISIBLE)
                updatePageIndicator();
        }
    }

}
