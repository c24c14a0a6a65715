/*
 * Sends each URL load through WebBridge.handleUrl, and runs the bridge's one-shot history-clearing
 * request after the WebView records a visited page.
 */
package com.rt.market.fresh.common.web;

import android.webkit.WebView;

import lib.core.web.ResourceWebViewClient;

public class BridgeWebViewClient extends ResourceWebViewClient {
    private WebBridge bridge;

    public BridgeWebViewClient(WebBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true means the bridge handled the URL natively and the WebView does not load
        // it.
        return bridge.handleUrl(url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // The flag is reset before clearing, so it acts once for each time it is set.
        if (bridge.clearHistoryPending) {
            bridge.clearHistoryPending = false;
            view.clearHistory();
        }
    }
}
