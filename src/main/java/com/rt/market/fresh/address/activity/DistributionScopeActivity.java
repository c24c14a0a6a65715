/*
 * Shows a shop's delivery area on an AMap 2D map together with a marker for the shop. The map view
 * is created in initView with the saved state. trackPage then calls initMap, which registers this
 * activity as the location source and turns on the location layer. When the map calls activate, a
 * single location fix is requested. onLocationChanged stores the user's position when the fix
 * succeeds and then always fetches the delivery areas. showDistributionArea draws each shop's
 * boundary once and marks the shop matching storeId, or the first shop if none matches, with an
 * info window giving its distance from the user.
 */
package com.rt.market.fresh.address.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.rt.market.fresh.address.bean.RespDistributionArea;
import com.rt.market.fresh.address.bean.ShopAreaItem;
import com.rt.market.fresh.address.bean.ShopListItem;
import com.rt.market.fresh.address.api.AddressRepository;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.bean.GlobalShopInfo;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.AppContext;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * Acts both as the map's LocationSource (activate/deactivate) and as the listener for the AMap
 * location client it creates.
 */
public class DistributionScopeActivity extends BaseActivity implements AMapLocationListener, LocationSource {

    private MapView mapView = null;
    private Bundle savedState;
    private AMap aMap;
    /**
     * Intent extra key for the shop to highlight; a null or empty value makes showDistributionArea
     * fall back to the first shop.
     */
    public static final String STORE_ID = "store_id";

    private LinearLayout scopeTipLayout;
    private TextView storeNameText;
    private TextView storeAddressText;

    private TitleBar titleBar;
    private LatLng userLatLng = null;

    private String storeId = null;

    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;

    public static void start(Context context, String storeId){
        Intent starter = new Intent(context, DistributionScopeActivity.class);
        starter.putExtra(STORE_ID, storeId);
        context.startActivity(starter);
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState, Intent intent) {
        super.readIntentExtras(savedInstanceState, intent);
        if (intent != null) {
            // Reads the same key as STORE_ID, written as a literal.
            storeId = intent.getStringExtra("store_id");
        }
        // Kept for mapView.onCreate in initView, once the layout is in.
        savedState = savedInstanceState;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_distribution_scope;
    }

    @Override
    protected void setupTitleBar(TitleBar bar) {
        super.setupTitleBar(bar);
        titleBar = bar;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void initView() {
        super.initView();
        mapView = (MapView) findViewById(R.id.v_map);
        // The map view must receive onCreate before getMap is used in initMap.
        mapView.onCreate(savedState);
        scopeTipLayout = (LinearLayout)findViewById(R.id.layout_scope_tip);
        ImageView closeImg = (ImageView)findViewById(R.id.img_close);
        storeNameText = (TextView)findViewById(R.id.tv_store_name);
        storeAddressText = (TextView)findViewById(R.id.tv_store_address);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scopeTipLayout.setVisibility(View.GONE);
            }
        });
        trackClick("1", "100158", -1, null);
    }


    /**
     * 初始化高德地图控制器对象
     */
    private void initMap(){
        // The null check makes the map setup run only once, even if trackPage is called again.
        if (aMap == null && mapView != null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            enableMyLocation();
        }
    }

    /**
     * 判断定位服务是否开启
     * @return true 表示开启
     */
    private boolean isLocationServiceEnabled() {
        // Returns true when the GPS or network provider is both available and enabled; if neither
        // appears in the enabled-provider list, it returns false without further checks.
        boolean isEnabled = false;
        LocationManager locationManager = (LocationManager) DistributionScopeActivity.this.getSystemService(Context.LOCATION_SERVICE);
        List<String> accessibleProviders = locationManager.getProviders(true);
        if (accessibleProviders.contains(LocationManager.GPS_PROVIDER)
                || accessibleProviders.contains(LocationManager.NETWORK_PROVIDER)) {
            boolean isGpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            isEnabled = isGpsEnabled || isNetworkEnabled;
        }
        return isEnabled;
    }


    /**
     * 定位我的位置，显示我的位置小点
     */
    private void enableMyLocation() {
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 是否可触发定位并显示定位层
    }

    @Override
    protected void trackPage() {
        super.trackPage();
        // Map setup starts here, so location and area loading begin only after this call.
        initMap();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 在地图上标注店铺
     */
    private void showShopInfo(GlobalShopInfo shopInfo){
        String shopName;
        // An empty shop name falls back to the app name, which then appears in the title bar, the
        // store name text and the marker title.
        boolean transShopName = !StringUtils2.isEmpty(shopInfo.shopName);
        if(transShopName){
            shopName = shopInfo.shopName;
        }else{
            shopName = getString(R.string.app_name);
        }
        titleBar.setTitle(shopName);

        storeAddressText.setText(shopInfo.shopAddr);
        storeNameText.setText(shopName);
        addStoreMarker(shopName, shopInfo.shopLatitude, shopInfo.shopLongitude);
    }

    /**
     * 设置店铺的图标及地址信息
     */
    private void addStoreMarker(String shopName, String shopLatitude, String shopLongitude) {
        // 获取服务中心经纬信息
        double storeLatitude = 0;
        double storeLongitude = 0;
        // If parsing fails, both values stay 0, and the positive-value check below then skips the
        // marker.
        try {
            storeLatitude = Double.parseDouble(shopLatitude);
            storeLongitude = Double.parseDouble(shopLongitude);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A marker is added only for strictly positive coordinates, so zero, negative or
        // unparsable values show no marker or info window.
        if(storeLatitude > 0 && storeLongitude > 0 ){
            LatLng storeLatLng = new LatLng(storeLatitude, storeLongitude);
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(storeLatLng);// 在地图上添加marker
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gaodepositioning));
            markerOption.draggable(true);
            markerOption.title(shopName);
            if(userLatLng != null){
                // Line distance in metres divided by 1000 gives kilometres shown with at most one
                // decimal, e.g. 2340 m gives 2.34, shown as "2.3".
                float distance = AMapUtils.calculateLineDistance(storeLatLng, userLatLng)/1000;
                DecimalFormat decimalFormat = new DecimalFormat("#.#", ApiEnvironment.decimalFormatSymbols);
                String distanceStr = decimalFormat.format(distance);
                // Any distance above 99 km is shown as ">99". Without a user fix the snippet is
                // blank spaces instead.
                markerOption.snippet("距离您："+ (distance > 99 ? ">99" : distanceStr) + "km");
            }else{
                markerOption.snippet("  ");
            }
            Marker marker = aMap.addMarker(markerOption);
            aMap.setMyLocationEnabled(true);// 启用定位，标记自己的位置
            // The camera is centred on the shop first and then zoomed to level 14.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(storeLatLng));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(14));

            aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
                // Inflated once and reused for every marker this adapter serves; bindInfoWindow
                // overwrites its texts each time.
                View infoWindowView = null;
                @Override
                public View getInfoWindow(Marker marker) {

                    if (infoWindowView == null) {
                        infoWindowView = LayoutInflater.from(AppContext.getApplicationContext()).inflate(R.layout.view_store_info_bubble, null);
                    }

                    bindInfoWindow(marker, infoWindowView);
                    return infoWindowView;
                }

                private void bindInfoWindow(Marker marker, View infoView) {
                    ViewGroup infoLayout = (ViewGroup) infoView;
                    // Expects the bubble layout's first child to be a LinearLayout whose children
                    // 0 and 1 are the title and snippet TextViews.
                    LinearLayout bubbleView = (LinearLayout)infoLayout.getChildAt(0);
                    TextView title = (TextView)bubbleView.getChildAt(0);
                    TextView snippet = (TextView)bubbleView.getChildAt(1);

                    title.setText(marker.getTitle());
                    snippet.setText(marker.getSnippet());

                }

                @Override
                public View getInfoContents(Marker marker) {
                    // getInfoWindow already supplies the whole window, so no contents view is
                    // supplied.
                    return null;
                }
            });
            // 打开InfoWindow
            marker.showInfoWindow();
        }
    }


    /**
     * 显示配送范围
     */
    private void showDistributionArea(RespDistributionArea respDistributionArea) {
        // Nothing is drawn if the response is missing, has no shops, or the map has not been set
        // up by initMap yet.
        if(respDistributionArea == null || StringUtils2.isEmpty(respDistributionArea.shopList) ||
                aMap == null){
            return;
        }
        boolean transShowShop = !StringUtils2.isEmpty(storeId);

        boolean showedShop = false;
        // Holds the shop ids already drawn so each shop's area is drawn once. Items with no
        // shopInfo all share the null id, so only the first of them is drawn.
        Set<String> ids = new HashSet<String>();
        for(ShopListItem item : respDistributionArea.shopList){
            if(!ids.contains(item.shopInfo == null ? null : item.shopInfo.shopId)){
                // The shop matching storeId gets the title, texts and marker; showedShop records
                // that so the fallback below is skipped.
                if(transShowShop && item.shopInfo != null && !StringUtils2.isEmpty(item.shopInfo.shopId) && item.shopInfo.shopId.equals(storeId)){
                    showedShop = true;
                    showShopInfo(item.shopInfo);
                }
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.width(1)
                        .color(ContextCompat.getColor(this, R.color.color_ec688d))
                        .setDottedLine(true);

                PolygonOptions polygonOptions = new PolygonOptions();
                // The fill is a translucent pink (alpha 77 of 255) and the polygon stroke is
                // transparent, so the visible edge comes from the dotted polyline.
                polygonOptions.strokeWidth(1).strokeColor(Color.TRANSPARENT).fillColor(Color.argb(77,255,211,223));

                for(ShopAreaItem shopAreaItem : item.shopArea){
                    try {
                        // A point whose latitude or longitude fails to parse is skipped, and the
                        // rest of the shape is still drawn.
                        LatLng lat = new LatLng(Double.parseDouble(shopAreaItem.latitude),Double.parseDouble(shopAreaItem.longitude));
                        polylineOptions.add(lat);
                        polygonOptions.add(lat);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(!StringUtils2.isEmpty(polylineOptions.getPoints())){
                    // The first point is appended again so the dotted outline closes back on its
                    // start.
                    polylineOptions.add(polylineOptions.getPoints().get(0));
                }
                aMap.addPolyline(polylineOptions);
                aMap.addPolygon(polygonOptions);
                ids.add(item.shopInfo == null ? null : item.shopInfo.shopId);
            }
        }
        // When no shop matched storeId, the first shop in the list is marked, provided it has
        // shopInfo.
        if(!showedShop && respDistributionArea.shopList.size() >= 1){
            GlobalShopInfo shopInfo = respDistributionArea.shopList.get(0).shopInfo;
            if(shopInfo != null){
                showShopInfo(shopInfo);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stops and releases the location client so no further callbacks arrive after destroy.
        deactivate();

    }

    private void trackClick(String trackType, String col, int position, String pos_content){
        Track event = new Track();
        event.setTrack_type(trackType)
                .setPage_id("44")
                .setPage_col(col);
        if (position != -1) {
            event.setCol_position(String.valueOf(position));
        }
        if (pos_content != null) {
            event.setCol_pos_content(pos_content);
        }
        TrackReporter.send(event);
    }


    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The client is built only once. With setOnceLocation it delivers a single fix, so
        // onLocationChanged and the area request run once for each activation.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(AppContext.getApplicationContext());
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mLocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setOnceLocation(true);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Setting the client to null lets a later activate build a fresh one.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 marks a successful fix; only then are the user's position and city stored.
        if (amapLocation != null
                && amapLocation.getErrorCode() == 0) {
            userLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            AppSession.getInstance().city = amapLocation.getCity();
        }
        // The area request is sent even when the fix failed, so the map still shows the areas,
        // just without a distance in the marker snippet.
        requestDistributionArea();
    }

    private void requestDistributionArea(){

        // A new repository is used for each request. storeId may be null when the activity was
        // started without the extra.
        new AddressRepository().getDistributionArea(storeId, null, new SimpleHttpListener(){
            @Override
            public void onSucceed(int reqType, Object resultObj) {
                handleSucceed(reqType, (RespDistributionArea)resultObj);
            }

            public void handleSucceed(int reqType, RespDistributionArea result) {
                super.onSucceed(reqType, result);
                showDistributionArea(result);
            }


            @Override
            public void onFailed(int reqType, int errorCode, final String errorStr) {
                super.onFailed(reqType, errorCode, errorStr);
                ToastUtil.showShortToast(errorStr);
            }

            @Override
            public void onRequestStart(int reqType) {
                super.onRequestStart(reqType);
                LoadingDialogManager.getInstance().show(DistributionScopeActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int reqType) {
                super.onResponseFinish(reqType);
                LoadingDialogManager.getInstance().dismissForActivity(DistributionScopeActivity.this, true);
            }
        });
    }
}
