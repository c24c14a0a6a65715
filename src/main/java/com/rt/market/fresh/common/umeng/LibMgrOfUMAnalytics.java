/*
 * Sets up the Umeng analytics SDK and forwards app lifecycle and page events to MobclickAgent. The
 * singleton is created lazily, and its constructor runs init with the application context, so the
 * first getInstance call configures the SDK and later calls reuse that configuration. init uses
 * the UMENG_CHANNEL manifest value to choose between debug mode and a full startWithConfigure.
 * getChannel caches the distribution channel in a static field that all callers share.
 */
package com.rt.market.fresh.common.umeng;

import android.content.Context;

import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.AppConfig2;
import com.umeng.analytics.MobclickAgent;

import lib.core.util.AppContext;
import com.torsano.lib.core.app.DeviceInfo;

public class LibMgrOfUMAnalytics {

	public static final String TAG = LibMgrOfUMAnalytics.class.getSimpleName(); 
	private Context mContext;
	/*
	 * 与UMENG相关Preference
	 */
	private static final String PREFERENCE_TAG            = "FN_PRE_UM_ANALYZE";
	private static LibMgrOfUMAnalytics INSTANCE           = null;
	private static String channel                         = null;

	public static LibMgrOfUMAnalytics getInstance () {
		if (INSTANCE == null) {
			INSTANCE = new LibMgrOfUMAnalytics();
		}
		return INSTANCE;
	}

	private LibMgrOfUMAnalytics( ) {
		mContext = AppContext.getApplicationContext();
		init();
	}

	public void init() {
		String channelName = AppContext.getInstance().getMetaValue("UMENG_CHANNEL");
		
		// These four channel names only switch on debug mode and set the scenario type. Every
		// other channel gets the full startWithConfigure call with the app key and channel.
		if(channelName.equals("Mock") || channelName.equals("Dev") || 
				channelName.equals("Beta") || channelName.equals("Preview")) {
			MobclickAgent.setDebugMode(true);	//debug模式
			MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
		} else {
			MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(mContext, "YOUR_UMENG_APPKEY" , getChannel(), MobclickAgent.EScenarioType.E_UM_NORMAL);
			MobclickAgent.startWithConfigure(config);			
			MobclickAgent.setDebugMode(false);	//非debug模式
		}
		
		// Automatic activity duration tracking is off, so screens are counted only through
		// onPageStart and onPageEnd.
		MobclickAgent.openActivityDurationTrack(false);		//禁止默认的页面统计方式
		// Umeng crash capture is turned off below API 14, in debug builds, and whenever the
		// environment is anything other than Online.
		if ((DeviceInfo.getInstance().getSdkVersion() < 14) || AppConfig.DEBUG || !"Online".equals(AppConfig2.currentEnv)) {
			MobclickAgent.setCatchUncaughtExceptions(false);
		}

	}

	/**
	 * 获取渠道
	 */
	public static String getChannel() {
		// A cached non-empty channel is returned as is. A null or empty one is read again from
		// ChannelUtils. If that also yields nothing, "fresh" is cached and returned.
		if (channel == null || channel.length() == 0) {
			channel = ChannelUtils.getChannel(AppContext.getApplicationContext());
			if ( channel == null || channel.length() == 0) {
				channel = "fresh";
			}
		}
		return channel;
	}
	
	public void onPause () {
		MobclickAgent.onPause(mContext);
	}
	
	public void onResume () {
		MobclickAgent.onResume(mContext);
	}
	
	public void onPageStart(String pageName) {
		MobclickAgent.onPageStart(pageName);
	}
	
	public void onPageEnd(String pageName) {
		MobclickAgent.onPageEnd(pageName);
	}
}
