/*
 * Base tracking record that copies the device id, network, city, GPS, previous page, user agent,
 * session id and version into its fields at construction. Later reassignment of those values
 * elsewhere does not reach an existing object. startTime and endTime both take the construction
 * time, so the duration is zero until endTime is updated.
 */
package com.calmebex.market.track.olds;

import com.calmebex.market.application.BaseApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.utils.Constant;
import com.calmebex.market.utils.Utils;

import java.util.Date;

/**
 * 埋点基类
 * 
 */
public class BaseTrack {

	public String udid ;// 用户uuid
	public String network;// 网络
	public String city;// 用户当前城市
	public String gps;// 用户当前地址经纬度
	public String ref_page_id;// 上一个url
	public String user_agent;
	public String session_id;// 当前会话id
	public long startTime;// 当前浏览开始时间
	public long endTime;// 用户当前浏览结束时间
	public String ver;
	
	public BaseTrack() {
		super();
		udid = Utils.getUUID();
		city = Constant.getCityCode2(null);
		network = Utils.getNetworkType();
		gps = BaseApplication.getInstance().gps;
		ref_page_id = TrackUtils.historyPage;
		user_agent = BaseApplication.userAgent;
		session_id = BaseApplication.sessionId;
		startTime = new Date().getTime();
		endTime = new Date().getTime();
		ver = FNConstants.AppPaths.mVersionName;
	}

}
