// Stand-in for the Umeng share SDK's platform keys: kept, never sent anywhere.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    public static class Platform {
        public final SHARE_MEDIA media;
        public final String appId;
        public final String appKey;

        Platform(SHARE_MEDIA media, String appId, String appKey) {
            this.media = media;
            this.appId = appId;
            this.appKey = appKey;
        }
    }

    private static final Map<SHARE_MEDIA, Platform> CONFIGS = new EnumMap<SHARE_MEDIA, Platform>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appSecret) {
        CONFIGS.put(SHARE_MEDIA.WEIXIN, new Platform(SHARE_MEDIA.WEIXIN, appId, appSecret));
    }

    public static void setQQZone(String appId, String appKey) {
        // Stored under QQ only, so getPlatform(QZONE) gives null; Umeng's setQQZone sets QQ and
        // QZONE both.
        CONFIGS.put(SHARE_MEDIA.QQ, new Platform(SHARE_MEDIA.QQ, appId, appKey));
    }

    public static Platform getPlatform(SHARE_MEDIA media) {
        return CONFIGS.get(media);
    }
}
