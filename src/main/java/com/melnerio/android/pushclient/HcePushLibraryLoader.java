/*
 * On construction, logs the library directory, then loads libhce-push.so from that directory by
 * absolute path. Load failures, including UnsatisfiedLinkError, are logged rather than thrown.
 */
package com.melnerio.android.pushclient;

import com.baidu.apollon.utils.LogUtil;
import com.melnerio.android.HceEnvironment;

public class HcePushLibraryLoader {
    public HcePushLibraryLoader() {
        try {
            LogUtil.debug("HceManager", "BDHcePushLibraryLoader loac " + HceEnvironment.getInstance().getLibraryDir());
            System.load(HceEnvironment.getInstance().getLibraryDir() + "/libhce-push.so");
        } catch (Exception e) {
            LogUtil.error("HcePushLibraryLoader", "Failed to load push-engine");
        } catch (UnsatisfiedLinkError e) {
            LogUtil.error("HcePushLibraryLoader", "Failed to load push-engine");
        }

    }

}
