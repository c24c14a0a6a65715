/*
 * Collects device and user context shared by tracking records. The Context constructor takes a
 * snapshot of values from the application singleton, utilities and the last tracked page at the
 * moment of construction. The no-argument constructor leaves every field at its default.
 */
package com.calmebex.market.common.track;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calmebex.market.application.BaseApplication;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.utils.Constant;
import com.calmebex.market.utils.Utils;

import java.util.Date;

/**
 * 用户信息和手机信息
 *
 */
public class BaseTrack {
    public String udid;
    public String city;   //用户定位城市
    public String network;    //网络类型
    public String gps;    //经纬度
    public String ref_page_id;
    public String user_agent;
    public String session_id;
    public String ver;
    public long startTime;
    public long endTime;

    public BaseTrack() {
    }

    public BaseTrack(Context context) {
        this.udid = Utils.getUUID();
        this.city = Constant.getCityCode2(context);
        this.network = Utils.getNetworkType();
        this.gps = BaseApplication.getInstance().gps;
        // ref_page_id copies whatever page TrackUtils holds at construction time, so it does not
        // follow later page changes.
        this.ref_page_id = TrackUtils.historyPage;
        this.user_agent = BaseApplication.userAgent;
        this.session_id = BaseApplication.sessionId;

        // Start and end times both begin as the same construction time in milliseconds, so a
        // duration stays zero until endTime is set again.
        this.startTime = new Date().getTime();
        this.endTime = new Date().getTime();
        // If the package lookup fails the stack trace is printed and ver stays null, and the
        // object is still built.
        try {
            PackageManager manager = BaseApplication.getInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
            ver = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
