package com.torsano.lib.core;

import android.content.Context;

/**
 * The request manager type some requests hand out; the app's RequestManager is one.
 */
public abstract class RequestExecutor extends ExRequestManager {

    public RequestExecutor(Context context) {
        super(context);
    }
}
