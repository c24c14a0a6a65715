/*
 * Exposes Java methods to a WebView's JavaScript and turns most calls into UI messages. The
 * `callHandler` overloads look up a public method of this object by name through reflection and
 * invoke it with the string arguments. They return `"STOP"` while `AppWebActivity.isResumed` is
 * false and log a tracking event after each attempted dispatch. Most exposed methods post a
 * `Message` with a `what` code and payload to the `Handler` given at construction, which performs
 * the actual UI work. `switchCity` and the seckill-alarm methods parse fastjson input and update
 * `AddressManager`, `SecKillAlarmManager` and `ReminderHelper` directly.
 */
package com.calmebex.market.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.calmebex.market.application.BaseApplication;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.storage.SecKillAlarmManager;
import com.calmebex.market.storage.bean.TBSecKillAlarm;
import com.calmebex.market.track.olds.LogUtils;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.ui.AppWebActivity;
import com.calmebex.market.common.bean.newbean.City;
import com.calmebex.market.common.bean.newbean.SearchBarH5;
import com.calmebex.market.common.bean.newbean.SecKillAlarm;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.core.util.StringUtils2;

/**
 * JS与Java交互的桥梁
 */
public class FNJSBridge {
    private Context mContext;
    /**
     * Every UI effect goes through this handler; when it is null, `sendMessage2UI` returns false
     * and nothing reaches the screen.
     */
    private Handler mHandler;

    private static String TAG = "FNJSBridge";

    public FNJSBridge(Handler handler) {
        mHandler = handler;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public String callHandler(String function, String action, String callback) {
        // `"showSearchBar"` is the one function that needs the callback passed in. Every other
        // function runs through the two-argument dispatcher. The UI is then told to run the
        // callback, even when the dispatcher returned `"STOP"` or an error message.
        String result = "";
        if ("showSearchBar".equals(function)) {
            result = callHandlerForCallback(function, action, callback);
        } else {
            result = callHandler(function, action);

            // Posted after the dispatched method has returned, so its own messages are queued
            // first. For example, callback `done` becomes `javascript: done();`.
            sendMessage2UI(5, "javascript: " + callback + "();");
        }

        return result;
    }

    /**
     * 带回调的方法
     */
    private String callHandlerForCallback(String function, String action, String callback) {
        // Unlike the two-argument dispatcher, this path does not check for `@JavascriptInterface`
        // on the target method.
        String result = "";
        if (!AppWebActivity.isResumed) {
            result = "STOP";
        } else {
            LogUtils.e(TAG, function + "(" + action + "," + callback + ")");
            if (StringUtils2.isEmpty(function))
                result = "Error methodName";
            else {
                Method method = null;
                try {
                    // `getMethod` sees only public methods and here matches `(String, String)`. If
                    // `action` or `callback` is null, `getClass()` throws `NullPointerException`,
                    // which is caught below.
                    method = this.getClass().getMethod(function, action.getClass(), callback.getClass());
                    if (method != null) {
                        Object object = method.invoke(this, action, callback);
                        if (object != null)
                            result = object.toString();
                        else
                            result = "";
                        LogUtils.e(TAG, function + "=" + result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The caller receives the exception text. `getMessage()` can return null, so
                    // the result may be null rather than a string.
                    result = e.getMessage();
                }

                // Tracking runs whether the invocation succeeded or threw.
                TrackObject trackObject = new TrackObject();
                // The event ID is looked up by `action`, not by function name; any action outside
                // the three map keys yields a null ID.
                trackObject.setEventID(CONST_MAP.get(action));
                TrackUtils.trackEvent(trackObject);
            }

        }

        return result;
    }

    /**
     * 一般的无回调的方法
     */
    @JavascriptInterface
    public String callHandler(String function, String action) {
        // The target must be public, take exactly one `String`, and carry `@JavascriptInterface`.
        // A match without the annotation leaves the result `""`. An unknown name throws
        // `NoSuchMethodException`, whose message is returned.
        String result = "";
        if (!AppWebActivity.isResumed) {
            result = "STOP";
        } else {
            LogUtils.e(TAG, function + "(" + action + ")");
            if (StringUtils2.isEmpty(function))
                result = "Error methodName";
            else {
                Method method = null;
                try {
                    method = this.getClass().getMethod(function, action.getClass());
                    if (method != null && method.isAnnotationPresent(JavascriptInterface.class)) {
                        Object object = method.invoke(this, action);
                        if (object != null)
                            result = object.toString();
                        else
                            result = "";
                        LogUtils.e(TAG, function + "=" + result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = e.getMessage();
                }

                TrackObject trackObject = new TrackObject();
                trackObject.setEventID(CONST_MAP.get(action));
                TrackUtils.trackEvent(trackObject);
            }

        }

        return result;
    }

    /**
     * Shared by both dispatchers and `setSecKillAlarm`; it maps the three action or activity
     * sequence values to tracking tags.
     */
    private static final Map<String, String> CONST_MAP = new HashMap<String, String>();

    static {
        CONST_MAP.put("240", "mtab01");
        CONST_MAP.put("241", "mtab02");
        CONST_MAP.put("242", "mtab03");
    }

    /** 发送消息到界面 */
    private boolean sendMessage2UI(int messageWhat, Object obj) {
        // `what` codes sent by this class: 1 from `setTitle`, 2 from `setActionButtom`, 3 from
        // `setNavigationBtn`, 4 from `toastMessage`, 5 for a `javascript:` string, 6 and 8 around
        // a city switch, 7 and 9 from the loading calls, 10 with a callback name, 11 from
        // `hideSearchBar`, and 13 with search-bar text.
        if (mHandler == null) {
            return false;
        }

        Message message = new Message();
        message.what = messageWhat;
        message.obj = obj;
        mHandler.sendMessage(message);

        return true;
    }

    /**
     * 回调JS函数action
     */
    @JavascriptInterface
    public String registerHandler(String action, String callback) {
        // Invokes the JS function named by `action` with a fixed argument; `callback` is not used.
        sendMessage2UI(5, "javascript: " + action + "('Yes Sir!');");
        return "";
    }

    @JavascriptInterface
    public boolean toastMessage(String s) {
        return sendMessage2UI(4, s);
    }

    /**
     * 设置标题
     */
    @JavascriptInterface
    public boolean setTitle(String title) {
        return sendMessage2UI(1, title);
    }

    /**
     * 设置left按钮的文本内容
     */
    @JavascriptInterface
    public boolean setNavigationBtn(String title) {
        // An empty title is sent as a null payload.
        return sendMessage2UI(3, TextUtils.isEmpty(title) ? null : title);
    }

    /**
     * 设置actionbar右侧的按钮
     */
    @JavascriptInterface
    public boolean setActionButtom(String title) {
        return sendMessage2UI(2, title);
    }

    @JavascriptInterface
    public void startLoading(String action) {
        // Sends a `Boolean` payload (true here, false for `what` 9); `action` is ignored in both
        // loading calls.
        sendMessage2UI(7, true);
    }

    @JavascriptInterface
    public boolean stopLoading(String action) {
        return sendMessage2UI(9, false);
    }

    @JavascriptInterface
    public String switchCity(String action) {
        SwitchCityResponse response = new SwitchCityResponse();
        StatusResult result = new StatusResult();
        try {
            // Any failure here, such as malformed JSON or a null parse result, lands in the catch
            // and reports `ERROR_UNKNOWN`. Steps that already ran, such as the `AddressManager`
            // updates or message 6, are not undone.
            City city = JSON.parseObject(action, City.class);
            AddressManager.getInstance().setCityCode(city.getCode());
            AddressManager.getInstance().setCityName(city.getName());
            sendMessage2UI(6, null);
            Constant.saveCity(null, city.getCode(), city.getName(), false);
            result.errorCode = SwitchCityResponse.ERROR_OK;
            // Message 8 is sent only after the city is saved and the result marked OK; message 6
            // goes out before the save.
            sendMessage2UI(8, null);
        } catch (Exception e) {
            result.errorCode = SwitchCityResponse.ERROR_UNKNOWN;
            e.printStackTrace();
        } finally {
            // Attaches the status on both the success and failure paths, so the returned JSON
            // always carries an `errorCode` of 0 or -1.
            response.status = result;
        }
        return JSON.toJSONString(response);
    }

    private class SwitchCityResponse {
        public static final int ERROR_OK = 0;
        public static final int ERROR_UNKNOWN = -1;
        public StatusResult status;

    }

    private class StatusResult {
        public int errorCode = 0;
    }

    @JavascriptInterface
    public String getAlarmedSmSeqs(String actSeq) {
        String json = "";
        try {
            // Serializes the stored alarms for the activity sequence; any exception yields the
            // empty string.
            json = JSON.toJSONString(SecKillAlarmManager.getInstance().findSecKillAlarmsByActSeq(actSeq));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 给客户端设置闹钟提醒
     * 
     * @param action 闹钟信息
     */
    @JavascriptInterface
    public boolean setSecKillAlarm(String action) {
        boolean ok = false;
        if (TextUtils.isEmpty(action)) {
            ok = false;
        } else {
            try {
                // The alarm row copies the parsed fields and adds the current city from
                // `Constant`, not a city from the JSON.
                SecKillAlarm alarm = JSON.parseObject(action, SecKillAlarm.class);
                if (alarm == null) {
                    ok = false;
                } else {
                    TBSecKillAlarm values = new TBSecKillAlarm();
                    values.setAlarm_millis(alarm.getAlarm_millis());
                    values.setAct_seq(alarm.getAct_seq());
                    values.setAct_name(alarm.getAct_name());
                    values.setSm_seq(alarm.getSm_seq());
                    values.setSm_name(alarm.getSm_name());
                    values.setSm_price(alarm.getSm_price());
                    values.setBegin_time(alarm.getBegin_time());
                    values.setCityCode(Constant.getCityCode2(BaseApplication.getAppContext()));
                    values.setCityName(Constant.getCityName2(BaseApplication.getAppContext()));
                    SecKillAlarmManager.getInstance().addSecKillAlarm(values);
                    // Called only after the row has been stored, with the activity sequence rather
                    // than the single alarm.
                    ReminderHelper.setSecKillAlarms(null, alarm.getAct_seq());

                    TrackObject trackObject = new TrackObject();
                    android.support.v4.util.ArrayMap<String, String> stringHashMap = new android.support.v4.util.ArrayMap<String, String>();
                    // For activity sequence `"241"` and merchandise `"88"`, the params become
                    // `mtab02` → `mtab02` and `mtab02_merchandise` → `"88"` under event
                    // `"mremind"`.
                    stringHashMap.put(CONST_MAP.get(alarm.getAct_seq()), CONST_MAP.get(alarm.getAct_seq()));
                    stringHashMap.put(CONST_MAP.get(alarm.getAct_seq()) + "_merchandise", alarm.getSm_seq());
                    trackObject.setEventID("mremind").setParam(stringHashMap);
                    TrackUtils.trackEvent(trackObject);

                    ok = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
            }
        }

        return ok;
    }

    /**
     * 给客户端取消闹钟提醒
     * 
     * @param action 闹钟信息
     */
    @JavascriptInterface
    public boolean cancelSecKillAlarm(String action) {
        boolean ok = false;
        if (TextUtils.isEmpty(action)) {
            ok = false;
        } else {
            try {
                SecKillAlarm alarm = JSON.parseObject(action, SecKillAlarm.class);
                if (alarm == null) {
                    ok = false;
                } else {
                    // Alarms are matched by merchandise sequence only; finding none is treated as
                    // already cancelled and returns true.
                    List<TBSecKillAlarm> alarms = SecKillAlarmManager.getInstance().findSecKillAlarmsBySmSeq(alarm.getSm_seq());
                    if (alarms == null || alarms.size() == 0) {
                        ok = true;
                    } else {
                        // A detached copy: the stored alarm is gone after the delete below.
                        TBSecKillAlarm alarm1 = new TBSecKillAlarm();
                        alarm1.setAlarm_millis(alarms.get(0).getAlarm_millis());
                        SecKillAlarmManager.getInstance().deleteSecKillAlarmBySmSeq(alarm.getSm_seq());
                        List<TBSecKillAlarm> alarms1 = SecKillAlarmManager.getInstance().findSecKillAlarmsByActSeq(alarm.getAct_seq());
                        // The system reminder is cancelled only when no alarm remains for the
                        // whole activity; other merchandise in the same activity keeps it alive.
                        if (alarms1 == null || alarms1.size() == 0) {
                            // 如果没有该场次的闹铃,则取消闹铃
                            ReminderHelper.cancelSecKillAlarm(null, alarm1);
                        }
                        ok = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
            }
        }
        return ok;
    }

    @JavascriptInterface
    public void showSearchBar(String action, String callback) {
        String content = "";
        // A non-empty keyword wins; otherwise the placeholder is shown. An empty action sends
        // `""`.
        if (!Utils.isEmpty(action)) {
            SearchBarH5 bh5 = com.alibaba.fastjson.JSON.parseObject(action, SearchBarH5.class);
            if (!Utils.isEmpty(bh5.keyword))
                content = bh5.keyword;
            else
                content = bh5.placeholder;
        }
        // The text message 13 is queued before the callback message 10.
        sendMessage2UI(13, content);
        sendMessage2UI(10, callback);
    }

    @JavascriptInterface
    public void hideSearchBar(String action) {
        sendMessage2UI(11, null);
    }

}
