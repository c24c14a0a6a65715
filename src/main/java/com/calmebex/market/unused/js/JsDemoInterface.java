package com.calmebex.market.unused.js;

import android.webkit.JavascriptInterface;

/**
 * The object the demo page's scripts reach as "demo".
 */
public class JsDemoInterface {
    private final TestJsActivity activity;

    public JsDemoInterface(TestJsActivity activity) {
        this.activity = activity;
    }

    /**
     * Called by the page (on the web view's thread): the text goes to the screen's JS bridge on
     * the main thread.
     */
    @JavascriptInterface
    public void showMessage(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getJsBridge().onResponse(message);
            }
        });
    }
}
