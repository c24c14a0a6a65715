package com.torsano.lib.ext.volley.body;

import com.torsano.lib.ext.volley.ssl.SslHttpStack;

/**
 * The stack of plain-HTTP queues: requests with form or text bodies.
 */
public class BodyPartStack extends SslHttpStack {
}
