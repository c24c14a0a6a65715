/*
 * Shows a pickup store's name, address, hours and phone together with a map that has two labelled
 * markers and, when permitted, the device's own location. A static starter packs coordinates and
 * texts into a bundle under the key constants, and readIntentExtras reads them back under the same
 * keys. initViews binds the texts and prepares the map, which must happen before initListeners
 * adds the markers, because addStoreMarker uses aMap. The activity is also the map's
 * LocationSource: the map calls activate and deactivate, and fixes from the location client pass
 * through onLocationChanged to the listener the map supplied. Lifecycle overrides forward each
 * stage to the MapView and stop location updates on pause.
 */
package com.calmebex.market.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.torsano.lib.core.app.ActivityStack;
import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.view.FNNavigationBar;

/**
 * 取货方式详情页
 *
 */
public class TakeByselfDetailActivity extends FNBaseActivity implements View.OnClickListener, AMapLocationListener, AMap.OnMapLoadedListener, LocationSource {

    /**
     * Extra keys shared by openDetailWithBundle and readIntentExtras; a key changed on one side
     * only leaves that value at its default.
     */
    private static final String KEY_TAKE_GOODS_LAT = "take_goods_lat";
    private static final String KEY_TAKE_GOODS_LNG = "take_goods_lng";
    private static final String KEY_TAKE_BYSELF_LAT = "take_byself_lat";
    private static final String KEY_TAKE_BYSELF_LNG = "take_byself_lng";
    private static final String KEY_STORE_PHONE = "storePhone";
    private static final String KEY_STORE_HOURS = "storeHours";
    private static final String KEY_STORE_ADDRESS = "storeAddress";
    private static final String KEY_STORE_NAME = "storeName";

    private Double takeGoodsLat;
    private Double takeGoodsLng;
    private Double takeByselfLat;
    private Double takeByselfLng;
    private String storePhone; //取货商店电话
    private String storeHours; //取货门店营业时间
    private String storeAddress; //取货门店地址
    private String storeName; //取货门店名称

    private MapView mapView;
    private TextView storeNameView;
    private TextView storeAddressView;
    private TextView storeHoursView;
    private TextView storePhoneView;

    private AMap aMap;
    private UiSettings uiSettings;
    private LatLng goodsLatLng;
    private LatLng byselfLatLng;

    /**
     * Captured by saveState and handed to mapView.onCreate; stays null if saveState has not run
     * before initViews.
     */
    private Bundle savedState;

    //定位参数
    private OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    // 启动页面 并携带 bundle参数
    public static void start(Activity activity, double goodsLat, double goodsLng, double byselfLat, double byselfLng, String storePhone, String storeHours, String storeAddress,
                             String storeName) {
        openDetailWithBundle(activity, goodsLat, goodsLng, byselfLat, byselfLng, storePhone, storeHours, storeAddress, storeName);
    }

    private static void openDetailWithBundle(Activity activity, double goodsLat, double goodsLng, double byselfLat, double byselfLng, String storePhone, String storeHours, String storeAddress,
                                             String storeName) {
        Bundle bundle = new Bundle();
        bundle.putDouble(KEY_TAKE_GOODS_LAT, goodsLat);
        bundle.putDouble(KEY_TAKE_GOODS_LNG, goodsLng);
        bundle.putDouble(KEY_TAKE_BYSELF_LAT, byselfLat);
        bundle.putDouble(KEY_TAKE_BYSELF_LNG, byselfLng);
        bundle.putString(KEY_STORE_PHONE, storePhone);
        bundle.putString(KEY_STORE_HOURS, storeHours);
        bundle.putString(KEY_STORE_ADDRESS, storeAddress);
        bundle.putString(KEY_STORE_NAME, storeName);
        ActivityStack.getInstance().startActivityWithBundle(activity, TakeByselfDetailActivity.class, bundle);
    }


    @Override
    protected boolean saveState(Bundle outState) {
        savedState = outState;
        return super.saveState(outState);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        Intent intent = getIntent();
        // A missing coordinate defaults to 0.0, which would place a marker at latitude 0,
        // longitude 0.
        takeGoodsLat = intent.getDoubleExtra(KEY_TAKE_GOODS_LAT, 0.0);
        takeGoodsLng = intent.getDoubleExtra(KEY_TAKE_GOODS_LNG, 0.0);
        takeByselfLat = intent.getDoubleExtra(KEY_TAKE_BYSELF_LAT, 0.0);
        takeByselfLng = intent.getDoubleExtra(KEY_TAKE_BYSELF_LNG, 0.0);
        storePhone = intent.getStringExtra(KEY_STORE_PHONE);
        storeHours = intent.getStringExtra(KEY_STORE_HOURS);
        storeAddress = intent.getStringExtra(KEY_STORE_ADDRESS);
        storeName = intent.getStringExtra(KEY_STORE_NAME);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_take_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mapView = (MapView) findViewById(R.id.map);
        // MapView needs onCreate before setupMap calls getMap on it.
        mapView.onCreate(savedState);
        storeNameView = (TextView) findViewById(R.id.tv_take_store_name);
        storeNameView.setText(storeName);
        storeAddressView = (TextView) findViewById(R.id.tv_take_store_address);
        storeAddressView.setText(storeAddress);
        storeHoursView = (TextView) findViewById(R.id.tv_take_store_hour);
        storeHoursView.setText(storeHours);
        storePhoneView = (TextView) findViewById(R.id.tv_take_store_phone);
        storePhoneView.setText(storePhone);
        storePhoneView.setOnClickListener(this);
        setupMap();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // goodsLatLng, built from the byself extras, carries the store-name marker and is also
        // where onMapLoaded centres the camera; byselfLatLng, built from the goods extras, carries
        // the fixed address label.
        goodsLatLng = new LatLng(takeByselfLat, takeByselfLng);
        byselfLatLng = new LatLng(takeGoodsLat, takeGoodsLng);
        addStoreMarker(goodsLatLng, storeName);
        addStoreMarker(byselfLatLng, mContext.getResources().getString(R.string.rtfn_take_byself_address));
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        navigationBar.setTitle(R.string.rtfn_take_byself_detail);
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        return new LoadingController.Callback() {
            @Override
            public void onRetry() {
                // Retry just shows the default content again; show and hide do nothing because the
                // page has no load of its own.
                showDefaultContent();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_take_store_phone:
                // A null or empty phone makes the tap do nothing.
                if (storePhone != null && storePhone.length() > 0) {
                    // When the helper reports the permission as already granted, the call dialog
                    // opens at once; otherwise it opens only from the helper's positive callback.
                    if (DialogHelper.getInstance().checkCallPhonePermission(this, new DialogHelper.DialogCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            callStorePhone(storePhone);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                        }
                    })) {
                        callStorePhone(storePhone);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void setupMap() {
        // The null check makes repeated calls reuse the first map and settings instead of setting
        // them up again.
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
            uiSettings.setScaleControlsEnabled(true);//显示比列尺
            // My-location is switched on only when the permission is granted and at least one
            // provider is enabled; otherwise the map shows just the markers.
            if (isLocationEnabled()) {
                enableMyLocation();
            }
            aMap.setOnMapLoadedListener(this);
        }
    }

    public void addStoreMarker(LatLng latLng, String title) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        // The title is drawn in a TextView that is turned into the marker bitmap, so the label
        // appears on the map without an info window.
        TextView markerText = new TextView(this);
        markerText.setBackgroundResource(R.drawable.rtfn_take_infowindow_default);
        markerText.setTextColor(Color.WHITE);
        markerText.setGravity(Gravity.CENTER);
        markerText.setText(title);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(markerText);
        // A null or zero-sized bitmap would give an invisible icon, so in that case the marker is
        // added without a custom icon.
        if (bitmapDescriptor != null && bitmapDescriptor.getHeight() != 0 && bitmapDescriptor.getWidth() != 0) {
            markerOptions.icon(bitmapDescriptor);
        }
        aMap.addMarker(markerOptions);
    }

    /**
     * 开启定位功能
     */
    public void enableMyLocation() {
        // Registering this activity as the location source makes the map drive activate and
        // deactivate once my-location is enabled.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map is resumed only while a network is available; without one it stays paused after
        // onPause.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stopping location here releases the client on every pause; a new client is built the
        // next time the map calls activate.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The client is usually already null after onPause's deactivate, so this only matters when
        // it was never released.
        if (locationClient != null) {
            locationClient.onDestroy();
        }

    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        locationChangedListener = listener;
        // Without location permission the listener is still stored but no client is started, so no
        // fixes arrive.
        if (DialogHelper.getInstance().checkLocationPermission(this)) {
            // The null check prevents a second client while one is already running.
            if (locationClient == null) {
                locationClient = new AMapLocationClient(this);//初始化定位
                locationOption = new AMapLocationClientOption(); //初始化定位参数
                locationClient.setLocationListener(this);// 设置定位回调监听
                locationOption.setWifiActiveScan(false);// 关闭主动WiFi扫描
                //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位参数
                locationClient.setLocationOption(locationOption);
                locationClient.startLocation();// 启动定位
            }
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            // The client is destroyed as well as stopped and then nulled, so activate must build a
            // fresh one instead of restarting it.
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * 定位成功后回调函数
     */

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (locationChangedListener != null && amapLocation != null) {
            // Only fixes with error code 0 are passed to the map; failed fixes are dropped without
            // a message.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(amapLocation);
            }
        }
    }

    public void callStorePhone(final String phone) {
        new MaterialDialog.Builder(this)
                .title(mContext.getResources().getString(R.string.rtfn_take_byself_phone))
                .titleGravity(GravityEnum.START)
                .titleColorRes(R.color.rtfn_color_medium_grey)
                .content(phone)
                .contentGravity(GravityEnum.CENTER)
                .contentColorRes(R.color.rtfn_color_medium_grey)
                .positiveText(R.string.rtfn_search_phone_call)
                .negativeText(R.string.rtfn_search_phone_cancle)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // ACTION_CALL dials straight away rather than opening the dialer, which is
                        // why the call-phone permission check runs before this dialog.
                        startActivity(new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:" + phone)));
                    }
                })
                .show();
    }

    @Override
    public void onMapLoaded() {
        // The camera is centred first and then zoomed to level 14, as two separate updates.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(goodsLatLng));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
    }

    private boolean isLocationEnabled() {
        // Without location permission the providers are not queried at all.
        if (!DialogHelper.getInstance().checkLocationPermission(this)) {
            return false;
        }
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        boolean networkLocation = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsLocation = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Either the GPS or the network provider being enabled is enough to turn on my-location.
        if (gpsLocation || networkLocation) {
            return true;
        } else {
            return false;
        }
    }
}
