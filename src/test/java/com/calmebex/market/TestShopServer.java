package com.calmebex.market;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.parser.ParserConfig;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.bean.NetConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The market app's server for job tests: every API of the app's configuration points at a local server
 * named by the API's field (http://localhost:PORT/adminshopcart ...); it issues tokens, records each call
 * ("path body") and answers from the queue given per path, else with an empty success.
 */
public class TestShopServer implements HttpHandler {
    public final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, List<String>> answers = new HashMap<String, List<String>>();
    private HttpServer server;
    /** One port for a sandbox's tests: classes that read the API addresses once (net.ApiUrls) keep reaching it. */
    private static int port;

    public static TestShopServer start() throws Exception {
        ParserConfig.getGlobalInstance().setAsmEnable(false);
        ParserConfig.getGlobalInstance().clearDeserializers();
        TestShopServer s = new TestShopServer();
        s.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        port = s.server.getAddress().getPort();
        s.server.createContext("/", s);
        s.server.start();
        NetConfig.WirelessAPI api = FNConstants.ApiConfig.getNetConfig().wirelessAPI;
        for (Field f : NetConfig.WirelessAPI.class.getFields()) {
            if (f.getType() == String.class) {
                f.set(api, "http://localhost:" + s.server.getAddress().getPort() + "/" + f.getName());
            }
        }
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** Queues a body ("{...}", put into {"errorCode":0,"body":...} unless it holds errorCode) for the path. */
    public synchronized void answer(String path, String body) {
        if (!answers.containsKey(path)) {
            answers.put(path, new ArrayList<String>());
        }
        answers.get(path).add(body.contains("\"errorCode\"") ? body : "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":" + body + "}");
    }

    private synchronized String next(String path) {
        List<String> list = answers.get(path);
        return list == null || list.isEmpty() ? "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{}}" : list.remove(0);
    }

    /** The calls made to the path, oldest first. */
    public List<String> calls(String path) {
        List<String> out = new ArrayList<String>();
        synchronized (seen) {
            for (String s : seen) {
                if (s.startsWith("/" + path + " ")) {
                    out.add(s);
                }
            }
        }
        return out;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String answer;
        if (path.equals("/miscGettoken")) {
            answer = "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"token\":\"tk1\"}}";
        } else {
            String text;
            try {
                text = URLDecoder.decode(body, "UTF-8");
            } catch (IllegalArgumentException notForm) { // e.g. an image upload's multipart body
                text = body;
            }
            seen.add(path + " " + text);
            answer = next(path.substring(1));
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Runs the main looper until the path has had the calls, and a while after for their answers. */
    public void waitFor(String path, int calls) {
        for (int i = 0, after = 0; i < 200 && after < 8; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (calls(path).size() >= calls) {
                after++;
            }
        }
    }

    /** The texts that a view tree shows, " | "-separated, visible views only. */
    public static String texts(android.view.View v) {
        StringBuilder out = new StringBuilder();
        if (v.getVisibility() != android.view.View.VISIBLE) {
            return "";
        }
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
            out.append(((android.widget.TextView) v).getText()).append(" | ");
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
