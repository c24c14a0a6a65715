/*
 * Sends requests through a RequestQueue backed by an SslHttpStack to a local HttpServer. The
 * server is started before each test and stopped after it. The handler stores each request body in
 * seenBody and answers with JSON text, or with status 503 and "busy" when the path starts with
 * /fail. Listener callbacks are posted to the main looper, which Robolectric does not run by
 * itself, so waitFor keeps idling it until a result or an error is set.
 */
package com.torsano.lib.ext.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torsano.lib.ext.volley.request.StringRequest;
import com.torsano.lib.ext.volley.ssl.SslHttpStack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    private HttpServer server;
    /**
     * Written by the server's handler thread and read by the test thread, hence the atomic holder.
     */
    private final AtomicReference<String> seenBody = new AtomicReference<String>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port; url() reads the chosen port back from the
        // server address.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                byte[] buffer = new byte[256];
                int n;
                // The whole request body is read in 256-byte chunks before any answer is sent.
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                seenBody.set(body.toString("UTF-8"));
                boolean fail = exchange.getRequestURI().getPath().startsWith("/fail");
                // The success text holds non-ASCII characters, so the assertion on it shows the
                // reply was decoded as UTF-8, the charset named in Content-Type.
                byte[] answer = (fail ? "busy" : "{\"ok\":\"\u4f60\u597d\"}").getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
                // The length passed is the UTF-8 byte count, which differs from the character
                // count for the non-ASCII reply.
                exchange.sendResponseHeaders(fail ? 503 : 200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /**
     * At most 200 rounds of 25 ms, about 5 seconds. The loop stops as soon as either reference is
     * set. It never fails by itself, so a timeout shows up in the assertions that follow.
     */
    private void waitFor(AtomicReference<?> a, AtomicReference<?> b) throws InterruptedException {
        for (int i = 0; i < 200 && a.get() == null && b.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pairDataIsPostedAsAFormAndTheTextIsDeliveredOnTheMainThread() throws Exception {
        final AtomicReference<String> result = new AtomicReference<String>();
        final AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();
        StringRequest request = new StringRequest(Request.Method.POST, url("/api"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response listener is expected to run on the main thread, not on a network
                // thread.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                result.set(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                error.set(e);
            }
        });
        // The pair is expected to be form-encoded, so data={"a":1} reaches the server as
        // data=%7B%22a%22%3A1%7D, with braces, quotes and colon percent-escaped.
        request.setPairData(Collections.singletonMap("data", "{\"a\":1}"));

        new RequestQueue(new SslHttpStack(true), 1).add(request);
        waitFor(result, error);

        assertNull(error.get());
        assertEquals("{\"ok\":\"\u4f60\u597d\"}", result.get());
        assertEquals("data=%7B%22a%22%3A1%7D", seenBody.get());
    }

    @Test
    public void aServerErrorArrivesWithItsStatus() throws Exception {
        final AtomicReference<String> result = new AtomicReference<String>();
        final AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();
        new RequestQueue(new SslHttpStack(true), 1).add(new StringRequest(Request.Method.GET, url("/fail"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        result.set(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        error.set(e);
                    }
                }));
        waitFor(result, error);

        assertNull(result.get());
        // The error is expected to carry the server's 503 status and its raw body bytes in
        // networkResponse.
        assertEquals(503, error.get().networkResponse.statusCode);
        assertEquals("busy", new String(error.get().networkResponse.data, "UTF-8"));
    }
}
