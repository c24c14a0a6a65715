/*
 * Application class that, only in the process named after the package, installs a crash handler
 * and starts location updates when tracking is allowed. In that process it also clears a stored
 * home-page version, starts background initialisation, and creates cache and download directories.
 * It then writes their paths and the app version into FNConstants.AppPaths. It also holds
 * process-wide static values (channel id, session id, launch data, user agent, device key) and a
 * list of registered activities that exit finishes all at once. Location callbacks fill gps,
 * province and city on the instance that getInstance returns once onCreate has run in that
 * process.
 */
package com.calmebex.market.application;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.wallet.api.BaiduWallet;
import lib.core.runtime.CrashHandler;
import lib.core.runtime.TaskExecutor;
import com.calmebex.market.track.NewLogUtils;
import com.calmebex.market.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends FNApplication {
    /**
     * Holds "longitude,latitude" as written by LocationListener, and stays null until the first
     * non-null fix.
     */
    public String gps;

    static String channelId = null;
    /**
     * Guards both reads and writes of channelId so a lazy load and setChannelId don't interleave.
     */
    static Object lock = new Object();

    public static void setChannelId(String id) {
        synchronized (lock) {
            channelId = id;
        }
    }

    public static String getChannelId() {
        synchronized (lock) {
            if (null == channelId) {
                // Read from app meta-data on first use. If that lookup yields null, the field
                // stays null and later calls try again, while a value from setChannelId is never
                // overwritten.
                channelId = Utils.getMetaDataString(null, "UMENG_CHANNEL");
            }
        }
        return channelId;
    }

    /**
     * Set when the class is first loaded, which normally happens at process start.
     */
    public static long lastStartTime = System.currentTimeMillis();

    /**
     * Session id of the older tracking (track.olds, track.news), made by their configSessionId.
     */
    public static String sessionId;

    /**
     * What the app was launched with; cleared once the launch record has been sent.
     */
    private static String launchData;

    public static void setLaunchData(String data) {
        launchData = data;
    }

    public static void handleAppLaunch(String data) {
        // Only records the data; nothing else happens at launch through this call.
        setLaunchData(data);
    }

    /**
     * The names of the installed apps, sent with the launch record.
     */
    public static String getSoftList() {
        return Utils.getInstalledAppNames();
    }

    public static String getStartMessage() {
        // Gives the same string as getSoftList.
        return getSoftList();
    }

    public static String userAgent;

    private static BaseApplication instance;

    /**
     * Plain unsynchronised list. An activity added twice appears twice, and removeActivity drops
     * only its first entry.
     */
    private List<Activity> activityStack = new ArrayList<Activity>();

    private void initAsyncTasks() {
        // Hands AsyncInitTask, holding this application, to the shared TaskExecutor instead of
        // running it inside onCreate.
        TaskExecutor.getInstance().execute(new AsyncInitTask(this));
    }

    /**
     * Non-static, so each callback writes to this application's gps, province and city.
     */
    class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                // Longitude comes first: a fix at longitude 116.4 and latitude 39.9 gives
                // "116.4,39.9".
                gps = longitude + "," + latitude;
                // The returned change flag is not used here.
                updateLocation(location);
            }
        }

        public void onReceivePoi(BDLocation bdLocation) {

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String processName = Utils.getProcessName(this, android.os.Process.myPid());
        // Setup runs only in the process named after the package. In any other process instance
        // stays null.
        if (this.getPackageName().equals(processName)) {

            // Installed before the rest of setup so later failures in onCreate reach the crash
            // handler.
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
            instance = this;
            if (NewLogUtils.canTrack) {
                // Decided once at startup: if NewLogUtils.canTrack becomes true later, location is
                // not started by this code.
                Utils.startLocation(this, new LocationListener());
            }
            // 重置首页版本号
            Utils.setStringPreference(this, "SP_KEY_HOME_PAGE_VERSION", "");
            initAsyncTasks();
            // Stores the screen density so it can be read back from preferences without the
            // display metrics.
            Utils.setIntPreference(this, "SP_KEY_DENSITYDPI",
                    getResources().getDisplayMetrics().densityDpi);
            initStorageDirs();
            initVersionInfo();
            // Any exception from the image library setup is swallowed so startup continues.
            try {
                Utils.initFresco(this);
            } catch (Exception e) {

            }
            try {
                // Wallet setup errors are printed and startup carries on.
                BaiduWallet.getInstance().initWallet(BaseApplication.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // The application context FNApplication keeps, also when FNApplication itself is the
        // application class; null before onCreate.
        return FNApplication.getContext();
    }

    public static String deviceKey;

    public void initStorageDirs() {
        File cacheDir = null;
        File downloadDir = null;
        // Uses external storage when it is mounted, and otherwise the app's internal cache
        // directory, for both the cache root and the download folder.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory().getPath()
                    + FNConstants.AppPaths.cacheRootPath);
            downloadDir = new File(Environment.getExternalStorageDirectory().getPath()
                    + "/CalmeBex/download/");
        } else {
            cacheDir = new File(getCacheDir().getAbsolutePath() + FNConstants.AppPaths.cacheRootPath);
            downloadDir = new File(getCacheDir().getAbsolutePath() + "/CalmeBex/download/");
        }
        // Replaces the relative root with the full path. This must run only once per process,
        // because a second call would build on the already-full value.
        FNConstants.AppPaths.cacheRootPath = cacheDir.getPath();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        // Sub-paths end with "/", e.g. "<cache root>/temp/", so callers can append file names
        // directly.
        FNConstants.AppPaths.tempCachePath = cacheDir.getAbsolutePath() + "/temp/";
        File tempDir = new File(FNConstants.AppPaths.tempCachePath);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        FNConstants.AppPaths.imageCachePath = cacheDir.getAbsolutePath() + "/image/";
        File imageDir = new File(FNConstants.AppPaths.imageCachePath);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        FNConstants.AppPaths.downloadPath = downloadDir.getAbsolutePath() + "/";
        File downloadPath = new File(FNConstants.AppPaths.downloadPath);
        if (!downloadPath.exists()) {
            downloadPath.mkdirs();
        }
    }

    public void initVersionInfo() {
        PackageInfo packageInfo = null;
        try {
            // Only versionCode and versionName are read. If the lookup fails, both AppPaths fields
            // keep their previous values.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            FNConstants.AppPaths.versionCode = packageInfo.versionCode;
            FNConstants.AppPaths.mVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * add Activity 到栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 从栈中 remove Activity
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 退出app
     */
    public void exit() {
        // Finishes each registered activity and then empties the list. currentActivity is not
        // cleared here.
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }

    private Activity currentActivity;

    /**
     * 把当前的activity设置进来
     *
     * @param activity
     */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * 关闭当前activity和其他所有的activity
     */
    public void finishCurrentAndExit() {
        // Finishes the activity set through setCurrentActivity even if it was never added to the
        // list, then everything in the list.
        if (currentActivity != null) {
            currentActivity.finish();
        }
        exit();
    }

    /**
     * 用来标识当前所在地区的省份, 为空表示未定位
     */
    public String province = "";
    public String city = "";

    /**
     * Returns true only when the new province is non-empty and differs from the stored one. City
     * changes only along with the province, so with province "A" stored, a fix in "A" with another
     * city returns false and leaves city unchanged.
     */
    public boolean updateLocation(BDLocation locationData) {
        boolean provinceUpdate = false;
        String newProvince = locationData.getProvince();
        String newCity = locationData.getCity();
        if (isNonEmpty(newProvince)) {
            if (!isNonEmpty(province) || !province.equals(newProvince)) {
                provinceUpdate = true;
                province = newProvince;
                city = newCity;
            }
        }
        return provinceUpdate;
    }

    /**
     * 设置当前省份
     *
     * @param province
     */
    public void setProvince(String province) {
        this.province = province;
    }

    private boolean isNonEmpty(String string) {
        if (string != null && string.length() > 0) {
            return true;
        } else {
            return false;
        }
    }
}
