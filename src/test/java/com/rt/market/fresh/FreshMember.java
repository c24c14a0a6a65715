package com.rt.market.fresh;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.common.AppSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Test side, for tests under StartApp.HostRunner: the data's member (13800000001) signed in to the
 * fresh module on the server stand-in, as the login page keeps it, and the stand-in's calls that set
 * up what a job starts from (a cart, an address, an order), sent as the module sends them.
 */
public class FreshMember {

    /** Signs the member in and keeps its token and id as LoginActivity does. */
    public static void signIn() throws Exception {
        JSONObject user = call("login", "username", "13800000001", "password", "test1234");
        AppSession.getInstance().setToken(user.getString("token"));
        AppSession.getInstance().setMemGuid(user.getString("memGuid"));
    }

    /** Calls the fresh API of the WirelessAPI field's name with the fields, as the signed-in member; the answer's body. */
    public static JSONObject call(String api, String... kv) throws Exception {
        Field field = ApiEnvironment.getInstance().wirelessAPI.getClass().getField(api);
        HttpURLConnection c = (HttpURLConnection) new URL((String) field.get(ApiEnvironment.getInstance().wirelessAPI)).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "AUTH_TOKEN=" + AppSession.getInstance().getAuthToken(""));
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        OutputStream out = c.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        JSONObject answer = JSON.parseObject(read(c.getInputStream()));
        if (answer.getIntValue("errorCode") != 0) {
            throw new IllegalStateException(api + ": " + answer.getString("errorDesc"));
        }
        return answer.getJSONObject("body");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
