// Part of the stand-in for the shop's API server (see ShopServerStandIn): one call, as the app sent it.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The API name (the path's last part), the form or query fields, and the JSON the app sent: the
 * market app posts data={"token":..,"body":{..}}, so {@link #body} is that body, or the fields
 * themselves when the call carries no such envelope.
 */
public class Call {
    /** What an area answers for an API it does not serve. */
    public static final Object NOT_SERVED = new Object();

    public final String api;
    public final String host;
    public final Map<String, String> form = new LinkedHashMap<String, String>();
    public final JSONObject data;
    public final JSONObject body;
    public final String raw;
    /** The Cookie header, where the fresh module sends its token (AUTH_TOKEN). */
    public final String cookie;
    /** The request's body as sent (a multipart upload's bytes). */
    public final byte[] bytes;
    /** The answer's errorDesc on success: an area sets it where the app shows the server's text after a write. */
    public String desc = "";

    Call(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        api = path.substring(path.lastIndexOf('/') + 1);
        String h = exchange.getRequestHeaders().getFirst("Host");
        host = h == null ? "localhost" : h;
        cookie = exchange.getRequestHeaders().getFirst("Cookie");
        bytes = read(exchange.getRequestBody());
        raw = new String(bytes, "UTF-8");
        parse(exchange.getRequestURI().getRawQuery());
        JSONObject sent = null;
        if (raw.trim().startsWith("{")) {
            sent = JSON.parseObject(raw);
        } else if (!String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/")) {
            parse(raw);
        }
        if (sent == null && form.containsKey("data") && form.get("data").trim().startsWith("{")) {
            sent = JSON.parseObject(form.get("data"));
        }
        if (sent == null) {
            sent = new JSONObject();
            sent.putAll(form);
        }
        data = sent;
        body = data.get("body") instanceof JSONObject ? data.getJSONObject("body") : data;
    }

    /** The caller's token: the body's, the envelope's, a form field's or the AUTH_TOKEN cookie's. */
    public String token() {
        String t = body.getString("token");
        if (t == null || t.isEmpty()) {
            t = data.getString("token");
        }
        if (t == null || t.isEmpty()) {
            t = form.get("token");
        }
        if ((t == null || t.isEmpty()) && cookie != null && cookie.matches(".*\\bAUTH_TOKEN=[^;]+.*")) {
            t = cookie.replaceAll(".*\\bAUTH_TOKEN=([^;]+).*", "$1");
        }
        return t == null ? "" : t;
    }

    /** A field of the body as text, or "" when it was not sent. */
    public String str(String name) {
        String v = body.getString(name);
        return v == null ? "" : v;
    }

    /** A field of the body as a number, or the given default when it was not sent or is no number. */
    public int num(String name, int dflt) {
        try {
            return Integer.parseInt(str(name).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** An address on this stand-in for a path such as the data's "/pic/goods.png". */
    public String url(String path) {
        return path == null || path.startsWith("http") ? path : "http://" + host + path;
    }

    private void parse(String query) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** An error the app handles, sent as the server sends it: errorCode and errorDesc. */
    public static class Refused extends RuntimeException {
        public final int code;

        public Refused(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }
}
