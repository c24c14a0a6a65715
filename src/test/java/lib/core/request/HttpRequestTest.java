/*
 * Drives HttpRequest, built through its Builder, with executeAsync. Each listener callback appends
 * a token to events, so the whole order of calls can be compared as one string. run idles the main
 * looper until the finish callback arrives. The first test checks a success, a failure after the
 * server stops, and that an answer saved in a CacheStore is returned under policy 1005 with no
 * server. The second checks that a removed entry reads back empty.
 */
package lib.core.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /**
     * Each callback appends a token ending in ';', for example ok:3:{"v":1}; then finish;.
     */
    private final StringBuilder events = new StringBuilder();

    private SimpleHttpListener<Object> recorder() {
        return new SimpleHttpListener<Object>() {
            @Override
            public void onSucceed(int what, Object response) {
                events.append("ok:").append(what).append(':').append(response).append(';');
            }

            @Override
            public void onFailed(int what, int code, String message) {
                events.append("failed:").append(code).append(';');
            }

            @Override
            public void onResponseFinish(int what) {
                events.append("finish;");
            }
        };
    }

    /**
     * Builds a form request with what id 3 and the recording listener, starts it, and waits for
     * its finish callback.
     */
    private void run(String url, CacheSettings settings) throws InterruptedException {
        HttpRequest.Builder builder = new HttpRequest.Builder(url);
        builder.setMethod(HttpConstants.BODY_FORM);
        builder.setWhat(3);
        builder.setListener(recorder());
        builder.setSettings(settings);
        builder.build().executeAsync();
        // Waits at most 200 rounds of 25 ms, about 5 seconds. It never fails by itself, so a
        // timeout shows up as a wrong events string.
        for (int i = 0; i < 200 && !events.toString().endsWith("finish;"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void answersReachTheListenerAndAreStoredForTheCachePolicies() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] answer = "{\"v\":1}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort() + "/home";

        CacheStore store = new CacheStore("1", url);
        store.setKeyIds(new java.util.ArrayList<Integer>(java.util.Arrays.asList(1003)));  // any policy: written
        CacheSettings settings = new CacheSettings();
        settings.setMockData(store);

        run(url, settings);
        assertEquals("ok:3:{\"v\":1};finish;", events.toString());

        server.stop(0);
        events.setLength(0);
        run(url, new CacheSettings());
        // With no server and no stored answer, the listener is expected to get failed with code
        // -1, then finish.
        assertEquals("failed:-1;finish;", events.toString());

        // policy 1005: the stored answer is used without asking the server
        events.setLength(0);
        store.setKeyIds(new java.util.ArrayList<Integer>(java.util.Arrays.asList(1005)));
        CacheSettings cached = new CacheSettings();
        cached.setMockData(store);
        // The server was stopped above, so this success can only come from the answer stored by
        // the first run.
        run(url, cached);
        assertEquals("ok:3:{\"v\":1};finish;", events.toString());
    }

    @Test
    public void aRemovedEntryIsNotReadBackFromMemory() {
        CacheStore store = new CacheStore("1", "http://localhost/removed");
        store.putString("removed", "{\"v\":1}");
        store.removeCache("removed");
        // After removeCache the key is expected to read back as an empty string, not the stored
        // text.
        assertEquals("", store.getString("removed"));
    }
}
