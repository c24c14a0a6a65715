package com.torsano.lib.core;

import android.content.Context;

/**
 * The request manager type some requests hand out; the app's RequestManager is one.
 */
public abstract class HttpManager extends RequestExecutor {

    public HttpManager(Context context) {
        super(context);
    }
}
