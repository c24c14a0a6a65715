/*
 * Lets the user choose where the home page delivers to, from three sources: the device's current
 * location fix, the user's saved addresses and places found near that fix. initView builds the
 * list and the city panel, and loadData starts an AMap location request and, when logged in, a
 * saved-address request. The location listener and the address callback each fill their own lists
 * and then rebuild the shared `list` through refreshList. Tapping an entry runs a distribution
 * query through AddressRepository; when a shop is returned, the activity finishes and stores the
 * choice in AppSession. AppSession.city and cachedAddress are shared with other screens and are
 * written from initView, the listener and onRestart.
 */
package com.rt.market.fresh.address.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.rt.market.fresh.address.adapter.home.item.BaseSelectItem;
import com.rt.market.fresh.address.fragment.CityFragment;
import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.address.bean.BaseHomeAddressItem;
import com.rt.market.fresh.address.bean.HomeAddressAddressItem;
import com.rt.market.fresh.address.bean.HomeAddressLoactionItem;
import com.rt.market.fresh.address.bean.HomeAddressLocMoreLoactionItem;
import com.rt.market.fresh.address.bean.HomeAddressNearLocItem;
import com.rt.market.fresh.address.bean.HomeAddressNearLocMoreItem;
import com.rt.market.fresh.address.bean.HomeAddressTitleItem;
import com.rt.market.fresh.address.bean.RespAddressList;
import com.rt.market.fresh.address.bean.RespIsDistribution;
import com.rt.market.fresh.address.api.AddressRepository;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.List;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.AppContext;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * 首页选择地址界面
 *
 */

public class HomeSelectAddressActivity extends BaseActivity implements BaseSelectItem.AddressItemListener{
    /** 跳转加入地址 **/
    public static final int REQUEST_ADD_ADDRESS = 1001;
    /** 跳转修改地址 **/
    public static final int REQUEST_EDIT_ADDRESS = 1002;
    /** 跳转搜索地址 **/
    public static final int REQUEST_SEARCH_ADDRESS = 1003;
    /** 跳转定位地址 **/
    public static final int REQUEST_LOCATION_ADDRESS = 1004;
    /** 跳转登录 **/
    public static final int REQUEST_LOGIN = 10011;
    /**
     * Fallback city, used when the session has no city or a location fix fails.
     */
    public static final String DEFAULT_CITY = "上海市";
    public static final String DEFAULT_CITY_CODE = "310106";
    /** 定位信息 **/
    private HomeAddressLoactionItem locationItem;
    /** 定位客户端 **/
    private AMapLocationClient locationClient;
    /** 定位配置 **/
    private AMapLocationClientOption locationOption;
    /** 附近地点列表 **/
    private List<HomeAddressNearLocItem> nearLocations = new ArrayList<>();
    /** 我的地址列表 **/
    private List<HomeAddressAddressItem> myAddresses = new ArrayList<>();
    /**
     * Serves both as the RecyclerView adapter and as the source of row clicks, which come back
     * through the AddressItemListener methods this activity implements.
     */
    private BaseSelectItem adapter;
    /**
     * Flat row list handed to the adapter. refreshList clears and rebuilds it each time in this
     * order: location row, then the my-address title and addresses, then the nearby title with up
     * to three places and a more row.
     */
    private List<BaseHomeAddressItem> list = new ArrayList<>();
    /** 更多按钮 **/
    private HomeAddressLocMoreLoactionItem moreLocationItem = new HomeAddressLocMoreLoactionItem();

    /**
     * The same repository instance is passed to cityFragment, so both share one request object.
     */
    private AddressRepository addressApi = new AddressRepository();
    private ImageView locationIcon;
    private TextView cityText;
    private TitleBar titleBar;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_home_select_address;
    }

    @Override
    protected void initView() {
        // Every trackEvent call in this class passes -1 and null, so only the type and the column
        // are sent.
        trackEvent("1", "100040", -1, null);
        cityText = (TextView) findViewById(R.id.tv_hsa_city_choose);
        ClearEditText edSearch = (ClearEditText) findViewById(R.id.ed_search);
        RecyclerView rvContent = (RecyclerView) findViewById(R.id.rv_content);
        Button btnAddress = (Button) findViewById(R.id.btn_new_address);
        View flCity = findViewById(R.id.fl_hsa_city);
        edSearch.setClearEnable(true);
        rvContent.setLayoutManager(new LinearLayoutManager(AppContext.getApplicationContext()));
        // The adapter is given the same list object that refreshList later clears and refills
        // before calling setData.
        adapter = new BaseSelectItem(AppContext.getApplicationContext(),list,this);
        rvContent.setAdapter(adapter);
        // An empty session city shows DEFAULT_CITY until the first successful fix replaces it.
        cityText.setText(StringUtils2.isEmpty(AppSession.getInstance().city) ? DEFAULT_CITY : AppSession.getInstance().city);
        // cachedAddress is set before any fix, so the search screen always receives a city name.
        AppSession.getInstance().cachedAddress = StringUtils2.isEmpty(AppSession.getInstance().city) ? DEFAULT_CITY : AppSession.getInstance().city;

        edSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes cachedAddress to the search screen and hides the title bar; onResume
                // makes it visible again when this screen returns.
                Intent searchIntent = new Intent(HomeSelectAddressActivity.this,
                        HomeAddressSearchActivity.class);
                searchIntent.putExtra("curCityName", StringUtils2.isEmpty(AppSession.getInstance().cachedAddress) ? DEFAULT_CITY : AppSession.getInstance().cachedAddress);
                startActivityForResult(searchIntent, REQUEST_SEARCH_ADDRESS);
                if (titleBar != null) {
                    titleBar.setVisibility(View.GONE);
                }
                trackEvent("2", "100044", -1, null);
            }
        });
        //添加新地址
        btnAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("2", "100049", -1, null);
                // If checkLogin returns false, the REQUEST_LOGIN branch of onActivityResult opens
                // AddAddressActivity once the session reports a login.
                if (AppSession.getInstance().checkLogin(HomeSelectAddressActivity.this, REQUEST_LOGIN)) {
                    AddAddressActivity.startAdd(HomeSelectAddressActivity.this, REQUEST_ADD_ADDRESS);
                }
            }
        });
        // cityFragment receives the city label, its panel and the panel's parent as an anchor; the
        // location listener later updates it through setLocation with either the located city or
        // the failure string.
        cityFragment = new CityFragment();
        cityFragment.setAddressApi(addressApi);
        cityFragment.setCityView(cityText);
        cityFragment.setPanelView(flCity);
        cityFragment.setAnchorView((View) flCity.getParent());
        cityFragment.setLocation(StringUtils2.isEmpty(AppSession.getInstance().city) ? getString(R.string.city_location_failure) : AppSession.getInstance().city);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fl_hsa_city, cityFragment);
        ft.commit();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Location is always requested, but saved addresses only for a logged-in user, so a guest
        // sees only the location and nearby rows.
        requestLocation();
        if(AppSession.getInstance().isLogin()){
            loadAddressList();
        }
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(R.string.address_home_select_address_title);
        // Stored so the search click and onResume can change its visibility; it stays null until
        // this runs, which is why both check for null.
        this.titleBar = titleBar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the hiding done when the search screen was opened.
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    /** 加载收货地址列表 **/
    private void loadAddressList() {
        // Cleared before the request, so a failed request leaves the address section empty; both
        // outcomes rebuild the list with refreshList(true).
        myAddresses.clear();
        addressApi.getAddressList(2,null, new SimpleHttpListener() {

            @Override
            public void onRequestStart(int requestId) {
                super.onRequestStart(requestId);
            }

            @Override
            public void onSucceed(int requestId, Object bakObj) {
                // The cast assumes the repository returns a RespAddressList for this request.
                RespAddressList addr = (RespAddressList) bakObj;
                handleAddressList(requestId, addr);
            }

            public void handleAddressList(int requestId, RespAddressList addr) {
                super.onSucceed(requestId, addr);
                if (addr.addrList != null && addr.addrList.size() > 0) {
                    for (AddressInfo addressInfo : addr.addrList) {
                        // Marks the address whose id matches the stored current id. equals is
                        // called on the stored id, so that id must be non-null.
                        final boolean isCurrent = AppSession.getInstance().loadAddressId()
                                .equals(addressInfo.addrId);
                        HomeAddressAddressItem homeAddressAddressItem = new HomeAddressAddressItem(addressInfo,
                                isCurrent);
                        myAddresses.add(homeAddressAddressItem);
                    }
                    // The last address row draws no divider; refreshList sets this again each time
                    // it adds the addresses.
                    myAddresses.get(myAddresses.size() - 1).hasDivider = false;
                }
                // Passing true here means this rebuild never inserts the more-location row.
                refreshList(true);
            }
            @Override
            public void onFailed(int requestId, int error, String msg) {
                super.onFailed(requestId, error, msg);
                refreshList(true);
            }

            @Override
            public void onResponseFinish(int requestId) {
                super.onResponseFinish(requestId);
            }
        });
    }

    private void requestLocation() {
        startLocation();
    }
    /**
     * Rebuilds the rows from locationItem, myAddresses and nearLocations. The flag only matters
     * when there are no nearby places: then the more-location row is inserted at index 1, right
     * after the location row, only if the flag is false.
     */
    private void refreshList(boolean horizontal) {
        list.clear();
        //add 我的定位
        if(locationItem!=null)
        list.add(locationItem);
        //add 我的地址
        if (myAddresses != null && myAddresses.size() > 0) {
            list.add(new HomeAddressTitleItem(getString(R.string.home_address_select_title_my_address)));

            list.addAll(myAddresses);
            myAddresses.get(myAddresses.size() - 1).hasDivider = false;
        }

        // add 附近地址
        if (nearLocations != null && nearLocations.size() > 0) {
            list.add(new HomeAddressTitleItem(getString(R.string.home_address_select_title_near_address)));
            // Keeps at most three nearby places, followed by a more row; for example, 5 places
            // give a title, places 0 to 2 and the more row.
            if(nearLocations.size()>3){
                list.add(nearLocations.get(0));
                list.add(nearLocations.get(1));
                list.add(nearLocations.get(2));
            }else{
                list.addAll(nearLocations);
            }
            list.add(new HomeAddressNearLocMoreItem());
        } else {
            boolean isAdd = true;
            if (AppSession.getInstance().isLogin() && myAddresses.size() > 1) {
                isAdd = moreLocationAdded;
            }
            // The row is inserted only when the first row is the location row, so it always sits
            // directly under it.
            if (list != null && !list.isEmpty() && list.get(0) instanceof HomeAddressLoactionItem && !horizontal && isAdd) {
                list.add(1, moreLocationItem);
            }
            moreLocationAdded = true;
        }
        // The adapter is told about the rebuilt list only after all sections have been added.
        adapter.setData(list);
    }

    private void startLocationAnimation(ImageView imageView) {
        // Uses a linear interpolator so the animation runs at an even speed. The listener or a
        // failed start clears it through locationIcon.
        Animation operatingAnim = AnimationUtils.loadAnimation(AppContext.getApplicationContext(), R.anim.location_icon_refresh);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            imageView.startAnimation(operatingAnim);
        }
    }

    private void stopLocationAnimation(ImageView imageView) {
        imageView.clearAnimation();
    }

    /**
     * 启动定位
     */
    private void startLocation() {
        // The client and its options are created once, on first call. Later calls stop a running
        // client before starting it again, so a refresh restarts the request with whatever
        // interval is current.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getApplicationContext());
            locationOption = new AMapLocationClientOption();
            //设置定位模式为低功耗模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            //获取详细地址信息
            locationOption.setNeedAddress(true);
            // 10 * 60 * 1000 = 600000 ms, a ten-minute interval between updates.
            locationOption.setInterval(10 * 60 * 1000);
            locationOption.setWifiScan(false);
            locationOption.setMockEnable(false);
            locationClient.setLocationOption(locationOption);
            LocationListener locationListener = new LocationListener();
            locationClient.setLocationListener(locationListener);
        } else {
            if (locationClient.isStarted())
                locationClient.stopLocation();
        }
        // If starting throws, the refresh animation is stopped so the icon does not keep spinning.
        try {
            locationClient.startLocation();
        } catch (Exception e) {
            if (locationIcon != null)
                stopLocationAnimation(locationIcon);
            e.printStackTrace();
        }
    }

    /**
     * Handles each fix the client delivers. It updates the location row, the city label, the
     * session city and the city panel, and on success searches for nearby places.
     */
    private class LocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (locationIcon != null)
                stopLocationAnimation(locationIcon);
            // Puts the interval back to ten minutes after onRefreshClick shortened it to 2000 ms.
            locationOption.setInterval(10 * 60 * 1000);
            locationClient.setLocationOption(locationOption);
            // The location row is replaced on every callback, errors included, so after the first
            // callback the list always starts with it.
            locationItem = new HomeAddressLoactionItem(aMapLocation);
            // Only error codes 12 and 13 clear locationSucceeded, and that sends the next refresh
            // tap to the settings dialog. Every other code, non-zero ones included, sets it to
            // true.
            if (aMapLocation.getErrorCode() == 12 || aMapLocation.getErrorCode() == 13) {
                locationSucceeded = false;
                cityFragment.setLocation(getString(R.string.city_location_failure));
                AppSession.getInstance().cachedAddress = DEFAULT_CITY;
                cityText.setText(DEFAULT_CITY);
            } else {
                locationSucceeded = true;
            }
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                hasLocation = true;
                // Only the first successful fix writes cityText and cachedAddress. Later fixes
                // update city and the city panel but leave the shown city as it is.
                if (!cityLocated) {
                    cityLocated = true;
                    cityText.setText(locationItem.aMapLocation.getCity());
                    AppSession.getInstance().cachedAddress = locationItem.aMapLocation.getCity(); 
                }
                AppSession.getInstance().city = locationItem.aMapLocation.getCity();
                cityFragment.setLocation(locationItem.aMapLocation.getCity());
                // Searches places around the fix's coordinates. Both callbacks replace
                // nearLocations and rebuild with refreshList(false), so the more-location row may
                // appear when no places are found.
                AppSession.getInstance().searchPoi("", aMapLocation.getCity(), new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 10, AppContext.getApplicationContext(), null, new AppSession.PoiSearchCallback() {
                    @Override
                    public void onResult(List<HomeAddressNearLocItem> addressNearLocItems, List<PoiItem> poiResult) {
                        nearLocations.clear();
                        nearLocations.addAll(addressNearLocItems);
                        refreshList(false);
                    }

                    @Override
                    public void onNoResult() {
                        nearLocations.clear();
                        refreshList(false);
                    }
                });
            } else {
                // On any non-zero code, the label falls back to DEFAULT_CITY and old nearby rows
                // are dropped.
                hasLocation = false;
                // 定位失败时默认展示定位城市为上海市
                cityFragment.setLocation(getString(R.string.city_location_failure));
                AppSession.getInstance().cachedAddress = DEFAULT_CITY;
                cityText.setText(DEFAULT_CITY);
                nearLocations.clear();
            }
            // Rebuilds at once with the new location row; the place search rebuilds again when its
            // result arrives.
            refreshList(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && AppSession.getInstance().isLogin()) {
            startActivity(new Intent(this, AddAddressActivity.class));
        }
        // Add and edit results finish without setting a result, while search and location results
        // pass RESULT_OK on to the caller before finishing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_ADD_ADDRESS || requestCode == REQUEST_EDIT_ADDRESS) {
                finish();
            }
            if (requestCode == REQUEST_SEARCH_ADDRESS) {
                setResult(Activity.RESULT_OK);
                finish();
            }
            if (requestCode == REQUEST_LOCATION_ADDRESS) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Copies the shown city back into the session on return from other screens, so cachedAddress
        // matches what this screen displays.
        AppSession.getInstance().cachedAddress = cityText.getText().toString();
    }
    /**
     * Set by the location listener and read by onRefreshClick to choose between a new request and
     * the settings dialog.
     */
    private boolean locationSucceeded = false;
    /**
     * Records whether the last callback had error code 0.
     */
    private boolean hasLocation = false;
    /**
     * Becomes true after the first rebuild that finds no nearby places, which enables the delayed
     * more-location row described in refreshList.
     */
    private boolean moreLocationAdded = false;
    private void showLocationPermissionDialog() {
        // The positive button opens the system settings screen; each button and the showing of the
        // dialog are tracked separately.
        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.address_home_select_address_dialog_loc_title))
                .content(getResources().getString(R.string.address_home_select_address_dialog_loc_content))
                .positiveText(getResources().getString(R.string.address_home_select_address_dialog_loc_ok))
                .negativeText(getResources().getString(R.string.address_home_select_address_dialog_loc_cancel))
                .positiveColorRes(R.color.color_009888)
                .negativeColorRes(R.color.color_009888)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                        trackEvent("2", "100042", -1, null);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                        trackEvent("2", "100043", -1, null);
                    }
                }).show();
        trackEvent("6", "100041", -1, null);
    }

    private CityFragment cityFragment;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on startLocation, called from loadData, having created the client.
        locationClient.onDestroy();
    }

    /**
     * Ensures only the first successful fix sets the shown city.
     */
    boolean cityLocated = false;
    @Override
    public void onRefreshClick(ImageView imageView,HomeAddressLoactionItem item) {
        // While the last fix succeeded, a tap spins the icon, stores it for the listener to stop,
        // shortens the interval to 2000 ms and restarts the request.
        if (locationSucceeded) {
            startLocationAnimation(imageView);
            locationIcon = imageView;
            locationOption.setInterval(2000);
            locationClient.setLocationOption(locationOption);
            startLocation();
        } else {
            // Avoids showing a dialog on an activity that is already closing.
            if (isFinishing()) {
                return;
            }
            showLocationPermissionDialog();
        }
    }

    @Override
    public void onLocMoreClick() {
        // Opens the same screen, with the same request code and tracking column, as
        // onNearLocMoreClick.
        LocationAddressActivity.startForResult(this, REQUEST_LOCATION_ADDRESS);
        trackEvent("2", "100045", -1, null);
    }

    @Override
    public void onAddressClick(AddressInfo addressInfo) {
        chooseAddress(addressInfo);
        trackEvent("2", "100046", -1, null);
    }

    @Override
    public void onAddressEditClick(AddressInfo addressInfo) {
        AddAddressActivity.startEdit(this, addressInfo, REQUEST_EDIT_ADDRESS);
        trackEvent("2", "100047", -1, null);
    }

    @Override
    public void onLocationClick(HomeAddressLoactionItem item) {
        // Only a fix with error code 0 is queried; tapping a failed location row does nothing.
        if(item.aMapLocation!=null && item.aMapLocation.getErrorCode()==0){
            addressApi.queryDistributionByAddress(null,item.aMapLocation.getLatitude()+"",item.aMapLocation.getLongitude()+""
                    ,item.loactionName,item.aMapLocation.getAdCode(),new SimpleHttpListener(){

                        @Override
                        public void onSucceed(int requestId, Object bakObj) {
                            RespIsDistribution respIsDistribution = (RespIsDistribution) bakObj;
                            handleDistribution(requestId,respIsDistribution);
                        }

                        public void handleDistribution(int requestId, RespIsDistribution respIsDistribution) {
                            super.onSucceed(requestId, respIsDistribution);
                            // A location counts as deliverable when the returned shop has a
                            // non-empty shopId. The activity finishes first and then the session
                            // stores the shop and the returned location.
                            if(respIsDistribution.shopInfo != null && !StringUtils2.isEmpty(respIsDistribution.shopInfo.shopId)){
                                finish();
                                AppSession.getInstance().setLocation(respIsDistribution.shopInfo, respIsDistribution.location);
                            }else{
                                ToastUtil.showShortToast("地址不在配送范围");

                            }
                        }

                        @Override
                        public void onFailed(int requestId, int error, String msg) {
                            super.onFailed(requestId, error, msg);
                            ToastUtil.showShortToast(msg);
                        }

                        @Override
                        public void onRequestStart(int requestId) {
                            super.onRequestStart(requestId);
                            LoadingDialogManager.getInstance().show(HomeSelectAddressActivity.this, 0);
                        }

                        @Override
                        public void onResponseFinish(int requestId) {
                            super.onResponseFinish(requestId);
                            LoadingDialogManager.getInstance().dismissForActivity(HomeSelectAddressActivity.this, true);
                        }
                    });
        }
    }

    @Override
    public void onNearLocClick(HomeAddressNearLocItem item) {
        trackEvent("2", "100048", -1, null);
        // Places marked not enabled are rejected locally with a toast, without any request.
        if(item.enable){
            addressApi.queryDistributionByAddress(null,item.latitude+"",item.longitude+""
                    ,item.addrMap,item.adCode,new SimpleHttpListener(){

                        @Override
                        public void onSucceed(int requestId, Object bakObj) {
                            RespIsDistribution respIsDistribution = (RespIsDistribution) bakObj;
                            handleDistribution(requestId,respIsDistribution);
                        }

                        public void handleDistribution(int requestId, RespIsDistribution respIsDistribution) {
                            super.onSucceed(requestId, respIsDistribution);
                            // This check requires only non-null shopInfo and location and does not
                            // look at shopId. When it fails, nothing happens and the screen stays
                            // open.
                            if(respIsDistribution.shopInfo != null && respIsDistribution.location!=null){
                                finish();
                                AppSession.getInstance().setLocation(respIsDistribution.shopInfo, respIsDistribution.location);
                            }
                        }

                        @Override
                        public void onFailed(int requestId, int error, String msg) {
                            // Shows a fixed message instead of the server's message and does not
                            // call the super handler.
                            ToastUtil.showShortToast("切换地址失败");
                        }

                        @Override
                        public void onRequestStart(int requestId) {
                            super.onRequestStart(requestId);
                            LoadingDialogManager.getInstance().show(HomeSelectAddressActivity.this, 0);
                        }

                        @Override
                        public void onResponseFinish(int requestId) {
                            super.onResponseFinish(requestId);
                            LoadingDialogManager.getInstance().dismissForActivity(HomeSelectAddressActivity.this, true);
                        }
                    });
        }else{
            ToastUtil.showShortToast(R.string.home_address_select_toast_near_not_in_loc);
        }
    }

    @Override
    public void onNearLocMoreClick() {
        LocationAddressActivity.startForResult(this, REQUEST_LOCATION_ADDRESS);
        trackEvent("2", "100045", -1, null);
    }

    /**
     * Checks whether a saved address is deliverable by its id. On a shop with a non-empty shopId,
     * it finishes and stores both the shop and the chosen AddressInfo in the session.
     */
    private void chooseAddress(final AddressInfo addressInfo) {
        if (addressInfo == null) {
            return;
        }
        addressApi.queryDistributionById(addressInfo.addrId,new SimpleHttpListener(){

            @Override
            public void onSucceed(int requestId, Object bakObj) {
                RespIsDistribution respIsDistribution = (RespIsDistribution) bakObj;
                handleDistribution(requestId,respIsDistribution);
            }

            public void handleDistribution(int requestId, RespIsDistribution respIsDistribution) {
                super.onSucceed(requestId, respIsDistribution);
                if(respIsDistribution.shopInfo != null && !StringUtils2.isEmpty(respIsDistribution.shopInfo.shopId)){
                    finish();
                    AppSession.getInstance().setAddress(respIsDistribution.shopInfo, addressInfo);
                }else{
                    ToastUtil.showShortToast("当前地址不支持配送");
                }
            }

            @Override
            public void onFailed(int requestId, int error, String msg) {
                super.onFailed(requestId, error, msg);
                ToastUtil.showShortToast(msg);
            }

            @Override
            public void onRequestStart(int requestId) {
                super.onRequestStart(requestId);
                LoadingDialogManager.getInstance().show(HomeSelectAddressActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int requestId) {
                super.onResponseFinish(requestId);
                LoadingDialogManager.getInstance().dismissForActivity(HomeSelectAddressActivity.this, true);
            }
        });
    }

    /** 上报埋点，position 为 -1 或 content 为 null 时不上报该项 **/
    private void trackEvent(String trackType, String pageCol, int position, String content) {
        // Builds a new Track for each call and sends it right away; the page id is fixed for this
        // screen.
        Track track = new Track();
        track.setTrack_type(trackType).setPage_id("5").setPage_col(pageCol);
        if (position != -1) {
            track.setCol_position(String.valueOf(position));
        }
        if (content != null) {
            track.setCol_pos_content(content);
        }
        TrackReporter.send(track);
    }

}
