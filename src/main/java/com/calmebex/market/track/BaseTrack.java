/*
 * Base tracking record whose constructor snapshots session, device, account, network and location
 * details from the application singleton at the moment the event object is built.
 */
package com.calmebex.market.track;

import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.utils.Utils;

public class BaseTrack {
	/**
	 * 会话ID，App启动的唯一标识
	 */
	public String session_id; 
	/**
	 * 统计端类型
	 */
	public String client_type; 
	/**
	 * 客户唯一ID
	 */
	public String mem_guid;
	/**
	 * 客户端时间
	 */
	public String client_time;
	/**
	 * 操作系统
	 */
	public String terminal_os;
	/**
	 * 系统版本
	 */
	public String ver;
	/**
	 * 渠道
	 */
	public String traffic_channel;
	/**
	 * 设备IP
	 */
	public String ip;
	/**
	 * 网络类型
	 */
	public String network;
	/**
	 * gps
	 */
	public String gps;
	/**
	 * 区域
	 */
	public String area_code;
	/**
	 * 第一次使用日期
	 */
	public String udid_first_time;
	/***
	 * 设备在使用期间的唯一标示
	 */
	public String udid;

	public BaseTrack() {
		udid=Utils.getUUID();
		// When no session id exists yet, TrackUtils.configSessionId runs first, so session_id is
		// read only after that call.
		if(Utils.isEmpty(FNApplication.getInstance().sessionId)){
			TrackUtils.configSessionId();
		}
		session_id =FNApplication.getInstance().sessionId;
		// "2" when Utils.isRtChannel is true for the app context, otherwise "1".
		client_type = Utils.isRtChannel(FNApplication.getContext()) ? "2" : "1";
		mem_guid = FNApplication.getInstance().getAccountInfo().uid;
		// Millisecond epoch time as a decimal string, fixed when this object is created.
		client_time = System.currentTimeMillis() + "";
		terminal_os = "android";
		ver = FNConstants.AppPaths.mVersionName;
		traffic_channel = Utils.getMetaDataString(null, "UMENG_CHANNEL");
		ip=Utils.getLocalIpAddress();
		network = Utils.getNetworkType();
		gps = FNApplication.getInstance().gps;
		area_code = FNApplication.getInstance().getAccountInfo().areaCode;
		udid_first_time = Utils.getFirstLaunchTime()+"";
	}
}
