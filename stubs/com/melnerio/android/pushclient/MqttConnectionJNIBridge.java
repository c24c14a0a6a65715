// Stand-in for the bridge to the wallet SDK's native MQTT engine (libhce-push.so, not had here): the link never connects.
package com.melnerio.android.pushclient;

import android.content.Context;
import android.os.PowerManager;

public abstract class MqttConnectionJNIBridge {

    void init(String dataDir, Context context) {
    }

    void setPowerManager(PowerManager powerManager) {
    }

    void doConnect(String host, String connectKey, String clientId, String clientToken) {
        throw new IllegalStateException("no push engine here");
    }

    void doReconnect(String connectKey, String clientId, String clientToken) {
    }

    boolean isLinkConnected() {
        return false;
    }

    void doPing() {
    }

    void doSetOnlineState(int state) {
    }

    void doRelease() {
    }

    public abstract boolean onMessageArrived(String topic, byte[] payload);

    public abstract boolean onKeepAlive();
}
