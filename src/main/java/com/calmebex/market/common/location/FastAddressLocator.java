/*
 * Works out which delivery address, warehouse and delivery type the fast-match screens use, and
 * tells java.util.Observable observers when that succeeds or fails. locate() first tries the
 * address AddressManager already holds, by id and otherwise by saved coordinates, and sends it to
 * the distribution request; only when neither exists does it start an AMap location fix, whose
 * coordinates go to the home-address request. Each server answer then builds a
 * FastAddressUpdateInfo that applyAddressInfo writes to SharedPrefs keys and AddressManager, shows
 * a dialog listing the user's addresses, restarts location, or reports failure. The current
 * Activity, mode, state, dialog and location client are shared across these steps; locate() must
 * set the Activity before any of them run, and release() drops it and destroys the client.
 */
package com.calmebex.market.common.location;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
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
import com.calmebex.market.common.bean.FastAddressUpdateInfo;
import com.calmebex.market.common.bean.NetFastLoaction;
import com.calmebex.market.common.bean.NetFastResult;
import com.calmebex.market.common.bean.ReqParamCalculateGpsDistribution;
import com.calmebex.market.common.bean.ReqParamGetHomeGPSAddress;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.GpsRequests;
import com.calmebex.market.fastdelivery.activity.FastSelectAndSearchAddressActivity;
import com.calmebex.market.home.activity.MainFastMatchActivity;
import com.calmebex.market.home.fastmatch.FastMatchFragment;
import com.calmebex.market.utils.Utils;

import java.util.List;
import java.util.Observable;

public class FastAddressLocator extends Observable{
    /**
     * The address-choice dialog built by showAddrSelectDialog; dismiss() closes it before a new
     * one is built, so at most one is referenced here.
     */
    private MaterialDialog dialog;

    /**
     * The JVM runs this holder's static initialiser once, on its first use, so INSTANCE is created
     * lazily and only once.
     */
    private static class SingletonHolder {
        private static final FastAddressLocator INSTANCE = new FastAddressLocator();
    }

    /**
     * Set by updateLocated when reLocate is true; without reLocate a success leaves state at
     * CODE_SUCCESS (0) instead.
     */
    public static final int STATE_SUCCESS = 1;
    /**
     * Set by notifyNotLocatedWithAddress when reLocate is false, e.g. after openAddressSearch or a
     * distribution error from a caller without its own callback.
     */
    public static final int STATE_FAILED = -1;
    /**
     * Set instead of STATE_FAILED when reLocate is true; that path also resets mode to 0.
     */
    public static final int STATE_FALLBACK = -2;//-2:表示不能定位
    public static final int CODE_SUCCESS = 0;

    /**
     * Taken from locate(); every notification with reLocate true puts it back to 0.
     */
    private int mode;
    private int state;
    private String hint;

    /**
     * Needed by the location client, the dialog and the current-fragment check; set by locate()
     * and cleared by release().
     */
    private Activity mActivity;

    private FastAddressLocator() {
    }

    public int getMode() {
        return mode;
    }

    public int getState() {
        return state;
    }

    public String getHint() {
        return hint;
    }

    /**
     * Coordinates are stored as strings; anything that does not parse, including the empty string
     * clearLocation writes, yields -1.
     */
    public double getLongitude() {
        double result = -1;
        try {
            result = Double.parseDouble(SharedPrefs.getInstance(FNApplication.getContext()).getString("app_fast_match_location_longtitude"));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Stored through string concatenation, so an unparsable coordinate from applyAddressInfo ends
     * up as "-1.0" and reads back as -1.
     */
    private void setLongitude(double longitude) {
        SharedPrefs.getInstance(FNApplication.getContext()).putString("app_fast_match_location_longtitude", longitude + "");
    }

    public double getLatitude() {
        double result = -1;
        try {
            result = Double.parseDouble(SharedPrefs.getInstance(FNApplication.getContext()).getString("app_fast_match_location_latitude"));
        } catch (Exception e) {
        }
        return result;
    }

    private void setLatitude(double latitude) {
        SharedPrefs.getInstance(FNApplication.getContext()).putString("app_fast_match_location_latitude", latitude + "");
    }

    /**
     * applyAddressInfo passes "" in place of an empty code, so what is stored is either a code or
     * the empty string.
     */
    private void setGdDistrictCode(String gdDistrictCode) {
        SharedPrefs.getInstance(FNApplication.getContext()).putString("app_fast_match_location_gddistrict_code", gdDistrictCode + "");
    }

    public String getGdDistrictCode() {
        return SharedPrefs.getInstance(FNApplication.getContext()).getString("app_fast_match_location_gddistrict_code");
    }

    public String getAddressId() {
        return SharedPrefs.getInstance(FNApplication.getContext()).getString("app_fast_match_location_address_id");
    }

    public void setAddressId(String addressId) {
        SharedPrefs.getInstance(FNApplication.getContext()).putString("app_fast_match_location_address_id", addressId);
    }

    /**
     * Writes "" rather than removing the key, so getAddressId returns an empty string afterwards.
     */
    public void clearAddressId() {
        SharedPrefs.getInstance(FNApplication.getContext()).putString("app_fast_match_location_address_id", "");
    }

    /**
     * Clears only the map text, district code and coordinates; address id, warehouse and delivery
     * type keep their values. Afterwards getLatitude and getLongitude return -1.
     */
    public void clearLocation() {
        SharedPrefs.getInstance(FNApplication.getContext()).putString("app_fast_match_location_address_map", "");
        SharedPrefs.getInstance(FNApplication.getContext()).putString("app_fast_match_location_gddistrict_code", "");
        SharedPrefs.getInstance(FNApplication.getContext()).putString("app_fast_match_location_latitude", "");
        SharedPrefs.getInstance(FNApplication.getContext()).putString("app_fast_match_location_longtitude", "");
    }

    public String getAddressMap() {
        return SharedPrefs.getInstance(FNApplication.getContext()).getString("app_fast_match_location_address_map");
    }

    private void setAddressMap(String addressMap) {
        SharedPrefs.getInstance(FNApplication.getContext()).putString("app_fast_match_location_address_map", addressMap);
    }

    public String getDeliveryType() {
        return SharedPrefs.getInstance(FNApplication.getContext()).getString("app_fast_match_location_delivery_type");
    }

    private void setDeliveryType(String deliveryType) {
        SharedPrefs.getInstance(FNApplication.getContext()).putString("app_fast_match_location_delivery_type", deliveryType);
    }

    public String getWarehouseCode() {
        return SharedPrefs.getInstance(FNApplication.getContext()).getString("app_fast_match_location_warehouse_code");
    }

    public void setWarehouseCode(String warehouseCode) {
        SharedPrefs.getInstance(FNApplication.getContext()).putString("app_fast_match_location_warehouse_code", warehouseCode);
    }

    public String getWarehouseName() {
        return SharedPrefs.getInstance(FNApplication.getContext()).getString("app_fast_match_location_warehouse_name");
    }

    public void setWarehouseName(String warehouseName) {
        SharedPrefs.getInstance(FNApplication.getContext()).putString("app_fast_match_location_warehouse_name", warehouseName);
    }

    /**
     * Marker callback: requestDistribution compares against it by identity so that results
     * requested with it are applied with reLocate false. Its own success handler reads the body
     * but acts on nothing.
     */
    private RequestCallback noopCallback = new RequestCallback() {
        @Override
        public void onSuccess(int statusCode, ApiResponse result, boolean fromCache, String curription) {
            if (!StringUtils2.getInstance().isEmpty(result) && result.errorCode == 0) {
                NetFastResult body = (NetFastResult) result.getBody();
            }
        }

        @Override
        public void onError(int statusCode, int requestCode, String message, String curription) {

        }
    };

    /**
     * Without reLocate, state becomes CODE_SUCCESS and mode is kept; with reLocate, mode becomes 0
     * and state STATE_SUCCESS. Observers get no argument and read the new values through the
     * getters.
     */
    public void updateLocated(boolean reLocate) {
        state = CODE_SUCCESS;
        if (reLocate) {
            mode = 0;
            state = STATE_SUCCESS;
        }
        notifyObservers();
    }

    public void notifyNotLocated(boolean reLocate) {
        notifyNotLocatedWithAddress(reLocate, null);

    }

    /**
     * The hint (an address text, "" or null) is handed to observers as the notify argument. State
     * ends at STATE_FAILED, or at STATE_FALLBACK with mode 0 when reLocate is true.
     */
    public void notifyNotLocatedWithAddress(boolean reLocate, String hint) {
        state = STATE_FAILED;
        if (reLocate) {
            mode = 0;
            state = STATE_FALLBACK;
        }
        notifyObservers(hint);
    }

    /**
     * java.util.Observable ignores notifyObservers unless the changed flag is set, and clears it
     * afterwards, so both overrides set it first to make every call reach the observers.
     */
    @Override
    public void notifyObservers(Object data) {
        setChanged();//标记有数据改变
        super.notifyObservers(data);
    }

    @Override
    public void notifyObservers() {
        setChanged();//标记有数据改变
        super.notifyObservers();
    }

    /**
     * The client is stopped before its listener is detached and it is destroyed; nulling the field
     * makes the next startLocation build a fresh client.
     */
    public void release() {
        dismiss();
        mActivity = null;
        if (locationClient != null) {
            if (locationClient.isStarted())
                locationClient.stopLocation();
            locationClient.setLocationListener(null);
            locationClient.setLocationOption(null);
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * The Activity and mode must be stored first, because both the saved-address path and
     * startLocation use mActivity. A saved address leads to a server refresh only; the device is
     * located only when nothing is saved.
     */
    public void locate(Activity activity, int mode) {
        this.mActivity = activity;
        this.mode = mode;
        if (!restoreSavedAddress()) {
            startLocation();
        }
    }

    private AMapLocationClient locationClient;

    /**
     * The client is built once: battery-saving mode, address lookup on, a 600000 ms (10 minute)
     * interval, no active Wi-Fi scan, mock locations off. A running client is stopped before it is
     * restarted; the listener stops it again after the first good fix.
     */
    private void startLocation() {
        //初始化定位
        if (locationClient == null) {
            locationClient = new AMapLocationClient(mActivity);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            locationOption.setNeedAddress(true);
            locationOption.setInterval(600000);
            locationOption.setWifiActiveScan(false);
            locationOption.setMockEnable(false);
            locationClient.setLocationOption(locationOption);
        } else {
            if (locationClient.isStarted()) {
                locationClient.stopLocation();
            }
        }
        try {
            locationClient.setLocationListener(locationListener);
            locationClient.startLocation();
        } catch (Exception e) {
        }
    }

    /**
     * Checks in priority order: a saved address id wins; otherwise longitude, latitude and map
     * text must all be present, the district code being optional. Returns true as soon as a
     * request is sent, without waiting for its answer. The null callback means any result is
     * applied with reLocate false.
     */
    private boolean restoreSavedAddress() {
        boolean doAction = true;

        String addressId = AddressManager.getInstance().getAddrId();
        String longitude = AddressManager.getInstance().getGdLongitude();
        String latitude = AddressManager.getInstance().getGdLatitude();
        String addressMap = AddressManager.getInstance().getAddrMap();
        String gdDistrictCode = AddressManager.getInstance().getGdAdcode();
        if (!StringUtils2.getInstance().isEmpty(addressId)) {
            refreshByAddrId(addressId, null);
        } else if (!StringUtils2.getInstance().isEmpty(longitude)
                && !StringUtils2.getInstance().isEmpty(latitude)
                && !StringUtils2.getInstance().isEmpty(addressMap)) {
            refreshByLocation(longitude, latitude, addressMap, gdDistrictCode, null);
        } else {
            doAction = false;
        }
        return doAction;
    }

    /**
     * The caller's callback is always told first; the response is then processed here and may
     * update storage and notify observers. Only the refresh* variants set isCalledAfter.
     */
    public void requestDistribution(final ReqParamCalculateGpsDistribution params, final RequestCallback callback) {
        GpsRequests.getInstance().requestGpsDistribution(params, new RequestCallback() {
            @Override
            public void onSuccess(int statusCode, ApiResponse result, boolean fromCache, String curription) {
                if(!StringUtils2.getInstance().isEmpty(callback)){
                    callback.onSuccess(statusCode, result,fromCache,curription);
                }
                // Calculate requests whose response carries no body stop here, and so does any
                // response with a non-zero errorCode, so neither writes nor notifies anything.
                if (params.isCalledAfter
                        || (result != null && result.body != null)) {//请求后调用
                    if (!StringUtils2.getInstance().isEmpty(result) && result.errorCode == 0) {
                        NetFastResult body = (NetFastResult) result.body;
                        NetFastResult.FastDistribution fastDistribution = body != null ? body.fastDistribution : null;
                        NetFastResult.AddrInfo addr = body != null ? body.addr : null;
                        // Example: calculateByAddrId gets a body whose deliveryType is empty, so
                        // nothing is applied or notified. The same body from refreshByAddrId
                        // enters and is handled as not deliverable.
                        if (params.isCalledAfter
                                || (fastDistribution != null
                                && !StringUtils2.getInstance().isEmpty(fastDistribution.deliveryType))) {//请求后调用 或者，分配结果有正确反应
                            FastAddressUpdateInfo addressInfo;
                            // A delivery type of "0", or none at all, means the address cannot be
                            // served and goes to the else branch.
                            if (fastDistribution != null
                                    && !StringUtils2.getInstance().isEmpty(fastDistribution.deliveryType)
                                    && !"0".equals(fastDistribution.deliveryType)) {//可分配

                                // An address record with an area code is preferred, and it keeps
                                // its own addrId; otherwise the distribution is used with an empty
                                // id and an address key built from its tms province, city and
                                // district codes.
                                if (addr != null && !Utils.isEmpty(addr.areaCode)) {//送货地址有记录
                                    addressInfo = new FastAddressUpdateInfo(
                                            addr.longitude, addr.latitude, addr.warehouseCode,
                                            addr.warehouseName, addr.deliveryType, addr.addr, addr.addrId,
                                            addr.province, addr.provinceCode, addr.areaCode, "");
                                } else {//送货地址无，直接使用分配结果
                                    String addressCode = AddressManager.getInstance().buildAddressKey(
                                            fastDistribution.tmsProvinceCode,
                                            fastDistribution.tmsCityCode,
                                            fastDistribution.tmsDistrictCode,null);
                                    addressInfo = new FastAddressUpdateInfo(
                                            fastDistribution.longitude, fastDistribution.latitude, fastDistribution.warehouseCode,
                                            fastDistribution.warehouseName, fastDistribution.deliveryType, fastDistribution.addrMap, "",
                                            fastDistribution.tmsProvinceName, fastDistribution.tmsProvinceCode, addressCode, fastDistribution.gdDistrictCode);
                                }
                                // reLocate is true only for callers that passed their own
                                // callback: restoreSavedAddress passes null and the location
                                // listener passes noopCallback, so both keep mode and end with
                                // state 0.
                                applyAddressInfo(addressInfo, !StringUtils2.getInstance().isEmpty(callback) && callback != noopCallback);
                            } else {//不可分配
                                // If the server still returns a stored address with coordinates,
                                // its text becomes the hint; a stored address without coordinates
                                // restarts device location instead of reporting failure.
                                if (addr != null) {//已经保存的有
                                    if (!Utils.isEmpty(addr.latitude)
                                            && !Utils.isEmpty(addr.longitude)) {//已经保存的经纬度有效
                                        notifyNotLocatedWithAddress(true, addr.addr);
                                    } else {
                                        startLocation();
                                    }
                                } else {
                                    notifyNotLocatedWithAddress(true, null);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int statusCode, int requestCode, String message, String curription) {
                if(!StringUtils2.getInstance().isEmpty(callback)){
                    callback.onError(statusCode,requestCode,message,curription);
                }
                // A request error always notifies failure: STATE_FALLBACK for callers with their
                // own callback, STATE_FAILED otherwise.
                notifyNotLocated(!StringUtils2.getInstance().isEmpty(callback) && callback != noopCallback);
            }
        });
    }

    /**
     * The calculate* variants send isCalledAfter false, so a reply without a usable delivery type
     * changes nothing here. The refresh* variants send true, so every successful reply is acted
     * on.
     */
    public void calculateByAddrId(String addrId, final RequestCallback callback) {
        ReqParamCalculateGpsDistribution params = new ReqParamCalculateGpsDistribution(null, null, addrId, null, null, false);
        requestDistribution(params, callback);
    }

    public void refreshByAddrId(String addrId, final RequestCallback callback) {
        ReqParamCalculateGpsDistribution params = new ReqParamCalculateGpsDistribution(null, null, addrId, null, null, true);
        requestDistribution(params, callback);
    }

    /**
     * Coordinates and district code travel as strings; no address id is sent.
     */
    public void calculateByLocation(String longitude, String latitude, String addrMap, String gdDistrictCode, final RequestCallback callback) {
        ReqParamCalculateGpsDistribution params = new ReqParamCalculateGpsDistribution(longitude, latitude, null, addrMap, gdDistrictCode, false);
        requestDistribution(params, callback);
    }

    public void refreshByLocation(String longitude, String latitude, String addrMap, String gdDistrictCode, final RequestCallback callback) {
        ReqParamCalculateGpsDistribution params = new ReqParamCalculateGpsDistribution(longitude, latitude, null, addrMap, gdDistrictCode, true);
        requestDistribution(params, callback);
    }

    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A missing fix or a non-zero AMap error code falls back to a refresh by the id
            // AddressManager holds, even when that id is empty. The client is left running in that
            // case.
            if (StringUtils2.getInstance().isEmpty(amapLocation) || amapLocation.getErrorCode() != 0) {
                refreshByAddrId(AddressManager.getInstance().getAddrId(), noopCallback);
            } else {
                // A good fix sends its coordinates, POI name and adcode to the home-address
                // request; stopping the client afterwards means one fix per locate() call.
                ReqParamGetHomeGPSAddress params = new ReqParamGetHomeGPSAddress(amapLocation.getLongitude(), amapLocation.getLatitude(), amapLocation.getPoiName(), amapLocation.getAdCode());
                requestHomeAddress(params);
                if (locationClient != null && locationClient.isStarted()) {
                    locationClient.stopLocation();
                }
            }
        }
    };

    private void requestHomeAddress(final ReqParamGetHomeGPSAddress params) {
        GpsRequests.getInstance().requestHomeGpsAddress(params, new RequestCallback() {
            @Override
            public void onSuccess(int statusCode, ApiResponse result, boolean fromCache, String curription) {
                // A failed or empty response ends here without notifying anyone.
                if (!StringUtils2.getInstance().isEmpty(result) && result.errorCode == 0 && result.getBody() != null) {
                    NetFastLoaction body = (NetFastLoaction) result.getBody();
                    // The four branches cover every combination of "distribution has a warehouse
                    // code" and "address list non-empty"; with both present the first address in
                    // the list is paired with the distribution.
                    if (!isInvalidDistribution(body.fastDistribution)
                            && !isAddrListEmpty(body.addr)) {
                        //保存关联的地址
                        applyAddrWithDistribution(body.addr.get(0), body.fastDistribution);
                    } else if (!isInvalidDistribution(body.fastDistribution)
                            && isAddrListEmpty(body.addr)) {
                        //返回了分配结果，地址为空
                        if (Utils.isEmpty(body.fastDistribution.warehouseCode)) {
                            notifyNotLocatedWithAddress(true, body.fastDistribution.addrMap);
                        } else {
                            applyDistribution(body.fastDistribution);
                        }
                    } else if (isInvalidDistribution(body.fastDistribution)
                            && !isAddrListEmpty(body.addr)) {
                        //没有返回分配结果，收货地址不空
                        if (mActivity != null
                                && mActivity instanceof MainFastMatchActivity) {
                            // The picker dialog is shown only while MainFastMatchActivity shows no
                            // fragment or a FastMatchFragment; otherwise this case ends without a
                            // notification.
                            Fragment fragment = ((MainFastMatchActivity) mActivity).getCurrentFragment();
                            if (fragment == null || fragment instanceof FastMatchFragment) {
                                showAddrSelectDialog(body.addr);
                            }
                        }
                    } else if (isInvalidDistribution(body.fastDistribution)
                            && isAddrListEmpty(body.addr)) {
                        //没有分配结果，收货也是空的
                        notifyNotLocatedWithAddress(true, "");
                    }
                }
            }

            @Override
            public void onError(int statusCode, int requestCode, String message, String curription) {
                // When the home-address request fails, the same fix is sent as a
                // refresh-by-location request, with the coordinates turned into strings, an empty
                // address id and no callback, so any result there uses reLocate false.
                ReqParamCalculateGpsDistribution paramCalculateGpsDistribution = new ReqParamCalculateGpsDistribution("" + params.longitude, "" + params.latitude, "", params.addrMap, params.gdDistrictCode, true);
                requestDistribution(paramCalculateGpsDistribution, null);
            }
        });
    }

    /**
     * Only the warehouse code counts: a distribution with a delivery type but no warehouse code is
     * treated as missing.
     */
    private boolean isInvalidDistribution(NetFastLoaction.Distribution fastDistribution) {
        return fastDistribution == null || Utils.isEmpty(fastDistribution.warehouseCode);
    }

    private boolean isAddrListEmpty(List<NetFastLoaction.AddrInfo> addr) {
        return addr == null || addr.size() <= 0;
    }

    /**
     * With no address id, applyAddressInfo clears AddressManager's saved address. The key repeats
     * the district code as its fourth part, and the result is applied with reLocate false.
     */
    private void applyDistribution(NetFastLoaction.Distribution fastDistribution) {
        if (fastDistribution != null) {
            String addressId = AddressManager.getInstance().buildAddressKey(
                    fastDistribution.tmsProvinceCode,
                    fastDistribution.tmsCityCode,
                    fastDistribution.tmsDistrictCode,
                    fastDistribution.tmsDistrictCode);
            FastAddressUpdateInfo info = new FastAddressUpdateInfo(fastDistribution.longitude, fastDistribution.latitude, fastDistribution.warehouseCode,
                    fastDistribution.warehouseName, fastDistribution.deliveryType, fastDistribution.addrMap, "",
                    fastDistribution.tmsProvinceName, fastDistribution.tmsProvinceCode, addressId, fastDistribution.gdDistrictCode);
            applyAddressInfo(info, false);
        }
    }

    /**
     * Coordinates, address id, province and area come from the user's address, while warehouse,
     * delivery type, map text and district code come from the distribution.
     */
    private void applyAddrWithDistribution(NetFastLoaction.AddrInfo addrInfo, NetFastLoaction.Distribution fastDistribution) {
        if (addrInfo != null && fastDistribution != null) {
            FastAddressUpdateInfo info = new FastAddressUpdateInfo(addrInfo.longitude, addrInfo.latitude, fastDistribution.warehouseCode,
                    fastDistribution.warehouseName, fastDistribution.deliveryType, fastDistribution.addrMap, addrInfo.addrId,
                    addrInfo.province, addrInfo.provinceCode, addrInfo.areaCode, fastDistribution.gdDistrictCode);
            applyAddressInfo(info, false);
        }
    }

    /**
     * Everything comes from the chosen address; the null district code is stored as "". The
     * item-click handler checks the item for null before calling this.
     */
    private void applyAddr(NetFastLoaction.AddrInfo addrInfo) {
        FastAddressUpdateInfo info = new FastAddressUpdateInfo(addrInfo.longitude, addrInfo.latitude, addrInfo.warehouseCode,
                addrInfo.warehouseName, addrInfo.deliveryType, addrInfo.addr, addrInfo.addrId,
                addrInfo.province, addrInfo.provinceCode, addrInfo.areaCode, null);
        applyAddressInfo(info, false);
    }

    /**
     * SharedPrefs and AddressManager are all written before updateLocated runs, so observers
     * reading the getters see the new values.
     */
    private void applyAddressInfo(FastAddressUpdateInfo info, boolean reloct) {
        setWarehouseCode(info.warehouseCode);
        setWarehouseName(info.warehouseName);
        setDeliveryType(info.deliveryType);
        setAddressMap(info.addrMap);
        setGdDistrictCode(Utils.isEmpty(info.gdDistrictCode) ? "" : info.gdDistrictCode);
        // Example: longitude "121.47" and latitude "" store 121.47 and -1.0, and the GD location
        // below is not saved, because only one of the two coordinates parsed.
        double longitude = -1;
        try {
            longitude = Double.parseDouble(info.longitude);
        } catch (Exception e) {
        }
        double latitude = -1;
        try {
            latitude = Double.parseDouble(info.latitude);
        } catch (Exception e) {
        }
        setLongitude(longitude);
        setLatitude(latitude);
        setAddressId(info.addressId);


        // An empty address id clears AddressManager's address; otherwise the id is saved with the
        // raw coordinate strings, not the parsed values.
        if (StringUtils2.getInstance().isEmpty(info.addressId)) {//没有保存的地址
            AddressManager.getInstance().clearAddress();
        } else {//定位到了收货地址

            AddressManager.getInstance().saveAddress(
                    info.addressId,
                    info.latitude,
                    info.longitude);
        }
        if (longitude != -1 && latitude != -1) {
            AddressManager.getInstance().saveGdLocation(info.longitude, info.latitude, info.addrMap, info.gdDistrictCode);//保存定位计算的经纬度
        }
        AddressManager.getInstance().updateCity(info.provinceName,info.provinceCode, info.areaCode,true);
        updateLocated(reloct);
    }

    /**
     * The search screen takes over, so observers get STATE_FAILED with mode unchanged rather than
     * a fallback.
     */
    private void openAddressSearch() {
        dismiss();
        FastSelectAndSearchAddressActivity.startToSelectAddress(mActivity);
        notifyNotLocated(false);
    }

    /**
     * The dialog cannot be cancelled, so it closes only when the user picks an address, which
     * applies it or reports failure, or taps the link, which opens the address search.
     */
    private void showAddrSelectDialog(List<NetFastLoaction.AddrInfo> addr) {
        try {
            dismiss();
            View view = LayoutInflater.from(mActivity).inflate(R.layout.rtfn_dialog_fast_match_addr_select_result, null);
            ListView listView = (ListView) view.findViewById(R.id.lv_content);
            TextView linkAddress = (TextView) view.findViewById(R.id.tv_btn_main);
            linkAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAddressSearch();
                }
            });
            final AddrResultAdapter adapter = new AddrResultAdapter(mActivity, addr);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!StringUtils2.getInstance().isEmpty(adapter)) {
                        NetFastLoaction.AddrInfo item = (NetFastLoaction.AddrInfo) adapter.getItem(position);
                        if (item != null) {
                            // An address with a warehouse code is applied directly; one without is
                            // reported as a failure, with its text as the hint.
                            if (!Utils.isEmpty(item.warehouseCode)) {//可收货，直接采用
                                applyAddr(item);
                            } else {//不可收货地址，直接显示
                                notifyNotLocatedWithAddress(true, item.addr);
                            }
                        } else {
                            notifyNotLocatedWithAddress(true, null);//没有定位信息
                        }
                        // The dialog closes after every pick, whether the pick was applied or
                        // reported as a failure.
                        dismiss();
                    }
                }
            });
            dialog = new MaterialDialog.Builder(mActivity)
                    .cancelable(false)
                    .customView(view, false)
                    .contentGravity(GravityEnum.CENTER)
                    .backgroundColor(ResourceUtils.getInstance().getResources2(mActivity).getColor(android.R.color.transparent))
                    .dividerColor(ResourceUtils.getInstance().getResources2(mActivity).getColor(android.R.color.transparent))
                    .build();
            // The window is available once build() has run; the size is given in dp and turned
            // into pixels for this Activity.
            dialog.getWindow().setDimAmount(0.8f);
            dialog.getWindow().setLayout(Utils.dip2px(mActivity, 340), Utils.dip2px(mActivity, 220));
            dialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * Only a dialog that is still showing is dismissed, so repeated calls do nothing.
     */
    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Lists the server's address records for the picker; each row shows addrMap, and the item id
     * is just the position. The list must not be null: the dialog is built only for a non-empty
     * list.
     */
    private static class AddrResultAdapter extends BaseAdapter {
        public Context mContext;
        public List<NetFastLoaction.AddrInfo> mList;

        public AddrResultAdapter(Context context, List<NetFastLoaction.AddrInfo> list) {
            this.mContext = context;
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and reused through convertView.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_item_fast_select_addr_result_dialog, null);
            }
            TextView addr = (TextView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.tv_addr);
            NetFastLoaction.AddrInfo item = mList.get(position);
            if (!StringUtils2.getInstance().isEmpty(item)) {
                addr.setText(item.addrMap);
            }
            return convertView;
        }
    }
}
