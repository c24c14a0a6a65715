/*
 * Sends app tracking to two places: FN tracks go to the NewLogUtils log store, and page views go
 * to MobclickAgent. trackBegin refreshes the session id and loads BaseApplication.getSoftList on a
 * TaskExecutor thread. Back on the calling thread, it builds one FN track from that list and the
 * device details, inserts it, asks for an upload and may call handleAppLaunch. trackEnd asks for
 * an upload and closes the log, or kills the process when canTrack is false. The session id and
 * lastStartTime are static fields of BaseApplication, which BaseTrack and H5Track also read.
 */
package com.calmebex.market.track.news;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import lib.core.runtime.TaskExecutor;
import com.alibaba.fastjson.JSON;
import com.calmebex.market.utils.EmptyUtils;
import com.calmebex.market.application.BaseApplication;
import com.calmebex.market.utils.Utils;
import com.wellavia.command.PendingCommand;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class TrackUtils {

	/**
	 * 记录log
	 */
	public static void onTrack(final Track track) {

		// Only FN tracks are written to the log store; UM tracks are accepted and ignored, and any
		// other type is dropped silently.
		if (track.getType() == Track.FN) {
			NewLogUtils.getInstence().insertLog(track);
		}
		if (track.getType() == Track.UM) {
		}
	}

	/**
	 * onPageEnd applies the same emptiness test, so for an empty id both calls are skipped and
	 * MobclickAgent gets no unpaired call.
	 */
	public static void onPageStart(String trackid) {
		if (!EmptyUtils.isEmpty(trackid)) {
			MobclickAgent.onPageStart(trackid);
		}
	}

	public static void onPageEnd(String trackid) {
		if (!EmptyUtils.isEmpty(trackid)) {
			MobclickAgent.onPageEnd(trackid);
		}
	}

	public static void trackBegin(final String entry_method) {

		final Context context = BaseApplication.getAppContext();

		MobclickAgent.updateOnlineConfig(context);
		MobclickAgent.setDebugMode(true);

		if (NewLogUtils.canTrack) {

			configSessionId();

			// 启动追踪初始化
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// A null soft list means no track, no upload and no handleAppLaunch call.
					if (msg.obj != null) {
						BaseApplication.userAgent = new WebView(context)
								.getSettings().getUserAgentString();

						Map<String, Object> params = new HashMap<String, Object>();
						params.put("softlist", msg.obj);
						Map<String, String> device = new HashMap<String, String>();
						device.put("android_ver", android.os.Build.VERSION.RELEASE);
						device.put("model", android.os.Build.MODEL);
						device.put("brand", android.os.Build.BRAND);
						device.put("identifier", Utils.getUUID());
						device.put("systemName", "");
						device.put("systemVersion", "");
						device.put("carrierName", Utils.getCarrierName());
						// If the screen string is 1080|1920, resolution becomes 1080x1920.
						device.put("resolution", Utils.getScreenSizeString().replace("|", "x"));
						device.put("mac", Utils.getLocalMacAddress(context));

						params.put("device", device);

						Track track = new Track(Track.FN);
						track.setPage_col("5")
								.setTrack_type("2")
								.setEntry_method(entry_method)
								.setRemarks(JSON.toJSONString(params));
						NewLogUtils.getInstence().insertLog(track);

						NewLogUtils.getInstence().uploadLog(1);

						// 冷启动，平台选择，程序打开
						if (entry_method.equals("5") || entry_method.equals("1")) {
							BaseApplication.handleAppLaunch(null);
						}
					}
				}
			};

			// 得到软件列表
			TaskExecutor.getInstance().execute(new PendingCommand() {
				@Override
				public void execute() {
					// This runs on the executor thread; the message belongs to handler, so the
					// list is delivered on the thread that built handler.
					Message message = handler.obtainMessage();
					message.obj = BaseApplication.getSoftList();
					handler.sendMessage(message);
				}
			});
		}
	}

	/**
	 * 提交日志并关闭，不能追踪时直接结束进程
	 */
	public static void trackEnd() {
		MobclickAgent.updateOnlineConfig(BaseApplication.getAppContext());

		if (NewLogUtils.canTrack) {
			NewLogUtils.getInstence().uploadLog(2);
			NewLogUtils.getInstence().closeLog();
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 启动追踪配置 30秒一个新id
	 */
	public static void configSessionId() {

		// 启动设置session_id
		if (NewLogUtils.canTrack) {
			// On first use the id ends in the current lastStartTime, and this branch leaves
			// lastStartTime unchanged.
			if (Utils.isEmpty(BaseApplication.sessionId)) {
				BaseApplication.sessionId = Utils.getUUID()
						+ BaseApplication.lastStartTime;
			} else {
				// Example: lastStartTime 1000 and now 40000 give a gap of 39000, so the new id
				// ends in 40000; a gap of exactly 30000 keeps the old id. The gap is measured from
				// the previous call, not from when the session began.
				long nowTime = System.currentTimeMillis();
				// A gap over 30000 ms starts a new session. The id uses the current time, and
				// lastStartTime is then moved to now.
				if (nowTime - BaseApplication.lastStartTime > (30 * 1000)) {
					BaseApplication.sessionId = Utils.getUUID()
							+ nowTime;
				}
				BaseApplication.lastStartTime = nowTime;
			}
		}
	}

}
