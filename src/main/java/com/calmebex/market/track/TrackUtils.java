package com.calmebex.market.track;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.webkit.WebView;

import com.torsano.lib.core.app.Callback;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.Task;
import com.torsano.lib.core.app.ThreadManager;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.common.lib.LibMgrOfUMAnalytics;
import com.calmebex.market.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry points of the app's tracking: records go to NewLogUtils (type FN) or to the analytics
 * library as named events (type UM); page start/end go to analytics; launch, background and exit
 * records mark the session.
 */
public class TrackUtils {

    /**
     * A new session starts when the app comes back after more than this many milliseconds.
     */
    static final long SESSION_GAP = 30 * 1000;

    public static void onTrack(Track track) {
        if (track.getType() == Track.FN) {
            NewLogUtils.getInstence().insertLog(track);
        } else if (track.getType() == Track.UM) {
            if (track.getParam() instanceof ArrayMap) {
                LibMgrOfUMAnalytics.getInstance().onEvent(track.getEventID(), (ArrayMap) track.getParam());
            } else {
                LibMgrOfUMAnalytics.getInstance().onEvent(track.getEventID());
            }
        }
    }

    public static void onPageStart(String page) {
        if (!Utils.isEmpty(page)) {
            LibMgrOfUMAnalytics.getInstance().onPageStart(page);
        }
    }

    public static void onPageEnd(String page) {
        if (!Utils.isEmpty(page)) {
            LibMgrOfUMAnalytics.getInstance().onPageEnd(page);
        }
    }

    /**
     * Keeps the web view's user agent for the records and pages that send it.
     */
    public static void initAppString() {
        Context context = FNApplication.getContext();
        FNApplication.getInstance().setUserAgent(new WebView(context).getSettings().getUserAgentString());
    }

    /**
     * Starts a session and sends the launch record (page_col APP_START) with the device and the
     * installed apps; entryMethod is one of EntryMethod's codes.
     */
    public static void trackBegin(final String entryMethod) {
        if (!NewLogUtils.canTrack) {
            return;
        }
        configSessionId();
        ThreadManager.getInstance().executeWithCallback(new Task() {
            @Override
            public Object execute() {
                return Utils.getInstalledAppNames();
            }
        }, new Callback() {
            @Override
            public void callback(Object softList) {
                Context context = FNApplication.getContext();
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("softlist", softList);
                Map<String, String> device = new HashMap<String, String>();
                device.put("android_ver", Build.VERSION.RELEASE);
                device.put("model", Build.MODEL);
                device.put("brand", Build.BRAND);
                device.put("identifier", Utils.getUUID());
                device.put("carrierName", Utils.getCarrierName());
                device.put("resolution", Utils.getScreenWidthPx(context) + "x" + Utils.getScreenHeightPx(context));
                device.put("mac", Utils.getLocalMacAddress(context));
                params.put("device", device);

                Track track = new Track(Track.FN);
                track.setPage_col(PageCol.APP_START)
                        .setTrack_type("2")
                        .setEntry_method(entryMethod)
                        .setRemarks(JsonConverter.getInstance().toJson(params));
                NewLogUtils.getInstence().insertLog(track);
                NewLogUtils.getInstence().uploadLog(NewLogUtils.STARTTOUPLOAD);
            }
        });
    }

    /**
     * Sends what is left and closes the log when the app exits.
     */
    public static void trackEnd() {
        if (NewLogUtils.canTrack) {
            NewLogUtils.getInstence().uploadLog(NewLogUtils.STOPTOUPLOAD);
            NewLogUtils.getInstence().closeLog();
        }
    }

    /**
     * Records that the app went to the background from the page pageId.
     */
    public static void insertBackgroundLog(String pageId, String colPosContent) {
        Track track = new Track(Track.FN);
        track.setPage_col(PageCol.APP_BACKGROUND)
                .setTrack_type("2")
                .setPage_id(pageId);
        if (!Utils.isEmpty(colPosContent)) {
            track.setCol_pos_content(colPosContent);
        }
        onTrack(track);
    }

    /**
     * Gives the app a session id (device id + start time) when it has none, and a new one when
     * more than SESSION_GAP passed since the last call.
     */
    public static void configSessionId() {
        if (!NewLogUtils.canTrack) {
            return;
        }
        FNApplication app = FNApplication.getInstance();
        long now = System.currentTimeMillis();
        if (Utils.isEmpty(app.sessionId)) {
            app.setSessionId(Utils.getUUID() + app.startTime);
        } else if (now - app.startTime > SESSION_GAP) {
            app.setSessionId(Utils.getUUID() + now);
        }
        app.setStartTime(now);
    }
}
