/*
 * Calls HttpEngine.execute against a local server and waits for its result. The handler copies the
 * request method, the X-Token header and the body into fields. It answers with JSON, a
 * Content-Type, an Etag header and the status held in status. Each Task holds a body kind, a URL,
 * a parameter map and a what id that comes back on the Response. The tests check form and JSON
 * encoding, sent headers, response headers, and how HTTP errors and an unreachable host are
 * reported.
 */
package lib.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.util.ArrayMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest {

    private HttpServer server;
    private String seenMethod;
    private String seenBody;
    private String seenHeader;
    /**
     * Set before a request to choose the status the handler answers with; 200 by default.
     */
    private int status = 200;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                seenMethod = exchange.getRequestMethod();
                seenHeader = exchange.getRequestHeaders().getFirst("X-Token");
                seenBody = read(exchange.getRequestBody());
                byte[] answer = "{\"errorCode\":0}".getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.getResponseHeaders().add("Etag", "v1");
                exchange.sendResponseHeaders(status, answer.length);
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

    @Test
    public void formRequestCarriesHeadersAndFieldsAndTheAnswerIsParsed() {
        ArrayMap<String, Object> form = new ArrayMap<String, Object>();
        form.put("page", 2);
        // A null value is expected to be left out, so the form body is only page=2.
        form.put("skipped", null);
        // 7 is the what id, expected back unchanged on response.what.
        Task task = new Task(HttpConstants.BODY_FORM, url("/list"), form, 7);
        Headers headers = new Headers();
        headers.addHeader("X-Token", "abc");
        task.setParams(headers);

        Response response = new HttpEngine(new Options()).execute(task);

        // A form task is expected to be sent as POST.
        assertEquals("POST", seenMethod);
        assertEquals("page=2", seenBody);
        assertEquals("abc", seenHeader);
        assertEquals(200, response.getCode());
        assertEquals(7, response.what);
        assertEquals("{\"errorCode\":0}", new String(response.getBody(), HttpRequest.UTF_8));
        assertEquals("application/json", response.getContentType());
        assertNotNull(response.getMeta());
        // Response headers such as Etag are expected to be readable through getMeta.
        assertEquals("v1", response.getMeta().getValue("Etag"));
    }

    @Test
    public void jsonBodyIsSentAsJsonText() {
        ArrayMap<String, Object> body = new ArrayMap<String, Object>();
        body.put("id", "42");
        new HttpEngine(new Options()).execute(new Task(HttpConstants.BODY_JSON, url("/detail"), body, 0));
        // The map is expected to go out as JSON text, with the string value kept quoted.
        assertEquals("{\"id\":\"42\"}", seenBody);
    }

    @Test
    public void serverErrorsAndUnreachableHostsBecomeStatusCodes() {
        // Changing the field before the request makes the handler answer 404, and that code is
        // expected to reach the Response unchanged.
        status = 404;
        Response notFound = new HttpEngine(new Options()).execute(new Task(HttpConstants.BODY_FORM, url("/x"), null, 0));
        assertEquals(404, notFound.getCode());

        // The URL is taken while the server runs; once it stops, nothing listens on that port.
        String closed = url("/x");
        server.stop(0);
        Response unreachable = new HttpEngine(new Options()).execute(new Task(HttpConstants.BODY_FORM, closed, null, 0));
        // A failed connection is expected to give code -1 and an empty body, not a null one.
        assertEquals(-1, unreachable.getCode());
        assertEquals(0, unreachable.getBody().length);
    }

    /**
     * Reads the stream to its end in 1 KB chunks and decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), "UTF-8");
    }
}
