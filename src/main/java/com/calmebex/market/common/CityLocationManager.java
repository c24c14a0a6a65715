/*
 * Process-wide singleton that locates the device with the AMap client, resolves the position to a
 * city through a city-list request, and reports city changes or failures to a Handler. init must
 * run before startLocation, which checks permission with the stored context and then creates the
 * client or restarts it. Each fix updates the application's location and requests the city list. A
 * successful lookup stops the client and applies the result. stopLocation tears down the client,
 * receiver and context and clears the singleton. A registered connectivity receiver restarts
 * location whenever a network becomes available.
 */
package com.calmebex.market.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.PreferencesUtils;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.CityInfo;
import com.calmebex.market.common.bean.NetCityList;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.utils.Utils;

public class CityLocationManager {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile CityLocationManager instance;

    private AMapLocationClient locationClient;
    private LocationResultListener locationListener;

    /**
     * The handler given to init receives 1001 with the province name on failure, and 1002 with the
     * new city name when the city changes.
     */
    private int msgLocationFailed = 1001;
    private int msgCityChanged = 1002;

    private String cityName = "";
    private String cityCode = "";

    /**
     * Read from preferences under the city code, with the location's parent code as the fallback.
     * saveLocationArea derives it from cityCode if it is still empty.
     */
    private String areaCode = "";
    private Handler handler;
    private Context context;
    private boolean receiverRegistered = false;


    private CityLocationManager() {
        super();
    }

    public static CityLocationManager getInstance() {
        if (instance == null) {
            synchronized (CityLocationManager.class) {
                if (instance == null) {
                    instance = new CityLocationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called before startLocation or any city result. Permission checks and result
     * messages use this context and handler.
     */
    public void init(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
        loadCachedCity();
    }

    public void startLocation() {
        // Without location permission nothing starts.
        if (DialogHelper.getInstance().checkLocationPermission(context)) {
            if (locationListener == null) {
                locationListener = new LocationResultListener();
            }
            if (locationClient == null) {
                locationClient = new AMapLocationClient(FNApplication.getInstance());
                locationClient.setLocationListener(locationListener);
                // 初始化AMapLocationClientOption对象
                AMapLocationClientOption option = new AMapLocationClientOption();
                // 低功耗定位模式
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                // 获取地址信息
                option.setNeedAddress(true);
                // 定位间隔10分钟
                option.setInterval(10 * 60 * 1000);
                // 不允许模拟位置
                option.setMockEnable(false);
                // 不主动扫描WIFI
                option.setWifiActiveScan(false);
                locationClient.setLocationOption(option);
            } else {
                if (locationClient.isStarted()) {
                    locationClient.stopLocation();
                }
                locationClient.setLocationListener(locationListener);
            }
            locationClient.startLocation();
        }
    }

    public void stopLocation() {
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.stopLocation();
            }
            if (locationListener != null) {
                locationClient.unRegisterLocationListener(locationListener);
            }
            // onDestroy releases the client, so both references are cleared and the next
            // startLocation builds a new client.
            locationClient.onDestroy();
            locationListener = null;
            locationClient = null;
            // Clearing the singleton makes the next getInstance return a fresh manager that needs
            // init again.
            instance = null;
            if (receiverRegistered) {
                unregisterNetworkReceiver();
            }
            // Cleared only after unregistering, because unregisterNetworkReceiver needs the same
            // context.
            context = null;
        }
    }

    class LocationResultListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                FNApplication.getInstance().updateLocation(location);
                // Uses the province, city and adCode that updateLocation has just stored on the
                // application.
                ApiRequestManager.getInstance().requestCityList(FNApplication.getInstance().provinceName, FNApplication.getInstance().cityName, FNApplication.getInstance().adCode, new RequestCallback() {
                    @Override
                    public void onSuccess(int transactionId, ApiResponse response, boolean isCacheData, String inputParams) {
                        onCityListResponse((NetCityList) response);
                        // One successful lookup stops further updates. locationClient may already
                        // have been nulled by stopLocation, hence the check.
                        if (locationClient != null) {
                            locationClient.stopLocation();
                            locationClient.unRegisterLocationListener(locationListener);
                        }
                    }

                    // On error the client is left running, so the next fix at the set interval
                    // retries the lookup.
                    @Override
                    public void onError(int transactionId, int responseCode, String responseString, String inputParams) {

                    }
                });
            }
        }
    }

    private void onCityListResponse(NetCityList response) {
        // Null or unsuccessful responses are ignored.
        if (response != null && response.isOperationSuccessful()) {
            applyLocation(response.getResponseInfo());
        }
    }

    private void applyLocation(CityInfo citys) {
        // Resets the fields to the account's saved city before the located values are applied.
        loadCachedCity();

        CityInfo.Location location = citys.getLocation();
        String newCityName = location.getName();

        // An empty error message means the city resolved. Otherwise a failure message carrying the
        // province name is posted.
        if (Utils.isEmpty(location.getError_message())) {
            cityName = location.getName();
            cityCode = location.getCode();
            // A previously saved area code for this city takes precedence over the location's
            // parent code.
            areaCode = PreferencesUtils.getInstance(FNApplication.getContext()).getString(cityCode);
	          LogUtils.getInstance().d("TAG"," ****** 2.2.0 areaCode = "+ areaCode);
            if (Utils.isEmpty(areaCode)) {
                areaCode = location.getParentCode();
                String lastAreaCode = PreferencesUtils.getInstance(FNApplication.getContext()).getString("app_account_save_area_code_now");
	              LogUtils.getInstance().d("TAG"," ------ 2.2.0 lastAreaCode = "+lastAreaCode);
                // The located area is saved only when no current area code has been stored, so an
                // existing saved area is left untouched.
                if (Utils.isEmpty(lastAreaCode)) {
                    //保存定位区域的code到缓存
                    AddressManager.getInstance().updateCity(cityName, cityCode, areaCode, true);
                }
            }
            // A change is posted only when the located name differs from the account's city.
            // removeMessages drops any pending change first, so only the latest one is delivered.
            if (!location.getName().equals(FNApplication.getInstance().getAccountInfo().cityName)) {
                handler.removeMessages(msgCityChanged);
                handler.obtainMessage(msgCityChanged, newCityName).sendToTarget();
            }
        } else {
            handler.removeMessages(msgLocationFailed);
            handler.obtainMessage(msgLocationFailed, FNApplication.getInstance().provinceName).sendToTarget();
        }
    }


    /**
     * 保存定位城市，区域code为空时由城市code获取
     */
    public void saveLocationArea() {
        // Does nothing before init or after stopLocation has cleared the context.
        if (context != null) {
            if (Utils.isEmpty(areaCode)) {
                areaCode = Utils.getAreaCode(cityCode);
            }
            AddressManager.getInstance().updateCity(cityName, cityCode, areaCode, true);
        }
    }

    private void loadCachedCity() {
        cityName = FNApplication.getInstance().getAccountInfo().cityName;
        cityCode = FNApplication.getInstance().getAccountInfo().cityCode;
    }

    public void registerNetworkReceiver() {
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectivityReceiver, filter);
            // This flag lets stopLocation unregister only when a registration was made.
            receiverRegistered = true;
        }
    }

    public void unregisterNetworkReceiver() {
        if (context != null) {
            context.unregisterReceiver(connectivityReceiver);
            receiverRegistered = false;
        }
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
                // Only an available network triggers a restart. Losing the connection does
                // nothing.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    // Clears the stored home-page version before locating again.
                    Utils.setStringPreference(FNApplication.getContext(), "SP_KEY_HOME_PAGE_VERSION", "");
                    startLocation();
                }
            }
        }
    };
}
