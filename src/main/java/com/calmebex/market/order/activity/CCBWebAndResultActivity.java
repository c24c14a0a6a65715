/*
 * Shows an H5 page in a WebView inside the app's base activity. open puts the URL into a bundle
 * and starts this screen for a result. initData reads the URL back, and initViews shows a loading
 * dialog, finds the WebView and configures it before loading the URL. The WebViewClient shows the
 * loading dialog again on each in-page navigation and fades it out when a page finishes. A
 * JavaScript bridge built on the base activity's handler is exposed to the page as FNJSBridge.
 */
package com.calmebex.market.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torsano.lib.core.utils.ActivityUtil;
import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.html5.util.FNJSBridge;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

/**
 * 建设银行(CCB) H5流程
 *
 */
public class CCBWebAndResultActivity extends FNBaseActivity {
    public static final String TAG = CCBWebAndResultActivity.class.getName();
    public static final String EXTRA_URL = "url";
    private String url;
    /**
     * Built during field initialisation around the base class's mHandler, so the bridge posts
     * through that handler. Its context is set later, in initWebView.
     */
    private FNJSBridge jsBridge = new FNJSBridge(mHandler);
    WebView webView;
    private WebSettings webSettings;

    public static void open(Activity activity, String url, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        // The bundle key is EXTRA_URL, the same key initData reads. The caller uses requestCode to
        // match the returned result.
        ActivityUtil.getInstance().startActivityForResult(activity, CCBWebAndResultActivity.class, bundle, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ccb_web;
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(EXTRA_URL);
            String ccbStr = intent.getStringExtra("CCBPARAM");
            if (!Utils.isEmpty(ccbStr)) {

            }
        }
    }

    @Override
    public void setupNavigationBar(FNNavigationBar fnNavigationBar) {
        super.setupNavigationBar(fnNavigationBar);
        showNavigationBar();           //显示导航栏
        // The title is left blank, so the bar shows only its controls.
        fnNavigationBar.setTitle("");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Shown before the WebView is set up. onPageFinished's fadeOut hides it once the first
        // page has loaded.
        ProgressDialogUtils.showLoading(mActivity);        //初始化进度框
        webView = (WebView) findViewById(R.id.wv_content);
        initWebView();

        //标题栏返回按钮的点击事件
        getNavigationBar().getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the bar's back button through the same path as the system back key.
                onBackPressed();
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    private void initWebView() {
        // On API level 19 only, the WebView draws in a software layer instead of the hardware one.
        if (Build.VERSION.SDK_INT == 19) webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);  //设置为软件绘制层
        //分别注册WebViewClient和WebChromeClient对象，这样可以监听到WebView的事件了(JsAlert,等按钮返回动作)
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String loadingUrl) {
                Log.e(TAG, "--shouldOverrideUrlLoading--URL:" + loadingUrl);
                ProgressDialogUtils.showLoading(mActivity);
                // Returning false lets the WebView load the URL itself. This override only adds
                // the log line and the loading dialog.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                super.onPageFinished(view, finishedUrl);
                Log.e(TAG, "--onPageFinished--");
                // Closes the dialog opened in initViews or in shouldOverrideUrlLoading.
                ProgressDialogUtils.fadeOut();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e(TAG, "--onReceivedError--" + errorCode + description + failingUrl);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override public boolean onJsAlert(WebView view, String alertUrl, String message, JsResult result) {
                return super.onJsAlert(view, alertUrl, message, result);
            }
        });
        // Exposes the bridge to page scripts under the name FNJSBridge. This is registered before
        // loadUrl, so the first page can already see it.
        webView.addJavascriptInterface(jsBridge, "FNJSBridge");
        jsBridge.setContext(this);          //设置上下文
        webView.clearCache(true);
        webSettings = webView.getSettings();     //得到webView的设置
        // The default agent is read first, so the app's suffix is added to it rather than
        // replacing it.
        String userAgent = webSettings.getUserAgentString();
        // A network type of 1 uses normal cache rules. Any other value prefers cached copies, even
        // stale ones, before going to the network.
        if (NetworkUtils.getNetworkType(this) == 1) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);  //缓存设置
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setUserAgentString(userAgent + " " + Utils.getUserAgent(this));
        // Loaded last, so all settings, clients and the bridge are in place before the first
        // request. If the extra was missing, url is null when it reaches loadUrl.
        webView.loadUrl(url);
    }
}
