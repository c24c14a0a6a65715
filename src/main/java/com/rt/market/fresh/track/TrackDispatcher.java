/*
 * Buffers tracking records and sends them to the addAppLog endpoint, using the disk as a fallback.
 * addTrack appends to the in-memory trackList. uploadTracks, run on each alarm broadcast, sends a
 * snapshot of that list, or when the list is empty loads one saved file on the pooled executor and
 * sends that. A failed upload moves its batch into pendingTracks. saveTracks writes pending
 * batches as a JSON file named by the current time and returns them to trackList if the write
 * fails. The singleton's constructor creates the folder and arms a repeating alarm, which
 * stopAndFlush cancels.
 */
package com.rt.market.fresh.track;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.application.CacheDirs;
import com.rt.market.fresh.application.ImageLoader.ImageLoadRequest;
import com.rt.market.fresh.track.bean.Track;

import java.io.File;
import java.util.ArrayList;

import lib.core.callback.Callback;
import lib.core.callback.Task;
import lib.core.request.SimpleHttpListener;
import lib.core.runtime.PooledExecutor;
import lib.core.util.AppContext;
import lib.core.util.FileUtil;
import lib.core.util.StringUtils2;

/**
 * 类 TrackDispatcher <br> track的暂存与上传
 */
public class TrackDispatcher {

    /**
     * Track文件暂存文件夹
     */
    private String trackDir = CacheDirs.ROOT_PATH + "/track";

    /**
     * In-memory tracks not yet sent. addTrack fills it, and so does a failed disk write.
     * uploadTracks and the two flush methods empty it.
     */
    private ArrayList<Track> trackList;

    /**
     * Tracks from failed uploads or flushes, waiting for saveTracks to write them as one file.
     */
    private ArrayList<Track> pendingTracks = new ArrayList<Track>();

    private static final int MAX_PENDING_SIZE = 50;//上传失败累积到此数量时保存到磁盘文件

    private static final long ALARM_INTERVAL_MS = 60 * 1000;

    /**
     * The holder class is loaded on the first getInstance call. The JVM then builds INSTANCE
     * exactly once, even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final TrackDispatcher INSTANCE = new TrackDispatcher();
    }

    /**
     * Creates the track folder if needed and arms the alarm. Merely obtaining the instance
     * therefore starts periodic uploads.
     */
    private TrackDispatcher() {
        File dir = new File(trackDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        trackList = new ArrayList<Track>();
        resetAlarm(true);
    }

    public static TrackDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Reads at most one saved file per call. Tab characters are removed from the whole text before
     * it is parsed as a JSON array of Track. The file is deleted only when parsing gives at least
     * one track. Every path returns a non-null list.
     */
    private ArrayList<Track> loadSavedTracks() {
        File dir = new File(trackDir);
        ArrayList<Track> tracks = null;
        File[] files = dir.listFiles();
        if (!StringUtils2.isEmpty(files)) {
            // File.listFiles gives no defined order, so which saved file is taken first is not
            // fixed.
            File file = files[0];
            if (!StringUtils2.isFileEmpty(file)) {
                String txt =
                        FileUtil.getInstance().readTextFile(file.getPath());
                if (!StringUtils2.isEmpty(txt)) {
                    txt = txt.replace("\t", "");
                    tracks = (ArrayList<Track>) JSON.parseArray(txt, Track.class);
                }
                if (StringUtils2.isEmpty(tracks)) {
                    tracks = new ArrayList<Track>();
                } else {
                    //删除已读取的文件
                    file.delete();
                }
            } else {
                tracks = new ArrayList<Track>();
            }
        } else {
            tracks = new ArrayList<Track>();
        }

        return tracks;
    }

    /**
     * Only buffers the track. Nothing is sent until uploadTracks runs, for example from the alarm.
     */
    public void addTrack(Track track) {
        trackList.add(track);
    }

    /**
     * Cancels the alarm first, then moves the memory buffer into pending and writes everything
     * pending, including earlier failed batches, to disk.
     */
    public void stopAndFlush() {
        resetAlarm(false);
        pendingTracks.addAll(trackList);
        trackList.clear();
        saveTracks();
    }

    /**
     * Does the same as stopAndFlush but leaves the alarm running.
     */
    public void flushPending() {
        pendingTracks.addAll(trackList);
        trackList.clear();
        saveTracks();
    }

    /**
     * Memory has priority. Saved files are read only when trackList is empty, so a backlog on disk
     * drains one file per alarm tick while no new tracks arrive.
     */
    public void uploadTracks() {
        if (StringUtils2.isEmpty(trackList)) {
            PooledExecutor.getInstance().executeTask(new Task() {
                @Override
                public Object execute() {
                    return loadSavedTracks();
                }
            }, new Callback() {
                @Override
                public void callback(Object result) {
                    // loadSavedTracks never returns null. An empty list passes this check, but
                    // uploadBatch ignores it.
                    if (result != null) {
                        ArrayList<Track> tracks = (ArrayList<Track>) result;
                        uploadBatch(tracks);
                    }
                }
            });
        } else {
            // A shallow copy is taken before clearing, so tracks added during the request go into
            // the emptied list and are not sent twice.
            ArrayList<Track> tracks = (ArrayList<Track>) trackList.clone();
            trackList.clear();
            uploadBatch(tracks);
        }
    }

    /**
     * Sends the whole list as one JSON array body. Only onFailed is overridden, so on success the
     * batch is simply dropped: it has already left trackList, or its file was deleted.
     */
    private void uploadBatch(final ArrayList<Track> tracks) {
        if (!StringUtils2.isEmpty(tracks)) {
            ImageLoadRequest request =
                    new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.addAppLog);
            request.setRequestBody(JSON.toJSONString(tracks));
            request.setListener(new SimpleHttpListener() {
                @Override
                public void onFailed(int type, int statusCode, String errorMsg) {
                    super.onFailed(type, statusCode, errorMsg);

                    //失败后重新加入待保存列表
                    pendingTracks.addAll(tracks);
                    // For example, failed batches of 30 and then 25 give 55 pending tracks. That
                    // reaches 50, so all 55 are written as a single file.
                    if (pendingTracks.size() >= MAX_PENDING_SIZE) {
                        saveTracks();
                    }
                }
            });
            request.build().execute();
        }
    }

    private void saveTracks() {
        if (!StringUtils2.isEmpty(pendingTracks)) {
            // Pending is copied and cleared before the background write. New failures then collect
            // separately while this batch is saved.
            final ArrayList<Track> tracks = (ArrayList<Track>) pendingTracks.clone();

            pendingTracks.clear();
            PooledExecutor.getInstance().executeTask(new Task() {
                @Override
                public Object execute() {
                    String str = JSON.toJSONString(tracks);
                    return FileUtil.getInstance()
                                   .saveBytes(str.getBytes(), trackDir, ""+System.currentTimeMillis());
                }
            }, new Callback() {
                @Override
                public void callback(Object result) {
                    // The save result decides where the batch goes. On failure it returns to
                    // trackList, so the next uploadTracks sends it again.
                    boolean saved = (Boolean) result;
                    if (!saved) {
                        trackList.addAll(tracks);
                    }
                }
            });
        }
    }

    /**
     * true arms the repeating alarm, and false cancels it. Both do nothing when the build is
     * built-in. The identical intent and request code 0 let cancel match the PendingIntent set
     * earlier.
     */
    private void resetAlarm(boolean resetIfOn) {
        if (!AppConfig2.getInstance().isBuiltIn()) {
            Intent intent = new Intent(AppContext.getApplicationContext(), TrackAlarmReceiver.class);
            PendingIntent sender =
                    PendingIntent.getBroadcast(AppContext.getApplicationContext(), 0, intent, 0);
            AlarmManager am =
                    (AlarmManager) AppContext.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // With RTC the start argument is an absolute wall-clock time, so ALARM_INTERVAL_MS as
            // a start lies in the past. The first broadcast therefore arrives at once, then about
            // every 60 s.
            if (resetIfOn) {
                // 设置定时运行
                am.setRepeating(AlarmManager.RTC, ALARM_INTERVAL_MS, ALARM_INTERVAL_MS,
                                sender);
            } else {
                // 停止定时运行
                am.cancel(sender);
            }
        }
    }
}
