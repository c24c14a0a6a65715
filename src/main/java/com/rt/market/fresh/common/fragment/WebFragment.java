/*
 * Hosts a web page whose address comes from the "URL" argument. setupWebView builds a WebBridge,
 * exposes it to page scripts as FNJSBridge, installs a BridgeWebViewClient and observes the
 * bridge. loadWebContent then syncs cookies for the URL and loads it. Bridge notifications arrive
 * in update, where message 2 toggles the loading dialog. onDestroy detaches all observers from the
 * bridge.
 */
package com.rt.market.fresh.common.fragment;

import android.os.Bundle;
import android.webkit.WebView;

import com.rt.market.fresh.common.umeng.LibMgrOfUMAnalytics;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.common.web.BridgeWebViewClient;
import com.rt.market.fresh.common.web.WebBridge;

import java.util.LinkedHashMap;
import java.util.Observable;
import java.util.Observer;

import lib.core.BaseWebFragment;
import lib.core.util.StringUtils2;
import lib.core.web.ScrollWebView;

/**
 * Web容器.
 */
public class WebFragment extends BaseWebFragment implements Observer {

    /** 请求的链接 */
    private String url;
    /** Web交互对象 */
    private WebBridge bridge;
    private ScrollWebView.ScrollListener scrollListener;

    @Override protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);

        url = arguments.getString("URL");
    }

    @Override protected boolean isLoaded() {
        return false;
    }

    @Override protected void setupWebView(ScrollWebView webView) {
        bridge = new WebBridge(webView);

        BridgeWebViewClient client = new BridgeWebViewClient(bridge);
        // setResourceMap receives file extensions paired with image MIME types; LinkedHashMap
        // keeps them in this insertion order.
        LinkedHashMap<String, String> mimeTypes = new LinkedHashMap<>();
        mimeTypes.put(".webp", "image/webp");
        mimeTypes.put(".jpg", "image/jpeg");
        mimeTypes.put(".png", "image/png");
        mimeTypes.put(".gif", "image/gif");
        client.setResourceMap(mimeTypes);
        webView.setWebViewClient(client);

        webView.addJavascriptInterface(bridge, "FNJSBridge");
        bridge.addObserver(this);

        // A scroll listener takes effect only if setScrollListener was called before the web view
        // was set up.
        if (scrollListener != null) {
            webView.setScrollListener(scrollListener);
        }
    }

    @Override protected void loadWebContent(WebView webView) {
        // Cookies are synced before loading; an empty URL loads nothing.
        if (bridge != null) {
            bridge.syncCookies(url);
        }

        if (!StringUtils2.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override public void onPause() {
        super.onPause();
        LibMgrOfUMAnalytics.getInstance().onPause();
    }

    @Override public void onResume() {
        super.onResume();
        LibMgrOfUMAnalytics.getInstance().onResume();

        // Cookies are synced again on each resume.
        if (bridge != null) {
            bridge.syncCookies(url);
        }
    }

    @Override public void update(Observable observable, Object data) {
        if (!StringUtils2.isNullObject(data)) {
            // The notification is read as text and parsed as an int, so a non-numeric value throws
            // NumberFormatException. Only 2 is handled: it shows the loading dialog when
            // bridgeData.state is true and dismisses it otherwise.
            switch (Integer.parseInt(String.valueOf(data))) {
                case 2: // 切换加载框
                    if (bridge.bridgeData.state) {
                        LoadingDialogManager.getInstance().show(this, 0);
                    } else {
                        LoadingDialogManager.getInstance().dismissForFragment(this, false);
                    }
                    break;
            }
        }
    }

    public void setScrollListener(ScrollWebView.ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (bridge != null){
            // Removes every observer of the bridge, not only this fragment.
            bridge.deleteObservers();
        }
    }
}
