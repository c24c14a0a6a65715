/*
 * Hosts a WebView login page for a third-party account and reports its outcome to an entry
 * activity. A caller starts it with a type through startWithType, and initData reads that type.
 * For the default type, initViews finishes at once; otherwise it configures the WebView, and
 * initListeners loads the QQ login URL behind a progress dialog. The page talks to the app through
 * a JavaScript bridge that is given the activity's handler. handleResult turns MSG_LOGIN_SUCCESS
 * and MSG_LOGIN_FAILED messages into onLoginSuccess and onLoginFailed, and both of those end in
 * finishWithResult.
 */
package com.calmebex.market.account.auth.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.html5.util.FNJSBridge;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.wxapi.QQEntryActivity;
import com.calmebex.market.wxapi.WXEntryActivity;

import java.lang.reflect.Method;

public class LoginWebActivity extends FNBaseActivity implements View.OnClickListener {

    /**
     * The default type has no login page. initViews finishes the activity when the extra is
     * missing or holds this value.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_QQ = 1;

    @ViewInject(R.id.alw_wv_content)
    private WebView webView;

    @ViewInject(R.id.alw_tv_back)
    private TextView backView;

    @ViewInject(R.id.alw_tv_title)
    private TextView titleView;

    public static final int MSG_LOGIN_SUCCESS = 1001;
    public static final int MSG_LOGIN_FAILED = 1002;

    public static final String TAG = LoginWebActivity.class.getName();
    /**
     * The intent extra key is prefixed by the fully qualified class name.
     */
    public static final String EXTRA_TYPE = TAG + "_type";

    /**
     * Stays TYPE_DEFAULT (0) when there is no intent, which makes initViews close the page.
     */
    private int mType;

    /**
     * The type travels as a bundle extra through ActivityStack. Any value other than TYPE_DEFAULT
     * gets a configured WebView, but only TYPE_QQ sets a title and loads a page.
     */
    public static void startWithType(Activity oCurrent, int type) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        ActivityStack.getInstance().startActivityWithBundle(oCurrent, LoginWebActivity.class, args);
    }

    public static void startQqLogin(Activity oCurrent) {
        startWithType(oCurrent, TYPE_QQ);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_login_web;
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra(EXTRA_TYPE, TYPE_DEFAULT);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        if (mType == TYPE_DEFAULT) {
            finish();
        } else {
            if (mType == TYPE_QQ) {
                titleView.setText(R.string.rtfn_bind_title_login_web_qq);
            }

            // Applies the WebView settings, bridge and clients. The back button then reports a
            // failure through onClick.
            initView();
            backView.setOnClickListener(this);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Shows the loading dialog, which onPageFinished dismisses, and loads the login URL for
        // the QQ type.
        init();
    }

    @Override
    protected void handleResult(int what, Message msg) {
        super.handleResult(what, msg);
        switch (what) {
            case MSG_LOGIN_SUCCESS:
                // The string form of the message object is passed on as the openId in the success
                // case and as the message in the failure case.
                if (mActivity instanceof LoginWebActivity) {
                    ((LoginWebActivity) mActivity).onLoginSuccess(msg.obj.toString());
                }
                break;
            case MSG_LOGIN_FAILED:
                if (mActivity instanceof LoginWebActivity) {
                    ((LoginWebActivity) mActivity).onLoginFailed(msg.obj.toString());
                }
                break;
        }
    }

    //  -----  生命周期 Start  ------

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            try {
                // Blanks the page and clears all WebView storage before destroying the view, so
                // DOM storage written by the login pages does not remain after this screen.
                webView.loadDataWithBaseURL("", "", "text/html", "utf-8", null);
                WebStorage.getInstance().deleteAllData();
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Exceptions from the reflective call are only printed, so the direct onResume below
            // still runs.
            Method method = webView.getClass().getMethod("onResume");
            method.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.onResume();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause() {
        super.onPause();
        try {
            Method method = webView.getClass().getMethod("onPause");
            method.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = false;

        // The hardware back key is routed to the back button. It therefore ends the login as a
        // failure instead of stepping back through the WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backView.performClick();
            returnValue = true;
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }

        return returnValue;
    }


    //  -----  方法 Start  ------

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alw_tv_back:
                // An empty message marks a user cancel, and the entry activity receives result -1.
                onLoginFailed("");
                break;
        }
    }

    //  -----  方法 End  ------

    private void initView() {
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        WebSettings settings = webView.getSettings();

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);

        // 不保存密码
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        // 支持Js
        settings.setJavaScriptEnabled(true);
        // 支持Html5 LocalStorage
        settings.setDomStorageEnabled(true);
        // 不支持缩放
        settings.setSupportZoom(false);
        // 不使用缓存机制
        settings.setAppCacheEnabled(false);

        //for zooming
        settings.setBuiltInZoomControls(true);

        //设置缓存模式

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 设置User-Agent为平台固定UA
        settings.setUserAgentString(settings.getUserAgentString() + " "
                + Utils.getUserAgent(LoginWebActivity.this));

        // The bridge shares mHandler, the handler whose messages handleResult processes.
        final FNJSBridge bridge = new FNJSBridge(mHandler);
        // 设置上下文
        bridge.setContext(mContext);
        // 启用校验；登录页所在站点的页面不校验（见 onPageStarted）
        bridge.setCheck(true);

        // 注册域名、方法和 bridge
        webView.addJavascriptInterface(bridge, "FNJSBridge");

        // 设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogManager.getInstance().e(TAG + " ====> setWebViewClient shouldOverrideUrlLoading url = " + url);
                // Every navigation is loaded in this same WebView. Returning true stops the system
                // from handing the URL to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // 登录页所在站点的页面不启用校验，跳转到的其他站点启用校验
                String loginHost = Uri.parse(FNConstants.ApiConfig.URL_QQ_LOGIN).getHost();
                bridge.setCheck(!url.equals(FNConstants.ApiConfig.URL_QQ_LOGIN)
                        && (loginHost == null || !loginHost.equals(Uri.parse(url).getHost())));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page; after the first page, dismissing again has no
                // dialog from init to close.
                ProgressDialogUtils.dismiss();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书有误时不继续加载
                if (handler != null) {
                    handler.cancel();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    //  -----  加载数据 Start ------
    private void init() {
        ProgressDialogUtils.showLoading(mActivity);
        if (mType == TYPE_QQ) {
            webView.loadUrl(FNConstants.ApiConfig.URL_QQ_LOGIN);
        }
    }
    //  -----  加载数据 End ------

    //  -----  回调 Start ------

    private void onLoginSuccess(String openId) {
        finishWithResult(1, openId);
    }

    private void onLoginFailed(String msg) {
        finishWithResult(-1, msg);
    }

    /**
     * Result 1 or -1 and the string go to QQEntryActivity for the QQ type and to WXEntryActivity
     * for any other type. back() then closes this page.
     */
    private void finishWithResult(int resultCode, String openId) {
        if (mType == TYPE_QQ) {
            QQEntryActivity.postResult(resultCode, openId);
        } else {
            WXEntryActivity.postResult(resultCode, openId);
        }
        back();
    }

    //  -----  回调 End ------
}
