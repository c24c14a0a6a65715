/*
 * Keeps one shared XmppSocket and routes connection work and outgoing messages through it.
 * initXmpp must run first; until then login, reconnect, closeConnection and the send methods do
 * nothing, and isConnected reports false. reconnect chains three steps: a router-path request
 * through checkRouterPath, then MMAdminUser.checkMoumou, and only after both agree a socket
 * connect. Chat sends are passed on to MMCoreService. The parse methods turn incoming stanza XML
 * into MMMessageBean records.
 */
package com.calmebex.moumou.service;

import com.calmebex.moumou.MoumouCallback;
import com.calmebex.moumou.base.dispatch.MessageBus;
import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.base.api.ResponseCallback;
import com.calmebex.moumou.base.xmpp.XmppSocket;
import com.calmebex.moumou.base.xmpp.packet.ElementIQ;
import com.calmebex.moumou.base.xmpp.packet.MessageWrapper;
import com.calmebex.moumou.core.socket.NioSocket;
import com.calmebex.moumou.core.socket.SocketListener;
import com.calmebex.moumou.core.xml.XMLNode;
import com.calmebex.moumou.global.MMAdminUser;
import com.calmebex.moumou.global.MMGlobal;
import com.calmebex.moumou.http.bean.MMRouterPath;
import com.calmebex.moumou.http.request.RouterPathRequest;
import com.calmebex.moumou.http.response.MMGetRouterPathResponse;
import com.calmebex.moumou.storage.bean.MMMessageBean;
import com.calmebex.moumou.utils.CommonUtils;

public class ConnectionService {
    /**
     * Stays null until initXmpp runs, so every method that uses the socket checks it first.
     */
    private XmppSocket xmppClient = null;
    /**
     * Holds the router-path request that is still in progress; releaseRouterTask clears it when
     * that request's callback finishes.
     */
    private RouterPathRequest routerTask;

    public static ConnectionService getInstance() {
        return ConnectionService.InstanceHolder.INSTANCE;
    }

    private ConnectionService() {
    }

    public void initXmpp(String ip, int port) {
        // Builds the socket from the client id in the global init config and the listener below;
        // calling this again replaces the earlier socket reference.
        xmppClient = new XmppSocket(ip, port, MMGlobal.getInitImpl().getClientid(), socketListener);
    }

    /**
     * Holder idiom: JVM class loading creates the instance lazily and only once.
     */
    private static class InstanceHolder {
        private static final ConnectionService INSTANCE = new ConnectionService();
    }

    public void checkRouterPath(final ConnectCallback connectCallback) {
        // A one-element array lets the anonymous callback reach the request that owns it, because
        // a local captured by it must be effectively final and the request is built after the
        // callback.
        final RouterPathRequest[] self = new RouterPathRequest[1];
        self[0] = routerTask = new RouterPathRequest(new ResponseCallback() {
            @Override
            public void onSuccess(int threadId, BaseResponse response, boolean local, String requestId) {
                // Only a successful MMGetRouterPathResponse with a body can hold the connection
                // back.
                if (response != null && response.isOperationSuccessful() && response instanceof MMGetRouterPathResponse && ((MMGetRouterPathResponse) response).getBody() != null) {
                    MMRouterPath body = ((MMGetRouterPathResponse) response).getBody();
                    // Passes true only when the body is both native and logined; if either is
                    // false, no connect follows.
                    connectCallback.onResult(body.isNative() && body.isLogined());

                    releaseRouterTask(self);
                } else {
                    // Any other response still answers true, so a failed check does not block
                    // connecting.
                    connectCallback.onResult(true);

                    releaseRouterTask(self);
                }
            }

            @Override
            public void onError(int threadId, int errorCode, String message, String requestId) {
                connectCallback.onResult(true);

                releaseRouterTask(self);
            }
        });
        // Runs after self[0] is assigned, so the callback can release this request.
        self[0].execute();
    }

    private void releaseRouterTask(RouterPathRequest[] self) {
        // Clears the field only if it still points at this request, so a newer checkRouterPath
        // call keeps its own entry.
        if (routerTask == self[0]) {
            routerTask = null;
        }
        // Setting self[0] to null makes a second release of the same request do nothing.
        if (self[0] != null) {
            self[0].destory();
            self[0] = null;
        }
    }

    public boolean isConnected() {
        return xmppClient == null ? false : xmppClient.isConnected();
    }

    /**
     * Connects at once, with none of the router or account checks that reconnect runs.
     */
    public void login() {
        if (xmppClient != null) {
            xmppClient.connect();
        }
    }

    /**
     * Connects only if the router check answers true and checkMoumou then reports success; if
     * either says no, nothing happens.
     */
    public void reconnect() {
        checkRouterPath(new ConnectCallback() {
            @Override
            public void onResult(boolean connect) {
                if (connect) {
                    MMAdminUser.get().checkMoumou(new MoumouCallback() {
                        @Override
                        public void onCheckResult(boolean success, String msg) {
                            if (success && xmppClient != null) {
                                xmppClient.connect();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * With reconnect true the socket stays open, but MMCoreService is still told to disconnect;
     * with no socket, neither step runs.
     */
    public void closeConnection(boolean reconnect) {
        if (xmppClient != null) {
            if (!reconnect) {
                xmppClient.close();
            }

            MMCoreService.disconnect();
        }
    }

    /**
     * The admin user is cleared even when no socket exists.
     */
    public void logout() {
        MMAdminUser.get().clear();
        if (xmppClient != null) {
            xmppClient.logout();
        }
    }

    /**
     * The text goes to MMCoreService.startFetchMerchants and is not written to the socket here.
     */
    public void sendRaw(String msg) {
        MMCoreService.startFetchMerchants(msg);
    }

    public void sendChatMessage(String userId, String fromId, long sessionId, String merchantId, String merchantName, String merchantLogo,
                                int dataType, long taskId, String content) {
        MMCoreService.startSendMessage(userId, fromId, sessionId, merchantId, merchantName, merchantLogo, dataType, taskId, content);
    }

    /**
     * Same as the overload above, with an explicit msgType passed to startSendMessageWithType.
     */
    public void sendChatMessage(String userId, String fromId, long sessionId, String merchantId, String merchantName, String merchantLogo,
                                        int dataType, long taskId, String content, int msgType) {
        MMCoreService.startSendMessageWithType(userId, fromId, sessionId, merchantId, merchantName, merchantLogo, dataType, taskId, content, msgType);
    }

    /**
     * This overload takes order fields instead of logo, task and content, and hands them to
     * startSendImage.
     */
    public void sendChatMessage(String userId, String fromId, long sessionId, String merchantId, String merchantName,
                                 int dataType, long orderTime, String orderStatus, String orderId) {
        MMCoreService.startSendImage(userId, fromId, sessionId, merchantId, merchantName, dataType, orderTime, orderStatus, orderId);
    }

    /**
     * Package-private; the packet is dropped silently when there is no socket, and bLongTime is
     * passed on as given.
     */
    void sendPacket(ElementIQ packet, boolean bLongTime) {
        if (xmppClient != null) {
            xmppClient.sendIq(packet, bLongTime);
        }
    }

    void sendStanza(MessageWrapper message, boolean bLongTime) {
        if (xmppClient != null) {
            xmppClient.sendMessage(message, bLongTime);
        }
    }

    /**
     * Uses the socket's immediate send path, which takes no bLongTime flag.
     */
    public void sendStanzaDefault(MessageWrapper message) {
        if (xmppClient != null) {
            xmppClient.sendMessageNow(message);
        }
    }

    /**
     * Returns null when the input is missing or the stanza has no fnext child; throws
     * NumberFormatException if flowSuccess is not an integer.
     */
    public MMMessageBean parseFnextMessage(MessageWrapper stanza, int serverTime, String userId) throws NumberFormatException {
        MMMessageBean bean = null;
        if (stanza == null || CommonUtils.isEmpty(userId) || CommonUtils.isEmpty(serverTime) || CommonUtils.isEmpty(MMAdminUser.get().getUserId())) {
            return bean;
        }
        XMLNode fnext = stanza.getFirstChildByName("fnext");
        if (fnext != null) {
            String userid1 = MMAdminUser.get().getUserId();
            // The merchant comes from the stanza's "to" attribute, not from the fnext child.
            String merchant = stanza.getAttribute("to");
            String subject = fnext.getFirstChildByName("subject").getContent();
            String tips = fnext.getFirstChildByName("tips").getContent();
            int flowSuccess = Integer.parseInt(fnext.getFirstChildByName("flowSuccess").getContent());
            bean = new MMMessageBean(userid1, userId, serverTime, merchant, subject, tips, flowSuccess);
            // Replaces the send time with the admin user's current server time.
            bean.setSend_time(MMAdminUser.get().getServerTime());
            bean.setUuid(CommonUtils.getUUID());
        }
        return bean;
    }

    /**
     * isEcho is stored as the merchant id; returns null on missing input, when neither fnext nor
     * delay is present, or when uuid is empty.
     */
    public MMMessageBean parseMessage(MessageWrapper stanza, int dataType, String isEcho) throws NumberFormatException {
        MMMessageBean bean = null;
        if (stanza == null || CommonUtils.isEmpty(isEcho) || CommonUtils.isEmpty(dataType) || CommonUtils.isEmpty(MMAdminUser.get().getUserId())) {
            return null;
        }
        String userId = MMAdminUser.get().getUserId();
        String data = stanza.getFirstChildByName("body").getContent();
        XMLNode TypeText = null;
        // fnext wins when both fnext and delay are present.
        if (stanza.getFirstChildByName("fnext") != null) {
            TypeText = stanza.getFirstChildByName("fnext");
        } else if (stanza.getFirstChildByName("delay") != null) {
            TypeText = stanza.getFirstChildByName("delay");
        }

        if (TypeText != null) {
            String fromid = TypeText.getFirstChildByName("from").getContent();
            String toid = TypeText.getFirstChildByName("to").getContent();
            String fromNickname = "";
            XMLNode TypeNickName = TypeText.getFirstChildByName("fromnickname");
            if (TypeNickName != null) {
                fromNickname = TypeNickName.getContent();
            }
            String uuid = TypeText.getFirstChildByName("uuid").getContent();

            long serverTime = MMAdminUser.get().getServerTime();

            // sendtime is in seconds; fall back to the server time when it is missing or malformed
            try {
                serverTime = Long.parseLong(TypeText.getFirstChildByName("sendtime").getContent());
                // Seconds become milliseconds, for example 1500 becomes 1500000; if the parse
                // fails, the fallback value above is kept.
                serverTime = serverTime * 1000;
            } catch (Exception e) {
            }

            // Checked only after the other fields are read, so an empty uuid still costs those
            // lookups.
            if (CommonUtils.isEmpty(uuid)) {
                return null;
            }
            bean = new MMMessageBean();
            bean.setMerchantId(isEcho);
            bean.setDatatype(dataType);
            bean.setUserid(userId);
            bean.setData(data);
            bean.setFromid(fromid);
            bean.setToid(toid);
            bean.setFromnickname(fromNickname);
            bean.setUuid(uuid);
            bean.setSend_time(serverTime);
            // New beans start with state 0 and are not deleted.
            bean.setState(0);
            bean.setIsDeleted(0);
        }
        return bean;
    }

    /**
     * Only onConnected acts: it starts the core service, announces the login change and tells the
     * bridge it is ready, in that order; the other events are ignored.
     */
    private SocketListener socketListener = new SocketListener() {
        @Override
        public void onConnected(NioSocket socket) {
            MMCoreService.connect();
            MessageBus.getInstance().dispatchLoginChanged();
            MMGlobal.getInitImpl().getBridge().onReady();
        }

        @Override
        public void onConnecting(NioSocket socket) {

        }

        @Override
        public void onConnectFailed(NioSocket socket) {

        }

        @Override
        public void onClosedByRemote(NioSocket socket) {

        }

        @Override
        public void onClosed(NioSocket socket) {

        }

        @Override
        public void onData(NioSocket socket, Object data) {

        }

        @Override
        public void onData(NioSocket socket, byte[] data) {

        }
    };
}
