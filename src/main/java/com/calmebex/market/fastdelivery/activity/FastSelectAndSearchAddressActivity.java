/*
 * Lets the user pick a delivery location from three sources: saved addresses fetched from the
 * server when logged in, points of interest near a one-shot AMap location fix, and AMap keyword
 * search limited to the current city. A city mode lists the supported cities grouped under index
 * letters. The screen switches between list mode (resetToList) and search mode (showSearchInput),
 * and refreshList rebuilds one mixed item list for the shared adapter from locationInfo,
 * addressList, nearAddressList and cityList. Item taps reach addressSelectListener, which usually
 * checks delivery support through LocationHelper and then finishes, returns the chosen PoiItem as
 * a result, or shows a toast. The location client is started in initListeners and released in
 * onDestroy.
 */
package com.calmebex.market.fastdelivery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.calmebex.market.R;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.CityInfoItem;
import com.calmebex.market.common.bean.FastLocation;
import com.calmebex.market.common.bean.newbean.RespIsDistribution;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.fastdelivery.adapter.FastSelectAndSearchAddressAdapter;
import com.calmebex.market.fastdelivery.bean.FastCityInfoItem;
import com.calmebex.market.fastdelivery.bean.FastCityListInfo;
import com.calmebex.market.fastdelivery.bean.FastSelectAddressInfo;
import com.calmebex.market.fastdelivery.bean.Get2LevelAddrResponse;
import com.calmebex.market.fastdelivery.bean.GetAddressListResponse;
import com.calmebex.market.ui.AddressEditActivity;
import com.calmebex.market.order.activity.NewAddressActivity;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;
import com.calmebex.market.view.FNNavigationBar;
import com.calmebex.market.view.QuickIndexView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  选择或搜索地址页面
 */
public class FastSelectAndSearchAddressActivity extends FNBaseActivity {


    /**
     * 请求登陆的请求码
     */
    public static final int REQUEST_LOGIN = 1001;
    /**
     * 去添加地址的请求码
     */
    public static final int REQUEST_ADD_ADDRESS = 1002;
    /**
     * 去编辑地址的请求码
     */
    public static final int REQUEST_EDIT_ADDRESS = 1003;
    /**
     * 是否点击相应的item项切换地址 传递参数key
     */
    public static final String EXTRA_IS_TO_SELECT_ADDRESS = "isToSelectAddress";
    /**
     * 是否来自地址选择的"更改地址"
     */
    public static final String EXTRA_IS_FROM_ADDRESS_LOCATION = "isFromAddressLocation";
    /**
     * City name shown in cityView and passed as the city limit of keyword searches; it starts from
     * AddressManager and is replaced by a successful fix, a picked city, or the current-location
     * item chosen in city mode.
     */
    private String currentCityName;
    /**
     * Written together with currentCityName each time a city is chosen from a fix, the location
     * item or the city list.
     */
    private String currentCityCode;
    /**
     * Letter groups from the last successful loadCityList response; until then it is null, and
     * refreshList(true) shows only the title and location rows.
     */
    private ArrayList<FastCityInfoItem> cityList;
    private LinearLayoutManager layoutManager;
    private FastSelectAndSearchAddressAdapter adapter;
    private View noDataLayout;
    private ImageView locatingView;
    /**
     * Starts as an empty AMapLocation with provider "lbs", so refreshList always has a location
     * row to show before any fix arrives; each successful fix replaces the whole object.
     */
    private FastSelectAndSearchAddressAdapter.LocationInfo locationInfo =
            new FastSelectAndSearchAddressAdapter.LocationInfo(new AMapLocation("lbs"), false);
    /**
     * Saved addresses wrapped for the adapter; loadAddressList replaces the contents only when the
     * server returns a non-empty list.
     */
    private List<FastSelectAddressInfo> addressList = new ArrayList<>();
    /**
     * POIs found around the latest fix by searchNearby; refreshList shows at most 10 of them.
     */
    private List<FastSelectAndSearchAddressAdapter.AMapAddressInfo> nearAddressList = new ArrayList<>();
    /**
     * Results of the latest keyword search that passed the filters in searchKeyword.
     */
    private List<FastSelectAndSearchAddressAdapter.AMapAddressInfo> searchAddressList = new ArrayList<>();
    /**
     * 定位
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * True when launched by startToSelectAddress (list first, with search as a sub-mode); false
     * when launched by startForResult (opens in search and returns a result). initData overwrites
     * this default from the launch extras.
     */
    private boolean isToSelectAddress = true;
    /**
     * True only after the keyword box is tapped in list mode, and cleared by resetToList; it gates
     * which keyword results are shown and what the back key does.
     */
    private boolean isSearching = false;
    /**
     * When true, a supported search result is returned through setResult even in list-selection
     * mode.
     */
    private boolean isFromAddressLocation = false; // 来自于'更改地址'
    private RecyclerView recyclerView;
    private QuickIndexView quickIndexView;
    /**
     * Maps each index letter to the adapter position of its header row; rebuilt by appendCityItems
     * and handed to the adapter so the index bar can jump to it.
     */
    private Map<String, Integer> cityIndexMap = new HashMap<>();
    /**
     * Index letters in the order their groups appear in the list, handed to quickIndexView.
     */
    private List<String> letters = new ArrayList<>();
    private TextView cityView;
    private ClearEditText keywordEdit;
    private TextView searchView;
    private ImageView backButton;
    /**
     * Overlay shown while the search box is open; giving it an empty click listener makes it
     * clickable, so taps that land on it are consumed.
     */
    private View backgroundView;

    /**
     * 启动选择或搜索地址界面函数
     * @param activity
     */
    public static void startToSelectAddress(Activity activity) {
        // Started without a result, so in this mode every successful selection only finishes the
        // screen.
        Intent intent = new Intent(activity, FastSelectAndSearchAddressActivity.class);
        intent.putExtra(EXTRA_IS_TO_SELECT_ADDRESS, true);
        activity.startActivity(intent);
    }

    /**
     * 启动选择或搜索地址界面函数
     * @param activity
     * @param isFromAddressLocation 是否来自于'更改地址'
     */
    public static void startForResult(Activity activity, int requestCode, boolean isFromAddressLocation) {
        // Opens straight into search; a supported search result comes back with RESULT_OK and the
        // PoiItem under the extra key "poiItem".
        Intent intent = new Intent(activity, FastSelectAndSearchAddressActivity.class);
        intent.putExtra(EXTRA_IS_TO_SELECT_ADDRESS, false);
        intent.putExtra(EXTRA_IS_FROM_ADDRESS_LOCATION, isFromAddressLocation);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_fast_select_address;
    }

    @Override
    protected void initData() {
        super.initData();
        // Both launchers put this extra; getBoolean falls back to false if it is absent, which
        // selects the search-first mode.
        isToSelectAddress = getIntent().getExtras().getBoolean(EXTRA_IS_TO_SELECT_ADDRESS);
        isFromAddressLocation = getIntent().getExtras().getBoolean(EXTRA_IS_FROM_ADDRESS_LOCATION, false);

    }

    @Override
    protected void initViews() {
        super.initViews();
        // Kept in a field because scrollToItem reads the visible positions from it.
        layoutManager = new LinearLayoutManager(this);
        quickIndexView = (QuickIndexView) findViewById(R.id.quickindex);
        cityView = (TextView) findViewById(R.id.tv_city);
        cityView.setText(AddressManager.getInstance().getCityName());
        // Initial city until the first successful fix replaces it.
        currentCityName = AddressManager.getInstance().getCityName();
        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The city label toggles city mode; the visibility of quickIndexView is what the
                // rest of the class reads as "city mode is showing".
                if(quickIndexView == null || quickIndexView.getVisibility() != View.VISIBLE) {
                    // 如果城市索引没有显示, 则显示城市索引, 加载城市列表
                    loadCityList();
                } else {
                    // 如果城市索引已经显示, 则显示地址列表
                    resetToList();
                    // Returns from city mode to the address list built from data already in
                    // memory.
                    refreshList(false);
                }
            }
        });
        quickIndexView.setOnTouchLetterChangedListener(new QuickIndexView.LetterChangeListener() {
            @Override
            public void onLetterChanged(String letter) {
                if(!Utils.isEmpty(letter)) {
                    // Positions come from the map that appendCityItems passed to the adapter; -1
                    // means the letter has no header, so the touch is ignored.
                    int pos = adapter.getTypePosition(letter.toUpperCase());
                    if (pos != -1) {
                        scrollToItem(pos);
                    }
                }
            }
        });
        backButton = (ImageView)findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 输入框收起软键盘
                Utils.hideSoftKeyBoard(searchView);
                // 判断是否是搜索功能, 如果是, 则切换至地址列表
                if(isToSelectAddress) {
                    // The back button is visible only in search mode; in list-selection mode it
                    // closes the search, in search-first mode it leaves the screen.
                    resetToList();
                    showAddressList();
                } else {
                    // 否则, 关闭当前页面
                    onBackPressed();
                }
            }
        });
        keywordEdit = (ClearEditText) findViewById(R.id.edit_keyword);
        keywordEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box is made non-focusable by resetToList, so in list mode a tap arrives here
                // and switches to search; it is ignored while already searching and in
                // search-first mode, where the box is already editable.
                if(isToSelectAddress && !isSearching) {
                    isSearching = true;
                    showSearchInput();
                    Utils.showSoftKeyBoard(keywordEdit);
                }
            }
        });
        searchView = (TextView) findViewById(R.id.tv_search);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断是否是搜索功能, 如果是, 则切换至地址列表
                if(isToSelectAddress) {
                    // 输入框收起软键盘
                    Utils.hideSoftKeyBoard(searchView);
                    // Acts exactly like the back button and cancels the search; queries themselves
                    // run on every text change, not on this tap.
                    resetToList();
                    showAddressList();
                } else {
                    // 否则, 关闭当前页面
                    onBackPressed();
                }
            }
        });
        keywordEdit.setOnTextWatcher(new ClearEditText.OnTextChangedListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for every edit, including the setText("") in resetToList, so one POI query
                // is sent per keystroke; searchKeyword drops replies whose keyword no longer
                // matches the box or that arrive outside search mode.
                searchKeyword(keywordEdit.getText().toString(), "", currentCityName);
            }
        });
        backgroundView = (View) findViewById(R.id.rv_bg);
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_fast_select_addres);
        recyclerView.setLayoutManager(layoutManager);
        // One adapter serves every mode; only the item list passed to setData changes.
        adapter = new FastSelectAndSearchAddressAdapter(this);
        adapter.setOnItemClickListener(addressSelectListener);
        recyclerView.setAdapter(adapter);
        noDataLayout = findViewById(R.id.search_no_data_layout);
        // Picks the starting mode: the list for startToSelectAddress, the focused search box with
        // keyboard for startForResult.
        if (isToSelectAddress){
            resetToList();
        }else{
            showSearchInput();
            Utils.showSoftKeyBoard(keywordEdit);
        }
    }

    /**
     * 显示城市列表
     */
    private void showCityIndex() {
        // resetToList must come first because it hides quickIndexView and re-enables the box; the
        // two lines after it then switch city mode on.
        resetToList();
        keywordEdit.setEnabled(false);
        quickIndexView.setVisibility(View.VISIBLE);
    }

    /**
     * 重置为列表展示方式
     */
    private void resetToList() {
        // 更改顶部的导航栏样式
        showNavigationBar();
        // 设置输入框不可编辑, 且点击时可切换功能
        keywordEdit.setFocusable(false);
        // Clearing the text here also fires afterTextChanged and an empty-keyword query, which
        // searchKeyword later drops because isSearching is set to false at the end of this method.
        keywordEdit.clearFocus();
        keywordEdit.setText("");
        keywordEdit.setEnabled(true);
        cityView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        backgroundView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        quickIndexView.setVisibility(View.GONE);
        isSearching = false;
    }

    /**
     * 显示搜索输入
     */
    private void showSearchInput() {
        // Does not set isSearching; the keyword-box click sets it in list mode, while search-first
        // mode relies on isToSelectAddress being false instead.
        hideNavigationBar();
        keywordEdit.setFocusable(true);
        keywordEdit.setFocusableInTouchMode(true);
        keywordEdit.requestFocus();
        keywordEdit.setEnabled(true);
        cityView.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        backgroundView.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        quickIndexView.setVisibility(View.GONE);
    }

    /**
     * "手工选择地址" only dismisses, leaving the user to pick manually; "去开启" opens the system settings
     * screen through the "android.settings.SETTINGS" intent action.
     */
    private void showLocationPermissionDialog() {
        new MaterialDialog.Builder(this)
                .content(getResources().getString(R.string.rtfn_str_fast_select_addres_open_location_hint))
                .positiveText("手工选择地址").negativeText("去开启")
                .positiveColorRes(R.color.rtfn_color_blue_009688).negativeColorRes(R.color.rtfn_color_blue_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        materialDialog.dismiss();
                    }


                    @Override
                    public void onNegative(MaterialDialog materialDialog) {
                        materialDialog.dismiss();
                        startActivity(new Intent("android.settings.SETTINGS"));
                    }
                }).show();
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        // 更改顶部的导航栏样式
        navigationBar.setTitle(R.string.rtfn_str_fast_select_addres);
        // The right-hand navigation action adds an address; when not logged in it goes through
        // login first, and onActivityResult continues to the add screen.
        navigationBar.getTvRightDefault().setText(R.string.rtfn_str_fast_select_addres_add);
        navigationBar.getTvRightDefault().setVisibility(View.VISIBLE);
        navigationBar.getTvRightDefault().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login state is read each time the button is tapped, not cached.
                if(FNApplication.getInstance().getAccountInfo().isLogin()) {
                    NewAddressActivity.launchForResult(FastSelectAndSearchAddressActivity.this, REQUEST_ADD_ADDRESS, true);
                } else {
                    // 跳转至登陆页面
                    Intent intent = new Intent(FastSelectAndSearchAddressActivity.this, LoginActivity.class);
                    startActivityForResult(intent, REQUEST_LOGIN);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled login, add or edit leaves this screen open.
        if(resultCode == RESULT_OK) {
            // 登陆成功
            if(requestCode == REQUEST_LOGIN) {
                // 进行添加地址的跳转
                if(FNApplication.getInstance().getAccountInfo().isLogin()) {
                    // Login state is checked again before continuing to the add screen after
                    // REQUEST_LOGIN.
                    NewAddressActivity.launchForResult(FastSelectAndSearchAddressActivity.this, REQUEST_ADD_ADDRESS, true);
                }
            } else if(requestCode == REQUEST_ADD_ADDRESS) { // 添加地址成功
                // A successful add or edit ends this screen; onResume is not relied on to show the
                // new address.
                finish();
            } else if(requestCode == REQUEST_EDIT_ADDRESS) { // 编辑地址成功
                finish();
            }
        }
    }


    @Override
    public LoadingController.Callback getLoadingState() {
        // Retry restores the default content; show and hide are left empty, so loading uses
        // ProgressDialogUtils instead of this controller.
        return new LoadingController.Callback() {
            @Override
            public void onRetry() {
                FastSelectAndSearchAddressActivity.this.showDefaultContent();
            }

            @Override
            public void show() {

            }

            @Override
            public void hide() {

            }
        };
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Location starts once the views are set up, so the list is redrawn when the fix
        // arrives.
        initLocation();
        // The tracking event is sent only in list-selection mode.
        if(isToSelectAddress){
            JSONObject remarks = new JSONObject();
            remarks.put("kuaipei_flag", "1");
            Track track = new Track(Track.FN);
            track.setPage_id("141")
                    .setPage_col("KP0005")
                    .setTrack_type("1")
                    .setRemarks(remarks.toJSONString());
            TrackUtils.onTrack(track);
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // A one-shot, high-accuracy client: each startLocation call yields a single callback,
        // which is why onRefreshClick calls startLocation again to re-locate.
        locationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为Hight_Accuracy高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        // 定位监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // The spinning refresh icon is stopped on both success and failure.
                if(locatingView != null) {
                    stopLocatingAnimation(locatingView);
                }
                // A null location or a non-zero error code counts as failure and keeps the
                // previous locationInfo.
                if(aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    locationInfo = new FastSelectAndSearchAddressAdapter.LocationInfo(aMapLocation, false);
                    // 刷新城市和列表
                    cityView.setText(locationInfo.getAMapLocation().getCity());
                    currentCityName = locationInfo.getAMapLocation().getCity();
                    currentCityCode = locationInfo.getAMapLocation().getCityCode();
                    // The fix's city name and coordinates drive a nearby POI search whose reply
                    // redraws the list a second time.
                    searchNearby("", "", aMapLocation.getCity(), new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                    // Redraws at once with the new location row, before the nearby POIs arrive.
                    showAddressList();
                } else {
                    // 定位失败
                    showAddressList();
                }
            }
        });
        // The first fix is requested as soon as the client is configured.
        locationClient.startLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and after returning from login, add or edit screens; the two checks
        // pick one of four paths.
        if(FNApplication.getInstance().getAccountInfo().isLogin()) {
            if(quickIndexView != null && quickIndexView.getVisibility() == View.VISIBLE) {
                // Logged in with city mode showing: reloads saved addresses but redraws the city
                // list, since loadAddressList passes its flag on to refreshList.
                loadAddressList(true);
            } else {
                refreshAddressList();
            }
        } else {
            if(quickIndexView != null && quickIndexView.getVisibility() == View.VISIBLE) {
                // Not logged in: no server call; the current mode is redrawn from memory.
                refreshList(true);
            } else {
                showAddressList();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and destroys the location client so no more location callbacks arrive.
        releaseLocation();
    }

    /**
     * 释放定位
     */
    private void releaseLocation() {
        // The null check plus clearing both fields makes a second call do nothing.
        if (locationClient != null) {
            // 停止定位服务
            locationClient.stopLocation();
            // 销毁定位客户端, 同时销毁本地定位服务
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    private FastSelectAndSearchAddressAdapter.ItemClickListener addressSelectListener = new FastSelectAndSearchAddressAdapter.ItemClickListener() {
        @Override
        public void onRefreshClick(ImageView view, FastSelectAndSearchAddressAdapter.LocationInfo info) {
            // A location item without a successful fix or without a POI name is treated as missing
            // permission and leads to the settings dialog instead of re-locating.
            if(info == null || info.getAMapLocation().getErrorCode() != 0 || Utils.isEmpty(info.getAMapLocation().getPoiName())) {
                // 没有权限, 提示去设置的dialog
                showLocationPermissionDialog();
            } else {
                // 显示旋转动画
                startLocatingAnimation(view);
                locatingView = view;
                // Reuses the one-shot client created in initLocation; the result arrives in its
                // listener, which also stops the animation on locatingView.
                locationClient.startLocation();
            }
        }

        @Override
        public void onLocationSelected(FastSelectAndSearchAddressAdapter.LocationInfo info) {
            if(info == null || info.getAMapLocation().getErrorCode() != 0 || Utils.isEmpty(info.getAMapLocation().getPoiName())) {
                showLocationPermissionDialog();
            } else {
                // 只点击地址已经显示在界面上的时候才有效
                if(quickIndexView != null && quickIndexView.getVisibility() == View.VISIBLE) {
                    // In city mode, tapping the location item only switches to the fix's city and
                    // returns to the address list, with no server check.
                    cityView.setText(info.getAMapLocation().getCity());
                    currentCityName = info.getAMapLocation().getCity();
                    currentCityCode = info.getAMapLocation().getCityCode();
                    resetToList();
                    showAddressList();
                } else {
                    // 判断当前位置是否支持快配
                    FastLocation fastLocation = new FastLocation().getFastLocationByAMapLocation(info.getAMapLocation());
                    // Outside city mode, the location is sent to LocationHelper; the screen closes
                    // only when the body is a RespIsDistribution whose shopInfo.deliveryType
                    // equals "1", and a null body, a null shopInfo or any other type shows the
                    // not-supported toast.
                    LocationHelper.getInstance().requestLocationBefore(fastLocation, new RequestCallback() {
                        @Override
                        public void onSuccess(int statusCode, ApiResponse response, boolean cache, String message) {
                            // The cast assumes this request always answers with a
                            // RespIsDistribution body.
                            RespIsDistribution respIsDistribution = (RespIsDistribution) response.getBody();
                            if(respIsDistribution != null && respIsDistribution.shopInfo != null
                                    && "1".equals(respIsDistribution.shopInfo.deliveryType)) {
                                // 关闭当前页面
                                FastSelectAndSearchAddressActivity.this.finish();
                            } else {
                                ToastUtils.showShortToast(FastSelectAndSearchAddressActivity.this,
                                        getResources().getString(R.string.rtfn_str_fast_select_addres_item_hint));
                            }
                        }

                        @Override
                        public void onError(int statusCode, int errorCode, String message, String traceId) {
                            ToastUtils.showShortToast(FastSelectAndSearchAddressActivity.this, message);
                        }
                    });
                }
            }
        }

        @Override
        public void onCitySelected(FastSelectAndSearchAddressAdapter.FastCityInfo info) {
            // 切换城市, 并隐藏城市选择界面
            cityView.setText(info.cityName);
            // The picked city also limits later keyword searches through currentCityName.
            currentCityName = info.cityName;
            currentCityCode = info.cityCode;
            resetToList();
            showAddressList();
        }

        // Tapping the address itself opens it for editing; a RESULT_OK from the editor finishes
        // this screen through onActivityResult.
        @Override
        public void onAddressSelected(FastSelectAddressInfo info) {
            // 修改地址
            AddressEditActivity.launchForResult(FastSelectAndSearchAddressActivity.this, REQUEST_EDIT_ADDRESS, info.getConsignee(), true);
        }

        // Picks a saved address. Its delivery type string is parsed as an integer; 0 means outside
        // the delivery range and shows the server's toast text or a default message. Otherwise
        // only an isNeedUpdate of "0" continues, and any other value does nothing here.
        @Override
        public void onAddressSelectedWithCurrent(FastSelectAddressInfo info, FastSelectAddressInfo selectedInfo) {
            // 选择已有记录
            // 判断是否在配送的范围内
            if(Integer.valueOf(info.getConsignee().getDeliveryType()) == 0) {
                // 不在配送的范围内
                // 判断是否有提示信息
                if(!Utils.isEmpty(info.getConsignee().deliveryDescToast)) {
                    // The server text wins when present; the string resource is the fallback.
                    ToastUtils.showShortToast(FastSelectAndSearchAddressActivity.this, info.getConsignee().deliveryDescToast);
                } else {
                    ToastUtils.showShortToast(FastSelectAndSearchAddressActivity.this, R.string.rtfn_str_fast_select_addres_item_hint);
                }
            } else {
                // 判断地址是否需要升级
                if("0".equals(info.getConsignee().getIsNeedUpdate())) {
                    // 不需要升级
                    // 设置选中的项目
                    info.setChecked(true);
                    // selectedInfo is the previously checked row and may be null when nothing was
                    // checked.
                    if(selectedInfo != null) {
                        selectedInfo.setChecked(false);
                    }
                    // The checkmarks change locally before the server call so the choice shows at
                    // once; requestAddressAfter then closes the screen on success, and on error
                    // only a toast appears and the new checkmark stays.
                    adapter.notifyDataSetChanged();
                    // 更新当前用户的地址详情
                    LocationHelper.getInstance().requestAddressAfter(info.getConsignee().getAddrId(), new RequestCallback() {
                        @Override
                        public void onSuccess(int statusCode, ApiResponse response, boolean cache, String message) {
                            FastSelectAndSearchAddressActivity.this.finish();
                        }

                        @Override
                        public void onError(int statusCode, int errorCode, String message, String traceId) {
                            ToastUtils.showShortToast(FastSelectAndSearchAddressActivity.this, message);
                        }
                    });
                }
            }
        }

        @Override
        public void onPoiSelected(FastSelectAndSearchAddressAdapter.AMapAddressInfo info) {
            // 判断当前位置是否支持快配
            FastLocation fastLocation = new FastLocation().getFastLocationByPoiItem(info.getPoiItem());
            // A nearby POI goes through the same delivery check as the location item: close on
            // deliveryType "1", otherwise a toast.
            LocationHelper.getInstance().requestLocationBefore(fastLocation, new RequestCallback() {
                @Override
                public void onSuccess(int statusCode, ApiResponse response, boolean cache, String message) {
                    RespIsDistribution respIsDistribution = (RespIsDistribution) response.getBody();
                    if(respIsDistribution != null &&
                            respIsDistribution.shopInfo != null
                            && "1".equals(respIsDistribution.shopInfo.deliveryType)) {
                        // 关闭当前页面
                        FastSelectAndSearchAddressActivity.this.finish();
                    } else {
                        ToastUtils.showShortToast(FastSelectAndSearchAddressActivity.this, getResources().getString(R.string.rtfn_str_fast_select_addres_item_hint));
                    }
                }

                @Override
                public void onError(int statusCode, int errorCode, String message, String traceId) {
                    ToastUtils.showShortToast(FastSelectAndSearchAddressActivity.this, message);
                }
            });
        }

        @Override
        public void onSearchResultSelected(final FastSelectAndSearchAddressAdapter.AMapAddressInfo info) {
            // 判断当前位置是否支持快配
            if(info != null) {
                selectedPoi = info.getPoiItem();
            }
            // Search results use the same delivery check as nearby POIs, but what happens on
            // success depends on how the screen was launched.
            FastLocation fastLocation = new FastLocation().getFastLocationByPoiItem(info.getPoiItem());
            LocationHelper.getInstance().requestLocationBefore(fastLocation, new RequestCallback() {
                @Override
                public void onSuccess(int statusCode, ApiResponse response, boolean cache, String message) {
                    RespIsDistribution respIsDistribution = (RespIsDistribution) response.getBody();
                    if(respIsDistribution != null &&
                            respIsDistribution.shopInfo != null
                            && "1".equals(respIsDistribution.shopInfo.deliveryType)) {
                        // Example: startToSelectAddress with isFromAddressLocation false just
                        // closes; startForResult, or list mode with isFromAddressLocation true,
                        // returns the PoiItem to the caller first.
                        if(!isFromAddressLocation && isToSelectAddress) {
                            // 输入框收起软键盘
                            Utils.hideSoftKeyBoard(keywordEdit);
                            // 关闭当前页面
                            FastSelectAndSearchAddressActivity.this.finish();
                        } else {
                            // 输入框收起软键盘
                            Utils.hideSoftKeyBoard(searchView);
                            Bundle data = new Bundle();
                            // The caller reads the chosen point back under the key "poiItem".
                            data.putParcelable("poiItem", info.getPoiItem());
                            Intent intent = new Intent();
                            intent.putExtras(data);
                            setResult(RESULT_OK, intent);
                            FastSelectAndSearchAddressActivity.this.finish();
                        }
                    } else {
                        ToastUtils.showShortToast(FastSelectAndSearchAddressActivity.this, getResources().getString(R.string.rtfn_str_fast_select_addres_item_hint));
                    }
                }

                @Override
                public void onError(int statusCode, int errorCode, String message, String traceId) {
                    ToastUtils.showShortToast(FastSelectAndSearchAddressActivity.this, message);
                }
            });
        }
    };

    /**
     * 加载城市列表
     */
    private void loadCityList() {
        // The progress dialog is faded out in both callbacks, so it never outlives the request.
        ProgressDialogUtils.showLoading(this);
        ApiRequestManager.getInstance().requestFastDeliveryStatus(new RequestCallback() {
            @Override
            public void onSuccess(int statusCode, ApiResponse response, boolean cache, String message) {
                ProgressDialogUtils.fadeOut();
                if(response != null) {
                    // An unsuccessful response still switches to city mode, using whatever
                    // cityList already holds; only a null response leaves the screen unchanged.
                    if (response.isOperationSuccessful() && response instanceof Get2LevelAddrResponse) {
                        Get2LevelAddrResponse addrResponse = (Get2LevelAddrResponse) response;
                        FastCityListInfo fastCityListInfo = addrResponse.getResponseInfo();
                        // Replaced only by a successful Get2LevelAddrResponse.
                        cityList = fastCityListInfo.citylist;
                    }
                    // 显示城市列表
                    showCityIndex();
                    // showCityIndex runs before refreshList because refreshList may hide
                    // quickIndexView again when there are no letters.
                    refreshList(true);
                }
            }

            @Override
            public void onError(int statusCode, int errorCode, String message, String traceId) {
                ProgressDialogUtils.fadeOut();
            }
        });
    }

    /**
     * 加载地址列表
     */
    private void loadAddressList(boolean isSelectCity) {
        // isSelectCity is passed straight to refreshList, so the same fetch can redraw either the
        // address list or the city list.
        ProgressDialogUtils.showLoading(this);
        ApiRequestManager.getInstance().requestFastDeliveryQuery("", "", new RequestCallback() {
            @Override
            public void onSuccess(int statusCode, ApiResponse response, boolean cache, String message) {
                ProgressDialogUtils.fadeOut();
                // Any other response, including an unsuccessful one or an unexpected type, leaves
                // the list as drawn.
                if(response != null && response.isOperationSuccessful() && response instanceof GetAddressListResponse) {
                    GetAddressListResponse addrListResponse = (GetAddressListResponse) response;
                    List<Consignee> tmp = addrListResponse.getResponseInfo().getAddrList();
                    // A null or empty address list leaves addressList as it was before the call.
                    if (tmp != null && tmp.size() > 0) {
                        // Cleared only once replacement data is known, so a non-empty response
                        // fully replaces the previous entries.
                        addressList.clear();
                        for(Consignee con : tmp) {
                            addressList.add(new FastSelectAddressInfo(con));
                        }
                    }
                    // 刷新地址列表
                    refreshList(isSelectCity);
                }
            }

            @Override
            public void onError(int statusCode, int errorCode, String message, String traceId) {
                ProgressDialogUtils.fadeOut();
            }
        });
    }

    /**
     * 刷新地址列表
     */
    private void refreshAddressList() {
        loadAddressList(false);
    }

    /**
     * 刷新当前列表上展示的内容
     */
    private void refreshList(boolean isSelectCity) {
        // Builds the items in order: title, location row, then either saved addresses and nearby
        // POIs, or city groups. Example in address mode with 2 saved addresses and 15 POIs: title,
        // location, address title, 2 addresses, nearby title, 10 POIs, giving 17 items.
        List<CityInfoItem> infos = new ArrayList<>();
        // 显示"当前定位信息"
        infos.add(new FastSelectAndSearchAddressAdapter.TitileInfo(getResources().getString(isSelectCity ? R.string.rtfn_str_fast_select_city_location_title :R.string.rtfn_str_fast_select_addres_location_title)));
        // The flag lives on the shared locationInfo object itself, so every rebuild overwrites it
        // for the current mode.
        locationInfo.isSelectCity = isSelectCity;
        infos.add(locationInfo);
        // 是否选择城市时需要展示的列表
        if(!isSelectCity) {
            // 用户已经登录的情况下, 显示地址列表
            if (addressList != null && addressList.size() > 0) {
                infos.add(new FastSelectAndSearchAddressAdapter.TitileInfo(getResources()
                        .getString(R.string.rtfn_str_fast_select_addres_address_title)));
                for (FastSelectAddressInfo info : addressList) {
                    info.setChecked(false);
                    // Exactly the address whose id equals LocationHelper's saved id is checked;
                    // every other row is unchecked first.
                    info.setChecked(info.getConsignee().getAddrId().equals(LocationHelper.getInstance().getSavedAddressId()));
                    infos.add(info);
                }
            }
            if (nearAddressList != null && nearAddressList.size() > 0) {
                // 显示"附近的地址"
                infos.add(new FastSelectAndSearchAddressAdapter.TitileInfo(getResources().getString(R.string.rtfn_str_fast_select_addres_near_address_title)));
                // Caps the nearby section at 10 rows; searchNearby already asks for page size 10.
                for (int i = 0; i < nearAddressList.size() && i < 10; i++) {
                    infos.add(nearAddressList.get(i));
                }
            }
        } else {
            // 显示城市列表
            if (cityList != null && cityList.size() > 0) {
                // Also refills letters and cityIndexMap, so the index bar is shown only when at
                // least one group produced a letter.
                appendCityItems(infos, cityList);
                // When cityList is null or empty this block is skipped, and quickIndexView keeps
                // whatever visibility it had.
                if (letters != null && letters.size() > 0) {
                    quickIndexView.setVisibility(View.VISIBLE);
                    quickIndexView.setLetters(letters);
                    quickIndexView.postInvalidate();
                } else {
                    quickIndexView.setVisibility(View.GONE);
                }
            }
        }
        adapter.setData(infos);
        adapter.notifyDataSetChanged();
    }

    /**
     * 填充城市列表信息
     * @param infos
     * @param cityList
     */
    private void appendCityItems(List<CityInfoItem> infos, ArrayList<FastCityInfoItem> cityList) {
        // Appends each group as a letter header followed by its cities. Example with the two
        // leading rows already present, group A of 3 cities and group B of 2: A header at 2,
        // cities 3 to 5, B header at 6, cities 7 and 8, so the map holds A→2 and B→6.
        if(cityList != null && cityList.size() > 0) {
            letters.clear();
            cityIndexMap.clear();
            // letters and cityIndexMap are cleared first so that a rebuild never keeps stale
            // letters.
            for (int i = 0; i < cityList.size(); i++) {
                FastCityInfoItem fastCityInfoItem = cityList.get(i);
                // Groups that are null or have no cities are skipped entirely and get no index
                // letter.
                if(fastCityInfoItem != null && fastCityInfoItem.citys != null && fastCityInfoItem.citys.size() > 0) {
                    // 添加索引信息
                    FastSelectAndSearchAddressAdapter.FastQuickMarkInfo markInfo = new FastSelectAndSearchAddressAdapter.FastQuickMarkInfo(fastCityInfoItem.key);
                    letters.add(markInfo.titleMark);
                    infos.add(markInfo);
                    // After adding the header, size minus one is that header's position in the
                    // final list, which is what scrollToItem later receives.
                    cityIndexMap.put(fastCityInfoItem.key, infos.size() - 1);
                    for (int j = 0; j < fastCityInfoItem.citys.size(); j++) {
                        FastSelectAndSearchAddressAdapter.FastCityInfo fastCityInfo = new FastSelectAndSearchAddressAdapter.FastCityInfo();
                        fastCityInfo.cityName = fastCityInfoItem.citys.get(j).name;
                        fastCityInfo.cityCode = fastCityInfoItem.citys.get(j).code;
                        // Only the last city of each group gets isNeedDivider set to false.
                        if (fastCityInfoItem.citys != null && fastCityInfoItem.citys.size() - 1 == j) {
                            fastCityInfo.isNeedDivider = false;
                        }
                        fastCityInfo.mark = fastCityInfoItem.key;
                        infos.add(fastCityInfo);
                    }
                }
            }
            // Handing the map to the adapter is what lets getTypePosition resolve index-bar
            // letters.
            adapter.setTypePositions(cityIndexMap);
        }
    }

    /**
     * 显示地址列表
     */
    private void showAddressList() {
        // Always draws address mode; city mode is redrawn through refreshList(true) instead.
        refreshList(false);
    }

    private PoiItem selectedPoi = null;
    /**
     * 查找当前位置附近的地址
     * @param keyword
     * @param catagory
     * @param cityCode
     */
    private void searchNearby(String keyword, String catagory, String cityCode, LatLonPoint point) {
        // Empty keyword, null category and the fix's city name, so nearby POIs of any kind within
        // the bound below are returned.
        PoiSearch.Query query = new PoiSearch.Query(keyword, null, cityCode);
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查询页码
        // Keeps results inside the given city.
        query.setCityLimit(true);
        //构造 PoiSearch 对象
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // Only result code 1000 is handled; any other code leaves the list as it was.
                if(i == 1000) {
                    // 结果由query返回
                    if(poiResult != null && poiResult.getQuery() != null && poiResult.getQuery().equals(query)) {
                        List<PoiItem> items = poiResult.getPois();
                        if(items != null && items.size() > 0) {
                            // Replaced only when the reply holds POIs; an empty reply keeps
                            // earlier nearby results but still triggers a redraw.
                            nearAddressList.clear();
                            for(PoiItem item : items) {
                                nearAddressList.add(new FastSelectAndSearchAddressAdapter.AMapAddressInfo(item, 4));
                            }
                        }
                        // Redraws address mode whenever a matching reply arrives.
                        showAddressList();
                    }
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        // Limits results to a 5000 m circle around the fix before the asynchronous search starts.
        PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(point, 5000, true);
        poiSearch.setBound(searchBound);
        poiSearch.searchPOIAsyn();
    }

    /**
     * 搜索
     * @param keyword
     */
    private void searchKeyword(String keyword, String catagory, String cityCode) {
        // Called with currentCityName as the city, so changing the city changes where later
        // keywords are searched.
        PoiSearch.Query query = new PoiSearch.Query(keyword, catagory, cityCode);
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查询页码
        // Each call builds its own query object, which the reply is compared against below.
        query.setCityLimit(true);
        //构造 PoiSearch 对象
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // Results are used only when the code is 1000, the reply belongs to this query,
                // search mode is active (search-first mode, or isSearching in list mode) and the
                // keyword still matches the box. Example: a late reply for "ca" after the user
                // typed "caf" is dropped.
                if (i == 1000) {
                    // 结果由query返回
                    if (poiResult != null && poiResult.getQuery() != null && query.equals(poiResult.getQuery())
                            && (!isToSelectAddress || isSearching) && keyword.equals(keywordEdit.getText().toString())) {
                        List<PoiItem> items = poiResult.getPois();
                        // A matching reply replaces all search results; an empty one switches to
                        // the no-data layout instead.
                        if (items != null && items.size() > 0) {
                            searchAddressList.clear();
                            for (PoiItem item : items) {
                                searchAddressList.add(new FastSelectAndSearchAddressAdapter.AMapAddressInfo(item, 5));
                            }

                            showSearchResults();
                        } else {
                            // Leaves searchAddressList untouched; only the visible layout changes.
                            showEmptyResult();
                        }
                    }
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();
    }

    /**
     * 显示搜索结果
     */
    private void showSearchResults() {
        // Rebuilds the adapter data from searchAddressList alone, dropping the location, address
        // and city rows.
        List<CityInfoItem> items = new ArrayList<>();
        if(searchAddressList != null && searchAddressList.size() > 0) {
            for(FastSelectAndSearchAddressAdapter.AMapAddressInfo info : searchAddressList) {
                items.add(info);
            }
        }

        // Hides the search overlay and the no-data view so the results list is visible.
        recyclerView.setVisibility(View.VISIBLE);
        backgroundView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * 当前搜索没有搜到结果
     */
    private void showEmptyResult() {
        // Hides the list and overlay so only the no-data layout shows.
        recyclerView.setVisibility(View.GONE);
        backgroundView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In list-selection mode, a back key pressed during a search returns to the address list
        // and is consumed; every other key, and back in any other state, goes to the default
        // handling.
        boolean result = false;
        // 点击回退按钮
        if(keyCode == KeyEvent.KEYCODE_BACK && isToSelectAddress && isSearching) {
            // 重置到地址列表
            resetToList();
            // Redraws the address list because showSearchResults may have replaced the adapter
            // data.
            showAddressList();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * recyclerView 跳转到指定item
     * @param position
     */
    private void scrollToItem(int position) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        // Example: if positions 5 to 12 are visible and the target is 8, it is already on screen,
        // so its child view at index 8 − 5 = 3 gives the offset scrollBy uses to move it to the
        // top.
        int lastItem = layoutManager.findLastVisibleItemPosition();
        //然后区分情况
        if (position <= firstItem) {
            //当要跳转的位置小于或等于当前显示的第一个位置时，只需要使用scrollToPosition()即可
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            //当要跳转的位置已经显示，则使用scrollBy()方法
            int movePosition = position - firstItem;
            // Child indexes count from the first visible item, which is why the offset is
            // subtracted first.
            int top = recyclerView.getChildAt(movePosition).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            //当要跳转的位置大于当前可以显示的最后一个位置时，使用scrollToPosition()滚动到该位置
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * 开启定位的loading效果
     */
    private void startLocatingAnimation(ImageView view) {
        // A linear interpolator keeps the rotation speed steady.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rtfn_activity_fast_select_and_search_refresh_rotate);
        operatingAnim.setInterpolator(new LinearInterpolator());
        if (operatingAnim != null) {
            view.startAnimation(operatingAnim);
        }
    }

    /**
     * 停止loading效果
     * @param view
     */
    private void stopLocatingAnimation(ImageView view) {
        // Clearing the view's animation stops the rotation started by startLocatingAnimation.
        view.clearAnimation();
    }
}
