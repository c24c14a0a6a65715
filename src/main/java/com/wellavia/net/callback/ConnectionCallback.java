package com.wellavia.net.callback;

/**
 * Told when a screen's connection connects, fails to connect or is dropped.
 */
public interface ConnectionCallback {

    void onConnected();

    void onConnectFailed();

    void onDisconnected();
}
