/*
 * Holds the library's static configuration: the host's MMInitImpl, an optional MMTrackImpl and the
 * API endpoints that each request's getUrl reads. initilize must succeed before anything calls
 * getAppContext or isPlayMsgTone, since both go through the stored MMInitImpl. setApiEnv swaps the
 * endpoints and rebuilds the chat connection from them.
 */
package com.calmebex.moumou.global;

import android.app.Application;
import android.content.Context;

import com.calmebex.moumou.base.dispatch.MessageBus;
import com.calmebex.moumou.global.impl.MMInitImpl;
import com.calmebex.moumou.global.impl.MMTrackImpl;
import com.calmebex.moumou.http.base.MMApiUrls;
import com.calmebex.moumou.service.ConnectionService;
import com.calmebex.moumou.service.MMNetReceiver;

/**
 * 初始化和全局变量配置管理类
 */
public class MMGlobal {

    ///////////////////////////////////////////////////////////////
    // ...全局变量
    ///////////////////////////////////////////////////////////////

    protected static String baseXmppUrl;




    protected static MMApiUrls apiConfig = null;

    protected static MMInitImpl initImpl = null;

    protected static MMTrackImpl trackImpl = null;



    ///////////////////////////////////////////////////////////////
    // ...方法
    ///////////////////////////////////////////////////////////////

    private static boolean initilized = false;
    public static boolean isInitilized() {
        return initilized;
    }

    /**
     * 初始化, 请配置MMInitImpl的所有init方法, 否则可能导致一些功能不可用
     * @param impl
     * @return isSuccess
     */
    public static boolean initilize(MMInitImpl impl) {
        // Rejects a null impl, or one whose context is not an Application, by returning false with
        // nothing registered or stored.
        if (null == impl
                || null == impl.getApplicationContext()
                || !(impl.getApplicationContext() instanceof Application))
            return false;
        MessageBus.getInstance(); // 为了初始化单例
        // Lifecycle tracking needs an Application, which the check above guarantees for this cast.
        MMAppStatus.get().initilize((Application) impl.getApplicationContext());
        // 网络变化时重连 (before N; from N on the job path is used)
        MMNetReceiver.getInstance().register(impl.getApplicationContext());

        // The impl and the flag are set only after all registration has run.
        initImpl = impl;
        initilized = true;
        return true;
    }

    /**
     * 设置api地址
     * @param config
     */
    public static void setApiEnv(MMApiUrls config) {
        // The old connection is closed before the config changes. The port is parsed as a decimal
        // int, so a non-numeric port throws NumberFormatException after apiConfig has already been
        // replaced.
        ConnectionService.getInstance().closeConnection(false);
        apiConfig = config;
        ConnectionService.getInstance().initXmpp(config.getMoumouHostname(), Integer.parseInt(config.getMoumouPort()));
    }

    public static MMInitImpl getInitImpl() {
        return initImpl;
    }

    /**
     * A null impl is refused and the previous tracker is kept.
     */
    public static boolean setTrackImpl(MMTrackImpl impl) {
        if (null == impl)
            return false;

        trackImpl = impl;
        return true;
    }

    public static MMTrackImpl getTrackImpl() {
        return trackImpl;
    }



    ///////////////////////////////////////////////////////////////
    // ...get methods
    ///////////////////////////////////////////////////////////////


    public static Context getAppContext() {
        return initImpl.getApplicationContext();
    }

    public static MMApiUrls getApiConfig() {
        // Falls back to a default MMApiUrls on first use when setApiEnv was never called.
        if (null == apiConfig)
            apiConfig = new MMApiUrls();
        return apiConfig;
    }

    protected static boolean isDebug = false;

    public static boolean isDebugEnable() {
        return isDebug;
    }

    public static boolean isPlayMsgTone() {
        return initImpl.isPlayMsgTone();
    }


}
