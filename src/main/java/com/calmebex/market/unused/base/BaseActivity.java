package com.calmebex.market.unused.base;

import android.os.Bundle;

import com.wellavia.core.callback.ResponseCallback;

/**
 * Base of the screens that host a page: a title, and the JS bridge that takes what the page's
 * scripts send. A subclass gives its bridge by overriding createJsBridge().
 */
public class BaseActivity extends com.calmebex.market.ui.BaseActivity {

    private ResponseCallback jsBridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jsBridge = createJsBridge();
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    /**
     * The bridge for the page's scripts; none by default.
     */
    protected ResponseCallback createJsBridge() {
        return null;
    }

    public ResponseCallback getJsBridge() {
        return jsBridge;
    }
}
