// Stand-in for the shop's API server, which can't be had here: a plain HTTP server on this machine that
// lets the app's start run. It issues network tokens (miscGettoken) and answers every other call with
// "not served", so the app falls back to its bundled configuration and shows its empty states.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class ShopServerStandIn implements HttpHandler {
    private HttpServer server;

    /** Serves on this machine's loopback address at the given port. */
    public static ShopServerStandIn start(int port) throws IOException {
        ShopServerStandIn standIn = new ShopServerStandIn();
        standIn.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        standIn.server.createContext("/", standIn);
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        int status;
        if (path.endsWith("/miscGettoken")) {
            status = 200;
            body = "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"token\":\"" + UUID.randomUUID().toString().replace("-", "") + "\"}}";
        } else {
            status = 404;
            body = "{\"errorCode\":404,\"errorDesc\":\"not served by the stand-in: " + path + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
