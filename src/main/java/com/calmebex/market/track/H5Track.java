/*
 * Tracking payload filled at construction from the app singleton and device utilities, carrying
 * session, network, location, channel and version fields, a smaller set than BaseTrack's.
 */
package com.calmebex.market.track;

import android.content.pm.PackageManager;

import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.utils.Utils;

public class H5Track {

    /**
     * 设备在使用期间的唯一标示
     */
    public String udid;
    /**
     * 统计端类型
     */
    public int client_type;
    /**
     * 网络类型
     */
    public String network;
    /**
     * gps
     */
    public String gps;
    /**
     * 会话ID，App启动的唯一标识
     */
    public String session_id;
    /**
     * 渠道
     */
    public String traffic_channel;
    /**
     * 系统版本
     */
    public String ver;
    public String terminal_os;
    /**
     * 第一次使用日期
     */
    public String udid_first_time;

    public H5Track() {
        udid = Utils.getUUID();
        network = Utils.getNetworkType();
        gps = FNApplication.getInstance().gps;
        // Unlike BaseTrack, session_id is copied as is, without first configuring a missing
        // session.
        session_id = FNApplication.getInstance().sessionId;
        traffic_channel = Utils.getMetaDataString(null, "UMENG_CHANNEL");
        // ver first takes the cached version name, then is replaced by the installed package's
        // versionName; if that lookup throws NameNotFoundException the cached value stays.
        ver = FNConstants.AppPaths.mVersionName;
        try {
            ver = FNApplication.getInstance().getPackageManager().getPackageInfo(FNApplication.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        terminal_os = "android";
        udid_first_time = Utils.getFirstLaunchTime() + "";
    }
}
