/*
 * Lets the user pick a delivery address on a map and returns the chosen PoiItem to the caller once
 * the server accepts it for delivery. The screen starts from one of two places: a single device
 * location request, or a reverse geocode of a "latitude_longitude" extra. From there it lists
 * points of interest within 1000 m of the map centre, 10 per page, through searchNearby,
 * onPoiSearched and showPois into PoiListAdapter. Paging shares the pageNum, isLoadingMore and
 * hasMorePages fields with the adapter's hasMore callback. A separate keyword search, limited to
 * the current city, fills a second list, and both lists end in selectPoi.
 */
package com.calmebex.market.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.calmebex.market.R;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bean.CityInfoItem;
import com.calmebex.market.common.bean.FastShopInfo;
import com.calmebex.market.common.bean.newbean.ReqParamIsDistribution;
import com.calmebex.market.common.bean.newbean.RespAddressDefaultLocation;
import com.calmebex.market.common.bean.newbean.RespIsDistribution;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.common.request.GpsRequests;
import com.calmebex.market.fastdelivery.adapter.FastSelectAndSearchAddressAdapter;
import com.calmebex.market.fastdelivery.adapter.FastSelectAndSearchAddressAdapter.AMapAddressInfo;
import com.calmebex.market.fastdelivery.bean.FastSelectAddressInfo;
import com.calmebex.market.order.adapter.addressbook.PoiListAdapter;
import com.calmebex.market.order.view.MapPullToRefreshRecyclerView;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class AddressLocationActivity extends FNBaseActivity implements View.OnClickListener,
        AMapLocationListener, AMap.OnCameraChangeListener, LocationSource,
        GeocodeSearch.OnGeocodeSearchListener,
        PoiSearch.OnPoiSearchListener,
        PoiListAdapter.OnPoiClickListener, PoiListAdapter.HasMoreChecker {

  /**
   * Extra keys read back in initData. PRE_LOCATION is split on "_" in setupMap, so "31.2_121.4"
   * reaches reverseGeocode as latitude 31.2 and longitude 121.4 after LocationHelper parses each
   * part.
   */
  public static final String PRE_LOCATION = "pre_location";
  public static final String PRE_CITY = "pre_city";

    /**
     * Prefix for the suggestion-city log line written by logSuggestionCities.
     */
    private static final String TAG = AddressLocationActivity.class.getSimpleName();

    private MapPullToRefreshRecyclerView mapListView;
    private RecyclerView mRecyclerView;
    private PoiListAdapter poiAdapter = null;
    private ClearEditText keywordEdit;
    private LinearLayoutManager fastSelectLayoutManager;
    private TextView searchView;
    private RecyclerView fastSelectRecyclerView;
    private FastSelectAndSearchAddressAdapter fastSelectAdapter;
    private View noMoreDataView;
    private View searchNoDataLayout;
    private View mapListContent;
    private View backView;
    private View noDataLayout;
    private View searchBackground;

    /**
     * city is overwritten by each location result and each successful reverse geocode, and it
     * scopes searchKeyword. keyword keeps this value and is passed as the POI type of every nearby
     * query; typed search text goes through searchKeyword instead.
     */
    private String poiName = "";
    private String city = "";
    private String keyword = "";
    private MapView mapView;
    private AMap mAMap;
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private Marker centerMarker;

    /**
     * Backing list of the nearby adapter. showPois either replaces or extends it, and
     * onRegeocodeSearched can swap in a new list.
     */
    private List<PoiItem> poiItems = new ArrayList<>();
    private List<AMapAddressInfo> aMapAddressInfos = new ArrayList<>();
    /**
     * Paging state: pageNum is 1-based and goes back to 1 on resume and after each camera move;
     * hasMore increments it. hasMorePages turns false once a page comes back shorter than the page
     * size of 10.
     */
    private boolean isLoadingMore = false;
    private int pageNum = 1;
    private boolean hasMorePages = true;

    /**
     * While true, the back key and the back view leave search mode instead of closing the screen.
     */
    private boolean isSearchMode = false;

    private String cityName = "";
    /**
     * Centre of the latest nearby search. It is set by location results, camera moves and
     * showLocationMarker, and reused by hasMore and onResume to request further or fresh pages.
     */
    private double latitude = 0.0D;
    private double longitude = 0.0D;
    /**
     * Only the first successful location result animates the camera and pins the centre marker.
     */
    private boolean isFirstLocation = true;

    /**
     * reverseGeocode sets isGeocoding, and onRegeocodeSearched uses it to choose between marking
     * the location and refilling the list. skipFirstRegeocode drops the first result that arrives
     * in list mode.
     */
    private boolean isGeocoding = false;
    private boolean skipFirstRegeocode = true;

    /**
     * 搜索
     */
    private PoiResult poiResult;
    private PoiSearch poiSearch;
    private PoiSearch.Query poiQuery;
    /**
     * Latest keyword query. resetSearchView nulls it, and the search listener compares against it
     * by identity, so responses to older or cancelled searches are dropped.
     */
    private PoiSearch.Query keywordQuery;
    private AMapLocationClient amapLocationClient;
    private GeocodeSearch geocodeSearch;
    /**
     * Bundle captured in restoreState and handed to mapView.onCreate in initViews; it is null if
     * restoreState has not stored one.
     */
    private Bundle savedInstanceState;
    private String preLocation = null;
    private String preCity = null;

    /**
     * Opens the screen with no extras, so setupMap takes the device-location path and no result is
     * requested.
     */
    public static void start(Activity act) {
        Intent intent = new Intent(act, AddressLocationActivity.class);
        ActivityStack.getInstance().startIntent(act, intent);
    }

    public static void startForResult(Activity act, int requestCode) {
      ActivityStack.getInstance().startActivityForResult(act,
            AddressLocationActivity.class, requestCode);
    }

    /**
     * 定位到指定位置
     *
     * @param act
     * @param preLocation
     * @param preCity
     * @param requestCode
     */
    public static void startWithLocation(Activity act, String preLocation, String preCity, int requestCode) {
        // Both values travel as intent extras and are picked up again by initData in the new
        // activity.
        Bundle data = new Bundle();
        data.putString(PRE_LOCATION, preLocation);
        data.putString(PRE_CITY, preCity);
    ActivityStack.getInstance().startActivityForResultWithBundle(act,
        AddressLocationActivity.class, data, requestCode);
    }

    @Override
    protected boolean handleSavedState(Bundle savedInstanceState) {
        setTheme(R.style.rtfn_FastTheme);
        return super.handleSavedState(savedInstanceState);
    }

    @Override
    protected boolean restoreState(Bundle savedInstanceState) {
        // Kept so that initViews can pass the same bundle to the map view.
        this.savedInstanceState = savedInstanceState;
        return super.restoreState(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_address_location;
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // Without extras, both fields stay null.
        if (intent != null) {
            preLocation = intent.getStringExtra(PRE_LOCATION);
            preCity = intent.getStringExtra(PRE_CITY);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        fastSelectLayoutManager = new LinearLayoutManager(this);
        mapListContent = findViewById(R.id.map_list_content);
        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(this);

        noDataLayout = findViewById(R.id.ll_no_data_layout);
        noDataLayout.setOnClickListener(this);

        noMoreDataView = findViewById(R.id.tv_no_more_data);
        noMoreDataView.setOnClickListener(this);

        keywordEdit = (ClearEditText) findViewById(R.id.edit_keyword);
        keywordEdit.setOnClickListener(this);
        // Any change that leaves non-empty text starts a new keyword search, so typing "ab" sends
        // two queries and only the last one is shown. Clearing the field starts nothing and leaves
        // the previous results in place.
        keywordEdit.setOnTextWatcher(new ClearEditText.OnTextChangedListener() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (keywordEdit.getText() != null && !Utils.isEmpty(keywordEdit.getText().toString())) {
                    searchKeyword(keywordEdit.getText().toString());
                }
            }
        });
        // Returning true marks every IME action as handled, so the action key does nothing beyond
        // what the text watcher already does.
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                return true;
            }
        });

        searchView = (TextView) findViewById(R.id.tv_search);
        searchView.setOnClickListener(this);

        searchBackground = findViewById(R.id.rv_bg);

        fastSelectRecyclerView = (RecyclerView) findViewById(R.id.rv_fast_select_addres);
        fastSelectRecyclerView.setLayoutManager(fastSelectLayoutManager);
        fastSelectAdapter = new FastSelectAndSearchAddressAdapter(this);
        fastSelectAdapter.setOnItemClickListener(addressSelectListener);
        fastSelectRecyclerView.setAdapter(fastSelectAdapter);

        searchNoDataLayout = findViewById(R.id.search_no_data_layout);

        mapListView = (MapPullToRefreshRecyclerView) findViewById(R.id.map_list);

        mapView = (MapView) findViewById(R.id.map);
        // A failure here is only logged; initViews and the later initMap call carry on regardless.
        try {
            mapView.onCreate(savedInstanceState);
        } catch (Exception e) {
            LogManager.getInstance().e("mapView onCreate exception  --->" + e.toString());
            e.printStackTrace();
        }

        // Pull gestures are off; more data is loaded through the adapter's hasMore callback
        // instead.
        mapListView.setMode(PullToRefreshBase.Mode.DISABLED);

        mapListView.setScrollingWhileRefreshingEnabled(true);
        mapListView.setFlip();
        mRecyclerView = mapListView.getRefreshableView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        cityName = AddressManager.getInstance().getCityName();
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        // Views from initViews must exist first: resetSearchView starts the screen outside search
        // mode, and initMap then builds the map.
        resetSearchView();
        initMap();
    }

    private void showPoiItems(List<PoiItem> poiItems) {
        // Each non-empty list gets a new adapter over the shared poiItems list, registered for
        // both paging and click callbacks; an empty or null list shows the no-data layout instead.
        if (poiItems != null && poiItems.size() > 0) {
            showDataView();
            poiAdapter = new PoiListAdapter(this, poiItems);
            poiAdapter.setHasMoreChecker(this);
            poiAdapter.setOnPoiClickListener(this);
            mRecyclerView.setAdapter(poiAdapter);
        } else {
            showNoData();
        }
    }

  /**
   * 无数据时显示
   */
  private void showNoData() {
    noDataLayout.setVisibility(View.VISIBLE);
    mapListView.setVisibility(View.GONE);
  }

  /**
   * 显示数据视图
   */
  private void showDataView() {
    noDataLayout.setVisibility(View.GONE);
    mapListView.setVisibility(View.VISIBLE);
  }

  /**
   * 定位功能
   */
  private void initMap() {
    // The null check on mAMap makes this a one-time setup even if it is called again.
    if (mAMap == null && !Utils.isEmpty(mapView)) {
      mAMap = mapView.getMap();
      mAMap.getUiSettings().setAllGesturesEnabled(true);
      mAMap.getUiSettings().setScaleControlsEnabled(true);
      setupMap();
      // 定位中，显示数据层
      showDataView();
    }
  }

  /**
   * 重置搜索视图
   */
  private void resetSearchView() {
    // Making the field unfocusable means the next tap reaches onClick, which calls
    // enterSearchMode. Setting empty text fires the watcher but starts no search, and nulling
    // keywordQuery discards any search still in flight.
    keywordEdit.setFocusable(false);
    keywordEdit.clearFocus();
    keywordEdit.setText("");
    keywordQuery = null;
    keywordEdit.setEnabled(true);
    searchView.setVisibility(View.GONE);
    fastSelectRecyclerView.setVisibility(View.GONE);
    searchBackground.setVisibility(View.GONE);
    searchNoDataLayout.setVisibility(View.GONE);
    mapListContent.setVisibility(View.VISIBLE);
    isSearchMode = false;
  }

  /**
   * 进入搜索模式
   */
  private void enterSearchMode() {
    // Focus and the keyboard are only requested the first time; a second call only fixes the
    // visibility of the views.
    if (!keywordEdit.isFocusable()) {
      keywordEdit.setFocusable(true);
      keywordEdit.setFocusableInTouchMode(true);
      keywordEdit.requestFocus();
      keywordEdit.setEnabled(true);
      Utils.showSoftKeyBoard(keywordEdit);
    }
    searchView.setVisibility(View.VISIBLE);
    fastSelectRecyclerView.setVisibility(View.GONE);
    searchBackground.setVisibility(View.VISIBLE);
    searchNoDataLayout.setVisibility(View.GONE);
    mapListContent.setVisibility(View.VISIBLE);
    isSearchMode = true;
  }

  /**
   * 设置地址页面
   */
  private void setupMap() {
    MyLocationStyle myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
    myLocationStyle
        .myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.rtfn_icon_location_local));// 设置小蓝点的图标
    myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
    myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));// 设置圆形的填充颜色
    myLocationStyle.strokeWidth(0f);// 设置圆形的边框粗细
    mAMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
    // 初始化marker
    MarkerOptions markerOptions = new MarkerOptions();
    // The marker is added without a position. On the first successful location it is pinned to the
    // pixel centre of the map view.
    centerMarker = mAMap.addMarker(markerOptions);
    centerMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.rtfn_icon_location_move));
    centerMarker.setDraggable(false);
    // With no preLocation, the map drives device location through activate and camera callbacks. A
    // "lat_lng" value with two parts is reverse geocoded instead. A value like "31.2_" splits into
    // one part because Java drops trailing empty strings, so it falls back to device location.
    if (Utils.isEmpty(preLocation)) {
      mAMap.setOnCameraChangeListener(this);
      mAMap.setLocationSource(this);
      mAMap.setMyLocationEnabled(true);
    } else if (preLocation.contains("_")) {
      String[] array = preLocation.split("_");
      if (!Utils.isEmpty(array) && array.length > 1) {
        reverseGeocode(LocationHelper.getInstance().parseCoordinate(array[0]),
            LocationHelper.getInstance().parseCoordinate(array[1]));
      } else {
        mAMap.setOnCameraChangeListener(this);
        mAMap.setLocationSource(this);
        mAMap.setMyLocationEnabled(true);
      }
    }
  }

    @Override
    protected void onResume() {
    super.onResume();
    if (!Utils.isEmpty(mapView)) {
      mapView.onResume();
    }
    // Coming back to the screen restarts paging from page 1 in replace mode, reloading the first
    // page when a list is already shown.
    pageNum = 1;
    isLoadingMore = false;
    // On the first visit the list is still empty, so no search starts here. Later visits reload
    // page 1 around the stored centre.
    if (!Utils.isEmpty(poiItems)) {
      hasMorePages = true;
      searchNearby(latitude, longitude);
    }
  }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
    this.locationChangedListener = listener;
    boolean hasPermission = DialogHelper.getInstance().checkLocationPermission(this);
    if (hasPermission && locationClient == null) {
      locationClient = new AMapLocationClient(this);
      locationOption = new AMapLocationClientOption();
      locationClient.setLocationListener(this);
      locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
      //单次定位
      locationOption.setOnceLocation(true);
      locationClient.setLocationOption(locationOption);
      locationClient.startLocation();
      ProgressDialogUtils.showDialog(this, true);
    }
  }

    @Override
    public void deactivate() {
        // The client is stopped and destroyed before the field is cleared, so a later activate
        // creates a fresh one.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    protected void onPause() {
    super.onPause();
    if (!Utils.isEmpty(mapView)) {
      mapView.onPause();
    }
  }

    @Override
    protected void onDestroy() {
    super.onDestroy();
    // The map view and any location client still held are released with the activity.
    if (!Utils.isEmpty(mapView)) {
      mapView.onDestroy();
    }
    if (locationClient != null) {
      locationClient.onDestroy();
    }
  }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean retValue;
    // Back in search mode only closes the search overlay and consumes the key; otherwise the base
    // class handles it.
    if (keyCode == KeyEvent.KEYCODE_BACK && isSearchMode) {
      resetSearchView();
      retValue = true;
    } else {
      retValue = super.onKeyDown(keyCode, event);
    }
    return retValue;
  }

    @Override
    public void onClick(View v) {
    // tv_search acts as a cancel: like back in search mode, it hides the keyboard and restores the
    // map list without selecting anything.
    switch (v.getId()) {
      case R.id.back_view:
        Utils.hideSoftKeyBoard(keywordEdit);
        if (isSearchMode) {
          resetSearchView();
        } else {
          back();
        }
        break;
      case R.id.edit_keyword:
        if (!keywordEdit.isFocusable()) {
          enterSearchMode();
        }
        Utils.showSoftInputAlways(this);
        break;
      case R.id.tv_search:
        Utils.hideSoftKeyBoard(keywordEdit);
        resetSearchView();
        break;
      default:
        break;
    }
  }

    /**
     * 定位服务是否可用
     */
    private boolean isLocationServiceEnabled() {
        // Returns false without location permission or when neither the GPS nor the network
        // provider is listed. Otherwise it is true when at least one of the two is enabled.
        if (!DialogHelper.getInstance().checkLocationPermission(AddressLocationActivity.this)) return false;
    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    List<String> accessibleProviders = locationManager.getProviders(true);
    if (!accessibleProviders.contains(LocationManager.GPS_PROVIDER)
        && !accessibleProviders.contains(LocationManager.NETWORK_PROVIDER)) {
      return false;
    } else {
      boolean isGpsEnabled = locationManager
          .isProviderEnabled(LocationManager.GPS_PROVIDER);
      boolean isNetWorkEnabled = locationManager
          .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
      return isGpsEnabled || isNetWorkEnabled;
    }
  }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        // The dialog is dismissed before any checks so that it also closes when the location
        // fails.
        ProgressDialogUtils.dismissIfSameContext(this);
        if (locationChangedListener != null && loc != null) {
      if (loc != null && loc.getErrorCode() == 0) {
        showDataView();
        locationChangedListener.onLocationChanged(loc);
        // On first success the camera animates to zoom 15 over 1000 ms. The marker is placed at
        // half the view's width and height, for example pixel (540, 400) for a 1080 x 800 map
        // view.
        if (isFirstLocation) {
          LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
          mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f), 1000, null);
          isFirstLocation = false;
          centerMarker.setPositionByPixels((mapView.getRight() - mapView.getLeft()) / 2, (mapView.getBottom() - mapView.getTop()) / 2);
        }
        latitude = loc.getLatitude();
        longitude = loc.getLongitude();
        city = loc.getCity();
        poiName = loc.getPoiName();
        // Stale items are cleared before the new location's results arrive.
        if (!Utils.isEmpty(poiItems)) {
          poiItems.clear();
        }
        if (NetworkUtils.isNetworkAvailable(AddressLocationActivity.this)) {
          searchNearby(loc.getLatitude(), loc.getLongitude());
        } else {
          // Offline, a single item is built from the location itself, with the POI name as title
          // and road plus street number as snippet. Since it is one item, showPois turns
          // hasMorePages off.
          LatLonPoint point = new LatLonPoint(loc.getLatitude(), loc.getLongitude());
          PoiItem poiItem = new PoiItem("", point, loc.getPoiName(), loc.getRoad() + loc.getStreetNum());
          poiItem.setAdCode(loc.getAdCode());
          poiItem.setAdName(loc.getDistrict());
          poiItem.setCityName(loc.getCity());
          poiItem.setProvinceName(loc.getProvince());
          List<PoiItem> poiItems = new ArrayList<PoiItem>();
          poiItems.add(poiItem);
          showPois(poiItems);
        }
      } else {
        // A value of -1 means LocationHelper holds no earlier coordinates; in that case the
        // server's default location is reverse geocoded instead.
        if (LocationHelper.getInstance().getLatitude() != -1 &&
            LocationHelper.getInstance().getLongitude() != -1) {
          reverseGeocode(LocationHelper.getInstance().getLatitude(),
              LocationHelper.getInstance().getLongitude());
        } else {
          GpsRequests.getInstance().requestDefaultLocation(new RequestCallback() {
            @Override
            public void onSuccess(int code, ApiResponse rs, boolean cacheData, String msg) {
              if (!StringUtils2.getInstance().isEmpty(rs) && rs.errorCode == 0) {
                RespAddressDefaultLocation addressDefaultLocation = (RespAddressDefaultLocation) rs.getBody();
                reverseGeocode(LocationHelper.getInstance().parseCoordinate(addressDefaultLocation.latitude),
                        LocationHelper.getInstance().parseCoordinate(addressDefaultLocation.longitude));
              } else {
                showNoData();
                // loc is captured from the enclosing call, so the logged code and text belong to
                // the failed location attempt, not to the server request.
                String errText = "定位失败," + loc.getErrorCode() + ": " + loc.getErrorInfo();
                LogManager.getInstance().e(errText);
              }
            }

            @Override
            public void onError(int code, int errorCode, String errorDesc, String rawData) {
              showNoData();
              String errText = "定位失败," + loc.getErrorCode() + ": " + loc.getErrorInfo();
              LogManager.getInstance().e(errText);
            }
          });
        }
      }
    }
  }

    /**
     * Poi查询条件类
     */

    protected void searchNearby(double latitude, double longitude){
    // Each call builds a new query and PoiSearch. Replacing poiQuery lets onPoiSearched ignore any
    // response whose query no longer equals it.
    mAMap.setOnMapClickListener(null);
    //初始化Query对象，第一个参数表示查询关键字，第二个参数表示POI搜索类型，第三个参数表示POI所在的城市名，空字符串表示全国
    poiQuery = new PoiSearch.Query("", keyword, "");
    //是否只搜索POI所在的城市，默认false，表示在全国范围内搜索 setCityLimit()方法设置为true,只在城市内部搜索
    poiQuery.setCityLimit(false);
    //设置每页返回的数据个数
    poiQuery.setPageSize(10);
    //设置要请求的页码,默认第一页
    poiQuery.setPageNum(pageNum); 
    poiSearch = new PoiSearch(AddressLocationActivity.this,poiQuery);
    //设置搜索区域为以lp点为圆心，其周围1000米范围
    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude,longitude), 1000));
    poiSearch.setOnPoiSearchListener(AddressLocationActivity.this);
    //异步搜索 
    poiSearch.searchPOIAsyn();
  }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
      if (poiResult != null && poiResult.getQuery() != null) {//搜索poi的结果
        // Responses for a query other than the current poiQuery are only logged, so a slow older
        // page cannot overwrite a newer list.
        if (poiResult.getQuery().equals(poiQuery)) {//是否是同一条
          this.poiResult = poiResult;
          ArrayList<PoiItem> poiItems = this.poiResult.getPois();//取得搜索到的点位信息数组
          List<SuggestionCity> suggestionCityList = this.poiResult.getSearchSuggestionCitys();
          showDataView();
          // Because both parts require an empty page, this block only runs for an empty page when
          // pageNum is at most 1. An empty later page falls through to showPois, which turns
          // hasMorePages off and appends nothing.
          if (Utils.isEmpty(poiItems) && (!Utils.isEmpty(poiItems) || pageNum <= 1)) {
            // 异常情况
            if (!Utils.isEmpty(suggestionCityList)) {
              // With suggestion cities, they are only logged; the current list and paging flags
              // are left as they were.
              logSuggestionCities(suggestionCityList);
            } else {
              hasMorePages = false;
              if (poiAdapter != null) {
                poiAdapter.notifyDataSetChanged();
              }
              showNoData();
            }
              return;
          }
          showPois(poiItems);
        } else {
          LogManager.getInstance().d("无结果");
        }
      } else {
        LogManager.getInstance().e("无结果");
      }
    } else {
      LogManager.getInstance().e("error_other：" + rCode);
    }
  }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    // 不需要
  }

    /**
     * 出现异常情况后
     * */

    private void logSuggestionCities(List<SuggestionCity> suggestionCities) {
    // All suggestions are joined into one text so they appear as a single log entry.
    String infomation = "推荐城市\n";
    for (int i = 0; i < suggestionCities.size(); i++) {
      infomation += "城市名称:" + suggestionCities.get(i).getCityName() + "城市区号:"
          + suggestionCities.get(i).getCityCode() + "城市编码:"
          + suggestionCities.get(i).getAdCode() + "\n";
    }
    LogManager.getInstance().e(TAG + " / " + "suggestionCity:" + infomation);
  }


  //显示兴趣点位列表数据、加载更多数据
    /**
     * 显示Poi
     * */

    private void showPois(List<PoiItem> poiItems) {
    // A page shorter than the page size of 10 ends paging. For example, 7 results on page 2 make
    // the next hasMore call return false.
    if (poiItems.size() < 10) {
      hasMorePages = false;
    }
    // isLoadingMore picks the path: a plain search replaces the shared list and rebuilds the
    // adapter, while a load-more extends it and hands the whole list to the existing adapter.
    if (!isLoadingMore && this.poiItems != null) {
      this.poiItems.clear();
      this.poiItems.addAll(poiItems);
      showPoiItems(this.poiItems);
    }
    if (isLoadingMore && this.poiItems != null) {
      this.poiItems.addAll(poiItems);
      appendPois(this.poiItems);
    }
  }

    /**
     * 加载更多数据追加Poi
     * */

    private void appendPois(List<PoiItem> poiItems) {
    // Does nothing until showPoiItems has created an adapter.
    if (poiAdapter != null) {
      poiAdapter.setPois(poiItems);
      poiAdapter.notifyDataSetChanged();
    }
  }

    @Override
    public boolean hasMore() {
    // Answering true also starts the next request: with pageNum 1 and hasMorePages true, it sets
    // isLoadingMore, moves to page 2 and searches around the stored centre.
    boolean hasMore = true;
    if (hasMorePages) {
      isLoadingMore = true;
      pageNum++;
      searchNearby(latitude,longitude);
    } else {
      isLoadingMore = false;
      hasMore = false;
    }
    return hasMore;
  }

  //兴趣点位item点击后选中
    @Override
    public void onPoiClick(View v, int pos, PoiItem poiItem) {
        // Null items are ignored; otherwise the delivery check in selectPoi decides whether the
        // screen closes.
        if (poiItem != null) {
            selectPoi(poiItem);
        }
    }

    /**
     * 根据关键字搜索地址
     *
     * @param keyword
     */
    private void searchKeyword(String keyword) {
        // The query runs within the current city, page 1 only, at most 20 items. Each call gets
        // its own listener bound to its own query object.
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
        query.setPageSize(20);
        query.setPageNum(1);
        query.setCityLimit(true);
        keywordQuery = query;
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                // A result is shown only if it succeeded, its query equals this one, and this
                // query is still the latest keywordQuery. A failed search changes nothing on
                // screen.
                if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null) {
                    // Only a result for the latest keyword query of the current search mode is shown.
                    if (result.getQuery() != null && query.equals(result.getQuery())
                            && query == keywordQuery) {
                        List<PoiItem> poiItems = result.getPois();
                        if (poiItems != null && poiItems.size() > 0) {
                            aMapAddressInfos.clear();
                            for (PoiItem poiItem : poiItems) {
                                AMapAddressInfo aMapAddressInfo = new AMapAddressInfo(poiItem, 5);
                                aMapAddressInfos.add(aMapAddressInfo);
                            }
                            showSearchResults();
                        } else {
                            showSearchEmpty();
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
        // The items are copied into a fresh list of the adapter's element type. The map list is
        // then hidden in favour of the result list.
        List<CityInfoItem> adapterCityInfoItemList = new ArrayList<>();

        if (aMapAddressInfos != null && aMapAddressInfos.size() > 0) {
            for (AMapAddressInfo aMapAddressInfo : aMapAddressInfos) {
                adapterCityInfoItemList.add(aMapAddressInfo);
            }
        }
        fastSelectRecyclerView.setVisibility(View.VISIBLE);
        searchBackground.setVisibility(View.GONE);
        searchNoDataLayout.setVisibility(View.GONE);
        mapListContent.setVisibility(View.GONE);
        fastSelectAdapter.setData(adapterCityInfoItemList);
        fastSelectAdapter.notifyDataSetChanged();
    }

    /**
     * 显示搜索结果为空
     */
    private void showSearchEmpty() {
        // Shows the empty-search layout and hides both the result list and the map list.
        fastSelectRecyclerView.setVisibility(View.GONE);
        searchBackground.setVisibility(View.GONE);
        searchNoDataLayout.setVisibility(View.VISIBLE);
        mapListContent.setVisibility(View.GONE);
    }

  /**
   * 校验是否支持配送，支持则返回选中的地址
   */
  private void selectPoi(final PoiItem poiItem) {
    // Coordinates stay 0 when the item has no point. The request carries them as text, so a
    // latitude of 31.23 is sent as "31.23".
    Double lng = 0d;
    Double lat = 0d;
    if (poiItem.getLatLonPoint() != null) {
      lng = poiItem.getLatLonPoint().getLongitude();
      lat = poiItem.getLatLonPoint().getLatitude();
    }
    String address = poiItem.getTitle() + " " + poiItem.getSnippet();
    String districtCode = poiItem.getAdCode();

    ReqParamIsDistribution param = new ReqParamIsDistribution(2);
    param.latitude = lat + "";
    param.longitude = lng + "";
    param.addrMap = address;
    param.gdDistrictCode = districtCode;
    param.isCalledAfter = false;

    GpsRequests.getInstance().requestIsDistribution(param, new RequestCallback() {
      @Override
      public void onSuccess(int code, ApiResponse rs, boolean cacheData, String msg) {
        if (!StringUtils2.getInstance().isEmpty(rs) && rs.errorCode == 0) {
          RespIsDistribution demo = (RespIsDistribution) rs.body;
          FastShopInfo fastShopInfo = demo != null ? demo.shopInfo : null;
          // Only a body whose shop info has deliveryType "1" counts as deliverable. Any other
          // success response shows a toast, and only when errorDesc is set.
          if (demo == null || fastShopInfo == null || !"1".equals(fastShopInfo.deliveryType)) {
            if (rs.errorDesc != null) {
              ToastManager.getInstance().showShort(AddressLocationActivity.this
                , getString(R.string.rtfn_fast_toast_no_support_distribution));
            }
          } else {
            // The caller receives the PoiItem under the key "poiItem" along with RESULT_OK, and
            // the screen closes.
            Bundle bundle = new Bundle();
            bundle.putParcelable("poiItem", poiItem);

            Intent intent = new Intent();
            intent.putExtras(bundle);

            setResult(Activity.RESULT_OK, intent);
            finish();
          }
        } else if (rs != null && rs.errorDesc != null) {
          ToastManager.getInstance().showShort(AddressLocationActivity.this
              , getString(R.string.rtfn_fast_toast_no_support_distribution));
        }
      }

      @Override
      public void onError(int code, int errorCode, String errorDesc, String rawData) {
        // The error description from the request layer is shown to the user unchanged.
        ToastManager.getInstance().showShort(AddressLocationActivity.this, errorDesc);
      }
    });
  }

    /**
     * 初始化地址选择项
     */
  FastSelectAndSearchAddressAdapter.ItemClickListener addressSelectListener = new FastSelectAndSearchAddressAdapter.ItemClickListener() {
    @Override
    public void onLocationSelected(FastSelectAndSearchAddressAdapter.LocationInfo info) {
    }

    @Override
    public void onSearchResultSelected(FastSelectAndSearchAddressAdapter.AMapAddressInfo info) {
      if (info != null) {
        PoiItem poiItem = info.getPoiItem();
        if (poiItem != null) {
          Utils.hideSoftInputState(AddressLocationActivity.this);
          selectPoi(poiItem);
        }
      }
    }

    @Override
    public void onPoiSelected(FastSelectAndSearchAddressAdapter.AMapAddressInfo info) {
    }

    @Override
    public void onCitySelected(FastSelectAndSearchAddressAdapter.FastCityInfo info) {
    }

    @Override
    public void onAddressSelected(FastSelectAddressInfo info) {

    }

    @Override
    public void onRefreshClick(ImageView imgViewRefresh, FastSelectAndSearchAddressAdapter.LocationInfo info) {

    }

    @Override
    public void onAddressSelectedWithCurrent(FastSelectAddressInfo addr, FastSelectAddressInfo now) {
    }
  };

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // ignore
    }

  @Override
  public void onCameraChangeFinish(CameraPosition cameraPosition) {
    // Every settled camera move makes the new centre the search point and restarts paging at page
    // 1 with an emptied list.
    LatLng latLng = cameraPosition.target;
    latitude = latLng.latitude;
    longitude = latLng.longitude;
    pageNum = 1;
    if (poiItems != null) {
      hasMorePages = true;
      poiItems.clear();
    }
    searchNearby(latitude,longitude);
  }

    /**
     * 通过位置获取坐标经纬度
     */

  @Override
  public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    // In list mode, the first result is skipped and later results refill the nearby list. In
    // geocoding mode, the first POI of the result is marked on the map. Either mode shows the
    // no-data layout when the request fails or returns no POIs.
    if (!isGeocoding) {
      if (skipFirstRegeocode) {
        // 首次不查地址
        skipFirstRegeocode = false;
        return;
      }
      poiItems.clear();
      if (rCode == AMapException.CODE_AMAP_SUCCESS) {
        if (result != null && result.getRegeocodeAddress() != null
            && result.getRegeocodeAddress().getPois() != null
            && result.getRegeocodeAddress().getPois().size() > 0) {
          city = result.getRegeocodeAddress().getCity();
          showDataView();
          // poiItems is replaced by the geocoder's list, and a long list is shortened before it
          // reaches the adapter.
          poiItems = result.getRegeocodeAddress().getPois();
          if (poiItems.size() > 20) {
            poiItems = poiItems.subList(0, 19);
          }
          poiAdapter.setPois(poiItems);
          poiAdapter.notifyDataSetChanged();
        } else {
          showNoData();
        }
      } else {
        showNoData();
      }
    } else {
      if (rCode == AMapException.CODE_AMAP_SUCCESS) {
        if (result != null && result.getRegeocodeAddress() != null
            && result.getRegeocodeAddress().getPois() != null
            && result.getRegeocodeAddress().getPois().size() > 0) {
          RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
          city = regeocodeAddress.getCity();
          showLocationMarker(regeocodeAddress.getPois().get(0).getLatLonPoint());
        } else {
          showNoData();
        }
      } else {
        showNoData();
      }
    }
  }

    /**
     * 地址编码
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    // Marks the first geocoded address. A successful response with no addresses leaves the screen
    // as it was.
    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
      if (result != null && result.getGeocodeAddressList() != null
          && result.getGeocodeAddressList().size() > 0) {
        GeocodeAddress address = result.getGeocodeAddressList().get(0);
        showLocationMarker(address.getLatLonPoint());
      }
    } else {
      showNoData();
    }
  }

    /**
     * 通过网络请求经纬度获取地址
     */

    private void reverseGeocode(double latitude, double longitude) {
    // 地址解析
    isGeocoding = true;
    // The search object is created once. The camera listener is registered at the same time, so
    // camera moves after a reverse geocode drive the nearby list.
    if (geocodeSearch == null) {
      geocodeSearch = new GeocodeSearch(this);
      geocodeSearch.setOnGeocodeSearchListener(this);
      mAMap.setOnCameraChangeListener(this);
    }
    // The query looks within 100 m of the point using the map's own coordinate system, and the
    // answer arrives in onRegeocodeSearched.
    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude, longitude),
        100f, GeocodeSearch.AMAP);
    geocodeSearch.getFromLocationAsyn(query);
  }

    /**
     * 通过位置为地图添加标记
     */

    private void showLocationMarker(LatLonPoint point) {
    // The point becomes the stored centre even when it is then rejected. A non-positive latitude
    // or longitude, such as 0, stops here without adding any marker.
    double destLat = point.getLatitude();
    double destLng = point.getLongitude();
    latitude = destLat;
    longitude = destLng;
    if (destLat <= 0 || destLng <= 0) return;
    LatLng destLatLng = new LatLng(destLat, destLng);
    MarkerOptions markerOptions = new MarkerOptions();
    markerOptions.position(destLatLng);
    markerOptions.icon(BitmapDescriptorFactory
        .fromResource(R.drawable.rtfn_icon_location_move));
    markerOptions.draggable(true);

    Marker destMarker = mAMap.addMarker(markerOptions);
    // Turning off my-location keeps the device dot from competing with the chosen point. The
    // camera moves first and then zooms to 17.
    mAMap.setMyLocationEnabled(false);
    mAMap.moveCamera(CameraUpdateFactory.changeLatLng(destLatLng));
    mAMap.moveCamera(CameraUpdateFactory.zoomTo(17));
    // The draggable marker sits 14 dp above the pixel centre. On an 800 px tall view where dip2px
    // gives 42 px, it lands at y = 358.
    destMarker.setPositionByPixels((mapView.getRight() - mapView.getLeft()) / 2,
        (mapView.getBottom() - mapView.getTop()) / 2 - Utils.dip2px(this, 14));
    destMarker.showInfoWindow();

    // A second, fixed marker with the local icon sits exactly on the point beneath the movable
    // one.
    MarkerOptions localOptions = new MarkerOptions();
    localOptions.position(destLatLng);
    localOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.rtfn_icon_location_local));
    localOptions.draggable(false);
    mAMap.addMarker(localOptions);
  }

  private void hideKeyboard(IBinder token) {
    // A null window token means nothing to hide.
    if (token != null) {
      InputMethodManager im = (InputMethodManager) getSystemService(
          Context.INPUT_METHOD_SERVICE);
      im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down outside the focused edit text the keyboard is hidden; the event is
        // still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (Utils.isTouchOutsideEditText(v, ev)) {
        hideKeyboard(v.getWindowToken());
      }
    }
    return super.dispatchTouchEvent(ev);
  }
}
