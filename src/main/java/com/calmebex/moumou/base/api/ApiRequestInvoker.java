/*
 * Declares request entry points that differ only in which of request code, cache flag, retry flag
 * and tag the caller supplies; each returns a Request.
 */
package com.calmebex.moumou.base.api;

import com.torsano.lib.ext.volley.Request;

/**
 * the request invoker
 */
public interface ApiRequestInvoker {
    Request requestPageWithTag(int requestCode, boolean shouldCache, boolean shouldRetry, String tag);

    Request requestPage(int requestCode, boolean shouldCache, boolean shouldRetry);

    Request execute(int requestCode);
    Request requestWithTag(boolean shouldCache, boolean shouldRetry, String tag);

    Request requestNoTag(boolean shouldCache, boolean shouldRetry);

    Request execute();
}
