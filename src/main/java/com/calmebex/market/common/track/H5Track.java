/*
 * Gathers the network type, location, session id, the UMENG_CHANNEL meta-data value and the app
 * version name for H5 pages. Every value is read once in the constructor from the application
 * singleton and utilities.
 */
package com.calmebex.market.common.track;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calmebex.market.application.BaseApplication;
import com.calmebex.market.utils.Utils;

/**
 * H5跟App打交道会用到的数据
 *
 */
public class H5Track {
    public String network;  //网络类型
    public String gps;  //位置信息
    public String session_id;
    public String traffic_channel;
    public String ver; //app版本
    public H5Track() {
        this.network = Utils.getNetworkType();
        this.gps = BaseApplication.getInstance().gps;
        this.session_id = BaseApplication.sessionId;
        this.traffic_channel = Utils.getMetaDataString(null, "UMENG_CHANNEL");
        // A failed version lookup prints the stack trace and leaves ver null rather than failing
        // construction.
        try {
            PackageManager manager = BaseApplication.getInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
            ver = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
