/*
 * Buffers Track events in memory and posts them in batches as JSON to the track URL, spilling
 * failed batches to files and replaying them later. recordLog appends to trackList and asks for an
 * EXCESSTOUPLOAD upload, which fires once 50 tracks are queued; the list is copied into trackCache
 * under a millisecond-timestamp key and sent. Success drops the key; failure moves the batch into
 * trackStoreCache, and at 60 stored tracks they are written to files by TaskThread on a worker
 * thread. An upload request with nothing queued instead reads one saved file back and sends it.
 * Static helpers print logcat lines prefixed with the caller's class, method and line.
 */
package com.calmebex.market.track;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.torsano.lib.core.app.Callback;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.Task;
import com.torsano.lib.core.app.ThreadManager;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.request.ApiRequest;
import com.calmebex.market.track.http.AsyncHttpClient;
import com.calmebex.market.track.http.DataCallback;
import com.calmebex.market.utils.FileUtils;
import com.calmebex.market.utils.RequestFailureReason;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class NewLogUtils {
  /**
   * Directory holding spilled batches; loadTrack reads them back from here.
   */
  private String LOGFILEDIR = FNConstants.AppPaths.cacheRootPath+"/fnLog";
  /**
   * Maximum tracks per written file; TaskThread splits 120 tracks into files of 50, 50 and 20.
   */
  private static final int FILESIZE=50;
  /**
   * 120000 ms, passed to the repeating alarm as both first trigger time and interval.
   */
  private static long LOGLIMITTIME = 1000*60*2;
  /**
   * Minimum queued tracks before an EXCESSTOUPLOAD request actually sends.
   */
  private static int LOGLIMITNUM=50;

  /**
   * taskLimit stores these codes as concatenated digits and checkRule finds them with indexOf, so
   * each code must stay a single digit: a code 12 would match the "12" inside "1234".
   */
  public static final int STARTTOUPLOAD = 1;
  public static final int STOPTOUPLOAD = 2;
  public static final int TIMETOUPLOAD = 3;
  public static final int EXCESSTOUPLOAD = 4;

  /***
   * 上传失败的数据先放入缓存，达到该数量后才写入本地文件
   */
  private final static int STORELIMITNUM=60;
  /**
   * Appended to file names so files written in the same millisecond still differ.
   */
  private static final AtomicLong FILE_SEQUENCE = new AtomicLong();

  private String configJson = "";

  /**
   * closeLog sets this back to null, so the next getInstence builds a new instance and re-arms the
   * alarm.
   */
  private static NewLogUtils newLogUtils = null;
  /**
   * When false, checkRule refuses every upload while tracks keep accumulating in trackList.
   */
  public boolean canUpload = true;
  /**
   * When false, insertLog and recordLog drop the track.
   */
  public static boolean canTrack = true;

  /**
   * Allowed upload types as digits, "1234" after setDefaultConfig.
   */
  private StringBuilder taskLimit;
  /**
   * Tracks recorded but not yet sent.
   */
  private ArrayList<Track> trackList = new ArrayList<Track>();
  /**
   * Batches in flight, keyed by the send time in milliseconds; resolveCache removes each when its
   * request finishes.
   */
  private HashMap<String, ArrayList<Track>> trackCache = new HashMap<String, ArrayList<Track>>();
  /**
   * Failed tracks gathered until STORELIMITNUM is reached.
   */
  private ArrayList<Track> trackStoreCache = new ArrayList<Track>();
  /**
   * Batches handed to TaskThread for writing; TaskHandler removes an entry only after all its
   * files were written.
   */
  private HashMap<String, ArrayList<Track>> trackStore = new HashMap<String, ArrayList<Track>>();
  /**
   * While false, every d/i/w/v/e call returns without printing.
   */
  private static boolean isLogEnabled = false;
  private static String TAG = "com.calmebex.market";

  /**
   * loadConfig must run here because checkRule, initConfig and closeLog all read taskLimit.
   */
  private NewLogUtils() {
    loadConfig();
  }

  public String getLogFileDir(){
    return LOGFILEDIR;
  }

  /**
   * Double-checked lazy creation under the class lock, so concurrent first calls build one
   * instance.
   */
  public static NewLogUtils getInstence(){
    if (NewLogUtils.newLogUtils == null){
      synchronized (NewLogUtils.class){
        if (NewLogUtils.newLogUtils == null){
          NewLogUtils.newLogUtils = new NewLogUtils();
        }
      }
    }
    return NewLogUtils.newLogUtils;
  }

  /**
   * Starts the repeating alarm only when TIMETOUPLOAD is among the allowed types.
   */
  private void initConfig(){
    if (taskLimit.indexOf(TIMETOUPLOAD+"") != -1){
      resetAlarm(true);
    }
  }

  /**
   * Cancels the alarm, gathers pending, in-flight and failed tracks into trackList, writes them to
   * files on a worker with no handler, then drops the singleton.
   */
  public void closeLog(){
    if (taskLimit.indexOf(TIMETOUPLOAD+"") != -1){
      resetAlarm(false);
    }
    // 把待上传和上传失败的数据一起写入本地文件
    for (String cacheKey : trackCache.keySet()){
      trackList.addAll(trackCache.get(cacheKey));
    }
    trackList.addAll(trackStoreCache);
    for (String storeKey : trackStore.keySet()){
      trackList.addAll(trackStore.get(storeKey));
    }
    ThreadManager.getInstance().execute(new TaskThread(trackList, null));
    NewLogUtils.newLogUtils = null;
  }

  public void insertLog(Track track) {
    if (canTrack){
      recordLog(track);
    }
  }

  public void recordLog(Track track) {
    if (canTrack){
      // Saving first lets the EXCESSTOUPLOAD check count this track: the 50th record triggers the
      // send.
      saveLog(track);
      uploadLog(EXCESSTOUPLOAD);
    }
  }

  private void saveLog(Track track){
    if(track !=null) {
      // Printed only when isLogEnabled is true.
      NewLogUtils.e("track", JsonConverter.getInstance().toJson(track) + "");
      trackList.add(track);
    }
  }

  /**
   * The TaskHandler carries the key so a successful write removes that entry from trackStore.
   */
  private void saveTask(HashMap<String, ArrayList<Track>> map, String key){
    ThreadManager.getInstance().execute(new TaskThread(map.get(key), new TaskHandler(key)));
  }

  /**
   * An IOException is rethrown as RuntimeException, which TaskThread.saveLog catches to mark its
   * run as failed.
   */
  private void saveFile(String fileName, List<Track> trackMap){
    String myJsonStr =  JsonConverter.getInstance().toJson(trackMap);
    FileUtils.isFileExist(fileName);
    try {
      FileUtils.writeFile(new File(fileName), myJsonStr);
    } catch (IOException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public void uploadLog(int type){
    if (checkRule(type)){
      // A shallow copy is sent, so clearing trackList afterwards leaves the batch held in
      // trackCache intact.
      uploadLog((ArrayList<Track>)trackList.clone());
    }
  }

  /**
   * All three must hold; EXCESSTOUPLOAD also needs 50 or more queued, other types pass at any
   * size. With 30 queued, type 4 fails while type 3 passes.
   */
  private boolean checkRule(int type){
    return canUpload && taskLimit.indexOf(type+"") != -1 && (type != EXCESSTOUPLOAD || (trackList != null && trackList.size() >= LOGLIMITNUM));
  }

  private void uploadLog(ArrayList<Track> trackList) {
    // With nothing queued, an upload request replays one saved file instead.
    if (trackList.size() == 0){
      loadData();
    }else {
      String key = new Date().getTime() + "";
      trackCache.put(key, trackList);
      String myJsonStr =  JsonConverter.getInstance().toJson(trackList);
      requestForConfig(myJsonStr, key);
      // Cleared only after the copy is cached and the request issued.
      this.trackList.clear();
    }
  }


  /**
   * Builds an ApiRequest to the track URL with the JSON as its key and sends it asynchronously;
   * both outcomes reach resolveCache with the batch key.
   */
  private void requestForConfig(String track, final String key) {
    ApiRequest apiRequest = new ApiRequest();
    apiRequest.url = FNConstants.VersionConfig.trackUrl;
    // Tabs are stripped only from the sent body; the logged data keeps them.
    apiRequest.key = track.replace("\t", "");
    AsyncHttpClient clint = new AsyncHttpClient();

    final String data = track;
    DataCallback callback = new DataCallback() {
      @Override
      public void onBegin() {
        NewLogUtils.e("fn-track", "url = " + FNConstants.VersionConfig.trackUrl);
        NewLogUtils.e("fn-track", "data = " + data);
      }

      @Override
      public void onSuccess(Object data, boolean finished) {
        NewLogUtils.e("fn-track", "result = " + "success");
        NewLogUtils.this.resolveCache(true, key);
      }

      @Override
      public void onFail(Context context, RequestFailureReason fail) {
        NewLogUtils.e("fn-track", "result = " + "fail" + "; error= " + fail.getMessage());
        NewLogUtils.this.resolveCache(false, key);
      }
    };
    callback.callback = key;
    clint.getDataFromServer(FNApplication.getInstance(), false, apiRequest, false, callback);
  }

  /**
   * Success just drops the batch. Failure moves it to trackStoreCache; a first failed batch of 50
   * stays in memory, a second brings 100 ≥ 60, so a snapshot goes to trackStore under this key and
   * is written to disk.
   */
  private void resolveCache(boolean flag, String key){
    if (flag){
      if (trackCache.containsKey(key)){
        trackCache.remove(key);
      }
    }else {
      if (trackCache.containsKey(key)){
        ArrayList<Track> list = trackCache.get(key);
        if (list != null){
          trackStoreCache.addAll(list);
          trackCache.remove(key);
          if (trackStoreCache.size() >= STORELIMITNUM){
            trackStore.put(key, (ArrayList<Track>)trackStoreCache.clone());
            trackStoreCache.clear();
            saveTask(trackStore, key);
          }
        }
      }
    }
  }

  /**
   * taskLimit must exist before initConfig reads it.
   */
  private void loadConfig(){
    taskLimit = new StringBuilder();
    setDefaultConfig();
    initConfig();
  }

  private void setDefaultConfig(){
    taskLimit.append(STARTTOUPLOAD);
    taskLimit.append(STOPTOUPLOAD);
    taskLimit.append(TIMETOUPLOAD);
    taskLimit.append(EXCESSTOUPLOAD);
  }

  /**
   * Reads one saved file off the main path via loadTrack(true), then sends it as a new batch; a
   * null or empty result sends nothing.
   */
  private void loadData(){
    ThreadManager.getInstance().executeWithCallback(new Task() {
      @Override
      public Object execute() {
        return loadTrack(true);
      }
    }, new Callback() {
      @Override
      public void callback(Object obj) {
        if(obj == null){
          return;
        }
        ArrayList<Track> list = (ArrayList<Track>)obj;
        if (list != null && list.size() > 0){
          String key =  new Date().getTime()+"";
          trackCache.put(key, list);
          String myJsonStr =  JsonConverter.getInstance().toJson(list);
          requestForConfig(myJsonStr, key);
        }
      }
    });
  }

  /**
   * Reads and deletes the first entry of the directory listing, whose order File.listFiles does
   * not define. With isInit true a lone file is left in place, so at least two are needed.
   */
  private ArrayList<Track> loadTrack(boolean isInit){
    File file = new File(LOGFILEDIR);
    File[] files = file.listFiles();
    if (files == null){
      return new ArrayList<Track>();
    }
    if (files.length <= (isInit? 1 : 0)){
      return new ArrayList<Track>();
    }
    File first = files[0];
    if (first == null){
      return new ArrayList<Track>();
    }
    try {
      String json = FileUtils.readFile(first);
      // An empty file is deleted and yields an empty list.
      if(TextUtils.isEmpty(json)){
        first.delete();
        return new ArrayList<Track>();
      }
      ArrayList<Track> datas = (ArrayList<Track>) JsonConverter.getInstance().fromJsonList(json,Track.class);
      // The file is deleted only after parsing; on IOException it stays for a later attempt.
      first.delete();
      return datas;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return new ArrayList<Track>();
  }

  /**
   * Both branches build the same broadcast PendingIntent (action "ALARM", request code 0), so
   * cancel matches the alarm set earlier.
   */
  private void resetAlarm(boolean begin){
    Intent intent = new Intent("ALARM");
    PendingIntent manag =  PendingIntent.getBroadcast(FNApplication.getInstance(), 0, intent,
            0);
    AlarmManager am = (AlarmManager) FNApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
    if (begin){
      am.setRepeating(AlarmManager.RTC, LOGLIMITTIME, LOGLIMITTIME, manag);
    }else {
      am.cancel(manag);
    }
  }

  /**
   * 自定义日志打印时的格式
   */
  private static final String TAG_CONTENT_PRINT = "%s:%s.%s:%d";
  private static StackTraceElement getCurrentStackTraceElement(){

    // Index 4 skips getStackTrace, this method, getContent's caller and the d/i/w/v/e method,
    // which points at the code that logged. The one-argument overloads call it directly too.
    return Thread.currentThread().getStackTrace()[4];

  }

  /**
   * Gives, for example, "com.calmebex.market:com.x.Foo.bar:42", which the helpers join to the
   * message with ">".
   */
  private static String getContent(StackTraceElement element){

    return String.format(TAG_CONTENT_PRINT, TAG, element.getClassName(), element.getMethodName(), element.getLineNumber());

  }

  /**
   * Each level has overloads for a tag with a String or int message, and a message-only form that
   * uses TAG.
   */
  public static void d(String tag, String msg){
    if (isLogEnabled) {
      Log.d(tag, getContent(getCurrentStackTraceElement()) + ">" + msg);
    }
  }

  public static void d(String tag, int msg){
    if (isLogEnabled) {
      Log.d(tag, getContent(getCurrentStackTraceElement()) + ">" + msg);
    }
  }

  public static void d(String msg){
    if (isLogEnabled) {
      Log.d(TAG, getContent(getCurrentStackTraceElement()) + ">" + msg);
    }
  }

  public static void i(String tag, String msg){
    if (isLogEnabled) {
      Log.i(tag, getContent(getCurrentStackTraceElement()) + ">" + msg);
    }
  }

  public static void i(String tag, int msg){
    if (isLogEnabled) {
      Log.i(tag, getContent(getCurrentStackTraceElement()) + ">" + msg);
    }
  }

  public static void i(String msg){
    if (isLogEnabled) {
      Log.i(TAG, getContent(getCurrentStackTraceElement()) + ">" + msg);
    }
  }

  public static void w(String tag, String msg){
    if (isLogEnabled) {
      Log.w(tag, getContent(getCurrentStackTraceElement()) + ">" + msg);
    }
  }

  public static void w(String tag, int msg){
    if (isLogEnabled) {
      Log.w(tag, getContent(getCurrentStackTraceElement()) + ">" + msg);
    }
  }


  public static void w(String msg){
    if (isLogEnabled) {
      Log.w(TAG, getContent(getCurrentStackTraceElement()) + ">" + msg);
    }
  }

  public static void v(String tag, String msg){
    if (isLogEnabled) {
      Log.v(tag, getContent(getCurrentStackTraceElement()) + ">" + msg);
    }
  }

  public static void v(String tag, int msg){
    if (isLogEnabled) {
      Log.v(tag, getContent(getCurrentStackTraceElement()) + ">" + msg);
    }
  }

  public static void v(String msg){
    if (isLogEnabled) {
      Log.v(TAG, getContent(getCurrentStackTraceElement()) + ">" + msg);
    }
  }

  public static void e(String tag, String msg){
    if (isLogEnabled) {
      Log.e(tag, getContent(getCurrentStackTraceElement()) + ">" + msg);
    }
  }

  public static void e(String tag, int msg){
    if (isLogEnabled) {
      Log.e(tag, getContent(getCurrentStackTraceElement()) + ">" + msg);
    }
  }

  public static void e(String msg){
    if (isLogEnabled) {
      Log.e(TAG, getContent(getCurrentStackTraceElement()) + ">" + msg);
    }
  }

  /**
   * Writes a list to files and reports 1 to the handler on full success, 0 otherwise.
   */
  class TaskThread implements Runnable{

    private ArrayList<Track> trackStoreList;
    private Handler handler;

    public TaskThread(ArrayList<Track> list, Handler handler){
      this.trackStoreList = list;
      this.handler = handler;
    }

    @Override
    public void run() {
      boolean flag = saveLog(trackStoreList);
      if (handler != null){
        handler.sendEmptyMessage(flag ? 1 : 0);
      }
    }

    private boolean saveLog(ArrayList<Track> trackList){
      int size = trackList.size();
      if(size ==0){
        return true ;
      }
      // For 100 tracks, fileCount is 2 and endIndex 99: chunks 0–49 and 50–99, while the third
      // pass has start 100 > end 99 and is skipped.
      int fileCount = size / FILESIZE;
      int endIndex = size -1;
      long time = new Date().getTime();
      boolean saved = true;

      for(int i=0; i<fileCount+1; i++){
        int start = 0;
        int end = 0;
        if(i == fileCount){
          start = i*FILESIZE;
          end = endIndex;
        }else {
          start = i*FILESIZE;
          end = (i+1)*FILESIZE-1;
        }
        if(start > end){
          continue;
        }
        // subList excludes its end index, hence end + 1.
        List<Track> trackMap = trackList.subList(start, end + 1);
        // The suffix is time plus a sequence number, so runs close together get distinct names.
        try {
          saveFile(LOGFILEDIR+"/tracklog"+time+"_"+FILE_SEQUENCE.getAndIncrement()+".log", trackMap);
        } catch (RuntimeException e) {
          // A failed chunk does not stop later chunks, but the whole run reports failure.
          saved = false;
        }
      }
      return saved;
    }
  }

  /**
   * The no-argument Handler constructor binds to the creating thread's Looper, so saveTask must
   * run on a thread that has one.
   */
  class TaskHandler extends Handler{

    private String key;

    public TaskHandler(String key){
      this.key = key;
    }

    @Override
    public void handleMessage(Message msg) {
      // Only success removes the key; after a failure the entry remains in trackStore, and
      // closeLog later writes it again.
      if (msg.what == 1){
        if (key != null){
          trackStore.remove(key);
        }
      }
    }
  }

}
