package com.torsano.lib.ext.volley;

/**
 * A failed request: networkResponse holds the server's answer when there was one (a non-2xx
 * status), and is null when no answer came (timeout, no connection).
 */
public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError(NetworkResponse response) {
        super(response == null ? null : "HTTP " + response.statusCode);
        this.networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        this.networkResponse = null;
    }
}
