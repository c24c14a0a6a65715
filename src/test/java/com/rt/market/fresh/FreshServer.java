package com.rt.market.fresh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.parser.ParserConfig;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.common.bean.FMNetConfig;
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
 * Test side: a local server standing in for the fresh module's server. Every interface address of
 * the module points at it as http://localhost:PORT/NAME (NAME = the WirelessAPI field); it answers
 * each NAME with the answer set for it, else with an empty success.
 */
public class FreshServer {

    public final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> answers = Collections.synchronizedMap(new HashMap<String, String>());
    private final HttpServer server;

    public FreshServer() throws IOException {
        ParserConfig.getGlobalInstance().setAsmEnable(false);
        ParserConfig.getGlobalInstance().clearDeserializers();
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring(1);
                String query = exchange.getRequestURI().getRawQuery();
                String body = read(exchange.getRequestBody()) + (query == null ? "" : "&" + query);
                seen.add(name + " " + URLDecoder.decode(body, "UTF-8"));
                String answer = answers.get(name);
                byte[] bytes = (answer == null ? "{\"errorCode\":0,\"body\":{}}" : answer).getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        FMNetConfig.WirelessAPI api = ApiEnvironment.getInstance().wirelessAPI;
        try {
            for (Field f : FMNetConfig.WirelessAPI.class.getFields()) {
                f.set(api, base + f.getName());
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the interface NAME with {"errorCode":0,"body":BODY}. */
    public FreshServer answer(String name, String body) {
        answers.put(name, "{\"errorCode\":0,\"body\":" + body + "}");
        return this;
    }

    /** Answers the interface NAME with the whole JSON text (e.g. an error code). */
    public FreshServer answerRaw(String name, String json) {
        answers.put(name, json);
        return this;
    }

    public void stop() {
        server.stop(0);
        ApiEnvironment.configure(null);
    }

    /** The first request to NAME ("NAME params"), or null. */
    public String call(String name) {
        synchronized (seen) {
            for (String s : seen) {
                if (s.startsWith(name + " ")) {
                    return s;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the server has had the calls and a while after, for their answers. */
    public void waitFor(int calls) {
        for (int i = 0, after = 0; i < 200 && after < 10; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (seen.size() >= calls) {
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
