/*
 * Extends WebView so that one registered callback hears about each scroll change, with the new and
 * the old offsets.
 */
package com.calmebex.common;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scroll changes to one callback.
 */
public class ObservableWebView extends WebView {

    private OnScrollChangedCallback scrollCallback;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // WebView's own handling runs before the callback. With no callback set, the view behaves
        // as a plain WebView.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            scrollCallback.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangeListener(OnScrollChangedCallback callback) {
        // Replaces any earlier callback, and null stops the reports.
        scrollCallback = callback;
    }

    public interface OnScrollChangedCallback {
        void onScrollChanged(ObservableWebView webView, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
