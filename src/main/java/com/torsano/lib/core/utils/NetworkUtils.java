package com.torsano.lib.core.utils;

import com.torsano.lib.core.app.StringUtils2;

/**
 * The network check of StringUtils2 under the name some screens use.
 */
public class NetworkUtils extends StringUtils2 {

    private static final NetworkUtils INSTANCE = new NetworkUtils();

    private NetworkUtils() {
    }

    public static NetworkUtils getInstance() {
        return INSTANCE;
    }

    public boolean isConnected(android.content.Context context) {
        return isNetworkAvailable(context);
    }
}
