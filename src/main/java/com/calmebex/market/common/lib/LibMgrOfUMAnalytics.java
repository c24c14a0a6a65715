/*
 * Forwards session, page, error and event calls to the Umeng MobclickAgent SDK using the
 * application context. Building the shared instance applies the SDK settings once, and the other
 * methods pass their arguments straight through. uniqueEvent adds a private SharedPreferences flag
 * per label, so a label is reported only while no flag for it has been stored.
 */
package com.calmebex.market.common.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;

import com.torsano.lib.core.app.DeviceInfo;
import com.calmebex.market.application.FNApplication;
import com.umeng.analytics.MobclickAgent;

public class LibMgrOfUMAnalytics {
    public static final String TAG = LibMgrOfUMAnalytics.class.getSimpleName();
    private static final String PREFERENCE_TAG = "FN_PRE_UM_ANALYZE";
    private static LibMgrOfUMAnalytics INSTANCE;

    public static LibMgrOfUMAnalytics getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LibMgrOfUMAnalytics();
        }
        return INSTANCE;
    }

    private Context mContext;

    /**
     * The context comes from FNApplication.getContext(), and init runs during construction, so the
     * settings take effect on the first getInstance call.
     */
    public LibMgrOfUMAnalytics() {
        mContext = FNApplication.getContext();
        init();
    }

    public void init() {
        //是否打印日志的开关
        MobclickAgent.setDebugMode(true);
        //关闭默认的页面统计
        MobclickAgent.openActivityDurationTrack(false);
        //低版本系统上不捕获未处理异常
        if (DeviceInfo.getInstance().getSdkVersion() < 14) {
            MobclickAgent.setCatchUncaughtExceptions(false);
        }
    }

    /**
     * The session calls pass the stored application context, not an Activity.
     */
    public void onPause() {
        MobclickAgent.onPause(mContext);
    }

    public void onResume() {
        MobclickAgent.onResume(mContext);
    }

    public void onPageStart(String title) {
        MobclickAgent.onPageStart(title);
    }

    public void onPageEnd(String title) {
        MobclickAgent.onPageEnd(title);
    }

    //手动上报错误
    public void reportError(Throwable ex) {
        MobclickAgent.reportError(mContext, ex);
    }

    public void onEvent(String id, String label) {
        MobclickAgent.onEvent(mContext, id, label);
    }

    public void onEvent(String id, ArrayMap eventMap) {
        MobclickAgent.onEvent(mContext, id, eventMap);
    }

    public void onEvent(String id) {
        MobclickAgent.onEvent(mContext, id);
    }

    //同一个label的事件只上报一次
    public void uniqueEvent(String id, String label) {
        // Flags are keyed by label alone, so the same label sent under two different ids is
        // reported only for the first one.
        SharedPreferences preference = mContext.getSharedPreferences(PREFERENCE_TAG, Context.MODE_PRIVATE);
        if (!Boolean.valueOf(preference.getBoolean(label, false))) {
            onEvent(id, label);
            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean(label, true);
            // commit writes the flag to storage synchronously on the calling thread, and it is set
            // only after onEvent has been called.
            editor.commit();
        }
    }
}
