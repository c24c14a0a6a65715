package com.calmebex.market.unused.js;

import android.widget.Toast;

import com.wellavia.core.callback.ResponseCallback;

/**
 * The demo screen's JS bridge: what the page sends is shown as a toast.
 */
public class JsDemoResponseCallback implements ResponseCallback {
    private final TestJsActivity activity;

    public JsDemoResponseCallback(TestJsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
    }
}
