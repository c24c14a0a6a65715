package com.torsano.lib.ext.volley.mult;

import com.torsano.lib.ext.volley.ssl.SslHttpStack;

/**
 * The stack of upload queues; the multipart body comes from the request itself.
 */
public class MultiPartStack extends SslHttpStack {
}
