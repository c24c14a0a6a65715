/*
 * Records analytics in two channels: a local log through LogUtils, and MobclickAgent events and
 * page timing. Page codes flow through shared static fields. trackOnCreate and trackOnResume move
 * fromPageCode and toPageCode, and insertBackLog turns them into a back-navigation record when
 * isBack is set. trackBegin and trackEnd bracket a run: the first logs a start record with device
 * details and uploads it, the second uploads again and closes the log. configSessionId and
 * trackRestart keep BaseApplication.sessionId, and session, start and end logging depend on
 * LogUtils.canTrack.
 */
package com.calmebex.market.track.olds;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.webkit.WebView;

import lib.core.runtime.TaskExecutor;
import com.calmebex.market.utils.EmptyUtils;
import com.calmebex.market.application.BaseApplication;
import com.calmebex.market.utils.Utils;
import com.wellavia.command.PendingCommand;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class TrackUtils {

    /**
     * Static flags read by the methods below. isBack makes the next insertBackLog write a record,
     * and isBackground makes the next trackRestart renew the session. Each flag is cleared when it
     * is consumed.
     */
    public static boolean isBack = false;
    public static boolean isBackground = false;
    /**
     * Page codes shared by every screen. fromPageCode is the page last entered, toPageCode the one
     * now resuming, and historyPage the id given to the last trackOnPause(String).
     */
    public static String fromPageCode;
    public static String toPageCode;
    public static String historyPage;

    public static void insertBackLog() {
        if (isBack) {
            TrackObject trackObject = new TrackObject();
            // Tag 1002 stores the page being returned to as the result and the page left as the
            // content. Clearing isBack afterwards gives one record for each time the flag is set.
            trackObject.setTagName("1002").setResult(toPageCode).setPageContent(fromPageCode);
            LogUtils.getInstence().insertLog(trackObject);
            isBack = false;
        }
    }

    public static void trackOnCreate(TrackObject trackObject) {

        // A TrackObject without a page keeps the previous fromPageCode, so a later back record
        // still names the last known page.
        if (!TextUtils.isEmpty(trackObject.getPage())) {
            fromPageCode = trackObject.getPage();
        }

        trackEvent(trackObject);
    }

    public static void trackOnResume(String pageCode) {
        // insertBackLog must run after toPageCode is set and before fromPageCode is overwritten,
        // or both would hold the new page. Example: fromPageCode is "12" and isBack is set;
        // resuming "37" writes result "37" with content "12", then fromPageCode becomes "37". An
        // empty code reports a MobclickAgent resume instead.
        if (!TextUtils.isEmpty(pageCode)) {
            toPageCode = pageCode;
            insertBackLog();
            fromPageCode = toPageCode;
        } else {
            MobclickAgent.onResume(BaseApplication.getAppContext());
        }
    }

    public static <T> void trackOnResume(String pageCode, String eventId, T param) {
        trackOnResume(pageCode);
        if (!TextUtils.isEmpty(eventId)) {
            // The param is cast to String, so any other non-null type throws ClassCastException
            // here. A null param goes out as a null label.
            MobclickAgent.onEvent(BaseApplication.getAppContext(), eventId, (String)param);
        }
    }

    public static void trackOnPause() {
        MobclickAgent.onPause(BaseApplication.getAppContext());
    }

    /**
     * Only stores the page id. Unlike the no-argument form, it does not tell MobclickAgent about
     * the pause.
     */
    public static void trackOnPause(String pageId) {
        historyPage = pageId;
    }

    /**
     * The local log and the MobclickAgent event are independent; an object can feed either, both
     * or neither. String params go as a label; ArrayMap params are passed through; any other param is
     * dropped and the event goes with only its id.
     */
    public static void trackEvent(TrackObject trackObject) {
        if (!TextUtils.isEmpty(trackObject.getTagName())) {
            LogUtils.getInstence().insertLog(trackObject);
        }

        if (!TextUtils.isEmpty(trackObject.getEventID())) {

            if (trackObject.getParam() instanceof String) {

                if (trackObject.getEventID().equals(UmengConstant.SHAKE_PAGE_SHAKE_EVENT)) {
                    if ("1".equals(trackObject.getParam())) {
                        MobclickAgent.onEvent(BaseApplication.getAppContext(), UmengConstant.SHAKE_PAGE_SHAKE);
                    } else {
                        MobclickAgent.onEvent(BaseApplication.getAppContext(), UmengConstant.SHAKE_PAGE_SHAKE_BUTTON);
                    }
                } else {
                    MobclickAgent.onEvent(BaseApplication.getAppContext(), trackObject.getEventID(), (String)trackObject.getParam());
                }

            } else if (trackObject.getParam() instanceof ArrayMap) {
                MobclickAgent.onEvent(BaseApplication.getAppContext(), trackObject.getEventID(), (ArrayMap)trackObject.getParam());
            } else {
                MobclickAgent.onEvent(BaseApplication.getAppContext(), trackObject.getEventID());
            }


        }
    }

    public static void onPageStart(String viewName) {
        // Names that EmptyUtils reports as empty are skipped, so MobclickAgent gets no empty page
        // name.
        if (!EmptyUtils.isEmpty(viewName)) {
            MobclickAgent.onPageStart(viewName);
        }
    }

    public static void onPageEnd(String viewName) {
        if (!EmptyUtils.isEmpty(viewName)) {
            MobclickAgent.onPageEnd(viewName);
        }
    }

    static public String startType = null;

    public static void trackBegin(final String startType, final String pageContent) {

        final Context context = BaseApplication.getAppContext();
        // The online config refresh and debug mode run on every call, even when tracking is off.
        MobclickAgent.updateOnlineConfig(context);
        MobclickAgent.setDebugMode(true);

        if (LogUtils.canTrack) {

            configSessionId();

            // The no-argument Handler binds to the calling thread's Looper, so trackBegin needs a
            // thread that has one. handleMessage runs on that thread, which is why it can create a
            // WebView to read the user agent.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // A null start message means nothing is logged or uploaded for this launch.
                    if (msg.obj != null) {

                        String userAgent = new WebView(context).getSettings().getUserAgentString();
                        BaseApplication.userAgent = userAgent;

                        HashMap<String,String> remarks = new HashMap<String, String>();
                        remarks.put("terminal_os_ver", android.os.Build.VERSION.RELEASE);
                        remarks.put("model", android.os.Build.MODEL);
                        remarks.put("brand", android.os.Build.BRAND);
                        remarks.put("resolution", Utils.getScreenSizeString());
                        remarks.put("mac", Utils.getLocalMacAddress(context));

                        TrackObject trackObject = new TrackObject();
                        // Tag 1000 with track type 4 is the start record. The result is the start
                        // type, the content is the caller's page content, the message is the
                        // fetched start message, and the remarks are the device details above.
                        trackObject.setTagName("1000")
                                .setResult(startType)
                                .setPageContent(pageContent)
                                .setMessage(msg.obj.toString())
                                .setRemarks(remarks)
                                .setTrackType("4");

                        LogUtils.getInstence().insertLog(trackObject);
                        LogUtils.getInstence().uploadLog(1);

                        // The parameter startType shadows the static field of the same name, so
                        // this compares the argument. Start types "1" and "3" clear the stored
                        // launch data.
                        if ("3".equals(startType) || "1".equals(startType)) {
                            BaseApplication.setLaunchData(null);
                        }
                    }
                }
            };
            // the start message is fetched off the main thread and handed back to the handler
            TaskExecutor.getInstance().execute(new PendingCommand() {
                @Override
                public void execute() {
                    Message message = handler.obtainMessage();
                    message.obj = BaseApplication.getStartMessage();
                    handler.sendMessage(message);
                }
            });



        }
    }

    public static void trackEnd() {
        MobclickAgent.updateOnlineConfig(BaseApplication.getAppContext());
        // With tracking on, uploadLog(2) runs before closeLog. With tracking off, the process is
        // killed at once instead.
        if (LogUtils.canTrack) {

            LogUtils.getInstence().uploadLog(2);
            LogUtils.getInstence().closeLog();
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public static Track trackForAPI(TrackObject trackObject) {
        // Unlike trackEvent, this returns the Track built by LogUtils and sends nothing to
        // MobclickAgent.
        return LogUtils.getInstence().insertLogForAPI(trackObject);
    }

    private static long lastStartTime;

    public static void trackRestart() {
        // Only a return from the background renews the session. The flag is cleared first, so a
        // second call does nothing.
        if (isBackground) {
            isBackground = false;
            configSessionId();
        }
    }

    /**
     * The first id is built from the stored start time without updating it. Later calls always
     * move lastStartTime to now, and a new id is built from now. Example: last 100000, now 131000,
     * gap 31000 > 30000, so the new id ends in "131000".
     */
    public static void configSessionId() {
        if (LogUtils.canTrack) {
            // Both branches need LogUtils.canTrack. With tracking off, sessionId is left as it is.
            if (Utils.isEmpty((BaseApplication.sessionId))) {
                BaseApplication.sessionId = Utils.getUUID() + BaseApplication.lastStartTime;
            } else {
                long current = System.currentTimeMillis();
                // a new session starts after more than 30 seconds
                if (current - BaseApplication.lastStartTime > 30000L) {
                    BaseApplication.sessionId = Utils.getUUID() + current;
                }
                // The time moves even when the id is kept, so the gap is measured from the latest
                // call. Calls at 0, 20000 and 40000 ms keep one id, because no gap exceeds 30000.
                BaseApplication.lastStartTime = current;
            }
        }
    }

}
