/*
 * Listener for a cart request's start, progress, boolean success and error.
 */
package com.calmebex.market.shopcart.callback;

public interface CartCallback {
    void onStart();
    void onSuccess(boolean data);
    void onProgress(int bytesWritten);
    void onError(int status, String errorMsg);
}
