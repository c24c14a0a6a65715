package com.wellavia.core.callback;

/**
 * Told of a response: the text a page's script (or a request) answered.
 */
public interface ResponseCallback {

    void onResponse(String response);
}
