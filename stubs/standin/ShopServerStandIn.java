// Stand-in for the shop's API server, which can't be had here: a plain HTTP server on this machine that
// answers each API the app calls from the request and the data in shop-data.json (see shared/SERVER.md).
// It hands each API name to the area that serves it; a call no area serves is answered "not served". Beside it
// runs the service chat's XMPP server (ChatServer).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ShopServerStandIn implements HttpHandler {
    /** The development environment's API host; the hosts file points it at this machine. */
    static final String API_HOST = "member-app.dev1.shop.example";
    /** The fresh module's development host (its configuration and APIs), at port 80; the hosts file points it here too. */
    static final String FRESH_HOST = "config-dev.example";
    /** Answers are written without fastjson's ASM writers: under Robolectric those find the app's beans through the thread's class loader (the sandbox's), not the stand-in's. */
    private static final SerializeConfig WRITER = new SerializeConfig();

    static {
        WRITER.setAsmEnable(false);
    }

    private HttpServer server;
    private HttpServer freshServer;
    final ShopData data;
    private final BrowseApis browse;
    private final OrderApis order;
    private final AccountApis account;
    private final FreshApis fresh;
    private final ChatApis chat;
    private ChatServer chatServer;

    ShopServerStandIn() throws IOException {
        data = new ShopData();
        browse = new BrowseApis(data);
        order = new OrderApis(data);
        account = new AccountApis(data, browse);
        fresh = new FreshApis(data);
        chat = new ChatApis(data);
    }

    /** Serves at the given port on the address that the hosts file gives the API host (this machine). */
    public static ShopServerStandIn start(int port) throws IOException {
        ShopServerStandIn standIn = new ShopServerStandIn();
        standIn.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(API_HOST), port), 0);
        standIn.server.createContext("/", standIn);
        standIn.server.start();
        standIn.freshServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName(FRESH_HOST), 80), 0);
        standIn.freshServer.createContext("/", standIn);
        standIn.freshServer.start();
        try {
            standIn.chatServer = new ChatServer(standIn.data, standIn.chat);
        } catch (IOException e) {
            standIn.server.stop(0);
            standIn.freshServer.stop(0);
            throw e;
        }
        return standIn;
    }

    public void stop() {
        server.stop(0);
        freshServer.stop(0);
        chatServer.stop();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] picture = chat.picture(exchange.getRequestURI().getPath());
            if (picture != null) {
                send(exchange, 200, "image/jpeg", picture);
                return;
            }
            String page = account.page(exchange.getRequestURI().getPath());
            page = page == null ? browse.page(exchange.getRequestURI().getPath()) : page;
            page = page == null ? order.page(exchange.getRequestURI().getPath()) : page;
            page = page == null ? account.memberPage(exchange.getRequestURI().getPath()) : page;
            page = page == null ? fresh.page(exchange.getRequestURI().getPath()) : page;
            if (page != null) {
                send(exchange, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (exchange.getRequestURI().getPath().startsWith("/pic/")) {
                InputStream in = ShopServerStandIn.class.getResourceAsStream("goods.png");
                send(exchange, 200, "image/png", Call.read(in));
                in.close();
                return;
            }
            Call call = new Call(exchange);
            JSONObject answer = new JSONObject(true);
            int status = 200;
            long start = System.currentTimeMillis();
            try {
                Object body = serve(call);
                if (body == Call.NOT_SERVED) {
                    status = 404;
                    answer.put("errorCode", 404);
                    answer.put("errorDesc", "not served by the stand-in: " + call.api);
                } else {
                    answer.put("errorCode", 0);
                    answer.put("errorDesc", call.desc);
                    answer.put("body", body);
                }
            } catch (Call.Refused refused) {
                answer.put("errorCode", refused.code);
                answer.put("errorDesc", refused.getMessage());
                answer.put("body", new JSONObject());
            }
            // the app's older parser (base.ResponseParser) reads elapsedTime and body from every answer
            answer.put("elapsedTime", String.valueOf(System.currentTimeMillis() - start));
            String json = JSON.toJSONString(answer, WRITER, SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue);
            send(exchange, status, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer's body from the area that serves the API, or Call.NOT_SERVED. */
    Object serve(Call call) {
        if ("miscGettoken".equals(call.api)) {
            JSONObject token = new JSONObject();
            token.put("token", data.newToken());
            return token;
        }
        if (call.host.startsWith(FRESH_HOST)) {
            return fresh.serve(call);   // the fresh module's own host: its area (some of its API names are the market's too)
        }
        Object body = browse.serve(call);
        if (body == Call.NOT_SERVED) {
            body = order.serve(call);
        }
        if (body == Call.NOT_SERVED) {
            body = account.serve(call);
        }
        if (body == Call.NOT_SERVED) {
            body = chat.serve(call);
        }
        return body;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
