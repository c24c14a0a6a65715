// Stand-in for the Getui push SDK: no push service here; the device gets no client id and no messages.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public void initialize(Context context, Class<?> userServiceClass) {
    }

    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
    }

    /** No client id: the device is not registered with a push service. */
    public String getClientid(Context context) {
        return null;
    }

    public int setTag(Context context, Tag[] tags) {
        return 0;
    }

    public int setTag(Context context, Tag[] tags, String sn) {
        return 0;
    }
}
