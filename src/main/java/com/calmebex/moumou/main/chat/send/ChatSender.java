/*
 * One shared sender turns chat sends into ConnectionService calls and fills in the current user's
 * id and nickname from MMAdminUser. Each chat send method needs a session id set through
 * setSessionId first. While it is null, they show a toast and drop the message. Reply variants
 * pass touid in a different position, the typed variant adds a trailing constant, and WithId
 * variants reuse a caller's uuid and time instead of a fresh UUID and the current server time.
 * sendCustomPacket builds its own stanza and skips the session check.
 */
package com.calmebex.moumou.main.chat.send;

import com.calmebex.moumou.base.xmpp.packet.MessageWrapper;
import com.calmebex.moumou.global.MMAdminUser;
import com.calmebex.moumou.service.ConnectionService;
import com.calmebex.moumou.utils.CommonUtils;
import com.calmebex.moumou.utils.ToastUtils;

/*
* 正常的聊天消息发送过程
*/
public class ChatSender {

    /**
     * Shared by every caller of the singleton. It is null until setSessionId runs, and setting it
     * back to null turns each chat send into a toast.
     */
    private String sessionId;

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, during JVM class
     * initialization, which is thread-safe without locks.
     */
    private static class InstanceHolder {
        private static final ChatSender INSTANCE = new ChatSender();
    }

    public static ChatSender getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ChatSender() {
        //禁止外界直接创建
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * A new UUID and the current server time are generated for each call, so two calls with the
     * same content send two distinct messages.
     */
    public void sendChatMessage(String touid, String content, int contenType, long id) {
        if (sessionId == null) {
            ToastUtils.getInstance().showToast("网络不稳定，请稍后再试");
            return;
        }
        ConnectionService.getInstance().sendChatMessage(MMAdminUser.get().getUserId(), CommonUtils.getUUID()
                , MMAdminUser.get().getServerTime(), MMAdminUser.get().getNickname(), touid, content, contenType, id, sessionId);
    }

    //不需要添加uuid 以本地的id为准
    public void sendChatMessageWithId(String touid, String content, int contenType, long id, String uuid, long serverTime) {
        if (sessionId == null) {
            ToastUtils.getInstance().showToast("网络不稳定，请稍后再试");
            return;
        }
        ConnectionService.getInstance().sendChatMessage(MMAdminUser.get().getUserId(), uuid
                , serverTime, MMAdminUser.get().getNickname(), touid, content, contenType, id, sessionId);
    }

    public void sendReplyMessage(String touid, String content, int contenType, long id) {
        if (sessionId == null) {
            ToastUtils.getInstance().showToast("网络不稳定，请稍后再试");
            return;
        }
        // touid moves to the last argument, after sessionId, and content moves forward. This
        // changes the parameter types by position and calls a different sendChatMessage overload
        // from the plain send.
        ConnectionService.getInstance().sendChatMessage(MMAdminUser.get().getUserId(), CommonUtils.getUUID()
                , MMAdminUser.get().getServerTime(), MMAdminUser.get().getNickname(), content, contenType, id, sessionId, touid);
    }

    public void sendReplyMessageWithId(String touid, String content, int contenType, long id, String uuid, long serverTime) {
        if (sessionId == null) {
            ToastUtils.getInstance().showToast("网络不稳定，请稍后再试");
            return;
        }
        ConnectionService.getInstance().sendChatMessage(MMAdminUser.get().getUserId(), uuid
                , serverTime, MMAdminUser.get().getNickname(), content, contenType, id, sessionId, touid);
    }

    public void sendTypedMessage(String touid, String content, int contenType, long id) {
        if (sessionId == null) {
            ToastUtils.getInstance().showToast("网络不稳定，请稍后再试");
            return;
        }
        // Same arguments as sendChatMessage plus a trailing 17, which picks another overload.
        ConnectionService.getInstance().sendChatMessage(MMAdminUser.get().getUserId(), CommonUtils.getUUID()
                , MMAdminUser.get().getServerTime(), MMAdminUser.get().getNickname(), touid, content, contenType, id, sessionId,
                17);
    }


    /*
    * 发送自定义数据包
    */
    public void sendCustomPacket(String mid, int csType, long groupId, int dataId) {
        // Numbers are written as decimal strings through + "", so groupId 42 becomes "42". The
        // packet goes out through sendStanzaDefault with no sessionId check.
        MessageWrapper packet = new MessageWrapper();
        packet.addAttribute("fromnickname", MMAdminUser.get().getNickname());
        packet.addSimpleElement("uuid", CommonUtils.getUUID());
        packet.addSimpleElement("csType", csType + "");
        packet.addSimpleElement("merchantid", mid);
        packet.addSimpleElement("groupid", groupId + "");
        packet.addSimpleElement("datatype", dataId + "");
        ConnectionService.getInstance().sendStanzaDefault(packet);
    }

}
