/*
 * Record for H5 tracking that copies the GPS, network, session id, the UMENG_CHANNEL meta-data
 * value and the package version name at construction; client_type stays 0 unless a caller sets it.
 */
package com.calmebex.market.track.olds;

import android.content.pm.PackageManager;

import com.calmebex.market.application.BaseApplication;
import com.calmebex.market.utils.Utils;

/**
 * H5埋点基类
 * 
 */
public class H5Track {

	public String gps;// 用户当前地址经纬度
	public String network;// 网络
	public String traffic_channel;
	public int client_type;
	public String session_id;// 当前会话id
	public String ver;// 版本号

	public H5Track() {
		super();
		gps = BaseApplication.getInstance().gps;
		network = Utils.getNetworkType();
		session_id = BaseApplication.sessionId;
		traffic_channel = Utils.getMetaDataString(null, "UMENG_CHANNEL");
		try {
			// If the package is not found, ver stays null.
			ver = BaseApplication.getInstance().getPackageManager().getPackageInfo(BaseApplication.getInstance().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
