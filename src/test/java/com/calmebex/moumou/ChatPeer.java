package com.calmebex.moumou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.parser.ParserConfig;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.bean.NetConfig;
import com.calmebex.market.utils.MoumouHelper;
import com.calmebex.moumou.main.chat.activity.MMChatActivity;
import com.calmebex.moumou.service.ConnectionService;
import com.calmebex.moumou.service.MMCoreService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test support: the chat's servers on this machine. An HTTP server answers the chat API by service
 * name (last path part) and records what it was sent; a socket speaks the least XMPP the chat's
 * connection needs (PLAIN auth, bind, then the chat's own auth answer) and records what the app
 * writes. The app's configuration (wirelessAPI, as the app's config parse hands it on) points at
 * both.
 */
public class ChatPeer {

    public final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
    public final StringBuffer xmppIn = new StringBuffer();
    private final Map<String, String> answers = Collections.synchronizedMap(new HashMap<String, String>());
    private HttpServer http;
    private ServerSocket xmpp;
    private volatile Socket client;

    public ChatPeer start() throws Exception {
        ParserConfig.getGlobalInstance().setAsmEnable(false);
        ParserConfig.getGlobalInstance().clearDeserializers();
        http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring(1);
                byte[] body = readAll(exchange.getRequestBody());
                String text = new String(body, "ISO-8859-1");
                try {
                    text = URLDecoder.decode(text, "UTF-8");
                } catch (IllegalArgumentException e) {
                    // a multipart upload: kept as it came
                }
                seen.add(name + " " + text);
                String answer = answers.get(name);
                byte[] bytes = (answer == null ? "{\"errorCode\":0,\"body\":{}}" : answer).getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        http.start();
        xmpp = new ServerSocket(0, 5, InetAddress.getByName("localhost"));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                serveXmpp();
            }
        }, "chat-peer");
        t.setDaemon(true);
        t.start();

        NetConfig.WirelessAPI api = FNConstants.ApiConfig.getNetConfig().wirelessAPI;
        String local = "http://localhost:" + http.getAddress().getPort() + "/";
        api.buyerGetInfoByToken = local + "buyerGetInfoByToken";
        api.buyerGetRouterPath = local + "buyerGetRouterPath";
        api.initChatEnv = local + "initChatEnv";
        api.uploadPicMsg = local + "uploadPicMsg";
        api.getRecentMerchant = local + "getRecentMerchant";
        api.getHistoryMsg = local + "getHistoryMsg";
        api.getAppraiseInfo = local + "getAppraiseInfo";
        api.getUserOrderListFromApp = local + "getUserOrderListFromApp";
        api.moumouHostname = "localhost";
        api.moumouPort = "" + xmpp.getLocalPort();
        MoumouHelper.setApiConfig(FNConstants.ApiConfig.getNetConfig());
        return this;
    }

    /** Signs the market account in, as the app's login leaves it (uid and token). */
    public static void signIn() {
        FNApplication.getInstance().getAccountInfo().setUid("u42");
        FNApplication.getInstance().getAccountInfo().updateToken("tk42");
    }

    public void answer(String service, String json) {
        answers.put(service, json);
    }

    public void stop() throws IOException {
        // the app's pause closes the chat connection the way it does between screens
        MoumouManager.getInstance().resetLogin();
        http.stop(0);
        xmpp.close();
        if (client != null) {
            client.close();
        }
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

    /** Writes a stanza to the app over the open chat connection. */
    public void send(String xml) throws IOException {
        client.getOutputStream().write(xml.getBytes("UTF-8"));
        client.getOutputStream().flush();
    }

    private static MMCoreService coreService;

    /**
     * Does the host's part for the chat's service: every start request the app made for
     * MMCoreService reaches one running instance's onStartCommand, as Android delivers them.
     */
    public static void runCoreService() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        int startId = 1;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && MMCoreService.class.getName().equals(intent.getComponent().getClassName())) {
                if (coreService == null || coreService.getApplication() != RuntimeEnvironment.getApplication()) {
                    coreService = Robolectric.buildService(MMCoreService.class).create().get();
                }
                coreService.onStartCommand(intent, 0, startId++);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs the chat in as the app's start does (MoumouHelper.connectIfLoggedIn) and waits for it. */
    public void connect() {
        answer("buyerGetRouterPath", "{\"errorCode\":0,\"body\":{\"isNative\":true,\"native\":true,\"logined\":true}}");
        MoumouHelper.connectIfLoggedIn();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConnectionService.getInstance().isConnected();
            }
        });
        if (!ConnectionService.getInstance().isConnected()) {
            throw new AssertionError("the chat connection did not sign in: " + xmppIn);
        }
        runCoreService();
    }

    /** Opens the service chat as the app does (MoumouHelper.openChat) and waits for its title. */
    public static MMChatActivity openChat(final String title) {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MoumouHelper.openChat(host, "p=9");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(host).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(host).getNextStartedActivity();
        if (intent == null || !MMChatActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the chat did not open: " + intent);
        }
        MMChatActivity chat = Robolectric.buildActivity(MMChatActivity.class, intent).setup().get();
        final TextView titleView = (TextView) chat.findViewById(R.id.mm_tv_chat_title);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.equals(titleView.getText().toString());
            }
        });
        return chat;
    }

    /** The item of the chat's "+" panel at the index (0 picture, 1 order, 2 rating). */
    public static View moreItem(Activity chat, int index) {
        ViewGroup items = (ViewGroup) chat.findViewById(R.id.mm_ll_chat_more);
        return items.getChildAt(index).findViewById(R.id.mm_chat_more_item);
    }

    /** The texts of every row the list holds. */
    public static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null) {
                collect(row, texts);
            }
        }
        return texts;
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Runs the main looper until the condition holds (or about 8 s pass), then a little longer. */
    public static void waitUntil(Callable<Boolean> condition) {
        for (int i = 0, after = 0; i < 320 && after < 4; i++) {
            try {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    after++;
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Drops the open chat connection without closing the stream, as a lost network does. */
    public void drop() throws IOException {
        client.close();
    }

    private void serveXmpp() {
        while (!xmpp.isClosed()) {
            serveOneConnection();
        }
    }

    private void serveOneConnection() {
        try {
            client = xmpp.accept();
            int start = xmppIn.length();
            InputStream in = client.getInputStream();
            expect(in, "<stream:stream");
            send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                    + " id='s1' from='localhost' version='1.0' xml:lang='en'><stream:features>"
                    + "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>"
                    + "</stream:features>");
            expect(in, "</auth>");
            send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
            expect(in, "<stream:stream");
            send("<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                    + " id='s2' from='localhost' version='1.0' xml:lang='en'><stream:features>"
                    + "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/></stream:features>");
            String bind = expect(in, "</iq>");
            Matcher id = Pattern.compile("id=['\"]([^'\"]+)['\"]").matcher(bind.substring(bind.lastIndexOf("<iq")));
            id.find();
            send("<iq type='result' id='" + id.group(1) + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'>"
                    + "<jid>42@localhost/telnet</jid></bind></iq>");
            // the chat server's own answer to the sign-in: the chat user id, name and server time
            send("<iq type='result' id='a1'><query xmlns='jabber:iq:auth'><userid>42</userid>"
                    + "<username>buyer42</username><timestamp>" + System.currentTimeMillis() / 1000
                    + "</timestamp></query></iq>");
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                xmppIn.append(new String(buf, 0, n, "UTF-8"));
                if (xmppIn.indexOf("</stream:stream>", start) >= 0) {
                    send("</stream:stream>");
                    client.close();
                }
            }
        } catch (IOException e) {
            // the test closed the connection or the peer
        }
    }

    /** Reads until the text read (since the last expect) holds the mark; returns that text. */
    private String expect(InputStream in, String mark) throws IOException {
        int from = xmppIn.length();
        byte[] buf = new byte[4096];
        while (xmppIn.indexOf(mark, from) < 0) {
            int n = in.read(buf);
            if (n < 0) {
                throw new IOException("closed");
            }
            xmppIn.append(new String(buf, 0, n, "UTF-8"));
        }
        return xmppIn.substring(from);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
