/*
 * Keeps one shared record of the user's delivery address and the shop serving it, and notifies
 * Observable listeners when a lookup finishes. startLocate loads the cached address from shared
 * preferences and the cached AMap position from AddressManager. It then either asks the server
 * whether that address or position is served, or starts a device location fix. Server replies with
 * action 1 start a new fix that carries the returned address or coordinates as a pending target,
 * and the server then compares old and new positions. That comparison either re-checks delivery or
 * opens a dialog where the user picks one. Results are saved and reported through status and
 * statusMessage, so startLocate must set the activity before any location or dialog path runs.
 */
package com.calmebex.market.common.location;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.SharedPrefs;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.FastAddressInfo;
import com.calmebex.market.common.bean.FastLocation;
import com.calmebex.market.common.bean.FastShopInfo;
import com.calmebex.market.common.bean.newbean.ReqParamGPSHome;
import com.calmebex.market.common.bean.newbean.ReqParamIsDistribution;
import com.calmebex.market.common.bean.newbean.RespGPSHome;
import com.calmebex.market.common.bean.newbean.RespIsDistribution;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.GpsRequests;
import com.calmebex.market.fastdelivery.activity.FastSelectAndSearchAddressActivity;
import com.calmebex.market.utils.Utils;

import java.util.Observable;

/**
 * 描述：地址定位帮助类（封装了定位、定位结果回调、结果处理、弹窗等业务）
 */
public class LocationHelper extends Observable {
    /**
     * Preference keys for the chosen address id and its coordinates. Coordinates are stored as
     * strings, and an empty string stands for the -1 "no value" marker written by saveLatitude and
     * saveLongitude.
     */
    public static final String KEY_LATITUDE = "global_fast_address_latitude";
    public static final String KEY_LONGITUDE = "global_fast_address_longitude";
    public static final String KEY_ADDRESS_ID = "global_fast_address_address_id";
    /**
     * Keys for the shop data written by saveShopInfo and read back by loadShopInfo and the public
     * getters.
     */
    public static final String KEY_WAREHOUSE_CODE = "global_fast_shop_warehouse_code";
    public static final String KEY_WAREHOUSE_NAME = "global_fast_shop_warehouse_name";
    public static final String KEY_DELIVERY_TYPE = "global_fast_shop_delivery_type";
    public static final String KEY_SHOP_STATE = "global_fast_shop_state";

    /** 无错误 */
    public static final int CODE_SUCCESS = 0;
    /** 有错误 */
    public static final int STATUS_ERROR = 1;
    /** 无错误 */
    public static final int STATUS_OK = 2;

    /** 定位监听 */
    private PendingLocationListener locationListener = new PendingLocationListener();
    /**
     * In-memory copies filled by loadCache. saveAddressInfo and saveLocation replace them,
     * clearAll nulls addressInfo and clearAddress nulls location, so either may be null until the
     * next loadCache.
     */
    private FastAddressInfo addressInfo;
    private FastShopInfo shopInfo;
    private FastLocation location;

    /**
     * The address choice dialog built by showAddressDialog, kept so dismiss() can close it before
     * a new one opens and during release.
     */
    private MaterialDialog dialog;
    /**
     * Created lazily by requestLocation and reused afterwards; release destroys it and sets it to
     * null, so the next request builds a fresh client.
     */
    private AMapLocationClient locationClient;
    /**
     * Context for the location client, the dialogs and activity launches; startLocate sets it and
     * release clears it.
     */
    private Activity mActivity;

    /**
     * Mode passed to startLocate; setStatus resets it to 0, while applyResult leaves it unchanged.
     */
    private int mode;
    /**
     * Read by observers through getStatusMessage and getStatus after a notification; status is
     * STATUS_OK or STATUS_ERROR from setStatus, or 0 from applyResult.
     */
    private String statusMessage;
    private int status;

    public int getMode() {
        return mode;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final LocationHelper INSTANCE = new LocationHelper();
    }

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 开始定位获取地址
     *
     * @param activity 上下文
     * @param mode 模式
     */
    public void startLocate(Activity activity, int mode) {
        // Activity and mode are stored before anything else, because the location client, dialogs
        // and observers may all run from callbacks that start below.
        mActivity = activity;
        this.mode = mode;
        loadCache();
        String addressId = addressInfo.addrId;
        // A device fix is requested only when there is no saved address id and no cached AMap
        // latitude. Example: addrId "" with an empty latitude calls startLocation; addrId "123"
        // sends a server check whatever the coordinates are.
        if (Utils.isEmpty(addressId) && StringUtils2.getInstance().isEmpty(location.latitude)) {
            startLocation();
        } else {
            // A saved address id takes priority over cached coordinates. Action 1 lets a server
            // reply with action 1 lead on to applyDistributionLocation and a new fix.
            ReqParamIsDistribution param = !Utils.isEmpty(addressId) ? buildAddressRequest(1, addressId) : buildLocationRequest(1, location);
            sendDistributionRequest(param, null);
        }
    }

    /** 请求定位服务 */
    private void startLocation() {
        requestLocation(null, null);
    }

    /**
     * 请求定位
     *
     * @param object 地址或者坐标
     * @param shopInfo 店信息
     */
    private void requestLocation(Object object, FastShopInfo shopInfo) {
        // The first call configures battery-saving mode, reverse geocoding, a 600000 ms (ten
        // minute) interval, no forced Wi-Fi scan and no mock locations. Later calls reuse the
        // client and stop any running request, so the new target applies to a fresh fix.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(mActivity);
            // 初始化定位参数
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            // 设置定位模式为Battery_Saving
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            locationOption.setNeedAddress(true);// 可选，设置是否返回逆地理地址信息
            locationOption.setInterval(600000);// 可选，设置定位间隔
            locationOption.setWifiActiveScan(false);// 可选，设置是否强制刷新WIFI
            locationOption.setMockEnable(false);// 可选，设置是否允许模拟位置
            locationClient.setLocationOption(locationOption);
        } else if (locationClient.isStarted()) {
            locationClient.stopLocation();
        }
        try {
            // The target is set before starting so onLocationChanged knows whether this is a first
            // fix (null target) or a comparison with a returned address or coordinate. Exceptions
            // from starting are swallowed, so such a failure produces no callback and no status
            // change.
            locationListener.setTarget(object, shopInfo);
            locationClient.setLocationListener(locationListener);
            locationClient.startLocation();
        } catch (Exception e) {
        }

    }

    /** 加载本地缓存地址与店信息 */
    private void loadCache() {
        // Each call builds three new objects, so addressInfo, shopInfo and location are non-null
        // right after loadCache.
        shopInfo = loadShopInfo();
        addressInfo = loadAddressInfo();
        location = loadLocationInfo();
    }

    /**
     * Rebuilds shop info from the four stored shop values; nothing is validated here.
     */
    private FastShopInfo loadShopInfo() {
        FastShopInfo shopInfo = new FastShopInfo();
        shopInfo.deliveryType = getSavedDeliveryType();
        shopInfo.state = getSavedShopState();
        shopInfo.warehouseCode = getSavedWarehouseCode();
        shopInfo.warehouseName = getSavedWarehouseName();
        return shopInfo;
    }

    /**
     * Coordinates are rebuilt as strings from parsed doubles, so a missing value becomes "-1.0".
     * Example: an empty stored latitude fails to parse, gives -1.0, and becomes "-1.0", which
     * isValidCoordinate rejects.
     */
    private FastAddressInfo loadAddressInfo() {
        FastAddressInfo info = new FastAddressInfo();
        info.addrId = getSavedAddressId();
        info.latitude = "" + getSavedLatitude();
        info.longitude = "" + getSavedLongitude();
        return info;
    }

    /**
     * Reads the AMap-based position cache kept by AddressManager, which is separate from the saved
     * address id and coordinates.
     */
    private FastLocation loadLocationInfo() {
        FastLocation location = new FastLocation();
        location.addrMap = AddressManager.getInstance().getAddrMap();
        location.latitude = AddressManager.getInstance().getGdLatitude();
        location.longitude = AddressManager.getInstance().getGdLongitude();
        location.gdDistrictCode = AddressManager.getInstance().getGdAdcode();
        return location;
    }

    /**
     * Writes the four shop fields that loadShopInfo and the public getters read back.
     */
    private void saveShopInfo(FastShopInfo shopInfo) {
        saveWarehouseCode(shopInfo.warehouseCode);
        saveWarehouseName(shopInfo.warehouseName);
        saveDeliveryType(shopInfo.deliveryType);
        saveShopState(shopInfo.state);
    }

    /**
     * clearAll runs first and wipes the saved address id, coordinates and AddressManager address
     * before the position is saved. The city key is built with a null fourth code, so it ends in
     * "-0".
     */
    private void saveLocation(FastLocation location) {
        clearAll();
        this.location = location;
        AddressManager.getInstance().saveGdLocation(location.longitude, location.latitude,
                location.addrMap, location.gdDistrictCode);
        AddressManager.getInstance().updateCity(location.provinceName, location.provinceCode,
                buildAddressKey(location.provinceCode, location.cityCode, location.districtCode,
                        null), true);
    }

    /**
     * This is the counterpart of saveLocation: clearAddress wipes the AMap position cache first.
     * Coordinates are parsed, and unparsable text becomes -1, which is stored as "". Example:
     * latitude "abc" gives -1.0 and is stored as "".
     */
    public void saveAddressInfo(FastAddressInfo info) {
        clearAddress();
        this.addressInfo = info;
        saveAddressId(info.addrId);
        saveLatitude(parseCoordinate(info.latitude));
        saveLongitude(parseCoordinate(info.longitude));
    }

    public void clearAddress() {
        AddressManager.getInstance().clearGdLocation();
        location = null;
    }

    /**
     * Stores an empty id and -1 coordinates, which saveLatitude and saveLongitude write as empty
     * strings, then drops the in-memory address.
     */
    public void clearAll() {
        saveAddressId("");
        saveLatitude(-1);
        saveLongitude(-1);
        AddressManager.getInstance().clearAddress();
        addressInfo = null;
    }

    private void saveLatitude(double latitude) {
        // -1 is written as "" so a later parseCoordinate fails and returns -1 again, keeping the
        // marker round-trip stable.
        SharedPrefs.getInstance(FNApplication.getContext()).putString(KEY_LATITUDE, (latitude == -1) ? "" : (latitude + ""));
    }

    private void saveLongitude(double longtitude) {
        SharedPrefs.getInstance(FNApplication.getContext()).putString(KEY_LONGITUDE, longtitude == -1.0 ? "" : (longtitude + ""));
    }

    private void saveAddressId(String addressId) {
        SharedPrefs.getInstance(FNApplication.getContext()).putString(KEY_ADDRESS_ID, addressId);
    }

    /**
     * Returns -1.0 when the key is missing or its text is not a number.
     */
    public double getSavedLatitude() {
        String result = SharedPrefs.getInstance(FNApplication.getContext()).getString(KEY_LATITUDE);
        return parseCoordinate(result);
    }

    public double getSavedLongitude() {
        String result = SharedPrefs.getInstance(FNApplication.getContext()).getString(KEY_LONGITUDE);
        return parseCoordinate(result);
    }

    /**
     * Returns the raw stored id; an empty string means "no saved address", as written by clearAll.
     */
    public String getSavedAddressId() {
        String addressId = SharedPrefs.getInstance(FNApplication.getContext()).getString(KEY_ADDRESS_ID);
        return addressId;
    }

    private void saveWarehouseCode(String warehouseCode) {
        SharedPrefs.getInstance(FNApplication.getContext()).putString(KEY_WAREHOUSE_CODE, warehouseCode);
    }

    private void saveWarehouseName(String warehouseName) {
        SharedPrefs.getInstance(FNApplication.getContext()).putString(KEY_WAREHOUSE_NAME, warehouseName);
    }

    private void saveDeliveryType(String deliveryType) {
        SharedPrefs.getInstance(FNApplication.getContext()).putString(KEY_DELIVERY_TYPE, deliveryType);
    }

    private void saveShopState(int shopState) {
        SharedPrefs.getInstance(FNApplication.getContext()).putInt(KEY_SHOP_STATE, shopState);
    }

    public String getSavedWarehouseCode() {
        return SharedPrefs.getInstance(FNApplication.getContext()).getString(KEY_WAREHOUSE_CODE);
    }

    public String getSavedWarehouseName() {
        return SharedPrefs.getInstance(FNApplication.getContext()).getString(KEY_WAREHOUSE_NAME);
    }

    public String getSavedDeliveryType() {
        return SharedPrefs.getInstance(FNApplication.getContext()).getString(KEY_DELIVERY_TYPE);
    }

    /**
     * Shop state is stored as an int, unlike the other shop fields, which are strings.
     */
    public int getSavedShopState() {
        return SharedPrefs.getInstance(FNApplication.getContext()).getInt(KEY_SHOP_STATE);
    }

    /**
     * Example: "31.2" returns 31.2, while null or "" makes Double.parseDouble throw, and the
     * caught exception leaves -1.0.
     */
    public double parseCoordinate(String result) {
        double value = -1.0;
        try {
            value = Double.parseDouble(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private void ignore(Object object, FastLocation newLocation) {
    }

    /**
     * Used for final outcomes that show only a message. setChanged must come before
     * notifyObservers, or Observable skips the notification.
     */
    private void setStatus(int status, String statusMessage) {
        this.status = status;
        this.statusMessage = statusMessage;
        mode = 0;
        setChanged();
        notifyObservers();
    }

    /**
     * Success path used when the shop's deliveryType is "1". status becomes 0 rather than
     * STATUS_OK, and data is saved before observers are notified, so they read the new values.
     */
    private void applyResult(String address,  FastShopInfo shopInfo, FastAddressInfo addressInfo,FastLocation location) {
        status = 0;
        this.statusMessage = address;
        saveAll(shopInfo, addressInfo, location);
        setChanged();
        notifyObservers();
    }

    /**
     * Returns null when the id is empty; otherwise returns a request carrying only the action and
     * the address id.
     */
    private ReqParamIsDistribution buildAddressRequest(int action, String addressId) {
        ReqParamIsDistribution param = null;
        if (!Utils.isEmpty(addressId)) {
            param = new ReqParamIsDistribution(action);
            param.addrId = addressId;
        }
        return param;
    }

    /**
     * Returns null when the location is null or its latitude is empty; otherwise copies the
     * coordinates, map address and district code.
     */
    private ReqParamIsDistribution buildLocationRequest(int actionType, FastLocation location) {
        ReqParamIsDistribution param = null;
        if (!StringUtils2.getInstance().isNull(location) && !Utils.isEmpty(location.latitude)) {
            param = new ReqParamIsDistribution(actionType);
            param.latitude = location.latitude;
            param.longitude = location.longitude;
            param.addrMap = location.addrMap;
            param.gdDistrictCode = location.gdDistrictCode;
        }
        return param;
    }

    /**
     * Action 2 with isCalledAfter true makes the reply handler act on the server action whatever
     * the deliveryType is. An empty id sends nothing and never calls the callback.
     */
    public void requestAddressAfter(String addressId, RequestCallback callback) {
        ReqParamIsDistribution param;
        if (!Utils.isEmpty(addressId)) {
            param = new ReqParamIsDistribution(CODE_SUCCESS + 2);
            param.addrId = addressId;
            param.isCalledAfter = true;
            sendDistributionRequest(param, callback);
        }
    }

    /**
     * With isCalledAfter false, a reply is applied only when the shop deliveryType is "1", or when
     * the action is 2 and needGotoErrorPage is set.
     */
    public void requestAddressBefore(String addressId, RequestCallback callback) {
        ReqParamIsDistribution param;
        if (!Utils.isEmpty(addressId)) {
            param = new ReqParamIsDistribution(CODE_SUCCESS + 2);
            param.addrId = addressId;
            param.isCalledAfter = false;
            sendDistributionRequest(param, callback);
        }
    }

    /**
     * Position version of requestAddressAfter; a null location sends nothing.
     */
    public void requestLocationAfter(FastLocation location, RequestCallback callback) {
        ReqParamIsDistribution param;
        if (location != null) {
            param = new ReqParamIsDistribution(CODE_SUCCESS + 2);
            param.latitude = location.latitude;
            param.longitude = location.longitude;
            param.addrMap = location.addrMap;
            param.gdDistrictCode = location.gdDistrictCode;
            param.isCalledAfter = true;
            sendDistributionRequest(param, callback);
        }
    }

    /**
     * needGotoErrorPage is forced to false, so a reply whose deliveryType is not "1" reaches only
     * the caller's callback and changes no saved state.
     */
    public void requestLocationBefore(FastLocation location, RequestCallback callback) {
        ReqParamIsDistribution param;
        if (location != null) {
            param = new ReqParamIsDistribution(CODE_SUCCESS + 2);
            param.latitude = location.latitude;
            param.longitude = location.longitude;
            param.addrMap = location.addrMap;
            param.gdDistrictCode = location.gdDistrictCode;
            param.isCalledAfter = false;
            param.needGotoErrorPage = false;
            sendDistributionRequest(param, callback);
        }
    }

    /**
     * Same as requestLocationBefore except needGotoErrorPage keeps the value the request object
     * starts with.
     */
    public void requestLocationOnce(FastLocation location, RequestCallback callback) {
        ReqParamIsDistribution param;
        if (location != null) {
            param = new ReqParamIsDistribution(CODE_SUCCESS + 2);
            param.latitude = location.latitude;
            param.longitude = location.longitude;
            param.addrMap = location.addrMap;
            param.gdDistrictCode = location.gdDistrictCode;
            param.isCalledAfter = false;
            sendDistributionRequest(param, callback);
        }
    }

    /**
     * 爬门店接口
     *
     * @param parameter
     */
    private void sendDistributionRequest(final ReqParamIsDistribution parameter, final RequestCallback callback) {
        // The caller's callback always runs first, before any internal handling, even when the
        // reply is then ignored.
        GpsRequests.getInstance().requestIsDistribution(parameter, new RequestCallback() {
            @Override
            public void onSuccess(int errorCode, ApiResponse response, boolean isCache, String message) {
                if (!StringUtils2.getInstance().isNull(callback)) {
                    callback.onSuccess(errorCode, response, isCache, message);
                }
                // Requests that are not "after" stop here when there is no body; "after" requests
                // go on to the errorCode check.
                if (!parameter.isCalledAfter && (response == null || response.body == null)) {
                    return;
                }
                // Only errorCode 0 is acted on; any other code reaches only the caller's callback.
                if (!StringUtils2.getInstance().isNull(response) && response.errorCode == 0) {
                    RespIsDistribution data = (RespIsDistribution) response.body;
                    if (data == null) {
                        return;
                    }
                    FastShopInfo shopInfo = data.shopInfo;
                    // Example: isCalledAfter false, deliveryType "2", action 2 and
                    // needGotoErrorPage true go to applyDistribution, which saves the data and
                    // reports STATUS_OK. With needGotoErrorPage false, the reply has no further
                    // effect.
                    if (parameter.isCalledAfter || (data != null && shopInfo != null && "1".equals(shopInfo.deliveryType))) {
                        // Action 1 re-locates with the returned target, action 2 applies the
                        // result, and other values are ignored.
                        switch (data.action) {
                            case 1:
                                applyDistributionLocation(data);
                                break;
                            case 2:
                                applyDistribution(data);
                                break;
                        }
                    } else if (data.action == 2 && parameter.needGotoErrorPage) {
                        applyDistribution(data);
                    }
                }
            }

            @Override
            public void onError(int errorCode, int errorPage, String url, String message) {
                // A failed request notifies the caller, then reports STATUS_ERROR to observers,
                // which also resets mode.
                if (!StringUtils2.getInstance().isNull(callback)) {
                    callback.onError(errorCode, errorPage, url, message);
                }
                setStatus(STATUS_ERROR, "无法获取地址...");
            }
        });
    }

    /**
     * 请求gpshome接口
     *
     * @param param
     */
    private void sendGpsHomeRequest(ReqParamGPSHome param, final RequestCallback callback) {
        // The caller's callback runs first. onError only forwards the error and leaves status
        // alone.
        GpsRequests.getInstance().requestGpsHome(param, new RequestCallback() {
            @Override
            public void onSuccess(int errorCode, ApiResponse response, boolean isCache, String message) {
                if (!StringUtils2.getInstance().isNull(callback)) {
                    callback.onSuccess(errorCode, response, isCache, message);
                }
                if (!StringUtils2.getInstance().isNull(response) && response.errorCode == 0) {
                    RespGPSHome data = (RespGPSHome) response.body;
                    if (data == null) {
                        return;
                    }
                    // Type 1 re-checks delivery with the returned address id, or with the returned
                    // location when addrInfo is null. Type 2 offers the user the previous entry
                    // and the new fix. Other types do nothing.
                    switch (data.type) {
                        case 1:
                            ReqParamIsDistribution request = StringUtils2.getInstance().isNull(data.addrInfo) ? buildLocationRequest(CODE_SUCCESS + 2, data.location) : buildAddressRequest(CODE_SUCCESS + 2, data.addrInfo.addrId);
                            sendDistributionRequest(request, null);
                            break;
                        case 2:
                            showAddressDialog(StringUtils2.getInstance().isNull(data.addrInfo) ? data.location : data.addrInfo, data.locationNew);
                            break;
                        default:
                    }
                }
            }

            @Override
            public void onError(int errorCode, int errorStatus, String errorUrl, String msg) {
                if (!StringUtils2.getInstance().isNull(callback)) {
                    callback.onError(errorCode, errorStatus, errorUrl, msg);
                }
            }
        });
    }

    /** 处理配送判断结果 */
    private void applyDistribution(RespIsDistribution data) {
        // A null shop or a deliveryType other than "1" saves the data and reports STATUS_OK with
        // the address text, falling back to the map address, or reports STATUS_ERROR when both are
        // null. Otherwise applyResult gets the display address.
        FastShopInfo shopInfo = data.shopInfo;
        FastLocation location = data.location;
        FastAddressInfo addressInfo = data.addrInfo;
        String address;
        if (StringUtils2.getInstance().isNull(shopInfo) || !"1".equals(shopInfo.deliveryType)) {
            saveAll(shopInfo, addressInfo, location);
            if (!StringUtils2.getInstance().isNull(addressInfo)) {
                address = addressInfo.addr;
                setStatus(STATUS_OK, address);
            } else if (!StringUtils2.getInstance().isNull(location)) {
                setStatus(STATUS_OK, location.addrMap);
            } else {
                setStatus(STATUS_ERROR, "无法获取地址...");
            }
            return;
        }

        // Order of choice: address locationAddr if not empty, else address addr, else location
        // addrMap, else null. Example: locationAddr "" and addr "X" give "X".
        address = !StringUtils2.getInstance().isNull(addressInfo) ? !StringUtils2.getInstance().isEmpty(addressInfo.locationAddr) ? addressInfo.locationAddr : addressInfo.addr : (location != null ? location.addrMap : null);
        applyResult(address, shopInfo, addressInfo, location);
    }

    /** 根据返回的地址或坐标重新定位 */
    private void applyDistributionLocation(RespIsDistribution data) {
        // The returned location is preferred. The address is used only when the location is null
        // and the address has both coordinates. With a target, the next fix is compared through
        // the gps-home request; without one, a plain first fix starts.
        FastShopInfo shopInfo = data.shopInfo;
        Object object = data.location;
        FastAddressInfo addressInfo = data.addrInfo;
        boolean hasResult = false;
        // && binds tighter than ||, so this reads as (address present with latitude and longitude)
        // or location present.
        if (!StringUtils2.getInstance().isNull(addressInfo) && !Utils.isEmpty(addressInfo.latitude) && !Utils.isEmpty(addressInfo.longitude) || !StringUtils2.getInstance().isNull(object)) {
            object = StringUtils2.getInstance().isNull(object) ? addressInfo : object;
            hasResult = true;
        }
        if (hasResult) {
            requestLocation(object, shopInfo);
        } else {
            startLocation();
        }
    }

    /**
     * Each part is saved only when non-null, in the order address, location, shop. saveLocation
     * itself calls clearAll before storing the position.
     */
    private void saveAll(FastShopInfo shopInfo, FastAddressInfo addressInfo, FastLocation location) {
        if (!StringUtils2.getInstance().isNull(addressInfo)) {
            AddressManager.getInstance().updateCity(addressInfo.province, addressInfo.provinceCode, addressInfo.areaCode, true);
            AddressManager.getInstance().saveAddress(addressInfo.addrId, addressInfo.latitude, addressInfo.longitude);
        }
        if (!StringUtils2.getInstance().isNull(location)) {
            saveLocation(location);
        }
        if (!StringUtils2.getInstance().isNull(shopInfo)) {
            saveShopInfo(shopInfo);
        }
    }

    /**
     * The positive button opens manual address selection, which also reports STATUS_ERROR. The
     * negative button opens the system settings screen without changing status.
     */
    private void showOpenLocationDialog() {
        new MaterialDialog.Builder(mActivity)
                .content(mActivity.getResources().getString(R.string.rtfn_str_fast_select_addres_open_location_hint))
                .positiveText("手动选择").negativeText("开启定位").positiveColorRes(R.color.rtfn_app_color_primary_fast).negativeColorRes(R.color.rtfn_app_color_primary_fast)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        openAddressSelect();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                        mActivity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                    }
                })
                .show();
    }

    /**
     * 地址弹出框
     *
     * @param object 已有的地址或坐标
     * @param location - 获取的新gps位置
     */
    private void showAddressDialog(Object object, FastLocation location) {
        // Returns without a dialog when both inputs are null. Any earlier dialog is dismissed
        // first, so at most one is tracked in dialog, and any exception while building is
        // swallowed.
        if (object == null && location == null) {
            return;
        }
        try {
            dismiss();

            View view = LayoutInflater.from(mActivity).inflate(R.layout.rtfn_dialog_fast_match_addr_select_result, null);

            View dividerAddress = view.findViewById(R.id.line_address);
            TextView txAddress = (TextView) view.findViewById(R.id.tv_address);

            View dividerNewLocation = view.findViewById(R.id.line_address);
            TextView txNewLocation = (TextView) view.findViewById(R.id.tv_newloaction);

            TextView txMain = (TextView) view.findViewById(R.id.tv_btn_main);
            txMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAddressSelect();
                    dismiss();
                }
            });

            // The previous entry is shown as its locationAddr, or its addr when that is empty.
            // Tapping it re-checks delivery with action 2 for that address id and closes the
            // dialog.
            if (object instanceof FastAddressInfo) {
                dividerAddress.setVisibility(View.VISIBLE);
                txAddress.setVisibility(View.VISIBLE);

                final FastAddressInfo address = (FastAddressInfo) object;
                txAddress.setText(!Utils.isEmpty(address.locationAddr) ? address.locationAddr : address.addr);
                txAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReqParamIsDistribution param = new ReqParamIsDistribution(CODE_SUCCESS + 2);
                        param.addrId = address.addrId;
                        sendDistributionRequest(param, null);
                        dismiss();
                    }
                });
            } else if (object instanceof FastLocation) {
                // A previous position is shown by its map address; tapping it re-checks delivery
                // with its coordinates, district code and map address.
                dividerAddress.setVisibility(View.VISIBLE);
                txAddress.setVisibility(View.VISIBLE);

                final FastLocation previousLocation = (FastLocation) object;
                txAddress.setText(previousLocation.addrMap);
                txAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReqParamIsDistribution param = new ReqParamIsDistribution(CODE_SUCCESS + 2);
                        param.latitude = previousLocation.latitude;
                        param.longitude = previousLocation.longitude;
                        param.gdDistrictCode = previousLocation.gdDistrictCode;
                        param.addrMap = previousLocation.addrMap;
                        sendDistributionRequest(param, null);
                        dismiss();
                    }
                });
            } else {
                dividerAddress.setVisibility(View.GONE);
                txAddress.setVisibility(View.GONE);
            }


            // The new fix row is shown only when a fix was returned; tapping it re-checks delivery
            // with that fix.
            if (location != null) {
                dividerNewLocation.setVisibility(View.VISIBLE);
                txNewLocation.setVisibility(View.VISIBLE);

                txNewLocation.setText(location.addrMap);
                final FastLocation finalLocation = location;
                txNewLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReqParamIsDistribution params = new ReqParamIsDistribution(CODE_SUCCESS + 2);
                        params.longitude = finalLocation.longitude;
                        params.latitude = finalLocation.latitude;
                        params.addrMap = finalLocation.addrMap;
                        params.gdDistrictCode = finalLocation.gdDistrictCode;
                        sendDistributionRequest(params, null);
                        dismiss();
                    }
                });
            } else {
                dividerNewLocation.setVisibility(View.GONE);
                txNewLocation.setVisibility(View.GONE);
            }

            // The dialog cannot be cancelled by default, has a transparent background and divider,
            // a 0.8 dim and a fixed 340 by 220 dp window.
            dialog = new MaterialDialog.Builder(mActivity)
                    .cancelable(false).customView(view, false)
                    .contentGravity(GravityEnum.CENTER).backgroundColor(ResourceUtils.getInstance().getResources2(mActivity).getColor(android.R.color.transparent))
                    .dividerColor(ResourceUtils.getInstance().getResources2(mActivity).getColor(android.R.color.transparent)).build();
            dialog.getWindow().setDimAmount(0.8f);
            dialog.getWindow().setLayout(Utils.dip2px(mActivity, 340), Utils.dip2px(mActivity, 220));
            dialog.show();

            // Because the dialog is not cancelable, the back key is handled here: the first press,
            // with repeat count 0, closes the dialog and finishes the activity. Returning false
            // lets the event continue.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        LocationHelper.this.dialog.dismiss();
                        if (mActivity != null) {
                            mActivity.finish();
                        }
                    }
                    return false;
                }
            });

        } catch (Exception e) {
        }
    }

    // 启动手动选择地址界面
    private void openAddressSelect() {
        // Launches the address picker, then reports STATUS_ERROR with the "cannot get address"
        // message, which also resets mode.
        FastSelectAndSearchAddressActivity.startToSelectAddress(mActivity);
        setStatus(STATUS_ERROR, "无法获取地址...");
    }

    /**
     * Uses the saved address longitude when the in-memory address has valid coordinates, otherwise
     * the "gd_Longtitude" preference key as spelled. Any parse failure, or a null addressInfo with
     * a missing fallback value, returns -1.0.
     */
    public double getLongitude() {
        double longitude = -1.0;
        try {
            if (addressInfo != null && isValidCoordinate(addressInfo.latitude, addressInfo.longitude)) {
                longitude = Double.parseDouble(SharedPrefs.getInstance(FNApplication.getContext()).getString(KEY_LONGITUDE));
            } else {
                longitude = Double.parseDouble(SharedPrefs.getInstance(FNApplication.getContext()).getString("gd_Longtitude"));
            }
        } catch (Exception e) {
        }
        return longitude;
    }

    /**
     * Same choice as getLongitude, but reads through parseCoordinate, so bad text gives -1.0
     * without reaching the catch block.
     */
    public double getLatitude() {
        double latitude = -1.0;
        try {
            if (addressInfo != null && isValidCoordinate(addressInfo.latitude, addressInfo.longitude)) {
                latitude = parseCoordinate(SharedPrefs.getInstance(FNApplication.getContext()).getString(KEY_LATITUDE));
            } else {
                latitude = parseCoordinate(SharedPrefs.getInstance(FNApplication.getContext()).getString("gd_Latitude"));
            }
        } catch (Exception e) {
        }
        return latitude;
    }

    public String getWarehouseName() {
        return SharedPrefs.getInstance(FNApplication.getContext()).getString(KEY_WAREHOUSE_NAME);
    }

    public String getWarehouseCode() {
        return SharedPrefs.getInstance(FNApplication.getContext()).getString(KEY_WAREHOUSE_CODE);
    }

    public String getDeliveryType() {
        return SharedPrefs.getInstance(FNApplication.getContext()).getString(KEY_DELIVERY_TYPE);
    }

    /**
     * "-1.0" is the string loadAddressInfo produces for a missing stored coordinate, so it counts
     * as invalid, as does an empty value.
     */
    private boolean isValidCoordinate(String lat, String lng) {
        return !Utils.isEmpty(lat) && !Utils.isEmpty(lng) && !"-1.0".equals(lat) && !"-1.0".equals(lng);
    }

    /**
     * Closes the dialog, drops the activity, then stops, detaches and destroys the location
     * client. The next requestLocation builds a new client.
     */
    public void release() {
        dismiss();
        mActivity = null;
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.stopLocation();
            }
            locationClient.setLocationListener(null);
            locationClient.setLocationOption(null);
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Dismisses only a dialog that is still showing.
     */
    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 定位结果回调
     */
    private class PendingLocationListener implements AMapLocationListener {
        /**
         * At most one of pendingAddress and pendingLocation is set at a time; both null means the
         * next fix is a first fix, not a comparison.
         */
        private FastAddressInfo pendingAddress = null;
        private FastLocation pendingLocation = null;
        private FastShopInfo shopInfo;

        public PendingLocationListener() {
        }

        public PendingLocationListener(Object object, FastShopInfo shopInfo) {
            setTarget(object, shopInfo);
        }

        /**
         * When both arguments are null, the pending targets are cleared. An address or location
         * target replaces the other kind and stores the shop. Any other combination, such as a
         * null object with a shop, leaves the state unchanged.
         */
        public void setTarget(Object object, FastShopInfo shopInfo) {
            if (object == null && shopInfo == null) {
                this.pendingAddress = null;
                this.pendingLocation = null;
                shopInfo = null;
            }
            if (object instanceof FastAddressInfo) {
                this.shopInfo = shopInfo;
                pendingAddress = (FastAddressInfo) object;
                pendingLocation = null;
            }
            if (object instanceof FastLocation) {
                this.shopInfo = shopInfo;
                pendingLocation = (FastLocation) object;
                pendingAddress = null;
            }
        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Stops after each result, so despite the ten minute interval each request yields one
            // handled fix.
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stopLocation();
            }
            if (pendingAddress == null && pendingLocation == null) {
                // 没有权限的错误
                if (!StringUtils2.getInstance().isNull(aMapLocation) && aMapLocation.getErrorCode() == 12) {
                    showOpenLocationDialog();
                } else if (!StringUtils2.getInstance().isNull(aMapLocation) && aMapLocation.getErrorCode() == CODE_SUCCESS) {
                    // A successful first fix is turned into a location with coordinate strings,
                    // the POI name as map address and the AMap adcode. That location is then
                    // checked with action 2.
                    FastLocation location = new FastLocation();
                    location.latitude = "" + aMapLocation.getLatitude();
                    location.longitude = "" + aMapLocation.getLongitude();
                    location.addrMap = aMapLocation.getPoiName();
                    location.gdDistrictCode = aMapLocation.getAdCode();
                    ReqParamIsDistribution param = buildLocationRequest(CODE_SUCCESS + 2, location);
                    sendDistributionRequest(param, null);
                } else {
                    // Any other error code, or a null result, reports STATUS_ERROR.
                    setStatus(STATUS_ERROR, "无法获取地址...");
                }
            } else { // 爬门店
                // In comparison mode, error 12 skips the new fix and re-checks delivery for the
                // pending target alone, by address id when an address is pending.
                if (!StringUtils2.getInstance().isNull(aMapLocation) && aMapLocation.getErrorCode() == 12) {
                    ReqParamIsDistribution request = null;
                    request = StringUtils2.getInstance().isNull(pendingAddress) ? buildLocationRequest(CODE_SUCCESS + 2, pendingLocation) : buildAddressRequest(CODE_SUCCESS + 2, pendingAddress.addrId);
                    sendDistributionRequest(request, null);
                } else if (!StringUtils2.getInstance().isNull(aMapLocation) && aMapLocation.getErrorCode() == CODE_SUCCESS) {
                    // A successful fix is sent with the previous target and the shop info, so the
                    // server can decide between re-checking and showing the choice dialog.
                    ReqParamGPSHome param = new ReqParamGPSHome();
                    FastLocation location = new FastLocation();
                    location.gdDistrictCode = aMapLocation.getAdCode();
                    location.latitude = aMapLocation.getLatitude() + "";
                    location.longitude = aMapLocation.getLongitude() + "";
                    location.addrMap = aMapLocation.getPoiName();
                    param.addrInfo = pendingAddress;
                    param.location = pendingLocation;
                    param.locationNew = location;
                    param.shopInfo = shopInfo;
                    sendGpsHomeRequest(param,null);
                } else {
                    // Other errors fall back the same way as error 12: a delivery check of the
                    // pending target without a new fix.
                    ReqParamIsDistribution request = null;
                    request = StringUtils2.getInstance().isNull(pendingAddress) ? buildLocationRequest(CODE_SUCCESS + 2, pendingLocation) : buildAddressRequest(CODE_SUCCESS + 2, pendingAddress.addrId);
                    sendDistributionRequest(request, null);
                }
            }
        }
    }

    /**
     * Message set by the last setStatus or applyResult; it is null until the first result.
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    public int getStatus() {
        return status;
    }

    /**
     * 生成地址的key
     */
    public String buildAddressKey(String provinceCode, String cityCode, String districtCode, String disCode) {
        // Empty province, district and fourth codes become 0, while cityCode is appended as it is,
        // so null gives "null". Example: ("11", "1101", null, null) gives "11-1101-0-0".
        String key = "";
        key += Utils.isEmpty(provinceCode) ? 0 : provinceCode;
        key += ("-") + cityCode;
        key += ("-") + (Utils.isEmpty(districtCode) ? 0 : districtCode);
        key += ("-") + (Utils.isEmpty(disCode) ? 0 : disCode);
        return key;
    }

}
