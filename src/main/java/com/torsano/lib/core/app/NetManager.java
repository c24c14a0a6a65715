/*
 * Each call blocks its thread on a fresh default HttpClient that is closed when the call ends, so
 * no connections are kept between calls. A successful exchange reaches onSuccess with a map of its
 * headers; a timeout and other I/O or illegal-argument errors reach onError with different codes.
 */
package com.torsano.lib.core.app;

import com.torsano.lib.core.callback.ExNetRequestCallback;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

/**
 * Plain GET requests through Apache HttpClient, answered on the calling thread: the callback gets
 * the response (readable until it returns) and its headers, or the error.
 */
public class NetManager {

    private static final NetManager INSTANCE = new NetManager();

    public static NetManager getInstance() {
        return INSTANCE;
    }

    public void request(String url, ExNetRequestCallback callback) {
        CloseableHttpClient client = HttpClients.createDefault();
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            HashMap<String, String> headers = new HashMap<String, String>();
            for (Header header : response.getAllHeaders()) {
                // A header sent more than once keeps only its last value in the map.
                headers.put(header.getName(), header.getValue());
            }
            callback.onSuccess(response, headers);
        } catch (SocketTimeoutException e) {
            callback.onError(ExNetRequestCallback.REQUEST_TIMEOUT, e);
        } catch (IOException | IllegalArgumentException e) {
            callback.onError(ExNetRequestCallback.REQUEST_ERROR, e);
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }
}
