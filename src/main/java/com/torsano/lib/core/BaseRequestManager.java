package com.torsano.lib.core;

import android.content.Context;

import com.torsano.lib.core.a.Request2;
import com.torsano.lib.ext.volley.RequestQueue;

/**
 * The app's request managers' base: the queue, URL and cache checks under the names the app
 * overrides.
 */
public abstract class BaseRequestManager extends HttpManager {

    public BaseRequestManager(Context context) {
        super(context);
    }

    @Override
    protected RequestQueue getQueue(String reqUrl) {
        return getQueueForUrl(reqUrl);
    }

    /** The queue a URL's requests go to; by default the https or the http queue. */
    protected RequestQueue getQueueForUrl(String url) {
        return super.getQueue(url);
    }

    @Override
    protected String processUrl(String reqUrl) {
        return formatUrl(reqUrl);
    }

    /** The URL a request is sent to; by default unchanged. */
    protected String formatUrl(String url) {
        return url;
    }

    @Override
    protected boolean interceptCache(String reqUrl, Request2 request, String response) {
        return isCacheInvalid(reqUrl, request, response);
    }

    /** True to answer with the cached data instead of this response; by default false. */
    protected boolean isCacheInvalid(String url, Request2 request, String cacheData) {
        return false;
    }

    /** The request method code of the manager; by default 1 (POST). */
    protected int getRequestMethod() {
        return 1;
    }
}
