/*
 * Hosts a payment web page whose URL is given to startForResult, then waits for the payment result
 * by broadcast. URLs with the mbspay: scheme are caught and handed to one specific external app
 * through ACTION_VIEW when that app is installed. The result arrives as ACTION_CCB_CALLBACK, sent
 * through sendPayResult (for example by CCBResultActivity); onReceive turns it into an activity
 * result with need_request false and the pay flag, then closes. Leaving by the back navigation
 * without that broadcast sets no result here.
 */
package com.calmebex.market.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torsano.lib.core.ible.ExReceiveIble;
import com.torsano.lib.core.utils.ExActivityUtils;
import com.torsano.lib.core.utils.ExBroadcastUtils;
import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.html5.util.FNJSBridge;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

public class CCBWebActivity extends FNBaseActivity implements ExReceiveIble {
    public static final String TAG = CCBWebActivity.class.getName();

    /**
     * Built from the class name, so the action string is unique to this class.
     */
    public static final String ACTION_CCB_CALLBACK = TAG + "_ccb_callback";

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_NEED_REQUEST = "need_request";
    public static final String EXTRA_PAY_RESULT = "pay_result";

    private WebView webView;
    private FNJSBridge jsBridge = new FNJSBridge(mHandler);
    private WebSettings webSettings;

    private String url;

    /**
     * Starts true but is set to false before being sent, so results from onReceive always carry
     * false.
     */
    private boolean needRequest = true;
    private boolean isPaySuccess = false;

    public static void startForResult(Activity activity, String url, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        // initData reads the URL back from the intent under the same EXTRA_URL key.
        ExActivityUtils.getInstance().startActivityForResultWithBundle(activity, CCBWebActivity.class, bundle, requestCode);
    }

    /**
     * 发送支付结果通知
     */
    public static void sendPayResult(Context context, boolean isPaySuccess) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_PAY_RESULT, isPaySuccess);
        ExBroadcastUtils.getInstance().sendBroadcastAction(context, ACTION_CCB_CALLBACK, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_ccb_web;
    }

    @Override
    protected void initData() {
        super.initData();
        setCallbacks(null, this, null);

        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(EXTRA_URL);
        }
    }

    @Override
    public void setupNavigationBar(FNNavigationBar titlebarView) {
        super.setupNavigationBar(titlebarView);
        showNavigationBar();
        titlebarView.setTitle("");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The loading indicator stays up until onPageFinished fades it out.
        ProgressDialogUtils.showLoading(activity);
        webView = (WebView) findViewById(R.id.wv_content);
        initWebView();

        // The left button walks back through the web history first and closes the screen only when
        // there is none.
        getNavigationBar().getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    back();
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    private void initWebView() {
        // 4.4 上使用软件渲染
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isOverrideUrl = false;
                // mbspay: URLs always return true, so the WebView never loads them itself; if the
                // app is not installed nothing happens. Every other URL returns false and loads in
                // the WebView.
                if (url.startsWith("mbspay:")) {
                    //判断是否安装了建行客户端,安装了则走app支付
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.chinamworld.main");

                    if (launchIntent != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }

                    isOverrideUrl = true;
                }
                return isOverrideUrl;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ProgressDialogUtils.fadeOut();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // The navigation title starts empty and follows each page's title.
                getNavigationBar().setTitle(title);
            }
        });

        // 添加JS对象
        webView.addJavascriptInterface(jsBridge, "FNJSBridge");
        jsBridge.setContext(this);
        // The cache is cleared before the first load, so the cache mode below only applies to this
        // session's content.
        webView.clearCache(true);

        webSettings = webView.getSettings();
        String defUA = webSettings.getUserAgentString();
        // Network type 1 uses normal caching; any other type prefers cached content over the
        // network.
        if (NetworkUtils.getNetworkType(this) == 1) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(false);// 不使用应用缓存
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许JS弹出窗口
        webSettings.setSupportZoom(true);// 设置页面是否可缩放

        webSettings.setLoadWithOverviewMode(true);// 设置页面是否与屏幕宽度一致
        webSettings.setUseWideViewPort(true);// 扩大视窗的解析度

        // UA 末尾追加应用标识
        webSettings.setUserAgentString(defUA + " " + Utils.getUserAgent(this));

        // url is null when the launch intent lacked EXTRA_URL.
        webView.loadUrl(url);
    }

    @Override
    public String[] onInitReceive() {
        // Registers interest in the payment-result action only.
        return new String[]{ACTION_CCB_CALLBACK};
    }

    @Override
    public void onReceive(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_CCB_CALLBACK.equals(action)) {
                // The result is set before back() so the caller receives it when this screen
                // closes.
                needRequest = false;
                isPaySuccess = intent.getBooleanExtra(EXTRA_PAY_RESULT, false);

                Intent resultIntent = new Intent();
                resultIntent.putExtra(EXTRA_NEED_REQUEST, needRequest);
                resultIntent.putExtra(EXTRA_PAY_RESULT, isPaySuccess);
                setResult(RESULT_OK, resultIntent);
                back();
            }
        }
    }
}
