/*
 * Shows stores near the user for a chosen city. loadData first fetches the city list (request key
 * 1001) into a name-to-code map. When that request finishes, a single high-accuracy location fix
 * starts. onLocationChanged resolves the located city to a code and triggers the first store page
 * (key 1002). Later pages come from the adapter's load-more callback, and picking another city in
 * CityFragment restarts from page 1. All requests share requestListener and the fields
 * currentPage, cityCode and loadFailed.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.rt.market.fresh.address.api.AddressRepository;
import com.rt.market.fresh.address.fragment.CityFragment;
import com.rt.market.fresh.address.bean.AllCity;
import com.rt.market.fresh.address.bean.Cities;
import com.rt.market.fresh.address.bean.City;
import com.rt.market.fresh.address.bean.StoreList;
import com.rt.market.fresh.base.FMBaseAccountActivity;
import com.rt.market.fresh.center.store.StoreListAdapter;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.HashMap;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * 附近门店
 */
public class StoreActivity extends FMBaseAccountActivity implements AMapLocationListener, StoreListAdapter.OnLoadMoreListener {
    /**
     * Shared with the city picker in initView; it also issues this screen's city-list and
     * store-list requests.
     */
    private AddressRepository storeModel = new AddressRepository();

    /**
     * Next store page to request. After a success it becomes the returned page plus one; a city
     * change resets it to 1 so the reply replaces the list.
     */
    private int currentPage = 1;

    // 城市名到编码的映射，及当前选中城市编码
    private HashMap<String, String> cityCodes = new HashMap<>();
    /**
     * Stays "" until the city list has loaded and a city name matches an entry, because
     * getCityCode maps unknown names to "".
     */
    private String cityCode = "";

    private AMapLocationClient locationClient;

    private View emptyView;
    private TextView cityText;
    private RecyclerView storeList;
    private StoreListAdapter storeAdapter;
    private CityFragment cityPicker;
    private TitleBar titleBar;

    /**
     * Set when a store-list request fails, so that re-selecting the same city in the picker still
     * retries.
     */
    private boolean loadFailed = false;

    /**
     * Receives every request made through storeModel and tells them apart by key: 1001 for the
     * city list, 1002 for stores.
     */
    private SimpleHttpListener requestListener = new SimpleHttpListener() {
        @Override
        public void onRequestStart(int key) {
            super.onRequestStart(key);
            // 门店列表请求
            if(key == 1002) {
                // The dialog opened in loadData for the city list may still be up, so it is only
                // shown when nothing is showing; the 1002 finish branch then dismisses it.
                if(!LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().show(StoreActivity.this, 0);
                }
            }
        }

        @Override
        public void onResponseFinish(int key) {
            super.onResponseFinish(key);
            switch (key) {
                case 1001: // 城市列表请求
                    // Starting location here, whether the city list succeeded or failed, means
                    // cityCodes is already filled when onLocationChanged looks up the city's code.
                    locationClient.startLocation();
                    break;
                case 1002: // 门店列表请求
                    LoadingDialogManager.getInstance().dismissForActivity(StoreActivity.this, false);
                    break;
            }
        }

        @Override
        public void onSucceed(int key, Object bo) {
            super.onSucceed(key, bo);
            // A null response body is ignored, leaving the map and the list unchanged.
            if (StringUtils2.isNull(bo)) {
                return;
            }
            switch (key) {
                case 1001: // 城市列表请求
                    AllCity allCity = (AllCity) bo;
                    // Flattens the grouped city list into one map; a repeated name keeps the code
                    // that was read last.
                    for(Cities cities : allCity.citylist) {
                        for(City city : cities.citys) {
                            cityCodes.put(city.name, city.code);
                        }
                    }
                    break;
                case 1002: // 门店列表请求
                    loadFailed = false;
                    StoreList storeList = (StoreList)bo;
                    // Page 1 replaces the adapter contents or shows the empty view. Any later page
                    // is appended, with the end flag telling the adapter whether more can load.
                    if(storeList.page == 1) {
                        if(StringUtils2.isEmpty(storeList.storelist)) {
                            StoreActivity.this.emptyView.setVisibility(View.VISIBLE);
                            StoreActivity.this.storeList.setVisibility(View.GONE);
                            storeAdapter.clear();
                        } else {
                            StoreActivity.this.emptyView.setVisibility(View.GONE);
                            StoreActivity.this.storeList.setVisibility(View.VISIBLE);
                            storeAdapter.setStores(storeList.storelist, storeList.end);
                        }
                        // Page 1 comes from a new city or a first load, so the list jumps back to
                        // the top.
                        StoreActivity.this.storeList.scrollToPosition(0);
                    } else {
                        storeAdapter.addStores(storeList.storelist, storeList.end);
                    }
                    // For example, a reply for page 2 sets currentPage to 3, and the next
                    // onLoadMore asks for page 3.
                    currentPage = storeList.page + 1;
                    break;
            }
        }

        @Override
        public void onFailed(int key, int errorCode, String errorMsg) {
            super.onFailed(key, errorCode, errorMsg);
            if(key == 1002) {
                loadFailed = true;
                // Only a failed first page empties the list; a failed later page keeps the stores
                // already shown.
                if (currentPage == 1) {
                    storeAdapter.clear();
                }
                ToastUtil.showShortToast(errorMsg);
            }
        }
    };

    public static void start(Context packageContext) {
        Intent intent = new Intent(packageContext, StoreActivity.class);
        packageContext.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        // Kept so that showTitleBar and loadData can set the title and its visibility.
        this.titleBar = titleBar;
        super.setupTitleBar(titleBar);
    }

    @Override
    protected boolean showTitleBar() {
        // Sets the store title only when the base class allows a title bar.
        if(super.showTitleBar()) {
            titleBar.setTitle(R.string.store_title);
            titleBar.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        // A page-view track is sent each time the view is built.
        Track track = new Track();
        track.setPage_id("59").setPage_col("106006").setTrack_type("1");
        TrackReporter.send(track);
        findViewById(R.id.ib_s_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cityText = (TextView) findViewById(R.id.tv_s_city_choose);
        // Falls back to the default city name when the session has no located city yet.
        cityText.setText(StringUtils2.isEmpty(AppSession.getInstance().city) ? "上海市" : AppSession.getInstance().city);
        storeList = (RecyclerView) findViewById(R.id.rv_store);
        storeAdapter = new StoreListAdapter(this);
        storeAdapter.setLoadListener(this);
        storeList.setAdapter(storeAdapter);
        emptyView = findViewById(R.id.ll_store_no_data);

        View cityPanel = findViewById(R.id.fl_city_list);
        cityPicker = new CityFragment();
        cityPicker.setAddressApi(storeModel);
        cityPicker.setCityView(cityText);
        cityPicker.setPanelView(cityPanel);
        // The picker panel is anchored on the panel's parent view.
        cityPicker.setAnchorView((View) cityPanel.getParent());
        cityPicker.setLocation(StringUtils2.isEmpty(AppSession.getInstance().city) ? getString(R.string.city_location_failure) : AppSession.getInstance().city);

        cityPicker.setChangeListener(new CityFragment.CityChangeListener() {
            @Override
            public void onLocationSelected(String city) {
                // Reloads only when the chosen city maps to a different code, or when the last
                // store request failed. Both sides go through getCityCode, so an unknown city
                // compares as "".
                if (!cityCode.equals(getCityCode(city)) || loadFailed) {
                    cityCode = getCityCode(city);
                    currentPage = 1;
                    loadStores();
                }
            }
        });
        // Puts the city picker into the panel container.
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        manager.add(R.id.fl_city_list, cityPicker);
        manager.commit();

        locationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        // With once-location set, each startLocation call delivers a single onLocationChanged
        // callback.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Calls the base check directly, so the bar is hidden here without the title-setting side
        // effect of the override.
        if(!super.showTitleBar()) {
            titleBar.setVisibility(View.GONE);
        }
        // Covers the city-list request; it stays up until the store request finishes.
        LoadingDialogManager.getInstance().show(this, 0);
        storeModel.getCityList(requestListener);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 means the fix succeeded. The city and its coordinates are then stored
        // for later requests and in the session.
        if (aMapLocation.getErrorCode() == 0) { //定位成功回调信息，设置相关消息
            location = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());

            String city = aMapLocation.getCity();
            cityCode = getCityCode(city);
            cityText.setText(city);
            AppSession.getInstance().city = city;
            cityPicker.setLocation(city);
        } else {
            // On failure the default city's code is used and the picker shows the location-failure
            // text. location keeps whatever it held before.
            cityCode = getCityCode("上海市");
            cityPicker.setLocation(getString(R.string.city_location_failure));
        }
        // Loads currentPage, which is still 1 on the first fix.
        loadStores();
    }

    private void loadStores() {
        // Without a fix, the store list is requested with empty latitude and longitude strings.
        if (StringUtils2.isNull(location)) {
            storeModel.getStoreList(this, cityCode, "", "", currentPage, requestListener);
        } else {
            storeModel.getStoreList(this, cityCode, String.valueOf(location.latitude), String.valueOf(location.longitude), currentPage, requestListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client once the screen is gone.
        if (locationClient != null)
            locationClient.onDestroy();
    }

    /**
     * Returns "" for names missing from the map, including any name looked up before the city list
     * arrives.
     */
    private String getCityCode(String city) {
        String cityCode = cityCodes.get(city);
        return cityCode == null ? "" : cityCode;
    }

    /**
     * 定位信息
     */
    private LatLng location;

    /**
     * Called by the adapter to fetch currentPage, the page after the last one loaded.
     */
    @Override
    public void onLoadMore() {
        loadStores();
    }
}
