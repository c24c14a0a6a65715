/*
 * Shows the first-level category list for the current shop, serving a disk-cached copy first and
 * then refreshing it from the network. The visibility callbacks and the refresh button choose
 * between three overlays. No shop shows the no-address layout; no network with nothing loaded
 * shows the no-network layout; an empty answer with nothing loaded shows the no-data layout. A
 * successful response is kept in firstCategoryResponse, pushed to the adapter and written to
 * DiskCache with its version number, which the next request sends back. The fragment observes
 * AppSession from loadData until onDestroy and wipes that cache on every notification.
 */
package com.rt.market.fresh.category.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.address.activity.HomeSelectAddressActivity;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.base.BaseFragment;
import com.rt.market.fresh.category.activity.FirstCategoryActivity;
import com.rt.market.fresh.category.adapter.FirstCategoryDataAdapter;
import com.rt.market.fresh.category.bean.Banner;
import com.rt.market.fresh.category.bean.NewFirstCategory;
import com.rt.market.fresh.category.bean.NewFirstCategoryResponse;
import com.rt.market.fresh.category.callback.CategoryListener;
import com.rt.market.fresh.center.activity.StoreActivity;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.web.WebBridge;
import com.rt.market.fresh.home.view.StatusBarUtils;
import com.rt.market.fresh.search.activity.SearchActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.Observable;
import java.util.Observer;

import lib.core.bean.TitleBar;
import lib.core.cache.DiskCache;
import lib.core.callback.Callback;
import lib.core.callback.Task;
import lib.core.request.SimpleHttpListener;
import lib.core.runtime.PooledExecutor;
import lib.core.util.ByteStreamSource;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * 分类Fragment
 *
 */
public class CategoryFragment3 extends BaseFragment implements CategoryListener, Observer {
    public static final int STATE_NORMAL = 1;
    public static final int STATE_NO_NETWORK = 2;
    public static final int STATE_NO_ADDRESS = 3;
    /**
     * Used as the preference prefix under which both the version number and the serialized
     * response are saved, so removeByPref on it clears both at once.
     */
    public static final String CACHE_KEY_NEW_CATEGORY = "category_cache_new";
    /**
     * Key of the versionNo from the last non-empty response; it is sent back as versionNo with
     * each request.
     */
    public static final String CACHE_KEY_VERSION_NO = "category_first_version_no_new";
    /**
     * Key of the serialized NewFirstCategoryResponse that CacheReader reads back.
     */
    public static final String CACHE_KEY_FIRST_CATEGORY = "category_cache_first_new";
    private LinearLayout layoutNoData;

    private LinearLayout layoutNoNetwork;

    private LinearLayout layoutNoAddress;

    private TextView tvNetErrorRefresh;

    private TextView tvQueryScope;

    private TextView tvSearchOther;
    /**
     * Search action in the title bar. It is assigned in setupTitleBar and hidden whenever a
     * missing shop or missing network blocks the list.
     */
    private MenuItem moreMenuItem;

    private RecyclerView categoryList;

    private FirstCategoryDataAdapter adapter;

    /**
     * Last response shown, whether from cache or network. Null means nothing has been displayed
     * yet, and that is the only case in which an empty or failed load switches to an empty-state
     * layout.
     */
    private NewFirstCategoryResponse firstCategoryResponse;

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_category_new;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // When not built in, a status bar view is added to the grandparent of the inflated view.
        // Both parent levels are null-checked, so a view lacking either is left alone.
        if (!AppConfig2.getInstance().isBuiltIn()) {
            ViewParent parent = view.getParent();
            if (parent != null) {
                ViewParent grandParent = parent.getParent();
                if (grandParent != null) {
                    StatusBarUtils.addStatusBarView(getActivity(), (ViewGroup) grandParent);
                }
            }
        }
        layoutNoData = (LinearLayout) view.findViewById(R.id.layout_no_data);
        layoutNoNetwork = (LinearLayout) view.findViewById(R.id.layout_no_network);
        layoutNoAddress = (LinearLayout) view.findViewById(R.id.layout_no_address);
        tvNetErrorRefresh = (TextView) view.findViewById(R.id.tv_net_error_refresh);
        tvQueryScope = (TextView) view.findViewById(R.id.tv_query_scope);
        tvSearchOther = (TextView) view.findViewById(R.id.tv_search_other);
        if (tvNetErrorRefresh != null) {
            tvNetErrorRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refresh first checks the network; if it is still down, it only shows a toast
                    // and leaves the current layout as is.
                    if (!DeviceInfo.isNetworkAvailable()) {
                        ToastUtil.showShortToast(R.string.net_error_tip);
                        return;
                    }
                    // With a shop, the cached list is shown first and a fresh request follows.
                    // moreMenuItem is only set in setupTitleBar, so the else branch relies on that
                    // having run.
                    if (AppSession.getInstance().hasShop()) {
                        layoutNoAddress.setVisibility(View.GONE);
                        loadCachedCategories();
                        requestCategories();
                    } else {
                        layoutNoAddress.setVisibility(View.VISIBLE);
                        moreMenuItem.setVisible(false);
                    }
                }
            });
        }
        if (tvQueryScope != null) {
            tvQueryScope.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoreActivity.start(getContext());
                    getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.self);
                }
            });
        }
        if (tvSearchOther != null) {
            tvSearchOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), HomeSelectAddressActivity.class));
                    getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.self);
                }
            });
        }
        // The adapter receives this fragment as its CategoryListener, so banner and category taps
        // come back to onBannerClick and onCategoryClick.
        categoryList = (RecyclerView) view.findViewById(R.id.rv_category);
        adapter = new FirstCategoryDataAdapter(getContext(), this);
        categoryList.setLayoutManager(new LinearLayoutManager(getContext()));
        categoryList.setAdapter(adapter);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        titleBar.getToolbarShadow().setBackgroundColor(getResources().getColor(R.color.color_line));
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(getString(R.string.tab_name_category));
        titleBar.inflateMenu(R.menu.menu_more);
        // Reuses the menu_more item as a search button by swapping its icon.
        moreMenuItem = titleBar.getMenu().findItem(R.id.moreBtn);
        moreMenuItem.setIcon(R.drawable.icon_search_black);
        moreMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Opens search and reports a click event with fixed page and column codes.
                // Returning false leaves the click unconsumed for other handlers.
                SearchActivity.startSimple(getActivity());
                getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.self);
                Track track = new Track();
                track.setPage_id("8").setTrack_type("2").setPage_col("104010");
                TrackReporter.send(track);
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while hidden; onHiddenChanged runs the same steps when the fragment is shown
        // again.
        if (!isHidden()) {
            Track track = new Track();
            track.setPage_id("8").setTrack_type("1").setPage_col("104009");
            TrackReporter.send(track);
            // Online with a shop, only a network request is made here, not a cache read. Offline,
            // an already loaded list stays on screen, and the empty state appears only when
            // nothing was loaded.
            if (DeviceInfo.isNetworkAvailable()) {
                if (AppSession.getInstance().hasShop()) {
                    layoutNoAddress.setVisibility(View.GONE);
                    requestCategories();
                } else {
                    layoutNoAddress.setVisibility(View.VISIBLE);
                    moreMenuItem.setVisible(false);
                }
            } else {
                if (firstCategoryResponse == null) {
                    showEmptyState();
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Track track = new Track();
            track.setPage_id("8").setTrack_type("1").setPage_col("104009");
            TrackReporter.send(track);
            if (DeviceInfo.isNetworkAvailable()) {
                if (AppSession.getInstance().hasShop()) {
                    layoutNoAddress.setVisibility(View.GONE);
                    requestCategories();
                } else {
                    layoutNoAddress.setVisibility(View.VISIBLE);
                    moreMenuItem.setVisible(false);
                }
            } else {
                if (firstCategoryResponse == null) {
                    showEmptyState();
                }
            }
        }
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        super.handleArguments(bundle);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The cache is read only when online with a shop. Offline, loadData shows nothing from
        // cache and leaves the empty state to the visibility callbacks.
        if (DeviceInfo.isNetworkAvailable() && AppSession.getInstance().hasShop()) {
            loadCachedCategories();
        }

        //监听地址改变
        AppSession.getInstance().addObserver(this);
    }


    /**
     * Shared listener for every first-category request made by requestCategories.
     */
    SimpleHttpListener categoryCallback = new SimpleHttpListener() {
        @Override
        public void onSucceed(int what, Object response) {
            handleResponse(what, (NewFirstCategoryResponse) response);
        }

        public void handleResponse(int what, NewFirstCategoryResponse response) {
            super.onSucceed(what, response);
            // An empty categoryTree does not replace what is already shown; it only triggers the
            // empty state when nothing has been loaded yet.
            if (StringUtils2.isEmpty(response.categoryTree)) {
                if (firstCategoryResponse == null) {
                    showEmptyState();
                }
            } else {
                // The field is set before showCategories because that method reads it. The version
                // number and serialized response are then saved under the same prefix, so update
                // can drop them together.
                firstCategoryResponse = response;
                showCategories();
                DiskCache.getInstance().saveString(CACHE_KEY_VERSION_NO, CACHE_KEY_NEW_CATEGORY, firstCategoryResponse.versionNo);
                DiskCache.getInstance().saveString(CACHE_KEY_FIRST_CATEGORY, CACHE_KEY_NEW_CATEGORY, ByteStreamSource.getInstance().serialize(response));
            }
        }

        @Override
        public void onFailed(int what, int resultCode, String errorText) {
            super.onFailed(what, resultCode, errorText);
            // A failure keeps any list already on screen.
            if (firstCategoryResponse == null) {
                showEmptyState();
            }
        }
    };

    private void requestCategories() {
        ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.firstCategory);
        // Unlike CategoryApi.requestFirstCategory, these parameters include the cached versionNo.
        request.setParams(buildCategoryParams());
        request.setResponseClass(NewFirstCategoryResponse.class);
        request.setListener(categoryCallback);
        request.build().execute();
    }

    private void loadCachedCategories() {
        // CacheReader deserializes the cache as a PooledExecutor task, and its result arrives in
        // this callback.
        PooledExecutor.getInstance().executeTask(new CacheReader(), new Callback() {
            @Override
            public void callback(Object o) {
                if (o != null) {
                    firstCategoryResponse = (NewFirstCategoryResponse) o;
                    showCategories();
                } else {
                    // A missing cache while online is left to the network request; only when
                    // offline does it switch to the empty state.
                    if (!DeviceInfo.isNetworkAvailable()) {
                        showEmptyState();
                    }
                }
            }
        });
    }

    private void showCategories() {
        // Clears all three overlays and re-enables search before handing the response to the
        // adapter.
        layoutNoData.setVisibility(View.GONE);
        layoutNoNetwork.setVisibility(View.GONE);
        layoutNoAddress.setVisibility(View.GONE);
        moreMenuItem.setVisible(true);
        adapter.applyResponse(firstCategoryResponse);
    }

    private void showEmptyState() {
        // Only one overlay is made visible here, and the others are not hidden. Search is hidden
        // only in the no-network case.
        if (!DeviceInfo.isNetworkAvailable()) {
            layoutNoNetwork.setVisibility(View.VISIBLE);
            moreMenuItem.setVisible(false);
        } else {
            layoutNoData.setVisibility(View.VISIBLE);
        }
    }

    private android.support.v4.util.ArrayMap buildCategoryParams() {
        android.support.v4.util.ArrayMap params = new android.support.v4.util.ArrayMap();
        // Whatever getString3 returns for the version key is sent, including after update has
        // cleared the cache.
        params.put("versionNo", DiskCache.getInstance().getString3(CACHE_KEY_VERSION_NO));
        params.put("storeCode", AppSession.getInstance().loadShopInfo().shopId);
        return params;
    }

    @Override
    public void onBannerClick(Banner banner) {
        Track track = new Track();
        // Tracks the banner's link URL, then lets WebBridge handle the same URL.
        track.setPage_id("8").setTrack_type("2").setPage_col("104011").setCol_pos_content(banner.linkUrl);
        TrackReporter.send(track);
        new WebBridge().handleUrl(banner.linkUrl);
    }

    @Override
    public void onCategoryClick(NewFirstCategory category) {
        Intent intent = new Intent();
        intent.putExtra("FIRST_CATEGORY", category);
        // The category itself is passed to FirstCategoryActivity.start, and its name is reported
        // in the tracking event.
        FirstCategoryActivity.start(getActivity(), category);
        Track track = new Track();
        track.setPage_id("8").setTrack_type("2").setPage_col("104012").setCol_pos_content(category.categoryName);
        TrackReporter.send(track);

    }

    /**
     * 当地址改变时，清除分类缓存
     */
    @Override
    public void update(Observable observable, Object data) {
        // The data argument is not checked, so any notification from AppSession clears the cache,
        // not only address changes.
        if (observable instanceof AppSession) {
            //清除分类缓存
            DiskCache.getInstance().removeByPref(CACHE_KEY_NEW_CATEGORY);
        }
    }

    class CacheReader implements Task {
        @Override
        public Object execute() {
            // Reads the serialized string stored under CACHE_KEY_FIRST_CATEGORY and casts the
            // deserialized object. A null result tells loadCachedCategories there is no cache.
            NewFirstCategoryResponse responseOfferCache = (NewFirstCategoryResponse)ByteStreamSource.getInstance().deserialize(DiskCache.getInstance()
                    .getString3(CACHE_KEY_FIRST_CATEGORY));
            return responseOfferCache;
        }
    }


    /**
     * 销毁修改监听
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addObserver in loadData, so the AppSession singleton stops notifying this
        // fragment.
        AppSession.getInstance().deleteObserver(this);
    }
}
