/*
 * Application subclass that holds process-wide state: a static context and instance, string fields
 * set through setters, and the last accepted location. In the main process, onCreate runs startup
 * in a fixed order: build config, crash handler, storage modules, a one-time upgrade migration,
 * image loader, optional location, preferences, cache directories, package version, then SDK
 * setup. getAccountInfo lazily restores the account from shared preferences, including the keys
 * the migration writes. Location fixes go from the AMap client through LocationChangeListener into
 * updateLocation.
 */
package com.calmebex.market.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.webkit.CookieSyncManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.wallet.api.BaiduWallet;
import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.DiskCache;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.SharedPrefs;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.archive.image.ImageLoader2;
import com.torsano.lib.core.archive.image.RealmHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.calmebex.market.storage.FNModules;
import com.calmebex.market.track.NewLogUtils;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.MoumouHelper;
import com.calmebex.market.utils.Utils;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.FMApplication;
import com.rt.market.fresh.common.storage.FMModules;
import com.rt.market.fresh.common.storage.RealmManager;
import com.rt.market.fresh.common.umeng.LibMgrOfUMShare;
import com.rt.market.fresh.search.register.DefaultSearchRegister;
import com.rt.market.fresh.search.register.RegisterManager;
import lib.core.util.PreferenceStore;

import java.io.File;

public class FNApplication extends FMApplication {

    public static final String TAG = FNApplication.class.getName();

    /**
     * Both statics stay null until onCreate runs. They are then set in every process, including
     * processes that skip the rest of startup.
     */
    private static Context mContext;
    private static FNApplication instance;

    private AMapLocationClient locationClient;

    public static FNApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return mContext;
    }

    public String userAgent;
    public String sessionId;
    /**
     * Defaults to the moment the instance is constructed; setStartTime can overwrite it.
     */
    public long startTime = System.currentTimeMillis();
    /**
     * These start empty rather than null, and they keep their last accepted values when an update
     * lacks a province or city.
     */
    public String cityName = "";
    public String provinceName = "";
    public String adCode = "";
    public double longitude;
    public double latitude;
    public String gps;
    public String poiName;


    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;
        instance = this;

        // 获取当前包名
        String packageName = getPackageName();
        // 获取当前进程名
        String processName = Utils.getProcessName(mContext, android.os.Process.myPid());

        // 判断是否在主进程中
        if (packageName.equals(processName)) {
            // Only the process whose name equals the package name runs this block. If the process
            // name comes back null, equals returns false and startup is skipped as well.
            initBuildInfo();


            LogManager.getInstance().setDebug(false);
            // Replaces the default handler used by every thread in this process that has no
            // handler of its own.
            Thread.setDefaultUncaughtExceptionHandler(new CalmebexUncaughtExceptionHandler());
            CookieSyncManager.createInstance(this);
            initModules();
            checkVersionUpdate();
            ImageLoader2 imageManager = ImageLoader2.getInstance();
            imageManager.init(mContext);

            // Location starts here only when tracking is enabled; otherwise the location fields
            // keep their defaults until startLocation is called.
            if (NewLogUtils.canTrack) {
                startLocation(new LocationChangeListener());
            }

            TrackUtils.initAppString();

            // 提前初始化化首页klit版本号
            Utils.setStringPreference(mContext, "SP_KEY_HOME_PAGE_VERSION", "");
            int dpi = getResources().getDisplayMetrics().densityDpi;
            Utils.setIntPreference(mContext, "SP_KEY_DENSITYDPI", dpi);

            // Fills the FNConstants.AppPaths cache paths and creates their folders;
            // loadPackageVersion then fills the version fields of the same class.
            initDirectories();
            loadPackageVersion();
            // A failing Fresco setup is swallowed and startup continues. onLowMemory wraps its own
            // pipeline access in a try as well.
            try {
                Utils.initFresco(mContext);
            } catch (Exception e) {
            }

            // 百度钱包初始化
            try {
                BaiduWallet.getInstance().initWallet(mContext);
            } catch (Exception e) {
            }

            // 友盟初始化
            LibMgrOfUMShare.getInstance().initInApp(this);
        }
    }

    /**
     * Writes the same fixed environment, version code and version name on every main-process
     * start, overwriting whatever AppConfig held.
     */
    private void initBuildInfo(){
        PreferenceStore.getInstance().putBoolean("BUILDIN", true);
        AppConfig.buildEnvironment = "onLine";
        AppConfig.buildVersionCode = "104";
        AppConfig.buildVersionName = "1.04";
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Any exception from getting or clearing the pipeline is dropped, so a low-memory callback
        // cannot crash the app.
        try {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            if (!StringUtils2.getInstance().isNull(imagePipeline)) {
                imagePipeline.clearMemoryCaches();
            }
        } catch (Exception e) {
        }
    }

    private AccountManager accountInfo;

    /**
     * Creates the account once and caches it. The uid stored securely under app_account_uid is
     * first offered to restoreUser; if that returns false, it is kept as the uid. On every call,
     * an empty token is refilled from app_account_token_now, the key the upgrade migration writes,
     * so a token saved after the first call is still picked up.
     */
    public AccountManager getAccountInfo() {
        if (accountInfo == null) {
            accountInfo = new AccountManager();

            String oldToken = SharedPrefs.getInstance(mContext).getStringSecure("app_account_uid", true);
            if (!accountInfo.restoreUser(oldToken)) {
                accountInfo.setUid(oldToken);
            }
        }

        if (StringUtils2.getInstance().isEmpty(accountInfo.token)) {
            String token = SharedPrefs.getInstance(mContext).getString("app_account_token_now");
            accountInfo.updateToken(token);
        }

        return accountInfo;
    }

    /**
     * Opens both storage layers with version 1 and their module sets, then registers the default
     * search register.
     */
    public void initModules() {
        RealmHelper mgr = RealmHelper.getInstance();
        mgr.init(getBaseContext(), null, 1L, null, new FNModules(), MoumouHelper.newMoumouModules());

        RealmManager realm = RealmManager.getInstance();
        realm.open(getBaseContext(), null, 1L, null, new FMModules());

        RegisterManager registerManager = RegisterManager.getInstance();
        registerManager.register(new DefaultSearchRegister());
    }

    private void checkVersionUpdate() {
        // The body runs once per version increase. With 103 stored and 104 installed, 104 is
        // saved, the disk cache is cleared and the migration below may run; a later start with 104
        // stored does nothing.
        long cur_version_code = DeviceInfo.getInstance().getVersionCode(mContext);
        long old_app_version_code = SharedPrefs.getInstance(mContext).getLong("app_version_code");
        if (old_app_version_code < cur_version_code) {
            SharedPrefs.getInstance(mContext).putLong("app_version_code", cur_version_code);

            //清除磁盘缓存
            DiskCache.getInstance(mContext).delete();

            // The migration runs only while the plain token key is absent. Once a non-empty token
            // is copied there, later upgrades skip it; an empty old token leaves the key missing,
            // so the migration runs again on the next version increase.
            if (!SharedPrefs.getInstance(mContext).contains("app_account_token_now")) {
                //将原先 密文存储的数据明文化
                String old_app_account_uid = SharedPrefs.getInstance(mContext).getStringSecure("app_account_uid", true);
                String old_app_account_token = SharedPrefs.getInstance(mContext).getStringSecure("app_account_token", true);
                String old_app_account_save_city_code = SharedPrefs.getInstance(mContext).getStringSecure("app_account_save_city_code", true);
                String old_app_account_save_city_name = SharedPrefs.getInstance(mContext).getStringSecure("app_account_save_city_name", true);
                String old_app_account_save_area_code = SharedPrefs.getInstance(mContext).getStringSecure("app_account_save_area_code", true);

                //城市id小于10位的要重新数据化
                if (StringUtils2.getInstance().isEmpty(old_app_account_save_city_code) || !StringUtils2.getInstance().isEmpty(old_app_account_save_city_code) && old_app_account_save_city_code.length() < 10) {

                    // Reached when the old city code is empty or shorter than 10 characters: a
                    // 6-character code migrates, while a 10-character one skips every copy below.
                    if (!StringUtils2.getInstance().isEmpty(old_app_account_uid)) {
                        // The uid is written back under its original key in secure form, while the
                        // other values move to plain keys ending in _now. Empty values are never
                        // copied.
                        SharedPrefs.getInstance(getContext()).putStringSecure("app_account_uid", old_app_account_uid, true);
                        LogManager.getInstance().e("test ====> initUpdate() old_app_account_uid = " + old_app_account_uid);
                    }
                    if (!StringUtils2.getInstance().isEmpty(old_app_account_token)) {
                        SharedPrefs.getInstance(getContext()).putString("app_account_token_now", old_app_account_token);
                        // Unlike the other copies, this log line prints a placeholder instead of
                        // the value.
                        LogManager.getInstance().e("test ====> initUpdate() old_app_account_token = ***");
                    }
                    if (!StringUtils2.getInstance().isEmpty(old_app_account_save_city_code)) {
                        SharedPrefs.getInstance(getContext()).putString("app_account_save_city_code_now", old_app_account_save_city_code);
                        LogManager.getInstance().e("test ====> initUpdate() old_app_account_save_city_code = " + old_app_account_save_city_code);
                    }
                    if (!StringUtils2.getInstance().isEmpty(old_app_account_save_city_name)) {
                        SharedPrefs.getInstance(getContext()).putString("app_account_save_city_name_now", old_app_account_save_city_name);
                        LogManager.getInstance().e("test ====> initUpdate() old_app_account_save_city_name = " + old_app_account_save_city_name);
                    }
                    if (!StringUtils2.getInstance().isEmpty(old_app_account_save_area_code)) {
                        SharedPrefs.getInstance(getContext()).putString("app_account_save_area_code_now", old_app_account_save_area_code);
                        LogManager.getInstance().e("test ====> initUpdate() old_app_account_save_area_code = " + old_app_account_save_area_code);
                    }
                }
            }

            LogManager.getInstance().e("test ====> initUpdate()");
        }
    }

    /**
     * 初始化文件夹
     */
    public void initDirectories() {
        // Uses external storage when it is mounted, otherwise the app's internal cache directory.
        // The download folder sits under the same base.
        File path;
        File download;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = new File(Environment.getExternalStorageDirectory().getPath() + FNConstants.AppPaths.cacheDirPath);
            download = new File(Environment.getExternalStorageDirectory().getPath() + "/ShopApp/download/");
        } else {
            path = new File(getCacheDir().getAbsolutePath() + FNConstants.AppPaths.cacheDirPath);
            download = new File(getCacheDir().getAbsolutePath() + "/ShopApp/download/");
        }
        // The root is built from the fixed cacheDirPath, so a second call (environment switch)
        // gives the same directories.
        FNConstants.AppPaths.cacheRootPath = path.getPath();

        if (!path.exists()) {
            path.mkdirs();
        }
        if (!download.exists()) {
            download.mkdirs();
        }

        //临时文件夹
        FNConstants.AppPaths.tempCachePath = path.getAbsolutePath() + "/temp/";
        // Subfolder paths are stored with a trailing slash, for example the root plus /temp/;
        // mkdirs also creates any missing parents.
        File tempPath = new File(FNConstants.AppPaths.tempCachePath);
        if (!tempPath.exists()) {
            tempPath.mkdirs();
        }

        //图片文件夹
        FNConstants.AppPaths.imageCachePath = path.getAbsolutePath() + "/image/";
        File normalImagePath = new File(FNConstants.AppPaths.imageCachePath);
        if (!normalImagePath.exists()) {
            normalImagePath.mkdirs();
        }

        //webview文件夹
        FNConstants.AppPaths.webviewCachePath = path.getAbsolutePath() + "/webview/";
        File webviewPath = new File(FNConstants.AppPaths.webviewCachePath);
        if (!webviewPath.exists()) {
            webviewPath.mkdirs();
        }

        //自定义图片加载文件夹
        FNConstants.AppPaths.imageFrescoCachePath = path.getAbsolutePath() + "/image_fresco/";

        //apk下载文件夹
        FNConstants.AppPaths.downloadPath = download.getAbsolutePath() + "/";
        // The Fresco image path is recorded without creating its folder. A slash is appended to
        // the download path because getAbsolutePath drops the trailing one given at construction.
        File apkpath = new File(FNConstants.AppPaths.downloadPath);
        if (!apkpath.exists()) {
            apkpath.mkdirs();
        }

    }

    /**
     * If the package lookup fails, versionCode and mVersionName keep their earlier values.
     */
    private void loadPackageVersion() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            FNConstants.AppPaths.versionCode = pi.versionCode;
            FNConstants.AppPaths.mVersionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Returns quietly when the context or listener is missing. The first call builds the client
     * with its options; later calls reuse it, stopping it first if it is running, then set the
     * listener and restart. Exceptions while starting are dropped.
     */
    public void startLocation(LocationChangeListener listener) {
        if (mContext == null || listener == null) {
            return;
        }

        if (locationClient == null) {
            locationClient = new AMapLocationClient(mContext);

            AMapLocationClientOption locationOption = new AMapLocationClientOption();

            //设置定位模式为低功耗模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            //设置返回地址信息
            locationOption.setNeedAddress(true);
            // 10 × 60 × 1000 = 600000 ms, so one fix every ten minutes.
            locationOption.setInterval(10 * 60 * 1000);
            locationOption.setWifiActiveScan(false);
            locationOption.setMockEnable(false);

            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
        } else if (locationClient.isStarted()) {
            locationClient.stopLocation();
        }

        try {
            locationClient.setLocationListener(listener);
            locationClient.startLocation();
        } catch (Exception e) {

        }
    }

    /**
     * Stops and destroys the client and clears the field, so a later startLocation builds a new
     * one with fresh options.
     */
    public void exit() {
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

    protected class LocationChangeListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            updateLocation(location);
        }
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    /**
     * gps joins the two numbers with a comma, longitude first: 120.0 and 30.0 give "120.0,30.0".
     */
    public void setLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.gps = String.format("%s,%s", longitude, latitude);
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    /**
     * Returns true and overwrites all location fields only when both province and city are
     * non-empty; adCode and poiName are stored even when empty. A null location, or a missing
     * province or city, returns false and changes nothing.
     */
    public boolean updateLocation(AMapLocation location) {
        boolean result = false;
        if (location != null) {
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            String province = location.getProvince();
            String city = location.getCity();
            String adCode = location.getAdCode();
            String poiName = location.getPoiName();
            if (!Utils.isEmpty(province) && !Utils.isEmpty(city)) {
                setLocation(longitude, latitude);
                setPoiName(poiName);
                setProvinceName(province);
                setCityName(city);
                setAdCode(adCode);
                result = true;
            }
        }
        return result;
    }
}
