/*
 * Keeps the app-wide session as one lazily built singleton Observable: the current location (a GPS
 * position or a chosen delivery address), the shop serving it, and the signed-in user's data, all
 * mirrored into PreferenceStore so they survive restarts. A location request runs through one AMap
 * client whose single listener either hands the fix to a caller callback or, for TYPE_GD, sends it
 * to the server. The server's reply then decides whether a GPS position, an address or an error
 * state is stored. Each store path writes the in-memory objects and the preference keys together
 * and clears the other kind of location, and the public setters then call setChanged and
 * notifyObservers so screens refresh. A POI search joins AMap results with the server's delivery
 * check, and the account helpers read and write preference keys and open the login screen by class
 * name.
 */
package com.rt.market.fresh.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.rt.market.fresh.address.api.AddressRepository;
import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.address.bean.GpsListRespInfo;
import com.rt.market.fresh.address.bean.HomeAddressNearLocItem;
import com.rt.market.fresh.address.bean.LocationInfo;
import com.rt.market.fresh.address.bean.ReqGPSAddressInfo;
import com.rt.market.fresh.address.bean.RespGPSHomeInfo;
import com.rt.market.fresh.address.bean.RespIsDistributionList;
import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.common.bean.GlobalAddressInfo;
import com.rt.market.fresh.common.bean.GlobalGDInfo;
import com.rt.market.fresh.common.bean.GlobalShopInfo;
import com.rt.market.fresh.home.manager.HomeDataManager;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import lib.core.callback.Dispatcher;
import lib.core.request.SimpleHttpListener;
import lib.core.request.base.Listener;
import lib.core.util.PreferenceStore;
import lib.core.util.StringUtils2;

/**
 * 全局变量管理类
 * 包含：当前地址和经纬度、当前门店信息
 *
 */
public class AppSession extends Observable {

    /**
     * gps定位成功获取成功
     */
    public static final int STATE_GD = 1;

    /**
     * 通过地址获取
     */
    public static final int STATE_ADDRESS = 2;

    /**
     * 定位异常
     */
    public static final int STATE_ERROR = 3;

    /**
     * 未知
     */
    public static final int STATE_UNSET = -1;

    /**
     * 清除所有
     */
    public static final int STATE_CLEARED = 4;

    /**
     * 定位提示
     */
    public static final String LOCATING_HINT = "正在定位中...";

    /**
     * Caller callback for the TYPE_ADDRESS, TYPE_ERROR and TYPE_CLEARED requests; every
     * startLocation call replaces it, even with null, so only the latest caller hears the next
     * fix.
     */
    private LocationCallback locationCallback;

    /**
     * Set alongside locationCallback by every startLocation call; only the TYPE_GD path invokes
     * it, and it runs before the server request goes out.
     */
    private GpsLocationCallback gpsLocationCallback;

    /**
     * Created lazily on the first startLocation and reused after that; releaseLocation destroys it
     * and sets it to null, so the next startLocation builds and configures a fresh one from the
     * context it is given.
     */
    private AMapLocationClient locationClient;

    public static final int LOCATE_REQUEST_CODE = 1100;

    /**
     * These start as empty objects, and initCache, run by the constructor, fills them from
     * preferences. clearAll, setErrorState and the clear methods can later leave them null or
     * empty, so readers must check before using their fields.
     */
    private GlobalAddressInfo addressInfo = new GlobalAddressInfo();
    private GlobalGDInfo gdInfo = new GlobalGDInfo();
    private GlobalShopInfo shopInfo = new GlobalShopInfo();

    // 地址id
    private String addressId = "";
    /**
     * Text shown for the current location: the hint until a fix is stored, then the GPS address
     * from saveGdLocation or the address label joined to the full address from saveAddress.
     */
    public String locationText = LOCATING_HINT;
    /**
     * addrWarn, errorUrl and errorTip come from the latest server GPS reply; each reply resets
     * errorUrl and errorTip to null and sets them again only for TYPE_ERROR.
     */
    public String addrWarn = null;
    public String errorUrl = null;
    public String errorTip = null;

    // 经度
    public double longitude = -1;

    // 纬度
    public double latitude = -1;
    /**
     * Moves to STATE_GD in saveGdLocation, STATE_ADDRESS in saveAddress, STATE_ERROR in
     * setErrorState and STATE_CLEARED in clearAll; nothing shown sets it back to STATE_UNSET.
     */
    public int locateState = STATE_UNSET;
    /**
     * True after saveGdLocation or setGdLocation, false after saveAddress.
     */
    private boolean isGdLocation = false;

    public String cachedAddress = null;

    /**
     * Updated from every successful fix (error code 0), whatever the request type; a failed fix
     * leaves the previous city in place.
     */
    public String city = null;

    /**
     * One listener instance is shared by all requests; each startLocation overwrites its type
     * field, and that value decides how the next fix is routed.
     */
    private LocationChangeListener locationChangeListener = new LocationChangeListener();

    private AddressRepository addressRequest = new AddressRepository();
    /**
     * Set by locateOnce's callback from the fix's POI name, and reset to null when that callback
     * gets a null fix.
     */
    public String poiName = null;

    /**
     * Private so the session exists only through getInstance; the cached address, GPS and shop
     * data are loaded before any caller sees the instance.
     */
    private AppSession() {
        initCache();
    }

    /**
     * Request types for startLocation and also the values the server reply's type field is
     * switched on; they share the numbers of the STATE_ constants, e.g. TYPE_GD and STATE_GD are
     * both 1.
     */
    public static final int TYPE_GD = 1;

    public static final int TYPE_ADDRESS = 2;

    public static final int TYPE_ERROR = 3;

    public static final int TYPE_CLEARED = 4;

    /*************************** 定位回调 *****************************/
    /**
     * 回调接口
     *
     */
    public interface LocationCallback {
        void onLocationReceived(AMapLocation aMapLocation);
    }

    public interface GpsLocationCallback {
        void onLocationReceived(AMapLocation aMapLocation);
    }

    /**
     * onResult gets the server's delivery view and the raw AMap items of the same search;
     * onNoResult covers a failed search, an empty page and a failed delivery query.
     */
    public interface PoiSearchCallback {
        void onResult(List<HomeAddressNearLocItem> newDatas, List<PoiItem> newToDatas);

        void onNoResult();
    }

    /***************************** 单例 ******************************/

    public static AppSession getInstance() {
        // The holder class is loaded on the first call, so the instance and the preference reads
        // in its constructor happen lazily and once, with class loading making that initialization
        // thread-safe.
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final AppSession INSTANCE = new AppSession();
    }

    /** 初始化缓存 */
    private void initCache() {
        // Each loader fills only fields that are still empty (or, for coordinates, unset) from
        // PreferenceStore; loadAddressId runs last because it falls back to the
        // addressInfo.addressID loaded just before.
        addressInfo = loadAddressInfo();
        gdInfo = loadGdInfo();
        shopInfo = loadShopInfo();
        addressId = loadAddressId();
    }

    /** 开始定位（获取地址）并回调 */
    public void startLocation(int type, Context context, LocationCallback callback) {
        // Passes no GPS callback, so on a TYPE_GD request no caller is told of the fix and only
        // the server request follows.
        startLocation(type, context, callback, null);
    }

    /** 定位并向服务器请求地址，同时缓存GPS坐标 */
    public void locateOnce(Context context) {
        // TYPE_GD makes the listener call this callback first and then send the fix to the server;
        // the null LocationCallback replaces any callback an earlier request left.
        startLocation(TYPE_GD, context, null, new GpsLocationCallback() {

            @Override
            public void onLocationReceived(AMapLocation location) {
                if (location != null) {
                    poiName = location.getPoiName();
                    // Stored as "longitude,latitude" under the key GPS; a fix at longitude 121.5
                    // and latitude 31.2 is saved as "121.5,31.2".
                    String gps = String.format("%s,%s", location.getLongitude(), location.getLatitude());
                    PreferenceStore.getInstance().putString("GPS", gps);
                } else {
                    poiName = null;
                }
            }
        });
    }

    /** 开始定位（获取地址）并回调 */
    private void startLocation(int type, Context context, LocationCallback callback, GpsLocationCallback gpsLocationCallback) {
        // Both callbacks are replaced before the client starts, so a fix still pending from an
        // earlier call is delivered to these new callbacks.
        this.locationCallback = callback;
        this.gpsLocationCallback = gpsLocationCallback;
        // Options are applied only when the client is first built; later calls reuse them and just
        // stop a running request before restarting.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(context);
            AMapLocationClientOption option = new AMapLocationClientOption();
            // 设置定位模式为低功耗模式
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            // 地址逆解析
            option.setNeedAddress(true);
            // 设置定位间隔,单位毫秒
            option.setInterval(10 * 60 * 1000);
            // 不主动扫描WIFI
            option.setWifiActiveScan(false);
            // 禁止模拟位置
            option.setMockEnable(false);
            locationClient.setLocationOption(option);
        } else {
            // Stopping first makes the new call restart the request with the new type rather than
            // leave the old one running.
            if (locationClient.isStarted()) {
                locationClient.stopLocation();
            }
        }

        // The type must be on the shared listener before the start, since onLocationChanged reads
        // it when the fix arrives; an exception while starting is only printed, and then no
        // callback fires.
        try {
            locationChangeListener.type = type;
            locationClient.setLocationListener(locationChangeListener);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 销毁定位客户端 */
    public void releaseLocation() {
        // Does nothing when no client exists; after it, startLocation builds a new client from the
        // context passed to it.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Routes each fix by the type of the latest request. It handles one fix per request, since it
     * stops the client as soon as a fix arrives.
     */
    private class LocationChangeListener implements AMapLocationListener {
        public int type = 0;

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Stopping on every fix means the ten-minute interval set in startLocation never
            // produces a second update until startLocation runs again.
            if (null != locationClient && locationClient.isStarted()) {
                locationClient.stopLocation();
            }
            // Error code 0 is AMap's success code; only then is city taken from the fix.
            if (aMapLocation.getErrorCode() == 0) {
                city = aMapLocation.getCity();
            }
            // For TYPE_GD the GPS callback sees every fix, success or not. The server then gets
            // action 0 for a failed fix, or action 1 with adCode, POI name and the coordinates as
            // strings, e.g. latitude 31.2 becomes "31.2". The other known types only forward the
            // fix to locationCallback, and an unknown type does nothing.
            switch (type) {
                case TYPE_GD:
                    if (gpsLocationCallback != null) gpsLocationCallback.onLocationReceived(aMapLocation);
                    ReqGPSAddressInfo req;
                    if (aMapLocation.getErrorCode() != 0) {
                        req = new ReqGPSAddressInfo();
                        req.action = 0;
                        requestGpsAddress(req);
                    } else {
                        req = new ReqGPSAddressInfo();
                        req.action = 1;
                        req.adCode = aMapLocation.getAdCode();
                        req.addrMap = aMapLocation.getPoiName();
                        req.latitude = aMapLocation.getLatitude() + "";
                        req.longitude = aMapLocation.getLongitude() + "";
                        requestGpsAddress(req);
                    }
                    break;
                case TYPE_ADDRESS:
                case TYPE_ERROR:
                case TYPE_CLEARED:
                    if (locationCallback != null) locationCallback.onLocationReceived(aMapLocation);
                    break;
                default:
            }
        }
    }

    /**
     * Searches AMap for query in city: first page of pageSize results, limited to the city, sorted
     * by distance, within 5000 m of latLonPoint. A non-empty page goes to the server's
     * queryDistributionByPoi, and its reply is mapped to HomeAddressNearLocItem before the
     * callback is called on the caller's listener.
     */
    public void searchPoi(String query, String city, LatLonPoint latLonPoint, int pageSize, Context context, final PoiItem currentTo,
                          final PoiSearchCallback callback) {
        // The empty second argument is the POI category, so no category filter applies.
        PoiSearch.Query poiQuery = new PoiSearch.Query(query, "", city);
        poiQuery.setPageSize(pageSize);
        poiQuery.setPageNum(1);
        poiQuery.setCityLimit(true);
        poiQuery.setDistanceSort(true);
        final PoiSearch poiSearch = new PoiSearch(context, poiQuery);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    // Results whose query is not this exact query object are dropped with no
                    // callback. A non-success rCode ends with onNoResult.
                    if (poiResult == null || poiResult.getQuery() == null || !poiResult.getQuery().equals(poiQuery)) {
                        return;
                    } else {
                        List<PoiItem> newToDatas = poiResult.getPois();
                        // Only a non-empty page triggers the server query; a null or empty list
                        // ends with onNoResult.
                        if (newToDatas != null && newToDatas.size() > 0) {
                            addressRequest.queryDistributionByPoi(newToDatas, new SimpleHttpListener<RespIsDistributionList>() {
                                @Override
                                public void onSucceed(int code, RespIsDistributionList data) {
                                    super.onSucceed(code, data);
                                    List<HomeAddressNearLocItem> newDatas = new ArrayList<>();
                                    // A success with no gpsListRes still calls onResult, with an
                                    // empty list beside the AMap items.
                                    if (data.gpsListRes != null && data.gpsListRes.size() > 0) {
                                        for (GpsListRespInfo info : data.gpsListRes) {
                                            HomeAddressNearLocItem newData = new HomeAddressNearLocItem();
                                            newData.addrMap = info.addrMap;
                                            newData.adCode = info.gdDistrictCode;
                                            // Coordinates that fail to parse become -1 through
                                            // parseDouble.
                                            newData.latitude = parseDouble(info.latitude);
                                            newData.longitude = parseDouble(info.longitude);
                                            newData.title = info.title;
                                            newData.shopId = info.warehouseCode;
                                            newData.deliveryType = info.deliveryType;
                                            // Enabled only when deliveryType is exactly "1" and a
                                            // warehouse code is present; deliveryType "1" with an
                                            // empty warehouseCode gives false.
                                            newData.enable = "1".equals(info.deliveryType) && !StringUtils2.isEmpty(info.warehouseCode);
                                            newDatas.add(newData);
                                        }
                                    }
                                    if (callback != null) {
                                        callback.onResult(newDatas, newToDatas);
                                    }
                                }

                                @Override
                                public void onFailed(int code, int wyHttpCode, String msg) {
                                    // Any server failure reports onNoResult, even though AMap
                                    // found items.
                                    super.onFailed(code, wyHttpCode, msg);
                                    if (callback != null) {
                                        callback.onNoResult();
                                    }
                                }
                            });
                        } else if (callback != null) {
                            callback.onNoResult();
                        }
                        return;
                    }
                } else if (callback != null) {
                    callback.onNoResult();
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        // The bound is set after the listener and before the asynchronous search, whose result
        // arrives in onPoiSearched; the true argument asks AMap to sort by distance from the
        // centre.
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 5000, true));
        poiSearch.searchPOIAsyn();
    }

    /***************************** 当前详细地址 *********************/

    /** 向服务器请求GPS地址、门店id、经纬度、行政Id等数据 */
    private void requestGpsAddress(ReqGPSAddressInfo requestInfo) {
        // Every TYPE_GD fix ends here; the reply goes to the shared gpsResponseCallback, which
        // stores the result and notifies observers.
        addressRequest.getGpsHomeInfo(requestInfo, gpsResponseCallback);
    }

    /**
     * info.type picks the branch: TYPE_GD stores the server's location as a GPS position with its
     * shop, TYPE_ADDRESS stores its address with its shop, and TYPE_ERROR keeps the error link and
     * tip and wipes the location and shop data. Any other type only updates addrWarn. A failed
     * request wipes everything with STATE_CLEARED.
     */
    private SimpleHttpListener gpsResponseCallback = new SimpleHttpListener<RespGPSHomeInfo>() {

        @Override
        public void onSucceed(int what, RespGPSHomeInfo info) {
            super.onSucceed(what, info);
            // An empty warning is kept as null, so callers test only for null.
            addrWarn = StringUtils2.isEmpty(info.addrWarn) ? null : info.addrWarn;
            // Reset before the switch so an error link from an earlier reply does not outlive a
            // later non-error reply.
            errorUrl = null;
            errorTip = null;
            switch (info.type) {
                case TYPE_GD:
                    saveLocation(info.shopInfo, parseDouble(info.location.latitude), parseDouble(info.location.longitude), info.location.addrMap,
                            info.location.gdDistrictCode);
                    break;
                case TYPE_ADDRESS:
                    setAddress(info.shopInfo, info.addr);
                    break;
                case TYPE_ERROR:
                    errorUrl = info.errorUrl;
                    errorTip = info.errorTip;
                    handleError();
                    break;
            }
        }

        @Override
        public void onFailed(int what, int wyHttpCode, String msg) {
            super.onFailed(what, wyHttpCode, msg);
            clearAll();
        }

    };

    /**
     * Stores a GPS-style location and then the shop, and notifies once at the end so observers see
     * both updated together; saveGdLocation also wipes the cached address.
     */
    public void saveLocation(GlobalShopInfo shopInfo, double latitude, double longitude, String addrMap, String gdDistrictCode) {
        // GPS方式获取，缓存数据
        saveGdLocation("" + latitude, "" + longitude, addrMap, gdDistrictCode);

        saveShop(shopInfo);
        // Observable notifies only after setChanged; without this call notifyObservers would do
        // nothing.
        setChanged();
        super.notifyObservers();
    }

    /**
     * The location's string coordinates go through parseDouble, so an unparsable value is stored
     * as -1.
     */
    public void setLocation(GlobalShopInfo shopInfo, LocationInfo info) {
        saveLocation(shopInfo, parseDouble(info.latitude), parseDouble(info.longitude), info.addrMap, info.gdDistrictCode);
    }

    /**
     * Address counterpart of saveLocation: saveAddress clears the GPS cache, then the shop is
     * saved and observers are told once. The numeric coordinates are turned into strings here and
     * parsed back inside saveAddress.
     */
    public void setAddress(GlobalShopInfo shopInfo, AddressInfo info) {
        // 地址方式获取，缓存数据
        saveAddress(info.addrId, info.addrMap, info.addr, "" + info.latitude, "" + info.longitude, info.gdDistrictCode);

        saveShop(shopInfo);
        setChanged();
        super.notifyObservers();
    }

    /** 请求失败时清除所有 */
    private void clearAll() {
        // Runs when the GPS request fails: coordinates become -1, every cached address, GPS and
        // shop key is blanked or set to -1, and observers are told with STATE_CLEARED.
        locateState = STATE_CLEARED;
        shopInfo = null;
        gdInfo = null;
        addressInfo = null;
        latitude = -1d;
        longitude = -1d;
        // clearAddressInfo and clearGdInfo go through cacheAddress and cacheGdInfo, which rebuild
        // addressInfo and gdInfo as empty objects; only shopInfo stays null afterwards.
        clearAddressInfo();
        clearGdInfo();
        clearShopInfo();
        setChanged();
        super.notifyObservers();
    }

    /**
     * Same reset as clearAll except that the state becomes STATE_ERROR, so observers can tell an
     * error reported by the server from a failed request.
     */
    private void setErrorState() {
        locateState = STATE_ERROR;
        shopInfo = null;
        gdInfo = null;
        addressInfo = null;
        latitude = -1d;
        longitude = -1d;
        clearAddressInfo();
        clearGdInfo();
        clearShopInfo();
        setChanged();
        super.notifyObservers();
    }

    /** 服务器返回异常时处理 */
    private void handleError() {
        setErrorState();
    }

    /**
     * Keeps memory and preferences in step for an address location. Coordinates are parsed from
     * strings, e.g. "31.2" gives 31.2 and "" gives -1. It does not notify; its callers do.
     */
    private void saveAddress(String addressId, String address, String fullAddress, String latitude, String longitude, String gdAdCode) {
        isGdLocation = false;
        locateState = STATE_ADDRESS;

        AppSession.this.longitude = parseDouble(longitude);
        AppSession.this.latitude = parseDouble(latitude);
        AppSession.this.addressId = addressId;

        if (addressInfo == null) {
            addressInfo = new GlobalAddressInfo();
        }
        addressInfo.addrLatitude = AppSession.this.latitude;
        addressInfo.addrLongitude = AppSession.this.longitude;
        addressInfo.address = fullAddress;
        addressInfo.addressID = addressId;
        // The short label is put directly before the full address, e.g. "Home " and "1 Road" give
        // "Home 1 Road".
        locationText = address + addressInfo.address;
        // gdInfo is dropped here, then clearGdInfo below rebuilds it as an empty object and blanks
        // the GPS keys, so only one kind of location stays cached.
        gdInfo = null;
        // 缓存数据
        cacheAddress(addressId, fullAddress, parseDouble(latitude), parseDouble(longitude), gdAdCode);
        clearGdInfo();
    }

    /** 缓存地址数据 */
    private void cacheAddress(String addressId, String address, double latitude, double longitude, String adCode) {
        if (addressInfo == null) {
            addressInfo = new GlobalAddressInfo();
        }
        addressInfo.addressID = addressId;
        addressInfo.address = address;
        addressInfo.addrLatitude = latitude;
        addressInfo.addrLongitude = longitude;
        addressInfo.adCode = adCode;

        PreferenceStore.getInstance().putString(KEY_ADDR_ID, addressId);
        PreferenceStore.getInstance().putString(KEY_ADDRESS, address);
        PreferenceStore.getInstance().putString(KEY_ADDR_LONGITUDE, "" + longitude);
        PreferenceStore.getInstance().putString(KEY_ADDR_LATITUDE, "" + latitude);
        PreferenceStore.getInstance().putString(KEY_ADDR_ADCODE, adCode);
    }

    /** 设置地址并通知观察者 */
    public void changeAddress(AddressInfo newAddr) {
        addressId = newAddr.addrId;
        saveAddress(newAddr.addrId, newAddr.addrMap, newAddr.addr, newAddr.latitude, newAddr.longitude, newAddr.gdDistrictCode);
        setChanged();
        super.notifyObservers();
    }

    /** 加载缓存 */
    public GlobalAddressInfo loadAddressInfo() {
        if (addressInfo == null) {
            addressInfo = new GlobalAddressInfo();
        }
        // 加载地址
        if (StringUtils2.isEmpty(addressInfo.address)) {
            addressInfo.address = PreferenceStore.getInstance().getString(KEY_ADDRESS, "");
        }
        if (StringUtils2.isEmpty(addressInfo.addressID)) {
            addressInfo.addressID = PreferenceStore.getInstance().getString(KEY_ADDR_ID, "");
        }
        // 加载adCode
        if (StringUtils2.isEmpty(addressInfo.adCode)) {
            addressInfo.adCode = PreferenceStore.getInstance().getString(KEY_ADDR_ADCODE, "");
        }
        // 加载经度
        if (addressInfo.addrLongitude == -1d) {
            addressInfo.addrLongitude = parseDouble(PreferenceStore.getInstance().getString(KEY_ADDR_LONGITUDE, ""));
        }
        // 加载纬度
        if (addressInfo.addrLatitude == -1d) {
            addressInfo.addrLatitude = parseDouble(PreferenceStore.getInstance().getString(KEY_ADDR_LATITUDE, ""));
        }
        return addressInfo;
    }

    /******************************* 当前GPS地址 ***********************************/

    public void saveGdLocation(String latitude, String longitude, String addrMap, String gdAdCode) {
        isGdLocation = true;
        locateState = STATE_GD;
        AppSession.this.latitude = parseDouble(latitude);
        AppSession.this.longitude = parseDouble(longitude);
        AppSession.this.locationText = addrMap;
        addressInfo = null;
        // 缓存地址
        cacheGdInfo(AppSession.this.latitude, AppSession.this.longitude, addrMap, gdAdCode);
        clearAddressInfo();
    }

    /** 缓存GPS地址 */
    private void cacheGdInfo(double latitude, double longitude, String addrMap, String adCode) {
        if (gdInfo == null) {
            gdInfo = new GlobalGDInfo();
        }
        gdInfo.gdLongitude = longitude;
        gdInfo.gdLatitude = latitude;
        gdInfo.gdAddrMap = addrMap;
        gdInfo.gdAdCode = adCode;

        PreferenceStore.getInstance().putString(KEY_GD_LONGITUDE, "" + longitude);
        PreferenceStore.getInstance().putString(KEY_GD_LATITUDE, "" + latitude);
        PreferenceStore.getInstance().putString(KEY_GD_MAP, addrMap);
        PreferenceStore.getInstance().putString(KEY_GD_ADCODE, adCode);
    }

    /**
     * Public entry that stores a GPS position without touching the shop, then notifies observers.
     */
    public void setGdLocation(String latitude, String longitude, String gdAddrMap, String gdAdCode) {
        isGdLocation = true;
        saveGdLocation(latitude, longitude, gdAddrMap, gdAdCode);
        setChanged();
        super.notifyObservers();
    }

    /** 加载GPS缓存 */
    public GlobalGDInfo loadGdInfo() {
        if (gdInfo == null) {
            gdInfo = new GlobalGDInfo();
        }
        if (StringUtils2.isEmpty(gdInfo.gdAddrMap)) {
            gdInfo.gdAddrMap = PreferenceStore.getInstance().getString(KEY_GD_MAP, "");
        }
        if (StringUtils2.isEmpty(gdInfo.gdAdCode)) {
            gdInfo.gdAdCode = PreferenceStore.getInstance().getString(KEY_GD_ADCODE, "");
        }
        if (gdInfo.gdLongitude < 0) {
            gdInfo.gdLongitude = parseDouble(PreferenceStore.getInstance().getString(KEY_GD_LONGITUDE, ""));
        }
        if (gdInfo.gdLatitude < 0) {
            gdInfo.gdLatitude = parseDouble(PreferenceStore.getInstance().getString(KEY_GD_LATITUDE, ""));
        }
        return gdInfo;
    }

    /****************************** 门店信息 *********************************/

    /** 存储门店 */
    public void saveShop(GlobalShopInfo newShopInfo) {
        if (newShopInfo != null) {
            if (shopInfo != null) {
                // 非同一门店，要重置首页
                if (!newShopInfo.shopId.equals(shopInfo.shopId)) {
                    HomeDataManager.getInstance().reset();
                }
            }
            shopInfo = newShopInfo;
            cacheShopInfo(newShopInfo.shopLatitude, newShopInfo.shopLongitude, newShopInfo.shopName, newShopInfo.shopAddr, newShopInfo.shopId);

            Map<String, String> remarkMap = new HashMap<>();
            remarkMap.put("getui", getClientId());
            // Read after cacheShopInfo, so this is the new shop's id; the coordinates are those
            // stored by the caller's location step just before.
            remarkMap.put("store", getInstance().shopInfo.shopId);
            remarkMap.put("addgps", getInstance().latitude + "," + getInstance().longitude);
            trackClick("2", "100165", -1, remarkMap);
        }
    }

    /** 缓存门店 */
    private void cacheShopInfo(String shopLatitude, String shopLongitude, String shopName, String shopAddr, String shopId) {
        if (shopInfo == null) {
            shopInfo = new GlobalShopInfo();
        }
        shopInfo.shopLongitude = shopLongitude;
        shopInfo.shopLatitude = shopLatitude;
        shopInfo.shopName = shopName;
        shopInfo.shopAddr = shopAddr;
        shopInfo.shopId = shopId;

        PreferenceStore.getInstance().putString(KEY_SHOP_LONGITUDE, shopLongitude);
        PreferenceStore.getInstance().putString(KEY_SHOP_LATITUDE, shopLatitude);
        PreferenceStore.getInstance().putString(KEY_SHOP_NAME, shopName);
        PreferenceStore.getInstance().putString(KEY_SHOP_ADDR, shopAddr);
        PreferenceStore.getInstance().putString(KEY_SHOP_ID, shopId);
    }

    /** 设置门店 */
    public void setShopInfo(String shopLatitude, String shopLongitude, String shopName, String shopAddr, String shopId) {
        cacheShopInfo(shopLatitude, shopLongitude, shopName, shopAddr, shopId);
        setChanged();
        super.notifyObservers();
    }

    /** 加载门店缓存 */
    public GlobalShopInfo loadShopInfo() {
        if (shopInfo == null) {
            shopInfo = new GlobalShopInfo();
        }
        if (StringUtils2.isEmpty(shopInfo.shopAddr)) {
            shopInfo.shopAddr = PreferenceStore.getInstance().getString(KEY_SHOP_ADDR, "");
        }
        if (StringUtils2.isEmpty(shopInfo.shopName)) {
            shopInfo.shopName = PreferenceStore.getInstance().getString(KEY_SHOP_NAME, "");
        }
        if (StringUtils2.isEmpty(shopInfo.shopId)) {
            shopInfo.shopId = PreferenceStore.getInstance().getString(KEY_SHOP_ID, "");
        }
        if (StringUtils2.isEmpty(shopInfo.shopLongitude)) {
            shopInfo.shopLongitude = PreferenceStore.getInstance().getString(KEY_SHOP_LONGITUDE, "");
        }
        if (StringUtils2.isEmpty(shopInfo.shopLatitude)) {
            shopInfo.shopLatitude = PreferenceStore.getInstance().getString(KEY_SHOP_LATITUDE, "");
        }
        return shopInfo;
    }

    /***************************** 辅助方法 ***************************/

    /** 字符串转化为double，转化失败则返回-1 */
    public static double parseDouble(String val) {
        double result = -1d;
        try {
            result = Double.parseDouble(val);
        } catch (Exception e) {
            // 故意留空
        }
        return result;
    }

    /**
     * Falls back to the cached address id when the field is null or empty; the call to
     * loadAddressInfo may also create addressInfo.
     */
    public String loadAddressId() {
        if (StringUtils2.isEmpty(addressId)) {
            addressId = loadAddressInfo().addressID;
        }
        return addressId;
    }

    /**
     * A shop counts only with a non-empty id; after clearAll, setErrorState or clearShopInfo
     * shopInfo is null, so this returns false.
     */
    public boolean hasShop() {
        return shopInfo != null && !StringUtils2.isEmpty(shopInfo.shopId);
    }

    /**
     * Clears the id in memory, in addressInfo and in preferences, and leaves the rest of the
     * cached address in place.
     */
    public void clearAddressId() {
        addressId = null;
        addressInfo.addressID = null;
        PreferenceStore.getInstance().putString(KEY_ADDR_ID, "");
    }

    /**
     * The null set here is undone by cacheAddress, which builds an empty object with addressID "",
     * coordinates -1 and a null adCode.
     */
    public void clearAddressInfo() {
        addressInfo = null;
        addressId = null;
        cacheAddress("", "", -1d, -1d, null);
    }

    public void clearGdInfo() {
        gdInfo = null;
        cacheGdInfo(-1d, -1d, "", "");
    }

    /**
     * Unlike the other two clears this leaves shopInfo null, so hasShop stays false until a shop
     * is saved or loadShopInfo runs.
     */
    public void clearShopInfo() {
        shopInfo = null;
        PreferenceStore.getInstance().putString(KEY_SHOP_LONGITUDE, "");
        PreferenceStore.getInstance().putString(KEY_SHOP_LATITUDE, "");
        PreferenceStore.getInstance().putString(KEY_SHOP_NAME, "");
        PreferenceStore.getInstance().putString(KEY_SHOP_ADDR, "");
        PreferenceStore.getInstance().putString(KEY_SHOP_ID, "");
    }


    /****************************** 账号 *********************************/

    /** The login screen of the fresh module, named so that the session does not load it. */
    private static final String LOGIN_ACTIVITY = "com.rt.market.fresh.account.activity.LoginActivity";

    /**
     * isReady follows ApiEnvironment's initialization; a listener that is not a Listener is
     * dropped without a call.
     */
    private static final Dispatcher configCallbacks = new Dispatcher() {
        @Override
        public boolean isReady() {
            return ApiEnvironment.isInitialized();
        }

        /**
         * Runs when the configuration has been fetched (or its cached copy loaded): a maintenance
         * notice opens the maintenance screen, otherwise the waiting listener goes on.
         */
        @Override
        public void dispatch(Object listener) {
            if (ApiEnvironment.getMaintenance() != null) {
                AppConfig2.getInstance().showMaintenance(ApiEnvironment.getMaintenance());
            } else if (listener instanceof Listener) {
                ((Listener) listener).onSucceed(0, null);
            }
        }
    };

    /**
     * The same static dispatcher is returned to every caller.
     */
    public static Dispatcher getCallbacks() {
        return configCallbacks;
    }

    public String getClientId() {
        return PreferenceStore.getInstance().getString(KEY_CLIENT_ID, "");
    }

    public void setClientId(String clientId) {
        PreferenceStore.getInstance().putString(KEY_CLIENT_ID, clientId);
    }

    /** Signed in while a token is kept. */
    public boolean isLogin() {
        return !StringUtils2.isEmpty(PreferenceStore.getInstance().getString(KEY_TOKEN, ""));
    }

    public void setToken(String token) {
        PreferenceStore.getInstance().putString(KEY_TOKEN, token);
    }

    /** The token of the signed-in user, or the given value when nobody is signed in. */
    public String getAuthToken(String defaultValue) {
        // An empty stored token counts as signed out, so defaultValue comes back.
        return isLogin() ? PreferenceStore.getInstance().getString(KEY_TOKEN, "") : defaultValue;
    }

    public void setMemGuid(String memGuid) {
        PreferenceStore.getInstance().putString(KEY_MEM_GUID, memGuid);
    }

    public String getGuid() {
        return PreferenceStore.getInstance().getString(KEY_MEM_GUID, "");
    }

    public void setUserName(String userName) {
        PreferenceStore.getInstance().putString(KEY_USER_NAME, userName);
    }

    public String getUserName() {
        return PreferenceStore.getInstance().getString(KEY_USER_NAME, "");
    }

    public void setMobile(String mobile) {
        PreferenceStore.getInstance().putString(KEY_PHONE, mobile);
    }

    public String getPhone() {
        return PreferenceStore.getInstance().getString(KEY_PHONE, "");
    }

    /** How the user last signed in (LoginActivity's LOGIN_FROM_ values); the login screen opens on it. */
    public void saveLoginType(int loginType) {
        PreferenceStore.getInstance().putInt(KEY_LOGIN_TYPE, loginType);
    }

    /**
     * 0 when no login type has been saved.
     */
    public int getLoginMode() {
        return PreferenceStore.getInstance().getInt(KEY_LOGIN_TYPE, 0);
    }

    public void setLoginState(int state) {
        PreferenceStore.getInstance().putInt(KEY_LOGIN_STATE, state);
    }

    /** 1 once the user has a login password. */
    public void setPasswordStatus(int status) {
        PreferenceStore.getInstance().putInt(KEY_PASSWORD_STATUS, status);
    }

    /** The member centre's "set a login password" tip, once closed, stays closed. */
    public void setPwdTipClosed(boolean closed) {
        // Stored as "1" or "" rather than a boolean; isPwdTipClosed checks for exactly "1".
        PreferenceStore.getInstance().putString(KEY_PWD_TIP_CLOSED, closed ? "1" : "");
    }

    public boolean isPwdTipClosed() {
        return "1".equals(PreferenceStore.getInstance().getString(KEY_PWD_TIP_CLOSED, ""));
    }

    public String getBindPhone() {
        return PreferenceStore.getInstance().getString(KEY_BIND_PHONE, "");
    }

    /** The contact last given with a feedback. */
    public String getContact() {
        return PreferenceStore.getInstance().getString(KEY_CONTACT, "");
    }

    /** The bound gift card's number, empty when none is bound. */
    public String getCardNo() {
        return PreferenceStore.getInstance().getString(KEY_CARD_NO, "");
    }

    /** The promotion the app was opened from, sent with a created order. */
    public String getRef() {
        return PreferenceStore.getInstance().getString(KEY_REF, "");
    }

    /** The size of the app's cache folder, as "12.34 M" ("0 M" when empty). */
    public String getCacheSize() {
        // Sums file lengths recursively; 13,107,200 bytes / 1024 / 1024 = 12.5, printed "12.50 M",
        // and the US locale keeps the decimal mark a dot.
        long size = folderSize(lib.core.util.AppContext.getApplicationContext().getCacheDir());
        return size == 0 ? "0 M" : String.format(java.util.Locale.US, "%.2f M", size / 1024f / 1024f);
    }

    public void clearCache() {
        // Deletes everything under the cache folder but keeps the folder itself.
        deleteContents(lib.core.util.AppContext.getApplicationContext().getCacheDir());
    }

    /**
     * Returns 0 for a null or missing path and the length for a file; for a folder it sums its
     * children, and a folder whose listFiles returns null counts as 0.
     */
    private static long folderSize(java.io.File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        java.io.File[] children = file.listFiles();
        if (children != null) {
            for (java.io.File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    /**
     * Each child is emptied before its delete, since File.delete removes only empty folders; a
     * file's listFiles is null, which ends the recursion, and failed deletes are ignored.
     */
    private static void deleteContents(java.io.File folder) {
        java.io.File[] children = folder == null ? null : folder.listFiles();
        if (children == null) {
            return;
        }
        for (java.io.File child : children) {
            deleteContents(child);
            child.delete();
        }
    }

    /** Forgets the coupon pop-up state of the signed-out user. */
    public void clearCoupon() {
        PreferenceStore.getInstance().putInt("app_show_coupon_window", 0);
        PreferenceStore.getInstance().putBoolean("app_center_coupon_clicked", false);
    }

    /** Tells the observers (the screens that show the user's data) that the user changed. */
    public void refreshUserData() {
        // notifyObservers is called with no argument, so observers get null and must read the
        // session themselves.
        setChanged();
        notifyObservers();
    }

    /** Forgets the signed-in user; the client id stays. */
    public void clearUserInfo() {
        // Login type, password status and the location and shop caches are not touched either.
        PreferenceStore.getInstance().putString(KEY_TOKEN, "");
        PreferenceStore.getInstance().putString(KEY_MEM_GUID, "");
        PreferenceStore.getInstance().putString(KEY_USER_NAME, "");
        PreferenceStore.getInstance().putString(KEY_PHONE, "");
    }

    /** Signed out: the user is forgotten and the server's new (anonymous) token kept. */
    public void onLogout(String token) {
        // The order matters: clearUserInfo empties the token key, so setToken must come after it
        // or the new token would be wiped.
        clearUserInfo();
        setToken(token);
    }

    /**
     * Every login entry below starts from this intent, so all of them target the same screen.
     */
    private static Intent loginIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, LOGIN_ACTIVITY);
        return intent;
    }

    public void openLogin(Context context) {
        Intent intent = loginIntent(context);
        // A context that is not an Activity has no task to join, so Android needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the login screen; fromWhere tells it where the user came from. */
    public void toLogin(Context context, String fromWhere, Bundle extras) {
        Intent intent = loginIntent(context);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("fromWhere", fromWhere);
        // Set on every call, even from an Activity, and setFlags replaces any flags already on the
        // intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void startLoginWithBundle(Activity activity, Bundle extras) {
        activity.startActivity(loginIntent(activity).putExtras(extras));
    }

    public void startLoginForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(loginIntent(activity), requestCode);
    }

    /** refreshUrl is the page to reload after the login. */
    public void startLoginFromFragment(Fragment fragment, int requestCode, String refreshUrl, Bundle extras) {
        Intent intent = loginIntent(fragment.getActivity());
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("REFRESHURL", refreshUrl);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** True when signed in; else opens the login screen for a result and returns false. */
    public boolean checkLogin(Activity activity, int requestCode) {
        if (isLogin()) {
            return true;
        }
        startLoginForResult(activity, requestCode);
        return false;
    }

    /** True when signed in; else opens the login screen for a result and returns false. */
    public boolean checkLogin(Fragment fragment, int requestCode) {
        if (isLogin()) {
            return true;
        }
        // Started through the fragment, so the result comes back to the fragment's
        // onActivityResult rather than only the activity's.
        fragment.startActivityForResult(loginIntent(fragment.getActivity()), requestCode);
        return false;
    }

    /**
     * 埋点相关===============================================================================================================================================================================
     * ================================================
     */

    private void trackClick(String trackType, String clickType, int position, Map<String, String> remarks) {
        // Builds one Track with the given type and column on a fixed page id; the position is
        // added only when it is not -1 and the remarks only when non-empty, then the track is
        // sent.
        Track track = new Track();
        track.setTrack_type(trackType).setPage_id("3").setPage_col(clickType);
        if (position != -1) {
            track.setCol_position(String.valueOf(position));
        }
        if (!StringUtils2.isEmpty(remarks)) {
            track.setRemarks(remarks);
        }
        TrackReporter.send(track);
    }

    /**
     * Preference keys; changing any of these strings leaves values already stored on devices under
     * the old key unread.
     */
    public static final String SPLIT = "-";
    public static final String KEY_ADDR_LONGITUDE = "global_addr_longitude";
    public static final String KEY_ADDR_LATITUDE = "global_addr_latitude";
    public static final String KEY_ADDR_ADCODE = "global_addr_adcode";
    public static final String KEY_GD_LONGITUDE = "global_gd_longitude";
    public static final String KEY_GD_LATITUDE = "global_gd_latitude";
    public static final String KEY_GD_MAP = "global_gd_map";
    public static final String KEY_GD_ADCODE = "global_gd_adcode";
    public static final String KEY_SHOP_LONGITUDE = "global_shop_longitude";
    public static final String KEY_SHOP_LATITUDE = "global_shop_latitude";
    public static final String KEY_SHOP_NAME = " global_shop_name";
    public static final String KEY_SHOP_ADDR = "global_shop_addr";
    public static final String KEY_SHOP_ID = "global_shop_ID";
    public static final String KEY_ADDR_ID = "global_addrID";
    public static final String KEY_ADDRESS = "global_address";
    public static final String KEY_CLIENT_ID = "account_client_id";
    public static final String KEY_TOKEN = "account_token";
    public static final String KEY_MEM_GUID = "account_mem_guid";
    public static final String KEY_USER_NAME = "account_user_name";
    public static final String KEY_PHONE = "account_phone";
    public static final String KEY_LOGIN_TYPE = "account_login_type";
    public static final String KEY_LOGIN_STATE = "account_login_state";
    public static final String KEY_PASSWORD_STATUS = "account_password_status";
    public static final String KEY_PWD_TIP_CLOSED = "account_pwd_tip_closed";
    public static final String KEY_BIND_PHONE = "account_bind_phone";
    public static final String KEY_CONTACT = "feedback_contact";
    public static final String KEY_CARD_NO = "account_card_no";
    public static final String KEY_REF = "global_ref";

}
