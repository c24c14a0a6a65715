/*
 * Buffers tracking records, sends them as JSON batches to the tracking URL through
 * AsyncHttpClient, and writes batches whose upload fails to files under LOGFILEDIR. getInstence
 * builds one instance whose constructor sets the rule string "1234", arms a repeating alarm and
 * loads one stored file into trackList. recordLog appends a record and, at LOGLIMITNUM records,
 * moves a copy into trackCache under a timestamp key and sends it. The callback drops that key on
 * success, or on failure moves its records to trackStoreCache, from where they later go to disk.
 * closeLog writes everything still pending to files and clears the singleton.
 */
package com.calmebex.market.track.news;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.calmebex.market.application.BaseApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.request.ApiRequest;
import com.calmebex.market.track.http.AsyncHttpClient;
import com.calmebex.market.track.http.DataCallback;
import com.calmebex.market.utils.FileUtils;
import com.calmebex.market.utils.RequestFailureReason;
import lib.core.runtime.TaskExecutor;
import com.calmebex.market.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;


public class NewLogUtils {

	/**
	 * Mission codes; checkRule looks each one up as text inside taskLimit, so they work as flags
	 * only while each is a single digit.
	 */
	public static final int STARTTOUPLOAD = 1;
	public static final int STOPTOUPLOAD = 2;
	public static final int TIMETOUPLOAD = 3;
	public static final int EXCESSTOUPLOAD = 4;

	/** 记录打开时向后台发送的时间间隔(ms) */
	private static long LOGLIMITTIME = 1 * 60 * 1000;
	/**
	 * Size trackList must reach before an EXCESSTOUPLOAD check sends it; with 50, recording the
	 * 50th track triggers the upload.
	 */
	private static int LOGLIMITNUM = 50;
	/** 跟踪数据输出的路径 */
	public static String LOGFILEDIR = FNConstants.AppPaths.cacheRootPath + "/fnLog";
	private static final String LOGCONFIGFILE = FNConstants.AppPaths.cacheRootPath
			+ "/fnLog.cfg";
	/** 文件分割存储规则 根据条数 */
	private static final int FILESIZE = 50;
	/** 防截取存储量 超过多少开始进行存储，本地文件 */
	private static final int STORELIMITNUM = 60;
	/**
	 * Static, so numbering continues across instances after closeLog resets the singleton; it
	 * keeps the file names from one TaskThread run apart even though they share one timestamp.
	 */
	private static final AtomicLong FILE_SEQUENCE = new AtomicLong();
	/** 是否可以记录跟踪日志 */
	public static boolean canTrack = true;
	/** 是否可以上传跟踪数据 */
	public boolean canUpload = true;
	private String configJson = "";

	/**
	 * Created on the first getInstence call and set back to null by closeLog.
	 */
	private static NewLogUtils newLogUtils = null;

	/** 任务上传限制 1:启动时上传 2:程序退出时上传日志数据 3:定时上传日志数据 4:超过指定数量的日志上传*/
	private StringBuilder taskLimit;
	/** 跟踪数据 */
	private ArrayList<Track> trackList;
	/** 上传队列缓存 */
	private HashMap<String, ArrayList<Track>> trackCache = new HashMap<String, ArrayList<Track>>();
	/** 上传失败的缓存队列 达到STORELIMITNUM条后进行文件存储 */
	private ArrayList<Track> trackStoreCache = new ArrayList<Track>();
	/** 存储队列缓存 */
	private HashMap<String, ArrayList<Track>> trackStore = new HashMap<String, ArrayList<Track>>();

	/** log信息 是否进行记录 */
	private static boolean isLogEnabled = false;

	/**
	 * Tag for the one-argument logging overloads, and the first field of every prefix getContent
	 * builds.
	 */
	private static String TAG = "com.calmebex.market";

	private static final String TAG_CONTENT_PRINT = "%s:%s.%s:%d";

	/**
	 * Sets up taskLimit and the alarm, then fills trackList from at most one stored file, which
	 * loadTrack deletes after reading.
	 */
	private NewLogUtils() {
		loadConfig();
		loadData();

	}

	/**
	 * 获取单例的对象实例
	 */
	public static NewLogUtils getInstence() {
		// The outer check skips the lock once an instance exists; the inner one stops two threads
		// that both saw null from each building an instance.
		if (newLogUtils == null) {
			synchronized (NewLogUtils.class) {
				if (newLogUtils == null) {
					newLogUtils = new NewLogUtils();
				}
			}

		}
		return newLogUtils;
	}

	/**
	 * Arms the alarm only when taskLimit contains "3" (TIMETOUPLOAD), which the default rule
	 * string does.
	 */
	private void initConfig() {
		if (taskLimit.indexOf("3") != -1) {
			resetAlarm(true);
		}
	}

	/**
	 * 关闭跟踪日志的记录，并将未上传的日志存储到文件
	 */
	public void closeLog() {
		// Cancels the alarm that initConfig armed under the same condition.
		if (taskLimit.indexOf("3") != -1) {
			resetAlarm(false);
		}
		// trackListTemp is the trackList object itself, not a copy, so every pending batch from
		// trackCache, trackStoreCache and trackStore is appended onto trackList.
		ArrayList<Track> trackListTemp = trackList;
		Iterator<String> it = trackCache.keySet().iterator();
		while (it.hasNext()) {
			trackListTemp.addAll(trackCache.get(it.next()));
		}
		trackListTemp.addAll(trackStoreCache);
		it = trackStore.keySet().iterator();
		while (it.hasNext()) {
			trackListTemp.addAll(trackStore.get(it.next()));
		}
		// A null handler means the write result is not reported and trackStore keeps its entries.
		TaskThread thread = new TaskThread(trackListTemp, null);
		TaskExecutor.getInstance().execute(thread);
		// Clearing the singleton makes the next getInstence build a fresh instance, which reloads
		// from disk and arms the alarm again.
		NewLogUtils.newLogUtils = null;
	}

	/**
	 * 插入日志
	 */
	public void insertLog(Track track) {
		if (NewLogUtils.canTrack) {
			recordLog(track);
		}
	}

	/**
	 * 记录日志
	 */
	public void recordLog(Track track) {
		// Every record triggers an EXCESSTOUPLOAD check, but checkRule lets it through only once
		// trackList holds LOGLIMITNUM records.
		if (NewLogUtils.canTrack) {
			saveLog(track);
			uploadLog(EXCESSTOUPLOAD);
		}
	}

	/**
	 * 保存日志
	 */
	private void saveLog(Track track) {
		// Null tracks are dropped. The JSON string is built even when isLogEnabled is false, as
		// the argument is evaluated before e checks the flag.
		if (track != null) {
			e("track", "" + JSON.toJSONString(track));
			trackList.add(track);
		}
	}

	/**
	 * 存储文件
	 *
	 * @param trackStore
	 * @param key
	 */
	private void saveTask(HashMap<String, ArrayList<Track>> trackStore,
			String key) {
		// The TaskHandler is bound to key so that a complete write removes that trackStore entry;
		// new Handler() uses the calling thread's Looper, so this must run on a thread that has
		// one.
		ArrayList<Track> mTrackStoreCacheTemp = trackStore.get(key);
		Handler handler = new TaskHandler(key);
		TaskThread thread = new TaskThread(mTrackStoreCacheTemp, handler);
		TaskExecutor.getInstance().execute(thread);
	}

	/**
	 * 写入入文件
	 */
	private void saveFile(String filePath, List<Track> list) {
		// The whole list becomes one JSON array per file; an IOException is rethrown unchecked so
		// TaskThread.saveLog can catch it and report the chunk as failed.
		String json = JSON.toJSONString(list);
		FileUtils.isFileExist(filePath);
		try {
			FileUtils.writeFile(new File(filePath), json);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * 判断指定任务的日志是否上传
	 */
	public void uploadLog(int mission) {
		// Uploads a clone, since uploadLog(ArrayList) clears trackList after handing the batch to
		// trackCache.
		if (checkRule(mission)) {
			ArrayList<Track> trackListTemp = (ArrayList<Track>) trackList
					.clone();
			uploadLog(trackListTemp);
		}
	}

	/**
	 * 检测是否满足上传条件
	 */
	private boolean checkRule(int mission) {
		// Passes when uploads are on and the mission's digit appears in taskLimit; EXCESSTOUPLOAD
		// also needs trackList to hold at least LOGLIMITNUM records, so 49 records fail the check
		// and 50 pass.
		boolean business = (canUpload && taskLimit.indexOf(mission + "") != -1);
		boolean limitNum = true;
		if (mission == EXCESSTOUPLOAD) {
			limitNum = (trackList != null && trackList.size() >= LOGLIMITNUM);
		}
		return business && limitNum;
	}

	/**
	 * 上传日志
	 */
	private void uploadLog(ArrayList<Track> trackListTemp) {
		// The millisecond timestamp key ties the request's callback to its batch in trackCache.
		String key = new Date().getTime() + "";
		// With nothing buffered, one stored file is sent instead, and loadTrack(true) reads one
		// only when two or more files exist.
		if (trackListTemp.size() == 0) {
			ArrayList<Track> trackListCopy = loadTrack(true);
			if (trackListCopy != null && trackListCopy.size() > 0) {
				trackCache.put(key, trackListCopy);
				requestForConfig(JSON.toJSONString(trackListCopy), key);
			}
		} else {
			// The batch is put in trackCache before the request so resolveCache can find it under
			// key.
			trackCache.put(key, trackListTemp);
			requestForConfig(JSON.toJSONString(trackListTemp), key);
			trackList.clear();
		}
	}

	/**
	 * Sends data as apiRequest.key to trackUrl; both outcomes settle the batch through
	 * resolveCache with the captured key.
	 */
	private void requestForConfig(final String data, final String key) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = FNConstants.VersionConfig.trackUrl;
		apiRequest.key = data;

		AsyncHttpClient httpClient = new AsyncHttpClient();
		DataCallback callback = new DataCallback() {

			@Override
			public void onBegin() {
				NewLogUtils.e("fn-track", "url = " + FNConstants.VersionConfig.trackUrl);
				NewLogUtils.e("fn-track", "data = " + data);
			}

			@Override
			public void onSuccess(Object httpResponse, boolean isCache) {
				NewLogUtils.e("fn-track", "result = success");
				// Resolved on the instance that sent the request, whose trackCache holds this key.
				NewLogUtils.this.resolveCache(true, key);
			}

			@Override
			public void onFail(Context context, RequestFailureReason failReason) {
				NewLogUtils.e("fn-track",
						"result = fail; error= " + failReason.getMessage());
				// Records from the failed batch move toward trackStoreCache first; the report that
				// follows carries the failure code, message and device details and has no
				// callback.
				NewLogUtils.this.resolveCache(false, key);

				// 错误日志上报
				ApiRequest apiRequest = new ApiRequest();
				apiRequest.url = FNConstants.VersionConfig.logUploadUrl;
				HashMap map = new HashMap();
				map.put("errorcode", failReason.getErrorCode());
				map.put("errorcontent", failReason.getMessage());
				HashMap device = new HashMap();
				device.put("android_ver", Build.VERSION.RELEASE);
				device.put("model", Build.MODEL);
				device.put("brand", Build.BRAND);
				device.put("identifier", Utils.getUUID());
				device.put("systemName", "");
				device.put("systemVersion", "");
				device.put("carrierName", Utils.getCarrierName());
				device.put("resolution",
						Utils.getScreenSizeString().replace("|", "x"));
				device.put("mac", Utils.getLocalMacAddress(context));
				map.put("device", device);
				apiRequest.key = JSON.toJSONString(map);

				AsyncHttpClient httpClient = new AsyncHttpClient();
				httpClient.getDataFromServer(BaseApplication.getAppContext(),
						false, apiRequest, true, null);
			}
		};
		callback.callback = key;
		httpClient.getDataFromServer(BaseApplication.getAppContext(), false,
				apiRequest, false, callback);
	}

	/**
	 * On success the batch is dropped. On failure its records join trackStoreCache, and once that
	 * holds STORELIMITNUM they are copied into trackStore under key and written to disk. Example:
	 * two failed batches of 50 leave 50 records after the first, then 100 after the second, which
	 * go to two files of 50.
	 */
	final void resolveCache(boolean isSuccess, String key) {
		if (isSuccess) {
			if (trackCache.containsKey(key)) {
				trackCache.remove(key);
			}
		} else { // trackCache中的数据转移到新数组中,这样再次上传不至于出现重复的情况
			if (trackCache.containsKey(key)) {

				ArrayList<Track> trackTemp = trackCache.get(key);
				if (trackTemp != null) {
					trackStoreCache.addAll(trackTemp);
					trackCache.remove(key);
					if (trackStoreCache.size() >= STORELIMITNUM) {
						trackStore.put(key, (ArrayList<Track>) trackStoreCache
								.clone());
						trackStoreCache.clear();
						saveTask(trackStore, key);
					}
				}

			}
		}
	}

	/**
	 * Writes a list to files on TaskExecutor and, when given a handler, sends 1 if every chunk was
	 * written and 0 otherwise.
	 */
	class TaskThread implements Runnable {

		private ArrayList<Track> trackStoreList;
		private Handler handler;

		public TaskThread(ArrayList<Track> trackStoreList, Handler handler) {
			this.trackStoreList = trackStoreList;
			this.handler = handler;
		}

		@Override
		public void run() {
			boolean isSuccess = saveLog(trackStoreList);
			if (handler != null) {
				handler.sendEmptyMessage(isSuccess ? 1 : 0);
			}
		}

		/**
		 * 按FILESIZE条分割后写入文件，文件名用时间戳区分
		 */
		private boolean saveLog(ArrayList<Track> trackListFW) {
			boolean saved = true;
			int size = trackListFW.size();
			if (size != 0) {
				// Example: 120 records give parts = 2 and three passes, [0,50), [50,100) and
				// [100,120); 100 records give an empty last range [100,100), which the isEmpty
				// check skips.
				int parts = size / FILESIZE;
				int lastPassCount = size;
				// Every chunk of one run shares the tracklog prefix and this timestamp, so only
				// FILE_SEQUENCE tells them apart.
				String filePath = LOGFILEDIR + "/tracklog";
				long time = new Date().getTime();
				for (int i = 0; i < parts + 1; i++) {
					List<Track> list;
					if (i == parts) {
						list = trackListFW.subList(i * FILESIZE,
								lastPassCount);
					} else {
						list = trackListFW.subList(i * FILESIZE,
								(i + 1) * FILESIZE);
					}

					if (!list.isEmpty()) {
						// Names are the time plus a sequence number, so batches written close
						// together get distinct names.
						try {
							saveFile(filePath + time + "_" + FILE_SEQUENCE.getAndIncrement() + ".log", list);
						} catch (RuntimeException e) {
							saved = false;
						}
					}
				}
			}
			// Returns false when any chunk failed to write, true otherwise.
			return saved;
		}
	}

	/**
	 * Runs on the Looper it was created on; a result of 0 leaves the trackStore entry in place, so
	 * closeLog later includes those records.
	 */
	class TaskHandler extends Handler {

		private String key;

		public TaskHandler(String key) {
			this.key = key;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (this.key != null) {
					trackStore.remove(key);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * taskLimit must be filled before initConfig reads it for the alarm rule.
	 */
	private void loadConfig() {
		taskLimit = new StringBuilder();
		setDefaultConfig();
		initConfig();
	}

	/**
	 * Builds "1234", enabling all four missions.
	 */
	private void setDefaultConfig() {
		taskLimit.append(STARTTOUPLOAD);
		taskLimit.append(STOPTOUPLOAD);
		taskLimit.append(TIMETOUPLOAD);
		taskLimit.append(EXCESSTOUPLOAD);
	}

	/**
	 * trackList becomes the loaded list, or a new empty one when no file is read.
	 */
	private void loadData() {
		trackList = loadTrack(false);
	}

	/**
	 * 读文件，只读一个
	 */
	private ArrayList<Track> loadTrack(boolean isUpload) {
		File trackDir = new File(LOGFILEDIR);
		ArrayList<Track> trackList = new ArrayList<Track>();
		File[] files = trackDir.listFiles();
		if (files != null) {
			// At startup any single file is loaded. For upload at least two must exist, so one
			// file stays on disk. listFiles gives no defined order, so files[0] is any file. A
			// file is deleted once read, and an empty one too.
			if (files.length > (isUpload ? 1 : 0)) {
				File file = files[0];
				if (file != null) {
					try {
						String json = FileUtils.readFile(file);
						if (!TextUtils.isEmpty(json)) {
							// parseArray expects a JSON array of Track objects, which is what
							// saveFile writes.
							trackList = (ArrayList<Track>) JSON.parseArray(
									json, Track.class);
						}
						file.delete();
					} catch (IOException e) {
						// An unreadable file stays on disk and an empty list is returned, so a
						// later call may read it.
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
						file.delete();
					}
				}
			}
		}
		return trackList;
	}

	/**
	 * 定时上传
	 */
	private void resetAlarm(boolean isAlarm) {
		// Setting and cancelling must build the same PendingIntent, here action "ALARM", request
		// code 0 and flags 0, or cancel would not match.
		Intent intent = new Intent("ALARM");
		PendingIntent pi = PendingIntent.getBroadcast(
				BaseApplication.getAppContext(), 0, intent, 0);
		AlarmManager am = (AlarmManager) BaseApplication.getAppContext()
				.getSystemService(Context.ALARM_SERVICE);
		if (isAlarm) {
			// The first trigger is the absolute time LOGLIMITTIME, 60000 ms after the epoch, which
			// is long past, so the alarm fires at once and then about every 60000 ms; RTC does not
			// wake a sleeping device.
			am.setRepeating(AlarmManager.RTC, LOGLIMITTIME, LOGLIMITTIME, pi);
		} else {
			am.cancel(pi);
		}
	}

	/**
	 * 获取当前日志记录的stack trace. 通过 Thread.currentThread().getStackTrace()
	 * 获取当前线程的方法调用记录, 然后从记录中取出第4条, 就是实际使用日志方法处的stack trace.
	 * 该下标和所属平台有关系.
	 */
	private static StackTraceElement getCurrentStackTraceElement() {
		// Every public overload calls this directly, so index 4 lands on the real caller.
		return Thread.currentThread().getStackTrace()[4];
	}

	/**
	 * 将调用的方法, 行号和自定义的str组合在一起
	 *
	 * @param e
	 *            , 调用堆栈元素
	 */
	private static String getContent(StackTraceElement e) {
		// Produces, for example, "com.calmebex.market:some.Class.method:42".
		return String.format(TAG_CONTENT_PRINT, TAG, e.getClassName(),
				e.getMethodName(), e.getLineNumber());
	}

	/**
	 * isLogEnabled is false as declared and not assigned elsewhere in this class, so every helper
	 * here prints nothing until it is changed; output is the getContent prefix, then ">" and the
	 * message.
	 */
	public static void d(String tag, String str) {
		if (isLogEnabled) {
			Log.d(tag, getContent(getCurrentStackTraceElement()) + ">" + str);
		}
	}

	/**
	 * The int overloads append the number as decimal text.
	 */
	public static void d(String tag, int i) {
		if (isLogEnabled) {
			Log.d(tag, getContent(getCurrentStackTraceElement()) + ">" + i);
		}
	}

	/**
	 * One-argument overloads log under TAG.
	 */
	public static void d(String str) {
		if (isLogEnabled) {
			Log.d(TAG, getContent(getCurrentStackTraceElement()) + ">" + str);
		}
	}

	/**
	 * Info level, with the same gating and prefix.
	 */
	public static void i(String tag, String str) {
		if (isLogEnabled) {
			Log.i(tag, getContent(getCurrentStackTraceElement()) + ">" + str);
		}
	}

	public static void i(String tag, int i) {
		if (isLogEnabled) {
			Log.i(tag, getContent(getCurrentStackTraceElement()) + ">" + i);
		}
	}

	public static void i(String str) {
		if (isLogEnabled) {
			Log.i(TAG, getContent(getCurrentStackTraceElement()) + ">" + str);
		}
	}

	/**
	 * Warning level, with the same gating and prefix.
	 */
	public static void w(String tag, String str) {
		if (isLogEnabled) {
			Log.w(tag, getContent(getCurrentStackTraceElement()) + ">" + str);
		}
	}

	public static void w(String tag, int i) {
		if (isLogEnabled) {
			Log.w(tag, getContent(getCurrentStackTraceElement()) + ">" + i);
		}
	}

	public static void w(String str) {
		if (isLogEnabled) {
			Log.w(TAG, getContent(getCurrentStackTraceElement()) + ">" + str);
		}
	}

	/**
	 * Verbose level, with the same gating and prefix.
	 */
	public static void v(String tag, String str) {
		if (isLogEnabled) {
			Log.v(tag, getContent(getCurrentStackTraceElement()) + ">" + str);
		}
	}

	public static void v(String tag, int i) {
		if (isLogEnabled) {
			Log.v(tag, getContent(getCurrentStackTraceElement()) + ">" + i);
		}
	}

	public static void v(String str) {
		if (isLogEnabled) {
			Log.v(TAG, getContent(getCurrentStackTraceElement()) + ">" + str);
		}
	}

	/**
	 * Error level; saveLog and the upload callback log through this overload.
	 */
	public static void e(String tag, String str) {
		if (isLogEnabled) {
			Log.e(tag, getContent(getCurrentStackTraceElement()) + ">" + str);
		}
	}

	public static void e(String tag, int i) {
		if (isLogEnabled) {
			Log.e(tag, getContent(getCurrentStackTraceElement()) + ">" + i);
		}
	}

	public static void e(String str) {
		if (isLogEnabled) {
			Log.e(TAG, getContent(getCurrentStackTraceElement()) + ">" + str);
		}
	}
}
