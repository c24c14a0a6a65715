package com.wellavia.net.impl;

import com.wellavia.net.callback.ConnectionCallback;

/**
 * A ConnectionCallback that ignores every event; subclasses override the ones they need.
 */
public class SimpleConnectionCallback implements ConnectionCallback {

    @Override
    public void onConnected() {
    }

    @Override
    public void onConnectFailed() {
    }

    @Override
    public void onDisconnected() {
    }
}
