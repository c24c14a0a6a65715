package com.calmebex.market.application;

import com.calmebex.market.utils.Utils;

/**
 * Start-up work of BaseApplication that need not hold up onCreate: the device key and the
 * channel id from the manifest.
 */
class AsyncInitTask implements Runnable {

    private final BaseApplication app;

    AsyncInitTask(BaseApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        BaseApplication.deviceKey = Utils.getUUID();
        BaseApplication.setChannelId(Utils.getMetaDataString(app, "UMENG_CHANNEL"));
    }
}
