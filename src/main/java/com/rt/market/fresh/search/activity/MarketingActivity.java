/*
 * Shows a product list for one marketing campaign, identified by the campaign sequence passed in
 * the launch intent. The same CampaignQuery object carries the campaign sequence, the chosen sort,
 * the confirmed filters and the page index. It drives three request paths: the first load, a
 * reload after a sort or filter change, and paging while scrolling. A separate campaign-info
 * request, run on every resume and after each add to cart, fills the total price and description
 * bar. Scroll callbacks measure the list headers to decide when to show the floating delivery bar,
 * the back-to-top button and the fading page indicator. A right sliding panel holds the filter
 * view, and a search cover hands typed keywords to SearchListActivity.
 */
package com.rt.market.fresh.search.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.cart.CartAddListenerAdapter;
import com.rt.market.fresh.common.cart.GlobalAddCartFragment;
import com.rt.market.fresh.common.fragment.FloatCartFragment;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.FilterView;
import com.rt.market.fresh.common.view.RightSlidingLayout;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.common.view.price.PriceFormatter;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.search.adapter.MarketingAdapter;
import com.rt.market.fresh.search.adapter.SortAdapter;
import com.rt.market.fresh.search.anim.RefreshAnimationHelper;
import com.rt.market.fresh.search.bean.MarketingSearchInfo;
import com.rt.market.fresh.search.bean.Merchandise;
import com.rt.market.fresh.search.bean.RespGetCampInfo;
import com.rt.market.fresh.search.bean.SortParam;
import com.rt.market.fresh.search.query.FilterGroup;
import com.rt.market.fresh.search.query.CampaignQuery;
import com.rt.market.fresh.search.view.SpacingDecoration;
import com.rt.market.fresh.shopcart.activity.CartActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.List;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.ByteStreamSource;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.StringUtils2;
import lib.res.R;

/**
 * The screen works on its own views and fields, and all network results arrive through
 * SimpleHttpListener callbacks that update those fields before any view changes.
 */
public class MarketingActivity extends BaseActivity {
    /**
     * Intent extra key that start writes and parseIntent reads.
     */
    public static final String CAMP_SEQ_KEY = "CAMP_SEQ";
    /**
     * Interval in milliseconds used by isQuickClick.
     */
    public static final long REFRESH_DELAY_MS = 500;

    /**
     * Page total taken from the last search result and shown by the page indicator.
     */
    private int totalCount = 0;
    /**
     * Created in initView and only used to hide the float cart before the add-to-cart dialog
     * opens.
     */
    private FloatCartFragment trackHelper = null;
    /**
     * Shared query state: each search request reads the campaign sequence, sort, filters and page
     * index stored here, so changing one of them affects the next request on every path.
     */
    private CampaignQuery searchRequest = new CampaignQuery();
    private RecyclerView recyclerView;
    private FrameLayout normalDataLayout;
    private LinearLayout noDataLayout;
    private LinearLayout errorPageLayout;
    private TextView noDataRefreshText;
    private TextView netErrorRefreshText;
    private TextView cartButton;
    private TextView giftButton;
    private TextView totalText;
    private TextView totalPriceText;
    private ImageButton topButton;
    private FilterView filterView;
    private View noNetworkLayout;
    private RightSlidingLayout rightSlidingLayout;
    private String campSeq = null;
    private View searchCoverView;
    private View coverView;
    private SortAdapter sortAdapter;
    private MarketingAdapter marketingAdapter;
    private TextView noDataTitleText;
    private FrameLayout searchBarLayout;
    private TextView deliveryTipsText;
    /**
     * Last campaign-info result; it stays null until loadCartInfo succeeds, and showTotalPrice
     * ignores a null value.
     */
    private RespGetCampInfo campInfo;
    /**
     * Stays true until the delivery bar is closed, so delivery tips are only taken from search
     * results before that.
     */
    boolean firstLoad = true;
    /**
     * When true, the scroll listener measures headers and toggles the floating delivery bar.
     */
    boolean hasDelivery = false;
    /**
     * Latest search or page result; paging compares against its total and appendMerchandise reads
     * its list.
     */
    private MarketingSearchInfo searchInfo = null;
    /**
     * Header heights are filled in gradually by measureHeaders as the matching positions scroll
     * into view; zero means not measured yet.
     */
    private int firstHeaderHeight;
    private int secondHeaderHeight;
    private int thirdHeaderHeight;
    /**
     * Built on the first successful add and reused afterwards.
     */
    private Toast addCartToast;
    private View deliveryLayout;
    private TextView descText;
    LinearLayoutManager layoutManager;
    private RelativeLayout searchCoverLayout;
    private ClearEditText coverSearchEdit;
    private TextView coverCancelText;
    private EditText searchEdit;
    private LinearLayout pageCountLayout;
    private TextView pageCountText;
    private TextView pageTotalText;
    private RefreshAnimationHelper animHelper;
    private CampInfoCallback campInfoCallback;

    /**
     * Static, so every instance of this screen shares the timestamp used by isQuickClick.
     */
    private static long lastClickTime;

    /**
     * Launches the screen with the campaign sequence under CAMP_SEQ_KEY.
     */
    public static void start(Activity activity, String campSeq) {
        Intent intent = new Intent(activity, MarketingActivity.class);
        intent.putExtra(CAMP_SEQ_KEY, campSeq);
        activity.startActivity(intent);
    }

    /**
     * Hides the shared title bar; the layout provides its own search bar and back control.
     */
    @Override
    protected void setupTitleBar(TitleBar bar) {
        bar.setVisibility(View.GONE);
    }

    /**
     * Reads the campaign sequence before any request runs, then reports a tracking event that
     * carries that sequence.
     */
    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        if (intent != null) {
            campSeq = intent.getStringExtra(CAMP_SEQ_KEY);
        }

        trackEvent("1", "13", "100001", -1, campSeq);
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return  R.layout.activity_marketing;
    }

    /**
     * Refreshes the total price and description every time the screen returns to the foreground,
     * so cart changes made elsewhere show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadCartInfo();
    }

    /**
     * Binds all views and wires every listener; loadData then starts the first search.
     */
    @Override
    protected void initView() {
        super.initView();
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchCoverLayout = (RelativeLayout) findViewById(R.id.layout_search_cover);
        coverSearchEdit = (ClearEditText) findViewById(R.id.et_cover_search);
        coverCancelText = (TextView) findViewById(R.id.tv_cover_cancel);
        // The search cover starts hidden and is only opened by tapping the search field.
        searchCoverLayout.setVisibility(View.GONE);
        totalText = (TextView) findViewById(R.id.tv_total_text);

        searchCoverView = findViewById(R.id.view_cover);
        initSearchView();
        recyclerView = (RecyclerView) findViewById(R.id.rv_search_list);
        giftButton = (TextView) findViewById(R.id.btn_show_gift);
        cartButton = (TextView) findViewById(R.id.btn_goto_shopcart);
        noDataLayout = (LinearLayout) findViewById(R.id.layout_no_data);
        errorPageLayout = (LinearLayout) findViewById(R.id.layout_error_page);
        noDataRefreshText = (TextView) findViewById(R.id.tv_no_data_refresh);
        normalDataLayout = (FrameLayout) findViewById(R.id.layout_normal_data);
        noNetworkLayout = findViewById(R.id.layout_no_network);
        deliveryLayout = findViewById(R.id.layout_delivery);
        coverView = findViewById(R.id.v_cover);
        noDataTitleText = (TextView) findViewById(R.id.tv_title_no_data);
        searchBarLayout = (FrameLayout) findViewById(R.id.layout_searchbar);
        deliveryTipsText = (TextView) findViewById(R.id.tv_delivery_tips);
        totalPriceText = (TextView) findViewById(R.id.marketing_total_price);
        descText = (TextView) findViewById(R.id.marketing_total_price_desc);
        filterView = (FilterView) findViewById(R.id.search_filter_view);
        pageCountLayout = (LinearLayout) findViewById(R.id.layout_page_count);
        pageCountText = (TextView) findViewById(R.id.tv_page_count);
        pageTotalText = (TextView) findViewById(R.id.tv_page_total);
        netErrorRefreshText = (TextView) findViewById(R.id.tv_net_error_refresh);
        topButton = (ImageButton) findViewById(R.id.img_btn_top);
        rightSlidingLayout = (RightSlidingLayout) findViewById(R.id.view_right_sliding);

        // Shows the no-network page right away; a later successful search replaces it through
        // showSearchData.
        if (!DeviceInfo.isNetworkAvailable()) {
            showNoNetwork();
        }

        marketingAdapter = new MarketingAdapter(this);
        marketingAdapter.setItemClickListener(new DetailClickListener());
        marketingAdapter.setCartClickListener(new AddCartClickListener());
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Each item view gets the detail listener and the add-to-cart listener through the
        // adapter.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(marketingAdapter);
        recyclerView.addOnScrollListener(new ScrollListener());
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartActivity.start(MarketingActivity.this);
                trackEvent("2", "13", "100009", -1, null);
            }
        });

        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightSlidingLayout.closePanel();
            }
        });

        // The slide offset runs from 0 to 1, so the cover alpha runs from 0 up to 127.
        rightSlidingLayout.setSlidingListener(new RightSlidingLayout.SlidingListener() {
            @Override
            public void onPanelSlide(float slideOffset) {
                setCoverAlpha(127.5f * slideOffset);
            }

            // Called whenever the panel closes, whether through confirm, a tap on the cover or the
            // back key.
            @Override
            public void onDrawerClosed() {
                filterView.restoreData();
            }
        });

        // The sort adapter stays empty until setupSortParams fills it from the first search
        // result.
        sortAdapter = new SortAdapter();

        sortAdapter.setOnSortClickListener(new SortAdapter.OnSortClickListener() {

            @Override
            public void onSortClick(SortParam sortParam) {
                // Type -1 is the filter entry added by setupSortParams and only opens the panel;
                // types 1 to 3 clear the list, store the sort on the query and search again; other
                // types are ignored.
                switch (sortParam.sort_type) {
                    case -1:
                        rightSlidingLayout.openPanel();
                        trackEvent("2", "13", "100004", -1, null);
                        break;
                    case 1:
                        clearMerchandise();
                        searchRequest.setSortParam(sortParam);
                        reloadSearch();
                        trackEvent("2", "13", "100003", 1, null);
                        break;
                    case 2:
                        clearMerchandise();
                        searchRequest.setSortParam(sortParam);
                        reloadSearch();
                        trackEvent("2", "13", "100003", 2, null);
                        break;
                    case 3:
                        clearMerchandise();
                        searchRequest.setSortParam(sortParam);
                        reloadSearch();
                        trackEvent("2", "13", "100003", 3, null);
                        break;
                }
            }
        });

        // Only the instance is created here; AddCartClickListener just hides it.
        trackHelper = FloatCartFragment.newInstance();
        filterView.setOnActionListener(new FilterView.OnActionListener() {
            @Override
            public void onReset(FilterGroup group) {

            }

            @Override
            public void onConfirm(FilterGroup group) {
                // reloadSearch reads the filters from the filter view, so this must run while the
                // confirmed choices are still in place.
                reloadSearch();
                // Marks the filter entry of the sort bar as active whenever at least one filter is
                // confirmed.
                if (group.getConfirmedFilters().size() > 0) {
                    sortAdapter.setFilterSelected(true);
                } else {
                    sortAdapter.setFilterSelected(false);
                }

                rightSlidingLayout.closePanel();
            }
        });

        filterView.setPriceEditListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    trackEvent("2", "13", "100005", -1, null);
                }
                // Returning false only observes the touch, so the price field still gets focus and
                // input.
                return false;
            }
        });

        filterView.setOnCheckChangeListener(new FilterView.OnCheckChangeListener() {

            @Override
            public void onCheckChanged(int groupIndex, boolean isChecked, FilterGroup group) {
                trackEvent("2", "13", "100006", -1, null);
            }
        });

        // The label of this button is switched by the text watcher: with text it submits, with an
        // empty field it just closes the cover.
        coverCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils2.isEmpty(coverSearchEdit.getText().toString())) {
                    submitSearch();
                } else {
                    hideSearchCover();
                }
            }
        });

        // Retries only when the network is back; otherwise the tap does nothing.
        netErrorRefreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceInfo.isNetworkAvailable()) {
                    loadCampInfo();
                }
            }
        });

        noDataRefreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCampInfo();
            }
        });
    }

    /**
     * Makes the top search field a button that opens the full-screen search cover instead of
     * taking input itself.
     */
    private void initSearchView() {
        ImageSpan icon = new ImageSpan(this, R.drawable.icon_search_grey, ImageSpan.ALIGN_BASELINE);
        // The leading underscore is a placeholder character; the icon span below covers index 0 to
        // 1, so the icon shows in its place.
        SpannableString spannableString = new SpannableString("_ " + getString(R.string.marketing_title_search_hint));
        spannableString.setSpan(icon, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        searchEdit.setHint(spannableString);
        // Not focusable but clickable, so a tap runs the listener instead of raising the keyboard
        // on this field.
        searchEdit.setFocusable(false);
        searchEdit.setClickable(true);
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCoverLayout.setVisibility(View.VISIBLE);
                coverSearchEdit.requestFocus();
                showSoftKeyBoard(coverSearchEdit);
                trackEvent("2", "13", "100002", -1, null);
                // The editor listener is set again on each tap, and the new one replaces the old
                // one.
                coverSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        switch (actionId) {
                            case EditorInfo.IME_ACTION_SEARCH:
                                submitSearch();
                                break;
                            default:
                                break;
                        }
                        // Returns true for every action, so the keyboard action is always consumed
                        // here.
                        return true;
                    }
                });
            }
        });
        coverSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the button label in line with what a tap will do in coverCancelText's
                // listener.
                if (s != null && !StringUtils2.isEmpty(s.toString())) {
                    coverCancelText.setText(R.string.search_do);
                } else {
                    coverCancelText.setText(R.string.cancel);
                }
            }
        });
        searchCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearchCover();
            }
        });

        // Both branches redraw the total price because the gift button's visibility has just
        // changed, and showTotalPrice subtracts its width only when it is visible.
        campInfoCallback = new CampInfoCallback() {
            @Override
            public void onCampInfoReady(RespGetCampInfo campInfo) {
                showTotalPrice(campInfo);
            }

            @Override
            public void onCampInfoMissing(RespGetCampInfo campInfo) {
                showTotalPrice(campInfo);
            }
        };
    }

    /**
     * Clears the text first so the label goes back to cancel before the cover is hidden.
     */
    private void hideSearchCover() {
        coverSearchEdit.setText("");
        searchCoverLayout.setVisibility(View.GONE);
        hideSoftKeyBoard(coverSearchEdit);
    }

    /**
     * Only a non-empty keyword opens the campaign search result page; an empty field leaves the
     * cover open.
     */
    private void submitSearch() {
        if (!StringUtils2.isEmpty(coverSearchEdit.getText().toString())) {
            SearchListActivity.startCampaignPage(this, coverSearchEdit.getText().toString());
            hideSearchCover();
        }
    }

    /**
     * Empties the adapter in place and sets its no-data flag; it does nothing while the adapter
     * list is null.
     */
    private void clearMerchandise() {
        if (marketingAdapter != null && marketingAdapter.list != null) {
            marketingAdapter.list.clear();
            marketingAdapter.noData = true;
            marketingAdapter.notifyDataSetChanged();
        }
    }


    /**
     * First load after the views are ready.
     */
    @Override
    protected void loadData() {
        super.loadData();
        loadCampInfo();
    }

    /**
     * Runs the first search with the current query state and renders it with isCommand false; the
     * empty-screen retry buttons call it as well.
     */
    public void loadCampInfo() {
        searchRequest.setCampSeq(campSeq);

        searchRequest.searchCampList(new SimpleHttpListener() {
            @Override
            public void onSucceed(int reqType, Object resultObj) {
                this.handleSearch(reqType, (MarketingSearchInfo) resultObj);
            }

            public void handleSearch(int reqType, MarketingSearchInfo resultObj) {
                // The result is stored before showSearchData so the rendering reads the new data.
                super.onSucceed(reqType, resultObj);
                searchInfo = resultObj;
                showSearchData(false);
            }

            @Override
            public void onFailed(int reqType, int errorType, String errorMsg) {
                super.onFailed(reqType, errorType, errorMsg);
                // Error type 4001 switches to the no-data page without the search bar; other
                // errors show the error page only when the network is up, and without a network
                // the current views stay as they are.
                if (errorType == 4001) {
                    searchBarLayout.setVisibility(View.GONE);
                    noDataTitleText.setVisibility(View.VISIBLE);
                    deliveryLayout.setVisibility(View.GONE);
                    normalDataLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noNetworkLayout.setVisibility(View.GONE);
                } else if (DeviceInfo.isNetworkAvailable()) {
                    showErrorPage();
                }
            }

            @Override
            public void onRequestStart(int reqType) {
                super.onRequestStart(reqType);
                // The loading dialog closes itself through the timeout callback if the response
                // takes too long, and onResponseFinish closes it in all other cases.
                LoadingDialogManager.getInstance().showWithCallback(MarketingActivity.this, 1, new LoadingDialogManager.DialogTimeoutCallback() {

                    @Override
                    public void onTimeout(final MaterialDialog dialog) {
                        LoadingDialogManager.getInstance().dismissForActivity(MarketingActivity.this, false);
                    }
                });
            }

            @Override
            public void onResponseFinish(int reqType) {
                super.onResponseFinish(reqType);
                LoadingDialogManager.getInstance().dismissForActivity(MarketingActivity.this, false);
            }
        });
    }

    /**
     * Loads the campaign info that holds the total price and description text; it is called on
     * resume and after each successful add to cart.
     */
    private void loadCartInfo() {
        searchRequest.loadCampInfo(new SimpleHttpListener() {
            @Override
            public void onSucceed(int reqType, Object resultObj) {
                this.handleCampInfo(reqType, (RespGetCampInfo) resultObj);
            }

            public void handleCampInfo(int reqType, RespGetCampInfo resultObj) {
                super.onSucceed(reqType, resultObj);
                campInfo = resultObj;
                // Also stores the result in campInfo, which the later search callbacks pass to
                // showTotalPrice.
                updateCampInfo(campInfo);
            }

            @Override
            public void onFailed(int reqType, int errorType, String errorMsg) {
                super.onFailed(reqType, errorType, errorMsg);
            }
        });
    }

    /**
     * Expects a non-null result, since the content field is read directly.
     */
    private void updateCampInfo(RespGetCampInfo campInfo) {
        showTotalPrice(campInfo);
        descText.setText(campInfo.content);
    }

    /**
     * Works out the width left in the bottom bar and picks a price size step that fits in it.
     */
    private void showTotalPrice(RespGetCampInfo campInfo) {
        if (campInfo != null) {

            PriceFormatter priceFormatter = new PriceFormatter(getApplicationContext());
            float screenWidth = DeviceInfo.getInstance().getScreenWidth();
            // Free width is the screen width minus a 24dp margin, the measured total label, a
            // 105dp block, the 98dp gift button and a 10dp gap; the last two only count when the
            // gift button is visible. For example, on a 1080px screen at 3x density with a 150px
            // label and a visible gift button: 1080 - 72 - 150 - 315 - 294 - 30 = 219px.
            int margin = ByteStreamSource.getInstance().dp2px(getApplicationContext(), 24f);
            int totalTextWidth = measureWidth(totalText);
            int giftWidth = ByteStreamSource.getInstance().dp2px(getApplicationContext(), 105f);
            float giftButtonWidth = giftButton.getVisibility() == View.VISIBLE ? ByteStreamSource.getInstance().dp2px(getApplicationContext(), 98f) : 0;
            float paddingWidth = giftButtonWidth != 0 ? ByteStreamSource.getInstance().dp2px(getApplicationContext(), 10f) : 0;
            float textWidth = screenWidth - margin - totalTextWidth - giftWidth - giftButtonWidth - paddingWidth;
            // The plain price is set first so the measurements below have the price text in the
            // view.
            totalPriceText.setText(priceFormatter.getYenSign() + campInfo.total);
            // Use the largest text size step at which the price still fits the free width
            if (priceFormatter.measureTextWidth(totalPriceText, 3, 0) > textWidth) {
                if (priceFormatter.measureTextWidth(totalPriceText, 4, 0) > textWidth) {
                    if (priceFormatter.measureTextWidth(totalPriceText, 5, 0) > textWidth) {
                        // Step 6 is used when even step 5 is too wide, whether or not it fits.
                        totalPriceText.setText(priceFormatter.buildPriceSpannable(priceFormatter.getYenSign() + campInfo.total, getResources().getColor(R.color.color_main), 6, 0));
                    } else {
                        totalPriceText.setText(priceFormatter.buildPriceSpannable(priceFormatter.getYenSign() + campInfo.total, getResources().getColor(R.color.color_main), 5, 0));
                    }
                } else {
                    totalPriceText.setText(priceFormatter.buildPriceSpannable(priceFormatter.getYenSign() + campInfo.total, getResources().getColor(R.color.color_main), 4, 0));
                }
            } else {
                totalPriceText.setText(priceFormatter.buildPriceSpannable(priceFormatter.getYenSign() + campInfo.total, getResources().getColor(R.color.color_main), 3, 0));
            }

        }
    }

    /**
     * Measures with unspecified specs, so the result is the width the view wants and not the width
     * it was laid out at.
     */
    private int measureWidth(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return v.getMeasuredWidth();
    }

    /**
     * Shows the cover only while the panel is at least partly open, so a closed panel leaves no
     * view catching taps.
     */
    private void setCoverAlpha(float alpha) {
        if (alpha > 0) {
            coverView.setVisibility(View.VISIBLE);
        } else {
            coverView.setVisibility(View.GONE);
        }
        // mutate gives this view its own drawable state, so the alpha change does not reach other
        // users of the same drawable.
        coverView.getBackground().mutate().setAlpha((int) alpha);
    }

    /**
     * Keeps the search bar and shows only the error page among the content layouts.
     */
    private void showErrorPage() {
        searchBarLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        normalDataLayout.setVisibility(View.GONE);
        noDataTitleText.setVisibility(View.GONE);
        errorPageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the no-network page and leaves the search bar as it was.
     */
    private void showNoNetwork() {
        noNetworkLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        normalDataLayout.setVisibility(View.GONE);
        noDataTitleText.setVisibility(View.GONE);
        errorPageLayout.setVisibility(View.GONE);
    }


    /**
     * Renders a full search result; isCommand is false for the first load and true after a sort or
     * filter change, and it is passed on to the adapter unchanged.
     */
    private void showSearchData(boolean isCommand) {
        if (searchInfo != null) {
            // The page indicator shows this value as its total.
            totalCount = searchInfo.totalPageCount;
            // Only has an effect the first time, while the sort adapter is still empty.
            setupSortParams(searchInfo.sort_param_list);
            // Builds the filter groups from the result and fills the filter view only when it has
            // no groups yet.
            List<FilterGroup> dataList = this.filterView.buildFilterOptions(searchInfo.filter);
            this.filterView.fillChildrenIfEmpty(dataList);
            // With no products the page indicator is hidden, since there is nothing to page
            // through.
            if (StringUtils2.isEmpty(searchInfo.MerchandiseList)) {
                pageCountLayout.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.VISIBLE);
            errorPageLayout.setVisibility(View.GONE);
            deliveryLayout.setVisibility(View.GONE);
            searchBarLayout.setVisibility(View.VISIBLE);
            noDataTitleText.setVisibility(View.GONE);
            normalDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
            // Delivery tips are only taken while firstLoad is true, so after the bar is closed
            // later results do not bring it back.
            if (firstLoad && !StringUtils2.isEmpty(searchInfo.delivery_tips)) {
                deliveryTipsText.setText(searchInfo.delivery_tips);
                hasDelivery = true;
            }
            // The gift button is shown only for a non-empty gift list, and the total price is
            // redrawn after each change so its free width includes or drops the button.
            if (searchInfo.activityInfo != null && searchInfo.activityInfo.giftList != null && searchInfo.activityInfo.giftList.size() > 0) {
                giftButton.setVisibility(View.VISIBLE);
                campInfoCallback.onCampInfoReady(campInfo);
                giftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener reads searchInfo at tap time, so it always uses the latest
                        // result.
                        if (searchInfo.activityInfo.giftList != null) {
                            Intent intent = new Intent(MarketingActivity.this, MarketingBottomGiftActivity.class);
                            intent.putExtra("GIFT_INFO", searchInfo.activityInfo);
                            startActivity(intent);
                            trackEvent("2", "13", "100010", -1, null);
                        }
                    }
                });
            } else {
                giftButton.setVisibility(View.GONE);
                campInfoCallback.onCampInfoMissing(campInfo);
            }

            // Replaces the adapter contents with this page; paging later adds to this list through
            // appendMerchandise.
            marketingAdapter.setData(searchInfo.MerchandiseList, searchInfo.activityInfo, searchInfo.delivery_tips, isCommand);
            marketingAdapter.setBaseUrl(searchInfo.picUrlBase);
        }
    }

    /**
     * Prepares the sort bar once: the entry with sort type 1 is preselected and each entry starts
     * in its default order.
     */
    private void setupSortParams(ArrayList<SortParam> sortParams) {
        // The empty check keeps the user's current selection when later results bring the sort
        // list again.
        if (sortAdapter.getItemCount() <= 0 && !StringUtils2.isEmpty(sortParams)) {
            for (SortParam sortParam : sortParams) {
                if (sortParam.sort_type == 1) {
                    sortParam.isSelect = true;
                }
                sortParam.currentOrder = sortParam.default_order;
            }

            // When exactly three sort entries arrive, a fourth entry with type -1 is added for the
            // filter panel; this changes the list held by the result.
            if (sortParams.size() == 3) {
                SortParam sortParam = new SortParam();
                sortParam.sort_name = getString(R.string.search_filter);
                sortParam.sort_type = -1;
                sortParams.add(sortParam);
            }

            sortAdapter.setData(sortParams);
        }
    }

    /**
     * Attaches the sort adapter to the given list only while that list has no items yet, so
     * repeated calls do not add the grid layout and spacing decoration again.
     */
    public void setupFilterList(RecyclerView recyclerView) {
        RecyclerView.Adapter oldAdapter = recyclerView.getAdapter();
        if (oldAdapter == null || oldAdapter.getItemCount() <= 0) {
            // Four columns, matching the three sort entries plus the added filter entry.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
            recyclerView.setAdapter(sortAdapter);
            recyclerView.addItemDecoration(new SpacingDecoration(this));
        }
    }

    /**
     * The item's tag carries its Merchandise; views without a tag are ignored.
     */
    private class DetailClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                Merchandise merchandise = (Merchandise) tag;
                DetailActivity.startDetail(MarketingActivity.this, merchandise.sm_seq);
                trackEvent("2", "13", "100007", -1, merchandise.sm_seq);
            }
        }
    }

    /**
     * The add-to-cart view's tag must be a CartTag that holds the product.
     */
    private class AddCartClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            MarketingAdapter.CartTag cartTag = (MarketingAdapter.CartTag) v.getTag();
            Merchandise merchandise = cartTag.merchandise;

            // Hides the float cart so it does not overlap the add-to-cart dialog.
            if (trackHelper != null) {
                trackHelper.setHidden(true);
            }

            // Passes the campaign sequence with the product so the add is made in this campaign.
            GlobalAddCartFragment.newInstance(4, merchandise.sm_seq, merchandise, campSeq)
                    .showDialog(getSupportFragmentManager(), new CartAddListenerAdapter() {
                        @Override
                        public void onAdded(boolean needCollect) {
                            // The toast and the price refresh only run when onAdded reports
                            // needCollect as true.
                            if (needCollect) {
                                if (addCartToast == null) {
                                    addCartToast = new Toast(MarketingActivity.this);
                                    addCartToast.setGravity(Gravity.CENTER, 0, 0);
                                    addCartToast.setDuration(Toast.LENGTH_SHORT);

                                    View view = LayoutInflater.from(MarketingActivity.this).inflate(R.layout.view_toast_add_cart_success, null);
                                    addCartToast.setView(view);
                                }

                                addCartToast.show();
                                //加入购物车成功刷新数据
                                loadCartInfo();
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorInfo) {
                            super.onFail(errorCode, errorInfo);
                        }
                    });

            // The tracking event is sent as soon as the dialog is requested, before the add has a
            // result.
            trackEvent("2", "13", "100028", -1, merchandise.sm_seq);
        }
    }

    /**
     * Searches again from the first page with the filters currently in the filter view.
     */
    private void reloadSearch() {
        clearMerchandise();
        // The filters must be stored and the index reset before the request, since the request
        // reads both from the query.
        searchRequest.setFilterGroup(filterView.getFilterData());
        searchRequest.resetIndex();
        searchRequest.searchCampList(new SimpleHttpListener() {
            @Override
            public void onSucceed(int reqType, Object resultObj) {
                this.handleSearch(reqType, (MarketingSearchInfo) resultObj);
            }

            public void handleSearch(int reqType, MarketingSearchInfo resultObj) {
                super.onSucceed(reqType, resultObj);
                searchInfo = resultObj;
                // isCommand true lets the adapter tell a reload apart from the first load.
                showSearchData(true);
            }

            @Override
            public void onFailed(int reqType, int errorType, String errorMsg) {
                super.onFailed(reqType, errorType, errorMsg);
                if (errorType == 4001) {
                    searchBarLayout.setVisibility(View.GONE);
                    noDataTitleText.setVisibility(View.VISIBLE);
                    deliveryLayout.setVisibility(View.GONE);
                    normalDataLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noNetworkLayout.setVisibility(View.GONE);
                } else if (DeviceInfo.isNetworkAvailable()) {
                    showErrorPage();
                } else {
                    showSearchData(true);
                }
            }

            @Override
            public void onRequestStart(int reqType) {
                super.onRequestStart(reqType);
                LoadingDialogManager.getInstance().showWithCallback(MarketingActivity.this, 1, new LoadingDialogManager.DialogTimeoutCallback() {

                    @Override
                    public void onTimeout(final MaterialDialog dialog) {
                        LoadingDialogManager.getInstance().dismissForActivity(MarketingActivity.this, false);
                    }
                });
            }

            @Override
            public void onResponseFinish(int reqType) {
                super.onResponseFinish(reqType);
                LoadingDialogManager.getInstance().dismissForActivity(MarketingActivity.this, false);
            }
        });
    }


    /**
     * Loads the next page when more products exist and returns whether a request was started; it
     * expects at least one search to have succeeded, since searchInfo is read.
     */
    public boolean hasNextPage() {
        if (marketingAdapter != null) {
            boolean hasNext = false;
            // More pages exist while the adapter holds fewer products than the total in the last
            // result; for example 20 of 45 gives true, 45 of 45 gives false.
            if (marketingAdapter.list != null && marketingAdapter.getContentCount() < searchInfo.total) {
                hasNext = true;
            }

            // The page index moves forward before the request so the request asks for the
            // following page.
            if (hasNext) {
                searchRequest.nextPage();
                searchRequest.searchCampList(new SimpleHttpListener() {
                    @Override
                    public void onSucceed(int reqType, Object resultObj) {
                        this.handleSearch(reqType, (MarketingSearchInfo) resultObj);
                    }

                    public void handleSearch(int reqType, MarketingSearchInfo resultObj) {
                        super.onSucceed(reqType, resultObj);
                        searchInfo = resultObj;
                        // Only the new page is added; the sort, filters and headers are left as
                        // they are.
                        appendMerchandise();
                    }
                });
            }

            // The returned value says a request was sent, not that it succeeded.
            return hasNext;
        }


        return false;
    }

    /**
     * Adds the latest page to the adapter list and redraws the list.
     */
    private void appendMerchandise() {
        if (searchInfo.MerchandiseList != null && !searchInfo.MerchandiseList.isEmpty()) {
            if (marketingAdapter != null) {
                marketingAdapter.list.addAll(searchInfo.MerchandiseList);
                marketingAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty page still refreshes a list that already has items.
            if (marketingAdapter != null && marketingAdapter.list != null && marketingAdapter.list.size() > 0) {
                marketingAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it closes the floating bar and removes the
     * delivery header from the list.
     */
    public void removeDelivery(View v) {
        deliveryLayout.setVisibility(View.GONE);
        marketingAdapter.removeDeliveryHeader();
        // Both flags off: later results do not restore the tips, and the scroll listener stops
        // toggling the bar.
        firstLoad = false;
        hasDelivery = false;
    }


    /**
     * Turns the last fully visible product position into a page number, with ten products per
     * page.
     */
    private void updatePageCount() {
        int viewPosition = layoutManager.findLastCompletelyVisibleItemPosition();

        // The last adapter item is not a product, so it is counted as the one before it.
        if (viewPosition == marketingAdapter.getItemCount() - 1) {
            viewPosition--;
        }

        // Headers are subtracted so the position counts products only.
        viewPosition = viewPosition - marketingAdapter.getHeaderCount();

        // For example, 25 products down gives 25 % 10 = 5, so page 25 / 10 + 1 = 3; exactly 20
        // gives page 20 / 10 = 2. At position 0 or below the text is left unchanged.
        if (viewPosition > 0) {
            pageTotalText.setText(totalCount + "");
            pageCountText.setText(viewPosition % 10 > 0 ? (viewPosition / 10 + 1) + "" : (viewPosition / 10 + "") + "");
        }

    }

    /**
     * Runs all scroll-driven UI: the floating delivery bar, the back-to-top button and the page
     * indicator.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Header heights are measured while scrolling, and the check waits until all three are
            // known before using the offset.
            if (hasDelivery) {
                measureHeaders(recyclerView);
                if (secondHeaderHeight == 0 || firstHeaderHeight == 0 || thirdHeaderHeight == 0)
                    return;
                // The floating bar shows once the list has moved past the first and second
                // headers, and hides again above that point.
                if (computeScrollOffset(recyclerView) > secondHeaderHeight + firstHeaderHeight) {
                    deliveryLayout.setVisibility(View.VISIBLE);
                } else {
                    deliveryLayout.setVisibility(View.GONE);
                }
            }

            // The top button appears once the last fully visible position reaches 10.
            if (layoutManager.findLastCompletelyVisibleItemPosition() >= 10) {
                showTopButton();
            } else {
                hideTopButton();
            }

            updatePageCount();
        }

        /**
         * Creates the animation helper on the first scroll-state change; showTopButton and
         * hideTopButton use the same helper.
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (animHelper == null) {
                animHelper = new RefreshAnimationHelper();
            }
            // Any non-idle state, meaning dragging or settling, goes to the default branch.
            switch (newState) {
                default:
                    // Fades the indicator in only when the list has products and the indicator is
                    // hidden or not fully opaque, so it is not restarted while it is already
                    // showing.
                    if (marketingAdapter != null && marketingAdapter.getContentCount() > 0) {
                        //1.当从0开始滑动的时候
                        if (pageCountLayout.getVisibility() == View.GONE || pageCountLayout.getAlpha() != 1) {
                            pageCountLayout.setVisibility(View.VISIBLE);
                            animHelper.fadeIn(pageCountLayout, 300);
                            updatePageCount();
                        }
                    }
                    break;
                // On stop the indicator fades out over 300 ms.
                case RecyclerView.SCROLL_STATE_IDLE:
                    //2.当停止滑动时消失
                    if (pageCountLayout.getVisibility() == View.VISIBLE) {
                        animHelper.fadeOut(pageCountLayout, 300);
                    }
                    break;
            }

        }
    }

    // Estimates how far the list has scrolled from the measured header heights and the first visible child
    private int computeScrollOffset(RecyclerView recyclerView) {
        // first and firstItem hold the same position, and the offset stays 0 when the list has no
        // child.
        int offset = 0;
        LinearLayoutManager layoutManager = this.layoutManager;
        View child = recyclerView.getChildAt(0);
        int first = layoutManager.findFirstVisibleItemPosition();
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        if (child != null) {
            int childHeight = child.getHeight();
            int childY = layoutManager.getDecoratedBottom(child);
            switch (first) {
                // With the first row visible, the offset is the second header height minus the
                // bottom of that row; for example 120 - 80 = 40.
                case 0:
                    offset = secondHeaderHeight - childY;
                    break;
                case 1:
                    offset = secondHeaderHeight + firstHeaderHeight - childY;
                    break;
                case 2:
                    offset = secondHeaderHeight + firstHeaderHeight + thirdHeaderHeight - childY;
                    break;
                // For later rows it assumes each row has the height of the current first child and
                // adds the three header heights.
                default:
                    offset = childHeight * (firstItem + 1) - 3 * firstItem + thirdHeaderHeight + firstHeaderHeight + secondHeaderHeight - childY;
                    break;
            }
        }
        return offset;
    }

    /**
     * Stores the height of whichever header is at the top now: the sort view at position 0, the
     * first child at position 1, and the first child again for position 2 and beyond.
     */
    private void measureHeaders(RecyclerView recyclerView) {
        int first = layoutManager.findFirstVisibleItemPosition();
        switch (first) {
            case 0:
                if (marketingAdapter != null) {
                    View sortView = marketingAdapter.createSortView();
                    // A separate sort view is measured with unspecified specs because the real one
                    // may not be laid out.
                    sortView.measure(0, 0);
                    secondHeaderHeight = sortView.getMeasuredHeight();
                }
                break;
            case 1:
                firstHeaderHeight = recyclerView.getChildAt(0).getHeight();
                break;
            default:
                if (first >= 2) {
                    thirdHeaderHeight = recyclerView.getChildAt(0).getHeight();
                }
                break;
        }
    }

    /**
     * Tracks the button's state so fades only start on a change and not on every scroll event.
     */
    boolean topButtonShown = false;

    private void showTopButton() {
        if (!topButtonShown) {
            if (topButton.getVisibility() != View.VISIBLE) {
                topButton.setVisibility(View.VISIBLE);
            }
            animHelper.fadeIn(topButton, 400);
            topButtonShown = true;
        }
    }

    private void hideTopButton() {
        if (topButtonShown) {
            animHelper.fadeOut(topButton, 400);
            topButtonShown = false;
        }
    }

    // Stores the current time and returns true when more than REFRESH_DELAY_MS passed since the previous call
    public static boolean isQuickClick() {
        long time = System.currentTimeMillis();
        long timeInterval = time - lastClickTime;
        lastClickTime = time;
        return timeInterval > REFRESH_DELAY_MS;
    }

    /**
     * Click handler for the back control in the layout.
     */
    public void back(View v) {
        back();
    }

    /**
     * Back closes the filter panel first, then the search cover, and only then leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (!rightSlidingLayout.isClosed()) {
            rightSlidingLayout.closePanel();
            return;
        }

        if (searchCoverLayout != null && searchCoverLayout.getVisibility() == View.VISIBLE) {
            hideSearchCover();
            return;
        }

        super.onBackPressed();
    }

    /**
     * Jumps straight to the top without a smooth scroll animation.
     */
    public void backTop(View v) {
        recyclerView.scrollToPosition(0);
    }

    /**
     * Builds and sends one tracking record; a colId of -1 and a null content leave those fields
     * unset, so trackEvent("2", "13", "100003", 1, null) sends a column position of "1" and no
     * content.
     */
    private void trackEvent(String type, String pageId, String colOrder, int colId, String colPosContent) {
        Track track = new Track();
        track.setTrack_type(type)
                .setPage_id(pageId)
                .setPage_col(colOrder);
        if (colId != -1)
            track.setCol_position(String.valueOf(colId));
        if (colPosContent != null)
            track.setCol_pos_content(colPosContent);


        TrackReporter.send(track);
    }

    /**
     * Hides the keyboard using the view's window token; it does nothing for a null view or when
     * the input method is not active.
     */
    public static void hideSoftKeyBoard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Uses a toggle on the view's window token, so the outcome depends on whether the keyboard is
     * already showing.
     */
    public static void showSoftKeyBoard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.toggleSoftInputFromWindow(view.getWindowToken(), 0, 0);
            }
        }
    }

    /**
     * Follows the platform's default order, user interaction on touch down, then the window, then
     * onTouchEvent, without calling a superclass dispatchTouchEvent.
     */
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

    /**
     * Lets showSearchData report whether the result had gifts; both methods receive the last
     * campaign info, which may be null.
     */
    private interface CampInfoCallback {
        void onCampInfoReady(RespGetCampInfo campInfo);

        void onCampInfoMissing(RespGetCampInfo campInfo);
    }
}
