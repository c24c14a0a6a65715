/*
 * Builds Volley request queues for different HTTP stacks. Every method returns a new RequestQueue
 * from Volley.newRequestQueueNoCache and keeps nothing itself. The overloads with requestTimeOutMS
 * and now pass both straight through; the rest use the two-argument form. The named variants only
 * pick an SSL, body-part or multipart stack, or accept any HttpStack the caller supplies.
 */
package com.torsano.lib.core.app;

import android.content.Context;

import com.torsano.lib.ext.volley.RequestQueue;
import com.torsano.lib.ext.volley.body.BodyPartStack;
import com.torsano.lib.ext.volley.mult.MultiPartStack;
import com.torsano.lib.ext.volley.ssl.SslHttpStack;
import com.torsano.lib.ext.volley.toolbox.HttpStack;
import com.torsano.lib.ext.volley.toolbox.Volley;

/**
 * Volley管理器
 */

public class VolleyManager {

    public static final String TAG = VolleyManager.class.getName();

    private static class InstanceHolder {
        private static final VolleyManager INSTANCE = new VolleyManager();
    }

    public static VolleyManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * requestTimeOutMS and now are passed through unchanged; their effect comes from
     * Volley.newRequestQueueNoCache.
     */
    public RequestQueue newQueue(Context context, HttpStack stack, int requestTimeOutMS, boolean now) {
        return Volley.newRequestQueueNoCache(context, stack, requestTimeOutMS, now);
    }

    public RequestQueue newQueue(Context context, HttpStack stack) {
        return Volley.newRequestQueueNoCache(context, stack);
    }

    public RequestQueue newSslQueue(Context context, int requestTimeOutMS, boolean now) {
        return newQueue(context, new SslHttpStack(true), requestTimeOutMS, now);
    }

    public RequestQueue newBodyPartQueue(Context context, int requestTimeOutMS, boolean now) {
        return newQueue(context, new BodyPartStack(), requestTimeOutMS, now);
    }

    public RequestQueue newSslQueueDefault(Context context) {
        return newQueue(context, new SslHttpStack(true));
    }

    public RequestQueue newMultiPartQueue(Context context) {
        return newQueue(context, new MultiPartStack());
    }

    public RequestQueue newBodyPartQueueDefault(Context context) {
        return newQueue(context, new BodyPartStack());
    }
}
