/*
 * Shows a pageable list of stores for the user to pick from, and saves the pick as the session's
 * current shop on leaving. initData requests page 1 through ShopListRequest. The shared callback
 * fills the adapter, records the selected shop and advances pageIndex, while the adapter calls
 * back into onShopSelected, onSearchFilter and onLoadMore. The search button opens
 * ShopSearchActivity for a result, and onActivityResult reads the shop and cancel extras in the
 * form finishWithShop writes them. The loading flag, held from request start to response finish,
 * stops onLoadMore from sending a second request while one is running.
 */
package com.rt.market.fresh.center.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.calmebex.market.R;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.center.adapter.shop.ShopSwitchAdapter;
import com.rt.market.fresh.center.bean.ShopInfo;
import com.rt.market.fresh.center.bean.ShopList;
import com.rt.market.fresh.center.listener.ShopSwitchListener;
import com.rt.market.fresh.center.request.ShopListRequest;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.bean.GlobalShopInfo;

import java.io.Serializable;
import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.net.NetworkCallback;
import lib.core.util.EmptyChecker;
import lib.core.util.ToastUtil;

/**
 * 门店切换
 */
@Instrumented
public class ShopSwitchActivity extends BaseActivity implements View.OnClickListener, ShopSwitchListener {

    /**
     * Matches the search screen's result in onActivityResult.
     */
    private static final int REQUEST_CODE_SEARCH_SHOP = 0x1001;

    /**
     * Extra keys written by finishWithShop and read by onActivityResult; both sides must use the
     * same strings.
     */
    private static final String EXTRA_SHOP = "shop";
    private static final String EXTRA_CANCEL = "cancel";

    private RecyclerView recyclerView;
    private ShopSwitchAdapter adapter;

    /**
     * True from onRequestStart until onResponseFinish; onLoadMore sends nothing while it is set.
     */
    private boolean loading;
    /**
     * Set by adapter.setShops, onShopSelected or the search result; while it is null, requests
     * fall back to the session's shopId.
     */
    private ShopInfo selectedShop;

    /**
     * Next page to request; reset to 1 before every fresh list and raised only after a non-null
     * response, so a null page is asked for again.
     */
    private int pageIndex = 1;
    /**
     * Last search filter, kept so onLoadMore pages through the same filtered list; null means
     * unfiltered.
     */
    private String keyword;
    private ArrayList<String> filterTags;

    private ShopListRequest shopRequest = new ShopListRequest();
    private NetworkCallback shopListCallback = new NetworkCallback() {

        @Override
        public void onSucceed(int requestCode, Object data) {
            // The cast relies on ShopListRequest delivering a ShopList.
            handleShopList(requestCode, (ShopList) data);
        }

        @Override
        public void onRequestStart(int requestCode) {
            super.onRequestStart(requestCode);

            loading = true;
        }

        public void handleShopList(int requestCode, ShopList data) {
            super.onSucceed(requestCode, data);

            if (null != data) {
                // Page 1 replaces the list (append false) and later pages append (true); the
                // more-flag compares pageTotal with the current page, e.g. pageTotal 3 gives true
                // on pages 1 and 2 and false on page 3.
                if (pageIndex == 1) {
                    // Areas are set only while the adapter still reports that it needs them.
                    if (!EmptyChecker.isEmpty(data.areas) && adapter.needsAreas()) {
                        adapter.setAreas(data.areas);
                    }

                    if (!EmptyChecker.isEmpty(data.storeLists)) {
                        selectedShop = adapter.setShops(data.storeLists, data.pageTotal > pageIndex, false);
                    } else {
                        // An empty first page shows the empty state, while an empty later page
                        // leaves the list as it is.
                        adapter.showEmpty();
                    }
                } else {
                    if (!EmptyChecker.isEmpty(data.storeLists)) {
                        selectedShop = adapter.setShops(data.storeLists, data.pageTotal > pageIndex, true);
                    }
                }
                pageIndex++;
            }
        }

        @Override
        public void onFailed(int requestCode, int errCode, String errMsg) {
            super.onFailed(requestCode, errCode, errMsg);

            ToastUtil.show(errMsg);
        }

        @Override
        public void onResponseFinish(int requestCode) {
            super.onResponseFinish(requestCode);

            // Cleared here so that the next onLoadMore can send a request.
            loading = false;
        }
    };


    public static void start(Context context) {
        context.startActivity(new Intent(context, ShopSwitchActivity.class));
    }

    /**
     * Ends the given activity with RESULT_OK and an intent carrying the shop and the cancel flag;
     * goBack true makes onActivityResult clear the search instead of selecting a shop.
     */
    public static void finishWithShop(Activity activity, ShopInfo shop, boolean goBack) {
        Intent intent = new Intent(activity, ShopSwitchActivity.class);
        intent.putExtra(EXTRA_SHOP, shop);
        intent.putExtra(EXTRA_CANCEL, goBack);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);

        // The layout has its own back, search and top controls, so the shared title bar is hidden.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_switch;
    }

    @Override
    protected void initView() {
        super.initView();

        recyclerView = (RecyclerView) findViewById(R.id.rv_ss_shop);
        adapter = new ShopSwitchAdapter(this, this);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.ib_ss_back).setOnClickListener(this);
        findViewById(R.id.tv_ss_search).setOnClickListener(this);
        findViewById(R.id.iv_ss_top).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

        pageIndex = 1;
        // The first load has no keyword or tags and is keyed by the session's current shopId.
        shopRequest.requestShopList(pageIndex, null, null, AppSession.getInstance().loadShopInfo().shopId, adapter.needsAreas(), shopListCallback);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        int id = v.getId();
        if (R.id.ib_ss_back == id) {
            onBackPressed();
        } else if (R.id.tv_ss_search == id) {
            // The search screen gets the selected shop's id, or the session shop's id when nothing
            // is selected yet.
            ShopSearchActivity.start(
this, null == selectedShop ? AppSession.getInstance().loadShopInfo().shopId : selectedShop.storeId, REQUEST_CODE_SEARCH_SHOP);
        } else if (R.id.iv_ss_top == id) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onBackPressed() {
        // The session is written only when the selected store differs from the current one; the
        // string latitude and longitude are parsed to doubles for saveLocation.
        if (null != selectedShop && !selectedShop.storeId.equals(AppSession.getInstance().loadShopInfo().shopId)) {
            GlobalShopInfo globalShopInfo = new GlobalShopInfo();
            globalShopInfo.shopId = selectedShop.storeId;
            globalShopInfo.shopName = selectedShop.storeName;
            globalShopInfo.shopLatitude = selectedShop.latitude;
            globalShopInfo.shopLongitude = selectedShop.longitude;
            globalShopInfo.shopAddr = selectedShop.address;
            AppSession.getInstance().saveLocation(globalShopInfo, AppSession.parseDouble(selectedShop.latitude), AppSession.parseDouble(selectedShop.longitude), selectedShop.storeName, "");
        }
        back();
    }

    @Override
    public void onShopSelected(ShopInfo shop) {
        this.selectedShop = shop;
        // The adapter moves its highlight to the chosen shop.
        adapter.selectShop(shop);
    }

    @Override
    public void onSearchFilter(String keyword, ArrayList<String> tags) {
        this.keyword = keyword;
        this.filterTags = tags;

        String storeId = null == selectedShop ? AppSession.getInstance().loadShopInfo().shopId : selectedShop.storeId;

        // A new filter restarts paging from page 1.
        pageIndex = 1;
        shopRequest.requestShopList(pageIndex, this.keyword, this.filterTags, storeId, adapter.needsAreas(), shopListCallback);
    }

    @Override
    public void onLoadMore() {
        if (!loading) {
            String storeId = null == selectedShop ? AppSession.getInstance().loadShopInfo().shopId : selectedShop.storeId;
            // Passes false for areas because only the first page fills them.
            shopRequest.requestShopList(pageIndex, keyword, filterTags, storeId, false, shopListCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other result codes and cancelled results are ignored; data is used without a null check.
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CODE_SEARCH_SHOP == requestCode) {
                Serializable shop = data.getSerializableExtra(EXTRA_SHOP);
                // A null shop extra keeps the earlier selection.
                if (null != shop) {
                    selectedShop = (ShopInfo) shop;
                }

                boolean cancel = data.getBooleanExtra(EXTRA_CANCEL, false);
                if (cancel) {
                    // With no filter active, the list already holds unfiltered data, so only the
                    // search UI is reset and the list scrolled to the top, without a new request.
                    if (this.keyword == null && this.filterTags == null) {
                        adapter.clearSearch();
                        recyclerView.scrollToPosition(0);
                        return;
                    }
                    adapter.clearSearch();
                    this.keyword = null;
                    this.filterTags = null;
                    pageIndex = 1;
                    // The unfiltered reload is keyed by the session's shopId rather than the
                    // selected shop's.
                    shopRequest.requestShopList(pageIndex, this.keyword, this.filterTags, AppSession.getInstance().loadShopInfo().shopId, adapter.needsAreas(), shopListCallback);
                } else if (null != selectedShop) {
                    // Without cancel, the returned shop is highlighted in the list already loaded.
                    adapter.selectShopById(selectedShop.storeId);
                }
            }
        }
    }

}
