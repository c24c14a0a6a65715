package com.torsano.lib.core.app;

/**
 * The network check of StringUtils2 under the name some screens use.
 */
public class NetworkManager extends StringUtils2 {

    private static final NetworkManager INSTANCE = new NetworkManager();

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public boolean isConnected(android.content.Context context) {
        return isNetworkAvailable(context);
    }
}
