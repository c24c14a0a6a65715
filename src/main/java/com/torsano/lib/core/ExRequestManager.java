package com.torsano.lib.core;

import android.content.Context;

import com.torsano.lib.core.a.Request2;
import com.torsano.lib.core.callback.ExRequestCallback;
import com.torsano.lib.ext.volley.Request;

/**
 * A request manager that request objects hand their Request2 to.
 */
public abstract class ExRequestManager extends NetworkRequestManager {

    public ExRequestManager(Context context) {
        super(context);
    }

    /** Sends the request; null when it was not queued (intercepted, cached, offline). */
    public Request addRequest(Request2 request, ExRequestCallback callback) {
        return sendRequest(request, callback);
    }
}
