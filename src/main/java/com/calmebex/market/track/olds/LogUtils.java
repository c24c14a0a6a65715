/*
 * Collects user-behaviour Track records in memory, uploads them in batches to the tracking
 * endpoint, and writes failed batches as JSON files under LOGFILEDIR so they can be sent again
 * later. The singleton reads its upload rules from the config file, or uses defaults, and moves
 * one stored file into trackList when it is built. insertLog and recordLog append to trackList and
 * may start uploadLog. Each upload is keyed in trackCache by a millisecond-time callback string.
 * The reply comes back through resolveCache, which drops the batch on success or moves it toward
 * trackStoreCache, trackStore and a disk write on failure. Replies can also rewrite taskLimit, the
 * interval and the queue limit through makeOrChangeConfig.
 */
package com.calmebex.market.track.olds;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calmebex.market.application.BaseApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.request.ApiRequest;
import com.calmebex.market.track.http.AsyncHttpClient;
import com.calmebex.market.track.http.DataCallback;
import com.calmebex.market.utils.FileUtils;
import com.calmebex.market.utils.RequestFailureReason;
import lib.core.runtime.TaskExecutor;
import com.wellavia.datamodel.valuebean.bean.TrackBack;
import com.wellavia.datamodel.valuebean.bean.TrackConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 *
 * 该类用于：记录用户行为数据收集、并上传到服务器端
 *
 */

public class LogUtils {

    /**
     * Concatenated digits of the enabled rule types, "1234" by default. A rule counts as enabled
     * when its digit occurs anywhere in this string (see checkRule).
     */
    private StringBuilder taskLimit;                // 上报规则


    /**
     * Built lazily by getInstence; closeLog sets it back to null, so the next getInstence builds a
     * new instance that reloads config and data.
     */
    private static LogUtils logUtils = null;
    /**
     * In milliseconds; rule 3's server content is in seconds and is multiplied by 1000 before it
     * is stored here.
     */
    private static long LOGLIMITTIME = 60 * 1000;  // 默认定时上传间隔
    /**
     * Rule 4 uploads only once trackList holds at least this many entries; config content for type
     * 4 replaces it.
     */
    private static int LOGLIMITNUM = 50;           // 日志队列上限
    /**
     * TaskThread splits a list into files of at most this many tracks: 120 tracks become files of
     * 50, 50 and 20.
     */
    private static final int FILESIZE = 50;        // 日志文件保存队列大小
    /**
     * resolveCache writes failed tracks to disk once trackStoreCache reaches this count.
     */
    private static final int STORELIMITNUM = 60;   // 日志文件队列大小
    /**
     * Static and atomic, so file names from different TaskThreads in one process do not collide.
     */
    private static final AtomicLong FILE_SEQUENCE = new AtomicLong();
    /**
     * Rule codes, matched as digits in taskLimit: 3 drives the repeating alarm and 4 the
     * queue-size trigger. Inside this class only EXCESSTOUPLOAD is passed to uploadLog.
     */
    public static final int STARTTOUPLOAD = 1;
    public static final int STOPTOUPLOAD = 2;
    public static final int TIMETOUPLOAD = 3;
    public static final int EXCESSTOUPLOAD = 4;

    // 本地保存日志的文件路径
    public static String LOGFILEDIR = FNConstants.AppPaths.cacheRootPath + "/calmebexLog";

    // log的配置文件
    private static final String LOGCONFIGFILE = FNConstants.AppPaths.cacheRootPath + "/calmebexLog.cfg";

    // 是否允许记录日志
    public static boolean canTrack = false;

    /**
     * Gates every d/i/w/v/e helper, including the e call in saveLog; it starts false.
     */
    private static boolean isLogEnabled = false;

    private static String TAG = "com.calmebex.market";

    /**
     * Produces TAG:class.method:line, for example com.calmebex.market:com.example.Foo.bar:42.
     */
    private static final String TAG_CONTENT_PRINT = "%s:%s.%s:%d";

    /**
     * Queue of tracks not yet sent. It is seeded from one stored file at construction and cleared
     * after each non-empty upload.
     */
    private ArrayList<Track> trackList;		// 日志数据结构

    /**
     * Last config JSON read or written; saveConfig compares against it so it can skip identical
     * writes.
     */
    private String configJson = "";

    /**
     * Required by checkRule and false by default, so no upload starts until a caller sets it.
     */
    public boolean canUpload = false;

    /**
     * Batches in flight, keyed by the callback string sent with them; resolveCache removes each
     * key when its reply arrives.
     */
    private HashMap<String, ArrayList<Track>> trackCache = new HashMap<String, ArrayList<Track>>();
    /**
     * Failed tracks gathered across batches until STORELIMITNUM, then copied into trackStore and
     * written to disk.
     */
    private ArrayList<Track> trackStoreCache = new ArrayList<Track>();
    /**
     * Batches being written to disk, keyed by callback; TaskHandler removes a key once its write
     * reports success.
     */
    private HashMap<String, ArrayList<Track>> trackStore = new HashMap<String, ArrayList<Track>>();

    public static LogUtils getInstence() {
        if (logUtils == null) {
            synchronized (LogUtils.class) {
                if (logUtils == null) {
                    logUtils = new LogUtils();
                }
            }
        }
        return logUtils;
    }

    /**
     * Config loads first, which arms the alarm if rule 3 is enabled. loadData then moves the first
     * listed track file into trackList and deletes it.
     */
    private LogUtils() {
        loadConfig();
        loadData();
    }

    private void initConfig() {
        // With the default "1234" rule 3 is present, so the alarm is armed.
        if (taskLimit.indexOf(3 + "") != -1) {
            resetAlarm(true);
        }
    }

    /**
     * 关闭日志任务
     */
    public void closeLog() {
        // Stops the alarm, then gathers the queue, the in-flight batches and both failure stores
        // into one list and writes it to disk in the background.
        if (taskLimit.indexOf(3 + "") != -1) {
            resetAlarm(false);
        }

        // tempList is the trackList object itself, so the other collections are appended onto the
        // live queue.
        ArrayList<Track> tempList = trackList;
        Iterator iterator = trackCache.keySet().iterator();
        while (iterator.hasNext()) {
            tempList.addAll(trackCache.get(iterator.next()));
        }
        tempList.addAll(trackStoreCache);
        iterator = trackStore.keySet().iterator();
        while (iterator.hasNext()) {
            tempList.addAll(trackStore.get(iterator.next()));
        }
        // No handler is passed, so trackStore keys stay in place whatever the write result.
        TaskExecutor.getInstance().execute(new TaskThread(tempList, null));

        // Replies that arrive later go through getInstence to the new instance, where resolveCache
        // finds no matching key and does nothing.
        logUtils = null;
    }

    public void insertLog(TrackObject trackers) {
        // Does nothing when canTrack is false. Only non-null values are copied, so Track's own
        // initial values (channel, createdtime) stay when a field is unset.
        if (canTrack) {
            Track tmpTrack = new Track();
            if (trackers.getTagName() != null) {
                tmpTrack.track_tag_name = trackers.getTagName();
            }
            if (trackers.getMessage() != null) {
                tmpTrack.message = trackers.getMessage();
            }
            if (trackers.getPageContent() != null) {
                tmpTrack.page_content = trackers.getPageContent();
            }
            if (trackers.getResult() != null) {
                tmpTrack.result = trackers.getResult();
            }
            if (trackers.getRemarks() != null) {
                tmpTrack.remarks = trackers.getRemarks();
            }
            if (trackers.getTrackType() != null) {
                tmpTrack.track_type = trackers.getTrackType();
            }
            if (trackers.getUrl() != null) {
                tmpTrack.cur_req_url = trackers.getUrl();
            }
            recordLog(tmpTrack);
        }
    }

    // 仅构建日志对象，不记录也不上传
    public Track insertLogForAPI(TrackObject trackers) {
        // Returns null when canTrack is false. Unlike the insertLog overloads it does not copy the
        // url.
        Track tmpTrack = null;
        if (canTrack) {
            tmpTrack = new Track();
            if (trackers.getTagName() != null) {
                tmpTrack.track_tag_name = trackers.getTagName();
            }
            if (trackers.getMessage() != null) {
                tmpTrack.message = trackers.getMessage();
            }
            if (trackers.getPageContent() != null) {
                tmpTrack.page_content = trackers.getPageContent();
            }
            if (trackers.getResult() != null) {
                tmpTrack.result = trackers.getResult();
            }
            if (trackers.getRemarks() != null) {
                tmpTrack.remarks = trackers.getRemarks();
            }
            if (trackers.getTrackType() != null) {
                tmpTrack.track_type = trackers.getTrackType();
            }
        }
        return tmpTrack;
    }

    public void insertLog(TrackObject trackers, long startTime, long endTime) {
        if (canTrack) {
            Track tmpTrack = new Track();
            if (trackers.getTagName() != null) {
                tmpTrack.track_tag_name = trackers.getTagName();
            }
            if (trackers.getMessage() != null) {
                tmpTrack.message = trackers.getMessage();
            }
            if (trackers.getPageContent() != null) {
                tmpTrack.page_content = trackers.getPageContent();
            }
            if (trackers.getResult() != null) {
                tmpTrack.result = trackers.getResult();
            }
            if (trackers.getRemarks() != null) {
                tmpTrack.remarks = trackers.getRemarks();
            }
            if (trackers.getTrackType() != null) {
                tmpTrack.track_type = trackers.getTrackType();
            }
            if (trackers.getUrl() != null) {
                tmpTrack.cur_req_url = trackers.getUrl();
            }

            // A zero start or end time counts as unset and leaves that field untouched.
            if (startTime != 0) {
                tmpTrack.startTime = startTime;
            }
            if (endTime != 0) {
                tmpTrack.endTime = endTime;
            }

            recordLog(tmpTrack);
        }
    }
    public void recordLog(Track log) {
        // Queues the track, then tries an EXCESSTOUPLOAD. That upload runs only when canUpload is
        // set, digit 4 is in taskLimit and trackList has reached LOGLIMITNUM.
        if (canTrack) {
            saveLog(log);
            uploadLog(EXCESSTOUPLOAD);
        }
    }

    // 将日志加入待上传队列
    private void saveLog(Track log) {
        if (log != null) {
            e("track", JSON.toJSONString(log) + "");

            trackList.add(log);
        }
    }

    // 保存、上传的任务
    private void saveTask(HashMap<String, ArrayList<Track>> hashmap, String callback) {
        // Hands the batch stored under callback to a background writer; TaskHandler(callback)
        // removes that key from trackStore if the write succeeds.
        TaskExecutor.getInstance().execute(new TaskThread(hashmap.get(callback), new TaskHandler(callback)));
    }

    /**
     * Writes a list to chunked files off the calling thread and reports 1 (all written) or 0 to
     * the optional handler.
     */
    class TaskThread implements Runnable {

        private ArrayList<Track> trackStoreList;
        private Handler handler;

        public TaskThread(ArrayList<Track> list, Handler handler) {
            trackStoreList = list;
            this.handler = handler;
        }

        @Override
        public void run() {
            // 保存日志
            boolean result = saveLog(trackStoreList);

            // closeLog passes no handler, so its write result is not reported.
            if (handler != null) {
                handler.sendEmptyMessage(result ? 1 : 0);
            }
        }

        /**
         * 保存日志
         *
         * @param list 需要保存的list集合
         */
        private boolean saveLog(ArrayList<Track> list) {
            // 得到需要保存的条目数
            boolean result = true;
            // An empty list writes nothing and reports success.
            int size = list.size();
            if (size != 0) {
                // Chunk count is size / FILESIZE + 1. When size is an exact multiple, for example
                // 100, the last pass is subList(100, 100) and writes an empty array.
                int res = size / FILESIZE;
                long time = new Date().getTime();
                for (int i = 0; i < res + 1; i++) {
                    List<Track> tmplist;
                    // 最后一个集合取到列表末尾
                    if (i == res) {
                        tmplist = list.subList(i * FILESIZE, size);
                    } else {
                        tmplist = list.subList(i * FILESIZE, (i + 1) * FILESIZE);
                    }
                    // Names are the millisecond time plus a sequence number, so batches written
                    // close together get distinct names.
                    if (!writeTrackFile(LOGFILEDIR + "/tracklog" + time + "_" + FILE_SEQUENCE.getAndIncrement() + ".log", tmplist)) {
                        result = false;
                    }
                }
            }
            // False when any chunk could not be written.
            return result;
        }
    }

    /**
     * 写日志文件到本地
     *
     * @param filePath 需要保存的文件路径
     * @param list 需要保存的list集合
     */
    private void saveFile(String filePath, List<Track> list) {
        writeTrackFile(filePath, list);
    }

    private boolean writeTrackFile(String filePath, List<Track> list) {
        // The whole chunk is serialised as a single JSON array, which loadTrack later parses back
        // with parseArray.
        String jsonbean = JSON.toJSONString(list);
        FileUtils.isFileExist(filePath);
        try {
            FileUtils.writeFile(new File(filePath), jsonbean);
            return true;
        } catch (IOException e) {
            // An IOException is printed and becomes false, so TaskThread marks the whole save as
            // failed.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据策略，进行log上传
     *
     * @param rule 策略常量
     */
    public void uploadLog(int rule) {
        if (checkRule(rule)) {
            // A copy is uploaded because uploadLog clears trackList after sending, and trackCache
            // must keep the batch until the reply arrives.
            uploadLog((ArrayList<Track>) trackList.clone());
        }
    }

    /**
     * 检测策略是否可行，根据上传可行性、策略类型、队列控制
     *
     * @param rule 策略常量
     * @return 是否可以上传
     */
    private boolean checkRule(int rule) {
        // The rule's digit must appear in taskLimit; with taskLimit "134", rule 2 is rejected.
        if (canUpload && taskLimit.indexOf(rule + "") != -1){
            // Other rules pass on the digit alone. Rule 4 also needs the queue to be full: with
            // the default limit, 50 queued tracks pass and 49 do not.
            if (rule != EXCESSTOUPLOAD || (trackList != null && trackList.size() >= LOGLIMITNUM)){
                return true;
            }
        }
        return false;
    }

    /**
     * 上传日志
     *
     * @param list 待上传的队列，如果无，将从本地文件里读取一个进行上传
     */
    private void uploadLog(ArrayList<Track> list) {
        // The millisecond timestamp keys the batch in trackCache and is sent as the callback, so
        // the reply can find the batch again.
        String callBack = new Date().getTime() + "";
        if (list.size() == 0) {
            // With an empty queue, one stored file is uploaded instead, and only when more than
            // one file exists. That file is deleted on read, so its tracks then live only in
            // trackCache.
            ArrayList<Track> htmlList = loadTrack(true);
            if (htmlList != null && htmlList.size() > 0) {
                trackCache.put(callBack, htmlList);
                requestForConfig(packageJson(htmlList, callBack), callBack);
            }
        } else {
            trackCache.put(callBack, list);
            requestForConfig(packageJson(list, callBack), callBack);
            // Cleared only after the copy is registered in trackCache and the request has started.
            trackList.clear();
        }
    }

    /**
     * 封装上传的list集合数据
     *
     * @param list     需要转换的list集合
     * @param callBack 回调参数
     */
    private String packageJson(ArrayList<Track> list, String callBack) {
        // Body is {"track": [...], "callback": key}. The server's TrackBack.callback must echo the
        // key for resolveCache to match it.
        HashMap<String, Object> tempMap = new HashMap<String, Object>();
        tempMap.put("track", list);
        tempMap.put("callback", callBack);
        String params = ApiRequestManager.getInstance().toJsonString(tempMap);
        return params;
    }

    /**
     * 请求网络接口，上传日志
     */
    private void requestForConfig(String params, final String callBack) {
        ApiRequest request = new ApiRequest();
        // Sends the packaged tracks to trackUrl; the reply both settles the batch and may carry
        // new rules.
        request.url = FNConstants.VersionConfig.trackUrl;
        request.key = params;
        AsyncHttpClient sender = new AsyncHttpClient();
        DataCallback responseCallback = new DataCallback() {

            @Override
            public void onSuccess(Object response, boolean isFromCache) {
                if (response != null) {
                    TrackBack back = JSON.parseObject(response.toString(), TrackBack.class);
                    // Any is_success other than 1 counts as failure and sends the batch toward
                    // disk storage.
                    if (back.is_success != 1) {
                        // 失败，转入存储缓存
                        getInstence().resolveCache(false, back.callback);
                    } else {
                        getInstence().resolveCache(true, back.callback);
                    }
                    // Config from the reply is applied on failure as well as on success; a null
                    // config changes nothing.
                    makeOrChangeConfig(back.config);
                }
            }

            @Override
            public void onBegin() {

            }

            @Override
            public void onFail(Context context, RequestFailureReason reason) {
                // 请求失败，转入存储缓存
                getInstence().resolveCache(false, reason.callback);
            }
        };
        // The batch key is kept on the callback object as well as in the request body.
        responseCallback.callback = callBack;
        sender.getDataFromServer(BaseApplication.getAppContext(), false, request, false, responseCallback);
    }

    /**
     * 进行日志上传，缓存的重复利用机制
     *
     * @param isSuccess true 上传成功则清空缓存，上传失败则进行缓存存储
     * @param callBack 上传时的回调标识
     */
    final void resolveCache(boolean isSuccess, String callBack) {
        // A callback with no entry in trackCache is ignored in both branches.
        if (isSuccess) {
            if (trackCache.containsKey(callBack)) {
                trackCache.remove(callBack);
            }
        } else {
            if (trackCache.containsKey(callBack)) {
                ArrayList<Track> list = trackCache.get(callBack);
                if (list != null) {
                    trackStoreCache.addAll(list);
                    trackCache.remove(callBack);
                    // Failed batches of 50 and then 20 make 70, which is at least 60, so all 70 go
                    // to disk together; a single failed batch of 40 just waits.
                    if (trackStoreCache.size() >= STORELIMITNUM) {
                        // A clone is stored because trackStoreCache is cleared on the next line.
                        trackStore.put(callBack, (ArrayList<Track>) trackStoreCache.clone());
                        trackStoreCache.clear();
                        // 进行存储
                        saveTask(trackStore, callBack);
                    }
                }
            }
        }
    }

    /**
     * 根据网络接口返回的参数，创建或者更改配置及本地控制任务
     *
     * @param trackConfigs 服务器返回的配置
     */
    final void makeOrChangeConfig(ArrayList<TrackConfig> trackConfigs) {
        if (trackConfigs != null) {
            // Records whether the alarm was on before, so the code can decide below whether to
            // reschedule or cancel it.
            boolean last = taskLimit.indexOf(3 + "") != -1;
            // Rebuilt from scratch, so rules missing from the reply are disabled.
            taskLimit = new StringBuilder();
            int size = trackConfigs.size();
            for (int i = 0; i < size; i++) {
                TrackConfig tmp = trackConfigs.get(i);
                taskLimit.append(tmp.type);
                switch (tmp.type) {
                    case 3:
                        // content is in seconds: 30 gives 30000 ms.
                        long time = tmp.content * 1000;
                        if (LOGLIMITTIME != time || !last) {
                            LOGLIMITTIME = time;
                            // The alarm is rescheduled when the interval changes or the timer was
                            // off before.
                            resetAlarm(true);
                        }
                        break;
                    case 4:
                        // content is a track count: 20 makes EXCESSTOUPLOAD fire at 20 queued
                        // tracks.
                        LOGLIMITNUM = tmp.content;
                        break;
                    default:
                        break;
                }
            }
            // Cancels the alarm only when rule 3 was on before and the new list drops it.
            if (last && taskLimit.indexOf(3 + "") == -1) {
                // 暂停报警
                resetAlarm(false);
            }
            saveConfig(trackConfigs);
        }
    }

    /**
     * 如果配置与原有完全相同，则不重复写入
     *
     * @param trackConfigs 需要保存的配置
     */
    private void saveConfig(ArrayList<TrackConfig> trackConfigs) {
        // A null or empty list is never written, so the stored config keeps its previous content.
        if (trackConfigs != null && trackConfigs.size() != 0) {
            String jsonbean = JSON.toJSONString(trackConfigs);
            if (configJson.trim().equals(jsonbean.trim())) {

            } else {
                configJson = jsonbean;
                FileUtils.isFileExist(LOGCONFIGFILE);
                try {
                    FileUtils.writeFile(new File(LOGCONFIGFILE), configJson);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取配置
     */
    private void loadConfig() {
        // taskLimit starts empty. A missing or empty file falls back to "1234", while a read error
        // leaves it empty, so no rule is enabled.
        taskLimit = new StringBuilder();
        if (FileUtils.isFileExist(LOGCONFIGFILE)) {
            File file = new File(LOGCONFIGFILE);
            try {
                configJson = FileUtils.readFile(file);
                if (!TextUtils.isEmpty(configJson)) {
                    // The rule types are restored together with the interval and size limits.
                    ArrayList<TrackConfig> list = (ArrayList<TrackConfig>) JSON.parseArray(configJson, TrackConfig.class);
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        TrackConfig trackConfig = list.get(i);
                        taskLimit.append(trackConfig.type);
                        if (trackConfig.type == TIMETOUPLOAD) {
                            LOGLIMITTIME = trackConfig.content * 1000;
                        } else if (trackConfig.type == EXCESSTOUPLOAD) {
                            LOGLIMITNUM = trackConfig.content;
                        }
                    }
                } else {
                    configJson = "";
                    setDefaultConfig();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            setDefaultConfig();
        }
        // Runs after every branch, so the alarm is armed whenever rule 3 ended up in taskLimit.
        initConfig();
    }

    private void setDefaultConfig() {
        // All four rules are enabled; LOGLIMITTIME and LOGLIMITNUM keep whatever static values
        // they hold.
        taskLimit.append(1);
        taskLimit.append(2);
        taskLimit.append(3);
        taskLimit.append(4);
    }

    private void loadData() {
        // Passes false, so a single stored file is enough to be read here, unlike the upload path.
        trackList = loadTrack(false);
    }

    /**
     * 加载日志文件
     *
     * @param needSubOne 为 true 时仅在存在多于一个日志文件时读取
     *
     */
    private ArrayList<Track> loadTrack(boolean needSubOne) {
        // Reads and deletes files[0] of LOGFILEDIR only when there are more than x files, where x
        // is 0 normally and 1 with needSubOne. With exactly one file, loadTrack(true) returns an
        // empty list.
        ArrayList<Track> configList;
        File file = new File(LOGFILEDIR);
        File[] files = file.listFiles();
        // listFiles returns null when the directory is missing or is not a directory; that case
        // gives an empty list.
        if (files == null) {
            configList = new ArrayList<Track>();
        } else {
            int x = 0;
            if (needSubOne) {
                x = 1;
            }
            if (files.length <= x) {
                configList = new ArrayList<Track>();
            } else {
                file = files[0];
                if (file != null) {
                    try {
                        String jsonbean = FileUtils.readFile(file);
                        // An empty file is deleted and yields an empty list.
                        if (TextUtils.isEmpty(jsonbean)) {
                            configList = new ArrayList<Track>();
                            file.delete();
                        } else {
                            configList = (ArrayList<Track>) JSON.parseArray(jsonbean, Track.class);
                            // 读取成功就删除文件
                            file.delete();
                        }
                    } catch (IOException e) {
                        // On a read error the file is kept and an empty list is returned.
                        e.printStackTrace();
                        configList = new ArrayList<Track>();
                    }
                } else {
                    configList = new ArrayList<Track>();
                }
            }
        }
        return configList;
    }

    // 重置定时任务
    private void resetAlarm(boolean isSet) {
        Intent intent = new Intent("ALARM");
        // Uses the same action and request code 0 each time, so a later cancel matches the
        // PendingIntent that was set.
        PendingIntent sender = PendingIntent.getBroadcast(BaseApplication.getAppContext(), 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) BaseApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
        if (isSet) {
            // LOGLIMITTIME serves as both the RTC trigger time and the repeat interval.
            alarmManager.setRepeating(AlarmManager.RTC, LOGLIMITTIME, LOGLIMITTIME, sender);
        } else {
            alarmManager.cancel(sender);
        }
    }

    /**
     * 存储任务结束后移除对应的待存储数据
     */
    class TaskHandler extends Handler {

        /**
         * Callback key of the batch whose write this handler reports on.
         */
        private String key;

        public TaskHandler(String key) {
            this.key = key;
        }

        @Override
        public void handleMessage(Message msg) {
            // 存储结束
            switch (msg.what) {
                // Only success (1) removes the stored batch. TaskThread sends 0 when a write fails.
                case 1: {
                    if (key != null) {
                        trackStore.remove(key);
                    }
                }
                break;
            }
        }
    }

    /**
     * 获取当前在哪个行次上调用log方法
     *
     * @return StackTraceElement
     */
    private static StackTraceElement getCurrentStackTraceElement() {
        // Depth 4 skips getStackTrace, this method, and the d/i/w/v/e wrapper to reach the caller.
        // The one-argument overloads call it directly, so the same depth holds for them.
        return Thread.currentThread().getStackTrace()[4];
    }

    /**
     * 格式化文本内容，添加当前类的路径和行次
     *
     * @param stackTraceElement StackTraceElement
     * @return String
     */
    private static String getContent(StackTraceElement stackTraceElement) {
        // Fills TAG_CONTENT_PRINT from the caller's frame; the result is followed by ">" and the
        // content.
        return String.format(TAG_CONTENT_PRINT, TAG, stackTraceElement.getClassName(), stackTraceElement.getMethodName(), stackTraceElement.getLineNumber());
    }

    /**
     * All d/i/w/v/e helpers share this shape: nothing is printed unless isLogEnabled is set, and
     * the caller's frame supplies the prefix.
     */
    public static void d(String tag, String content) {
        if (isLogEnabled) {
            Log.d(tag, getContent(getCurrentStackTraceElement()) + ">" + content);
        }
    }

    /**
     * The int content is appended as decimal text.
     */
    public static void d(String tag, int content) {
        if (isLogEnabled) {
            Log.d(tag, getContent(getCurrentStackTraceElement()) + ">" + content);
        }
    }

    /**
     * The one-argument forms log under TAG, so TAG appears both as the tag and at the start of the
     * prefix.
     */
    public static void d(String content) {
        if (isLogEnabled) {
            Log.d(TAG, getContent(getCurrentStackTraceElement()) + ">" + content);
        }
    }

    public static void i(String tag, String content) {
        if (isLogEnabled) {
            Log.i(tag, getContent(getCurrentStackTraceElement()) + ">" + content);
        }
    }

    public static void i(String tag, int content) {
        if (isLogEnabled) {
            Log.i(tag, getContent(getCurrentStackTraceElement()) + ">" + content);
        }
    }

    public static void i(String content) {
        if (isLogEnabled) {
            Log.i(TAG, getContent(getCurrentStackTraceElement()) + ">" + content);
        }
    }

    public static void w(String tag, String content) {
        if (isLogEnabled) {
            Log.w(tag, getContent(getCurrentStackTraceElement()) + ">" + content);
        }
    }

    public static void w(String tag, int content) {
        if (isLogEnabled) {
            Log.w(tag, getContent(getCurrentStackTraceElement()) + ">" + content);
        }
    }

    public static void w(String content) {
        if (isLogEnabled) {
            Log.w(TAG, getContent(getCurrentStackTraceElement()) + ">" + content);
        }
    }

    public static void v(String tag, String content) {
        if (isLogEnabled) {
            Log.v(tag, getContent(getCurrentStackTraceElement()) + ">" + content);
        }
    }

    public static void v(String tag, int content) {
        if (isLogEnabled) {
            Log.v(tag, getContent(getCurrentStackTraceElement()) + ">" + content);
        }
    }

    public static void v(String content) {
        if (isLogEnabled) {
            Log.v(TAG, getContent(getCurrentStackTraceElement()) + ">" + content);
        }
    }

    /**
     * saveLog calls this form with tag "track" and the track's JSON.
     */
    public static void e(String tag, String content) {
        if (isLogEnabled) {
            Log.e(tag, getContent(getCurrentStackTraceElement()) + ">" + content);
        }
    }

    public static void e(String tag, int content) {
        if (isLogEnabled) {
            Log.e(tag, getContent(getCurrentStackTraceElement()) + ">" + content);
        }
    }

    /**
     * Uses TAG as the tag, like every one-argument overload.
     */
    public static void e(String content) {
        if (isLogEnabled) {
            Log.e(TAG, getContent(getCurrentStackTraceElement()) + ">" + content);
        }
    }
}
