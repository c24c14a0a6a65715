/*
 * Holds the common fields sent with tracking events. Each field is filled in field-initializer
 * order when an instance is created, from the device, the session, the signed-in member, the app
 * version, the channel, the network and the location. The values, including client_time, are
 * therefore a snapshot taken at construction, not at send time.
 */
package com.calmebex.market.track.news;

import com.calmebex.market.application.BaseApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.utils.Utils;
import com.wellavia.datamodel.valuebean.bean.myself.MobileMySelf;

/**
 * client_type is "2" when Utils reports a tablet and "1" otherwise; all fields are public and can
 * be changed after construction.
 */
public class BaseTrack {

		//设备唯一标识符
		public String udid = Utils.getUUID();
		//session_id
		public String session_id = BaseApplication.sessionId;
		//客户端类型
		public String client_type = Utils.isTablet(BaseApplication.getContext()) ? "2" : "1";
		//会员guid
		public String mem_guid = MobileMySelf.get().getUid();
		// 客户本地系统时间s (以毫秒为单位)
		public String client_time = String.valueOf(System.currentTimeMillis());
		// 终端类型2(terminal_os)
		public String terminal_os = "android";
		// 版本号(ver)
		public String ver = FNConstants.AppPaths.mVersionName;
		// 来源渠道 (traffic_channel)
		public String traffic_channel = Utils.getMetaDataString(null, "UMENG_CHANNEL");
		// 客户端用户ip地址
		public String ip = Utils.getLocalIpAddress();
		// 客户端网络
		public String network = Utils.getNetworkType();
		//地理位置经纬度
		public String gps = BaseApplication.getInstance().gps;
		//用户所在地区
		public String area_code = MobileMySelf.get().getCityCode();
	}
