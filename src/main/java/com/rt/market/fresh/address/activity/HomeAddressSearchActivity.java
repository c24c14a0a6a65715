/*
 * Searches for addresses by keyword inside one city through AMap POI search, fetching ten results
 * per page as the list scrolls. Each page of POIs is sent to AddressRepository, which reports
 * which ones are in delivery range, and the answers are shown through SearchAdapter. Tapping an
 * enabled item asks the repository for its shop and location, returns them, and closes the screen.
 * The paging fields and the current PoiSearch are shared by the scroll listener, the text listener
 * and the search callbacks. Each new keyword replaces the PoiSearch, so callbacks from an older
 * search see they are stale and stop.
 */
package com.rt.market.fresh.address.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.rt.market.fresh.address.adapter.SearchAdapter;
import com.rt.market.fresh.address.api.AddressRepository;
import com.rt.market.fresh.address.bean.BaseHomeAddressItem;
import com.rt.market.fresh.address.bean.GpsListRespInfo;
import com.rt.market.fresh.address.bean.HomeAddressNearLocItem;
import com.rt.market.fresh.address.bean.RespIsDistribution;
import com.rt.market.fresh.address.bean.RespIsDistributionList;
import com.rt.market.fresh.address.view.DelayClearEditText;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.AppSession;

import java.util.ArrayList;
import java.util.List;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.AppContext;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.resource.R;

/**
 * 支持模糊地址搜索，通过高德地图实现地址搜索业务
 */
public class HomeAddressSearchActivity extends BaseActivity {
    /**
     * Intent extra keys read in parseIntent; a request code of 1005 changes how the chosen address
     * is handed back.
     */
    public final static String EXTRA_CITY_NAME = "curCityName";
    public final static String EXTRA_REQUEST_CODE = "REQUEST_CODE";
    /**
     * Used to turn latitude and longitude doubles into strings, and as the empty POI type in the
     * query.
     */
    public final static String EMPTY_STRING = "";

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LinearLayout noDataLayout;
    private View coverView;
    /**
     * Replaced on every new keyword; each callback compares the instance it captured against this
     * field and exits when they differ.
     */
    private PoiSearch poiSearch;
    private String cityName;
    private DelayClearEditText searchEditText;
    private SearchAdapter searchAdapter;
    private AddressRepository addressRepository = new AddressRepository();
    /**
     * pageNum is the next page to request and advances only after a distribution response
     * succeeds. totalPage comes from the latest POI result. Example: with three pages, a
     * successful page 3 makes pageNum 4, and 4 <= 3 fails, so loading stops.
     */
    private int pageNum = 1;
    private int totalPage = 1;
    /**
     * Stays -1 when the caller passed no request code.
     */
    private int requestCode = -1;
    /**
     * Set in doSearch and cleared on every path that ends a page request, so scrolling does not
     * start a second request for the same page.
     */
    private boolean isLoading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_address_search;
    }

    @Override
    protected void initTitleBar(TitleBar bar) {
        super.initTitleBar(bar);
        // Hidden because the layout supplies its own cancel text, which calls back().
        bar.setVisibility(View.GONE);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        cityName = intent.getStringExtra(EXTRA_CITY_NAME);
        requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, -1);
    }

    @Override
    protected void initView() {
        super.initView();
        // Must run before any doSearch, which uses poiSearch without a null check.
        initPoiSearch();
        TextView cancelText = (TextView) findViewById(R.id.tv_cancel);
        searchEditText = (DelayClearEditText) findViewById(R.id.et_search);
        recyclerView = (RecyclerView) findViewById(R.id.rv_search);
        noDataLayout = (LinearLayout) findViewById(R.id.search_no_data_layout);
        coverView = findViewById(R.id.view_cover);
        searchEditText.setClearEnable(true);
        searchAdapter = new SearchAdapter(AppContext.getApplicationContext());
        // The adapter asks hasNextPage to decide whether to offer more items.
        searchAdapter.setCanLoadMoreChecker(new SearchAdapter.LoadMoreChecker() {
            @Override
            public boolean canLoadMore() {
                return hasNextPage();
            }
        });
        layoutManager = new LinearLayoutManager(AppContext.getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(searchAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Remembers the last visible index so a page request is considered only when that
            // index changes, not on every scroll step.
            private int lastPosition = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging the list hides the soft keyboard.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    AppContext.getInstance().hideSoftInput(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                int position = layoutManager.findLastVisibleItemPosition();
                if (position != lastPosition) {
                    lastPosition = position;
                    // Loads the next page once the last data row is visible, more pages remain and
                    // nothing is in flight; with pageNum above 1, doSearch reuses the stored
                    // query.
                    if (position >= searchAdapter.getLastDataPosition() && hasNextPage() && !isLoading) {
                        doSearch(searchEditText.getText().toString());
                    }
                }
            }
        });
        searchAdapter.setNearLocClickListener(new SearchAdapter.NearLocClickListener() {
            @Override
            public boolean onNearLocClick(View v, HomeAddressNearLocItem info) {
                // enable was set when the item was built and is true only for deliveryType "1";
                // other items only show a toast.
                if (info.enable) {
                    // Coordinates are passed as strings built by concatenation, together with the
                    // item's address text and district code.
                    addressRepository.queryDistributionByAddress(null, EMPTY_STRING + info.latitude, EMPTY_STRING + info.longitude, info.addrMap, info.adCode, new SimpleHttpListener() {
                        @Override
                        public void onSucceed(int resultId, Object resultInfo) {
                            RespIsDistribution isDistribution = (RespIsDistribution) resultInfo;
                            super.onSucceed(resultId, isDistribution);
                            // Nothing happens unless both shopInfo and location are present; the
                            // screen then stays open with no message.
                            if (isDistribution.shopInfo != null && isDistribution.location != null) {
                                // For request code 1005, location and shopInfo go back to the
                                // caller in the result intent and AppSession is left alone. For
                                // any other code, a bare RESULT_OK is set and the pair is stored
                                // in AppSession.
                                if (requestCode == 1005) {
                                    Intent intent = new Intent();
                                    intent.putExtra("location", isDistribution.location);
                                    intent.putExtra("shopInfo", isDistribution.shopInfo);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    setResult(RESULT_OK);
                                    finish();
                                    AppSession.getInstance().setLocation(isDistribution.shopInfo, isDistribution.location);
                                }
                            }
                        }

                        @Override
                        public void onFailed(int resultId, int errorCode, String errorMessage) {
                            ToastUtil.showShortToast("切换地址失败");
                        }
                    });
                } else {
                    ToastUtil.showShortToastRes(R.string.home_address_select_toast_near_not_in_loc);
                }
                // Always returns false, whatever the outcome.
                return false;
            }
        });
        searchEditText.setOnTextChangerListener(new DelayClearEditText.DelayTextChangeListener() {

            @Override
            public void onDelayedTextChanged(String s) {
                // An empty box does nothing and the old results stay. Non-empty text resets paging
                // to 1 of 1 and builds a fresh PoiSearch, so replies to the previous keyword are
                // dropped.
                if (!StringUtils2.isNullOrEmpty(searchEditText.getText())) {
                    searchAdapter.clearData();
                    pageNum = 1;
                    totalPage = 1;
                    initPoiSearch();
                    doSearch(searchEditText.getText().toString());
                }
            }
        });
        searchEditText.setClearEnable(true);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    /**
     * Starts true, since pageNum and totalPage both begin at 1.
     */
    private boolean hasNextPage() {
        return searchAdapter != null && pageNum <= totalPage;
    }

    /**
     * 初始化高德SearchManager
     *
     */
    private void initPoiSearch() {
        // Kept in a final local so the callbacks below can check whether they still belong to the
        // current search.
        final PoiSearch search = new PoiSearch(AppContext.getApplicationContext(), null);
        poiSearch = search;
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiItemSearched(PoiItem poiItem, int rCode) {
            }

            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                // Drops replies to a search that a newer keyword has replaced.
                if (search != poiSearch) {
                    return;
                }
                // 1000 是高德搜索成功的返回码
                if (rCode == 1000) {
                    // Refreshed from every successful page, so the paging limit follows the latest
                    // result.
                    totalPage = result.getPageCount();
                    List<PoiItem> data = result.getPois();
                    // An empty first page shows the no-data view. isLoading is cleared here
                    // because no distribution request follows, and pageNum stays 1.
                    if (pageNum == 1 && (data == null || data.size() == 0)) {
                        isLoading = false;
                        searchAdapter.clearData();
                        recyclerView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        coverView.setVisibility(View.GONE);
                    } else {
                        // A non-empty first page shows the list before the distribution reply
                        // arrives.
                        if (pageNum == 1) {
                            recyclerView.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                        }
                        addressRepository.queryDistributionByPoi(data, new SimpleHttpListener() {
                            @Override
                            public void onSucceed(int resultId, Object resultInfo) {
                                if (search != poiSearch) {
                                    return;
                                }
                                RespIsDistributionList isDistributionList = (RespIsDistributionList) resultInfo;
                                // Each delivery entry becomes one list item, with its coordinates
                                // parsed from strings and its warehouse code used as the shop id.
                                if (isDistributionList.gpsListRes != null && isDistributionList.gpsListRes.size() > 0) {
                                    List<BaseHomeAddressItem> addressList = new ArrayList<BaseHomeAddressItem>();
                                    for (GpsListRespInfo resInfo : isDistributionList.gpsListRes) {
                                        HomeAddressNearLocItem addItem = new HomeAddressNearLocItem();
                                        addItem.addrMap = resInfo.addrMap;
                                        addItem.adCode = resInfo.gdDistrictCode;
                                        addItem.latitude = AppSession.parseDouble(resInfo.latitude);
                                        addItem.longitude = AppSession.parseDouble(resInfo.longitude);
                                        addItem.title = resInfo.title;
                                        addItem.shopId = resInfo.warehouseCode;
                                        addItem.deliveryType = resInfo.deliveryType;
                                        addItem.enable = "1".equals(resInfo.deliveryType);
                                        addressList.add(addItem);
                                    }

                                    if (pageNum == 1) {
                                        if (!StringUtils2.isEmpty(addressList)) {
                                            recyclerView.setVisibility(View.VISIBLE);
                                            coverView.setVisibility(View.GONE);
                                            // The more-flag is false on the last page. Example:
                                            // with totalPage 2, page 1 passes true and page 2
                                            // passes false.
                                            searchAdapter.setData(addressList, pageNum >= totalPage ? false : true);
                                        } else {
                                            recyclerView.setVisibility(View.GONE);
                                            coverView.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        searchAdapter.appendData(addressList, pageNum >= totalPage ? false : true);
                                    }
                                } else if (pageNum == 1) {
                                    searchAdapter.clearData();
                                    recyclerView.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    coverView.setVisibility(View.GONE);
                                }
                                // Advances after every successful reply, including empty ones, so
                                // the next scroll asks for the following page.
                                pageNum++;
                                isLoading = false;
                            }

                            @Override
                            public void onFailed(int resultId, int errorCode, String errorMessage) {
                                super.onFailed(resultId, errorCode, errorMessage);
                                if (search != poiSearch) {
                                    return;
                                }
                                isLoading = false;
                                ToastUtil.showShortToast(errorMessage);
                                searchAdapter.hideFooter(layoutManager);
                            }
                        });
                    }
                } else {
                    // Any code other than 1000 counts as failure. pageNum is kept and the footer
                    // is hidden.
                    isLoading = false;
                    ToastUtil.showShortToast("搜索地址失败");
                    searchAdapter.hideFooter(layoutManager);
                }
            }
        });
    }

    /**
     * 通过高德搜索service进行搜索
     *
     */
    private void doSearch(String keyword) {
        // Page 1 builds a new query from the keyword, an empty type and cityName, with ten results
        // per page, limited to that city.
        if (pageNum == 1) {
            PoiSearch.Query query = new PoiSearch.Query(keyword, EMPTY_STRING, cityName);
            query.setPageSize(10);
            query.setPageNum(pageNum);
            query.setCityLimit(true);
            poiSearch.setQuery(query);
        }
        // Later pages keep the stored query and change only its page number before the async
        // search.
        if (!StringUtils2.isNullOrEmpty(poiSearch.getQuery())) {
            poiSearch.getQuery().setPageNum(pageNum);
        }
        isLoading = true;
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so the transition applies to this activity's exit.
        overridePendingTransition(-1, -1);
    }
}
