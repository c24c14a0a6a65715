package lib.core;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;

import lib.core.bean.BaseBean;
import lib.core.runtime.EventBus2;
import lib.core.web.ScrollWebView;

/**
 * A screen showing one web page, the activity twin of BaseWebFragment: the content is a web view
 * with JavaScript on and no cache. Order: readIntent, the web view (onWebViewCreated), then
 * registerListeners, then onPageReady to load the page. Listeners added with addCommonListener
 * are on EventBus2 until the screen is destroyed.
 */
public abstract class ExWebActivity extends ExActivity {

    private ScrollWebView webView;
    private final ArrayList<BaseBean> commonListeners = new ArrayList<BaseBean>();

    @Override
    protected void initData(Bundle savedInstanceState) {
        readIntent(savedInstanceState, getIntent());
    }

    @Override
    protected boolean hasNoLayout(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected View createContentView() {
        webView = new ScrollWebView(this);
        return webView;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected void initView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        onWebViewCreated(webView);
        registerListeners();
    }

    @Override
    protected void loadData() {
        onPageReady(webView);
    }

    /** Reads what the page needs from the intent; nothing by default. */
    protected void readIntent(Bundle savedInstanceState, Intent intent) {
    }

    /** Registers the screen's listeners; nothing by default. */
    protected void registerListeners() {
    }

    /** Puts the listener on EventBus2 until this screen is destroyed. */
    protected void addCommonListener(BaseBean listener) {
        commonListeners.add(listener);
        EventBus2.getInstance().register(listener);
    }

    /** Sets up the new web view: clients, bridges. */
    protected abstract void onWebViewCreated(WebView webView);

    /** Loads the page into the web view. */
    protected abstract void onPageReady(WebView webView);

    /** Loads the page again. */
    protected abstract void onReload();

    @Override
    protected void onDestroy() {
        for (BaseBean listener : commonListeners) {
            EventBus2.getInstance().unregister(listener);
        }
        commonListeners.clear();
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
