package com.torsano.lib.ext.volley;

/**
 * Thrown while building a request's headers or body when the credentials it needs are missing.
 */
public class AuthFailureError extends VolleyError {

    public AuthFailureError(Throwable cause) {
        super(cause);
    }
}
