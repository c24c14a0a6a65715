package com.torsano.lib.ext.volley.toolbox;

import com.torsano.lib.ext.volley.AuthFailureError;
import com.torsano.lib.ext.volley.NetworkResponse;
import com.torsano.lib.ext.volley.Request;

import java.io.IOException;
import java.util.Map;

/**
 * Sends one request over the network and returns the server's answer, whatever its status.
 */
public interface HttpStack {

    NetworkResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;
}
