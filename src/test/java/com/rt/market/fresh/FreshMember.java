package com.rt.market.fresh;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.common.AppSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test side, for tests under StartApp.HostRunner: the data's member (13800000001) signed in to the
 * fresh module on the server stand-in, as the login page keeps it, and the stand-in's calls that set
 * up what a job starts from (a cart, an address, an order), sent as the module sends them.
 */
public class FreshMember {

    /** Signs the member in and keeps its token and id as LoginActivity does. */
    public static void signIn() throws Exception {
        console();
        JSONObject user = call("login", "username", "13800000001", "password", "test1234");
        AppSession.getInstance().setToken(user.getString("token"));
        AppSession.getInstance().setMemGuid(user.getString("memGuid"));
    }

    /**
     * What the stand-in writes to the console (where it "texts" auth codes), from the first sign-in on: kept once for
     * the JVM (the stand-in's System.out), in the system properties, which the test's class loaders share.
     */
    private static ByteArrayOutputStream console() {
        if (!System.getProperties().containsKey("freshMember.console")) {
            final ByteArrayOutputStream console = new ByteArrayOutputStream();
            final PrintStream out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    console.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    out.write(b, off, len);
                    console.write(b, off, len);
                }
            }, true));
            System.getProperties().put("freshMember.console", console);
        }
        return (ByteArrayOutputStream) System.getProperties().get("freshMember.console");
    }

    /** The last auth code the stand-in texted to the phone. */
    public static String authCode(String phone) throws IOException {
        Matcher m = Pattern.compile("auth code for " + phone + ": (\\d+)").matcher(console().toString("UTF-8"));
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /**
     * An order of four apples to an address near the first store, as the checkout makes it, with the
     * checkout's other fields (e.g. the balance to use and the pay password); its id.
     */
    public static String order(String... fields) throws Exception {
        cart();
        String[] kv = Arrays.copyOf(new String[]{"store_id", "s1"}, 2 + fields.length);
        System.arraycopy(fields, 0, kv, 2, fields.length);
        return call("accountCreateOrder", kv).getString("orderId");
    }

    /** Four apples in the cart and a default address near the first store. */
    public static void cart() throws Exception {
        call("cartinsert", "item_list", "[{\"sku_id\":\"1000001\",\"qty\":4}]");
        call("addressAddUpdate", "action", "1", "addr", "{\"name\":\"张小明\",\"cellPhone\":\"13800000001\",\"addrMap\":\"漕溪北路\","
                + "\"addr\":\"1号\",\"latitude\":\"31.19\",\"longitude\":\"121.43\",\"isDefault\":\"1\"}");
    }

    /** Sets the pay password 123456 with a texted code. */
    public static void payPassword() throws Exception {
        call("getPhoneCode", "phone", "13800000001");
        call("passwordSubmitPayPassword", "phone", "13800000001", "captcha", authCode("13800000001"), "password", "123456");
    }

    /** An order paid with the balance (pay password 123456, set with a texted code) for yesterday's first delivery time: delivered. */
    public static String deliveredOrder() throws Exception {
        return paidOrder(-1, "09:00-11:00");
    }

    /** An order paid with the balance (pay password 123456, set with a texted code) for the time of the day (days from today). */
    public static String paidOrder(int days, String time) throws Exception {
        payPassword();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return order("account_balance_used", "100", "pay_pwd", "123456",
                "delivery_time", "{\"delivery_day\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + "\",\"delivery_time\":\"" + time + "\"}");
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
