/*
 * Shows the user's favorite shops as a paged, pull-to-refresh list, with a filter bar, empty-state
 * views, a back-to-top button and removal of single shops. Every server call goes through the
 * inherited request(...) with a request-type constant as its code. onSuccess then branches on that
 * code to handleShopList, handleRemoveResult or bindFilters. Paging state lives in pageIndex,
 * currentKeyword and listEnd: loadShops reads and resets them, handleShopList advances them only
 * after a non-empty page arrives, and the adapter's LoadingChecker asks for more pages until
 * listEnd is 1.
 */
package com.calmebex.market.account.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.ible.ExNetIble;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.FavoriteActivity;
import com.calmebex.market.account.adapter.FavoriteFilterAdapter2;
import com.calmebex.market.account.adapter.FavoriteShopListSwipeAdapter;
import com.calmebex.market.account.api.FavoriteApi;
import com.calmebex.market.account.bean.FavoriteFilterBean;
import com.calmebex.market.account.bean.NetFavoriteShopFilter;
import com.calmebex.market.account.bean.NetShopHouseBean;
import com.calmebex.market.account.bean.NetShopRemoveResult;
import com.calmebex.market.account.bean.ShopMall;
import com.calmebex.market.account.view.RecyclerItemDecoration;
import com.calmebex.market.anim.account.SlideAnimator;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.secKill.activity.SeckillActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.Map;

public class FavoriteShopListFragment extends BaseFragment implements View.OnClickListener, ExNetIble {

    /**
     * Request codes passed to request(...) and handed back as the what argument of onSuccess and
     * onError, which branch on them; TYPE_REFRESH and TYPE_LOAD_MORE use the same endpoint and
     * differ only in how the result is applied.
     */
    private static final int TYPE_REFRESH = 1;
    private static final int TYPE_DELETE = 2;
    private static final int TYPE_FILTER = 3;
    private static final int TYPE_LOAD_MORE = 4;

    /**
     * Keyword meaning no search; showEmptyState compares currentKeyword with it to choose between
     * the no-favorites view and the no-search-result view.
     */
    private static final String DEFAULT_KEYWORD = "";

    private static final String TAG = FavoriteShopListFragment.class.getSimpleName();

    private LinearLayout contentLayout;
    private LinearLayout filterLayout;
    private LinearLayout noDataLayout;
    private Button gotoHomepageButton;
    private LinearLayout searchNoResultLayout;

    private FavoriteFilterAdapter2 filterAdapter;
    private PullToRefreshRecyclerView refreshLayout;
    private RecyclerView recyclerView;
    private FavoriteShopListSwipeAdapter adapter;
    private View backTopView;
    private FavoriteActivity favoriteActivity;

    /**
     * pageIndex is the next page to ask for. It is reset to 0 by every refresh and incremented
     * once per non-empty page received, so after the first refresh succeeds it is 1 and the first
     * load-more asks for page 1.
     */
    private int pageSize = 10;
    private int pageIndex = 0;
    /**
     * Copied from each non-empty page's end value; while it is not 1 the adapter's checker keeps
     * requesting further pages, and it stays 0 until the first non-empty page arrives.
     */
    private int listEnd;
    /**
     * Lets the scroll listener, which fires on every scroll step, start a fade only when the
     * button's state actually changes.
     */
    private boolean backTopVisible;

    private String currentKeyword = DEFAULT_KEYWORD;

    /**
     * Id of the latest removal request; handleRemoveResult drops this row because the response
     * body is not read for an id.
     */
    private String removingShopId;

    private SlideAnimator backTopAnimator;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_favorite_shop_list;
    }

    @Override
    protected void initData() {
        // Passes this fragment as the ExNetIble handler whose onSuccess and onError receive the
        // results of the requests made below.
        setCallbacks(this, null, null);
        // The cast requires the host to be a FavoriteActivity; any other host throws
        // ClassCastException here.
        favoriteActivity = (FavoriteActivity) activity;
    }

    /**
     * Only retry does anything: it asks the base class to show its default content again, while
     * show and hide are left empty.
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

    @Override
    public LoadingController.Callback getLoadingState() {
        return loadingListener;
    }

    @Override
    protected void bindViews(View baseView) {
        contentLayout = (LinearLayout) baseView.findViewById(R.id.ll_content);
        filterLayout = (LinearLayout) baseView.findViewById(R.id.layout_filter);
        RecyclerView filterList = (RecyclerView) baseView.findViewById(R.id.rv_filter);
        // Four filter chips per row.
        GridLayoutManager filterLayoutManager = new GridLayoutManager(getActivity(), 4);
        filterList.setLayoutManager(filterLayoutManager);
        filterList.setHasFixedSize(true);
        ((android.support.v7.widget.SimpleItemAnimator) filterList.getItemAnimator()).setSupportsChangeAnimations(false); // 去除过滤条选中状态切换动画
        filterAdapter = new FavoriteFilterAdapter2(getActivity());
        filterAdapter.setFilterListener(new FavoriteFilterAdapter2.FilterSelectListener() {
            @Override
            public void onFilterSelected(FavoriteFilterBean mMallFilter) {
                // track: 收藏店铺 筛选点击
                Track track = new Track(1);
                // Sends a tracking event carrying the tapped filter's sortName before reloading.
                track.setPage_id("69").setPage_col("6180").setTrack_type("2").setCol_pos_content(mMallFilter.sortName);
                TrackUtils.onTrack(track);
                // The checked filter ids are sent as the search keyword; with clearOldData true,
                // loadShops restarts from page 0 whether or not they differ from the current
                // keyword.
                loadShops(filterAdapter.getCheckedFilterIds(), true);
            }
        });
        filterList.setAdapter(filterAdapter);
        noDataLayout = (LinearLayout) baseView.findViewById(R.id.layout_list_no_data);
        noDataLayout.setVisibility(View.GONE);
        gotoHomepageButton = (Button) baseView.findViewById(R.id.btn_goto_homepage);
        gotoHomepageButton.setOnClickListener(this);
        searchNoResultLayout = (LinearLayout) baseView.findViewById(R.id.layout_search_no_result);

        refreshLayout = (PullToRefreshRecyclerView) baseView.findViewById(R.id.prv_favorite_list);
        recyclerView = refreshLayout.getRefreshableView();
        // Only the pull-down gesture is enabled; further pages are requested through the adapter's
        // LoadingChecker instead of a pull-up.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setScrollingWhileRefreshingEnabled(true);
        refreshLayout.setHeadTime();
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadShops(currentKeyword, true);
            }
        });
        // The list stays hidden until showList runs for the first non-empty page.
        refreshLayout.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerItemDecoration(mContext, 9));
        adapter = new FavoriteShopListSwipeAdapter(getActivity(), new FavoriteShopListSwipeAdapter.LoadingChecker() {
            @Override
            public boolean isLoading() {
                // Called by the adapter when it wants more rows: starts a load-more with the
                // current keyword unless the last page (listEnd 1) has been seen, and returns
                // whether a request was started.
                if (listEnd != 1) {
                    loadShops(currentKeyword, false);
                }
                return listEnd != 1;
            }
        });
        adapter.setCancelListener(new FavoriteShopListSwipeAdapter.OnCancelListener() {
            @Override
            public boolean onCancel(int position, ShopMall mall) {
                // A swipe cancel sends the removal at once, with no confirmation and no progress
                // dialog, unlike the long-press path.
                removeShop(String.valueOf(mall.getId()));
                return false;
            }
        });
        adapter.setItemActionListener(new SwipeActionListener());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new BackTopScrollListener());
        backTopView = baseView.findViewById(R.id.iv_back_top);
        backTopView.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Filters and the first page are requested together; whichever response or error arrives
        // first closes the progress dialog.
        loadFilters();
        loadShops(DEFAULT_KEYWORD, true);
        ProgressDialogUtils.showLoading(favoriteActivity);
    }

    /**
     * Sets the request type and pageIndex before building params. For example, with currentKeyword
     * "a" and pageIndex 3, loadShops("a", false) sends page 3 as TYPE_LOAD_MORE, while
     * loadShops("b", false) sends page 0 as TYPE_REFRESH and stores "b".
     */
    private void loadShops(String keyword, boolean clearOldData) {
        final int requestType;
        if (!keyword.equals(currentKeyword)) {
            // 搜索关键字更换时，认为是重新开始搜索，更改为第一页，清除原来数据，并且换成新的关键字继续下一次搜索请求
            pageIndex = 0;
            requestType = TYPE_REFRESH;
            currentKeyword = keyword;
        } else {
            // > 清除原来数据相当于是重新搜索，重新开始数据
            // > 下拉刷新不是重新搜索，而是从之前的基础上重新刷新，直接进行之前（搜索未改变前）的新一轮请求
            if (clearOldData) {
                pageIndex = 0;
                requestType = TYPE_REFRESH;
            } else {
                requestType = TYPE_LOAD_MORE;
            }
        }
        // pageIndex is only read here; it is advanced in handleShopList when a non-empty response
        // comes back.
        Map<String, String> params = FavoriteApi.getInstance().buildAreaListParams(pageIndex, pageSize, keyword);
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.mallListing, params, requestType, true, NetShopHouseBean.class);
    }

    private void removeShop(String shopId) {
        // Stored before the request is sent; a later removal overwrites it.
        removingShopId = shopId;
        Map<String, String> params = FavoriteApi.getInstance().buildIdsParams(shopId);
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.mallDelete, params, TYPE_DELETE, true, NetShopRemoveResult.class);
    }

    private void loadFilters() {
        Map<String, String> params = FavoriteApi.getInstance().buildDefaultParams();
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.mallCategory, params, TYPE_FILTER, true, NetFavoriteShopFilter.class);
    }

    private class BackTopScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Reads the fragment's recyclerView field instead of the parameter; the button appears
            // once the first visible row index exceeds 4, that is from the sixth row on.
            int firstItemPosition = ((LinearLayoutManager) (FavoriteShopListFragment.this.recyclerView
                    .getLayoutManager())).findFirstVisibleItemPosition();
            if (firstItemPosition > 4) {
                showBackTop();
            } else {
                hideBackTop();
            }
        }
    }

    private void showBackTop() {
        if (!backTopVisible) {
            // The animator is created and the view made visible only on the first show; later
            // shows and hides rely on the fade animations alone.
            if (backTopAnimator == null) {
                backTopAnimator = new SlideAnimator();
                backTopView.setVisibility(View.VISIBLE);
            }
            backTopAnimator.fadeInAndRise(backTopView, 400);
            backTopVisible = true;
        }
    }

    private void hideBackTop() {
        if (backTopVisible) {
            // backTopAnimator is non-null here, because backTopVisible only becomes true after
            // showBackTop has created it.
            backTopAnimator.fadeOutAndFall(backTopView, 400);
            backTopVisible = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_top:
                // Jumps without smooth scrolling; the scroll listener then sees row 0 first and
                // hides the button.
                recyclerView.scrollToPosition(0);
                break;
            case R.id.btn_goto_homepage:
                // The no-data button opens SeckillActivity.
                Intent intent = new Intent(getContext(), SeckillActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public Map<String, String> onInitNet(int what) {
        // No parameters come from this hook; each request passes its own map to request(...).
        return null;
    }

    @Override
    public void onSuccess(int what, Object result, boolean fromCache, String userDef) {
        // Every response, of any request type, closes the progress dialog first.
        ProgressDialogUtils.fadeOut();
        LogManager.getInstance().e(TAG + " ====> onSuccess：message == " + result);
        if (result != null) {
            // Every result is treated as an ApiResponse; the instanceof checks below only guard
            // the body type for each request code.
            ApiResponse apiResponse = (ApiResponse) result;
            if (apiResponse.isOperationSuccessful()) {
                switch (what) {
                    case TYPE_REFRESH:
                    case TYPE_LOAD_MORE:
                        if (result instanceof NetShopHouseBean) {
                            handleShopList(((NetShopHouseBean) result).getBody(), what);
                        }
                        break;
                    case TYPE_DELETE:
                        if (result instanceof NetShopRemoveResult) {
                            handleRemoveResult(((NetShopRemoveResult) result).getBody());
                        }
                        break;
                    case TYPE_FILTER:
                        if (result instanceof NetFavoriteShopFilter) {
                            bindFilters(((NetFavoriteShopFilter) result).getBody());
                        }
                }
            } else {
                // A failed refresh ends its pull indicator and falls back to the empty state. A
                // failed load-more keeps the rows already shown. Both show the server's error text.
                if (what == TYPE_REFRESH) {
                    refreshLayout.onRefreshComplete();
                    showEmptyState();
                }
                ToastManager.getInstance().showShort(mContext, apiResponse.errorDesc);
            }
        }
    }

    /**
     * The dialog and a refresh's pull indicator are closed; the rows, page index, keyword and
     * visible views stay unchanged.
     */
    @Override
    public void onError(int what, int code, String message, String userDef) {
        ProgressDialogUtils.fadeOut();
        if (what == TYPE_REFRESH) {
            refreshLayout.onRefreshComplete();
        }
    }

    private void bindFilters(NetFavoriteShopFilter body) {
        // An empty filter list hides the whole bar; getMallFilters is used directly, so it must
        // not return null.
        if (body.getMallFilters().size() > 0) {
            filterLayout.setVisibility(View.VISIBLE);
            filterAdapter.setData(body.getMallFilters());
        } else {
            filterLayout.setVisibility(View.GONE);
        }
    }

    private void handleRemoveResult(NetShopRemoveResult body) {
        // Code 0 means the shop was removed; any other code shows the server's message if it has
        // one and leaves the row in place.
        if (body.getCode() == 0) {
            ToastManager.getInstance().showShort(mContext, favoriteActivity.getString(R.string.rtfn_favorite_shop_remove_success));
            adapter.removeShop(removingShopId);
            // Removing the last row shows the no-favorites view even during a keyword search,
            // because showNoData is called directly instead of showEmptyState.
            if (StringUtils2.getInstance().isEmpty(adapter.getData())) {
                showNoData();
            }
        } else if (!StringUtils2.getInstance().isEmpty(body.getMsg())) {
            ToastManager.getInstance().showShort(mContext, body.getMsg());
        }
    }

    private void handleShopList(NetShopHouseBean body, int requestType) {
        if (requestType == TYPE_REFRESH) {
            // Only a refresh has a pull indicator to end; load-more does not.
            refreshLayout.onRefreshComplete();
        }
        ArrayList<ShopMall> shopMalls = body.getData().getMall();
        if (shopMalls != null && shopMalls.size() > 0) {
            showList();
            // listEnd and pageIndex change only when the page has rows; an empty load-more page
            // leaves rows, page and end flag untouched.
            listEnd = body.getData().getEnd();
            if (requestType == TYPE_LOAD_MORE) {
                // The first argument is true only for a load-more page and false for a refresh.
                adapter.updateData(true, shopMalls);
            } else {
                adapter.updateData(false, shopMalls);
            }
            pageIndex++;
        } else if (requestType == TYPE_REFRESH) {
            // An empty refresh shows whichever empty view showEmptyState picks for the current
            // keyword.
            showEmptyState();
        }
    }

    /**
     * 显示无任何收藏店铺时的界面
     */
    private void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        // showList is the only method here that makes contentLayout visible again.
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * 显示无搜索到符合关键字的收藏店铺时的界面
     */
    private void showSearchNoResult() {
        // Leaves contentLayout as it is and hides only the list itself.
        noDataLayout.setVisibility(View.GONE);
        searchNoResultLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * 显示收藏店铺内容，并显示操作界面
     */
    private void showList() {
        // Clears every empty-state view, so an earlier empty view disappears as soon as rows
        // arrive.
        contentLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        searchNoResultLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 根据情况显示无数据和无结果界面
     */
    private void showEmptyState() {
        // 无搜索返回内容
        if (currentKeyword.equals(DEFAULT_KEYWORD)) {
            // 搜索关键字为空，显示无任何收藏店铺的界面
            showNoData();
        } else {
            // 由关键字返回无结果， 显示无搜索到符合关键字的收藏店铺的界面
            showSearchNoResult();
        }
    }

    private class SwipeActionListener implements FavoriteShopListSwipeAdapter.ItemActionListener {
        @Override
        public void onItemClick(ShopMall userModel, int position) {
        }

        @Override
        public void onItemLongClick(ShopMall userModel, int position) {
            // A long press asks for confirmation before removing; a null model is ignored.
            if (userModel != null) {
                confirmRemove(String.valueOf(userModel.getId()));
            }
        }
    }

    private void confirmRemove(final String id) {
        new MaterialDialog.Builder(favoriteActivity)
                .title(getString(R.string.rtfn_shop_collect_dialog_title))
                .content(getString(R.string.rtfn_shop_collect_dialog_content))
                .negativeText(getString(R.string.rtfn_shop_collect_dialog_cancel))
                .positiveText(getString(R.string.rtfn_shop_collect_dialog_sure))
                .positiveColorRes(R.color.rtfn_color_blue_009688)
                .negativeColorRes(R.color.rtfn_color_blue_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Only confirmed removals show the progress dialog; onSuccess or onError
                        // closes it.
                        ProgressDialogUtils.showLoading(favoriteActivity);
                        removeShop(id);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                }).show();
    }

}
