/*
 * Passes the context, broadcast action and extras unchanged to sendBroadcastAction on
 * ResourceUtils' shared instance; this class keeps no state of its own.
 */
package com.torsano.lib.core.utils;

import android.content.Context;
import android.os.Bundle;

import com.torsano.lib.core.app.ResourceUtils;

/**
 * Sends an app broadcast with extras, through ResourceUtils.
 */
public class ExBroadcastUtils {

    private static final ExBroadcastUtils INSTANCE = new ExBroadcastUtils();

    private ExBroadcastUtils() {
    }

    public static ExBroadcastUtils getInstance() {
        return INSTANCE;
    }

    public void sendBroadcastAction(Context context, String action, Bundle extras) {
        ResourceUtils.getInstance().sendBroadcastAction(context, action, extras);
    }
}
