// Stand-in for the older Umeng social SDK's share service: no platform is reachable, so a share starts and
// ends unshared (status STATUS_NOT_SHARED).
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

    public static final int STATUS_NOT_SHARED = 40000;

    private final SocializeConfig config = new SocializeConfig();

    public SocializeConfig getConfig() {
        return config;
    }

    /**
     * The content is dropped here, unlike Umeng's service, which keeps it for the next postShare.
     */
    public void setShareMedia(BaseShareContent content) {
    }

    public void postShare(Context context, final SHARE_MEDIA platform,
                          final SocializeListeners.SnsPostListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(platform, STATUS_NOT_SHARED);
            }
        });
    }
}
