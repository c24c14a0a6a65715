/*
 * Exposes native actions to web pages in a WebView: each @JavascriptInterface method is callable
 * from JavaScript. Most of these methods only wrap their argument in a Message, using a what-code
 * from AppWebActivity or LoginWebActivity, and post it to the Handler given to the constructor.
 * callHandler is a generic entry that finds a method of this class by name through reflection,
 * invokes it with the string argument, and can then run a JavaScript callback. A shared gate,
 * AppWebActivity.isInWhiteList or mIsCheck set to false, decides whether callHandler,
 * registerHandler, onLoginSuccess and downloadApk act. switchCity and the seckill alarm methods do
 * their work in place, writing to AddressManager, the account info, SecKillAlarmManager and
 * ReminderHelper.
 */
package com.calmebex.market.html5.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.LogManager;
import com.calmebex.market.account.auth.activity.LoginWebActivity;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.common.bean.newbean.City;
import com.calmebex.market.common.bean.newbean.SearchBarH5;
import com.calmebex.market.common.bean.newbean.SecKillAlarm;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.html5.bean.BackButton;
import com.calmebex.market.storage.SecKillAlarmManager;
import com.calmebex.market.storage.bean.TBSecKillAlarm;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.EmptyUtils;
import com.calmebex.market.utils.ReminderHelper;
import com.calmebex.market.utils.Utils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FNJSBridge {

    private static String TAG = "FNJSBridge";

    /**
     * Receives every message posted by sendMessage2UI; while it is null, nothing is posted and the
     * boolean methods return false.
     */
    private Handler mHandler;

    /**
     * setCheck(false) opens the gate regardless of AppWebActivity.isInWhiteList.
     */
    private boolean mIsCheck = true; // 是否要检查白名单
    private Context mContext;
    /**
     * Maps a param or act seq string to a tracking event id, e.g. "241" gives "mtab02"; any other
     * key gives null, which is passed on unchanged.
     */
    private static final Map<String, String> CONST_MAP = new HashMap<>();

    static {
        CONST_MAP.put("240", "mtab01");
        CONST_MAP.put("241", "mtab02");
        CONST_MAP.put("242", "mtab03");
    }


    public FNJSBridge(Handler pHandler) {
        this.mHandler = pHandler;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setCheck(boolean pCheck) {
        this.mIsCheck = pCheck;
    }

    /**
     * 调用接口 Android
     */
    @JavascriptInterface
    public String callHandler(String methodName, String param, final String callback) {
        String ret = "";

        if ("showSearchBar".equals(methodName)) {
            ret = callHandlerForCallback(methodName, param, callback);
        } else {
            ret = callHandler(methodName, param);
            if (isCallAllowed()) {
                sendMessage2UI(AppWebActivity.MSG_LOAD_URL, new StringBuffer().append("javascript: ").append(callback).append("();").toString());
            }
        }

        return ret;

    }

    /**
     * Looks up a public method taking two Strings and passes callback as the second argument. A
     * null param or callback throws inside the try, so the result becomes the exception message; a
     * null or void return gives "".
     */
    private String callHandlerForCallback(String methodName, String param, String callback) {
        String ret = "";
        if (AppWebActivity.isInWhiteList || !mIsCheck) {
            if (EmptyUtils.isEmpty(methodName)) {
                ret = "Error methodName";
            } else {
                try {
                    Method method = this.getClass().getMethod(methodName, param.getClass(), callback.getClass());
                    if (method == null) {
                        return ret;
                    }
                    Object obj = method.invoke(this, param, callback);

                    if (obj != null) {
                        ret = obj.toString();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ret = e.getMessage();
                }

                // Tracking fires after every attempt, failed ones included, with
                // CONST_MAP.get(param) as the event id.
                Track track = new Track(Track.UM);
                track.setEventID(CONST_MAP.get(param));
                TrackUtils.onTrack(track);
            }
        } else {
            ret = "STOP"; // 非白名单页面不允许调用
        }

        return ret;
    }

    /**
     * 调用接口 Android
     */
    @JavascriptInterface
    public String callHandler(String methodName, String param) {
        String ret = "";

        if (AppWebActivity.isInWhiteList || !mIsCheck) {
            if (EmptyUtils.isEmpty(methodName)) {
                ret = "Error methodName";
            } else {
                try {
                    Method method = this.getClass().getMethod(methodName, param.getClass());
                    if (method == null || !method.isAnnotationPresent(JavascriptInterface.class)) {
                        return ret;
                    }
                    Object obj = method.invoke(this, param);

                    if (obj != null) {
                        ret = obj.toString();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ret = e.getMessage();
                }

                Track track = new Track(Track.UM);
                track.setEventID(CONST_MAP.get(param));
                TrackUtils.onTrack(track);
            }
        } else {
            ret = "STOP"; // 非白名单页面不允许调用
        }

        return ret;
    }

    /**
     * Same condition as the inline checks in both dispatchers.
     */
    private boolean isCallAllowed() {
        return AppWebActivity.isInWhiteList || !mIsCheck;
    }

    /**
     * Builds a new Message each time and queues it on the handler's thread. Returns true once
     * queued, whatever sendMessage reports, and false only when there is no handler.
     */
    private boolean sendMessage2UI(int pWhat, Object obj) {
        if (mHandler == null) {
            return false;
        }

        Message m = new Message();
        m.what = pWhat;
        m.obj = obj;
        mHandler.sendMessage(m);
        return true;
    }

    /**
     * 注册接口 Android
     */
    @JavascriptInterface
    public String registerHandler(String functionName, String jsFunction) {
        String ret = "";
        if (!isCallAllowed()) {
            return "STOP"; // 非白名单页面不允许调用
        }
        sendMessage2UI(AppWebActivity.MSG_LOAD_URL, new StringBuffer().append("javascript: ").append(functionName).append("('Yes Sir!');").toString());
        return ret;
    }

    /**
     * 显示toast提示
     */
    @JavascriptInterface
    public boolean toastMessage(String s) {
        return sendMessage2UI(AppWebActivity.TYPE_TOAST, s);
    }

    /**
     * 设置Activity标题 Android
     */
    @JavascriptInterface
    public boolean setTitle(String s) {
        return sendMessage2UI(AppWebActivity.MSG_SET_TITLE, s);
    }

    /**
     * 设置导航按钮
     */
    @JavascriptInterface
    public boolean setNavigationBtn(String s) {
        // An empty string is posted as a null payload, as in the other methods here that use
        // TextUtils.isEmpty.
        return sendMessage2UI(AppWebActivity.MSG_SHOW_NAV_BUTTONS_SINGLE_ALT, TextUtils.isEmpty(s) ? null : s);
    }

    /**
     * 设置导航按钮
     */
    @JavascriptInterface
    public boolean setNavigationRightBtn(String s) {
        return sendMessage2UI(AppWebActivity.MSG_SET_NAV_BUTTONS, TextUtils.isEmpty(s) ? null : s);
    }

    /**
     * pop h5页面
     */
    @JavascriptInterface
    public boolean popWebView(String s) {
        return sendMessage2UI(AppWebActivity.MSG_GO_BACK, s);
    }

    /**
     * 直接分享
     */
    @JavascriptInterface
    public boolean shareDirectly(String s) {
        return sendMessage2UI(AppWebActivity.MSG_SHARE_DIRECT, TextUtils.isEmpty(s) ? null : s);
    }

    @JavascriptInterface
    public boolean webimSendImg(String s) {
        return sendMessage2UI(AppWebActivity.MSG_PICK_IMAGE, TextUtils.isEmpty(s) ? null : s);
    }

    /**
     * 分享信息
     */
    @JavascriptInterface
    public boolean setWechatShare(String s) {
        return sendMessage2UI(AppWebActivity.MSG_SHARE, TextUtils.isEmpty(s) ? null : s);
    }

    @JavascriptInterface
    public boolean setActionButtom(String s) {
        return sendMessage2UI(AppWebActivity.MSG_SHOW_NAV_BUTTONS_SINGLE, s);
    }

    /**
     * 开始显示进度条 Android
     */
    @JavascriptInterface
    public void startLoading(String s) {
        // The argument is ignored; the loading flag is posted as Boolean true here and false in
        // stopLoading.
        sendMessage2UI(AppWebActivity.MSG_RESET_PAGE, true);
        return;
    }

    /**
     * 停止显示加载动画 Android
     */
    @JavascriptInterface
    public boolean stopLoading(String s) {
        return sendMessage2UI(AppWebActivity.MSG_DISMISS_LOADING, false);
    }

    /**
     * 切换城市
     */
    @JavascriptInterface
    public String switchCity(String s) {
        CityResponse response = new CityResponse();
        CityResult result = new CityResult();
        try {
            City city = JsonConverter.getInstance().fromJson(s, City.class);

            // 保存城市
            AddressManager.getInstance().setCityCode(city.getCode());
            AddressManager.getInstance().setCityName(city.getName());
            AddressManager.getInstance().setAreaCode(Utils.getAreaCode(city.getCode()));

            sendMessage2UI(AppWebActivity.MSG_NOTIFY_OBSERVERS, null);
            FNApplication.getInstance().getAccountInfo().updateCity(city.getCode(), city.getName());

            result.errorCode = CityResponse.SUCCESS;
            sendMessage2UI(AppWebActivity.MSG_REFRESH_PAGE, null);
        } catch (Exception e) {
            result.errorCode = CityResponse.ERROR_UNKNOWN;
            e.printStackTrace();
        } finally {
            response.result = result;
        }

        return JsonConverter.getInstance().toJson(response);
    }

    /**
     * 查询是否已经提醒的贩卖集sm_seq
     */
    @JavascriptInterface
    public String getAlarmedSmSeqs(String s) {
        LogManager.getInstance().e("test ====> getAlarmedSmSeqs jsonStr = " + s);
        String result = "";
        try {
            List<TBSecKillAlarm> alarms = SecKillAlarmManager.getInstance().findSecKillAlarmsByActSeq(s);
            result = JsonConverter.getInstance().toJson(alarms);
            LogManager.getInstance().e("test ====> getAlarmedSmSeqs result = " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置贩卖集提醒
     */
    @JavascriptInterface
    public boolean setSecKillAlarm(String s) {
        LogManager.getInstance().e("test ====> setSecKillAlarm jsonStr = " + s);
        boolean isOk = false;
        if (TextUtils.isEmpty(s)) {
            return isOk;
        }
        try {
            SecKillAlarm alarm = JsonConverter.getInstance().fromJson(s, SecKillAlarm.class);
            if (alarm == null) {
                return isOk;
            } else {
                TBSecKillAlarm threadAlarm = new TBSecKillAlarm();
                threadAlarm.setAlarm_millis(alarm.getAlarm_millis());
                threadAlarm.setSm_seq(alarm.getSm_seq());
                threadAlarm.setSm_price(alarm.getSm_price());
                threadAlarm.setSm_name(alarm.getSm_name());
                threadAlarm.setCityName(FNApplication.getInstance().getAccountInfo().cityName);
                threadAlarm.setCityCode(FNApplication.getInstance().getAccountInfo().cityCode);
                threadAlarm.setAct_name(alarm.getAct_name());
                threadAlarm.setAct_seq(alarm.getAct_seq());
                threadAlarm.setBegin_time(alarm.getBegin_time());
                SecKillAlarmManager.getInstance().addSecKillAlarm(threadAlarm);
                ReminderHelper.setSecKillAlarms(null, alarm.getAct_seq());

                // 提醒埋点
                Track track = new Track(Track.UM);
                ArrayMap<String, String> trackParams = new ArrayMap<>();
                // Track params are keyed by the CONST_MAP value of the act seq, e.g. act seq "240"
                // and sm_seq "9" give {"mtab01": "mtab01", "mtab01_merchandise": "9"}; an unmapped
                // act seq gives the keys null and "null_merchandise".
                trackParams.put(CONST_MAP.get(alarm.getAct_seq()), CONST_MAP.get(alarm.getAct_seq()));
                trackParams.put(CONST_MAP.get(alarm.getAct_seq()) + "_merchandise", alarm.getSm_seq());
                track.setEventID("mremind");
                track.setParam(trackParams);
                TrackUtils.onTrack(track);
                isOk = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * 取消秒杀提醒
     */
    @JavascriptInterface
    public boolean cancelSecKillAlarm(String s) {
        LogManager.getInstance().e("test ====> cancelSecKillAlarm jsonStr = " + s);
        boolean result = false;

        if (TextUtils.isEmpty(s)) {
            return result;
        }
        try {
            SecKillAlarm killAlarm = JsonConverter.getInstance().fromJson(s, SecKillAlarm.class);
            if (killAlarm == null) {
                return result;
            } else {
                List<TBSecKillAlarm> alarms = SecKillAlarmManager.getInstance().findSecKillAlarmsBySmSeq(killAlarm.getSm_seq());
                if (alarms == null || alarms.size() == 0) {
                    result = true;
                    return result;
                } else {
                    ReminderHelper.cancelSecKillAlarm(null, alarms.get(0));
                    SecKillAlarmManager.getInstance().deleteSecKillAlarmBySmSeq(killAlarm.getSm_seq());
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * js显示搜索栏
     */
    @JavascriptInterface
    public void showSearchBar(String searchBarJson, String callBack) {
        String keyword = "";
        if (!Utils.isEmpty(searchBarJson)) {
            SearchBarH5 h5 = JsonConverter.getInstance().fromJson(searchBarJson, SearchBarH5.class);
            keyword = Utils.isEmpty(h5.keyword) ? h5.placeholder : h5.keyword;
        }
        sendMessage2UI(AppWebActivity.MSG_SET_SEARCH_HINT, keyword);
        sendMessage2UI(AppWebActivity.MSG_SHOW_SEARCH, callBack);
    }

    /**
     * js隐藏搜索栏
     */
    @JavascriptInterface
    public void hideSearchBar(String searchBarJson) {
        sendMessage2UI(AppWebActivity.MSG_HIDE_SEARCH, null);
    }

    /**
     * h5登陆成功
     */
    @JavascriptInterface
    public void onLoginSuccess(String param) {
        if (!isCallAllowed()) {
            return; // 非白名单页面不允许调用
        }
        sendMessage2UI(LoginWebActivity.MSG_LOGIN_SUCCESS, param);
    }

    /**
     * h5登陆失败
     */
    @JavascriptInterface
    public void onLoginFail(String param) {
        sendMessage2UI(LoginWebActivity.MSG_LOGIN_FAILED, param);
    }

    /**
     * 更改返回按钮
     */
    @JavascriptInterface
    public void setBackBtn(String param) {
        BackButton bb = JsonConverter.getInstance().fromJson(param, BackButton.class);
        sendMessage2UI(AppWebActivity.MSG_SET_BACK_BUTTON, bb);
    }

    /**
     * 标题文本改为图片
     */
    @JavascriptInterface
    public void setImageTitle(String s) {
        if (!Utils.isEmpty(s)) {
            sendMessage2UI(AppWebActivity.MSG_SET_TITLE_IMAGE, s);
        }
    }


    /**
     * 切换地区
     */
    @JavascriptInterface
    public void switchArea(String s) {
        try {
            if (!Utils.isEmpty(s)) {
                sendMessage2UI(AppWebActivity.MSG_SELECT_AREA, s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void downloadApk(String s) {
        try {
            if (!Utils.isEmpty(s) && isCallAllowed()) {
                sendMessage2UI(AppWebActivity.MSG_UPDATE, s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialized by switchCity as its return value; errorCode is set explicitly on both the
     * success and the failure path there.
     */
    private class CityResponse {
        public static final int SUCCESS = 0;
        public static final int ERROR_UNKNOWN = -1;
        public CityResult result;
    }

    private class CityResult {
        public int errorCode = CityResponse.SUCCESS;
    }

}
