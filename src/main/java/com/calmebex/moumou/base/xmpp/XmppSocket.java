/*
 * Wraps a Smack XMPP TCP connection in the app's AbstractSocket state machine, handling login,
 * queuing and inbound dispatch. connect() starts only when a stored token exists;
 * handleSocketEvents builds the connection, whose connected callback runs login(), and the session
 * counts as ready only when the server's jabber:iq:auth result reaches handleIq, which calls
 * handleConnected to replay pendingStanzas. Every inbound stanza passes through processPacket,
 * which routes messages to handleMessage, custom IQs to handleIq and anything else to
 * handleDataReceived as text. Outgoing XML is passed to write() as bytes, and flushQueue drains
 * the inherited sendingQueue through the connection, sending each entry verbatim.
 */
package com.calmebex.moumou.base.xmpp;

import com.calmebex.moumou.base.dispatch.MessageBus;
import com.calmebex.moumou.base.xmpp.auth.PlainSaslMechanism;
import com.calmebex.moumou.base.xmpp.provider.QueryIqProvider;
import com.calmebex.moumou.base.xmpp.packet.ElementIQ;
import com.calmebex.moumou.base.xmpp.packet.MessageWrapper;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Domainpart;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.compression.Java7ZlibInputOutputStream;
import org.jivesoftware.smack.packet.Bind;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.jivesoftware.smack.provider.BindIQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sasl.SASLErrorException;
import com.calmebex.moumou.core.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.TLSUtils;
import org.jivesoftware.smack.util.stringencoder.Base64;
import org.jivesoftware.smack.util.stringencoder.Base64UrlSafeEncoder;
import com.calmebex.moumou.core.smack.util.stringencoder.android.AndroidBase64Encoder;
import com.calmebex.moumou.core.smack.util.stringencoder.android.AndroidBase64UrlSafeEncoder;
import com.calmebex.moumou.core.socket.AbstractSocket;
import com.calmebex.moumou.core.socket.NioSocket;
import com.calmebex.moumou.core.socket.SocketListener;
import com.calmebex.moumou.core.xml.XMLNode;
import com.calmebex.moumou.global.MMAdminUser;
import com.calmebex.moumou.global.MMGlobal;
import com.calmebex.moumou.service.ConnectionService;
import com.calmebex.moumou.storage.bean.MMMessageBean;
import com.calmebex.moumou.storage.merchant.MerchantStore;
import com.calmebex.moumou.storage.merchant.MessageDao;
import com.calmebex.moumou.utils.CommonUtils;
import com.calmebex.moumou.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.Objects;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;

public class XmppSocket extends AbstractSocket {
    private static final String msgNamespace = "jabber:iq:msg";// 消息过程中的objc结构
    private static final String authNamespace = "jabber:iq:auth";// 在auth过程中的objc结构
    private static final String sysmsgNamespace = "jabber:iq:sysmsg";
    protected String host;
    protected int port;
    /**
     * Stanzas held back while the socket is not connected, replayed in insertion order by
     * handleConnected; the Vector also serves as the lock for that replay.
     */
    public Vector<Stanza> pendingStanzas = new Vector<Stanza>();
    /**
     * Set by Smack's authenticated callback and cleared by logout() or a sysmsg of type 1; while
     * it is true, an error close triggers a reconnect.
     */
    private boolean authenticated = false;
    /**
     * Taken from the password argument of handleSocketEvents; login() uses it as both username and
     * password.
     */
    private String token = null;
    protected AbstractXMPPConnection connection;
    /**
     * Smack lifecycle callbacks: connected drives login(), and the error paths decide whether to
     * reconnect.
     */
    private ConnectionListener connectionListener = new ConnectionListener() {

        public void connected(XMPPConnection xmppConnection) {
            LogUtils.log("SMACK CALLBACK CONNECTED");
            login();
        }

        public void authenticated(XMPPConnection xmppConnection, boolean resumed) {
            LogUtils.log("SMACK CALLBACK AUTHENCATED");
            authenticated = true;
        }

        public void connectionClosed() {
            LogUtils.log("SMACK CALLBACK connectionClosed");
            handleClosed(XmppSocket.this);
        }

        public void connectionClosedOnError(Exception e) {
            LogUtils.log("SMACK CALLBACK connectionClosedOnError:");
            LogUtils.log(e.getMessage());
            // Only a socket that was fully connected reports the closure; a reconnect then follows
            // if the session had authenticated and was not logged out since.
            if (state == State.CONNECTED) {
                ConnectionService.getInstance().closeConnection(true);
                handleClosed(XmppSocket.this);
            }
            if (isAuthenticated())
                connect();
        }

        public void reconnectingIn(int seconds) {

        }

        public void reconnectionSuccessful() {
        }

        public void reconnectionFailed(Exception e) {
        }

        public void onStreamError(XMPPException.StreamErrorException e) {
            LogUtils.log("connectionStreamError:");
            LogUtils.log(e.getMessage());
            // Reconnects unconditionally; connect() itself returns early if the socket is already
            // connected or connecting.
            connect();
        }

        public void preDisconnect() {
            LogUtils.log("SMACK CALLBACK preDisconnect");
            cancelConnection();
        }
    };

    /**
     * Cancels any pending connection attempt before disconnecting; an error from disconnect is
     * logged, not rethrown, so closing never fails the caller.
     */
    @Override
    protected void closeConnection() {
        cancelConnection();
        try {
            if (connection != null) {
                LogUtils.log("SmackXmppConnection closeConnection");
                connection.disconnect();
            }
        } catch (Throwable e) {
            LogUtils.log("SmackXmppConnection close connection error:" + e.getMessage());
        }
    }

    public XmppSocket(final String host, int port, final String authName, SocketListener listener) {
        super(listener);
        this.host = host;
        this.port = port;
        // These Smack settings and the Base64 encoders below are process-wide, so creating a new
        // socket changes them for every connection in the process.
        SmackConfiguration.addCompressionHandler(new Java7ZlibInputOutputStream());
        SmackConfiguration.setDefaultPacketReplyTimeout(20000);
        SmackConfiguration.setDefaultHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        // a socket for a new environment replaces the mechanism (and host) of the previous one
        SASLAuthentication.unregisterSASLMechanism(PlainSaslMechanism.class.getName());
        SASLAuthentication.registerSASLMechanism(new PlainSaslMechanism(2, host, authName));
        Base64.setEncoder(AndroidBase64Encoder.getInstance());
        Base64UrlSafeEncoder.setEncoder(AndroidBase64UrlSafeEncoder.getInstance());
        // Maps the query child in each custom namespace to QueryIqProvider, so IQs in the auth,
        // msg and sysmsg namespaces are parsed by it rather than arriving unparsed.
        registerIqProviders();
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    private void registerIqProviders() {
        ProviderManager.addIQProvider("bind", "urn:ietf:params:xml:ns:xmpp-bind", new BindIQProvider());
        ProviderManager.addIQProvider("query", authNamespace, QueryIqProvider.getInstance());
        ProviderManager.addIQProvider("query", msgNamespace, QueryIqProvider.getInstance());
        ProviderManager.addIQProvider("query", sysmsgNamespace, QueryIqProvider.getInstance());
    }

    /**
     * Does nothing while connected or connecting, and also when no token is stored; the same token
     * is passed as both of the last two arguments.
     */
    public void connect() {
        if (state == State.CONNECTED || state == State.CONNECTING) return;
        if (!CommonUtils.isEmpty(MMGlobal.getInitImpl().getToken())) {
            String token = MMGlobal.getInitImpl().getToken();
            super.connect(host, port, token, token);
        }
    }

    /**
     * Clears authenticated first so a following error close does not reconnect, then announces
     * unavailability; the presence is only written while connected.
     */
    public void logout() {
        authenticated = false;
        sendPresence(MMGlobal.getInitImpl().getClientid(), Presence.Type.unavailable);
    }

    /**
     * Builds a custom presence element with the client id as a cid attribute and the type name as
     * show text, e.g. Presence.Type.unavailable gives show text unavailable; when not connected it
     * is dropped, not queued.
     */
    public void sendPresence(final String cid, Presence.Type status) {
        if (state == State.CONNECTED) {
            XMLNode node = new XMLNode("presence");
            node.addAttribute("cid", cid);
            node.addSimpleElement("show", status.name());
            write(node.toXML().toString().getBytes());
        }
    }

    /**
     * While connected the IQ is written at once; while connecting it is queued only when append is
     * true; in any other state it is queued when append is true and a connect is started.
     */
    public void sendIq(ElementIQ iq, boolean append) {
        if (state == State.CONNECTED) {
            write(iq.toXML().toString().getBytes());
        } else if (state == State.CONNECTING) {

            if (append) {
                pendingStanzas.add(iq);
            }
        } else {
            if (append)
                pendingStanzas.add(iq);
            connect();
        }
    }

    /**
     * Same state rules as sendIq, but the wrapper is serialised with toString() rather than
     * toXML().
     */
    public void sendMessage(MessageWrapper iq, boolean append) {
        if (state == State.CONNECTED) {
            write(iq.toString().getBytes());
        } else if (state == State.CONNECTING) {

            if (append) {
                pendingStanzas.add(iq);
            }
        } else {
            if (append)
                pendingStanzas.add(iq);
            connect();
        }
    }

    /**
     * Writes only while connected; otherwise the message is discarded without queuing or
     * reconnecting.
     */
    public void sendMessageNow(MessageWrapper iq) {
        if (state == State.CONNECTED) {
            write(iq.toString().getBytes());
        }
    }

    /**
     * Performs the actual connect for the parent socket, and the password argument becomes the
     * login token. An invalid host fails the attempt before any connection object is built.
     */
    protected void handleSocketEvents(String host, int port, String token, String password) {
        try {
            this.token = password;
            Domainpart domainpart = null;
            try {
                domainpart = Domainpart.from(host);
            } catch (XmppStringprepException e) {

            }
            // Domainpart.from throws for a host that fails stringprep; the exception is swallowed
            // above, so a null domainpart is reported here as a failed connect.
            if (domainpart == null) {
                handleConnectFailed(this);
            } else {
                XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
                builder.setHost(host).setPort(port).setCompressionEnabled(
                        false).setConnectTimeout(20000).setSecurityMode(
                        ConnectionConfiguration.SecurityMode.disabled).setDebuggerEnabled(MMGlobal.isDebugEnable());
                // No initial presence is sent automatically; presence goes out only through
                // sendPresence.
                builder.setSendPresence(false);
                builder.setResource("web");

                builder.setServiceName(JidCreate.domainBareFrom(domainpart));
                TLSUtils.setTLSOnly(builder);
                connection = new XMPPTCPConnection(builder.build());
                connection.addConnectionListener(connectionListener);
                // The async listener has a null filter, so every inbound stanza reaches
                // processPacket.
                connection.addAsyncStanzaListener(new StanzaListener() {
                    @Override
                    public void processStanza(Stanza stanza) throws SmackException.NotConnectedException, InterruptedException {
                        XmppSocket.this.processPacket(stanza);
                    }
                }, null);
                // Blocks until the transport is up; Smack's connected callback then calls login().
                connection.connect();
            }
        } catch (SmackException.NoResponseException e) {
            // With no response, the socket is closed and the failure reported, unless it was
            // already closed locally.
            LogUtils.log("SmackXmppConnection connection NoResponseException:" + e.getMessage());
            if (state != State.CLOSED_LOCALLY) {
                close();
                handleConnectFailed(this);
            }
        } catch (SmackException.ConnectionException e) {
            // A transport failure counts as a failed connect while still connecting, and as a
            // close otherwise.
            LogUtils.log("SmackXmppConnection ConnectException:" + e.getMessage());
            LogUtils.log(e.getMessage());
            if (state == State.CONNECTING) {
                handleConnectFailed(this);
            } else {
                handleClosed(this);
            }
        } catch (Throwable e) {
            LogUtils.log("SmackXmppConnection connection error:" + e.getMessage());
            handleClosed(this);
        }
    }

    /**
     * Called once the server's auth IQ is handled. After super.handleConnected, each held stanza
     * is resent in order, messages through sendMessage and IQs through sendIq, and then the list
     * is emptied.
     */
    protected void handleConnected(NioSocket s) {
        super.handleConnected(s);
        synchronized (pendingStanzas) {
            if (pendingStanzas.size() > 0) {
                for (Stanza iq : pendingStanzas) {
                    if (iq instanceof MessageWrapper) {
                        sendMessage((MessageWrapper) iq, true);
                    } else if (iq instanceof ElementIQ) {
                        sendIq((ElementIQ) iq, false);
                    }
                }
                pendingStanzas.clear();
            }
        }
    }


    /**
     * Parses an incoming chat message, acknowledges it to the server, stores it and notifies
     * listeners. The datatype attribute selects the parser: the listed codes use parseMessage, 30
     * uses parseFnextMessage, and any other code leaves messageBean null, so listeners receive
     * null. A missing or non-numeric datatype throws; the exception is logged and the message
     * dropped.
     */
    private void handleMessage(MessageWrapper message) {
        if (message != null) {
            try {
                String merchantId = message.getAttribute("merchantid");
				int dataType = Integer.parseInt(message.getAttribute("datatype"));
                MMMessageBean messageBean = null;

                switch (dataType) {
                    case 0:
                    case 7:
                    case 17:
                    case 20:
                    case 21:
                    case 26:
                    case 28:
					case 29:
                        messageBean = ConnectionService.getInstance().parseMessage(message, dataType, merchantId);
                        break;
                    case 30:
                        messageBean = ConnectionService.getInstance().parseFnextMessage(message, dataType, merchantId);
                        break;
                }
                // A parsed message with a uuid is acknowledged with a msg-namespace result IQ.
                // sendtime goes out in seconds, so a send time of 5000 ms is sent as 5. append is
                // true, so the ack waits in pendingStanzas if the socket is down.
                if (messageBean != null && !CommonUtils.isEmpty(messageBean.getUuid())) {
                    ElementIQ iq = new ElementIQ("msg", IQ.Type.result, "query", msgNamespace);
                    iq.addSimpleElement("userid", messageBean.getUserid());
                    iq.addSimpleElement("sendtime", messageBean.getSend_time() / 1000 + "");
                    iq.addSimpleElement("uuid", messageBean.getUuid());
                    sendIq(iq, true);
                }

                // Types 7 and 30 and unparsed messages skip storage and are dispatched at once.
                // Other types update the in-memory store and are then saved, and listeners hear of
                // them only after the save finishes.
                if (messageBean != null && dataType != 7 && dataType != 30) {
                    // 先更新内存，内存操作非常快速
                    MerchantStore.getInstance().addIncomingMessage(merchantId, messageBean.getUserid(), messageBean.getDatatype(), messageBean.getData(), messageBean.getSend_time());
                    MerchantStore.getInstance().updateLastMsg(messageBean.getUserid(), merchantId, messageBean.getDatatype(), messageBean.getSend_time(), messageBean.getData());
                    // 后更新数据库
                    final MMMessageBean messageBean1 = messageBean;
                    MessageDao.getInstance().saveMessage(messageBean, new MessageDao.FinishListener() {
                        @Override
                        public void onFinish() {
                            MessageBus.getInstance().dispatchMessageReceived(messageBean1, merchantId, dataType, false);
                        }
                    });
                } else {
                    MessageBus.getInstance().dispatchMessageReceived(messageBean, merchantId, dataType, false);
                }
            } catch (Exception e) {
                LogUtils.log("Process message exception", e);
            }
        }
    }

    /**
     * Routes custom IQs by child namespace; an IQ without a namespace is ignored.
     */
    private void handleIq(ElementIQ iq) {
        if (iq != null) {
            String namespace = iq.getChildElementNamespace();
            if (!CommonUtils.isEmpty(namespace)) {
                if (namespace.equals(authNamespace)) {
                    // The auth result completes login: user id, name and timestamp go to
                    // MMAdminUser, and only then is the socket treated as connected. Any missing
                    // child or non-numeric timestamp makes the connect fail.
                    try {
                        String userid = iq.getFirstChildByName("userid").getContent();
                        String username = iq.getFirstChildByName("username").getContent();
                        long timestamp = Long.parseLong(iq.getFirstChildByName("timestamp").getContent());
                        MMAdminUser.get().auth(username, userid, timestamp);
                        handleConnected(XmppSocket.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handleConnectFailed(XmppSocket.this);
                    }
                } else if (namespace.equals(sysmsgNamespace)) {
                    // A system notice of type 1 clears authenticated so a later error close does
                    // not reconnect. Every notice is forwarded as a send failure, and malformed
                    // ones are ignored.
                    try {
                        int type = Integer.parseInt(iq.getFirstChildByName("type").getContent());
                        String msg = iq.getFirstChildByName("msg").getContent();
                        if (type == 1) {
                            authenticated = false;
                        }
                        MessageBus.getInstance().dispatchSendFailed(type, msg);
                    } catch (Exception e) {

                    }

                } else if (namespace.equals(msgNamespace)) {
                    // Server ack for a message this client sent. sendtime is in seconds; if it is
                    // missing or not a number, server time divided by 1000 is used instead. Both
                    // paths are scaled back by 1000, e.g. 12 becomes 12000 ms.
                    try {
                        String uuid = iq.getFirstChildByName("uuid").getContent();
                        String userid = iq.getFirstChildByName("userid").getContent();
                        long sendTime = 0;
                        try {
                            sendTime = Long.parseLong(iq.getFirstChildByName("sendtime").getContent());
                        } catch (Exception e) {
                            sendTime = MMAdminUser.get().getServerTime() / 1000;
                        }

                        // Without a uuid nothing is updated; otherwise the stored state is set to
                        // 0 while listeners receive status 1.
                        if (!CommonUtils.isEmpty(uuid)) {

                            MessageDao.getInstance().updateMessageState(MMAdminUser.get().getUserId(), sendTime * 1000L, uuid, 0);
                            MessageBus.getInstance().dispatchMessageStatusChanged(uuid, userid, sendTime * 1000, 1);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Bind results are ignored, and an unavailable presence closes the connection through
     * ConnectionService. Exceptions from presence or message handling are swallowed.
     */
    private void processPacket(Stanza packet) throws SmackException.NotConnectedException, InterruptedException {
        if (packet instanceof Bind) {
        } else if (packet instanceof Presence) {
            try {
                Presence pres = (Presence) packet;
                if (pres.getType().equals(Presence.Type.unavailable)) {
                    ConnectionService.getInstance().closeConnection(false);
                }
            } catch (Exception e) {
            }
        } else if (packet instanceof Message) {
            try {
                handleMessage(new MessageWrapper((Message) packet));
            } catch (Exception e) {

            }
        } else if (packet instanceof ElementIQ) {
            handleIq((ElementIQ) packet);
        } else if (packet instanceof UnparsedIQ) {
            // IQs without a registered provider are rebuilt as text, with null id, to, from and
            // type turned into empty values. For example, id a1 of type result with no addresses
            // gives <iq id='a1' to='' from='' type='result'>, then the content, then </iq>.
            String type = "";
            type = ((UnparsedIQ) packet).getType() != null ? (((UnparsedIQ) packet).getType()
                    .toString()) : "";
            handleDataReceived(this, "<iq id='"
                    + CommonUtils.nullToEmpty(packet.getStanzaId())
                    + "' to='" + CommonUtils.nullToEmpty(Objects.toString(packet.getTo(), null))
                    + "' "
                    + "from='"
                    + CommonUtils.nullToEmpty(Objects.toString(packet.getFrom(), null))
                    + "' type='"
                    + type
                    + "'>"
                    + ((UnparsedIQ) packet).getContent().toString()
                    + "</iq>");
        } else {
            // Any other stanza is passed on as its toString() text.
            handleDataReceived(this, packet.toString());
        }
    }

    /**
     * Triggered by the connected callback. With no token it closes instead of logging in;
     * otherwise the token is both username and password, bound to the resource telnet.
     */
    private void login() {
        try {
            if (!CommonUtils.isEmpty(token))
                connection.login(token, token, Resourcepart.from("telnet"));
            else
                closeConnection();
        } catch (SmackException.NoResponseException e) {
            // As in handleSocketEvents, no response closes and reports failure unless the socket
            // was already closed locally.
            LogUtils.log("SmackXmppConnection login NoResponseException:" + e.getMessage());
            if (state != State.CLOSED_LOCALLY) {
                close();
                handleConnectFailed(this);
            }
        } catch (SmackException.ConnectionException e) {
            // Connection loss or interruption fails a connect still in progress, and reports a
            // close otherwise.
            LogUtils.log("SmackXmppConnection login ConnectException:" + e.getMessage());
            if (state == State.CONNECTING) {
                handleConnectFailed(this);
            } else {
                handleClosed(this);
            }
        } catch (InterruptedException e) {
            LogUtils.log("SmackXmppConnection login Interrupted:" + e.getMessage());
            if (state == State.CONNECTING) {
                handleConnectFailed(this);
            } else {
                handleClosed(this);
            }
        } catch (SASLErrorException e) {
            // Rejected credentials and any other error report a close rather than a failed
            // connect.
            LogUtils.log("SmackXmppConnection login SASLErrorException:" + e.getMessage());
            handleClosed(this);
        } catch (Exception e) {
            LogUtils.log("SmackXmppConnection login error: class = " + e.getClass() + " error = " + e.getMessage());
            handleClosed(this);
        }
    }

    /**
     * Sends the whole queue on the calling thread.
     */
    protected void notifyWrite() {
        flushQueue();
    }

    // Sends every queued raw payload as a stanza; stops once the connection is gone.
    private void flushQueue() {
        while (!sendingQueue.isEmpty()) {
            byte[] data = sendingQueue.poll();
            // If another thread empties the queue after the isEmpty check, poll returns null and
            // the loop checks again.
            if (data == null) continue;
            try {
                // The anonymous stanza returns the queued bytes decoded as UTF-8, so the XML built
                // by the send methods goes out unchanged instead of being re-serialised by Smack.
                connection.sendStanza(new Stanza() {
                    @Override
                    public CharSequence toXML() {
                        String text = null;
                        try {
                            text = new String(data, "utf-8");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        return text;
                    }

                    @Override
                    public String toString() {
                        return String.valueOf(toXML());
                    }
                });
            } catch (SmackException.NotConnectedException e) {
                // Once disconnected, the socket is cleaned up and the loop stops.
                LogUtils.log("SmackXmppConnection write error:" + e.getMessage());
                cleanup();
                break;
            } catch (Throwable th) {
                // Other errors are logged and that payload is lost; the loop moves on to the next
                // entry.
                LogUtils.log("SmackXmppConnection write Throwable:" + th.getMessage());
            }
        }
    }

}
