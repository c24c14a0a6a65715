package com.calmebex.market.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.parser.ParserConfig;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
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
 * Test support: a local server that stands for the app's API host. Every URL of the market app's
 * configuration (wirelessAPI) is pointed at it, under the name of its field; it answers each
 * service by that name with the JSON given, else with an empty success, and records what it was sent.
 */
public class AccountServer {

    public final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> answers = Collections.synchronizedMap(new HashMap<String, String>());
    private HttpServer server;

    public AccountServer start() throws Exception {
        // the saved account outlives a test in the app's stores: each test starts signed out
        FNApplication.getInstance().getAccountInfo().delete();
        FNApplication.getInstance().getAccountInfo().reset();
        ParserConfig.getGlobalInstance().setAsmEnable(false);
        ParserConfig.getGlobalInstance().clearDeserializers();
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring(1);
                seen.add(name + " " + URLDecoder.decode(read(exchange.getRequestBody()), "UTF-8"));
                String answer = answers.get(name);
                if (answer == null) {
                    answer = "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{}}";
                }
                byte[] bytes = answer.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        answer("miscGettoken", "{\"errorCode\":0,\"body\":{\"token\":\"tk0\"}}");
        Object api = FNConstants.ApiConfig.getNetConfig().wirelessAPI;
        String local = "http://localhost:" + server.getAddress().getPort() + "/";
        for (Field f : api.getClass().getFields()) {
            if (f.getType() == String.class) {
                f.set(api, local + f.getName());
            }
        }
        return this;
    }

    public void answer(String service, String json) {
        answers.put(service, json);
    }

    public void stop() {
        server.stop(0);
        FNConstants.ApiConfig.getNetConfig().wirelessAPI = null;
    }

    /** The first request sent to the service (its decoded body), or null. */
    public String sent(String service) {
        synchronized (seen) {
            for (String s : seen) {
                if (s.startsWith(service + " ")) {
                    return s;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the service has been called and a little while after. */
    public void waitFor(String service) {
        for (int i = 0, after = 0; i < 200 && after < 8; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (service == null || sent(service) != null) {
                after++;
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
