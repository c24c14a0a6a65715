/*
 * Lets the user pick a delivery shop near a point on an AMap map, starting from either a one-shot
 * device fix or a latitude, longitude and adcode passed in by the launcher. A located or chosen
 * point moves the camera, and each finished camera move is reverse-geocoded. That result drives a
 * nearby-POI search for the list and a per-city delivery-area request, whose shop boundaries are
 * drawn on the map. The static requestMode chooses between two behaviours: in MODE_SELECT a tapped
 * shop is stored in AppSession and the page closes with no data; otherwise the shop and its POI
 * are returned in the result intent. Fields such as firstLocate and preAdcode are shared between
 * the location, geocode and HTTP callbacks, so the order in which those callbacks arrive decides
 * which branch runs.
 */
package com.rt.market.fresh.address.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.rt.market.fresh.address.adapter.NearLocAdapter;
import com.rt.market.fresh.address.fragment.CityFragment;
import com.rt.market.fresh.address.bean.HomeAddressNearLocItem;
import com.rt.market.fresh.address.bean.RespDistributionArea;
import com.rt.market.fresh.address.bean.ShopAreaItem;
import com.rt.market.fresh.address.bean.ShopListItem;
import com.rt.market.fresh.address.api.AddressRepository;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.bean.GlobalShopInfo;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.HashSet;
import java.util.List;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.AppContext;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * Registers itself as the map's location source, camera listener and geocode listener, and as the
 * list's click listener, so every asynchronous result comes back into this one object.
 */
public class LocationAddressActivity extends BaseActivity
        implements AMapLocationListener,
        AMap.OnCameraChangeListener,
        LocationSource,
        GeocodeSearch.OnGeocodeSearchListener,
        NearLocAdapter.PoiClickListener {

    /**
     * Extra keys for a preset point; the coordinates are carried as strings and parsed later by
     * parseCoordinate.
     */
    public static final String KEY_PRE_LAT = "pre_LAT";
    public static final String KEY_PRE_LNG = "pre_LNG";
    public static final String KEY_PRE_ADCODE = "pre_ADCODE";

    /**
     * Request code for the search page; a RESULT_OK from it is passed straight through as this
     * page's own result.
     */
    public static final int REQUEST_SEARCH = 1001;
    public static final int REQUEST_PICK = 1005;

    /**
     * Page size handed to the POI search for the nearby list.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Request mode that hides the title bar and city chooser, shows the back button and makes a
     * shop tap save into AppSession instead of returning data.
     */
    public static final int MODE_SELECT = 1004;

    /**
     * Static so the launcher can set it before the activity exists. It is read by setupTitleBar,
     * initViews and every MODE_SELECT branch, and onDestroy resets it to -1 once the page
     * finishes.
     */
    private static int requestMode = -1;

    /**
     * Set by activate; onLocationChanged forwards successful fixes to it only while it is
     * non-null.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    private AMap aMap;
    private MapView mapView;
    private TextView cityText;
    private RecyclerView shopRecycler;
    private LinearLayout emptyLayout;
    private NearLocAdapter shopAdapter;
    private Marker centerMarker;
    /**
     * Last point the camera was centred on by a fix or by a single delivery shop.
     */
    private LatLng currentLatLng;
    /**
     * Shared by onLocationChanged and the delivery-area callback: whichever of them runs first
     * with a usable point moves the camera and clears the flag, so the other leaves the camera
     * alone.
     */
    private boolean firstLocate = true;
    private AddressRepository distributionRequest = new AddressRepository();
    /**
     * Preset point from the intent. An empty preLat makes the map use the device fix instead, and
     * onRegeocodeSearched sets all three to null after the first preset reverse geocode.
     */
    private String preLat = null, preLng = null, preAdcode = null;;
    /**
     * Cities whose delivery area has already been requested, so each city is fetched once per page
     * instance; a null city is stored too, so repeated failed fixes request only once.
     */
    private HashSet<String> requestedCities = new HashSet();
    /**
     * Kept from readIntentExtras because mapView.onCreate needs the saved state later, in
     * initView.
     */
    private Bundle savedState;
    private RelativeLayout descLayout;
    private CityFragment cityFragment;

    /**
     * Starts the page without expecting a result and leaves requestMode as it is; the justOpenPage
     * argument is not read.
     */
    public static void start(Activity activity, boolean justOpenPage) {
        Intent intent = new Intent(activity, LocationAddressActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Sets the static requestMode before launching, so setupTitleBar and initView already see it.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LocationAddressActivity.class);
        requestMode = requestCode;
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * Starts with a preset point; a non-empty latitude string makes initLocationLayer
     * reverse-geocode this point instead of turning on device location.
     */
    public static void startWithLocation(Activity activity, String latitude, String longitude, String adcode, int requestCode) {
        Intent intent = new Intent(activity, LocationAddressActivity.class);
        intent.putExtra(KEY_PRE_LAT, latitude);
        intent.putExtra(KEY_PRE_LNG, longitude);
        intent.putExtra(KEY_PRE_ADCODE, adcode);
        requestMode = requestCode;
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void readIntentExtras(Bundle state, Intent intent) {
        // Stored before super runs so it is still available once initView creates the map view.
        savedState = state;
        super.readIntentExtras(state, intent);
        if(intent != null) {
            preLat = intent.getStringExtra(KEY_PRE_LAT);
            preLng = intent.getStringExtra(KEY_PRE_LNG);
            preAdcode = intent.getStringExtra(KEY_PRE_ADCODE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_address;
    }


    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        // MODE_SELECT pages have no title bar; initView gives them their own back button instead.
        if (requestMode == MODE_SELECT) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setTitle(R.string.more_location_address_title);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        View backBtn = findViewById(R.id.ib_la_back);
        cityText = (TextView) findViewById(R.id.tv_la_city_choose);

        // In MODE_SELECT there is no city chooser, so cityFragment stays null and every later use
        // of it is guarded by the same mode check.
        if (requestMode == MODE_SELECT) {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            cityText.setVisibility(View.GONE);
        } else {
            backBtn.setVisibility(View.GONE);
            cityText.setVisibility(View.VISIBLE);
            // Falls back to the fixed default city text when the session has no city, and stores
            // the same value in cachedAddress so the search page gets a city name.
            cityText.setText(StringUtils2.isEmpty(AppSession.getInstance().city) ? "上海市" : AppSession.getInstance().city);
            AppSession.getInstance().cachedAddress = StringUtils2.isEmpty(AppSession.getInstance().city) ? "上海市" : AppSession.getInstance().city;
        }

        mapView = (MapView) findViewById(R.id.map);

        shopRecycler = (RecyclerView) findViewById(R.id.map_list);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_no_data);

        descLayout = (RelativeLayout) findViewById(R.id.layout_more_location_desc);
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descLayout.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.ed_la_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocationAddressActivity.this, HomeAddressSearchActivity.class);
                // The search page receives the current city name and this page's mode, and its
                // result returns through onActivityResult under REQUEST_SEARCH.
                intent.putExtra("curCityName", StringUtils2.isEmpty(AppSession.getInstance().cachedAddress)?"上海市":AppSession.getInstance().cachedAddress);
                intent.putExtra("REQUEST_CODE", requestMode);
                startActivityForResult(intent, REQUEST_SEARCH);
            }
        });

        // Any exception from MapView.onCreate is caught and printed, so view setup continues.
        try {
            mapView.onCreate(savedState);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The city panel only exists outside MODE_SELECT; its fragment shares this page's
        // AddressRepository and writes the chosen city into cityText.
        if (requestMode != MODE_SELECT) {
            View cityPanel = findViewById(R.id.fl_la_city);
            cityFragment = new CityFragment();
            cityFragment.setAddressApi(distributionRequest);
            cityFragment.setCityView(cityText);
            cityFragment.setPanelView(cityPanel);
            View anchorView = (View) cityPanel.getParent();
            cityFragment.setAnchorView(anchorView);
            cityFragment.setChangeListener(new CityFragment.CityChangeListener() {
                @Override
                public void onLocationSelected(String location) {
                    // A city picked in the panel is geocoded by name within itself, and the result
                    // reaches onGeocodeSearched and then addLocationMarker.
                    geocodeCity(location, location);
                }
            });
            // Shows the session city, or the location-failure text when none is known yet;
            // onLocationChanged updates it once a fix arrives.
            cityFragment.setLocation(StringUtils2.isEmpty(AppSession.getInstance().city) ? getString(R.string.city_location_failure) :
                    AppSession.getInstance().city);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_la_city, cityFragment);
            transaction.commit();
        }

        // The adapter uses the application context, and taps reach onPoiClick through the listener
        // set below.
        shopRecycler.setLayoutManager(new LinearLayoutManager(AppContext.getApplicationContext()));
        shopAdapter = new NearLocAdapter(AppContext.getApplicationContext());
        shopRecycler.setAdapter(shopAdapter);
        shopAdapter.setPoiClickListener(this);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Building the map here starts either the device fix or the preset reverse geocode; the
        // page-view track event is then sent with no position and no content.
        initMapIfNeeded();
        sendTrack("1", "100050", -1, null);
    }

    /**
     * Draws each shop's delivery area as a translucent pink fill plus a dotted outline. A shop id
     * seen earlier in the same response is skipped, so a shop listed twice is drawn once.
     */
    private void drawShopAreas(RespDistributionArea respDistributionArea) {
        if (respDistributionArea == null) {
            return;
        }

        HashSet<String> shopIds = new HashSet<>();
        if (respDistributionArea.shopList != null && respDistributionArea.shopList.size() > 0 && aMap != null) {
            for (ShopListItem shopListItem : respDistributionArea.shopList) {
                // Assumes every item has a non-null shopInfo; the id set is per call, so a second
                // response draws its shops again.
                if (shopIds.contains(shopListItem.shopInfo.shopId)) {
                    continue;
                }
                // Outline is a 1-pixel dotted polyline; the separate polygon has a transparent
                // stroke and supplies only the fill.
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.width(1)
                        .color(ContextCompat.getColor(this, R.color.color_ec688d))
                        .setDottedLine(true);
                // Fill alpha 77 out of 255 gives roughly 30% opacity.
                PolygonOptions polygonOptions = new PolygonOptions();
                polygonOptions.strokeWidth(1)
                        .strokeColor(Color.TRANSPARENT)
                        .fillColor(Color.argb(77, 255, 211, 223));
                for (ShopAreaItem shopAreaItem : shopListItem.shopArea) {
                    // Coordinates are parsed with Double.parseDouble, which throws
                    // NumberFormatException on text that is not a number, rather than using
                    // parseCoordinate's -1 fallback.
                    LatLng latLng = new LatLng(Double.parseDouble(shopAreaItem.latitude), Double.parseDouble(shopAreaItem.longitude));
                    polylineOptions.add(latLng);
                    polygonOptions.add(latLng);
                }
                // A polyline is not closed by itself, so the first point is appended again; for
                // points A, B, C the outline becomes A, B, C, A. The polygon closes on its own.
                if (!StringUtils2.isEmpty(polylineOptions.getPoints())) {
                    polylineOptions.add(polylineOptions.getPoints().get(0));
                }

                aMap.addPolyline(polylineOptions);
                aMap.addPolygon(polygonOptions);
                shopIds.add(shopListItem.shopInfo.shopId);
            }
        }
    }

    /**
     * Runs once: later calls find aMap already set and do nothing.
     */
    private void initMapIfNeeded() {
        if (aMap == null && !StringUtils2.isNull(mapView)) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            //add my location
            initLocationLayer();
        }
    }

    /**
     * The blue self-location dot is hidden with a blank icon, transparent stroke and zero-alpha
     * fill, and the fixed centre marker alone shows the chosen point.
     */
    private void initLocationLayer() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.blank));
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));
        myLocationStyle.strokeWidth(0f);
        aMap.setMyLocationStyle(myLocationStyle);

        MarkerOptions markerOptions = new MarkerOptions();
        centerMarker = aMap.addMarker(markerOptions);
        centerMarker.setIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gaodepositioning));
        centerMarker.setDraggable(false);

        // Without a preset point the map pulls fixes from activate; with one, device location
        // stays off and the preset is reverse-geocoded with a 1000 m radius.
        if(StringUtils2.isEmpty(preLat)) {
            aMap.setLocationSource(this);
            aMap.setMyLocationEnabled(true);
        } else {
            // A latitude or longitude that fails to parse becomes -1 here, and addLocationMarker
            // later drops it because it only accepts positive values.
            regeocodeAt(new LatLonPoint(parseCoordinate(preLat), parseCoordinate(preLng)));
            aMap.setMyLocationEnabled(false);
        }

        // Registered last, so every camera move after setup ends in onCameraChangeFinish and a
        // reverse geocode.
        aMap.setOnCameraChangeListener(this);
    }

    /**
     * Returns true only when GPS or network is among the enabled providers and one of those two
     * also reports itself enabled.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager
                = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> accessibleProviders = locationManager.getProviders(true);
        boolean locationEnabled = false;
        if (accessibleProviders.contains(LocationManager.GPS_PROVIDER) ||
                accessibleProviders.contains(LocationManager.NETWORK_PROVIDER)) {
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            locationEnabled = gpsEnabled || networkEnabled;
        }
        return locationEnabled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Copies the visible city back into cachedAddress when the page returns to the front, because
     * the search page reads its city from there.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(cityText.getVisibility() == View.VISIBLE) {
            AppSession.getInstance().cachedAddress = cityText.getText().toString();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * A null or empty shop list shows the empty view and leaves the adapter's old items in place;
     * otherwise the list is refreshed and scrolled to the top.
     */
    private void showNearbyShops(List<HomeAddressNearLocItem> shops, List<PoiItem> pois) {
        if (shops != null && shops.size() > 0) {
            shopAdapter.setItems(shops, pois);
            shopRecycler.scrollToPosition(0);
            showShopList();
        } else {
            showEmptyView();
        }
    }

    private void showShopList() {
        emptyLayout.setVisibility(View.GONE);
        shopRecycler.setVisibility(View.VISIBLE);
    }


    private void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
        shopRecycler.setVisibility(View.GONE);
    }

    /**
     * Only an enabled shop with delivery type "1" and a non-empty shopId is accepted; any other
     * tap, including a null item, shows the not-in-area toast.
     */
    @Override
    public void onPoiClick(HomeAddressNearLocItem shopInfo, PoiItem poiItem) {
        if (shopInfo != null && shopInfo.enable && "1".equals(shopInfo.deliveryType) && !StringUtils2.isEmpty(shopInfo.shopId)) {
            if (requestMode == MODE_SELECT) {
                GlobalShopInfo globalShopInfo = new GlobalShopInfo();
                globalShopInfo.shopName = shopInfo.shopName;
                globalShopInfo.shopLatitude = shopInfo.shopLatitude;
                globalShopInfo.shopLongitude = shopInfo.shopLongitude;
                globalShopInfo.shopAddr = shopInfo.shopAddr;
                globalShopInfo.shopId = shopInfo.shopId;
                // finish does not end this method, so saveLocation still runs afterwards with the
                // shop fields copied into GlobalShopInfo and the item's own coordinates, address
                // map and adcode.
                setResult(RESULT_OK);
                finish();
                AppSession.getInstance().saveLocation(globalShopInfo, shopInfo.latitude, shopInfo.longitude, shopInfo.addrMap, shopInfo.adCode);
            } else {
                // Outside MODE_SELECT the caller receives the item as a Serializable under "item"
                // and the POI as a Parcelable under "poiItem".
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", shopInfo);
                bundle.putParcelable("poiItem", poiItem);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            ToastUtil.showLongToast(getResources().getString(R.string.home_address_select_toast_near_not_in_loc));
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        // The client is created only once; it is set to high accuracy and a single fix, so one
        // onLocationChanged is expected per page.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(AppContext.getApplicationContext());
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            //set the listener
            locationClient.setLocationListener(this);
            //set the mode
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //set one time
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            //start location
            locationClient.startLocation();
        }
    }

    /**
     * Left empty, so the map turning its location layer off does not stop the client; it is
     * released in onDestroy.
     */
    @Override
    public void deactivate() {
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        String adcode = null, city = null;
        // A missing listener or null location goes to the outer else branch; in either failure
        // path adcode and city stay null.
        if (locationChangedListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(amapLocation);
                adcode = amapLocation.getAdCode();
                city = amapLocation.getCity();
                // Only the first good fix moves the camera, zooming to 14.5 over 1000 ms, and
                // places the centre marker.
                if(firstLocate) {
                    firstLocate = false;
                    currentLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 14.5f), 1000, null);

                    // The marker sits at the horizontal centre of the map and, vertically, midway
                    // between the bottom of the visible description panel and the map's bottom
                    // edge; for a 1200-pixel map under a 240-pixel panel that gives (240 + 1200) /
                    // 2 = 720.
                    int panelHeight = descLayout.getVisibility() == View.VISIBLE ? descLayout.getHeight() : 0;
                    centerMarker.setPositionByPixels((mapView.getRight() - mapView.getLeft()) / 2,  (panelHeight + mapView.getBottom() - mapView.getTop()) / 2);

                    if (requestMode != MODE_SELECT) {
                        AppSession.getInstance().cachedAddress = city;
                        cityText.setText(city);
                    }
                }
                // Written on every successful fix, unlike cachedAddress, which is only written on
                // the first.
                AppSession.getInstance().city = city;
                if (requestMode != MODE_SELECT) {
                    cityFragment.setLocation(city);
                }

            } else {
                if (requestMode != MODE_SELECT) {
                    cityFragment.setLocation(getString(R.string.city_location_failure));
                    AppSession.getInstance().cachedAddress = "上海市";
                    cityText.setText("上海市");
                }
            }
        } else {
            // With no listener or no location the list is emptied and the city falls back to the
            // default text.
            showEmptyView();
            if (requestMode != MODE_SELECT) {
                cityFragment.setLocation(getString(R.string.city_location_failure));
                AppSession.getInstance().cachedAddress = "上海市";
                cityText.setText("上海市");
            }
        }

        // Runs after success and failure alike; with null arguments the area service is asked for
        // a null adcode, and onAreaSucceeded then handles the empty-adcode case.
        requestDistributionArea(adcode, city);
    }

    /**
     * Only the first call for a given city sends a request; the loading dialog is shown at request
     * start and dismissed when the response finishes.
     */
    private void requestDistributionArea(final String adcode, String city) {
        // The check uses the city, not the adcode, so another district in an already requested
        // city sends nothing.
        if (requestedCities.contains(city)) {
            return;
        }

        requestedCities.add(city);
        distributionRequest.getDistributionArea(null, adcode, new SimpleHttpListener() {
            @Override
            public void onSucceed(int reqType, Object result) {
                onAreaSucceeded(reqType, (RespDistributionArea) result);
            }

            public void onAreaSucceeded(int reqType, RespDistributionArea result) {
                super.onSucceed(reqType, result);
                // With no adcode, as after a failed fix, a response holding exactly one shop is
                // treated as the starting point: the camera may move there and that shop's
                // surroundings are searched.
                if(StringUtils2.isEmpty(adcode))  {
                    if(result.shopList != null && result.shopList.size() == 1) {
                        double lat = parseCoordinate(result.shopList.get(0).shopInfo.shopLatitude);
                        double lng = parseCoordinate(result.shopList.get(0).shopInfo.shopLongitude);
                        // Moves the camera only if no fix has done so yet, using the same zoom and
                        // marker placement as onLocationChanged.
                        if(firstLocate) {
                            firstLocate = false;
                            currentLatLng = new LatLng(lat, lng);
                            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 14.5f), 1000, null);

                            int panelHeight = descLayout.getVisibility() == View.VISIBLE ? descLayout.getHeight() : 0;
                            centerMarker.setPositionByPixels((mapView.getRight() - mapView.getLeft()) / 2,  (panelHeight + mapView.getBottom() - mapView.getTop()) / 2);
                        }

                        // -1 is parseCoordinate's failure value, so the search is skipped when
                        // either coordinate failed to parse.
                        if(lat != -1 && lng != -1) {
                            searchNearbyShops(new LatLonPoint(lat, lng), null);
                        }
                    }

                }
                // Boundaries are drawn for every successful response, whichever branch ran above.
                drawShopAreas(result);
            }

            @Override
            public void onFailed(int reqType, int errorCode, String errorMsg) {
                super.onFailed(reqType, errorCode, errorMsg);
                ToastUtil.showShortToast(errorMsg);
            }

            @Override
            public void onRequestStart(int reqType) {
                super.onRequestStart(reqType);
                LoadingDialogManager.getInstance().show(LocationAddressActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int reqType) {
                super.onResponseFinish(reqType);
                LoadingDialogManager.getInstance().dismissForActivity(LocationAddressActivity.this, true);
            }
        });
    }

    /**
     * The loading dialog is dismissed by whichever comes first: the search result, the no-result
     * callback or the dialog's timeout.
     */
    private void searchNearbyShops(LatLonPoint latLonPoint, final String city) {
        LoadingDialogManager.getInstance().showWithCallback(this, 0, new LoadingDialogManager.DialogTimeoutCallback() {
            @Override
            public void onTimeout(MaterialDialog dialog) {
                LoadingDialogManager.getInstance().dismissForActivity(LocationAddressActivity.this, false);
            }
        });
        // An empty keyword searches around the point alone; a null city, passed from the
        // delivery-area callback, leaves the search unrestricted by city.
        AppSession.getInstance().searchPoi("", city, latLonPoint, PAGE_SIZE, AppContext.getApplicationContext(), null, new AppSession.PoiSearchCallback() {
            @Override
            public void onResult(List<HomeAddressNearLocItem> shopInfos, List<PoiItem> poiItems) {
                showNearbyShops(shopInfos, poiItems);
                shopAdapter.notifyDataSetChanged();
                LoadingDialogManager.getInstance().dismissForActivity(LocationAddressActivity.this, false);
            }

            @Override
            public void onNoResult() {
                showNearbyShops(null, null);
                LoadingDialogManager.getInstance().dismissForActivity(LocationAddressActivity.this, false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Reset once the page finishes, so a later launch through start, which never sets
        // requestMode, begins from -1. A page recreated after a configuration change keeps it.
        if (isFinishing()) {
            requestMode = -1;
        }
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }

    /**
     * Intermediate camera changes are ignored; only onCameraChangeFinish reacts to moves.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        LatLng latLng = cameraPosition.target;
        // Every finished camera move, whether the user's pan or a programmatic move,
        // reverse-geocodes the new centre within 100 m in AMap coordinates.
        GeocodeSearch geocodeSearch = new GeocodeSearch(AppContext.getApplicationContext());
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // latitude longitude search address
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // A pending preset adcode routes the first reverse geocode, started by regeocodeAt, to the
        // marker path; the preset fields are then set to null so later camera moves take the
        // normal path below.
        if(!StringUtils2.isEmpty(preAdcode)) {
            handleRegeocodeResult(result, rCode);
            preAdcode = preLat = preLng = null;
            return;
        }

        // 1000 is the code treated as success here and in the other geocode callbacks; the POI
        // list is searched around the queried point and the delivery area is requested with the
        // result's adcode and city.
        if (rCode == 1000) {
            searchNearbyShops(result.getRegeocodeQuery().getPoint(), result.getRegeocodeAddress().getCity());
            requestDistributionArea(result.getRegeocodeAddress().getAdCode(), result.getRegeocodeAddress().getCity());
        } else {
            showEmptyView();
        }
    }

    /**
     * Places the marker on the first POI near the preset point rather than on the point itself; a
     * successful result with no POIs places nothing.
     */
    private void handleRegeocodeResult(RegeocodeResult result, int errorCode) {
        if(errorCode==1000) {
            if(result!=null&&result.getRegeocodeAddress()!=null
                    &&result.getRegeocodeAddress().getPois().size()>0) {
                addLocationMarker(result.getRegeocodeAddress().getPois().get(0).getLatLonPoint(),
                        result.getRegeocodeAddress().getCity());
            }
        } else {
            showEmptyView();
        }
    }

    /**
     * Handles the forward geocode from a city picked in the panel and uses the first address
     * returned.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                addLocationMarker(address.getLatLonPoint(), address.getCity());
            }
        } else {
            showEmptyView();
        }
    }

    /**
     * Adds a second, draggable marker at the point, moves and zooms the camera there and places
     * the marker on screen the same way as the first fix.
     */
    private void addLocationMarker(LatLonPoint point, String city) {
        double latitude = point.getLatitude();
        double longitude = point.getLongitude();
        // Only strictly positive coordinates are accepted, so parse failures at -1, zeros and
        // southern or western points are ignored.
        if(latitude > 0 && longitude > 0) {
            LatLng latLng = new LatLng(latitude, longitude);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_gaodepositioning));
            markerOptions.draggable(true);
            Marker marker = aMap.addMarker(markerOptions);
            // Turns device location on here even for a preset point, which makes the map call
            // activate and start a fix.
            aMap.setMyLocationEnabled(true);
            // Each camera move ends in onCameraChangeFinish, which reverse-geocodes the new centre
            // and refreshes the nearby list.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(14.5f));
            int panelHeight = descLayout.getVisibility() == View.VISIBLE ? descLayout.getHeight() : 0;
            marker.setPositionByPixels((mapView.getRight() - mapView.getLeft()) / 2,  (panelHeight + mapView.getBottom() - mapView.getTop()) / 2);
            marker.showInfoWindow();
            // Only a preset point has its adcode here. A city picked from the list has none: its
            // area is asked for by the reverse geocode of the camera move above, with the
            // district's adcode.
            if (!StringUtils2.isEmpty(preAdcode)) {
                requestDistributionArea(preAdcode, city);
            }
        }
    }

    /**
     * Returns -1 for text that cannot be parsed, and callers compare against that value to detect
     * failure.
     */
    private double parseCoordinate(String doubleStr) {
        double value = -1;
        try {
            value = Double.parseDouble(doubleStr);
        } catch(Exception e) {
            //nothing to do
        }
        return value;
    }

    /**
     * Only a RESULT_OK from the search page is handled, and its data becomes this page's result
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SEARCH) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Every event is sent with page id "6"; a position of -1 and null content are left off the
     * track.
     */
    public void sendTrack(String trackType, String pageCol, int position, String posContent) {
        Track track = new Track();
        track.setTrack_type(trackType).setPage_id("6").setPage_col(pageCol);
        if(position != -1) {
            track.setCol_position(String.valueOf(position));
        }
        if(posContent != null) {
            track.setCol_pos_content(posContent);
        }
        TrackReporter.send(track);
    }

    /**
     * 地址名称解析成经纬度
     */
    private void geocodeCity(String name,final String city) {
        // Registers this page for both geocode callbacks and registers the camera listener again
        // before searching for the name inside the given city.
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        aMap.setOnCameraChangeListener(this);
        geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(name,city));

    }

    /**
     * Used only for the preset point; its result goes to onRegeocodeSearched while preAdcode is
     * still set.
     */
    private void regeocodeAt(LatLonPoint latLonPoint) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000f, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }
}
