// Part of the stand-in for the shop's API server (see ShopServerStandIn): the service chat's XMPP server, the least
// of XMPP that the chat's connection (com.calmebex.moumou.base.xmpp.XmppSocket on Smack 4.2, no TLS) needs. It signs
// the buyer in with SASL PLAIN, whose password is {"token":..,"type":2} (a signed-in member's token), binds the
// resource, then gives the chat's own answer to the sign-in (jabber:iq:auth: the chat user id, name and server
// time) and hands over what was sent to the buyer and not confirmed yet. A message of the buyer names its merchant
// and body as child elements and no "to": it is kept for the merchant's service account (ChatApis keeps the chat)
// and confirmed by its uuid (jabber:iq:msg); the app confirms the messages it gets the same way. The heartbeat's
// jabber:iq:ping is answered; presence is taken.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatServer {
    /** The development environment's chat host (moumouHostname in its configuration); the hosts file points it at this machine. */
    static final String CHAT_HOST = "chat.dev1.shop.example";
    static final int CHAT_PORT = 5222;
    private static final String STREAM = "<?xml version='1.0'?><stream:stream xmlns='jabber:client'"
            + " xmlns:stream='http://etherx.jabber.org/streams' from='" + CHAT_HOST + "' version='1.0' xml:lang='en' id='";

    private final ShopData data;
    private final ChatApis chat;
    private final ServerSocket server;
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
    private final Thread accept;

    /** Serves on the chat's port at the address that the hosts file gives the chat host (this machine). */
    ChatServer(ShopData data, ChatApis chat) throws IOException {
        this.data = data;
        this.chat = chat;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(CHAT_HOST), CHAT_PORT));
        accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket client = server.accept();
                        clients.add(client);
                        Thread connection = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }, "chat-connection");
                        connection.setDaemon(true);
                        connection.start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }, "chat-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** Returns once the port is free: the socket closes for good only when its accept thread has left accept(). */
    void stop() {
        try {
            server.close();
            synchronized (clients) {
                for (Socket client : clients) {
                    client.close();
                }
            }
            accept.join(5000);
        } catch (IOException e) {
            // already closed
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** One connection: the stream, sign-in, bind, then the buyer's stanzas until the stream ends. */
    private void serve(Socket socket) {
        JSONObject member = null;
        String userId = null;
        try {
            Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            for (String stanza; (stanza = next(in)) != null; ) {
                String id = attribute(stanza, "id");
                if (stanza.startsWith("<stream:stream")) {
                    send(out, STREAM + data.newToken() + "'><stream:features>" + (member == null
                            ? "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>"
                            : "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>") + "</stream:features>");
                } else if (stanza.startsWith("</stream:stream")) {
                    send(out, "</stream:stream>");
                    break;
                } else if (stanza.startsWith("<auth")) {
                    member = signIn(child(stanza, "auth"));
                    send(out, member == null ? "<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>"
                            : "<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
                } else if (member == null) {
                    send(out, "<stream:error><not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
                    break;
                } else if (stanza.startsWith("<iq") && has(stanza, "urn:ietf:params:xml:ns:xmpp-bind")) {
                    userId = String.valueOf(chat.buyer(member).getId());
                    String resource = child(stanza, "resource");
                    send(out, "<iq type='result' id='" + id + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>"
                            + userId + "@" + CHAT_HOST + "/" + escape(resource == null ? "telnet" : resource) + "</jid></bind></iq>");
                    send(out, "<iq type='result' id='" + data.nextId() + "'><query xmlns='jabber:iq:auth'><userid>" + userId
                            + "</userid><username>" + escape(chat.buyer(member).getUserName()) + "</username><timestamp>"
                            + System.currentTimeMillis() / 1000 + "</timestamp></query></iq>");
                    for (JSONObject message : chat.unread(member)) {
                        send(out, "<message xmlns='jabber:client' to='" + userId + "@" + CHAT_HOST + "' id='" + escape(message.getString("uuid"))
                                + "' merchantid='" + message.getString("merchantId") + "' datatype='" + message.getIntValue("datatype")
                                + "'><body>" + escape(message.getString("data")) + "</body><fnext><from>" + message.getString("fromid")
                                + "</from><to>" + message.getString("toid") + "</to><fromnickname>" + escape(message.getString("fromnickname"))
                                + "</fromnickname><uuid>" + escape(message.getString("uuid")) + "</uuid><sendtime>"
                                + message.getLongValue("send_time") + "</sendtime></fnext></message>");
                    }
                } else if (stanza.startsWith("<iq") && has(stanza, "jabber:iq:ping")) {
                    send(out, "<iq type='result' id='" + id + "'/>");
                } else if (stanza.startsWith("<iq") && has(stanza, "jabber:iq:msg")) {
                    chat.read(member, child(stanza, "uuid"));
                } else if (stanza.startsWith("<iq") && has(stanza, "jabber:iq:roster")) {
                    send(out, "<iq type='result' id='" + id + "'><query xmlns='jabber:iq:roster'/></iq>");
                } else if (stanza.startsWith("<iq") && ("get".equals(attribute(stanza, "type")) || "set".equals(attribute(stanza, "type")))) {
                    send(out, "<iq type='error' id='" + id + "'><error type='cancel'>"
                            + "<service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
                } else if (stanza.startsWith("<message") && child(stanza, "body") != null && child(stanza, "uuid") != null) {
                    // a chat state (no body) is not kept
                    int datatype = Integer.parseInt(child(stanza, "datatype") == null ? "0" : child(stanza, "datatype"));
                    JSONObject kept = chat.keep(member, child(stanza, "uuid"), child(stanza, "merchantid"), attribute(stanza, "fromnickname"),
                            datatype, child(stanza, "body"), child(stanza, "sessUuid"));
                    send(out, "<iq type='result' id='" + data.nextId() + "'><query xmlns='jabber:iq:msg'><uuid>" + escape(kept.getString("uuid"))
                            + "</uuid><userid>" + userId + "</userid><sendtime>" + kept.getLongValue("send_time") + "</sendtime></query></iq>");
                }
            }
        } catch (IOException e) {
            // the app closed the connection, or stop() did
        } finally {
            clients.remove(socket);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** The member whose token the PLAIN text carries: authcid NUL authzid NUL {"token":..}; null when it signs no one in. */
    private JSONObject signIn(String plain) {
        try {
            String[] parts = new String(Base64.getDecoder().decode(plain.trim()), StandardCharsets.UTF_8).split("\0");
            return data.member(JSON.parseObject(parts[parts.length - 1]).getString("token"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void send(OutputStream out, String xml) throws IOException {
        synchronized (out) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    /** The next top-level element: a stream's opening or closing tag or a whole stanza; null when the stream ends. */
    private static String next(Reader in) throws IOException {
        StringBuilder element = new StringBuilder();
        int depth = 0;
        for (int c; (c = in.read()) >= 0; ) {
            if (c != '<') {
                if (depth > 0) {
                    element.append((char) c);
                }
                continue;
            }
            StringBuilder tag = new StringBuilder("<");
            char quote = 0;
            while ((c = in.read()) >= 0) {
                tag.append((char) c);
                if (quote != 0) {
                    quote = c == quote ? 0 : quote;
                } else if (c == '\'' || c == '"') {
                    quote = (char) c;
                } else if (c == '>') {
                    break;
                }
            }
            String t = tag.toString();
            if (c < 0) {
                return null;
            } else if (t.startsWith("<?")) {
                continue;
            } else if (depth == 0 && (t.startsWith("<stream:stream") || t.startsWith("</stream:stream"))) {
                return t;
            }
            element.append(t);
            depth += t.startsWith("</") ? -1 : t.endsWith("/>") ? 0 : 1;
            if (depth == 0) {
                return element.toString();
            }
        }
        return null;
    }

    /** An attribute of the element's own tag, or null. */
    private static String attribute(String element, String name) {
        Matcher m = Pattern.compile("\\s" + name + "=(['\"])(.*?)\\1").matcher(element.substring(0, element.indexOf('>') + 1));
        return m.find() ? unescape(m.group(2)) : null;
    }

    /** The text of the first element of that name that holds only text, or null. */
    private static String child(String element, String name) {
        Matcher m = Pattern.compile("<" + name + "(\\s[^>]*)?>([^<]*)</" + name + ">").matcher(element);
        return m.find() ? unescape(m.group(2)) : null;
    }

    private static boolean has(String element, String namespace) {
        return element.contains("'" + namespace + "'") || element.contains("\"" + namespace + "\"");
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    private static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
