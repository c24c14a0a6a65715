/*
 * Callback that reports one boolean outcome, such as whether to go on connecting.
 */
package com.calmebex.moumou.service;

public interface ConnectCallback {
    void onResult(boolean connect);
}
