/*
 * Gathers the values a track bean records. Each getter reads the live value from the app's other
 * parts on every call, so a bean gets the state at the moment it is built; nothing is cached here.
 * The static getters are called on the class, while the session, user agent and referring page are
 * reached through the single instance.
 */
package com.wellavia.core;

import com.calmebex.market.application.BaseApplication;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.wellavia.datamodel.valuebean.bean.myself.MobileMySelf;

/**
 * The app state that the data model's track beans record (device, city, network, location,
 * page, session and version), read when a bean is built.
 */
public class TrackInfoProvider {

    /**
     * Created eagerly when the class loads; it holds no fields of its own.
     */
    private static final TrackInfoProvider INSTANCE = new TrackInfoProvider();

    public static TrackInfoProvider getInstance() {
        return INSTANCE;
    }

    public static String getUdid() {
        return Utils.getUUID();
    }

    public static String getCityCode() {
        return MobileMySelf.get().getCityCode();
    }

    public static String getNetwork() {
        return Utils.getNetworkType();
    }

    public static String getGps() {
        return FNApplication.getInstance().gps;
    }

    public static String getVersion() {
        return FNConstants.AppPaths.mVersionName;
    }

    /**
     * The channel is looked up by key, with null passed as the first argument.
     */
    public static String getTrafficChannel() {
        return Utils.getMetaDataString(null, "UMENG_CHANNEL");
    }

    /**
     * The page id comes from TrackUtils at call time, so it changes as the user moves between
     * pages.
     */
    public String getRefPageId() {
        return TrackUtils.historyPage;
    }

    public String getUserAgent() {
        return BaseApplication.userAgent;
    }

    public String getSessionId() {
        return BaseApplication.sessionId;
    }
}
