package com.torsano.lib.ext.volley;

/**
 * The callbacks through which a request hands over its result or its error, on the main thread.
 */
public final class Response {

    private Response() {
    }

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
