/*
 * Reacts to network changes by closing or reopening the ConnectionService link, by one of two
 * routes chosen by Android version. Below N, register listens for connectivity and Wi-Fi
 * broadcasts, and onReceive closes or reconnects depending on availability. From N on, register
 * does nothing; scheduleNetJob closes the link and schedules MMNetJobService to reconnect once any
 * network exists. Both routes act only after MMGlobal reports initialization. One shared instance
 * comes from getInstance.
 */
package com.calmebex.moumou.service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.calmebex.moumou.global.MMGlobal;
import com.calmebex.moumou.utils.CommonUtils;

public class MMNetReceiver extends BroadcastReceiver {

    private MMNetReceiver() {

    }

    public static MMNetReceiver getInstance() {
        return InstanceHolder.instance;
    }

    public void register(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            context.registerReceiver(this, filter);
        }
    }

    public void scheduleNetJob(Context context) {
        // Job id 1 is fixed, so scheduling again replaces a pending job rather than adding
        // another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && MMGlobal.isInitilized()) {
            ConnectionService.getInstance().closeConnection(false);
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context
                    .JOB_SCHEDULER_SERVICE);
            JobInfo.Builder builder = new JobInfo.Builder(
                    1, new ComponentName("com.calmebex.market",
                    MMNetJobService.class.getName()))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            scheduler.schedule(builder.build());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && MMGlobal.isInitilized()) {
            if (!CommonUtils.isNetworkAvailable(context)) {
                ConnectionService.getInstance().closeConnection(false);
            } else {
                ConnectionService.getInstance().reconnect();
            }
        }
    }

    private static class InstanceHolder {
        /**
         * The holder class is loaded on the first getInstance call, which creates the single
         * instance lazily under the JVM's thread-safe class initialization.
         */
        private final static MMNetReceiver instance = new MMNetReceiver();
    }
}
