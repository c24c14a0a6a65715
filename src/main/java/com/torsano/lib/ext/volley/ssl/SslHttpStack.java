/*
 * Performs one request per call on a new HttpURLConnection and packs the status, the body bytes
 * and the headers into a NetworkResponse. performRequest sets the timeouts, merged headers and
 * method, and writes a body for POST and PUT. It then reads the status and headers, reads the body
 * from a stream chosen by the status, and disconnects on every path. The only state kept between
 * calls is the redirect flag, which is fixed at construction.
 */
package com.torsano.lib.ext.volley.ssl;

import com.torsano.lib.ext.volley.AuthFailureError;
import com.torsano.lib.ext.volley.NetworkResponse;
import com.torsano.lib.ext.volley.Request;
import com.torsano.lib.ext.volley.toolbox.HttpStack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Sends requests with HttpURLConnection, over HTTP or HTTPS; HTTPS is checked by the platform's
 * trusted certificates and host name check. A gzip answer is unpacked.
 */
public class SslHttpStack implements HttpStack {

    /**
     * Handed to setInstanceFollowRedirects on each connection; when false, a 3xx answer is
     * returned with its own status and body instead of being followed.
     */
    private final boolean followRedirects;

    /**
     * Redirects are followed by default.
     */
    public SslHttpStack() {
        this(true);
    }

    public SslHttpStack(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // The URL's scheme decides which kind of connection openConnection gives. A malformed URL
        // throws before the try block, so no connection exists that would need disconnecting.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            // One value, in milliseconds, serves as both the connect and the read timeout, taken
            // from the retry policy's current attempt.
            int timeout = request.getRetryPolicy().getCurrentTimeout();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(followRedirects);
            // The headers are merged into a new map so the caller's map is left unchanged. The
            // request's own headers go in last and win on a shared key; if both give Accept, the
            // request's value is sent.
            Map<String, String> headers = new HashMap<String, String>();
            if (additionalHeaders != null) {
                headers.putAll(additionalHeaders);
            }
            Map<String, String> own = request.getHeaders();
            if (own != null) {
                headers.putAll(own);
            }
            for (Map.Entry<String, String> e : headers.entrySet()) {
                connection.setRequestProperty(e.getKey(), e.getValue());
            }
            byte[] body = null;
            // Only POST and PUT send a body. DELETE sends none, and every other method code is
            // sent as GET with no body.
            switch (request.getMethod()) {
                case Request.Method.POST:
                    connection.setRequestMethod("POST");
                    body = request.getBody();
                    break;
                case Request.Method.PUT:
                    connection.setRequestMethod("PUT");
                    body = request.getBody();
                    break;
                case Request.Method.DELETE:
                    connection.setRequestMethod("DELETE");
                    break;
                default:
                    connection.setRequestMethod("GET");
                    break;
            }
            if (body != null) {
                connection.setDoOutput(true);
                // Only a header under exactly this key keeps the request's body content type from
                // being added.
                if (!headers.containsKey("Content-Type")) {
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                }
                // The whole body is written and the stream closed before the status is read, which
                // is what makes the request complete.
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            Map<String, String> responseHeaders = new HashMap<String, String>();
            // The status line appears under a null key and is skipped. For a header sent more than
            // once, only its last value is kept.
            for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
                if (e.getKey() != null && !e.getValue().isEmpty()) {
                    responseHeaders.put(e.getKey(), e.getValue().get(e.getValue().size() - 1));
                }
            }
            // Answers of 400 and above carry their body on the error stream, which may be null.
            // With no stream, the data stays an empty array rather than null.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = new byte[0];
            if (in != null) {
                // Only a gzip Content-Encoding is unpacked; any other encoding is returned as raw
                // bytes.
                if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                data = readFully(in);
            }
            return new NetworkResponse(status, data, responseHeaders);
        } finally {
            // Runs after the body is fully read, so the connection is released both on success and
            // when any step throws.
            connection.disconnect();
        }
    }

    /**
     * Copies the stream to its end, at most 4096 bytes per read, and closes it even when a read
     * throws.
     */
    private static byte[] readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
