/*
 * Hosts a web page whose address arrives in the "URL" intent extra, inside a WebView supplied by
 * ExWebActivity. When the WebView is created, the app name and build version are appended to the
 * user agent. A WebBridge is exposed to page script as "FNJSBridge" and wrapped by a
 * BridgeWebViewClient that is given an extension-to-MIME map. This activity observes the bridge:
 * code 1 sets the title, and code 2 shows or hides the loading dialog. Bridge cookies are synced
 * before loading and on resume, and cleared on destroy.
 */
package com.rt.market.fresh.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.AppConfig2;

import com.rt.market.fresh.common.CommonBean;
import com.rt.market.fresh.common.umeng.LibMgrOfUMAnalytics;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.common.web.BridgeWebViewClient;
import com.rt.market.fresh.common.web.WebBridge;

import java.util.LinkedHashMap;
import java.util.Observable;
import java.util.Observer;

import lib.core.ExWebActivity;
import lib.core.bean.TitleBar;
import lib.core.util.StringUtils2;
import lib.res.R;

public class FMWebActivity extends ExWebActivity implements Observer {
    private String url;
    private WebBridge jsBridge;
    /**
     * Kept from setupTitleBar so update() can change the title later; update() checks it for null.
     */
    private TitleBar titleBar;
    private WebView webView;

    @Override
    protected void readIntent(Bundle savedInstanceState, Intent intent) {
        super.readIntent(savedInstanceState, intent);
        url = intent.getStringExtra("URL");
    }

    @Override
    protected void setupTitleBar(TitleBar mTitleBar) {
        super.setupTitleBar(mTitleBar);
        mTitleBar.setNavigationIcon(R.drawable.menu_back);
        mTitleBar.getToolbarShadow().setBackgroundColor(getResources().getColor(R.color.color_line));
        titleBar = mTitleBar;
    }

    @Override
    protected void onReload() {

    }

    @Override
    protected void onWebViewCreated(WebView webView) {
        this.webView = webView;
        configWebView();
        jsBridge = new WebBridge(webView);
        BridgeWebViewClient client = new BridgeWebViewClient(jsBridge);
        // Maps file extensions to MIME types for the client. LinkedHashMap keeps the insertion
        // order.
        LinkedHashMap<String, String> mimeTypes = new LinkedHashMap<String, String>();
        mimeTypes.put(".webp", "image/webp");
        mimeTypes.put(".jpg", "image/jpeg");
        mimeTypes.put(".png", "image/png");
        mimeTypes.put(".gif", "image/gif");
        client.setResourceMap(mimeTypes);
        webView.setWebViewClient(client);
        // Page script calls the bridge under the name "FNJSBridge". This activity then registers
        // itself to receive the bridge's notifications through update().
        webView.addJavascriptInterface(jsBridge, "FNJSBridge");
        jsBridge.addObserver(this);
    }

    /** The page learns from the user agent that it runs in the app, and in which version. */
    private void configWebView() {
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(settings.getUserAgentString() + " " + AppConfig2.getAppName() + "/" + AppConfig.buildVersionCode);
    }

    @Override
    protected void onPageReady(WebView webView) {
        // Cookies for url are synced into the bridge before the page loads. An empty url skips the
        // load entirely.
        if (jsBridge != null) {
            jsBridge.syncCookies(url);
        }
        if (!StringUtils2.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 统计
        LibMgrOfUMAnalytics.getInstance().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 统计
        LibMgrOfUMAnalytics.getInstance().onResume();
        // jsBridge is null until onWebViewCreated runs, so a resume before that skips the cookie
        // sync.
        if (jsBridge != null) {
            jsBridge.syncCookies(url);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The notification is turned into a string and parsed as an int. A non-numeric value
        // throws NumberFormatException, and codes other than 1 and 2 are ignored.
        if (!StringUtils2.isEmptyObject(data)) {
            switch (Integer.parseInt(String.valueOf(data))) {
                case 1:
                    if (titleBar != null) {
                        titleBar.setTitle(jsBridge.bridgeData.title);
                    }
                    break;
                case 2:
                    // A state of true shows the loading dialog, and false dismisses it.
                    if (jsBridge.bridgeData.state) {
                        LoadingDialogManager.getInstance().show(this, 0);
                    } else {
                        LoadingDialogManager.getInstance().dismissForActivity(this, false);
                    }
                    break;
            }
        }
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        // When login succeeds, a non-empty url steps back over the login page, or sets
        // clearHistoryPending when there is no history, and then loads url. An empty url just
        // reloads the current page.
        addCommonListener(new CommonBean("LOGIN_SUCCESS_TAG") {
            @Override
            public void onErrorMessage(String url) {
                super.onErrorMessage(url);
                if (webView != null) {
                    if (!StringUtils2.isEmpty(url)) {
                        // 如果网页跳到登录页进行登录的
                        // 登录成功以后，是需要自动跳回登录之前的网页
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            jsBridge.clearHistoryPending = true;
                        }
                        webView.loadUrl(url);
                    } else {
                        webView.reload();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the observers stops the bridge from calling update() on this destroyed
        // activity.
        if (jsBridge != null) {
            jsBridge.clearCookies();
            jsBridge.deleteObservers();
        }
    }
}
