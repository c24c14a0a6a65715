/*
 * Each added request runs on a thread of a fixed pool, which calls the HttpStack in a loop that
 * repeats only on a socket timeout the retry policy still allows. The outcome, a parsed result or
 * a VolleyError, is then posted to the main looper, where the request's cancel flag is checked
 * once more before delivery.
 */
package com.torsano.lib.ext.volley;

import android.os.Handler;
import android.os.Looper;

import com.torsano.lib.ext.volley.toolbox.HttpStack;

import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs added requests on a pool of network threads through one HttpStack and delivers each
 * result or error on the main thread. A timed-out request is sent again as its retry policy
 * allows; a cancelled one delivers nothing.
 */
public class RequestQueue {

    private final HttpStack stack;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue(HttpStack stack, int threadPoolSize) {
        this.stack = stack;
        // A size of zero or less falls back to four threads.
        this.executor = Executors.newFixedThreadPool(threadPoolSize > 0 ? threadPoolSize : 4);
    }

    public <T> Request<T> add(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    private <T> void perform(final Request<T> request) {
        VolleyError error = null;
        T result = null;
        // A request cancelled before its first attempt makes no call and ends with neither result
        // nor error, and the posted task then drops it.
        while (!request.isCanceled()) {
            try {
                NetworkResponse response = stack.performRequest(request, null);
                // Any status outside 200 to 299 becomes a VolleyError built from the response,
                // with no retry.
                if (response.statusCode < 200 || response.statusCode > 299) {
                    error = new VolleyError(response);
                } else {
                    result = request.parseNetworkResponse(response);
                }
                break;
            } catch (SocketTimeoutException e) {
                // With the default policy (2500 ms, one retry, multiplier 1), the first timeout
                // raises the policy's timeout to 5000 ms and retries, and the second gives up, so
                // there are at most two attempts.
                if (!request.getRetryPolicy().retry()) {
                    error = new VolleyError(e);
                    break;
                }
            } catch (VolleyError e) {
                error = e;
                break;
            } catch (Exception e) {
                error = new VolleyError(e);
                break;
            }
        }
        final VolleyError finalError = error;
        final T finalResult = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    return;
                }
                if (finalError != null) {
                    request.deliverError(finalError);
                } else {
                    request.deliverResponse(finalResult);
                }
            }
        });
    }
}
