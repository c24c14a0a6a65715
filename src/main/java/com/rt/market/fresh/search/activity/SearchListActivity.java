/*
 * Shows a paged list of merchandise fetched through one shared SearchModel for keyword, campaign,
 * voucher and category entries, chosen by the page_type extra that the static starters put into
 * the intent. parseIntent or onNewIntent copies the extras into fields, and loadData or the
 * refresh button then calls requestSearch, whose result fills the sort row, filter panel, header
 * rows and list. Sort clicks, confirmed filters, removed option chips and the in-page keyword box
 * re-query the same model through requestFilteredSearch or searchKeyword, and hasNextPage advances
 * the model and appends the next page. The list header height is summed from whichever header rows
 * are shown, so any change to those rows must be matched in calcListPadding. Most user actions
 * also send a Track event through TrackReporter.
 */
package com.rt.market.fresh.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.cart.CartAddListenerAdapter;
import com.rt.market.fresh.common.cart.GlobalAddCartFragment;
import com.rt.market.fresh.common.fragment.FloatCartFragment;
import com.rt.market.fresh.common.view.FilterView;
import com.rt.market.fresh.common.view.RightSlidingLayout;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.search.adapter.OptionAdapter;
import com.rt.market.fresh.search.adapter.SearchListAdapter;
import com.rt.market.fresh.search.adapter.SortAdapter;
import com.rt.market.fresh.search.anim.RefreshAnimationHelper;
import com.rt.market.fresh.search.bean.Merchandise;
import com.rt.market.fresh.search.bean.SearchInfo;
import com.rt.market.fresh.search.bean.SortParam;
import com.rt.market.fresh.search.query.FilterGroup;
import com.rt.market.fresh.search.query.SearchModel;
import com.rt.market.fresh.search.view.SearchEditText;
import com.rt.market.fresh.search.view.SpacingDecoration;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.List;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.AppContext;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.core.util.ViewUtil;
import lib.resource.R;

/**
 * The adapters and the model below are shared by every request path, and the public view fields
 * are bound in initView before any other method touches them.
 */
public class SearchListActivity extends BaseActivity {

    /**
     * Created by requestSearch on first use and kept afterwards, holding the query fields, the
     * page index and the last SearchInfo. Sort clicks, filter confirms, keyword searches and
     * paging all call it directly, so they need requestSearch to have run at least once.
     */
    private SearchModel searchModel;
    private SearchListAdapter listAdapter;
    private SortAdapter sortAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Holds the most recent fly-to-cart animation; AddCartClickListener ignores cart clicks while
     * it is still running, so only one flight plays at a time.
     */
    private Animator cartAnimator;
    /**
     * Stays null until the floating cart is attached by initView, by the refresh button or by
     * attachCartFragmentIfMissing; those null checks keep a second fragment from being added to
     * the same container.
     */
    private FloatCartFragment cartFragment = null;
    private RefreshAnimationHelper animHelper;
    private OptionAdapter optionAdapter;
    /**
     * Built on the first successful add and reused for every later one.
     */
    private Toast addCartToast;

    /**
     * The starters put 2 into the page_type extra for keyword and campaign pages, 3 for voucher
     * pages and 4 for category pages, and the rest of the class branches on these values.
     */
    public static final int PAGE_TYPE_1 = 1;
    public static final int PAGE_TYPE_2 = 2;
    public static final int PAGE_TYPE_3 = 3;
    public static final int PAGE_TYPE_4 = 4;
    /**
     * Also the fallback that parseIntent and onNewIntent use when the intent has no page_type
     * extra.
     */
    private int pageType = PAGE_TYPE_2;

    /**
     * Opens a voucher page; the voucher id reaches the model through requestSearch, and the
     * in-page search box set up by setupSearchBar is only offered on this page type.
     */
    public static void startVoucherPage(Context context, String voucherId) {
        Intent intent = new Intent(context, SearchListActivity.class);
        intent.putExtra("page_type", 3);
        intent.putExtra("voucher_id", voucherId);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing instance in the task;
     * whether that instance is recreated or gets onNewIntent depends on its launch mode.
     */
    public static void startKeywordPage(Context context, String keyword) {
        Intent intent = new Intent(context, SearchListActivity.class);
        intent.putExtra("page_type", 2);
        intent.putExtra("key_word", keyword);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Same extras as a keyword page plus only_camp, which ends up in searchModel.setOnlyCamp; no
     * CLEAR_TOP flag is set here.
     */
    public static void startCampaignPage(Context context, String keyword) {
        Intent intent = new Intent(context, SearchListActivity.class);
        intent.putExtra("page_type", 2);
        intent.putExtra("only_camp", true);
        intent.putExtra("key_word", keyword);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as startKeywordPage without flags and without starting it, leaving
     * the launch to the caller.
     */
    public static Intent buildKeywordIntent(Context context, String keyword) {
        android.content.Intent intent = new android.content.Intent(context, SearchListActivity.class);
        intent.putExtra("page_type", 2);
        intent.putExtra("key_word", keyword);
        return intent;
    }

    // the third argument is not put into the intent
    public static Intent buildCategoryIntent(Context context, int level, String ignored, String siSeq, String cpSeq) {
        // No gc_seq extra is written, so parseIntent leaves gcSeq null and requestSearch passes
        // null for it to setCategoryParams.
        android.content.Intent intent = new android.content.Intent(context, SearchListActivity.class);
        intent.putExtra("page_type", 4);
        intent.putExtra("level", level);
        intent.putExtra("si_seq", siSeq);
        intent.putExtra("cp_seq", cpSeq);
        return intent;
    }

    /**
     * All three sequence strings and the level go into the intent; a missing level is read back as
     * 2 by parseIntent.
     */
    public static void startCategoryPage(Context context, int level, String siSeq, String cpSeq, String gcSeq) {
        Intent intent = new Intent(context, SearchListActivity.class);
        intent.putExtra("page_type", 4);
        intent.putExtra("level", level);
        intent.putExtra("si_seq", siSeq);
        intent.putExtra("cp_seq", cpSeq);
        intent.putExtra("gc_seq", gcSeq);
        context.startActivity(intent);
    }



    /**
     * View references filled by findViewById in initView; they are null before that call.
     */
    public View topButton;
    public TextView pageCountText;
    public TextView pageTotalText;
    public View noDataLayout;
    private String cpSeq;
    public TextView searchTipText;
    private String siSeq;
    private int mLevel;
    /**
     * Only the campaign starter sets this true; every other entry reads the missing extra as
     * false.
     */
    private boolean onlyCamp = false;
    public RightSlidingLayout rightSlidingLayout;
    public TextView searchActionText;
    public RecyclerView sortRecycler;
    public View noNetworkLayout;
    public SimpleDraweeView animPicView;
    public SearchEditText searchEdit;
    public View deleteEditView;
    public View optionsLayout;
    public RecyclerView optionRecycler;
    public TextView clearOptionText;
    public TextView couponTipText;
    public View editCoverView;
    private String voucherId;
    private String keyWord;
    private String gcSeq;
    public View titleBarLayout;
    public ImageButton switchViewButton;
    public View searchTipLayout;
    public View secondCategoryLayout;
    public View sortLayout;
    public View deliveryLayout;
    public TextView deliveryTipsText;
    public TextView netErrorRefreshText;
    public RecyclerView searchRecycler;
    /**
     * Whether the delivery tip row belongs on screen. It is taken from delivery_tips on the first
     * successful load, cleared by removeDelivery and resetFilters, and read by
     * handleFilteredResult and the scroll listener.
     */
    boolean hasDelivery = false;
    /**
     * While true, handleSearchResult recomputes hasDelivery from the response. removeDelivery sets
     * it false so a later requestSearch cannot bring back a dismissed tip; resetFilters sets it
     * true again.
     */
    boolean firstLoad = true;
    public FrameLayout floatCartLayout;
    /**
     * Guards showBackTop and hideBackTop so each swap between the floating cart and the
     * back-to-top button animates once, not on every scroll event.
     */
    boolean topButtonShown = false;
    public View pageCountLayout;

    public ImageView noDataImage;
    public TextView noDataTipText;

    public FilterView filterView;
    public View searchCoverView;

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected void parseIntent(Bundle bundle, Intent intent) {
        super.parseIntent(bundle, intent);
        pageType = intent.getIntExtra("page_type", PAGE_TYPE_2);
        keyWord = intent.getStringExtra("key_word");
        onlyCamp = intent.getBooleanExtra("only_camp", false);
        mLevel = intent.getIntExtra("level", 2);
        siSeq = intent.getStringExtra("si_seq");
        cpSeq = intent.getStringExtra("cp_seq");
        gcSeq = intent.getStringExtra("gc_seq");
        voucherId = intent.getStringExtra("voucher_id");
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        pageType = intent.getIntExtra("page_type", PAGE_TYPE_2);
        keyWord = intent.getStringExtra("key_word");
        onlyCamp = intent.getBooleanExtra("only_camp", false);
        mLevel = intent.getIntExtra("level", 2);
        siSeq = intent.getStringExtra("si_seq");
        cpSeq = intent.getStringExtra("cp_seq");
        gcSeq = intent.getStringExtra("gc_seq");
        // When search_applicable is true the earlier voucherId is kept, so a search launched from
        // a voucher page still carries that voucher into the next request.
        boolean isFromSearch = intent.getBooleanExtra("search_applicable", false);
        if (!isFromSearch) {
            voucherId = intent.getStringExtra("voucher_id");
        }

        // Must run before requestSearch: setupSortParams only fills an empty sort adapter and the
        // filter panel only fills empty options, so both have to be cleared for the new query's
        // options to show.
        resetFilters();

        // Offline, updateNetworkState shows the no-network layout and no request is made; the
        // refresh button retries later.
        boolean isNetAvailable = DeviceInfo.isNetworkAvailable();
        updateNetworkState(isNetAvailable);
        if (isNetAvailable) {
            requestSearch();
        }
    }

    /**
     * Clears the state tied to the previous query. It uses sortAdapter, optionAdapter and
     * filterView without null checks, so it can only run after initView has created them.
     */
    private void resetFilters() {
        hasDelivery = false;
        topButtonShown = false;
        firstLoad = true;

        // An existing model is replaced by a new instance built for the current pageType, so sort,
        // filter and paging set on the old one do not carry over; when none exists yet,
        // requestSearch creates it.
        if (searchModel != null) {
            searchModel = new SearchModel(pageType);
        }

        // Emptying both adapters lets setupSortParams refill the sort row and drops
        // calcListPadding's 42 for the chip row.
        sortAdapter.setData(null);
        optionAdapter.setData(null);

        filterView.clearData();

        if (listAdapter != null) {
            listAdapter.clearAndHideFooter();
        }
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_list;
    }

    @Override
    protected void initView() {
        super.initView();
        rightSlidingLayout = (RightSlidingLayout) findViewById(R.id.view_right_sliding);
        titleBarLayout = findViewById(R.id.layout_title_bar);
        searchEdit = (SearchEditText) findViewById(R.id.et_search);
        switchViewButton = (ImageButton) findViewById(R.id.img_btn_switch);
        searchTipLayout = findViewById(R.id.layout_search_tip);
        deleteEditView = findViewById(R.id.img_delete_edit);
        searchTipText = (TextView) findViewById(R.id.tv_search_tip);
        searchActionText = (TextView) findViewById(R.id.tv_search_action);
        secondCategoryLayout = findViewById(R.id.layout_second_category);
        sortLayout = findViewById(R.id.layout_sort);
        sortRecycler = (RecyclerView) findViewById(R.id.rv_sort);
        optionsLayout = findViewById(R.id.layout_options);
        optionRecycler = (RecyclerView) findViewById(R.id.rv_option);
        clearOptionText = (TextView) findViewById(R.id.tv_clear_option);
        couponTipText = (TextView) findViewById(R.id.tv_coupon_tip);
        deliveryLayout = findViewById(R.id.layout_delivery);
        deliveryTipsText = (TextView) findViewById(R.id.tv_delivery_tips);
        netErrorRefreshText = (TextView) findViewById(R.id.tv_net_error_refresh);
        searchRecycler = (RecyclerView) findViewById(R.id.rv_search_list);
        floatCartLayout = (FrameLayout) findViewById(R.id.layout_float_cart);
        topButton = findViewById(R.id.img_btn_top);
        pageCountLayout = findViewById(R.id.layout_page_count);
        pageCountText = (TextView) findViewById(R.id.tv_page_count);
        pageTotalText = (TextView) findViewById(R.id.tv_page_total);
        animPicView = (SimpleDraweeView) findViewById(R.id.iv_anim_pic);
        noNetworkLayout = findViewById(R.id.layout_no_network);
        noDataLayout = findViewById(R.id.layout_no_data);
        noDataImage = (ImageView) findViewById(R.id.iv_no_data);
        noDataTipText = (TextView) findViewById(R.id.tv_no_data_tip);
        searchCoverView = findViewById(R.id.v_search_cover);
        editCoverView = findViewById(R.id.v_edit_cover);
        filterView = (FilterView) findViewById(R.id.search_filter_view);

        boolean isNetAvailable = DeviceInfo.isNetworkAvailable();
        updateNetworkState(isNetAvailable);
        // sort views
        sortAdapter = new SortAdapter();
        setupSortRecycler(sortRecycler);
        sortAdapter.setOnSortClickListener(new SortAdapter.OnSortClickListener() {
            @Override
            public void onSortClick(SortParam param) {
                // sort_type -1 is the filter entry that setupSortParams appends, and it only opens
                // the filter panel. Types 1 to 3 store the chosen sort on the model and re-query,
                // keeping the current filter state through isFilterSelected. Any other type does
                // nothing.
                switch (param.sort_type) {
                    case -1:
                        rightSlidingLayout.openPanelWithLayout();
                        switch (pageType) {
                            case PAGE_TYPE_2:
                            case PAGE_TYPE_4:
                                trackClick("2", "10", "100023", -1, null);
                                break;
                        }
                        break;
                    case 1:
                        searchModel.setSortParam(param);
                        requestFilteredSearch(sortAdapter.isFilterSelected());
                        switch (pageType) {
                            case PAGE_TYPE_2:
                            case PAGE_TYPE_4:
                                trackClick("2", "10", "100022", 1, null);
                                break;
                        }
                        break;
                    case 2:
                        searchModel.setSortParam(param);
                        requestFilteredSearch(sortAdapter.isFilterSelected());
                        switch (pageType) {
                            case PAGE_TYPE_2:
                            case PAGE_TYPE_4:
                                trackClick("2", "10", "100022", 2, null);
                                break;
                        }
                        break;
                    case 3:
                        searchModel.setSortParam(param);
                        requestFilteredSearch(sortAdapter.isFilterSelected());
                        switch (pageType) {
                            case PAGE_TYPE_2:
                            case PAGE_TYPE_4:
                                trackClick("2", "10", "100022", 3, null);
                                break;
                        }
                        break;
                }
            }
        });

        // Holds one chip per confirmed filter group; tapping a chip removes that group and
        // re-queries.
        optionAdapter = new OptionAdapter(this, null);
        optionAdapter.setOptionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chip's tag is its FilterGroup, and removeItem returns how many chips remain.
                // updateHeaderHeight runs after the removal because calcListPadding reads the chip
                // count: with a sort row and one chip the header drops from 85 + 42 = 127 to 85.
                Object tag = v.getTag();
                if (tag != null) {
                    FilterGroup group = (FilterGroup) tag;
                    int itemCount = optionAdapter.removeItem(group);
                    if (itemCount == 0) {
                        sortAdapter.setFilterSelected(false);
                        listAdapter.updateHeaderHeight(calcListPadding());
                        if (optionsLayout.getVisibility() == View.VISIBLE) {
                            optionsLayout.setVisibility(View.GONE);
                        }
                    }

                    filterView.notifyDataSetChanged();

                    // The re-query counts as filtered only while chips remain, which decides which
                    // no-data message handleFilteredResult shows.
                    requestFilteredSearch(itemCount > 0);
                }
                // The click is tracked even when the view carries no tag.
                trackClick("2", "10", "100026", -1, null);
            }
        });
        setupOptionRecycler();
        // list views
        animHelper = new RefreshAnimationHelper();
        listAdapter = new SearchListAdapter(this);
        // Voucher pages reserve 24 more than other pages, the same 24 that the coupon tip row adds
        // to the header: 85 + 24 = 109.
        if (pageType == PAGE_TYPE_3) {
            listAdapter.setHeaderMinHeight(109);
        } else {
            listAdapter.setHeaderMinHeight(85);
        }
        listAdapter.setItemClickListener(new DetailClickListener());
        listAdapter.setCartClickListener(new AddCartClickListener());
        // Starts as a one-column list; toggleViewType switches between 1 and 2 spans, and the
        // lookup lets the adapter decide per position how many spans an item takes.
        gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return listAdapter.getSpanCount(position);
            }
        });
        searchRecycler.setHasFixedSize(true);
        searchRecycler.setLayoutManager(gridLayoutManager);
        searchRecycler.setAdapter(listAdapter);
        searchRecycler.addOnScrollListener(new ResultScrollListener());

        // Tapping the dimmed cover beside the open filter panel closes the panel.
        searchCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightSlidingLayout.closePanel();
            }
        });
        rightSlidingLayout.setSlidingListener(new RightSlidingLayout.SlidingListener() {
            @Override
            public void onPanelSlide(float slideOffset) {
                // Maps the slide offset from 0 to 1 onto alpha 0 to 127.5; a half-open panel gives
                // 63.75, which updateCoverAlpha truncates to 63.
                updateCoverAlpha(255 * 0.5f * slideOffset);
            }

            @Override
            public void onDrawerClosed() {
                // Runs on every close, including the close that onConfirm triggers after
                // confirming.
                filterView.restoreData();
            }
        });
        filterView.setOnActionListener(new FilterView.OnActionListener() {
            @Override
            public void onConfirm(FilterGroup selData) {
                // The query goes out before the chip row is updated, so the header and chips
                // change while the request is still in flight.
                requestFilteredSearch(true);

                // The chip row is only used on keyword and category pages; voucher pages still
                // mark the filter as selected but show no chips.
                List<FilterGroup> options = selData.getConfirmedFilters();
                if (options.size() > 0) {
                    sortAdapter.setFilterSelected(true);
                    switch (pageType) {
                        case PAGE_TYPE_2:
                        case PAGE_TYPE_4:
                            optionAdapter.setData(options);
                            if (sortLayout.getVisibility() != View.VISIBLE) {
                                sortLayout.setVisibility(View.VISIBLE);
                            }
                            optionsLayout.setVisibility(View.VISIBLE);
                            // Called after optionAdapter.setData so calcListPadding already counts
                            // the 42 for the chip row.
                            listAdapter.updateHeaderHeight(calcListPadding());
                            break;
                    }
                } else {
                    sortAdapter.setFilterSelected(false);
                    switch (pageType) {
                        case PAGE_TYPE_2:
                        case PAGE_TYPE_4:
                            optionAdapter.setData(null);
                            listAdapter.updateHeaderHeight(calcListPadding());
                            if (optionsLayout.getVisibility() == View.VISIBLE) {
                                optionsLayout.setVisibility(View.GONE);
                            }
                            // With no filters left, the sort row is forced back on only while the
                            // delivery row is showing.
                            if (deliveryLayout.getVisibility() == View.VISIBLE) {
                                sortLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
                rightSlidingLayout.closePanel();
            }

            @Override
            public void onReset(FilterGroup selData) {
            }
        });
        filterView.setOnCheckChangeListener(new FilterView.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(int position, boolean checked, FilterGroup item) {
                if (checked) {
                    switch (pageType) {
                        case PAGE_TYPE_2:
                        case PAGE_TYPE_4:
                            trackClick("2", "10", "100025", -1, null);
                            break;
                    }
                }
            }
        });
        filterView.setPriceEditListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch continue to the price field, so this only tracks
                // and never blocks editing.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (pageType) {
                        case PAGE_TYPE_2:
                        case PAGE_TYPE_4:
                            trackClick("2", "10", "100024", -1, null);
                            break;
                    }
                }
                return false;
            }
        });

        // The floating cart is only attached when the network is up at creation. A later search
        // or the refresh button attaches it if it is still missing.
        if (isNetAvailable) {
            cartFragment = FloatCartFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.layout_float_cart, cartFragment);
            // From Honeycomb on, commitAllowingStateLoss avoids the IllegalStateException that
            // commit throws once the activity state has been saved; older releases fall back to
            // commit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commit();
            }
        }
        netErrorRefreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the tap only shows a toast and leaves the no-network layout in
                // place.
                if (DeviceInfo.isNetworkAvailable()) {
                    requestSearch();
                    if (cartFragment == null) {
                        cartFragment = FloatCartFragment.newInstance();

                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.layout_float_cart, cartFragment);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            transaction.commitAllowingStateLoss();
                        } else {
                            transaction.commit();
                        }
                    }
                } else {
                    ToastUtil.showShortToast(R.string.net_error_tip);
                }
            }
        });
    }

    /**
     * The sort row is always hidden here and only comes back through a result handler.
     * setupSearchBar runs on every call, so its listeners are registered again on each new intent.
     */
    private void updateNetworkState(boolean isNetAvailable) {
        sortLayout.setVisibility(View.GONE);
        setupSearchBar();
        if (!isNetAvailable) {
            showNoNetwork();
        }
    }

    public void setupSearchBar() {
        // The tip is only written while empty, so text set by an earlier call stays. Voucher pages
        // show the search-in-result hint, keyword pages show the keyword, and category pages show
        // the general hint.
        if (searchTipText.getText() == null || searchTipText.getText().length() == 0) {
            if (pageType == PAGE_TYPE_3) {
                searchTipText.setText(R.string.search_in_result);
            } else if (pageType == PAGE_TYPE_2) {
                searchTipText.setText(keyWord);
            } else {
                searchTipText.setText(R.string.search_hint);
            }
        }
        // Voucher pages search inside the current result: tapping the tip swaps it for the edit
        // box, and submitting calls searchKeyword on this screen instead of opening
        // SearchActivity.
        if (pageType == PAGE_TYPE_3) {
            switchViewButton.setVisibility(View.GONE);
            searchActionText.setVisibility(View.VISIBLE);
            searchActionText.setEnabled(false);
            searchTipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchTipLayout.setVisibility(View.GONE);
                    searchEdit.setHint(R.string.search_in_result);
                    searchEdit.setVisibility(View.VISIBLE);
                    enterSearchEdit();
                }
            });
            // Returning true consumes every touch, so focus and the keyboard come only from
            // enterSearchEdit on ACTION_DOWN.
            searchEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        enterSearchEdit();
                    }
                    return true;
                }
            });
            deleteEditView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEdit.setText(null);
                }
            });
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // IME_NULL covers the hardware Enter key; every listed action submits the
                    // current text, even an empty one. Returning false leaves the default editor
                    // handling in place.
                    switch (actionId) {
                        case EditorInfo.IME_NULL:
                        case EditorInfo.IME_ACTION_GO:
                        case EditorInfo.IME_ACTION_SEARCH:
                        case EditorInfo.IME_ACTION_SEND:
                        case EditorInfo.IME_ACTION_NEXT:
                        case EditorInfo.IME_ACTION_DONE:
                            keyWord = searchEdit.getText().toString();
                            searchKeyword(keyWord);
                            exitSearchEdit();
                            break;
                    }
                    return false;
                }
            });
            searchEdit.addTextChangedListener(new SearchTextWatcher());
            searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus with an empty keyword swaps the edit box back to the tip
                    // layout; with a keyword, the box stays visible showing it.
                    if (hasFocus) {
                        editCoverView.setVisibility(View.VISIBLE);
                    } else {
                        if (StringUtils2.isEmpty(keyWord)) {
                            searchTipLayout.setVisibility(View.VISIBLE);
                            searchEdit.setHint(null);
                            searchEdit.setVisibility(View.GONE);
                        }
                    }
                }
            });
            searchEdit.setBackPressListener(new SearchEditText.BackPressListener() {
                @Override
                public void onBackPress() {
                    // The keyboard's back press only removes the cover; the focus listener handles
                    // the rest.
                    editCoverView.setVisibility(View.GONE);
                }
            });
            searchActionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyWord = searchEdit.getText().toString();
                    searchKeyword(keyWord);
                    exitSearchEdit();
                }
            });
            editCoverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping outside the box leaves edit mode without searching.
                    exitSearchEdit();
                }
            });
        } else {
            switchViewButton.setVisibility(View.VISIBLE);
            searchActionText.setVisibility(View.GONE);
            searchTipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keyword pages reopen SearchActivity with the current keyword filled in, and
                    // category pages open it empty. The slide-up transition is applied for either
                    // type.
                    switch (pageType) {
                        case PAGE_TYPE_2:
                            SearchActivity.startWithKeyInput(SearchListActivity.this, keyWord);
                            trackClick("2", "10", "100020", -1, null);
                            break;
                        case PAGE_TYPE_4:
                            SearchActivity.startSimple(SearchListActivity.this);
                            trackClick("2", "10", "100020", -1, null);
                            break;
                    }
                    overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.self);
                }
            });
        }
        // Registered for every page type, although the button is hidden on voucher pages.
        switchViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleViewType(switchViewButton);
            }
        });
    }

    /**
     * Focuses the box and shows the keyboard, then turns the action label into an enabled search
     * button. The delete icon only appears if text is already present; SearchTextWatcher keeps it
     * in step after that.
     */
    private void enterSearchEdit() {
        ViewUtil.getInstance().focusView(searchEdit);
        AppContext.getInstance().showKeyboard(searchEdit);
        Editable text = searchEdit.getText();
        searchActionText.setText(R.string.search_do);
        searchActionText.setEnabled(true);
        if (text != null && text.length() > 0) {
            deleteEditView.setVisibility(View.VISIBLE);
        }
        trackClick("2", "35", "100148", -1, null);
    }

    /**
     * clearFocus fires the focus listener, which puts the tip layout back when no keyword is set.
     */
    private void exitSearchEdit() {
        editCoverView.setVisibility(View.GONE);
        searchActionText.setText(null);
        searchActionText.setEnabled(false);
        AppContext.getInstance().hideKeyboard(this);
        searchEdit.clearFocus();
    }

    /**
     * Four columns fit the three server sorts plus the filter entry that setupSortParams appends.
     */
    public void setupSortRecycler(RecyclerView sortRecycler) {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        sortRecycler.setLayoutManager(layoutManager);
        sortRecycler.setAdapter(sortAdapter);
        // A new decoration is added on each call; initView calls this once.
        sortRecycler.addItemDecoration(new SpacingDecoration(this));
        sortAdapter.notifyDataSetChanged();
    }

    public void setupOptionRecycler() {
        // Chips scroll horizontally in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        optionRecycler.setLayoutManager(layoutManager);
        optionRecycler.setAdapter(optionAdapter);
        clearOptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every chip and the filter flag, hides the row, then recomputes the header
                // before re-querying unfiltered; the order matters because calcListPadding reads
                // the now-empty chip adapter.
                optionAdapter.clearAll();
                sortAdapter.setFilterSelected(false);
                optionsLayout.setVisibility(View.GONE);
                listAdapter.updateHeaderHeight(calcListPadding());

                filterView.notifyDataSetChanged();

                requestFilteredSearch(false);
                trackClick("2", "10", "100026", -1, null);
            }
        });
    }

    /**
     * Shows the cover only while the panel is at least partly open.
     */
    private void updateCoverAlpha(float alpha) {
        // manually change veil alpha value
        if (alpha > 0) {
            searchCoverView.setVisibility(View.VISIBLE);
        } else {
            searchCoverView.setVisibility(View.GONE);
        }
        // mutate() gives this view its own drawable state, so the alpha change does not reach
        // other views sharing the same background.
        searchCoverView.getBackground().mutate().setAlpha((int) alpha);
    }

    /**
     * Does not touch sortLayout; the result handlers set it.
     */
    private void showResultList() {
        noNetworkLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        searchRecycler.setVisibility(View.VISIBLE);
        floatCartLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The floating cart becomes INVISIBLE rather than GONE, so it keeps its place in the layout
     * for when the list returns. The list data is cleared as well, so no stale rows remain behind
     * the empty state.
     */
    private void showNoData(boolean showIssuePimp, boolean filtered) {
        noDataLayout.setVisibility(View.VISIBLE);
        setNoDataView(showIssuePimp, filtered);

        floatCartLayout.setVisibility(View.INVISIBLE);
        searchRecycler.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);

        listAdapter.clearData();
    }

    /**
     * Leaves the floating cart as it was, unlike showNoData.
     */
    private void showNoNetwork() {
        noNetworkLayout.setVisibility(View.VISIBLE);
        sortLayout.setVisibility(View.GONE);
        searchRecycler.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
    }

    /**
     * A keyword search takes priority over filtering: keywordSearch true picks the keyword message
     * even when filtered is also true; the filter message needs keywordSearch false and filtered
     * true; otherwise the plain empty image and text are used.
     */
    private void setNoDataView(boolean keywordSearch, boolean filtered) {
        if (keywordSearch) {
            noDataImage.setImageResource(R.drawable.no_findgoods);
            noDataTipText.setText(R.string.search_key_no_data);
        } else if (filtered) {
            noDataImage.setImageResource(R.drawable.no_findgoods);
            noDataTipText.setText(R.string.search_filter_no_data);
        } else {
            noDataImage.setImageResource(R.drawable.nogoods);
            noDataTipText.setText(R.string.search_no_data);
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (DeviceInfo.isNetworkAvailable()) {
            requestSearch();
        }
    }

    /**
     * Starts a fresh search from page one. The model is reused until a new intent replaces it, and
     * every query field is reapplied, including category fields that may be null for keyword pages.
     */
    private void requestSearch() {
        // Attaching the cart first means a successful search always has the floating cart it needs
        // for the add-to-cart animation.
        attachCartFragmentIfMissing();
        if (searchModel == null) {
            searchModel = new SearchModel(pageType);
        } else {
            searchModel.setSearchType(pageType);
        }
        // Resetting the index makes every call here start again from the first page, whatever was
        // paged before.
        searchModel.resetIndex();
        searchModel.setKeywords(keyWord);
        searchModel.setOnlyCamp(onlyCamp);
        searchModel.setVoucherId(voucherId);

        searchModel.setCategoryParams(mLevel, siSeq, cpSeq, gcSeq);
        // The loading dialog opens on request start and closes on success, on response finish or
        // on its own timeout. A failure only shows the server message if there is one, so the
        // previous list stays on screen.
        searchModel.search(new SimpleHttpListener() {
            @Override
            public void onSucceed(int tag, Object result) {
                handleSucceed(tag, (SearchInfo) result);
            }

            public void handleSucceed(int tag, SearchInfo result) {
                super.onSucceed(tag, result);
                LoadingDialogManager.getInstance().dismissForActivity(SearchListActivity.this, false);
                handleSearchResult(result);
            }

            @Override
            public void onFailed(int tag, int errCode, String errMsg) {
                super.onFailed(tag, errCode, errMsg);
                if (!StringUtils2.isEmpty(errMsg)) {
                    ToastUtil.showShortToast(errMsg);
                }
            }

            @Override
            public void onRequestStart(int tag) {
                super.onRequestStart(tag);
                LoadingDialogManager.getInstance().showWithCallback(SearchListActivity.this, 1, new LoadingDialogManager.DialogTimeoutCallback() {
                    @Override
                    public void onTimeout(MaterialDialog dialog) {
                        LoadingDialogManager.getInstance().dismissForActivity(SearchListActivity.this, false);
                    }
                });
            }

            @Override
            public void onResponseFinish(int tag) {
                super.onResponseFinish(tag);
                LoadingDialogManager.getInstance().dismissForActivity(SearchListActivity.this, false);
            }
        });
    }

    private void attachCartFragmentIfMissing() {
        if (cartFragment == null) {
            cartFragment = FloatCartFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.layout_float_cart, cartFragment);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commit();
            }
        }
    }

    /**
     * updateSearchInfo(true, ...) replaces the model's info with this response. Sort entries and
     * filter options are only filled when still empty, so a repeated requestSearch keeps the
     * user's current sort row and options.
     */
    private void handleSearchResult(SearchInfo result) {
        searchModel.updateSearchInfo(true, result);
        SearchInfo info = searchModel.getSearchInfo();
        if (info != null) {
            setupSortParams(info.sort_param_list);

            List<FilterGroup> data = filterView.buildFilterOptions(info.filter);
            filterView.fillChildrenIfEmpty(data);
        }
        listAdapter.showLoadingFooter();

        // A null info and an empty merchandise list both count as no data.
        boolean hasData = info != null && !StringUtils2.isEmpty(info.MerchandiseList);
        if (hasData) {
            // hasDelivery is only recomputed on the first load; after removeDelivery sets
            // firstLoad false, the tip stays hidden even when later responses carry one.
            if (firstLoad) {
                hasDelivery = !StringUtils2.isEmpty(info.delivery_tips);
            }
            // The header height is 45 with no sort row and 85 with one, then 32 for the delivery
            // row and 24 for the coupon tip. A voucher page with sorts and a tip gets 85 + 32 + 24
            // = 141.
            int padding = 45;
            if (sortAdapter.getItemCount() > 0) {
                sortLayout.setVisibility(View.VISIBLE);
                padding = 85;
            } else {
                sortLayout.setVisibility(View.GONE);
            }
            if (hasDelivery) {
                deliveryLayout.setVisibility(View.VISIBLE);
                deliveryTipsText.setText(info.delivery_tips);
                padding += 32;
            } else {
                deliveryTipsText.setText(null);
                deliveryLayout.setVisibility(View.GONE);
            }
            // Voucher pages always show the coupon tip row on success, even when discountTip is
            // empty.
            if (pageType == PAGE_TYPE_3) {
                couponTipText.setVisibility(View.VISIBLE);
                couponTipText.setText(info.discountTip);
                padding += 24;
            }
            listAdapter.setHeaderHeight(padding);

            listAdapter.setBaseUrl(info.picUrlBase);
            listAdapter.setData(info.MerchandiseList);
            showResultList();
        } else {
            // The same sort-row sum applies, but the delivery row is left as it is, and the coupon
            // tip is only added when the response actually carries one.
            int padding = 45;
            if (sortAdapter.getItemCount() > 0) {
                sortLayout.setVisibility(View.VISIBLE);
                padding = 85;
            } else {
                sortLayout.setVisibility(View.GONE);
            }
            if (pageType == PAGE_TYPE_3) {
                if (info != null && !StringUtils2.isEmpty(info.discountTip)) {
                    couponTipText.setText(info.discountTip);
                    couponTipText.setVisibility(View.VISIBLE);
                    padding = padding + 24;
                }
            }
            listAdapter.setHeaderHeight(padding);

            // A non-empty keyword selects the keyword no-data message; the empty result is then
            // tracked with that keyword on keyword and category pages.
            boolean keywordIssue = !StringUtils2.isEmpty(keyWord);
            showNoData(keywordIssue, false);
            if (pageType == PAGE_TYPE_2 || pageType == PAGE_TYPE_4) {
                trackClick("6", "10", "100029", -1, keyWord);
            }
        }
        // A page view or voucher event is sent after every result, in addition to the one sent
        // from onResume.
        switch (pageType) {
            case PAGE_TYPE_2:
            case PAGE_TYPE_4:
                trackPageView();
                break;
            case PAGE_TYPE_3:
                trackClick("1", "35", "100147", -1, voucherId);
                break;
        }
    }

    /**
     * Used for results that follow a sort, filter or in-page keyword change. It keeps the existing
     * sort and filter options and derives the header from calcListPadding, which reads the rows as
     * they stand now.
     */
    private void handleFilteredResult(SearchInfo result, boolean keywordSearch, boolean filtered) {
        searchModel.updateSearchInfo(true, result);
        SearchInfo info = searchModel.getSearchInfo();
        boolean hasData = info != null && !StringUtils2.isEmpty(info.MerchandiseList);
        if (hasData) {
            // The delivery row only comes back if it has not been dismissed; without hasDelivery
            // it is left hidden.
            if (hasDelivery) {
                deliveryLayout.setVisibility(View.VISIBLE);
                deliveryTipsText.setText(info.delivery_tips);
            }
            int padding = calcListPadding();
            listAdapter.setHeaderHeight(padding);

            listAdapter.setData(info.MerchandiseList);
            showResultList();
        } else {
            // The tip text is cleared before calcListPadding runs, so the empty-result header
            // loses the 32 for the delivery row.
            deliveryTipsText.setText(null);
            deliveryLayout.setVisibility(View.GONE);
            int padding = calcListPadding();
            listAdapter.setHeaderHeight(padding);

            showNoData(keywordSearch, filtered);
            // Blanking the page indicator stops it from showing numbers for a list that is now
            // empty.
            pageTotalText.setText(null);
            pageCountText.setText(null);
        }
        switch (pageType) {
            case PAGE_TYPE_2:
            case PAGE_TYPE_4:
                trackPageView();
                break;
            case PAGE_TYPE_3:
                trackClick("1", "35", "100147", -1, voucherId);
                break;
        }
    }

    /**
     * updateSearchInfo(false, ...) is the paging update, and the adapter then receives the model's
     * whole MerchandiseList rather than only the new page. An empty result leaves the list
     * untouched.
     */
    private void appendResult(SearchInfo result) {
        searchModel.updateSearchInfo(false, result);
        SearchInfo info = searchModel.getSearchInfo();
        boolean hasData = info != null && !StringUtils2.isEmpty(info.MerchandiseList);
        if (hasData) {
            listAdapter.setData(info.MerchandiseList);
        }
    }

    /**
     * Starts at 45 and becomes 85 when sorts exist, then adds 42 for chips, 32 for a delivery tip
     * and 24 for a coupon tip. With sorts, chips and a delivery tip: 85 + 42 + 32 = 159. The tip
     * texts are judged by their length, not their visibility, so hiding a row must also clear its
     * text.
     */
    private int calcListPadding() {
        int padding = 45;
        if (sortAdapter.getItemCount() > 0) {
            padding = 85;
        }
        if (optionAdapter.getItemCount() > 0) {
            padding += 42;
        }
        if (deliveryTipsText.length() > 0) {
            padding += 32;
        }
        if (couponTipText.length() > 0) {
            padding += 24;
        }
        return padding;
    }

    /**
     * Runs only while the sort row is empty and the server sent sorts. Type 1 starts selected, and
     * each entry starts at its default order.
     */
    private void setupSortParams(ArrayList<SortParam> list) {
        if (sortAdapter.getItemCount() <= 0 && !StringUtils2.isEmpty(list)) {
            for (SortParam p : list) {
                if (p.sort_type == 1) {
                    p.isSelect = true;
                }
                p.currentOrder = p.default_order;
            }

            // The filter entry is only appended when exactly three sorts arrive, filling the
            // fourth cell of the grid. It is added to the list object taken from the model's
            // SearchInfo, and two or four sorts get no filter entry.
            if (list.size() == 3) {
                SortParam param = new SortParam();
                param.sort_name = getString(R.string.search_filter);
                param.sort_type = -1;
                list.add(param);
            }
            sortAdapter.setData(list);
        }
    }

    /**
     * Sends the panel's current filter data with the model's keyword, sort and category fields,
     * from page one. The list is cleared as the request starts; on failure it is refilled from the
     * model's previous info.
     */
    private void requestFilteredSearch(final boolean filtered) {
        searchModel.setFilterGroup(filterView.getFilterData());
        searchModel.resetIndex();
        searchModel.search(new SimpleHttpListener() {
            @Override
            public void onSucceed(int tag, Object result) {
                handleSucceed(tag, (SearchInfo) result);
            }

            public void handleSucceed(int tag, SearchInfo result) {
                super.onSucceed(tag, result);
                LoadingDialogManager.getInstance().dismissForActivity(SearchListActivity.this, false);
                // The keyword message only applies when the query is unfiltered and has a keyword:
                // with keyword set and filtered false the keyword message shows, and with filtered
                // true the filter message shows.
                handleFilteredResult(result, !filtered && !StringUtils2.isEmpty(keyWord), filtered);
            }

            @Override
            public void onFailed(int tag, int errCode, String errMsg) {
                super.onFailed(tag, errCode, errMsg);
                SearchInfo info = searchModel.getSearchInfo();
                if (info != null) {
                    listAdapter.setData(info.MerchandiseList);
                }
            }

            @Override
            public void onRequestStart(int tag) {
                super.onRequestStart(tag);
                listAdapter.clearData();
                LoadingDialogManager.getInstance().showWithCallback(SearchListActivity.this, 1, new LoadingDialogManager.DialogTimeoutCallback() {
                    @Override
                    public void onTimeout(MaterialDialog dialog) {
                        LoadingDialogManager.getInstance().dismissForActivity(SearchListActivity.this, false);
                    }
                });
            }

            @Override
            public void onResponseFinish(int tag) {
                super.onResponseFinish(tag);
                LoadingDialogManager.getInstance().dismissForActivity(SearchListActivity.this, false);
            }
        });
    }

    /**
     * Drops any filter group and sets the new keyword, which stays on the model for later sort and
     * filter requests.
     */
    private void searchKeyword(String keyword) {
        searchModel.setFilterGroup(null);
        searchModel.setKeywords(keyword);
        searchModel.resetIndex();
        searchModel.search(new SimpleHttpListener() {
            @Override
            public void onSucceed(int tag, Object result) {
                handleSucceed(tag, (SearchInfo) result);
            }

            public void handleSucceed(int tag, SearchInfo result) {
                super.onSucceed(tag, result);
                LoadingDialogManager.getInstance().dismissForActivity(SearchListActivity.this, false);
                // Always treated as a keyword search, so an empty result shows the keyword message
                // even when the submitted text was empty.
                handleFilteredResult(result, true, false);
            }

            @Override
            public void onFailed(int tag, int errCode, String errMsg) {
                super.onFailed(tag, errCode, errMsg);
                SearchInfo info = searchModel.getSearchInfo();
                if (info != null) {
                    listAdapter.setData(info.MerchandiseList);
                }
            }

            @Override
            public void onRequestStart(int tag) {
                super.onRequestStart(tag);
                listAdapter.clearData();
                LoadingDialogManager.getInstance().showWithCallback(SearchListActivity.this, 1, new LoadingDialogManager.DialogTimeoutCallback() {
                    @Override
                    public void onTimeout(MaterialDialog dialog) {
                        LoadingDialogManager.getInstance().dismissForActivity(SearchListActivity.this, false);
                    }
                });
            }

            @Override
            public void onResponseFinish(int tag) {
                super.onResponseFinish(tag);
                LoadingDialogManager.getInstance().dismissForActivity(SearchListActivity.this, false);
            }
        });
        // These reset right after the request is sent, before the response arrives.
        filterView.resetSelection();
        sortAdapter.setFilterSelected(false);
    }


    /**
     * Besides reporting whether more pages exist, it advances the model and starts fetching the
     * next page, so each true return has already issued a request. A failed fetch steps the index
     * back so the next call asks for the same page again. No loading dialog is shown for paging.
     */
    public boolean hasNextPage() {
        boolean hasNext = searchModel.hasNextPage();
        if (hasNext) {
            searchModel.nextPage();
            searchModel.search(new SimpleHttpListener() {
                @Override
                public void onSucceed(int tag, Object result) {
                    handleSucceed(tag, (SearchInfo) result);
                }

                public void handleSucceed(int tag, SearchInfo result) {
                    super.onSucceed(tag, result);
                    appendResult(result);
                }

                @Override
                public void onFailed(int tag, int errCode, String errMsg) {
                    super.onFailed(tag, errCode, errMsg);
                    searchModel.previousPage();
                }
            });
        }
        return hasNext;
    }

    @Override
    protected void onResume() {
        super.onResume();
        switch (pageType) {
            case PAGE_TYPE_2:
            case PAGE_TYPE_4:
                trackPageView();
                break;
            case PAGE_TYPE_3:
                trackClick("1", "35", "100147", -1, voucherId);
                break;
        }
    }

    /**
     * Public with a single View parameter, the signature Android needs for an android:onClick
     * handler set in a layout.
     */
    public void back(View v) {
        back();
    }

    @Override
    public void onBackPressed() {
        if (!rightSlidingLayout.isClosed()) {
            rightSlidingLayout.closePanel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The button always shows the icon of the mode the next tap switches to. requestLayout makes
     * the recycler lay out again with the new span count.
     */
    public void toggleViewType(ImageButton imageView) {
        if (listAdapter.isViewType(SearchListAdapter.ViewType.List)) {
            switchViewButton.setImageResource(R.drawable.icon_list_view);
            listAdapter.setViewType(SearchListAdapter.ViewType.Grid);
            gridLayoutManager.setSpanCount(2);
        } else {
            switchViewButton.setImageResource(R.drawable.icon_grid_view);
            listAdapter.setViewType(SearchListAdapter.ViewType.List);
            gridLayoutManager.setSpanCount(1);
        }
        searchRecycler.requestLayout();

        switch (pageType) {
            case PAGE_TYPE_2:
            case PAGE_TYPE_4:
                trackClick("2", "10", "100021", -1, null);
                break;
        }
    }

    /**
     * Clears the text as well as hiding the row so calcListPadding drops the 32. Setting firstLoad
     * false keeps the tip dismissed across later requestSearch calls until resetFilters runs.
     */
    public void removeDelivery(View v) {
        deliveryTipsText.setText(null);
        deliveryLayout.setVisibility(View.GONE);
        if (pageType == PAGE_TYPE_2 || pageType == PAGE_TYPE_4) {
            sortLayout.setVisibility(View.VISIBLE);
        }
        listAdapter.updateHeaderHeight(calcListPadding());

        hasDelivery = false;
        firstLoad = false;
    }

    public void backTop(View v) {
        // Jumps without animation; the scroll listener then swaps the top button back for the
        // cart.
        searchRecycler.scrollToPosition(0);
    }

    /**
     * Derives the current page from the last visible row, at ten items per page. With one header
     * row and position 24 visible: count = 23 and the page is 23 / 10 + 1 = 3. The final adapter
     * row is skipped by one position, and a negative count, such as NO_POSITION, leaves the texts
     * unchanged.
     */
    private void updatePageIndicator() {
        if (listAdapter.getContentCount() == 0) {
            return;
        }
        if (searchModel != null) {
            int pos = gridLayoutManager.findLastVisibleItemPosition();
            if (pos == listAdapter.getItemCount() - 1) {
                pos--;
            }
            int count = pos - listAdapter.getHeaderCount();
            if (count >= 0) {
                pageTotalText.setText(String.valueOf(searchModel.getTotalPageCount()));
                pageCountText.setText(count % 10 >= 0 ? "" + (count / 10 + 1) : "" + (count / 10));
            }
        }
    }

    /**
     * The floating cart slides up out of view while the top button fades in, so the two share the
     * same corner over the same 400 ms.
     */
    private void showBackTop() {
        if (!topButtonShown) {
            animHelper.slideOutToTopLong(floatCartLayout, 400);
            if (topButton.getVisibility() != View.VISIBLE) {
                topButton.setVisibility(View.VISIBLE);
            }
            animHelper.fadeIn(topButton, 400);
            topButtonShown = true;
        }
    }

    private void hideBackTop() {
        if (topButtonShown) {
            animHelper.slideInFromTopLong(floatCartLayout, 400);
            animHelper.fadeOut(topButton, 400);
            topButtonShown = false;
        }
    }

    /**
     * A colPos of -1 and a null colContent mean the field is left out. The abtest value from the
     * model's last result is attached when present.
     */
    private void trackClick(String trackType, String pageId, String pageCol, int colPos, String colContent) {
        Track track = new Track();
        track.setTrack_type(trackType)
                .setPage_id(pageId)
                .setPage_col(pageCol);
        if (colPos != -1) {
            track.setCol_position(String.valueOf(colPos));
        }
        if (colContent != null) {
            track.setCol_pos_content(colContent);
        }
        if (searchModel != null) {
            SearchInfo info = searchModel.getSearchInfo();
            if (!StringUtils2.isNull(info) && !StringUtils2.isEmpty(info.abtest)) {
                track.setAbtest(info.abtest);
            }
        }

        TrackReporter.send(track);
    }

    /**
     * Only keyword pages add the keyword as content; category pages send the event without it.
     */
    private void trackPageView() {
        Track track = new Track();
        track.setTrack_type("1");
        track.setPage_id("10").setPage_col("100019");
        if (pageType == PAGE_TYPE_2) {
            track.setCol_pos_content(keyWord);
        }
        if (searchModel != null) {
            SearchInfo info = searchModel.getSearchInfo();
            if (!StringUtils2.isNull(info) && !StringUtils2.isEmpty(info.abtest)) {
                track.setAbtest(info.abtest);
            }
        }
        TrackReporter.send(track);
    }

    /**
     * The cart button's tag is a MerchandiseTag holding the item and its picture view. The
     * floating cart is hidden while the add dialog is up and is shown again when the fly animation
     * ends.
     */
    private class AddCartClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // Clicks made while an animation is still flying are dropped.
            if (cartAnimator != null && cartAnimator.isRunning()) {
                return;
            }
            final SearchListAdapter.MerchandiseTag tag = (SearchListAdapter.MerchandiseTag) v.getTag();
            final Merchandise m = tag.merchandise;
            if (cartFragment != null) {
                cartFragment.setHidden(true);
            }
            GlobalAddCartFragment fragment = GlobalAddCartFragment.newInstance(3, m.sm_seq, m);
            fragment.showDialog(getSupportFragmentManager(), new CartAddListenerAdapter() {
                @Override
                public void onAdded(final boolean isAdd) {
                    if (animHelper == null) {
                        animHelper = new RefreshAnimationHelper();
                    }
                    // The item picture flies from its list image to the floating cart's icon; the
                    // animation runs after every add callback, whatever isAdd is.
                    cartAnimator = animHelper.startFly(searchRecycler, animPicView, cartFragment.getCartIcon(),
                            tag.picture, m.sm_pic);
                    cartAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The success toast is only shown when isAdd is true, but the cart
                            // reappears in either case.
                            if (isAdd) {
                                if (addCartToast == null) {
                                    addCartToast = new Toast(SearchListActivity.this);
                                    addCartToast.setGravity(Gravity.CENTER, 0, 0);
                                    addCartToast.setDuration(Toast.LENGTH_SHORT);
                                    addCartToast.setView(LayoutInflater.from(SearchListActivity.this)
                                            .inflate(R.layout.view_toast_add_cart_success, null));
                                }
                                addCartToast.show();
                            }
                            if (cartFragment != null) {
                                cartFragment.setHidden(false);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                }
            });
            // Keyword and category pages report under one page id, voucher pages under another,
            // with the item's sm_seq as content.
            switch (pageType) {
                case PAGE_TYPE_2:
                case PAGE_TYPE_4:
                    trackClick("2", "10", "100028", -1, m.sm_seq);
                    break;
                case PAGE_TYPE_3:
                    trackClick("2", "35", "100028", -1, m.sm_seq);
                    break;
            }
        }
    }

    /**
     * Unlike the cart button, the row's tag here is the Merchandise itself; a row without a tag
     * ignores the click.
     */
    private class DetailClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                Merchandise m = (Merchandise) tag;
                DetailActivity.startDetail(SearchListActivity.this, m.sm_seq);
                switch (pageType) {
                    case PAGE_TYPE_2:
                    case PAGE_TYPE_4:
                        trackClick("2", "10", "100027", -1, m.sm_seq);
                        break;
                    case PAGE_TYPE_3:
                        trackClick("2", "35", "100149", -1, m.sm_seq);
                        break;
                }
            }
        }
    }

    /**
     * Hides the header rows when the first visible position moves down while scrolling down, and
     * shows them again when it moves back up while scrolling up. headerVisible makes each change
     * happen once per direction, and lastFirstPosition only updates when the position moves in the
     * scroll direction.
     */
    private class ResultScrollListener extends RecyclerView.OnScrollListener {
        private boolean pageIndicatorShown = false;
        private boolean headerVisible = true;
        private int lastFirstPosition = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int firstPosition = gridLayoutManager.findFirstVisibleItemPosition();
            // On keyword and category pages, a shown delivery tip stays while the sort and chip
            // rows hide; without it, only the chip row hides. Voucher pages hide the title bar and
            // sort row, plus the delivery row if shown.
            if (dy > 0) {
                if (firstPosition > lastFirstPosition) {
                    if (headerVisible) {
                        switch (pageType) {
                            case PAGE_TYPE_2:
                            case PAGE_TYPE_4:
                                if (hasDelivery) {
                                    sortLayout.setVisibility(View.GONE);
                                    optionsLayout.setVisibility(View.GONE);
                                } else {
                                    if (optionsLayout.getVisibility() == View.VISIBLE) {
                                        optionsLayout.setVisibility(View.GONE);
                                    }
                                }
                                break;
                        }
                        switch (pageType) {
                            case PAGE_TYPE_3:
                                titleBarLayout.setVisibility(View.GONE);
                                sortLayout.setVisibility(View.GONE);
                                if (hasDelivery) {
                                    deliveryLayout.setVisibility(View.GONE);
                                }
                                break;
                        }
                        headerVisible = false;
                    }
                    lastFirstPosition = firstPosition;
                }
                // Any downward scroll brings the cart back in place of the top button.
                hideBackTop();
            } else {
                if (firstPosition < lastFirstPosition) {
                    if (!headerVisible) {
                        switch (pageType) {
                            case PAGE_TYPE_2:
                            case PAGE_TYPE_4:
                                if (hasDelivery) {
                                    // Rows only come back when their adapter has entries, so an
                                    // empty sort or chip row stays hidden.
                                    if (sortAdapter.getItemCount() > 0) {
                                        sortLayout.setVisibility(View.VISIBLE);
                                    }
                                    if (optionAdapter.getItemCount() > 0) {
                                        optionsLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (optionAdapter.getItemCount() > 0) {
                                        optionsLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                break;
                        }
                        switch (pageType) {
                            case PAGE_TYPE_3:
                                titleBarLayout.setVisibility(View.VISIBLE);
                                if (sortAdapter.getItemCount() > 0) {
                                    sortLayout.setVisibility(View.VISIBLE);
                                }
                                if (hasDelivery) {
                                    deliveryLayout.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                        headerVisible = true;
                    }
                    lastFirstPosition = firstPosition;
                }

                // Scrolling up shows the top button unless the first item is already at position
                // 0.
                if (firstPosition == 0) {
                    hideBackTop();
                } else {
                    showBackTop();
                }
            }
            updatePageIndicator();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (animHelper == null) {
                animHelper = new RefreshAnimationHelper();
            }
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // A visible, non-transparent indicator is faded out even when
                    // pageIndicatorShown is false; otherwise only one this listener showed is
                    // faded.
                    if (pageCountLayout.getVisibility() == View.VISIBLE && pageCountLayout.getAlpha() > 0) {
                        pageIndicatorShown = false;
                        animHelper.fadeOut(pageCountLayout, 300);
                    } else {
                        if (pageIndicatorShown) {
                            pageIndicatorShown = false;
                            animHelper.fadeOut(pageCountLayout, 300);
                        }
                    }
                    break;
                default:
                    if (listAdapter == null || listAdapter.getContentCount() <= 0) {
                        break;
                    }
                    // Nothing is done if the indicator is already fully shown, so a fling
                    // following a drag does not restart the fade.
                    if (pageCountLayout.getVisibility() != View.GONE && pageCountLayout.getAlpha() == 1) {
                        break;
                    }
                    pageIndicatorShown = true;
                    pageCountLayout.setVisibility(View.VISIBLE);
                    animHelper.fadeIn(pageCountLayout, 300);
                    updatePageIndicator();
                    break;
            }
        }
    }

    /**
     * Shows the delete icon only while the in-page search box holds text.
     */
    class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                deleteEditView.setVisibility(View.VISIBLE);
            } else {
                deleteEditView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

}
