package com.rt.market.fresh.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.getui.GetuiPushManager;
import com.rt.market.fresh.common.umeng.LibMgrOfUMAnalytics;
import com.rt.market.fresh.track.TrackDispatcher;

import java.util.List;

/**
 * Application of the fresh module: sets up its environment, caches, session, location, push and
 * analytics, in the main process only. The market's application extends it.
 */
public class FMApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        if (!getPackageName().equals(getProcessName(this, android.os.Process.myPid()))) {
            return;
        }

        // environment: the saved environment, then the cached server configuration
        AppConfig2.getInstance().loadCachedConfig();
        // caches
        CacheDirs.init(this);
        // session: restores the cached address and shop, then asks for the current location
        AppSession.getInstance().locateOnce(this);
        // push
        GetuiPushManager.initPush();
        // analytics and tracks
        LibMgrOfUMAnalytics.getInstance();
        TrackDispatcher.getInstance();
    }

    private static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
