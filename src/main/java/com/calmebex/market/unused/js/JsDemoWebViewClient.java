package com.calmebex.market.unused.js;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the demo page in the screen's web view; once it has loaded, its title becomes the
 * screen's title.
 */
public class JsDemoWebViewClient extends WebViewClient {
    private final TestJsActivity activity;

    public JsDemoWebViewClient(TestJsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.setTitleText(view.getTitle());
    }
}
