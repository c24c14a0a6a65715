/*
 * Shows the merchandise a coupon applies to, plus two other entry modes (self with a vtype id, or
 * transfer with an fdl seq), all fed by the shared ApplicableMerList model singleton that this
 * activity observes. The static start methods put extras, readIntentExtras reads them, initViews
 * wires the views, and initListeners registers the observers and fires the first search. Model
 * notifications reach update(), which either rebinds everything (sort bar, filter tree, list,
 * header tip) or only redraws the list after a page or sort reply. Sort-bar clicks, sort
 * sub-options and filter-panel confirms all end in applySortAndFilter, which sends the chosen
 * sorter, the on-sale flag and the filter tree back to the model. Address choices live in pending
 * fields until a confirm copies them into saved copies and AddressManager, while cancel paths copy
 * the saved values back; scrolling loads later pages, hides or shows the search bar and drives the
 * page counter.
 */
package com.calmebex.market.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmebex.market.view.customshapeview.meg7.widget.CustomShapeImageView;
import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.calmebex.market.R;
import com.calmebex.market.account.model.ApplicableMerList;
import com.calmebex.market.anim.searchlist.SearchListAnimator;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.Tips;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.search.adapter.SearchListAdapter;
import com.calmebex.market.search.adapter.SearchSelectionAdapter;
import com.calmebex.market.search.adapter.SearchSortAdapter;
import com.calmebex.market.search.bean.SortParam;
import com.calmebex.market.search.fragment.FilterFragment;
import com.calmebex.market.search.model.BaseFilter;
import com.calmebex.market.search.model.PriceFilter;
import com.calmebex.market.search.model.PropChildFilter;
import com.calmebex.market.search.model.PropFilter;
import com.calmebex.market.search.model.SortParamList;
import com.calmebex.market.search.view.FilterView;
import com.calmebex.market.search.view.HorizontalSelectionLayoutManager;
import com.calmebex.market.search.view.SearchItemDecoration;
import com.calmebex.market.search.view.SortItemDecoration;
import com.calmebex.market.search.view.VerticalSlidingLayout;
import com.calmebex.market.shopcart.callback.DefaultCartCallback;
import com.calmebex.market.shopcart.a.FloatCartFragment;
import com.calmebex.market.shopcart.a.ShopcartDialog;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;
import com.nineoldandroids.animation.Animator;
import com.slidinguppanel.RightSlidingLayout;
import com.slidinguppanel.SlidingUpPanelLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 适用商品界面，展示满足优惠券使用条件的商品列表
 */
public class ApplicableMerListActivity extends FNBaseActivity implements
        SearchListAdapter.ItemActionListener,
        SearchListAdapter.LoadMoreListener,
        SearchSelectionAdapter.ItemClickListener,
        VerticalSlidingLayout.OnSlidingLayoutListener, Observer {
    /**
     * Used as the prefix of the extra keys below, so they cannot collide with extras used by other
     * screens.
     */
    public static final String TAG = ApplicableMerListActivity.class.getName();

    /**
     * Boolean extra: startForCoupon puts false and startForSelf puts true; readIntentExtras falls
     * back to false when it is absent, as it is after startForTransfer.
     */
    public static final String IS_SELF_KEY = TAG + "_isSelf";
    // Key 传入的couponId
    public static final String COUPON_ID_KEY = TAG + "_COUPON_ID";
    // Key 传入的doorsill
    public static final String DOORSILL_KEY = TAG + "_DOORSILL";
    // Key 传入的cate
    public static final String CATE_ID_KEY = TAG + "_CATE_ID";
    // Key 传入的brandIds
    public static final String BRAND_IDS_KEY = TAG + "_BRAND_IDS";
    // Key 搜索来源类型
    public static final String SEARCH_FROM_TYPE = "searchFromType";

    // Key 传入的vtypeId
    private static final String VTYPE_ID_KEY = TAG + "vtypeId";

    //单击防抖时长(ms)
    private static final long CLICK_DEBOUNCE_MS = 500;
    /**
     * onActivityResult reacts only to this request code: it suppresses the next onResume and, on
     * RESULT_OK, opens the footprint list.
     */
    private static final int REQUEST_CODE_FOOTPRINT = 2;
    // 跳转标识
    private static final String IS_TRANSFER_KEY = TAG + "_isTransfer";
    /**
     * Read together with IS_TRANSFER_KEY; only startForTransfer puts it.
     */
    private static final String FDL_SEQ_KEY = TAG + "_fdlSeq";
    private static final int SPAN_COUNT_GRID = 2;


    private ClearEditText searchInput = null;            // 搜索栏输入框
    /**
     * Shown and faded in step with the right filter panel's slide offset; a tap on it closes the
     * panels and throws away unconfirmed filter edits.
     */
    private View searchCover;                            // 筛选栏的遮罩层
    private LinearLayout searchTopBar;                   // 搜索栏的容器
    /**
     * Besides showing sort sub-options, it carries two values for the sort flow: a "refresh"
     * Boolean stored with put and the pending SortParam stored as its tag, both read back in the
     * sliding-layout callbacks.
     */
    private VerticalSlidingLayout selectionLayout;       // 排序子选项栏

    /**
     * Opened and closed only through toggleRightPanel; its slide offset drives the alpha of
     * searchCover.
     */
    private RightSlidingLayout rightSlidingLayout = null;       // 筛选栏
    /**
     * Cannot be dragged (touch is disabled in initSlidingLayout), so it moves only through
     * setFilterExpanded.
     */
    private SlidingUpPanelLayout filterSlidingPanel = null;     // 筛选内容栏

    /**
     * Kept GONE until onMerchandiseLoaded sees a non-empty merchandise list.
     */
    private RecyclerView contentRecycler = null;         // 查询商品清单列表数据展示
    /**
     * Created the first time grid mode is entered and reused afterwards; setViewMode adds it when
     * switching to grid and removes it when leaving, so at most one instance is attached.
     */
    private SearchItemDecoration gridSpacingDecoration = null;
    /**
     * Also asks this activity for further pages through hasMore, because the activity is set as
     * its has-more checker.
     */
    private SearchListAdapter searchListAdapter = null;        // 清单列表数据展示
    private SearchSelectionAdapter selectionAdapter = null;    // 排序子选项数据展示
    private FilterView filterView = null;
    private FilterView childFilterView = null;
    /**
     * Image that carries the fly-to-cart animation from the tapped item to the floating cart icon.
     */
    private CustomShapeImageView cartAnimImage;          // 加入购物车时飞入动画的图片
    /**
     * Its visibility is mirrored in backTopVisible; the focus listener on the search box restores
     * it only when that flag is set.
     */
    private View backTopButton;                          // 返回顶部按钮

    /**
     * Root view handed to the fly animation as the container it draws in.
     */
    private View contentLayout;
    private RecyclerView sortRecycler;                   // 排序栏数据列表
    /**
     * Starts with a span count of 1; bindSortParams sets the real count once the sort items are
     * known.
     */
    private GridLayoutManager sortLayoutManager;
    private SearchSortAdapter sortAdapter;
    private View sortTopLine;
    private View sortBottomLine;
    /**
     * Span count follows the view mode through setViewMode; onNewIntent replaces it with a fresh
     * manager.
     */
    private GridLayoutManager contentLayoutManager;

    /**
     * Hidden while the search box has focus and slid in or out together with the back-to-top
     * button.
     */
    private LinearLayout cartFootprintLayout;            // 购物车和足迹数据整体块
    private FrameLayout floatCartContainer;
    /**
     * Page indicator shown only while the list is scrolling; each page counts as 10 items.
     */
    private LinearLayout pageCountLayout;
    private TextView pageCurrentText;
    private TextView pageTotalText;
    /**
     * Shown instead of the list when a load returns no merchandise.
     */
    private RelativeLayout emptyLayout;

    /**
     * Covers the screen while the search box has focus; a tap on it drops the focus and the soft
     * keyboard.
     */
    private View keyboardCover;

    /**
     * Created lazily, on the first scroll or the first successful add to cart.
     */
    private SearchListAnimator animator;

    /**
     * Filled by bindSortParams; the sort list's span lookup reads its size, so it has to be set
     * before the sort list lays out any item.
     */
    private List<SortParam> sortParams;
    /**
     * Keeps which sort items are selected; applySortParam and bindSortParams change the selection
     * and applySortAndFilter reads it back.
     */
    private SortParamList sortParamList = new SortParamList();
    /**
     * Working filter tree, replaced by list.buildFilter on each full rebind; confirm, restore and
     * clear act on this tree.
     */
    private BaseFilter filter = new PropFilter("", "");                // 清单过滤器
    /**
     * The top-level filter node opened in the child panel; its temporary selections are committed
     * or rolled back by the child panel's actions.
     */
    private BaseFilter currentFilter = new PropFilter("", "");         // 当前过滤器
    /**
     * Its cart icon is the target point of the fly-to-cart animation.
     */
    private FloatCartFragment cartFragment;             // 浮动购物车
    /**
     * While this animation runs, further taps on a cart icon are ignored.
     */
    private Animator cartAnimator = null;
    /**
     * 从外部传进来的页面区分标志
     */
    private String fromType;
    /**
     * Keyword clicks append to it with a space; onNewIntent replaces it with the "keywords" extra.
     */
    private String keywords;
    /**
     * Filter key of the last confirmed address choice; resetFilterState copies it back into
     * filterKey when edits are cancelled.
     */
    private String savedFilterKey = ""; // 筛选项的区域分类后的filterkey备份
    /**
     * Committed area code; initListeners overwrites it from the account info, and filter confirms
     * and AddressManager notifications update it.
     */
    private String areaCode = "CS000016-0-0-0";     // 列表请求的区域编号
    private String couponID;
    private String doorsill;
    private String cate;
    private List<Object> brandIds;
    /**
     * Committed province values, filled from the address filter on each rebind and replaced when a
     * filter is confirmed.
     */
    private String savedProvince = "";
    private String savedProvinceCode = "";

    /**
     * Pending values chosen in the address picker; they become the committed ones only when the
     * top filter panel is confirmed.
     */
    private String filterKey = "";      // 用于请求的 filterkey
    private String addressId = "";      // 用于请求的 addressId
    private String addressProvince = "";
    private String addressCity = "";
    /**
     * Pending area sequence from the address picker; copied into areaCode on confirm and reset
     * from it on cancel.
     */
    private String atSeq = "CS000016-0-0-0";
    private String province = "";
    private String provinceCode = "";


    /**
     * One-shot flag: when set, the next onResume clears it and returns at once.
     */
    private boolean skipResume = false;
    /**
     * Set by onNewIntent; the next onResume empties the list and searches again, and clears the
     * flag afterwards.
     */
    private boolean needReload = false;
    /**
     * Set by the retry callback and read only in initResultList, which clears it after registering
     * the selection layout's layout listener.
     */
    private boolean needShowSelection = false;
    /**
     * Whether the search bar is on screen; the scroll listener and collapseHeader use it so the
     * slide animations run once per change.
     */
    private boolean topBarVisible = true;
    private boolean backTopVisible = false;

    /**
     * 2 means grid, any other value list; it starts at 0, so the first setViewMode call always
     * applies its mode.
     */
    private int viewMode;
    /**
     * Only-campaign flag taken from the sort item of type -1 in applySortParam and sent with every
     * sort-and-filter request.
     */
    private int onSale;
    /**
     * Time of the last accepted sort-bar click, for the 500 ms debounce.
     */
    private long lastSortClickTime;
    private boolean isSelf = false;
    /**
     * Sent to the model only when isSelf is true.
     */
    private String vtypeId = null;
    // 领取跳转标志
    private boolean isTransfer = false;
    /**
     * Sent to the model only in transfer mode and only when isSelf is false.
     */
    private String fdlSeq = null;
    //分页
    private boolean loadingNextPage = false;

    /**
     * 携带优惠券条件进入（isSelf=false）
     *
     * @param packageContext
     * @param couponID
     * @param doorsill
     * @param cate
     * @param brandIds
     */
    public static void startForCoupon(Activity packageContext, String couponID, String doorsill, String cate, List<Object> brandIds) {
        // Goes through ActivityStack instead of calling startActivity directly.
        Intent intent = new Intent(packageContext, ApplicableMerListActivity.class);
        intent.putExtra(IS_SELF_KEY, false);
        intent.putExtra(COUPON_ID_KEY, couponID);
        intent.putExtra(DOORSILL_KEY, doorsill);
        intent.putExtra(CATE_ID_KEY, cate);
        // The list is cast to Serializable, so the passed list must really implement it, otherwise
        // the cast throws ClassCastException.
        intent.putExtra(BRAND_IDS_KEY, (Serializable) brandIds);
        ActivityStack.getInstance().startIntent(packageContext, intent);
    }

    /**
     * 携带优惠券条件进入（isSelf=true）
     *
     * @param packageContext
     * @param couponID
     * @param doorsill
     * @param vtypeId
     */
    public static void startForSelf(Activity packageContext, String couponID, String doorsill, String vtypeId) {
        // Self mode sends a vtype id instead of the category and brand ids, so cate and brandIds
        // read as null on the other side.
        Intent intent = new Intent(packageContext, ApplicableMerListActivity.class);
        intent.putExtra(IS_SELF_KEY, true);
        intent.putExtra(COUPON_ID_KEY, couponID);
        intent.putExtra(DOORSILL_KEY, doorsill);
        intent.putExtra(VTYPE_ID_KEY, vtypeId);
        ActivityStack.getInstance().startIntent(packageContext, intent);
    }

    /**
     * 以跳转标志(isTransfer)进入
     *
     * @param packageContext
     * @param fdlSeq
     */
    public static void startForTransfer(Context packageContext, String fdlSeq) {
        // Accepts any Context and starts with plain startActivity; no coupon extras are put, so
        // couponID stays null and update() will not search again when the area changes.
        Intent intent = new Intent(packageContext, ApplicableMerListActivity.class);
        intent.putExtra(IS_TRANSFER_KEY, true);
        intent.putExtra(FDL_SEQ_KEY, fdlSeq);
        packageContext.startActivity(intent);
    }

    @Override
    protected void readIntentExtras() {
        // Missing string extras read as null and missing booleans as false; every field read here
        // is passed to the model later without further checks.
        super.readIntentExtras();
        Intent intent = getIntent();
        isSelf = intent.getBooleanExtra(IS_SELF_KEY, false);
        fromType = intent.getStringExtra(SEARCH_FROM_TYPE);
        couponID = intent.getStringExtra(COUPON_ID_KEY);
        doorsill = intent.getStringExtra(DOORSILL_KEY);
        cate = intent.getStringExtra(CATE_ID_KEY);
        // Null when the list was not put, as with startForSelf and startForTransfer; the cast is
        // unchecked.
        brandIds = (List<Object>) intent.getSerializableExtra(BRAND_IDS_KEY);

        vtypeId = intent.getStringExtra(VTYPE_ID_KEY);

        isTransfer = intent.getBooleanExtra(IS_TRANSFER_KEY, false);
        fdlSeq = intent.getStringExtra(FDL_SEQ_KEY);
    }

    @Override
    protected int getLayoutId() {
        // Layout that holds every view id looked up in the init methods.
        return R.layout.rtfn_activity_applicable_mer_list;
    }

    @Override
    protected void initViews() {
        // initSlidingLayout has to run before initFilterPanel and initChildFilter, because both
        // look up their views inside filterSlidingPanel.
        super.initViews();
        initSearchBar();
        initSlidingLayout();
        initSortList();
        initResultList();
        initFilterPanel();
        initChildFilter();
        initCartFootprint();
        initPageCounter();
    }

    /**
     * 页码
     */
    private void initPageCounter() {
        // The counter stays hidden until a scroll begins.
        pageCountLayout = (LinearLayout) findViewById(R.id.ll_page_count);
        pageCurrentText = (TextView) findViewById(R.id.tv_page_count);
        pageTotalText = (TextView) findViewById(R.id.tv_page_total);
        pageCountLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        // The model observer is added before the first search is issued, so the reply to that
        // search reaches update().
        super.initListeners();
        ApplicableMerList.oneInstance().addObserver(this);
        requestSearch();
        // The loading dialog is dismissed in update() when the model replies.
        ProgressDialogUtils.showLoading(this);
        AddressManager.getInstance().addObserver(this);
        // Read after the first request is sent; from then on update() compares it with
        // AddressManager's area code to decide whether to search again.
        areaCode = FNApplication.getInstance().getAccountInfo().areaCode;
    }

    private void initSearchBar() {
        // 返回按钮
        findViewById(R.id.btn_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handled by the base activity's back().
                back();
            }
        });
        // 搜索框
        searchInput = (ClearEditText) findViewById(R.id.tv_keyword);
        // Returns true for every editor action, so all of them are consumed; only the search
        // action searches.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    v.clearFocus();
                    Utils.hideSoftKeyBoard(searchInput);
                    // Searches with the typed text directly; the keywords field is not changed
                    // here, so keyword clicks and area-change reloads still build on its previous
                    // value.
                    ApplicableMerList.oneInstance().asyncSearchByKey(v.getText().toString(), couponID, doorsill, cate, brandIds);
                }
                return true;
            }
        });
        searchInput.setFocusChangeListener(new ClearEditText.FocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                // While typing, the keyboard cover shows and the cart, footprint and back-to-top
                // views are hidden; on focus loss the back-to-top button comes back only if it was
                // visible before.
                if (hasFocus) {
                    keyboardCover.setVisibility(View.VISIBLE);
                    cartFootprintLayout.setVisibility(View.GONE);
                    backTopButton.setVisibility(View.GONE);
                } else {
                    keyboardCover.setVisibility(View.GONE);
                    cartFootprintLayout.setVisibility(View.VISIBLE);
                    if (backTopVisible)
                        backTopButton.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.v_filter_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the right filter panel; toggleRightPanel also hides the soft keyboard
                // first.
                toggleRightPanel(true);
            }
        });
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        // show and hide do nothing; only a retry has an effect.
        return new LoadingController.Callback() {
            @Override
            public void show() {

            }

            @Override
            public void hide() {

            }

            @Override
            public void onRetry() {
                // Makes initResultList register the selection layout's layout listener if views
                // are built again, then asks the base class to show its default content.
                needShowSelection = true;
                showDefaultContent();
            }
        };
    }

    private void initSlidingLayout() {
        rightSlidingLayout = (RightSlidingLayout) findViewById(R.id.sliding_layout);
        rightSlidingLayout.setSlidingListener(new RightSlidingLayout.SlidingListener() {
            @Override
            public void onSlide(float slideOffset) {
                // Maps the slide offset 0..1 onto a cover alpha of 0..127.5; for example an offset
                // of 0.5 gives 63.75, which updateCoverAlpha truncates to 63.
                float alpha = 127.5f * slideOffset;
                updateCoverAlpha(alpha);
            }
        });
        filterSlidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_filter);
        // The filter panel ignores touch and drags, so only setFilterExpanded opens or hides it.
        filterSlidingPanel.setEnableDragViewTouchEvents(false);
        filterSlidingPanel.setTouchEnabled(false);
    }

    private void initSortList() {
        sortTopLine = findViewById(R.id.sort_up_line);
        sortBottomLine = findViewById(R.id.sort_bottom_line);
        sortRecycler = (RecyclerView) findViewById(R.id.rv_sort);
        // One span is a placeholder; bindSortParams sets the span count to match the lookup below.
        sortLayoutManager = new GridLayoutManager(this, 1);
        sortLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each sort item takes 3 spans except the last, which takes 2; with 4 items that
                // is 3+3+3+2 = 11, the same as computeSpanCount(3, 2, 4), so all items share one
                // row.
                if (position < sortParams.size() - 1) {
                    return 3;
                } else {
                    return 2;
                }
            }
        });
        sortRecycler.setLayoutManager(sortLayoutManager);
        sortRecycler.addItemDecoration(new SortItemDecoration(this));
        sortAdapter = new SearchSortAdapter(LayoutInflater.from(this));
        sortAdapter.setOnSortListener(new SearchSortAdapter.OnSortSelectedListener() {
            @Override
            public void onSortSelected(final SortParam sortParam) {
                // Clicks arriving within 500 ms of the last accepted one are dropped; the
                // timestamp moves only when a click is accepted.
                if (System.currentTimeMillis() - lastSortClickTime > CLICK_DEBOUNCE_MS) {
                    lastSortClickTime = System.currentTimeMillis();
                    boolean sortClickProcessed = false;
                    if (selectionLayout != null) {
                        selectionLayout.setTag(sortParam);
                        // Sort types 1, 3 and 5 own a sub-option list: the click only toggles that
                        // list and sets "refresh" to false, so closing it does not query again.
                        if (1 == sortParam.getSortType()
                                || 3 == sortParam.getSortType()
                                || 5 == sortParam.getSortType()) {
                            selectionLayout.put("refresh", false);
                            // 这几类排序有子列表，点击时切换子列表的显示
                            if (VerticalSlidingLayout.State.HIDE == selectionLayout.getState()) {
                                selectionLayout.show();
                            } else {
                                selectionLayout.hide();
                            }
                            sortClickProcessed = true;
                        } else {
                            // 其他排序直接刷新，若子列表展开则先收起
                            selectionLayout.put("refresh", true);
                            // Other sort types mark "refresh"; if the sub-option list is open it
                            // is closed instead, and the sort is applied later by the layout
                            // callback, which reads the tag set above.
                            if (VerticalSlidingLayout.State.SHOW == selectionLayout.getState()) {
                                selectionLayout.hide();
                                sortClickProcessed = true;
                            }
                        }
                    }
                    // Type 11 switches the view: list mode passes 2 (grid), any other mode passes
                    // 1 (list), and the item's selected flag flips to show the current state.
                    if (11 == sortParam.getSortType()) {
                        ApplicableMerListActivity.this.setViewMode(
                                searchListAdapter.isCurrentViewType(SearchListAdapter.ViewType.List.value) ? 2 : 1);
                        contentRecycler.requestLayout();
                        sortParam.setSelected(sortParam.isSelected() ? false : true);
                        sortAdapter.notifyDataSetChanged();
                    }
                    // A sort runs here only when no sub-list was toggled or closed and the item is
                    // not the view switch.
                    if (11 != sortParam.getSortType() && !sortClickProcessed) {
                        ApplicableMerListActivity.this.applySortParam(sortParam);
                    }
                }
            }
        });
        sortRecycler.setAdapter(sortAdapter);

    }

    private void initResultList() {
        // The empty view uses this screen's own empty-result text.
        emptyLayout = (RelativeLayout) findViewById(R.id.layout_search_none);
        TextView emptyLabel = (TextView) findViewById(R.id.merch_empty_label);
        emptyLabel.setText(R.string.rtfn_applicable_mer_list_empty);
        searchTopBar = (LinearLayout) findViewById(R.id.layout_search_top_bar);
        selectionLayout = (VerticalSlidingLayout) findViewById(R.id.sl_selection_layout);
        selectionLayout.setCallback(this);
        // Consumes the flag set by the retry callback, at most once.
        if (needShowSelection) {
            selectionLayout.registerLayoutListener();
            needShowSelection = false;
        }
        contentRecycler = (RecyclerView) findViewById(R.id.rv_content);
        contentRecycler.setHasFixedSize(true);
        searchListAdapter = new SearchListAdapter(this, false, 13, true);
        // Paging through the adapter: it calls hasMore on this activity, which starts the next
        // page request.
        searchListAdapter.setUseHasMoreChecker(true); // 分页
        searchListAdapter.setHasMoreChecker(this);
        // 排序子选项
        RecyclerView selectionRecycler = (RecyclerView) findViewById(R.id.rv_selection);
        selectionRecycler.setHasFixedSize(true);
        selectionRecycler.setLayoutManager(new HorizontalSelectionLayoutManager(this));
        selectionRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            // 28 dp converted to pixels; dividers start this far from the left padding.
            private final int dividerLeftInset = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    28f, getResources().getDisplayMetrics()));
            private final Drawable dividerDrawable = getResources().getDrawable(
                    R.drawable.rtfn_search_list_comprehensive_divider);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Reserves room under each selection row for exactly one divider.
                outRect.set(0, 0, 0, dividerDrawable.getIntrinsicHeight());
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Dividers span from the inset to the right padding edge and sit just below each
                // child's bottom margin.
                final int left = parent.getPaddingLeft() + dividerLeftInset;
                final int right = parent.getWidth() - parent.getPaddingRight();

                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                            .getLayoutParams();
                    final int top = child.getBottom() + params.bottomMargin;
                    final int bottom = top + dividerDrawable.getIntrinsicHeight();
                    dividerDrawable.setBounds(left, top, right, bottom);
                    dividerDrawable.draw(c);
                }
            }
        });
        selectionAdapter = new SearchSelectionAdapter(getLayoutInflater(), this);
        selectionRecycler.setAdapter(selectionAdapter);
        cartAnimImage = (CustomShapeImageView) findViewById(R.id.iv_shopcart_anim);
        // item条目监听事件
        searchListAdapter.setItemActionListener(this);
        // Appends the clicked keyword: with keywords "milk" and key "fresh" the search text
        // becomes "milk fresh"; with keywords null it is just "fresh".
        searchListAdapter.setKeywordClickListener(new SearchListAdapter.OnKeywordClickListener() {
            @Override
            public void onKeywordClick(String key) {
                ProgressDialogUtils.showLoading(ApplicableMerListActivity.this);
                keywords = keywords == null ? key : keywords + " " + key;
                ApplicableMerList.oneInstance().asyncSearchByKey(
                        keywords, couponID, doorsill, cate, brandIds);
                searchInput.setText(keywords);
                contentRecycler.scrollToPosition(0);
                // collapseHeader brings the search bar back and expandHeader then hides the
                // back-to-top button, so after a keyword click the bar is shown and that button is
                // hidden.
                collapseHeader();
                expandHeader();
            }
        });
        contentLayoutManager = new GridLayoutManager(this, 1);
        // The adapter decides each position's span, so header rows can span the full width in grid
        // mode.
        contentLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return searchListAdapter.getSpanSize(position);
            }
        });
        contentRecycler.setLayoutManager(contentLayoutManager);
        // The list starts in list mode; setViewMode switches it when the result gives another
        // mode.
        searchListAdapter.setViewType(SearchListAdapter.ViewType.List.value);
        contentRecycler.setAdapter(searchListAdapter);
        contentRecycler.setHasFixedSize(true);
        ((android.support.v7.widget.SimpleItemAnimator) contentRecycler.getItemAnimator()).setSupportsChangeAnimations(true);
        // Stays hidden until the first non-empty result arrives.
        contentRecycler.setVisibility(View.GONE);
        contentRecycler.setOnScrollListener(new ScrollListener());
        searchCover = findViewById(R.id.v_search_cover);
        searchCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRightPanelShown returns whether the right panel is closed, so this block runs
                // only while the panel is open.
                if (!isRightPanelShown()) {
                    // An open child panel is closed first: an address choice is kept through
                    // confirmAddress, and brand selections are put back from the filter tree.
                    if (!isFilterPanelHidden()) {
                        if (currentFilter.getForm() == 3) {
                            childFilterView.confirmAddress();
                        }
                        setFilterExpanded(false);
                        childFilterView.restoreBrands(filter);
                    }
                    // Then the right panel closes and every unconfirmed edit is dropped: the tree
                    // returns to its last confirmed state and the pending address fields return to
                    // the saved ones.
                    toggleRightPanel(false);
                    filter.restore();
                    resetFilterState();
                    childFilterView.cancelAddress();
                }
            }
        });
        keyboardCover = findViewById(R.id.keyboard_cover);
        keyboardCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the focus fires the focus listener, which hides this cover again.
                searchInput.clearFocus();
                Utils.hideSoftKeyBoard(searchInput);
            }
        });
    }

    private void initFilterPanel() {
        // Top-level filter list; the child panel below shows the options of one of its groups.
        filterView = (FilterView) filterSlidingPanel.findViewById(R.id.filter);
        filterView.setOnCheckChangeListener(new FilterView.CheckChangeListener() {
            @Override
            public void onCheckChanged(int parentPosition, int childPosition, boolean isChecked, String params) {
                // Both positions are bounds-checked, so callbacks that refer to rows of an older
                // tree do nothing.
                if (0 <= parentPosition && parentPosition < filter.getChildren().size()) {
                    BaseFilter parentFilter = filter.getChildren().get(parentPosition);
                    if (0 <= childPosition && childPosition < parentFilter.getChildren().size()) {
                        BaseFilter childFilter = parentFilter.getChildren().get(childPosition);
                        // Subform 6 options set only the OP flag, with no temporary flag and no
                        // redraw; all other options set both flags and redraw their group row.
                        if (childFilter.getSubform() == 6) {
                            childFilter.setSelectedOP(isChecked);
                        } else {
                            childFilter.setSelectedOP(isChecked);
                            childFilter.setSelectedTmp(isChecked);
                            filterView.update(filter, parentPosition);
                            // In brand groups (subform 5), the same choice is copied into the
                            // recommended and sorted brand lists so the child panel shows it too.
                            if (parentFilter.getSubform() == 5) {
                                // sync with child filter
                                syncBrandSelection((PropFilter) parentFilter, childFilter);
                            }
                        }
                        Utils.hideSoftInputState(ApplicableMerListActivity.this);
                    }
                }
            }
        });
        filterView.setupViews(true);
        filterView.setOnActionListener(new FilterView.ActionListener() {
            @Override
            public void onConfirm(BaseFilter filter) {
                // Commits the tree's temporary selections before the panel closes.
                ApplicableMerListActivity.this.filter.confirm();
                toggleRightPanel(false);
                // The pending address and area values are committed only when the tree has
                // children.
                if (null != ApplicableMerListActivity.this.filter.getChildren() && ApplicableMerListActivity.this.filter.getChildren().size() != 0) {
                    savedFilterKey = filterKey;
                    areaCode = atSeq;
                    savedProvince = province;
                    savedProvinceCode = provinceCode;
                    // Syncs AddressManager with the picked address: with no stored address a
                    // non-empty pick is saved; with a different stored one an empty pick clears it
                    // and a non-empty pick replaces it; an equal one is left alone.
                    String currentAddrId = AddressManager.getInstance().getAddrId();
                    if (Utils.isEmpty(currentAddrId)) {
                        if (!Utils.isEmpty(addressId)) {
                            AddressManager.getInstance().saveAddress(addressId, addressProvince, addressCity);
                        }
                    } else if (!currentAddrId.equals(addressId)) {
                        if (Utils.isEmpty(addressId)) {
                            AddressManager.getInstance().clearAddress();
                        } else {
                            AddressManager.getInstance().saveAddress(addressId, addressProvince, addressCity);
                        }
                    }
                    // Pushes the committed province and area to AddressManager; areaCode was set
                    // just above, so update() compares the manager's area code against this new
                    // value.
                    AddressManager.getInstance().updateCity(savedProvince, savedProvinceCode, areaCode, true);
                    ProgressDialogUtils.showLoading(ApplicableMerListActivity.this);
                    // Searches again with the current sort, on-sale flag and filter tree, then
                    // scrolls to the top with the search bar shown and the back-to-top button
                    // hidden.
                    applySortAndFilter();
                    collapseHeader();
                    contentRecycler.scrollToPosition(0);
                    expandHeader();
                    // Redraws only the first PriceFilter row, so its display follows the committed
                    // price range.
                    int count = ApplicableMerListActivity.this.filter.getChildren().size();
                    for (int i = 0; i < count; i++) {
                        if (ApplicableMerListActivity.this.filter.getChildren().get(i) instanceof PriceFilter) {
                            filterView.update(ApplicableMerListActivity.this.filter, i);
                            break;
                        }
                    }
                    childFilterView.resetAddress();
                }
            }

            // Discards everything chosen since the last confirm, in the same way as a tap on the
            // cover.
            @Override
            public void onBack(BaseFilter filter) {
                toggleRightPanel(false);
                ApplicableMerListActivity.this.filter.restore();
                resetFilterState();
                childFilterView.cancelAddress();
                childFilterView.restoreBrands(filter);
            }

            // Clears selections in the working tree and the brand lists; nothing is searched until
            // the user confirms.
            @Override
            public void onReset(BaseFilter filter) {
                ApplicableMerListActivity.this.filter.clear();
                childFilterView.clearBrands(filter);
            }
        });
        filterView.setOnItemClickListener(new FilterView.ItemClickListener() {
            @Override
            public void onItemClick(BaseFilter p) {
                // Address groups (form 3) open the address picker, brand groups (subform 5) open
                // the full brand list, other groups open their option list, and form 1 groups do
                // not open the child panel.
                if (p.getForm() == 3) {
                    // Here filter is the activity's field; the callback stores the pick in the
                    // pending fields only, and they are committed on confirm.
                    childFilterView.showAddress(p, false, new FilterFragment.FilterCallback() {
                        @Override
                        public void onAddressSelected(boolean isAll, String addrId, String at_seq, String filterKey,
                                                      String province, String provinceCode, String codAreaName,
                                                      String addressProvince, String addressCity) {
                            atSeq = at_seq;
                            ApplicableMerListActivity.this.filterKey = filterKey;
                            ApplicableMerListActivity.this.province = province;
                            ApplicableMerListActivity.this.provinceCode = provinceCode;
                            // An empty addrId means the all-area option, so the pending address
                            // fields are cleared.
                            if (Utils.isEmpty(addrId)) {
                                // 全部的区域选项

                                addressId = "";
                                ApplicableMerListActivity.this.addressProvince = "";
                                ApplicableMerListActivity.this.addressCity = "";
                            } else {
                                addressId = addrId;
                                ApplicableMerListActivity.this.addressProvince = addressProvince;
                                ApplicableMerListActivity.this.addressCity = addressCity;
                            }
                            // Assumes the address group is the tree's first child; its key and
                            // area are rewritten so the top list shows the pending choice.
                            if (null != filter && null != filter.getChildren() && !filter.getChildren().isEmpty()) {
                                BaseFilter baseFilter = filter.getChildren().get(0);
                                if (baseFilter.getForm() == 3) {
                                    ((PropFilter) baseFilter).setAt_seq(ApplicableMerListActivity.this.atSeq);
                                    ((PropFilter) baseFilter).setKey(ApplicableMerListActivity.this.filterKey);
                                    filterView.update(filter, 0);
                                }
                            }
                            setFilterExpanded(false);
                        }
                    });
                    // Set right after the picker opens; the picker's callback uses the pending
                    // fields, not this value.
                    currentFilter = p;
                    setFilterExpanded(true);
                } else if (p.getSubform() == 5) {
                    childFilterView.showAllBrands(p);
                    currentFilter = p;
                    setFilterExpanded(true);
                } else if (p.getForm() != 1) {
                    currentFilter = p;
                    childFilterView.showFilter(currentFilter);
                    setFilterExpanded(true);
                }
            }
        });
    }

    /**
     * Matches by seq against each brand's av_seq and copies both selection flags to the first
     * match in each list; lists that are null or empty are skipped.
     */
    private void syncBrandSelection(PropFilter root, BaseFilter filter) {
        if (!StringUtils2.getInstance().isEmpty(root.recommendBrand)) {
            for (PropChildFilter child : root.recommendBrand) {
                if (filter.getSeq().equals(child.getAv_seq())) {
                    child.setSelectedTmp(filter.isSelectedTmp());
                    child.setSelectedOP(filter.isSelectedOP());
                    break;
                }
            }
        }
        if (!StringUtils2.getInstance().isEmpty(root.sortBrand)) {
            for (PropChildFilter child : root.sortBrand) {
                if (filter.getSeq().equals(child.getAv_seq())) {
                    child.setSelectedTmp(filter.isSelectedTmp());
                    child.setSelectedOP(filter.isSelectedOP());
                    break;
                }
            }
        }
    }

    /**
     * Child panel that edits the options of currentFilter; its confirm and back actions act on
     * temporary selections only.
     */
    private void initChildFilter() {
        childFilterView = (FilterView) filterSlidingPanel.findViewById(R.id.filter_child);
        childFilterView.setupViews(false);
        childFilterView.setOnActionListener(new FilterView.ActionListener() {
            @Override
            public void onConfirm(BaseFilter p) {
                // Brand groups refresh their brand lists; other groups commit their temporary
                // choices. Either way the group's row in the top list is redrawn at its index in
                // the tree.
                if (p.getSubform() == 5) {
                    childFilterView.refreshBrands();
                } else {
                    currentFilter.confirmTmp();
                }
                filterView.update(filter, filter.indexOf(p));
                setFilterExpanded(false);
            }

            @Override
            public void onBack(BaseFilter p) {
                // Back keeps an address choice (confirmAddress), reloads brands for brand groups,
                // and rolls back temporary choices for all others.
                if (p.getForm() == 3) {
                    childFilterView.confirmAddress();
                } else if (p.getSubform() == 5) {
                    childFilterView.reloadBrands();
                } else {
                    currentFilter.restoreTmp();
                }
                setFilterExpanded(false);
            }

            @Override
            public void onReset(BaseFilter p) {
                // Clears the open group's selections; the panel stays open until confirm or back.
                currentFilter.clear();
            }
        });
        childFilterView.setOnItemClickListener(new FilterView.ItemClickListener() {
            @Override
            public void onItemClick(BaseFilter p) {
                // The open group decides how a tapped option changes its selection.
                currentFilter.selectChild(p);
            }
        });
    }

    private void initCartFootprint() {
        cartFootprintLayout = (LinearLayout) findViewById(R.id.layout_cart_footprint);
        floatCartContainer = (FrameLayout) findViewById(R.id.float_shopcart);
        // The floating cart is created with no arguments and put into its container.
        cartFragment = FloatCartFragment.newInstance(null, null);
        //打开购物车
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.float_shopcart, cartFragment);
        // API 11 及以上允许在状态保存后提交
        if (Build.VERSION.SDK_INT >= 11) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }

        contentLayout = findViewById(R.id.layout_content);
        backTopButton = findViewById(R.id.btn_back_top);
        backTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps without animation; the scroll listener then shows the cart and footprint
                // views again when it sees position 0.
                contentRecycler.scrollToPosition(0);
            }
        });

    }

    /**
     * 更新筛选栏遮罩的透明度
     */
    public void updateCoverAlpha(float alpha) {
        // Any positive alpha shows the cover; at 0 it is GONE. The value is truncated to an int,
        // so 0.9 gives a visible but fully transparent cover.
        if (alpha > 0) {
            searchCover.setVisibility(View.VISIBLE);
        } else {
            searchCover.setVisibility(View.GONE);
        }
        searchCover.getBackground().setAlpha((int) alpha);
    }

    private void toggleRightPanel(boolean visible) {
        // Hides the soft keyboard before every open or close of the panel.
        Utils.hideSoftKeyBoard(searchInput);
        if (visible) {
            rightSlidingLayout.openPanel();
        } else {
            rightSlidingLayout.closePanel();
        }
    }

    /**
     * 展开或关闭二级筛选
     *
     * @param expand
     */
    private void setFilterExpanded(boolean expand) {
        // Expanded shows the child panel over the top list; hidden removes it.
        filterSlidingPanel.setPanelState(expand ? SlidingUpPanelLayout.PanelState.EXPANDED : SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    private boolean isRightPanelShown() {
        // Returns true when the right panel is closed; callers use its negation to detect an open
        // panel.
        return rightSlidingLayout.isPanelClosed();
    }

    private boolean isFilterPanelHidden() {
        return filterSlidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN;
    }

    /**
     * The "keywords" extra replaces the current keywords and the search runs in onResume; the
     * other extras are not read again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (searchListAdapter != null && contentRecycler != null) {
            // A fresh layout manager resets scroll position and span count before the new search.
            contentLayoutManager = new GridLayoutManager(this, 1);
            contentLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return searchListAdapter.getSpanSize(position);
                }
            });
            contentRecycler.setLayoutManager(contentLayoutManager);
        }
        // 保存关联词内容
        keywords = intent.getStringExtra("keywords");
        // Marks this entry as search-driven; openMerchandiseDetail then passes keywords, not
        // couponID, as remarks.
        fromType = "1";    // 保存进入方式
        needReload = true;
    }

    /**
     * 发起清单查询请求
     */
    private void requestSearch() {
        // Self mode wins: when isSelf is set, the transfer flags are not sent even if isTransfer
        // is also set.
        ApplicableMerList.oneInstance().setIsSelf(isSelf);
        if (isSelf) {
            ApplicableMerList.oneInstance().setVtypeId(vtypeId);
        } else if (isTransfer) {
            ApplicableMerList.oneInstance().setIsTransfer(isTransfer);
            ApplicableMerList.oneInstance().setFdlSeq(fdlSeq);
        }
        // 发起这个页面的数据请求
        ApplicableMerList.oneInstance().asyncSearchByKey(keywords, couponID, doorsill, cate, brandIds);
        // 填入搜索栏的内容
        if (searchInput != null) {
            // Null-checked because onResume can call this too; it shows the searched keywords in
            // the box.
            searchInput.setText(keywords);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped only once, after the footprint request; the keyboard is not hidden and no reload
        // runs on that pass.
        if (skipResume) {
            skipResume = false;
            return;
        }

        if (searchInput != null) {
            searchInput.clearFocus();
            Utils.hideSoftKeyBoard(searchInput);
        }

        if (needReload) {
            ProgressDialogUtils.showDialog(this, false);
            // Returning here leaves needReload set, so the reload is tried again on the next
            // onResume.
            if (contentRecycler == null || sortRecycler == null) {
                return;
            }
            emptyLayout.setVisibility(View.GONE);
            sortRecycler.setVisibility(View.VISIBLE);
            contentRecycler.setVisibility(View.GONE);
            if (searchListAdapter != null) {
                // The old results are emptied first so they do not show while the new search is
                // loading.
                searchListAdapter.setData("", new ArrayList<Merchandise>());
                searchListAdapter.notifyDataSetChanged();
            }
            requestSearch();
        }
        needReload = false;

    }

    private void updatePageCount() {
        // Pages are 10 items. With total 25 and no similar keywords, totalCount is 26, and 26 % 10
        // = 6 gives 3 pages; a last visible position of 14 gives page 2, of 20 gives 2, of 0 gives
        // "0".
        int last = contentLayoutManager.findLastCompletelyVisibleItemPosition();
        int total = ApplicableMerList.oneInstance().getTotal();
        // Adds 2 rows when similar keywords exist and total is over 10, otherwise 1.
        int totalCount = total + (!Utils.isEmpty(ApplicableMerList.oneInstance().getSimilarKeywords()) && total > 10 ? 2 : 1);
        // A recommended-keyword row takes one list position, so it is not counted as an item.
        if (searchListAdapter.hasRecKeyword()) { // 减去推荐词占用的位置
            last -= 1;
        }
        if (totalCount > 0) {
            pageTotalText.setText(
                    totalCount % 10 > 0 ?
                            "" + (totalCount / 10 + 1)
                            : "" + totalCount / 10);
            pageCurrentText.setText(
                    last % 10 > 0 ? "" + (last / 10 + 1) : "" + last / 10);
        }
    }

    /**
     * 恢复搜索栏；若返回顶部按钮未显示则一并显示
     */
    private void collapseHeader() {
        // Runs only while the search bar is hidden: it slides the bar's parent back by the bar's
        // measured height over 500 ms and, if the back-to-top button is hidden, slides the cart
        // and footprint block out by the floating cart's height and fades that button in.
        if (!topBarVisible) {
            animator.slideInFromDown((View) searchTopBar.getParent(),
                    -searchTopBar.getMeasuredHeight(), 500);
            topBarVisible = true;
            if (!backTopVisible) {
                animator.slideOutUp(cartFootprintLayout, floatCartContainer.getMeasuredHeight(), 400);
                backTopButton.setVisibility(View.VISIBLE);
                animator.fadeInRise(backTopButton, 400);
                backTopVisible = true;
            }
        }
    }

    /**
     * 隐藏返回顶部按钮
     */
    private void expandHeader() {
        // Does nothing unless the back-to-top button is showing; it slides the cart and footprint
        // block back in over 400 ms while the button fades out.
        if (backTopVisible) {
            animator.slideInFromUp(cartFootprintLayout,
                    floatCartContainer.getMeasuredHeight(), 400);
            animator.fadeOutFall(backTopButton, 400);
            backTopVisible = false;
        }
    }

    /**
     * Copies the committed values back into the pending ones after a cancel, and takes addressId
     * from AddressManager.
     */
    private void resetFilterState() {
        filterKey = savedFilterKey;
        atSeq = areaCode;
        province = savedProvince;
        provinceCode = savedProvinceCode;
        addressId = AddressManager.getInstance().getAddrId();
        // As with the picker callback, the address group is assumed to be the first child; its key
        // and area are reset and its row redrawn.
        if (null != filter && null != filter.getChildren() && !filter.getChildren().isEmpty()) {
            BaseFilter baseFilter = filter.getChildren().get(0);
            if (baseFilter.getForm() == 3) {
                ((PropFilter) baseFilter).setAt_seq(atSeq);
                ((PropFilter) baseFilter).setKey(filterKey);
                filterView.update(filter, 0);
            }
        }


    }

    /**
     * 选中一个排序处理，改变相关的显示内容和显示方式
     *
     * @param sortParam
     */
    private void applySortParam(final SortParam sortParam) {
        // Null is ignored, as when the selection layout's tag has not been set.
        if (null == sortParam) {
            return;
        }
        sortParamList.select(new SortParamList.Filter() {
            @Override
            public boolean selectEnable(SortParam param) {
                // Items are selected in three separate groups: the -1 on-sale toggle, the 11 view
                // switch, and all other sorts, so a normal sort never clears the on-sale toggle or
                // the view switch.
                return ((-1 == sortParam.getSortType() &&
                        -1 == param.getSortType())) ||
                        ((11 == sortParam.getSortType()) &&
                                (11 == param.getSortType())) ||
                        ((-1 != sortParam.getSortType() &&
                                11 != sortParam.getSortType() &&
                                -1 != param.getSortType() &&
                                11 != param.getSortType()));
            }

            @Override
            public boolean select(SortParam param) {
                // True only for the clicked item, which becomes the selected one in its group.
                boolean result = sortParam.equals(param);
                boolean shopSaleSelected = sortParam.isSelected();
                // Type 2: if the clicked item is already marked selected its order flips,
                // otherwise it starts ascending.
                if (result && 2 == param.getSortType()) {
                    if (shopSaleSelected) {
                        param.setSortOrder(param.getSortOrder() == SortParam.SortOrder.ASC ?
                                SortParam.SortOrder.DESC : SortParam.SortOrder.ASC);
                    } else {
                        param.setSortOrder(SortParam.SortOrder.ASC);
                    }
                }
                // Type 4 flips its order on every click, for example ASC to DESC and back.
                if (result && 4 == param.getSortType()) {
                    param.setSortOrder(param.getSortOrder() == SortParam.SortOrder.ASC ?
                            SortParam.SortOrder.DESC : SortParam.SortOrder.ASC);
                }
                // The on-sale toggle inverts itself: unselected gives onlycamp 1 and returns true,
                // selected gives 0 and returns false; onSale keeps the value for the request.
                if (result && -1 == param.getSortType()) {
                    param.setOnlycamp(param.isSelected() ? 0 : 1);
                    onSale = param.getOnlycamp();
                    result = !param.isSelected();
                }
                return result;
            }

            @Override
            public boolean refreshEnable() {
                // Reads the "refresh" value stored on the selection layout by the sort-bar and
                // sub-option clicks; null counts as false.
                boolean refresh = false;
                if (selectionLayout != null) {
                    Boolean b = (Boolean) selectionLayout.get("refresh");
                    refresh = b == null ? false : b.booleanValue();
                }
                return refresh;
            }

            @Override
            public void refresh(SortParamList p) {
                if (selectionLayout != null) {
                    // Redraws both sort lists with the new selection and searches again with the
                    // current sort and filter.
                    sortAdapter.setData(sortParamList.output().horizontal,
                            selectionLayout.getState());
                    sortAdapter.notifyDataSetChanged();
                    selectionAdapter.notifyDataSetChanged();
                    ProgressDialogUtils.showDialog(ApplicableMerListActivity.this, false);
                    applySortAndFilter();   // 根据排序更新查询结果
                }
            }
        });
    }

    private void applySortAndFilter() {
        SortParamList.DataWrapper out = sortParamList.output();
        // Finds the sorter: the first horizontal item that is selected and is not the -1 toggle,
        // or else the first horizontal item with a selected sub-option; for example, a selected
        // sub-option under the type-1 item sends that type-1 item.
        int size = out.horizontal.size();
        boolean found = false;
        int i = 0;
        SortParam sorter = null;
        while (!found && i < size) {
            SortParam p = out.horizontal.get(i);
            if (-1 != p.getSortType() && p.isSelected()) {
                sorter = p;
                found = true;
            } else {
                // 子选项被选中时，使用其所属的横向排序项
                List<SortParam> child = out.vertical.get(p);
                for (SortParam cp : child) {
                    if (-1 != cp.getSortType() && cp.isSelected()) {
                        found = true;
                        sorter = p;
                        break;
                    }
                }
                // The index moves only in this branch; a match in the other branch ends the loop.
                i++;
            }
        }
        // sorter can be null when nothing is selected; onSale and the filter tree are always sent.
        ApplicableMerList.oneInstance().asyncSortAndFilter(sorter, onSale, filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Suppresses the onResume that follows this return, so the list is not reloaded; a
        // RESULT_OK then opens the footprint list.
        if (requestCode == REQUEST_CODE_FOOTPRINT) {
            skipResume = true;
            if (resultCode == RESULT_OK) {
                Intent it = new Intent(activity, BrowseFootprintListActivity.class);
                startActivity(it);
            }
        }
    }

    /**
     * 绑定排序条件
     */
    private void bindSortParams(final ApplicableMerList list) {
        // Returns early when the model has no body, leaving the sort bar as it was.
        if (list == null || list.getBody() == null) {
            return;
        }
        // Sort items are built for the mode of the result, then given default orders: type 2
        // descending, type 4 ascending, and type 1 preselected without a refresh.
        sortParams = list.buildSortParamList(sortParamList, list.getBody().getMode());
        if (sortParams != null && !sortParams.isEmpty()) {
            sortParamList.setData(sortParams);
            for (final SortParam sortParam : sortParams) {
                if (sortParam.getSortType() == 2)
                    sortParam.setSortOrder(SortParam.SortOrder.DESC);
                if (sortParam.getSortType() == 4)
                    sortParam.setSortOrder(SortParam.SortOrder.ASC);
                if (sortParam.getSortType() == 1) {
                    // The select runs with refreshEnable false and only among type-1 items, so it
                    // marks the default choice without starting a search.
                    sortParamList.select(new SortParamList.Filter() {
                        @Override
                        public boolean selectEnable(SortParam param) {
                            return 1 == param.getSortType();
                        }

                        @Override
                        public boolean select(SortParam param) {
                            return sortParam.equals(param);
                        }

                        @Override
                        public boolean refreshEnable() {
                            return false;
                        }

                        @Override
                        public void refresh(SortParamList p) {

                        }
                    });
                }
            }
            // The sort bar starts with its sub-option list hidden.
            sortAdapter.setData(sortParams, VerticalSlidingLayout.State.HIDE);
            sortTopLine.setVisibility(View.VISIBLE);
            sortBottomLine.setVisibility(View.VISIBLE);
            sortAdapter.notifyDataSetChanged();
            // Matches the span lookup: 3 spans per item plus 2 for the last; 4 items give 11.
            sortLayoutManager.setSpanCount(computeSpanCount(3, 2, sortParams.size()));
            sortRecycler.setVisibility(View.VISIBLE);
            // Loads the selection sub-options from the current sort state.
            selectionAdapter.loadSortParams(1, sortParamList);
        }
    }

    /**
     * 计算 span count
     *
     * @param expand
     * @param single
     * @param count
     * @return
     */
    private int computeSpanCount(int expand, int single, int count) {
        // Gives count items all but the last expand spans and the last single spans: expand 3,
        // single 2, count 4 gives 3 * 3 + 2 = 11, and count 1 gives just 2.
        return expand * (count - 1) + single;
    }

    private void onMerchandiseLoaded(final ApplicableMerList list) {
        // A non-empty list shows results and the floating cart; an empty one shows the empty view.
        // The sort bar stays visible either way and the floating cart is not hidden on empty.
        if (list.getMerchandiseList() != null && !list.getMerchandiseList().isEmpty()) {
            sortRecycler.setVisibility(View.VISIBLE);
            contentRecycler.setVisibility(View.VISIBLE);
            floatCartContainer.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            sortRecycler.setVisibility(View.VISIBLE);
            contentRecycler.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // update() calls only this method for model actions 2 and 3, so these notifications are
        // what redraw both lists there.
        searchListAdapter.notifyDataSetChanged();
        sortAdapter.notifyDataSetChanged();
    }

    /**
     * 绑定展示搜索到的结果
     */
    private void bindSearchResult(ApplicableMerList list) {
        // A full rebind: the filter tree is rebuilt from the model, so unconfirmed filter edits
        // are dropped.
        bindSortParams(list);
        filter = list.buildFilter();
        filterView.showFilter(filter);
        searchListAdapter.setDataWithKeyword(list.getPicUrlBase(), list.getMerchandiseList(), list.getRecKeyword());
        searchListAdapter.setHeaderLayout(R.layout.rtfn_view_applicable_mer_list_header);
        LinearLayout tipLayout = (LinearLayout) findViewById(R.id.layout_header_tip);
        TextView tipText = (TextView) findViewById(R.id.tv_header_tip);
        String promotionDesc = list.getPromotionDesc();
        if (!StringUtils2.getInstance().isEmpty(promotionDesc)) {
            tipLayout.setVisibility(View.VISIBLE);
            // Highlights the first occurrence of the doorsill in the description: with "Spend 100
            // save 10" and doorsill "100", indexOf gives 6 and characters 6 to 9 take the primary
            // color; when not found the text shows without a span.
            if (!StringUtils2.getInstance().isEmpty(doorsill)) {   // 高亮门槛文字
                int startIndex = promotionDesc.indexOf(doorsill);
                SpannableString spannableString = new SpannableString(promotionDesc);
                if (startIndex >= 0) {
                    spannableString.setSpan(new ForegroundColorSpan(
                                    getResources().getColor(R.color.rtfn_app_color_primary)),
                            startIndex, startIndex + doorsill.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                tipText.setText(spannableString);
            } else {
                tipText.setText(promotionDesc);
            }
        } else {
            // With no description the tip is hidden and the header height is set to 90 dp in
            // pixels.
            tipLayout.setVisibility(View.GONE);
            searchListAdapter.setHeaderHeight(Utils.dip2px(mContext, 90));
        }
        onMerchandiseLoaded(list);
        // Applies the mode from the result; setViewMode does nothing if the mode is unchanged.
        setViewMode(list.getBody().getMode());
        // 用第一个区域过滤项重置区域相关的值
        if (filter != null && !Utils.isEmpty(filter.getChildren())) {
            // The first address group fills both the saved and the pending address values; the
            // area comes from areaCode, not from the filter.
            for (BaseFilter b : filter.getChildren()) {
                if (b.getForm() == 3) {
                    PropFilter p = (PropFilter) b;
                    savedFilterKey = p.getKey();
                    savedProvince = p.getProvince();
                    savedProvinceCode = p.getProvinceCode();
                    addressId = p.getAddrId();
                    atSeq = areaCode;
                    filterKey = savedFilterKey;
                    province = savedProvince;
                    provinceCode = savedProvinceCode;
                    break;
                }
            }
        }
    }

    /**
     * 排序条目点击
     *
     * @param view
     * @param param
     * @param group
     * @param position
     */
    @Override
    public void onSortClick(View view, SortParam param, int group, int position) {
        if (selectionLayout != null) {
            // A sub-option click always marks "refresh", and the sort runs when the layout's
            // callback reads the tag.
            selectionLayout.put("refresh", true); // 设置随后选择刷新数
            selectionLayout.setTag(param);   // 设置排序选项
            // Hides the list after 250 ms so the tapped choice can be seen first.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectionLayout.hide();
                }
            }, 250);
        }
    }

    @Override
    public void onVerticalSlidingLayoutClickListener(View v) {
        // Applies the sort stored in the tag only when "refresh" is set, then aligns the sort
        // bar's state with the layout's shown or hidden state.
        Boolean refresh = (Boolean) selectionLayout.get("refresh");
        if (selectionLayout != null && refresh != null && refresh) {
            applySortParam((SortParam) selectionLayout.getTag());
        }
        sortAdapter.setSortState(selectionLayout.getState());
        sortAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVerticalSlidingLayoutRefreshData(View v) {
        // Same as the click callback, and it also redraws the sub-option list after a sort.
        Boolean refresh = (Boolean) selectionLayout.get("refresh");
        if (selectionLayout != null && refresh != null && refresh) {
            applySortParam((SortParam) selectionLayout.getTag());
            selectionAdapter.notifyDataSetChanged();
        }
        sortAdapter.setSortState(selectionLayout.getState());
        sortAdapter.notifyDataSetChanged();
    }

    /**
     * 列表处理监听来自请求适配器的更新
     *
     * @param observable 被监听的目标
     * @param data       任意数据
     */
    @Override
    public void update(Observable observable, Object data) {
        // Error 9000 from any BaseModel stops here: the loading dialog fades and the base class's
        // kickout dialog shows.
        if (observable instanceof BaseModel) {
            if (((BaseModel) observable).getErrorCode() == 9000) {
                ProgressDialogUtils.fadeOut();
                showKickoutDialog(((BaseModel) observable).getErrorDesc());
                return;
            }
        }
        // Other API errors show a toast and close the dialog, but handling continues below.
        if (ToastUtils.showErrorIfApiFailed(observable)) {
            ProgressDialogUtils.fadeOut();
        }
        // Actions 3 and 2 only redraw the list and sort bar; every other action rebinds the whole
        // result.
        if (observable == ApplicableMerList.oneInstance()) {
            ProgressDialogUtils.fadeOut();
            try {
                int action = ApplicableMerList.oneInstance().getUpdateAction(data);
                if (action == 3) {
                    onMerchandiseLoaded((ApplicableMerList) observable);
                } else if (action == 2) {
                    onMerchandiseLoaded((ApplicableMerList) observable);
                } else {
                    bindSearchResult((ApplicableMerList) observable);
                }
            } catch (Exception e) {
                // Exceptions are printed and dropped, so a failure partway leaves the screen
                // partly updated.
                e.printStackTrace();
            }
        } else if (observable instanceof AddressManager) {
            // areaCode follows AddressManager whenever they differ; a new search runs only when a
            // coupon id was given.
            if (!areaCode.equals(AddressManager.getInstance().getAreaCode())) { // 区域变了需要重新请求
                areaCode = AddressManager.getInstance().getAreaCode();
                if (couponID != null) {
                    ApplicableMerList.oneInstance().asyncSearchByKey(keywords, couponID, doorsill, cate, brandIds);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters both observers, then clears the shared model so a later instance does not
        // see this screen's results or user data.
        ApplicableMerList.oneInstance().deleteObserver(this);
        AddressManager.getInstance().deleteObserver(this);
        ApplicableMerList.oneInstance().clear();
        ApplicableMerList.oneInstance().clearUserData();
    }

    @Override
    public boolean hasMore() {
        // Returns true after starting the next page request when the model has one, otherwise
        // false with no request.
        if (ApplicableMerList.oneInstance().hasNextPage()) {
            ApplicableMerList.oneInstance().asyncNextPage();
            return true;
        }
        return false;
    }

    /**
     * 商品列表点击事件
     *
     * @param merchandise
     * @param position
     */
    @Override
    public void onItemClick(Merchandise merchandise, int position) {
        openMerchandiseDetail(merchandise, position);
    }

    /**
     * Coupon entries (fromType "6") send the couponID as remarks; all others send the keywords,
     * which may be null.
     */
    public void openMerchandiseDetail(Merchandise merchandise, int position) {
        Intent intent = new Intent(this, MerDetailActivity.class);
        intent.putExtra("merchandiseId", merchandise.getSm_seq());
        intent.putExtra("saleType", merchandise.getSaleType());
        if (!"6".equals(fromType)) {
            intent.putExtra("remarks", keywords);
        } else {
            intent.putExtra("remarks", couponID);
        }
        startActivity(intent);
    }

    private void setViewMode(int mode) {
        // No-op when the mode is unchanged; otherwise it swaps the view type, the grid decoration
        // and the span count together.
        if (viewMode != mode) {
            viewMode = mode;
            SearchListAdapter.ViewType v = viewMode == 2 ? SearchListAdapter.ViewType.Grid : SearchListAdapter.ViewType.List;
            if (viewMode == 2) {
                if (gridSpacingDecoration == null) {
                    // The header count is read only when the decoration is first built.
                    gridSpacingDecoration = new SearchItemDecoration(4, searchListAdapter.getHeaderCount());
                }
                contentRecycler.addItemDecoration(gridSpacingDecoration);
            } else {
                if (gridSpacingDecoration != null) {
                    contentRecycler.removeItemDecoration(gridSpacingDecoration);
                }
            }
            searchListAdapter.setViewType(v.value);
            GridLayoutManager manager = (GridLayoutManager) contentRecycler.getLayoutManager();
            // The span count comes from the adapter for the new view type; the manager is cast to
            // GridLayoutManager, which is the type set in initResultList and onNewIntent.
            manager.setSpanCount(searchListAdapter.getSpanSizeForType(v));
        }
    }

    /**
     * 点击加入购物车的小图标
     *
     * @param merchandise
     * @param imageView
     * @param position
     */
    @Override
    public void onShopCartClick(Merchandise merchandise, ImageView imageView, int position) {
        // Taps are ignored while a fly animation runs and when merchandise is null.
        if (cartAnimator == null || !cartAnimator.isRunning()) {
            if (merchandise != null) {

                Tips tips = merchandise.getDistribution_tips();
                // A distribution tip with code 0 shows a not-supported toast and adds nothing.
                if (tips != null && tips.getCode() == 0) {
                    ToastManager.getInstance().show(this, R.string.rtfn_search_no_support_distribution);
                } else {
                    // Sale types 1, 9, 11 and 13 open the detail page instead of the cart dialog,
                    // without saleType or remarks extras.
                    if (1 == merchandise.getSaleType() ||
                            9 == merchandise.getSaleType() ||
                            11 == merchandise.getSaleType() ||
                            13 == merchandise.getSaleType()) {
                        Intent intent = new Intent(this, MerDetailActivity.class);
                        intent.putExtra("merchandiseId", merchandise.getSm_seq());
                        startActivity(intent);
                    } else {
                        // The picture URL is worked out before the dialog opens, so the animation
                        // can use it on success.
                        final String picUrl = merchandise.getSm_picAbs(ApplicableMerList.oneInstance().getPicUrlBase());
                        ShopcartDialog dialog = ShopcartDialog.newInstance(position, merchandise.getSm_seq());
                        dialog.setFromType(fromType);
                        dialog.showWithListener(getSupportFragmentManager(), new DefaultCartCallback() {
                            @Override
                            public void onSuccess(boolean daySale) {
                                if (animator == null) {
                                    animator = new SearchListAnimator();
                                }
                                // Flies the item's picture from the tapped image to the floating
                                // cart icon; progress and error callbacks do nothing.
                                cartAnimator = animator.startFlyAnimation(contentLayout,
                                        cartAnimImage,
                                        cartFragment.getCartIcon(),
                                        imageView,
                                        picUrl);
                            }

                            @Override
                            public void onProgress(int count) {
                            }

                            @Override
                            public void onError(final int errorCode, final String message) {
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open child panel, keeping an address choice; with only the right
        // panel open it closes it and drops unconfirmed edits; otherwise it leaves the screen.
        if (filterSlidingPanel != null && !isFilterPanelHidden()) {
            if (currentFilter.getForm() == 3) {
                childFilterView.confirmAddress();
            }
            setFilterExpanded(false);
            childFilterView.restoreBrands(filter);
        } else if (rightSlidingLayout != null && !isRightPanelShown()) {
            toggleRightPanel(false);
            filter.restore();
            resetFilterState();
            childFilterView.cancelAddress();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 监听列表滚动事件
     * <p/>
     * 根据滚动的跨度和累计的偏移显示或隐藏搜索栏、返回顶部按钮，并更新页码
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Its sign tells the scroll direction of the previous step.
         */
        private int lastDy;         // 最近一次偏移的量(用来判定滑动方向)
        /**
         * Reset to 0 whenever the direction reverses, so only movement in the current direction
         * adds up.
         */
        private int accumulatedDy;  // 最近的几次偏移量的累计
        /**
         * Last visible position that was already checked for prefetch, so the same position does
         * not trigger it twice.
         */
        private int lastLoadPosition = 0;

        /**
         * The page counter fades out when scrolling stops and fades in when it starts.
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (animator == null) {
                animator = new SearchListAnimator();
            }
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // Fades out if it is visible or fully opaque.
                    if (pageCountLayout.getVisibility() == View.VISIBLE || pageCountLayout.getAlpha() == 1.0f) {
                        animator.fadeOutSecond(pageCountLayout, 300);
                    }

                    break;
                default:
                    // The page count is refreshed here only when the adapter holds exactly 10
                    // items or the total is under 10.
                    if (pageCountLayout.getVisibility() == View.GONE || pageCountLayout.getAlpha() != 1.0f) {
                        pageCountLayout.setVisibility(View.VISIBLE);
                        animator.fadeInSecond(pageCountLayout, 300);
                        if (searchListAdapter != null && searchListAdapter.getContentItemCount() == 10 ||
                                ApplicableMerList.oneInstance().getTotal() < 10) {
                            updatePageCount();
                        }
                    }
                    break;
            }
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (animator == null) {
                animator = new SearchListAnimator();
            }
            // Scrolling down may load the next page, and hides the search bar after enough
            // movement.
            if (dy > 0) {
                // 接近列表末尾时提前加载下一页
                int lastVisibleItemPosition = contentLayoutManager.findLastVisibleItemPosition();
                int itemCount = searchListAdapter.getContentItemCount();

                // Prefetch starts when the last visible position passes itemCount - 5: with 20
                // items, position 16 triggers it and 15 does not.
                if (!loadingNextPage && lastVisibleItemPosition != lastLoadPosition) {
                    // 后面5个商品加载下一页
                    if (lastVisibleItemPosition > itemCount - 5) {
                        // 加载下一页
                        if (ApplicableMerList.oneInstance().hasNextPage()) {
                            ApplicableMerList.oneInstance().asyncNextPage();
                            loadingNextPage = true;
                        }
                    }
                    lastLoadPosition = lastVisibleItemPosition;
                }

                // A reversal from upward scrolling restarts the accumulation.
                if (lastDy < 0) {
                    // 运动方向发生了逆转
                    accumulatedDy = 0;
                }
                accumulatedDy += dy;
                // The bar hides on one step over 15 px or an accumulated run over 30 px; for
                // example steps of 10, 10 and 12 reach 32 and hide it.
                if ((dy > 15 || accumulatedDy > 30) && topBarVisible) {
                    GridLayoutManager layoutManager = (GridLayoutManager) contentRecycler.getLayoutManager();
                    // 搜索栏隐藏之前先滚过头部
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // Near the top, the list first scrolls by the top of the row after the header
                    // so the header leaves the screen before the bar slides away.
                    if (firstVisibleItemPosition < 1 && searchListAdapter.getItemCount() > 1) {
                        int headerHeight = contentRecycler.getChildAt(1 - firstVisibleItemPosition).getTop();
                        try {
                            contentRecycler.scrollBy(0, headerHeight);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Slides the bar's parent up by the bar's height over 500 ms, then hides the
                    // back-to-top button.
                    animator.slideOutDown((View) searchTopBar.getParent(),
                            -searchTopBar.getMeasuredHeight(), 500);
                    topBarVisible = false;
                    expandHeader();
                }
            }
            // Scrolling up shows the search bar again after one step under -15 px or an
            // accumulated run under -30 px.
            if (dy < 0) {
                if (lastDy > 0) {
                    // 运动方向发生了逆转
                    accumulatedDy = 0;
                }
                accumulatedDy += dy;
                if (dy < -15 || accumulatedDy < -30) {
                    collapseHeader();
                }
            }
            // Kept for the next call's direction check.
            lastDy = dy;

            // 当滚动到顶部时也显示购物车和足迹
            if (dy != 0) {
                GridLayoutManager layoutManager = (GridLayoutManager) contentRecycler.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Back at the first position, the back-to-top button is hidden and the cart and
                // footprint block returns.
                if (firstVisibleItemPosition == 0) {
                    expandHeader();
                }
            }
            //更新页码
            if (pageCountLayout.getVisibility() == View.VISIBLE) {
                // The page number follows the scroll only while the counter is visible.
                updatePageCount();
            }

        }
    }
}
