/*
 * Shows the product results for a keyword or a category id and keeps them in step with the shared
 * SearchList model, which it observes. initData reads the launching extras, initViews builds the
 * top bar, the sort and filter panels, the RecyclerView and the floating cart, and initListeners
 * clears SearchList, registers as an observer and starts the first search. Each model change
 * reaches update(), which chooses between a full result rebind, a redraw of the result view only,
 * or a redraw of the filter shortcuts plus the result view, and then records a tracking event.
 * Scrolling loads later pages, slides the top bar and cart bar in and out, and drives a page
 * counter. onNewIntent only sets needRefresh, so onResume reruns the search; onDestroy unregisters
 * and clears the shared model.
 */
package com.calmebex.market.search.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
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
import com.torsano.lib.core.app.JsonConverter;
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
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bigdata.ApiRequestBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.RecResponse;
import com.calmebex.market.common.bean.newbean.Tips;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.html5.bean.SerializableMap;
import com.calmebex.market.search.adapter.SearchListAdapter;
import com.calmebex.market.search.api.SearchApi;
import com.calmebex.market.search.bean.Coupon;
import com.calmebex.market.search.bean.FastAccess;
import com.calmebex.market.search.bean.Filter;
import com.calmebex.market.search.bean.NetSearchListFilter;
import com.calmebex.market.search.bean.RespGetSMbyKeyOrCategory;
import com.calmebex.market.search.model.BaseFilter;
import com.calmebex.market.search.model.SearchList;
import com.calmebex.market.search.view.FilterView;
import com.calmebex.market.search.view.FilterPanel;
import com.calmebex.market.search.view.FilterPanelController;
import com.calmebex.market.search.view.RecommendPanel;
import com.calmebex.market.search.view.SearchItemDecoration;
import com.calmebex.market.search.view.SearchSortPanel2;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Receives view clicks, network results for request codes (onSuccess/onError), adapter item, cart
 * and load-more callbacks, and Observer updates from SearchList and AddressManager.
 */
public class SearchListActivity extends FNBaseActivity implements View.OnClickListener,
        ExNetIble,
        SearchListAdapter.ItemActionListener,
        SearchListAdapter.LoadMoreListener,
        Observer {

    public static final String TITLE_KEY = "KeyTitle";
    public static final String CATEGORY_KEY = "KeyCategory";
    public static final String KEYWORDS_KEY = "keywords";
    public static final String SI_SEQ_KEY = "si_seq";
    public static final String EXTRA_MAP_KEY = "kyeMap";
    public static final String TAG = SearchListActivity.class.getName();
    /**
     * The request codes let onSuccess tell the filter, category-filter and fast-access responses
     * apart; FOOTPRINT_REQUEST_CODE instead comes back through onActivityResult after a login.
     */
    private static final int FILTER_REQUEST_CODE = 16;
    private static final int FAST_ACCESS_REQUEST_CODE = 18;
    private static final int CATEGORY_FILTER_REQUEST_CODE = 17;
    private static final int FOOTPRINT_REQUEST_CODE = 3;//足迹
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; onSearchResult shows the coupon card only when the
     * stored close time is older than this.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;
    public static final String SEARCH_FROM_TYPE_KEY = "searchFromType";
    /**
     * SINGLE_SPAN is both the first span count and the first viewType, so a first setViewType(1)
     * finds no change and does nothing.
     */
    public static final int SINGLE_SPAN = 1;
    public static final int GRID_SPAN_COUNT = 4;
    /**
     * setViewType treats mode 2 as grid and every other mode as list; GRID_SPAN_COUNT only feeds
     * the grid item decoration.
     */
    public static final int GRID_VIEW_TYPE = 2;
    /**
     * Read by isFast from the launching intent, never from a later onNewIntent intent.
     */
    public static final String FAST_SEARCH_KEY = "fast_search";

    private TextView searchEditText = null;
    private RecyclerView recyclerView = null;
    private GridLayoutManager layoutManager;
    private View footPrintButton;
    private FrameLayout floatShopcartLayout;
    private SearchItemDecoration gridItemDecoration = null;
    private FloatCartFragment shopcartFragment = null;
    private SearchListAdapter adapter = null;
    private String title;
    private String keywords;
    private String si_seq;
    private boolean isCategorySearch;
    /**
     * Tip text from the fast-access response, passed into every shortcut refresh; it is reset to
     * null before each fast-access request and on a new intent.
     */
    private String fastAccessTips = null;
    /**
     * Set by onNewIntent and read in onResume, which reruns the search and clears the flag.
     */
    private boolean needRefresh = false;
    /**
     * Set by scrollToTopIfNeeded; an empty result then shows the plain no-data layout instead of
     * recommendations, and the flag is reset there. It also lets shortcuts refresh while the list
     * is empty.
     */
    private boolean showNoResult = false;
    /**
     * Set by the retry callback; initContentViews then collapses the shortcut panel, resets the
     * sliding sort layout and clears the flag.
     */
    private boolean pendingReload = false;
    /**
     * The fly-to-cart animation; onShopCartClick ignores taps while it is running.
     */
    private com.nineoldandroids.animation.Animator runningAnimator = null;

    /**
     * 来源类型
     */
    private String searchFromType;
    /**
     * The two visibility flags keep the slide animations from playing twice in the same direction;
     * showTopBar and hideCartBar check them first.
     */
    private boolean topBarVisible = true;
    private boolean cartVisible = false;
    private View contentView;
    private View noSearchView;
    private CustomShapeImageView shopcartAnimView;
    /**
     * Created lazily by the scroll listener and by the cart success callback.
     */
    private SearchListAnimator searchListAnimator;
    /**
     * True from a scroll-triggered next-page request until the next SearchList update, so fast
     * scrolling does not send the same page twice.
     */
    private boolean loadingNextPage = false;
    private LinearLayout topBarLayout;
    private View titleLayout;
    private LinearLayout cartFootprintLayout;
    private LinearLayout pageCountLayout;
    private TextView pageCountText;
    private TextView pageTotalText;
    private SearchSortPanel2 progressHelper;
    private FilterPanel filterPanel;
    private FilterPanelController filterController;
    /**
     * Last mode applied by setViewType; a repeated mode is ignored.
     */
    private int viewType;
    private View backTopButton;
    private RelativeLayout noResultLayout;
    private TextView emptyLabel;
    private LinearLayout noDataLayout;
    private View feedBackView;
    private RecommendPanel recommendPanel;
    private Map<String, String> abtestMap;
    private SerializableMap extraMap;
    /**
     * The first resume comes right after the initial search, whose result already calls
     * trackSearchPage from update; only later resumes track the page.
     */
    private boolean firstResume = true;

    /**
     * A non-null keywords extra means a keyword search; otherwise si_seq is searched as a
     * category, and CATEGORY_KEY decides whether the title is then used as keywords.
     */
    @Override
    protected void initData() {
        super.initData();
        setCallbacks(this, null, null);
        Intent intent = getIntent();
        isCategorySearch = intent.getBooleanExtra(CATEGORY_KEY, false);
        title = intent.getStringExtra(TITLE_KEY);
        keywords = intent.getStringExtra(KEYWORDS_KEY);
        searchFromType = intent.getStringExtra(SEARCH_FROM_TYPE_KEY);
        si_seq = intent.getStringExtra(SI_SEQ_KEY);
        extraMap = (SerializableMap) intent.getSerializableExtra(EXTRA_MAP_KEY);
        pageId = "8";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_search_list;
    }

    /**
     * progressHelper and filterPanel must exist before initContentViews, which uses filterPanel
     * when a reload is pending and in the keyword click handler.
     */
    @Override
    protected void initViews() {
        super.initViews();

        initTopBar();
        progressHelper = new SearchSortPanel2(SearchListActivity.this);
        filterPanel = new FilterPanel(SearchListActivity.this);
        initContentViews();
        filterController = new FilterPanelController(this);
        initCartViews();
        initPageCountViews();
    }

    private void initPageCountViews()
    {
        pageCountLayout = (LinearLayout) findViewById(R.id.ll_page_count);
        pageCountText = (TextView) findViewById(R.id.tv_page_count);
        pageTotalText = (TextView) findViewById(R.id.tv_page_total);
        pageCountLayout.setVisibility(View.GONE);
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        // Clearing the singleton before observing keeps results left over from an earlier screen
        // out of this list.
        SearchList.oneInstance().clear();
        SearchList.oneInstance().addObserver(this);
        SearchList.oneInstance().setFromCorrect(false);
        // The search is sent before the loading dialog is shown; update() dismisses the dialog
        // when the model reports back.
        searchByKeywordOrCategory();
        AddressManager.getInstance().addObserver(this);
        ProgressDialogUtils.showLoading(SearchListActivity.this);

    }

    private void initTopBar() {
        topBarLayout = (LinearLayout) findViewById(R.id.layout_search_top_bar);
        titleLayout = topBarLayout.findViewById(R.id.layout_search_title);

        topBarLayout.findViewById(R.id.btn_search_back_view).setOnClickListener(this);

        ((ImageView) topBarLayout.findViewById(R.id.iv_search_img)).setOnClickListener(this);

        searchEditText = (TextView) topBarLayout.findViewById(R.id.tv_search_edit);
        searchEditText.setOnClickListener(this);
        topBarLayout.findViewById(R.id.v_filter_action).setOnClickListener(this);
    }

    /**
     * show and hide do nothing here; only retry has an effect.
     */
    @Override
    public LoadingController.Callback getLoadingState() {
        return new LoadingController.Callback() {
            @Override
            public void show() {

            }

            @Override
            public void hide() {

            }

            @Override
            public void onRetry() {
                // The flag is read and cleared in initContentViews.
                pendingReload = true;
                showDefaultContent();
            }
        };
    }

    private void initContentViews() {
        noResultLayout = (RelativeLayout) findViewById(R.id.layout_search_none);
        emptyLabel = (TextView) findViewById(R.id.merch_empty_label);
        noDataLayout = (LinearLayout) findViewById(R.id.layout_no_data);
        noDataLayout.setVisibility(View.GONE);
        feedBackView = findViewById(R.id.v_search_list_feed_back);
        View feedBackButton = findViewById(R.id.v_search_feed_back);
        feedBackView.setOnClickListener(feedBackClickListener);
        feedBackButton.setOnClickListener(feedBackClickListener);
        recyclerView = (RecyclerView) findViewById(R.id.rv_content);


        if (pendingReload) {
            filterPanel.collapseShortcut();
            progressHelper.resetSlidingLayout();
            pendingReload = false;
        }

        shopcartAnimView = (CustomShapeImageView) findViewById(R.id.iv_shopcart_anim);

        coverView = findViewById(R.id.v_search_cover);
        coverView.setOnClickListener(this);

        adapter = new SearchListAdapter(this, true, 1, true);
        adapter.setItemActionListener((SearchListAdapter.ItemActionListener) this);
        adapter.setKeywordClickListener(new SearchListAdapter.OnKeywordClickListener() {
            // Appends the tapped keyword to the current query with a space between them, so "milk"
            // then "fresh" searches "milk fresh"; with no keywords the tapped one is used alone.
            // The view then returns to the top with the top bar shown.
            @Override
            public void onKeywordClick(String key) {

                ProgressDialogUtils.showLoading(SearchListActivity.this);
                keywords = keywords == null ? key : keywords + " " + key;
                SearchList.oneInstance().asyncSearchByKey(keywords);
                filterPanel.clearShortcutData();
                searchEditText.setText(keywords);
                recyclerView.scrollToPosition(0);
                showTopBar();
                hideCartBar();
            }
        });
        // The layout starts in list form with one span; each position's span comes from
        // adapter.getSpanSize, so spans follow the adapter's current view type.
        layoutManager = new GridLayoutManager(this, SINGLE_SPAN);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter.setViewType(SearchListAdapter.ViewType.List.value);
        viewType = SINGLE_SPAN;
        adapter.setMoreClickListener(feedBackClickListener);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Kept hidden until a result arrives; updateResultView shows it only for a non-empty
        // product list.
        recyclerView.setVisibility(View.GONE);


        recyclerView.addOnScrollListener(new ScrollListener());

    }

    private void initCartViews()
    {
        cartFootprintLayout = (LinearLayout) findViewById(R.id.layout_cart_footprint);

        footPrintButton = findViewById(R.id.btn_foot_print);
        footPrintButton.setOnClickListener(this);

        // The floating cart fragment fills the float_shopcart container; its cart icon is the
        // target of the fly-to-cart animation.
        shopcartFragment = FloatCartFragment.newInstance("8", null);
        floatShopcartLayout = (FrameLayout) findViewById(R.id.float_shopcart);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.float_shopcart, shopcartFragment);
        // commitAllowingStateLoss does not throw if the activity state has already been saved;
        // below API 11 a plain commit is used.
        if (Build.VERSION.SDK_INT >= 11) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
        contentView = findViewById(R.id.layout_content);
        noSearchView = findViewById(R.id.layout_search_none);

        backTopButton = findViewById(R.id.btn_back_top);
        backTopButton.setOnClickListener(this);
    }

    /**
     * Lets other code force a fresh layout of the list; does nothing before the views exist.
     */
    public void requestLayout() {
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    /**
     * Only the intent's keywords and si_seq are taken from the new intent, and the search source
     * is forced to "1"; the search itself waits for onResume through needRefresh.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (adapter != null && recyclerView != null) {
            // A new manager is built with the current span count, so the layout mode is kept.
            layoutManager = new GridLayoutManager(this, layoutManager.getSpanCount());
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter.getSpanSize(position);
                }
            });
            recyclerView.setLayoutManager(layoutManager);
        }
        keywords = intent.getStringExtra(KEYWORDS_KEY);
        si_seq = intent.getStringExtra(SI_SEQ_KEY);
        searchFromType = "1";
        if(recommendPanel != null)recommendPanel.setSearchType(searchFromType);
        fastAccessTips = null;
        needRefresh = true;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getSiSeq() {
        return si_seq;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Chooses the search path from the fields: keywords first, else si_seq as a category. A
     * category search with a title stores the title as keywords, so later searches from keyword
     * taps and area changes use the keyword path.
     */
    private void searchByKeywordOrCategory() {
        filterPanel.clearShortcutData();
        if (keywords != null) {
            SearchList.oneInstance().asyncSearchByKey(keywords, extraMap);
            if (searchEditText != null) {
                searchEditText.setText(keywords);
            }
            //对重新搜索保存历史记录
            saveSearchHistory(keywords);
            // colPosContent carries the keyword or category id.
            colPosContent = keywords;
        } else {
            colPosContent = si_seq;
            if (isCategorySearch) {
                keywords = title;
                SearchList.oneInstance().asyncSearchByCate(si_seq, true, title);
            } else {
                SearchList.oneInstance().asyncSearchByCate(si_seq, false, null);
                keywords = null;
                // Fast-access tips are fetched only for a plain category search without a title.
                requestFastAccess();
            }
        }
    }

    /**
     * Tips are cleared before the request so a failed or empty response leaves no stale text; the
     * result arrives in onSuccess under FAST_ACCESS_REQUEST_CODE.
     */
    private void requestFastAccess() {
        fastAccessTips = null;
        Map<String, String> params = SearchApi.getInstance().queryDeliveryInfo(si_seq);
        request(FNConstants.ApiConfig.getInstance().wirelessAPI.generalGetFastAccess, params, FAST_ACCESS_REQUEST_CODE, true, FastAccess.class);
    }

    /**
     * 搜索加载完成
     *
     * @param hasDataStatus 是否有数据标志
     */
    public void onLoadFinished(boolean hasDataStatus) {
        ProgressDialogUtils.showLoading(this);
        progressHelper.sortAndFilter(hasDataStatus, filterController.getRootFilter());
        hideCartBar();
    }

    /**
     * 设置view透明度的方法
     *
     * @param alpha 透明度
     */
    /**
     * Whether the list was opened for fast delivery (extra FAST_SEARCH_KEY).
     */
    public boolean isFast() {
        return getIntent().getBooleanExtra(FAST_SEARCH_KEY, false);
    }

    /**
     * Replaces the extra search terms sent with the next keyword search (null drops them).
     */
    public void setExtraData(SerializableMap extraData) {
        extraMap = extraData;
    }

    /**
     * Redraws the quick filters' checked and hint states after the filters were confirmed.
     */
    public void updateFilterState() {
        filterPanel.refreshCheckedState();
        filterPanel.updateHintStates();
    }

    /**
     * The float is cut to an int and used as the background's alpha, so 127.8 becomes 127; any
     * positive value shows the cover and zero or below hides it.
     */
    public void setCoverAlpha(float alpha) {
        if (alpha > 0) {
            coverView.setVisibility(View.VISIBLE);
        } else {
            coverView.setVisibility(View.GONE);
        }
        coverView.getBackground().setAlpha((int) alpha);
    }

    /**
     * Always false.
     */
    public boolean isFilterEnabled() {
        return false;
    }

    public FilterView getFilterView() {
        return filterController.getMainFilterView();
    }

    public void showFilter() {
        filterController.setRightPanelOpen(true);
    }

    public BaseFilter getRootFilter() {
        return filterController.getRootFilter();
    }

    public BaseFilter getSelectedFilter() {
        return filterController.getActiveFilter();
    }

    public void selectFilter(BaseFilter filter) {
        filterController.setActiveFilter(filter);
    }

    public void deselectFilter(BaseFilter filter) {
        filterController.selectFilterChild(filter);
    }

    public void onFilterCleared(BaseFilter filter) {
        filterController.clearActiveFilter();
    }

    public void resetFilters() {
        filterController.confirmFilters();
    }

    public boolean isListMode() {
        return adapter.isCurrentViewType(SearchListAdapter.ViewType.List.value);
    }

    /**
     * The flag is set even when the list is empty, so the next empty result shows the plain
     * no-data layout.
     */
    public void scrollToTopIfNeeded() {
        showNoResult = true;
        if (adapter.getContentItemCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void applyFilter(BaseFilter filter) {
        filterController.confirmShortCut(filter);
        this.scrollToTop();
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    public void updateFilterPanel(BaseFilter filter) {
        filterPanel.scrollToFilter(filter);
    }

    /**
     * Keyword and category searches use different endpoints and request codes, but both replies
     * are parsed as NetSearchListFilter and end in updateFilterFromCategory.
     */
    public void requestFilterSelection(BaseFilter filter) {
        if (keywords != null) {
            Map<String, String> params = SearchApi.getInstance().searchGoods(false, keywords, filter);
            request(FNConstants.ApiConfig.getInstance().wirelessAPI.getSelectionByKey, params, FILTER_REQUEST_CODE, true, NetSearchListFilter.class);
        } else {
            Map<String, String> params = SearchApi.getInstance().searchCategory(false, si_seq, filter);
            request(FNConstants.ApiConfig.getInstance().wirelessAPI.getSelectionByCategory, params, CATEGORY_FILTER_REQUEST_CODE, true, NetSearchListFilter.class);
        }
    }

    public void searchNewKeyword(String newKeywords) {
        keywords = newKeywords;
        searchByKeywordOrCategory();
    }

    public void clearFilterSelection() {
        filterController.openRegionFilter();
    }

    /**
     * Redraws the shortcuts with the given filter children and the current state of the shared
     * SearchList.
     */
    public void updateFilterList(ArrayList<BaseFilter> children) {
        filterPanel.clearShortcutData();
        filterPanel.updateShortcut(SearchList.oneInstance().isFresh(), SearchList.oneInstance().getLevel(),
                SearchList.oneInstance().getFresh(), fastAccessTips, keywords,
                SearchList.oneInstance().getRefineKeyword(),
                SearchList.oneInstance().getCorrectKeyword(), children);
        // The shortcut container is shown only when the panel has content height, so an empty
        // panel leaves no gap.
        if(filterPanel.getContentHeight() > 0) filterPanel.getShortcutContainer().setVisibility(View.VISIBLE);
    }

    public void hideFilterPanel() {
        filterPanel.hideTips();
        filterPanel.hideFilterTags();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(searchEditText!=null) {
            searchEditText.clearFocus();
            Utils.hideSoftKeyBoard(searchEditText);
        }
        // The refresh runs only with a network connection; without one needRefresh is still
        // cleared below, so the new search is not retried on a later resume.
        if (needRefresh) {
            if (StringUtils2.getInstance().isNetworkConnected(this)) {
                ProgressDialogUtils.showLoading(SearchListActivity.this);
                SearchList.oneInstance().clear();
                // Returning here skips the reset of needRefresh at the end, so the refresh is
                // attempted again on the next resume.
                if (recyclerView == null || noResultLayout == null || noDataLayout == null)return;
                noResultLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                progressHelper.showSortList();
                recyclerView.setVisibility(View.GONE);
                if(adapter!=null) {
                    adapter.setData("", new ArrayList<Merchandise>());
                    adapter.notifyDataSetChanged();
                }
                if(!topBarVisible)showTopBar();
                // The header starts at 90 dp; updateResultView and scrolling later add the filter
                // panel's height to it.
                adapter.setHeaderHeight(Utils.dip2px(SearchListActivity.this, 90));
                if(filterPanel!=null) {
                    filterPanel.clearShortcutData();
                    filterPanel.getShortcutContainer().removeAllViews();
                }
                SearchList.oneInstance().setFromCorrect(false);
                // setFromCorrect(false) is set before searching again, as in initListeners.
                searchByKeywordOrCategory();
            }
        } else {
            if(firstResume){
                firstResume = false;
            }else trackSearchPage();
        }
        needRefresh = false;
    }

    /**
     * Each branch also sends a tracking event except back and the cover tap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_filter_action: {
                filterController.setRightPanelOpen(true);
                Track track = new Track(1);
                track.setPage_id("8").setPage_col("3008").setTrack_type("2");
                TrackUtils.onTrack(track);
            }
            break;
            //返回箭头
            case R.id.btn_search_back_view: {
                back();
            }
            break;
            //返回顶部
            case R.id.btn_back_top: {
                recyclerView.scrollToPosition(0);
                Track track = new Track(1);
                track.setPage_id("8").setPage_col("6079");
                track.setTrack_type("2");
                TrackUtils.onTrack(track);
            }
            break;
            // A tap on the dimmed cover is passed to the filter controller's back handling.
            case R.id.v_search_cover: {
                filterController.handleBackPress();
            }
            break;
            case R.id.iv_search_img:
            case R.id.tv_search_edit: {
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra(SearchActivity.KEY_SEARCH_TEXT, searchEditText.getText().toString());
                // FLAG_ACTIVITY_CLEAR_TOP reuses a SearchActivity already on the stack and closes
                // the screens above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                Track track = new Track(1);
                track.setTrack_type("2");
                track.setPage_id("86").setPage_col("1001");
                TrackUtils.onTrack(track);
            }
            break;
            case R.id.btn_foot_print: {
                Track track = new Track(1);
                track.setPage_id("8").setPage_col("3043").setTrack_type("2");
                TrackUtils.onTrack(track);

                // When the check passes, the footprint list opens now; otherwise onActivityResult
                // opens it once the login returns RESULT_OK for FOOTPRINT_REQUEST_CODE.
                if (Utils.checkLoginForResult(context, FOOTPRINT_REQUEST_CODE)) {
                    startActivity(new Intent(context, BrowseFootprintListActivity.class));
                }
            }
            break;
        }
    }

    @Override
    public Map<String, String> onInitNet(int requestCode) {
        return null;
    }

    /**
     * 更新页码显示
     */
    private void updatePageCount()
    {
        int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        int totalCount = SearchList.oneInstance().getTotal();
        int total = totalCount + (!Utils.isEmpty(SearchList.oneInstance().getSimilarKeywords()) && totalCount > 10 ? 1 : 0);
        int current = lastItemPosition - adapter.getHeaderCount() - (adapter.hasRecKeyword() ? 1 : 0);

        // When current points at the adapter's last position, it is moved back by one.
        if(current == adapter.getItemCount() - 1) {
            current --;
        }

        // Example: total 23 gives 23 % 10 = 3, so the page total is 23 / 10 + 1 = 3; total 20
        // gives 2. Nothing is written when total is 0.
        if(total > 0) {
            pageTotalText.setText(total % 10 > 0 ? (total / 10 + 1) + "" : total / 10 + "");
            // current is zero-based, so the page number is the index divided by 10 plus one.
            pageCountText.setText((current / 10 + 1) + "");
        }
    }

    /**
     * 显示顶部搜索条
     */
    public void showTopBar() {
        if (!topBarVisible) {
            // The title area gets the navigation colour back before it slides in.
            titleLayout.setBackgroundColor(getResources().getColor(R.color.rtfn_color_navigation));
            searchListAnimator.slideInFromUp((View) topBarLayout.getParent(), topBarLayout.getMeasuredHeight(), 500);
            topBarVisible = true;
            if (!cartVisible) {
                searchListAnimator.slideInFromDown(cartFootprintLayout,
                    footPrintButton.getMeasuredHeight(), 400);

                backTopButton.setVisibility(View.VISIBLE);
                searchListAnimator.fadeInSecond(backTopButton, 400);
                cartVisible = true;
            }
        }
    }

    /**
     * 隐藏底部购物车条
     */
    private void hideCartBar() {
        if (cartVisible) {
            searchListAnimator.slideOutDown(cartFootprintLayout,
                    footPrintButton.getMeasuredHeight(), 400);
            searchListAnimator.fadeOutSecond(backTopButton, 400);
            cartVisible = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FOOTPRINT_REQUEST_CODE && resultCode == RESULT_OK)
        {
            startActivity(new Intent(context, BrowseFootprintListActivity.class));
        }
    }

    /**
     * Redraws the shortcuts from the given model with the root filter's children and the current
     * fastAccessTips.
     */
    private void updateFilterFromList(SearchList searchList) {
        filterPanel.updateShortcut(searchList.isFresh(), searchList.getLevel(),
                searchList.getFresh(), fastAccessTips, keywords,
                searchList.getRefineKeyword(), searchList.getCorrectKeyword(), filterController.getRootFilter().getChildren());
        if(filterPanel.getContentHeight() > 0) {
            filterPanel.getShortcutContainer().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses one of three states: a non-empty product list; the plain no-data layout when
     * showNoResult is set; or the no-result layout with recommendations. The recommendation panel
     * is created once, with the searchFromType of that moment.
     */
    private void updateResultView(SearchList searchList) {
        if (recommendPanel == null)
            recommendPanel = new RecommendPanel(SearchListActivity.this, searchFromType);
        if (searchList.getMerchandiseList() != null && !searchList.getMerchandiseList().isEmpty()) {
            progressHelper.showSortList();
            recyclerView.setVisibility(View.VISIBLE);
            if(filterPanel.getContentHeight() > 0) filterPanel.getShortcutContainer().setVisibility(View.VISIBLE);
            floatShopcartLayout.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            if (showNoResult) {
                progressHelper.showSortList();
                recyclerView.setVisibility(View.GONE);
                recommendPanel.hideRecTitle();
                recommendPanel.hideRecLayout();
                recommendPanel.hideHotSaleList();
                noResultLayout.setVisibility(View.VISIBLE);
                emptyLabel.setVisibility(View.GONE);
                feedBackView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                // Resetting the flag means the next empty result goes to the recommendation
                // branch.
                showNoResult = false;
            } else {
                progressHelper.hideSortList();
                filterPanel.getShortcutContainer().setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                recommendPanel.initRecView();
                // The fly-to-cart animation then starts from the recommendation panel's image view
                // instead of the list's.
                shopcartAnimView = recommendPanel.getCartAnimView();
                noResultLayout.setVisibility(View.VISIBLE);
                // Blank or null keywords give only the no-data layout; otherwise recommendations
                // are requested for the keywords.
                if (keywords == null || "".equals(keywords.trim())) {
                    emptyLabel.setVisibility(View.GONE);
                    feedBackView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    recommendPanel.hideRecLayout();
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    recommendPanel.showRecLayout();
                    requestRecommend(keywords);
                }
            }
        }

        // Posted to run on a later main-thread pass, so the header height uses the filter panel's
        // content height at that time plus 90 dp.
        HandlerUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                progressHelper.refreshSortList();
                adapter.setHeaderHeight(Utils.dip2px(SearchListActivity.this, filterPanel.getContentHeight() + 90));
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Errors are ignored, so the recommendation area keeps whatever it showed before.
     */
    private void requestRecommend(String keywords) {
        //请求关键词的推荐结果
        ApiRequestBuilder.getInstance().buildKeywordSearchRequest(keywords, new RequestCallback() {
            @Override
            public void onSuccess(int requestCode, ApiResponse response, boolean isCache, String requestTag) {
                recommendPanel.setAbtest(response.abtest);
                recommendPanel.bindRecommend((RecResponse) response.body);
            }

            @Override
            public void onError(int requestCode, int errorCode, String errorTips, String requestTag) {

            }
        });
    }

    /**
     * Hides the footprint button and the floating cart; showCartButtons shows them again.
     */
    public void clearSearchLayout()
    {
        footPrintButton.setVisibility(View.GONE);
        floatShopcartLayout.setVisibility(View.GONE);
    }

    public void showCartButtons()
    {
        footPrintButton.setVisibility(View.VISIBLE);
        floatShopcartLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The filter controller must load this result's filters before the shortcuts read the root
     * filter's children.
     */
    private void onSearchResult(SearchList searchList) {
        progressHelper.setSearchList(searchList);
        filterController.loadFilter(searchList);
        if (!Utils.isEmpty(searchList.getMerchandiseList()) || showNoResult) {
            filterPanel.updateShortcut(searchList.isFresh(), searchList.getLevel(), searchList.getFresh(),
                    fastAccessTips, keywords, searchList.getRefineKeyword() , searchList.getCorrectKeyword(), filterController.getRootFilter().getChildren());
        }
        String recKeyword = searchList.getRecKeyword();
        adapter.setDataWithKeyword(searchList.getPicUrlBase(), searchList.getMerchandiseList(), recKeyword);
        // A recommended keyword replaces the search box text, and a non-empty refine keyword then
        // overrides it.
        if (adapter.hasRecKeyword()) {
            searchEditText.setText(recKeyword);
        }
        String refineKeyword = searchList.getRefineKeyword();
        if (!StringUtils2.getInstance().isEmpty(refineKeyword))
            searchEditText.setText(refineKeyword);
        updateResultView(searchList);
        // Applies the result's list or grid mode after the data is bound.
        setViewType(searchList.getMode());
        filterController.cacheRegionFromFilter();
        Coupon coupon = searchList.getCoupon();
        // A coupon without a sequence or a discount shows no card and ends the method here.
        if (coupon == null
                || Utils.isEmpty(coupon.vaSeq)
                || Utils.isEmpty(coupon.discount))
            return;
        SharedPreferences preferences = SharedPrefs.getInstance(FNApplication.getContext()).getPreferences("close_coupon_pres");
        long time = 0L;
        if (preferences != null) {

            // The close time is stored per coupon and per user: the key is vaSeq, plus "_" and the
            // user name when there is one.
            String userId = FNApplication.getInstance().getAccountInfo().userName;
            String keyStr = coupon.vaSeq;
            if (!Utils.isEmpty(userId)) {
                keyStr = keyStr + "_" + userId;
            }
            time = preferences.getLong(keyStr, 0L);
        }
        // A coupon never closed reads as 0, so the difference is the whole current time and far
        // above one day, and the card is shown; missing preferences act the same way.
        long timeDiff = System.currentTimeMillis() - time;
        if (timeDiff > ONE_DAY_MILLIS) {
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

    /**
     * Null bodies are ignored, and only the fast-access and filter request codes are handled.
     */
    @Override
    public void onSuccess(int requestCode, Object body, boolean isCache, String requestTag) {
        LogManager.getInstance().e(TAG + " ====> onSuccess：message == " + body);
        if (body != null) {
            switch (requestCode) {
                case FAST_ACCESS_REQUEST_CODE: {
                    if (body instanceof FastAccess) {
                        FastAccess fastAccess = (FastAccess) body;
                        String fastTips = fastAccess.body.tips;
                        // Empty tips leave fastAccessTips null. Shortcuts are redrawn now only if
                        // results are already on screen or showNoResult is set; otherwise the next
                        // onSearchResult picks up the tips.
                        if (!Utils.isEmpty(fastTips)) {
                            fastAccessTips = fastTips;
                            if (!Utils.isEmpty(SearchList.oneInstance().getMerchandiseList()) || showNoResult) {
                                updateFilterFromList(SearchList.oneInstance());
                            }
                        }
                    }
                    break;
                }
                case FILTER_REQUEST_CODE:
                case CATEGORY_FILTER_REQUEST_CODE: {
                    if (body instanceof NetSearchListFilter) {
                        NetSearchListFilter netFilter = (NetSearchListFilter) body;
                        updateFilterFromCategory(netFilter.body);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Failures are only logged; no view changes.
     */
    @Override
    public void onError(int requestCode, int responseCode, String message, String requestTag) {
        LogManager.getInstance().e(TAG + " ====> 操作失败：message == " + message);
    }

    /**
     * Property filters are applied only when the reply contains some.
     */
    private void updateFilterFromCategory(RespGetSMbyKeyOrCategory body) {
        ArrayList<Filter> filters = body.getFilter();
        if (!Utils.isEmpty(filters)) {
            filterController.applyPropFilters(filters);
        }
    }

    /**
     * A dimmed overlay shown by setCoverAlpha; tapping it goes to the filter controller's back
     * handling.
     */
    private View coverView;

    @Override
    public void update(Observable observable, Object data) {
        // Error code 9000 from any observed model shows the kick-out dialog and stops further
        // handling.
        if (observable instanceof BaseModel
                && ((BaseModel) observable).getErrorCode() == 9000) {
            ProgressDialogUtils.dismissIfSameContext(this);
            showKickoutDialog(((BaseModel) observable).getErrorDesc());
            return;
        }
        // Each model update dismisses the loading dialog and frees the next-page guard. Actions 2
        // and 3 redraw only the result view, 4 also redraws the shortcuts, and any other value
        // runs the full onSearchResult.
        if (observable == SearchList.oneInstance()) {
            ProgressDialogUtils.dismissIfSameContext(this);
            loadingNextPage = false;
            ToastUtils.showErrorIfApiFailed(observable);
            try {
                int updateAction = SearchList.oneInstance().getUpdateAction(data);
                if (updateAction == 3) {
                    updateResultView((SearchList) observable);
                    trackSearchPage();
                } else if (updateAction == 2) {
                    updateResultView((SearchList) observable);
                    trackSearchPage();
                } else if (updateAction == 4) {
                    updateFilterFromList((SearchList) observable);
                    updateResultView((SearchList) observable);
                    trackSearchPage();
                } else {
                    onSearchResult((SearchList) observable);
                    trackSearchPage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (observable instanceof AddressManager) {
            //地址模型更新了
            if (!filterController.getConfirmedAreaCode().equals(AddressManager.getInstance().getAreaCode())) {
                filterController.setConfirmedAreaCode(AddressManager.getInstance().getAreaCode());
                if (keywords != null) {
                    SearchList.oneInstance().asyncSearchByKey(keywords);
                } else {
                    if (isCategorySearch) {
                        SearchList.oneInstance().asyncSearchByCate(si_seq, true, title);
                    } else {
                        SearchList.oneInstance().asyncSearchByCate(si_seq, false, null);
                        requestFastAccess();
                    }
                }
            }
        }
    }


    /**
     * Asks for the next page as a side effect and reports whether one existed; unlike the scroll
     * listener it does not set loadingNextPage.
     */
    @Override
    public boolean hasMore() {
        boolean hasNextPage = SearchList.oneInstance().hasNextPage();
        if (hasNextPage) {
            SearchList.oneInstance().asyncNextPage();
        }
        return hasNextPage;
    }

    @Override
    public void onItemClick(Merchandise merchandise, int position) {
        openMerchandiseDetail(merchandise, position);
        //埋点
        if(recommendPanel != null && recommendPanel.isRecommendShown()) {
            Track track = new Track(1);
            track.setPage_id("124").setPage_col("TJMC0012").setCol_position("" + (position+1)).setCol_pos_content(merchandise.getSm_seq()).setTrack_type("2");
            Map<String, String> extra = new HashMap<>();
            extra.put("rmd", recommendPanel.getAbtest());
            track.setAbtest(extra);
            TrackUtils.onTrack(track);
        }
    }

    /**
     * The remarks extra carries the keywords, or si_seq when the search source is "6".
     */
    public void openMerchandiseDetail(Merchandise merchandise, int position) {
        Intent intent = new Intent(this, MerDetailActivity.class);
        intent.putExtra("merchandiseId", merchandise.getSm_seq());
        intent.putExtra("saleType", merchandise.getSaleType());
        if (!"6".equals(searchFromType)) {
            intent.putExtra("remarks", keywords);
        } else {
            intent.putExtra("remarks", si_seq);
        }

        startActivity(intent);
        // The item is marked read. If its row is on screen, at adapter position header count plus
        // position, the name turns grey now; an off-screen row gives no ViewHolder and is skipped.
        merchandise.setRead(true);
        try {
            int itemPostion = adapter.getHeaderCount() + position;
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(itemPostion);
            if (viewHolder instanceof SearchListAdapter.ItemViewHolder) {
                ((SearchListAdapter.ItemViewHolder) viewHolder).getNameText().setTextColor(getResources().getColor(R.color.rtfn_color_light_grey));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // 点击商品埋点
        if (position != -1) {
            Track track = new Track(1);
            track.setPage_id("8").setPage_col("3012").setCol_position("" + (position + 1)).setCol_pos_content(merchandise.getSm_seq()).setTrack_type("2");
            TrackUtils.onTrack(track);
        }
    }


    /**
     * Mode 2 switches to grid, adding the decoration, which is created once and reused; any other
     * mode switches to list and removes it. The span count then comes from the adapter. Skipping
     * an unchanged mode keeps the decoration from being added twice.
     */
    public void setViewType(int mode) {
        if (viewType != mode) {
            viewType = mode;
            SearchListAdapter.ViewType type = GRID_VIEW_TYPE == mode ? SearchListAdapter.ViewType.Grid : SearchListAdapter.ViewType.List;
            if (type == SearchListAdapter.ViewType.Grid) {
                if (gridItemDecoration == null)
                    gridItemDecoration
                            = new SearchItemDecoration(GRID_SPAN_COUNT, adapter.getHeaderCount());
                recyclerView.addItemDecoration(gridItemDecoration);
            } else {
                if (gridItemDecoration != null) {
                    recyclerView.removeItemDecoration(gridItemDecoration);
                }
            }
            adapter.setViewType(type.value);
            layoutManager.setSpanCount(adapter.getSpanSizeForType(type));
        }

    }

    @Override
    public void onShopCartClick(Merchandise merchandise, ImageView animImage, int animType) {
        // Taps are ignored while a fly-to-cart animation runs and when no item is given.
        if (runningAnimator != null && runningAnimator.isRunning()) {
            return;
        }

        if (merchandise == null) {
            return;
        }

        // 加入购物车
        Track track = new Track(1);
        track.setTrack_type("2");
        track.setPage_id("8").setPage_col("3010");
        track.setCol_pos_content(merchandise.getSm_seq());
        TrackUtils.onTrack(track);

        //不支持配送时提示
        Tips distributionTips = merchandise.getDistribution_tips();
        // A distribution tip with code 0 only shows a toast and adds nothing.
        if (distributionTips != null && distributionTips.getCode() == 0) {
            ToastManager.getInstance().show(this, R.string.rtfn_search_no_support_distribution);
        } else {
            // The listed sale types open the detail page instead of the add-to-cart dialog.
            if (1 == merchandise.getSaleType() || 9 == merchandise.getSaleType() || 11 == merchandise.getSaleType() || 13 == merchandise.getSaleType()) {
                Intent intent = new Intent(this, MerDetailActivity.class);
                intent.putExtra("merchandiseId", merchandise.getSm_seq());
                startActivity(intent);
            } else {
                // The picture base comes from the search results when animType is 1, else from the
                // recommendation panel; the same animType later picks the animation's root view.
                String picUrl = merchandise.getSm_picAbs(animType == 1 ? SearchList.oneInstance().getPicUrlBase() : recommendPanel.getPicBaseUrl());
                ShopcartDialog shopcartDialog = ShopcartDialog.newInstance(animType, merchandise.getSm_seq());
                shopcartDialog.setFromType(searchFromType);
                shopcartDialog.showWithListener(getSupportFragmentManager(), new DefaultCartCallback() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onSuccess(boolean fromOverNum) {
                        // A success after exceeding the quantity also sends its own tracking
                        // event.
                        if(fromOverNum){
                            Track track = new Track(1);
                            track.setPage_id("8").setPage_col("3094").setTrack_type("2").setCol_pos_content(merchandise.getSm_seq());
                            TrackUtils.onTrack(track);
                        }
                        if (searchListAnimator == null) {
                            searchListAnimator = new SearchListAnimator();
                        }
                        if(animType == 1) {
                            runningAnimator = searchListAnimator.startFlyAnimation(contentView, shopcartAnimView, shopcartFragment.getCartIcon(), animImage, picUrl);
                        } else {
                            runningAnimator = searchListAnimator.startFlyAnimation(noSearchView, shopcartAnimView, shopcartFragment.getCartIcon(), animImage, picUrl);
                        }
                    }

                    @Override
                    public void onError(int responseCode, String responseTips) {

                    }
                });

            }

        }
    }



    /**
     * The key is deleted before it is added, so a repeated search moves to the newest entry
     * instead of appearing twice.
     */
    private void saveSearchHistory(String key) {
        if (key != null && !"".equals(key))
        {
            // 搜索历史入库
            TBSearchHistory searchHistory = new TBSearchHistory();
            searchHistory.setKey(key);
            searchHistory.setCreate_time(System.currentTimeMillis());
            SearchHistoryManager.getInstance().deleteSearchHistoryByKey(key);
            SearchHistoryManager.getInstance().addSearchHistory(searchHistory);
            List<TBSearchHistory> searchHistoryList = SearchHistoryManager.getInstance().findAllSearchHistoryDescending();

            // 只保存最近10个搜索记录
            if(searchHistoryList != null && searchHistoryList.size() > 10)
            {
                TBSearchHistory lastSearchHistory = searchHistoryList.get(10);
                SearchHistoryManager.getInstance().deleteSearchHistoryByCreateTime(lastSearchHistory.getCreate_time());
            }
        }
    }

    /**
     * Back first closes the filter panel, then the right panel, each using up the press; only
     * after both does the page record the exit and close.
     */
    @Override
    public void onBackPressed() {
        if (filterController != null && filterController.closeFilterPanel()) {
            return;
        }
        if (filterController != null && filterController.closeRightPanel()) {
            return;
        }

        Track track = new Track(1);
        track.setPage_col("7").setTrack_type("2").setPage_id(pageId);
        TrackUtils.onTrack(track);

        super.onBackPressed();
    }

    @Override
    public void trackBackClick() {
        Track track = new Track(1);
        // The event content is the keywords when non-empty, otherwise the category id.
        String pageId = keywords != null && keywords.length() > 0 ? keywords : si_seq;
        track.setPage_col("7").setTrack_type("2").setPage_id("8").setCol_pos_content(pageId);
        TrackUtils.onTrack(track);
    }

    /**
     * Records the shown result page with its page index and total, the search source, active
     * filters, category, price range and button filters. Pages after the first use track type "2",
     * the first uses "1".
     */
    private void trackSearchPage() {
        // 浏览搜索结果
        Track track = new Track(1);
        int total = 0, position = 0;
        if (SearchList.oneInstance().getBody() != null) {
            total = SearchList.oneInstance().getBody().getTotal();
            position = SearchList.oneInstance().getPageIndex();
        }
        track.setPage_id("8").setPage_col("3035").setCol_position("" + position).setCol_pos_content("" + total).setEntry_method("1");
        if (abtestMap != null) {
            abtestMap.clear();
        } else {
            abtestMap = new HashMap<>();
        }
        abtestMap.put("rmd", SearchList.oneInstance().getAbtest());
        track.setAbtest(abtestMap);
        if (position > 1) {
            track.setTrack_type("2");
        } else {
            track.setTrack_type("1");
        }
        String fromType = "", fromName = "";
        Map<String, Object> remarks = new HashMap<String, Object>();
        // No source gives type "3"; source "7" gives type "2" named by si_seq; any other source
        // gives type "1" named by the keywords.
        if (Utils.isEmpty(searchFromType)) {
            fromType = "3";
        } else if ("7".equals(searchFromType)) {
            fromType = "2";
            fromName = si_seq;
        } else {
            fromType = "1";
            fromName = keywords;
        }

        remarks.put("fromtype", fromType);
        remarks.put("fromname", fromName);

        List<String> filterList = SearchList.oneInstance().prepareRequestFilters();
        if (filterList != null && filterList.size()>0) {
            remarks.put("filter", JsonConverter.getInstance().toJson(filterList));
        }
        String category = SearchList.oneInstance().getFilterCateForTrack();
        if(!Utils.isEmpty(category))remarks.put("category", category);
        android.support.v4.util.ArrayMap<String, String> tempPrice = SearchList.oneInstance().prepareRequestPrice();
        String minPrice = tempPrice.get("min");
        String maxPrice = tempPrice.get("max");
        // A missing price bound is written as "0", so a minimum of 10 with no maximum gives
        // "10-0".
        if (!Utils.isEmpty(maxPrice) || !Utils.isEmpty(minPrice)) {
            String price = minPrice + "-" + maxPrice;
            price = (Utils.isEmpty(minPrice) ? "0" : minPrice) + "-" + (Utils.isEmpty(maxPrice) ? "0" : maxPrice);
            remarks.put("price", price);
        }

        Map<String, Object> buttons = SearchList.oneInstance().prepareRequestButtonsFilter();
        remarks.put("type", JsonConverter.getInstance().toJson(buttons));

        track.setRemarks(remarks);
        TrackUtils.onTrack(track);
    }

    /**
     * Unregisters from both models and clears the shared SearchList, so the next search screen
     * starts empty.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SearchList.oneInstance().deleteObserver(this);
        AddressManager.getInstance().deleteObserver(this);
        SearchList.oneInstance().setFromCorrect(false);
        SearchList.oneInstance().clear();
        AppCleaner.clearTextLineCache();
    }

    /**
     * Shared by the feedback view, the feedback button and the adapter's "more" click; it passes
     * the current keywords and si_seq.
     */
    private View.OnClickListener feedBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FeedBackBuyGoodsActivity.start(SearchListActivity.this, keywords, si_seq);
            Track track = new Track(1);
            track.setPage_col("3060").setPage_id("8").setTrack_type("2");
            TrackUtils.onTrack(track);
        }
    };

    /**
     * Keeps scroll state for one list: the last dy, the last visible position checked for
     * preloading, and a running dy total in the current direction.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {

        private int lastDy;
        private int lastVisiblePosition = 0;

        public ScrollListener() {
            super();
        }

        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            if (searchListAnimator == null) {
                searchListAnimator = new SearchListAnimator();
            }
            // Idle fades the page counter out; any other state fades it in. The count is filled at
            // once only when exactly 10 items are loaded or the total is under 10; later scrolling
            // fills it in onScrolled.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    if (pageCountLayout.getVisibility() == View.VISIBLE || pageCountLayout.getAlpha() == 1)
                        searchListAnimator.fadeOut(pageCountLayout, 300);
                    break;

                default:
                    if (pageCountLayout.getVisibility() == View.GONE || pageCountLayout.getAlpha() != 1)
                    {
                        pageCountLayout.setVisibility(View.VISIBLE);
                        searchListAnimator.fadeIn(pageCountLayout, 300);
                        if((adapter != null && (adapter.getContentItemCount() == 10)) || SearchList.oneInstance().getTotal() < 10)
                            updatePageCount();
                    }
                    break;
            }

            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                super.onScrollStateChanged(view, newState);
            }
        }

        private int accumulatedDy;
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (searchListAnimator == null) {
                searchListAnimator = new SearchListAnimator();
            }
            // The header height is recomputed on every scroll, because the filter panel's height
            // can change.
            adapter.setHeaderHeight(Utils.dip2px(SearchListActivity.this, filterPanel.getContentHeight() + 90));
            int firstItemId = layoutManager.findFirstVisibleItemPosition();
            // RecyclerView reports a 0,0 scroll after a layout pass; when the last item is then
            // fully visible, as in a list too short to scroll, the next page is requested.
            if ((dx == dy && dy == 0) && !loadingNextPage &&
                    layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                if (SearchList.oneInstance().hasNextPage()) {
                    SearchList.oneInstance().asyncNextPage();
                    loadingNextPage = true;
                }
            }
            if (dy > 0)
            {
                int lastItemId = layoutManager.findLastVisibleItemPosition();
                int totalCount = adapter.getContentItemCount();
                // The last visible position is checked only when it changes. With 20 content
                // items, reaching position 16 (above 20 - 5) asks for the next page.
                if (!loadingNextPage && lastItemId != lastVisiblePosition) {
                    if (lastItemId > totalCount - 5) {
                        if (SearchList.oneInstance().hasNextPage()) {
                            SearchList.oneInstance().asyncNextPage();
                            loadingNextPage = true;
                        }
                    }
                    lastVisiblePosition = lastItemId;
                }
                // The total restarts on a change of direction, so the top bar hides after a single
                // step of over 15 px or over 30 px in one direction, and never at the first item.
                if (lastDy < 0) {
                    accumulatedDy = 0;
                }
                    accumulatedDy += dy;
                if ((dy > 15 || accumulatedDy > 30)
                        && topBarVisible
                        && firstItemId > 0 &&
                        lastItemId < adapter.getItemCount()) {
                    searchListAnimator.slideOutUp((View) topBarLayout.getParent(), topBarLayout.getMeasuredHeight(), 500);
                    topBarVisible = false;
                    hideCartBar();
                }
            }

            if (dy < 0) {
                // Scrolling up shows the top bar after a step of over 15 px or over 30 px in
                // total.
                if (lastDy > 0)
                        accumulatedDy = 0;
                    accumulatedDy += dy;
                if (dy < -15 || accumulatedDy < -30) {
                    showTopBar();
                }
            }
            lastDy = dy;

            // Movement with the first item in view hides the cart bar.
            if (dy != 0 && firstItemId == 0) {
                hideCartBar();
            }

            if(pageCountLayout.getVisibility() == View.VISIBLE)
                updatePageCount();
        }
    }
}
