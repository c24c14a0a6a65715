/*
 * Web page fragment built on BaseFragment. It always builds the container layout and supplies a
 * ScrollWebView as its content in code. initView applies the shared WebView settings and then
 * calls setupWebView; loadData calls loadWebContent. Exceptions from both subclass hooks are
 * printed and swallowed so view creation goes on. onDestroy detaches and destroys the WebView
 * before the base cleanup runs.
 */
package lib.core;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torsano.lib.core.app.DeviceInfo;
import lib.core.web.ScrollWebView;

public abstract class BaseWebFragment extends BaseFragment {

    protected ScrollWebView webView;

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected boolean hasNoLayout(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        // 0 makes BaseFragment call createContentView instead of inflating a layout.
        return 0;
    }

    @Override
    protected View createContentView() {
        // A WebView left from an earlier view creation is destroyed before it is replaced.
        if (webView != null) {
            webView.destroy();
        }
        webView = new ScrollWebView(getContext());
        return webView;
    }

    @Override
    protected void initView(View root) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        int sdkVersion = DeviceInfo.getInstance().getSdkVersion();
        // Below KitKat, automatic image loading is off and three named JavaScript interfaces are
        // removed; from KitKat on, images load automatically.
        if (sdkVersion < Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(false);
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } else {
            webSettings.setLoadsImagesAutomatically(true);
        }

        try {
            setupWebView(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void setupWebView(ScrollWebView webView);

    @Override
    protected void loadData() {
        super.loadData();
        try {
            loadWebContent(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void loadWebContent(WebView webView);

    @Override
    public void onDestroy() {
        try {
            if (webView != null) {
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                // A failure here is only printed; the finally block still destroys the WebView and
                // clears the field.
                try {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    webView.destroy();
                    webView = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in a finally block, so receivers are unregistered and views unbound even if the
            // WebView teardown throws.
            super.onDestroy();
        }
    }

}
