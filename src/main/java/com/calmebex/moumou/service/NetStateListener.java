/*
 * Callback pair for being told that the network has connected or disconnected.
 */
package com.calmebex.moumou.service;

public interface NetStateListener {
    void onNetConnected();

    void onNetDisconnected();
}
