/*
 * Shows the user's saved favorites in two tabs, one for products and one for shops, plus a product
 * search layer that sits on top of them. At startup, initViews builds the tab bar, the animations
 * and the search layer. Selecting a tab shows or adds its fragment in one transaction and slides
 * the indicator. Searches, detail-page returns and scroll paging all request pages of favorite
 * products and merge them into the shared NetSearchFavoriteMerList instance through onSuccess and
 * updateSearchResult. Removing a favorite goes through the observed CancelFavoriteMerchandise
 * model, whose result arrives in update() and removes the matching row.
 */
package com.calmebex.market.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.view.customshapeview.meg7.widget.CustomShapeImageView;
import com.torsano.lib.core.app.KeyboardHelper;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.ible.ExNetIble;
import com.calmebex.market.R;
import com.calmebex.market.account.adapter.FavoriteMerListSwipeAdapter;
import com.calmebex.market.account.api.FavoriteApi;
import com.calmebex.market.account.bean.NetSearchFavoriteMerList;
import com.calmebex.market.account.fragment.FavoriteMerListFragment;
import com.calmebex.market.account.fragment.FavoriteShopListFragment;
import com.calmebex.market.account.model.CancelFavoriteMerchandise;
import com.calmebex.market.anim.account.SlideAnimator;
import com.calmebex.market.anim.searchlist.SearchListAnimator;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.detail.activity.ArrivalNoticeActivity;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.detail.activity.PriceNoticeActivity;
import com.calmebex.market.search.activity.SimilarListActivity;
import com.calmebex.market.shopcart.a.FloatCartFragment;
import com.calmebex.market.shopcart.a.ShopcartDialog;
import com.calmebex.market.shopcart.callback.DefaultCartCallback;
import com.calmebex.market.shopcart.model.ShopcartModel;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.view.ClearEditText;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

// 我的收藏
public class FavoriteActivity extends FNBaseActivity implements View.OnClickListener, ExNetIble, Observer {
    /**
     * Serves as the log prefix and as the prefix of the EXTRA_TAB_INDEX key, so the key reads
     * "FavoriteActivity_tab_index".
     */
    private static final String TAG = FavoriteActivity.class.getSimpleName();

    /**
     * Kept from initUI so the tab listener can start a new transaction on each check.
     */
    private FragmentManager fragmentManager;
    private TextView editTitleView;
    /**
     * Tab bar container; hideTabs and showTabs swap it with editTitleView while product edit mode
     * is active.
     */
    private View tabLayout;
    private View tabIndicator;
    /**
     * Right-hand header area; shown on the product tab only while that fragment has selected
     * items, and always hidden on the shop tab.
     */
    private LinearLayout rightContentLayout;
    private View searchButton;
    private TextView editButton;
    /**
     * Created lazily on the first check of the product tab and then only shown or hidden. It stays
     * null until then, which is why most uses check it.
     */
    private FavoriteMerListFragment merListFragment;
    private FavoriteShopListFragment shopListFragment;

    // 收藏商品搜索相关控件
    private LinearLayout searchLayout;
    private View searchBackView;
    private ClearEditText keywordEdit;
    private LinearLayout noResultLayout;
    private RecyclerView searchResultList;
    /**
     * Adapter for the search layer only; the product tab fragment keeps its own list.
     */
    private FavoriteMerListSwipeAdapter searchResultAdapter;

    /**
     * Intent key read in initData; start() writes it.
     */
    public static final String EXTRA_TAB_INDEX = TAG + "_tab_index";
    public static final int TAB_MER = 0;  // 商品tab
    public static final int TAB_SHOP = 1;  // 店铺tab
    /**
     * REQUEST_SEARCH and REQUEST_REFRESH share the value 2, so a new search response is handled by
     * the refresh branch in onSuccess and replaces the list. REQUEST_SEARCH_MORE and
     * REQUEST_LOAD_MORE share 3 in the same way.
     */
    private static final int REQUEST_SEARCH = 2;  // 刷新数据
    private static final int REQUEST_SEARCH_MORE = 3;  // 加载更多
    private static final int REQUEST_REFRESH = 2;  // 刷新数据
    private static final int REQUEST_LOAD_MORE = 3;  // 加载更多
    /**
     * Request code for opening the detail page; onActivityResult re-runs the current search when
     * it returns.
     */
    private static final int REQUEST_MER_DETAIL = 4;  // 从商品详情页返回

    private static final int REFRESH_ALL = 1;
    private static final int REFRESH_PART = 0;

    /**
     * Delay in milliseconds before the indicator slides toward the shop tab on every check after
     * the first.
     */
    private static final int ANIM_DELAY = 150;  // tab 指示器动画的延时
    private static final int ANIM_DURATION = 300;  // 标题与 tab 切换动画的时间

    /**
     * Builds the launch intent; tabIndex should be TAB_MER or TAB_SHOP, and initData turns larger
     * values into TAB_MER.
     */
    public static void start(Context context, int tabIndex) {
        Intent it = new Intent(context, FavoriteActivity.class);
        it.putExtra(EXTRA_TAB_INDEX, tabIndex);
        context.startActivity(it);
    }

    /**
     * Also used as a child index into the RadioGroup, so tab constants must match the order of the
     * radio buttons in the layout.
     */
    private int tabIndex;
    /**
     * Guards showBackTop and hideBackTop so each runs its animations once per change instead of on
     * every scroll event.
     */
    private boolean backTopShown = false;

    @Override
    protected void initData() {
        super.initData();
        // Runs before the tab index is read, so it is in place before any request the views may
        // issue.
        setCallbacks(this, null, null);

        tabIndex = getIntent().getIntExtra(EXTRA_TAB_INDEX, TAB_MER);
        // Any value above TAB_SHOP falls back to the product tab; for example, an extra of 5
        // becomes 0.
        if (tabIndex > TAB_SHOP) tabIndex = TAB_MER;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_favorite;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Order matters: initUI checks the starting tab, which reads fields set up only in initUI,
        // and initSearchView later creates the floating cart fragment used by scroll and search
        // results.
        initUI();  // 初始化界面 UI
        initAnim();  // 初始化 Anim
        initSearchView();  // 收藏商品搜索相关界面
    }

    @Override
    public Map<String, String> onInitNet(int requestCode) {
        // No shared parameters; each request below builds its own map from FavoriteApi.
        return null;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The model is created lazily here and subscribed once. cancelFavorite depends on it, so
        // this must run before any cancel is attempted.
        if (cancelFavoriteModel == null) {
            cancelFavoriteModel = new CancelFavoriteMerchandise();
        }
        cancelFavoriteModel.addObserver(this);
    }

    private void initUI() {
        fragmentManager = getSupportFragmentManager();

        editTitleView = (TextView) findViewById(R.id.tv_edit_title);
        tabLayout = findViewById(R.id.layout_favorite_tab);
        tabIndicator = findViewById(R.id.v_favorite_tab_indicator);
        rightContentLayout = (LinearLayout) findViewById(R.id.layout_right_content);

        RadioGroup rg = (RadioGroup) findViewById(R.id.favorite_tab_group);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                // A null slideAnimator marks the first check. That call sets the indicator offset,
                // skips the slide-back, and slides in with no delay.
                boolean firstCheck = false;
                if (slideAnimator == null) {
                    slideAnimator = new SlideAnimator();
                    // Indicator travel is 85dp converted to pixels for the device density.
                    indicatorOffset = Utils.dip2px(FavoriteActivity.this, 85.0F);
                    firstCheck = true;
                }
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // Hide both fragments first so only the one chosen below is visible once the
                // single commit runs.
                hideFragments(ft);
                switch (checkId) {
                    case R.id.tab_favorite_mer_list:  // 商品收藏列表
                        // Restores the right-hand area only if the product fragment already exists
                        // and has a selection; a fresh fragment has none.
                        if (rightContentLayout != null && merListFragment != null && merListFragment.getSelectedCount() > 0) {
                            rightContentLayout.setVisibility(View.VISIBLE);
                        }
                        if (merListFragment == null) {
                            merListFragment = new FavoriteMerListFragment();
                            ft.add(R.id.layout_favorite_container, merListFragment);
                        } else {
                            ft.show(merListFragment);
                        }

                        // On the first check the indicator already sits under the product tab, so
                        // there is nothing to slide back.
                        if (!firstCheck) {
                            slideAnimator.slideBack(tabIndicator, indicatorOffset);
                        }

                        // firstTabCheck is true only for the first check, so the starting tab
                        // chosen in code is not logged as a user tab click; the page-view track at
                        // the end of initUI covers it.
                        if (firstTabCheck == false) {
                            Track track = new Track(1);
                            track.setPage_id("69")
                                 .setPage_col("6177")
                                 .setTrack_type("2")
                                 .setCol_pos_content(getString(R.string.rtfn_favorite_tab_mer));
                            TrackUtils.onTrack(track);
                        }
                        break;

                    case R.id.tab_favorite_shop_list:  // 店铺收藏列表
                        if (rightContentLayout != null) {
                            rightContentLayout.setVisibility(View.GONE);
                        }
                        if (shopListFragment == null) {
                            shopListFragment = new FavoriteShopListFragment();
                            ft.add(R.id.layout_favorite_container, shopListFragment);
                        } else {
                            ft.show(shopListFragment);
                        }
                        // Zero delay on the first check puts the indicator under the shop tab at
                        // once when the screen opens on that tab; later checks wait ANIM_DELAY.
                        slideAnimator.slideIn(tabIndicator, indicatorOffset, firstCheck ? 0 : ANIM_DELAY);

                        if (firstTabCheck == false) {
                            Track track = new Track(1);
                            track.setPage_id("69")
                                 .setPage_col("6177")
                                 .setTrack_type("2")
                                 .setCol_pos_content(getString(R.string.rtfn_favorite_tab_shop));
                            TrackUtils.onTrack(track);
                        }
                        break;
                }
                ft.commit();
                // Cleared after every check, so only the starting selection goes untracked.
                firstTabCheck = false;
            }
        });

        // Checking the child at tabIndex selects the starting tab; for tabIndex 1 this picks the
        // second radio button.
        View tab = rg.getChildAt(tabIndex);
        ((RadioButton) tab).setChecked(true);

        findViewById(R.id.iv_back_view).setOnClickListener(this);

        searchButton = findViewById(R.id.iv_search_btn);
        searchButton.setOnClickListener(this);

        editButton = (TextView) findViewById(R.id.tv_edit_btn);
        editButton.setOnClickListener(this);

        // Page-view event (track type 1), labeled with the tab the screen opened on, as opposed to
        // the click events (type 2) sent from the listener.
        Track track = new Track(1);
        track.setPage_id("69")
             .setPage_col("6066")
             .setTrack_type("1")
             .setCol_pos_content((tabIndex == FavoriteActivity.TAB_MER) ? getString(R.string.rtfn_favorite_tab_mer) : getString(R.string.rtfn_favorite_tab_shop));
        TrackUtils.onTrack(track);
    }

    private Animation titleInAnim;
    private Animation tabOutAnim;
    private Animation tabInAnim;
    private Animation titleOutAnim;

    private void initAnim() {
        // Title-in and tab-in run for ANIM_DURATION (300 ms). tabOutAnim keeps the duration
        // defined in its resource.
        titleInAnim = AnimationUtils.loadAnimation(this, R.anim.rtfn_slide_in_from_bottom);
        titleInAnim.setDuration(ANIM_DURATION);
        tabOutAnim = AnimationUtils.loadAnimation(this, R.anim.rtfn_slide_out_top);

        tabInAnim = AnimationUtils.loadAnimation(this, R.anim.rtfn_slide_in_from_top);
        tabInAnim.setDuration(ANIM_DURATION);
        titleOutAnim = AnimationUtils.loadAnimation(this, R.anim.rtfn_slide_out_to_bottom);
        titleOutAnim.setDuration(ANIM_DURATION);
    }

    /* 收藏的商品搜索相关界面 */

    private View backTopView;
    /**
     * Image that flies from a result row to the floating cart icon after an add-to-cart.
     */
    private CustomShapeImageView cartAnimImage;
    /**
     * Created on the first successful add-to-cart in onCartClick.
     */
    private SearchListAnimator searchListAnimator;  // 动画效果

    /**
     * Builds the search layer hidden behind the tabs; the search button in onClick makes it
     * visible.
     */
    private void initSearchView() {
        searchLayout = (LinearLayout) findViewById(R.id.layout_favorite_mer_list_search);
        searchBackView = findViewById(R.id.btn_search_back_view);
        searchBackView.setOnClickListener(this);
        keywordEdit = (ClearEditText) findViewById(R.id.cet_keyword);
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // Focus is cleared and the keyboard hidden before the request, so the
                        // loading dialog and results are not covered.
                        v.clearFocus();
                        Utils.hideSoftKeyBoard(keywordEdit);
                        searchFavorites(v.getText().toString().trim());
                        break;
                }
                // Returns true for every IME action, so the edit text never falls back to default
                // editor handling.
                return true;
            }
        });
        findViewById(R.id.v_cancel_action).setOnClickListener(this);
        // The back view, the cancel action and the container itself all close the search via
        // resetSearch.
        findViewById(R.id.layout_search_container).setOnClickListener(this);
        noResultLayout = (LinearLayout) findViewById(R.id.layout_search_no_result);

        searchResultList = (RecyclerView) findViewById(R.id.rv_favorite_mer_list_search_result);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        searchResultList.setLayoutManager(manager);
        // The scroll listener drives the back-to-top button and informs the adapter of scroll
        // state changes.
        searchResultList.addOnScrollListener(new ResultScrollListener());

        // 配置 Adapter
        searchResultAdapter = new FavoriteMerListSwipeAdapter(this, new FavoriteMerListSwipeAdapter.OnLoadMoreListener() {
            @Override
            public boolean loadMore() {
                // 允许自动加载的条件：还有更多数据
                if (NetSearchFavoriteMerList.getInstance().pageIndex < NetSearchFavoriteMerList.getInstance().totalPageCount) {
                    int searchMerListSize = NetSearchFavoriteMerList.getInstance().goodsList.size();
                    int searchMerListCount = NetSearchFavoriteMerList.getInstance().count;
                    try {
                        if (searchMerListSize < searchMerListCount) {
                            // With fewer than 10 rows in the adapter, page 1 is fetched again as a
                            // refresh instead of the next page. For example, pageIndex 1 of 3, 8
                            // rows held and count 20 refetches page 1; with 10 rows held it asks
                            // for page 2 as a load-more.
                            if (searchResultAdapter.getDataCount() < 10) {
                                Map<String, String> params = FavoriteApi.getInstance().buildSearchParams(searchKeyword, 1);
                                request(FNConstants.ApiConfig.getInstance().wirelessAPI.favoriteList, params, REQUEST_REFRESH, true, NetSearchFavoriteMerList.class);
                            } else {
                                Map<String, String> params = FavoriteApi.getInstance().buildSearchParams(searchKeyword,
                                                                            NetSearchFavoriteMerList.getInstance().pageIndex + 1);
                                request(FNConstants.ApiConfig.getInstance().wirelessAPI.favoriteList, params, REQUEST_LOAD_MORE, true, NetSearchFavoriteMerList.class);
                            }
                            // true tells the adapter a request was sent; false means no more data
                            // or a failure building the request.
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
        searchResultAdapter.setOnItemActionListener(new ItemActionListener());
        searchResultAdapter.setOnCancelListener(new FavoriteMerListSwipeAdapter.OnCancelListener() {
            @Override
            public boolean onCancel(Merchandise merchandise, int position) {
                if (merchandise != null) {
                    // Swipe-cancel removes directly, without the confirmation dialog that a long
                    // press shows.
                    cancelFavorite(position, merchandise.getFavorite_id());
                }
                return true;
            }
        });
        searchResultList.setAdapter(searchResultAdapter);

        floatCartContainer = findViewById(R.id.float_shop_cart_content);

        // The floating cart is placed into its container here; its cart icon is the target of the
        // fly animation.
        floatCartFragment = FloatCartFragment.newInstance(null, null);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.float_shop_cart_content, floatCartFragment);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // commitAllowingStateLoss lets the transaction go through even if state has already
            // been saved, which would make a plain commit throw.
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }

        cartAnimImage = (CustomShapeImageView) findViewById(R.id.shape_iv_shop_cart_anim);
        backTopView = findViewById(R.id.iv_back_top);
        backTopView.setOnClickListener(this);
    }

    // 获取搜索的收藏商品列表
    private String searchKeyword;  // 搜索的 KEY
    /**
     * Saves the keyword first, because paging and the detail-page return reuse searchKeyword for
     * later pages. Always starts at page 1 and shows the loading dialog that onSuccess or onError
     * dismisses.
     */
    private void searchFavorites(String keyword) {
        try {
            searchKeyword = keyword;
            ProgressDialogUtils.showLoading(this);
            Map<String, String> params = FavoriteApi.getInstance().buildSearchParams(keyword, 1);
            request(FNConstants.ApiConfig.getInstance().wirelessAPI.favoriteList, params, REQUEST_SEARCH, true, NetSearchFavoriteMerList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_view:
                back();
                break;

            case R.id.iv_search_btn: {
                if (merListFragment != null) {
                    // The category panel is closed before the search layer covers the product
                    // list.
                    merListFragment.hideCategoryPanel();
                }
                // "搜索"功能, 显示可顶层的收藏的商品搜索界面
                searchLayout.setVisibility(View.VISIBLE);
                keywordEdit.requestFocus();
                // Both focus calls plus the keyboard helper are needed so the keyboard opens at
                // once in the newly shown field.
                keywordEdit.requestFocusFromTouch();
                KeyboardHelper.getInstance().showKeyboard(this, keywordEdit);

                Track track = new Track(1);
                track.setPage_id("69")
                     .setPage_col("6178")
                     .setTrack_type("2");
                TrackUtils.onTrack(track);
                break;
            }

            case R.id.tv_edit_btn:
                if (merListFragment != null) {
                    merListFragment.hideCategoryPanel();
                    int mode = merListFragment.getEditMode();
                    // Mode 0 is taken as "not editing"; any other value leaves edit mode.
                    if (mode == 0) {
                        merListFragment.enterEditMode();
                        editButton.setText(getResources().getText(R.string.rtfn_finish));

                        // 进入编辑模式时, 隐藏 tab 和搜索按钮
                        hideTabs();
                        // INVISIBLE rather than GONE keeps the header layout from shifting while
                        // editing.
                        searchButton.setVisibility(View.INVISIBLE);
                    } else {
                        exitEditMode();
                    }

                    Track track = new Track(1);
                    track.setPage_id("69")
                         .setPage_col("6179")
                         .setTrack_type("2");
                    TrackUtils.onTrack(track);
                }
                break;

            case R.id.btn_search_back_view:
            case R.id.v_cancel_action:
            case R.id.layout_search_container:
                resetSearch();
                break;

            case R.id.iv_back_top:
                // Jumps without smooth scrolling, then hides the button at once instead of waiting
                // for the next scroll event.
                searchResultList.scrollToPosition(0);
                hideBackTop();
                break;
        }
    }

    /**
     * Shows the back-to-top button once the sixth row or later is the first visible one, and hides
     * it again above that.
     */
    private class ResultScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Forwards every scroll state change so the adapter can react to scrolling.
            searchResultAdapter.notifyScrollStateChanged();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager linearLayout = (LinearLayoutManager) searchResultList.getLayoutManager();
            // findFirstVisibleItemPosition is zero-based, so positions 0 to 4 hide the button and
            // 5 or more show it.
            if (linearLayout.findFirstVisibleItemPosition() > 4) {
                showBackTop();
            } else {
                hideBackTop();
            }
        }
    }

    /**
     * Shared by the tab indicator and the back-to-top animations and created by whichever needs it
     * first.
     */
    private SlideAnimator slideAnimator;
    private View floatCartContainer;             // 底部浮动效果区域（ 浮动购物车 ）

    /**
     * 显示返回到顶部的按钮
     */
    private void showBackTop() {
        if (backTopShown == false) {  // 未显示时才允许显示
            if (slideAnimator == null) {
                slideAnimator = new SlideAnimator();
            }
            if (backTopView.getVisibility() != View.VISIBLE) {
                backTopView.setVisibility(View.VISIBLE);
            }
            // The floating cart moves up as the button rises, so the two do not overlap; both take
            // 400 ms.
            slideAnimator.moveUp(floatCartContainer, 400);
            slideAnimator.fadeInAndRise(backTopView, 400);
            backTopShown = true;
        }
    }

    /**
     * 隐藏返回到顶部的按钮
     */
    private void hideBackTop() {
        if (backTopShown == true) {  // 已显示时才允许隐藏
            // slideAnimator is non-null here because backTopShown only becomes true in
            // showBackTop, which creates it.
            slideAnimator.moveDown(floatCartContainer, 400);
            slideAnimator.fadeOutAndFall(backTopView, 400);
            backTopShown = false;
        }
    }

    private int indicatorOffset = 0;             // tab 指示器移动的距离

    /**
     * Public so other components can end edit mode; callers must ensure merListFragment already
     * exists, as it is used without a null check.
     */
    public void exitEditMode() {
        merListFragment.exitEditMode();
        editButton.setText(getResources().getText(R.string.rtfn_btn_text_edit));

        // 退出编辑模式时, 显示隐藏的 tab 和搜索按钮
        showTabs();
        searchButton.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏 tabs
     */
    private void hideTabs() {
        // The edit title comes in from the bottom while the tabs leave at the top; visibility is
        // set right after starting each animation.
        editTitleView.startAnimation(titleInAnim);
        editTitleView.setVisibility(View.VISIBLE);
        tabLayout.startAnimation(tabOutAnim);
        tabLayout.setVisibility(View.GONE);
    }

    /**
     * 显示 tabs
     */
    private void showTabs() {
        // Reverse of hideTabs: the tabs come in from the top and the title slides out to the
        // bottom, each for ANIM_DURATION.
        tabLayout.startAnimation(tabInAnim);
        tabLayout.setVisibility(View.VISIBLE);
        editTitleView.startAnimation(titleOutAnim);
        editTitleView.setVisibility(View.GONE);
    }

    private void hideFragments(FragmentTransaction ft) {
        if (merListFragment != null) {
            ft.hide(merListFragment);
        }
        if (shopListFragment != null) {
            ft.hide(shopListFragment);
        }
    }

    private void resetSearch() {
        Utils.hideSoftKeyBoard(keywordEdit);
        // Clearing the text means the next opening starts with an empty field.
        keywordEdit.setText("");

        // 退出收藏商品搜索界面时, 更新可能存在的变化
        if (merListFragment != null) {
            // Reloads the product tab only when a favorite was removed during this search, so a
            // plain close costs no request.
            if (favoritesChanged) {
                merListFragment.refreshFavoriteList();
            }

            merListFragment.scrollListToTop();
        }
        // Reset even when no fragment exists, so a stale flag never triggers a later reload.
        favoritesChanged = false;

        searchLayout.setVisibility(View.GONE);
        searchResultList.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
    }

    // 点击编辑按钮或商品收藏列表选择数据时, 添加/移除 RightContent
    public void hideRightContent() {
        if (rightContentLayout != null) {
            rightContentLayout.setVisibility(View.GONE);
        }
    }

    // 点击编辑按钮或商品收藏列表选择数据时, 添加/移除 RightContent
    public void showRightContent() {
        if (rightContentLayout != null) {
            rightContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // 如果当前处于收藏商品搜索界面,则按返回键,退出收藏商品搜索界面
        if (searchLayout.getVisibility() == View.VISIBLE) {
            // Goes through the search back view's click handler, so back press and the on-screen
            // back share resetSearch.
            searchBackView.performClick();
            return;
        }
        super.onBackPressed();
    }

    /* 成功请求网络模块 */
    @Override
    public void onSuccess(int requestCode, Object message, boolean fromDiskCache, String cacheKey) {
        // Dismisses the loading dialog on every response, including ones with a null message.
        ProgressDialogUtils.dismiss();
        LogManager.getInstance().e(TAG + " ====> onSuccess：message == " + message);
        if (message != null) {
            switch (requestCode) {
                case REQUEST_REFRESH:  // 重新加载收藏的商品
                    // The empty statement falls through, so refresh and load-more share the same
                    // handling and updateSearchResult tells them apart by requestCode.
                    ;
                case REQUEST_LOAD_MORE:  // 加载更多收藏商品
                    if (message instanceof NetSearchFavoriteMerList) {
                        updateSearchResult(requestCode, ((NetSearchFavoriteMerList) message).body);
                    }
                    break;
            }
        }
    }

    @Override
    public void onError(int requestCode, int reqType, String message, String cacheKey) {
        // Failures only dismiss the dialog and log; the visible list is left as it was.
        ProgressDialogUtils.dismiss();
        LogManager.getInstance().e(TAG + " ====> 操作失败：message == " + message);
    }

    /*
     * 更新收藏商品搜索结果
     * loadType :  刷新类型
     * */
    private void updateSearchResult(int loadType, NetSearchFavoriteMerList searchResult) {
        // Paging fields are copied into the shared instance, which loadMore reads on the next
        // scroll to the end.
        NetSearchFavoriteMerList.getInstance().count = searchResult.count;
        NetSearchFavoriteMerList.getInstance().pageIndex = searchResult.pageIndex;
        NetSearchFavoriteMerList.getInstance().totalPageCount = searchResult.totalPageCount;

        if (loadType == REQUEST_REFRESH) {  // 刷新数据
            // Refresh replaces the list reference outright; load-more appends to the list already
            // held.
            NetSearchFavoriteMerList.getInstance().goodsList = searchResult.goodsList;
        } else if(loadType == REQUEST_LOAD_MORE) { // 加载更多
            NetSearchFavoriteMerList.getInstance().goodsList.addAll(searchResult.goodsList);
        }

        // An empty combined list shows the no-result layout and hides the floating cart.
        if (NetSearchFavoriteMerList.getInstance().goodsList.size() == 0) {
            searchResultList.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);

            // 隐藏购物车
            floatCartContainer.setVisibility(View.GONE);
        } else {
            if (noResultLayout.getVisibility() == View.VISIBLE) {
                noResultLayout.setVisibility(View.GONE);
            }
            // The adapter always gets the full combined list, not just the new page.
            searchResultAdapter.setData(null, NetSearchFavoriteMerList.getInstance().goodsList);

            searchResultList.setVisibility(View.VISIBLE);
            // The cart is shown again only on refresh, since a load-more can only follow a
            // non-empty list that already showed it.
            if (loadType == REQUEST_REFRESH) {  // 刷新数据
                // 显示购物车
                floatCartContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Long-press path: the favorite is removed only after the user confirms; the negative button
     * does nothing.
     */
    private void confirmCancelFavorite(final int position, final String favoriteId) {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("取消收藏？")
                .positiveText("确定")
                .negativeText("取消")
                .positiveColorRes(R.color.rtfn_color_blue_009688)
                .negativeColorRes(R.color.rtfn_color_blue_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        cancelFavorite(position, favoriteId);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // 不需要做处理
                    }
                })
                .show();
    }

    /**
     * Observed by this activity from initListeners until onDestroy; results arrive in update().
     */
    private CancelFavoriteMerchandise cancelFavoriteModel;

    /*
     * 取消商品收藏
     * cancelIndex : 即将要取消收藏的商品索引
     * favoriteId : 即将要取消收藏的商品 favorite_id
     * */
    private int cancelIndex = -1;
    /**
     * The index is kept so update() can remove the matching adapter row when the async result
     * arrives. Only one pending cancel is tracked: a call while one is pending is ignored, as the
     * model sends no second request then.
     */
    private void cancelFavorite(int cancelIndex, String favoriteId) {
        if (this.cancelIndex != -1) {
            return;
        }
        this.cancelIndex = cancelIndex;
        cancelFavoriteModel.asyncCancelByIds(1, favoriteId);
    }

    /**
     * Set when a cancel succeeds inside the search layer; resetSearch reads it and clears it.
     */
    private boolean favoritesChanged = false;
    @Override
    public void update(Observable observable, Object data) {
        if(observable instanceof BaseModel){
            // Error code 9000 from any BaseModel is handled first and returns early, after
            // clearing any pending cancel.
            if(((BaseModel) observable).getErrorCode() == 9000){
                cancelIndex = -1;
                showKickoutDialog(((BaseModel) observable).getErrorDesc());
                return;
            }
        }
        if (observable instanceof CancelFavoriteMerchandise) {
            // Error code 0 is success: the row at the saved index is removed and a toast confirms.
            if (cancelFavoriteModel.getErrorCode() == 0) {  // 取消收藏成功
                favoritesChanged = true;
                searchResultAdapter.removeItem(cancelIndex);
                ToastManager.getInstance().showShort(this, getString(R.string.rtfn_remove_collect_success));
                // Removing the last row switches to the no-result layout; the floating cart's
                // visibility is left unchanged.
                if (searchResultAdapter.getDataCount() == 0) {
                    searchResultList.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                }
            } else {
                String errorDesc = cancelFavoriteModel.getErrorDesc();
                // Only a non-empty error description is shown; otherwise the failure is silent.
                if (!Utils.isEmpty(errorDesc)) {
                    ToastManager.getInstance().showShort(this, errorDesc);
                }
            }
            // Cleared after every result from this model, success or failure, so the next cancel
            // is accepted.
            cancelIndex = -1;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the detail page re-runs the current search from page 1 without the
        // loading dialog, so changes made there show up; the result replaces the list through the
        // refresh branch.
        if (requestCode == REQUEST_MER_DETAIL) {
            Map<String, String> params = FavoriteApi.getInstance().buildSearchParams(searchKeyword, 1);
            request(FNConstants.ApiConfig.getInstance().wirelessAPI.favoriteList, params, REQUEST_SEARCH, true, NetSearchFavoriteMerList.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelFavoriteModel != null) {
            // Unsubscribing stops the model from calling update() on this activity after it is
            // destroyed.
            cancelFavoriteModel.deleteObserver(this);
        }

        AppCleaner.clearTextLineCache();
    }

    /*
     * 处理商品触发事件
     * */
    private class ItemActionListener implements FavoriteMerListSwipeAdapter.OnItemActionListener {

        /**
         * Opens the detail page for a result with its id, sale type and current cart count;
         * startActivityForResult lets onActivityResult refresh the results on return.
         */
        @Override
        public void onItemClick(final Merchandise merchandise, final int position) {
            // 进入商品详细页
            String smId = merchandise.getSm_seq();
            int saleType = merchandise.getSaleType();

            Intent intent = new Intent(FavoriteActivity.this, MerDetailActivity.class);
            intent.putExtra("saleType", saleType);
            intent.putExtra("merchandiseId", smId);
            intent.putExtra("buyNum", ShopcartModel.oneInstance().getCount());
            startActivityForResult(intent, REQUEST_MER_DETAIL);
        }

        @Override
        public void onItemLongClick(Merchandise merchandise, int position) {
            // 移除当前的收藏商品
            confirmCancelFavorite(position, merchandise.getFavorite_id());
        }

        @Override
        public void onCartClick(Merchandise merchandise, final ImageView mImageView, int position) {
            // Taps are ignored while a fly animation is still running, so animations never stack.
            if (cartAnimator != null && cartAnimator.isRunning()) {
                return;
            }

            final String smId = merchandise.getSm_seq();
            // col pos 位置从 1 开始
            if (merchandise.getSaleType() == 1) {
                Track track = new Track(1);
                track.setPage_id("69")
                        .setPage_col("6185")
                        .setTrack_type("2")
                        .setCol_position(String.valueOf(position + 1))
                        .setCol_pos_content(smId);
                TrackUtils.onTrack(track);
            }
            // Sale types 1, 9, 11 and 13 open the detail page instead of the add-to-cart dialog.
            if (merchandise.getSaleType() != 1
                    && merchandise.getSaleType() != 9
                    && merchandise.getSaleType() != 11
                    && merchandise.getSaleType() != 13) {
                final String smPicUrl = merchandise.getSm_pic();
                ShopcartDialog dialog = ShopcartDialog.newInstance(14, smId);
                dialog.showWithListener(getSupportFragmentManager(), new DefaultCartCallback() {
                    @Override
                    public void onSuccess(boolean success) {
                        if (searchListAnimator == null) {
                            searchListAnimator = new SearchListAnimator();
                        }
                        // The returned animator is kept in cartAnimator so the check at the top of
                        // onCartClick can reject taps until it ends.
                        cartAnimator = searchListAnimator.startFlyAnimation(searchResultList, cartAnimImage, floatCartFragment.getCartIcon(), mImageView, smPicUrl);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(int errorCode, String errorDesc) {
                    }
                });
                Track track = new Track(1);
                track.setPage_id("69")
                        .setPage_col("3010")
                        .setTrack_type("2")
                        .setCol_position(String.valueOf(position + 1))
                        .setCol_pos_content(smId);
                TrackUtils.onTrack(track);
            } else {
                // 进入商品详细页
                Intent intent = new Intent(FavoriteActivity.this, MerDetailActivity.class);
                intent.putExtra("merchandiseId", smId);
                startActivity(intent);
            }
        }

        @Override
        public void onFindSimilarClick(Merchandise merchandise, int position) {
            // 进入相似商品界面
            SimilarListActivity.start(FavoriteActivity.this, merchandise.getSm_seq(), 2);
            Track track = new Track(1);
            track.setPage_id("69")
                    .setPage_col("6182")
                    .setTrack_type("2")
                    .setCol_position(String.valueOf(position + 1))
                    .setCol_pos_content(merchandise.getSm_seq());
            TrackUtils.onTrack(track);
        }

        @Override
        public void onPriceNoticeClick(Merchandise merchandise, int position) {
            // 设置降价通知
            if (Utils.checkLoginForResult(FavoriteActivity.this, 2)) {
                Intent mIntent = new Intent(FavoriteActivity.this, PriceNoticeActivity.class);
                mIntent.putExtra("goods_image", merchandise.getSm_pic());
                mIntent.putExtra("goods_price", merchandise.getSm_price());
                mIntent.putExtra("goods_name", merchandise.getSm_name());
                mIntent.putExtra("sm_seq", merchandise.getSm_seq());
                // Color/size and share URL are passed as empty strings from this screen.
                mIntent.putExtra("color_size", "");
                mIntent.putExtra("share_url", "");
                mIntent.putExtra("itType", merchandise.getSm_item_type());
                startActivity(mIntent);
                Track track = new Track(1);
                track.setPage_id("69")
                        .setPage_col("6183")
                        .setTrack_type("2")
                        .setCol_position(String.valueOf(position + 1))
                        .setCol_pos_content(merchandise.getSm_seq());
                TrackUtils.onTrack(track);
            }
        }

        @Override
        public void onInStockNoticeClick(Merchandise merchandise, int position) {
            // 到货通知
            if (Utils.checkLoginForResult(FavoriteActivity.this, 3)) {
                // Same login gate as the price notice; the price is passed in two argument
                // positions of the start call.
                ArrivalNoticeActivity.start(FavoriteActivity.this, merchandise.getSm_pic(), merchandise.getSm_name(),
                        merchandise.getSm_price(), "", merchandise.getSm_seq(), "", merchandise.getSm_price(),
                        merchandise.getSm_item_type());
                Track track = new Track(1);
                track.setPage_id("69")
                        .setPage_col("6184")
                        .setTrack_type("2")
                        .setCol_position(String.valueOf(position + 1))
                        .setCol_pos_content(merchandise.getSm_seq());
                TrackUtils.onTrack(track);
            }
        }
    }

    /**
     * True until the first tab check completes; the tab listener reads it to skip tracking the
     * starting selection.
     */
    boolean firstTabCheck = true;
    /**
     * Latest fly animator, or null before the first add-to-cart succeeds.
     */
    private com.nineoldandroids.animation.Animator cartAnimator = null;
    /**
     * Created in initSearchView; its cart icon is the destination of the fly animation.
     */
    private FloatCartFragment floatCartFragment;
}
