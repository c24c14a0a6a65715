/*
 * Declares two no-argument callbacks, one signalling readiness and one signalling failure.
 */
package com.calmebex.moumou;

public interface JsBridge {
    void onReady();
    void onFailed();
}
