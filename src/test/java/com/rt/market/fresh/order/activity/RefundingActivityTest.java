/*
 * Runs RefundingActivity under Robolectric against a local HTTP server on a free port. The server
 * records each request's path and body in `seen` and answers every request with the same JSON
 * success body. setUp points the three order-cancellation URLs of ApiEnvironment at that server
 * before any activity is built. Tests go through start, click and waitFor, which idle the main
 * looper so callbacks run. They then check the recorded request text and the intent the activity
 * started next.
 */
package com.rt.market.fresh.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.parser.ParserConfig;
import com.rt.market.fresh.application.ApiEnvironment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.resource.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RefundingActivityTest {

    private HttpServer server;
    /**
     * Synchronized because the server's handler thread appends while the test thread reads size()
     * and get().
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws IOException {
        // fastjson's ParserConfig is global static state. ASM-generated deserializers are turned
        // off and cached ones are cleared before each test, so every test parses with the same
        // fresh configuration.
        ParserConfig.getGlobalInstance().setAsmEnable(false);
        ParserConfig.getGlobalInstance().clearDeserializers();
        // Port 0 lets the OS pick a free port, and backlog 0 asks for the system default. The real
        // port is read back from getAddress() when base is built.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Stored as "path body" so assertions can test the endpoint with
                // startsWith("/apply ") and the form fields with contains.
                seen.add(exchange.getRequestURI().getPath() + " " + read(exchange.getRequestBody()));
                // Every path gets the same errorCode 0 answer, so the tests can only tell requests
                // apart by the recorded path, not by the response.
                byte[] bytes = "{\"errorCode\":0,\"body\":{}}".getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                // The exact body length is sent first, and closing the response stream then ends
                // the exchange.
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        ApiEnvironment.getInstance().wirelessAPI.orderCancellationRequest = base + "cancellationRequest";
        ApiEnvironment.getInstance().wirelessAPI.orderCancellationApply = base + "apply";
        ApiEnvironment.getInstance().wirelessAPI.orderCancellationApplywhole = base + "applyWhole";
    }

    @After
    public void tearDown() {
        // Stopping with delay 0 ends the exchange at once, so each test starts its own server on a
        // new port.
        server.stop(0);
        ApiEnvironment.configure(null);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Reads until read() returns -1 at end of stream and collects the whole body whatever its
        // size. An empty body gives "".
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * orderId is always "o1". A null goodsId and oId make the activity take the whole-order path,
     * as the second test does. The wait for one call covers the cancellationRequest the activity
     * sends on start.
     */
    private RefundingActivity start(String goodsId, String oId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundingActivity.class);
        intent.putExtra("orderId", "o1");
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("oId", oId);
        RefundingActivity activity = Robolectric.buildActivity(RefundingActivity.class, intent).setup().get();
        waitFor(activity, 1);
        return activity;
    }

    /** Runs the main looper until the server has had the calls and a while after, for their answers. */
    private void waitFor(RefundingActivity activity, int calls) {
        // Waits at most 200 rounds of 25 ms, about 5 s. Once `seen` holds `calls` entries, it runs
        // 10 more rounds (about 250 ms) so the response can be handled. If the call lands in round
        // 4, the loop ends after round 13. It never fails on timeout; the assertions that follow
        // catch a missing call.
        for (int i = 0, after = 0; i < 200 && after < 10; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Runs the tasks posted to the main looper, where network callbacks are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (seen.size() >= calls) {
                after++;
            }
        }
    }

    /**
     * `calls` is the total expected in `seen` so far, not the number of new calls. The result is
     * null when the click started no activity.
     */
    private Intent click(RefundingActivity activity, int calls) {
        activity.findViewById(R.id.btn_refund_request).performClick();
        waitFor(activity, calls);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void anItemIsRefundedOnlyWithAReasonAndACountAndTheAnswerOpensTheRefundDetail() {
        RefundingActivity activity = start("g1", "x1");
        // On start the activity queries the cancellation details, sending the goods id as
        // "goodId".
        assertTrue(seen.get(0), seen.get(0).startsWith("/cancellationRequest ") && seen.get(0).contains("goodId=g1"));

        // Without a reason, then with a reason but a count of 0, the click sends nothing. `seen`
        // stays at the single start call, and no activity opens.
        assertNull(click(activity, 1));
        activity.onReasonSelected(2);
        assertNull(click(activity, 1));
        activity.onCountChanged(0);
        assertNull(click(activity, 1));
        assertEquals(1, seen.size());

        activity.onCountChanged(3);
        // With reason 2 and count 3 set, the click must send the second request, the item refund.
        Intent detail = click(activity, 2);
        String apply = seen.get(1);
        assertTrue(apply, apply.startsWith("/apply ") && apply.contains("reason=2") && apply.contains("num=3")
                && apply.contains("oId=x1") && apply.contains("id=o1"));
        assertEquals(RefundDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("o1", detail.getStringExtra("orderId"));
        // The default is true, so this passes only when "success" is present and false.
        assertFalse(detail.getBooleanExtra("success", true));
    }

    @Test
    public void aWholeOrderIsRefundedWithAReasonAloneAndOpensTheDetailAsASuccess() {
        // With no goods or item id, a reason alone is enough and no count is needed.
        RefundingActivity activity = start(null, null);
        assertNull(click(activity, 1));
        activity.onReasonSelected(1);
        Intent detail = click(activity, 2);
        assertTrue(seen.get(1), seen.get(1).startsWith("/applyWhole ") && seen.get(1).contains("reason=1"));
        assertEquals(RefundDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default is false, so this passes only when "success" is present and true.
        assertTrue(detail.getBooleanExtra("success", false));
    }
}
