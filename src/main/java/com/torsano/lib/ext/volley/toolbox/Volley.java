package com.torsano.lib.ext.volley.toolbox;

import android.content.Context;

import com.torsano.lib.ext.volley.RequestQueue;

/**
 * Makes request queues that keep no response cache of their own.
 */
public class Volley {

    private Volley() {
    }

    public static RequestQueue newRequestQueueNoCache(Context context, HttpStack stack) {
        return new RequestQueue(stack, 4);
    }

    /**
     * threadPoolSize network threads (4 when not positive). The queue runs from the first add
     * whether or not it is asked to start now.
     */
    public static RequestQueue newRequestQueueNoCache(Context context, HttpStack stack, int threadPoolSize, boolean now) {
        return new RequestQueue(stack, threadPoolSize);
    }
}
