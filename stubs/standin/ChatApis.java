// Part of the stand-in for the shop's API server (see ShopServerStandIn): the service chat's HTTP APIs.
// Its XMPP side is ChatServer; both keep the chat in the member's state: "chatMessages" (every message sent
// to or by the member, as the history API answers it) and "chatSessions" (merchant id -> the chat's uuid).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calmebex.moumou.http.base.MMNetUserInfo;
import com.calmebex.moumou.http.bean.MMChatEnvInfo;
import com.calmebex.moumou.http.bean.MMGoods;
import com.calmebex.moumou.http.bean.MMHistoryMsg;
import com.calmebex.moumou.http.bean.MMMerchant;
import com.calmebex.moumou.http.bean.MMNetHistoryMsg;
import com.calmebex.moumou.http.bean.MMNetMerchant;
import com.calmebex.moumou.http.bean.MMNetOrder;
import com.calmebex.moumou.http.bean.MMNetPortalConfig;
import com.calmebex.moumou.http.bean.MMNetRecentMerchant;
import com.calmebex.moumou.http.bean.MMOrder;
import com.calmebex.moumou.http.bean.MMOrderPackage;
import com.calmebex.moumou.http.bean.MMPortalConfig;
import com.calmebex.moumou.http.bean.MMRecentMerchant;
import com.calmebex.moumou.http.bean.MMRouterPath;
import com.calmebex.moumou.http.bean.MMUserInfo;
import com.calmebex.moumou.utils.ServerResponse;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatApis {
    /** The rating a buyer gives the service goes out as a chat message of this data type. */
    static final int RATING = 17;

    private final ShopData data;
    /** Pictures sent in the chat, by their address's path. */
    private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();

    public ChatApis(ShopData data) {
        this.data = data;
    }

    /** The answer's body for the call, or Call.NOT_SERVED when the API is not of this area. */
    public Object serve(Call call) {
        switch (call.api) {
            case "moumouHostname":
                return ChatServer.CHAT_HOST;
            case "moumouPort":
                return String.valueOf(ChatServer.CHAT_PORT);
            case "buyerGetRouterPath": {
                MMRouterPath path = new MMRouterPath();
                path.setNative(true);
                path.setLogined(data.member(call.token()) != null);
                return path;
            }
            case "buyerGetInfoByToken": {
                MMNetUserInfo info = new MMNetUserInfo();
                info.setUserInfo(buyer(signedIn(call)));
                return info;
            }
            case "getConfigList": {
                MMNetPortalConfig portal = new MMNetPortalConfig();
                portal.setList(groups(call));
                return portal;
            }
            case "getMerchantInfo": {
                ArrayList<MMMerchant> merchants = new ArrayList<MMMerchant>();
                for (String id : call.str("merchantId").split(",")) {
                    JSONObject m = data.byId("merchants", id.trim());
                    if (m != null) {
                        MMMerchant merchant = new MMMerchant();
                        merchant.setMerchantID(m.getLongValue("id"));
                        merchant.setMerchantName(m.getString("name"));
                        merchant.setMerchantStaus(m.getIntValue("status"));
                        merchant.setMerchantLogo(call.url(m.getString("logo")));
                        merchants.add(merchant);
                    }
                }
                MMNetMerchant net = new MMNetMerchant();
                net.setMerchantInfos(merchants);
                return net;
            }
            case "initChatEnv":
                return chatEnv(call, signedIn(call));
            case "getRecentMerchant":
                return recentMerchants(call, signedIn(call));
            case "getHistoryMsg":
                return history(call, signedIn(call));
            case "uploadPicMsg":
                return upload(call);
            case "getAppraiseInfo": {
                // the rating's options (MMNetSatisfaction: result, each value and pic)
                JSONObject net = new JSONObject();
                net.put("result", data.root.getJSONObject("chat").getJSONArray("appraise"));
                return net;
            }
            case "getUserOrderListFromApp":
                return orders(call, signedIn(call));
            default:
                return Call.NOT_SERVED;
        }
    }

    /** The chat of the buyer with a merchant (from the params the chat link carries, or its id) or with the shop's service. */
    private MMChatEnvInfo chatEnv(Call call, JSONObject member) {
        String merchantId = call.str("merchantId");
        Matcher param = Pattern.compile("merchantId=(\\d+)").matcher(decode(call.str("params")));
        if (param.find()) {
            merchantId = param.group(1);
        }
        JSONObject merchant = data.byId("merchants", merchantId);
        MMChatEnvInfo env = new MMChatEnvInfo();
        String session;
        synchronized (data) {
            session = session(member, merchant == null ? "0" : merchant.getString("id"));
            env.setEvaluate(rated(member, session));
        }
        env.setUuid(session);
        if (merchant != null) {
            env.setMerchantID(merchant.getLongValue("id"));
            env.setMerchantName(merchant.getString("name"));
            env.setMerchantStatus(merchant.getString("status"));
            env.setMerchantLogo(call.url(merchant.getString("logo")));
            env.setGroupId(merchant.getLongValue("groupId"));
        } else if (call.num("groupId", 0) > 0) {
            // a group of the shop's service was chosen: the buyer is put through to it
            env.setGroupId(call.num("groupId", 0));
            env.setIsChatting(true);
        } else {
            env.setMerchantName(data.root.getJSONObject("chat").getJSONObject("service").getString("name"));
            env.setConfigList(groups(call));
        }
        return env;
    }

    /** The merchants the buyer has chatted with, the latest first, with the last message and what is unread. */
    private MMNetRecentMerchant recentMerchants(Call call, JSONObject member) {
        Map<String, MMRecentMerchant> recent = new LinkedHashMap<String, MMRecentMerchant>();
        synchronized (data) {
            List<JSONObject> messages = messages(member);
            for (int i = messages.size() - 1; i >= 0; i--) {
                JSONObject message = messages.get(i);
                JSONObject merchant = data.byId("merchants", message.getString("merchantId"));
                if (merchant == null) {
                    continue;
                }
                MMRecentMerchant r = recent.get(merchant.getString("id"));
                if (r == null) {
                    r = new MMRecentMerchant();
                    r.setMerchantID(merchant.getString("id"));
                    r.setMerchantName(merchant.getString("name"));
                    r.setMerchantStatus(merchant.getIntValue("status"));
                    r.setMerchantLogo(call.url(merchant.getString("logo")));
                    r.setLastMsg(message.getString("data"));
                    r.setLastMsgTime(message.getLongValue("send_time"));
                    recent.put(merchant.getString("id"), r);
                }
                if (!message.getBooleanValue("read")) {
                    r.setUnreadMsgCount(r.getUnreadMsgCount() + 1);
                }
            }
        }
        MMNetRecentMerchant net = new MMNetRecentMerchant();
        net.setMerchantInfos(new ArrayList<MMRecentMerchant>(recent.values()));
        return net;
    }

    /** The buyer's messages with the merchant sent at or after fromSendTime (seconds), the last msgNum of them when asked. */
    private MMNetHistoryMsg history(Call call, JSONObject member) {
        ArrayList<MMHistoryMsg> list = new ArrayList<MMHistoryMsg>();
        long from = Long.parseLong(call.str("fromSendTime").isEmpty() ? "0" : call.str("fromSendTime"));
        synchronized (data) {
            for (JSONObject message : messages(member)) {
                if (message.getString("merchantId").equals(call.str("merchantId")) && message.getLongValue("send_time") >= from) {
                    MMHistoryMsg msg = new MMHistoryMsg();
                    msg.setUuid(message.getString("uuid"));
                    msg.setMerchantId(message.getLongValue("merchantId"));
                    msg.setFromid(message.getLongValue("fromid"));
                    msg.setToid(message.getLongValue("toid"));
                    msg.setFromnickname(message.getString("fromnickname"));
                    msg.setDatatype(message.getIntValue("datatype"));
                    msg.setData(message.getString("data"));
                    msg.setSend_time(message.getLongValue("send_time"));
                    list.add(msg);
                }
            }
        }
        int num = call.num("msgNum", 0);
        MMNetHistoryMsg net = new MMNetHistoryMsg();
        net.setIsend(num <= 0 || list.size() <= num);
        net.setMsgList(net.isend() ? list : new ArrayList<MMHistoryMsg>(list.subList(list.size() - num, list.size())));
        net.setLastmsgid(list.isEmpty() ? "" : list.get(list.size() - 1).getUuid());
        return net;
    }

    /** Keeps the picture of the multipart upload; its address on this stand-in is what the chat message carries. */
    private ServerResponse.UploadResult upload(Call call) {
        String body = new String(call.bytes, StandardCharsets.ISO_8859_1);
        int start = body.indexOf("\r\n\r\n", body.indexOf("filename="));
        int end = body.lastIndexOf("\r\n--");
        if (start < 0 || end < start) {
            throw new Call.Refused(1, "no picture");
        }
        String path = "/pic/chat/" + data.nextId() + ".jpg";
        synchronized (pictures) {
            pictures.put(path, body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1));
        }
        ServerResponse.UploadResult result = new ServerResponse.UploadResult();
        result.setUrl(call.url(path));
        return result;
    }

    /** A picture sent in the chat, or null. */
    byte[] picture(String path) {
        synchronized (pictures) {
            return pictures.get(path);
        }
    }

    /** The buyer's orders (the member's "orders", kept by the order area) with goods of the merchant's store; all for the shop's service. */
    private MMNetOrder orders(Call call, JSONObject member) {
        JSONObject merchant = data.byId("merchants", call.str("merchantId"));
        ArrayList<MMOrder> list = new ArrayList<MMOrder>();
        for (Object o : data.stateList(member, "orders")) {
            JSONObject order = (JSONObject) o;
            MMOrderPackage pack = orderPackage(call, merchant, order);
            if (pack != null) {
                MMOrder mo = new MMOrder();
                mo.setOrderId(order.getString("orderId"));
                mo.setOrderPrice(String.format("%.2f", order.getDoubleValue("totalPay")));
                mo.setTradeTime(order.getString("orderTime"));
                mo.setOrderPackages(new ArrayList<MMOrderPackage>());
                mo.getOrderPackages().add(pack);
                list.add(mo);
            }
        }
        MMNetOrder net = new MMNetOrder();
        net.setList(list);
        return net;
    }

    /**
     * The order's one package (the order area keeps each order as one package) with all its goods, when it holds goods of
     * the merchant's store (any order for the shop's service); else null. Its status in the chat's words: an unpaid order
     * is 待付款 (the picker then shows its number and price).
     */
    private MMOrderPackage orderPackage(Call call, JSONObject merchant, JSONObject order) {
        MMOrderPackage pack = new MMOrderPackage();
        pack.setGoods(new ArrayList<MMGoods>());
        pack.setStatus(order.getIntValue("status") == 1 ? "待付款" : OrderApis.STATE_NAMES[order.getIntValue("status")]);
        pack.setShopName(merchant != null ? merchant.getString("name") : null);
        boolean ofMerchant = merchant == null;
        for (Object l : order.getJSONArray("lines")) {
            JSONObject goods = data.byId("goods", ((JSONObject) l).getString("sm_seq"));
            ofMerchant |= merchant != null && merchant.getString("store").equals(goods.getString("store"));
            MMGoods g = new MMGoods();
            g.setTitle(goods.getString("name"));
            g.setImg(call.url(goods.getString("pic")));
            pack.getGoods().add(g);
            pack.setPicUrl(pack.getPicUrl() == null ? g.getImg() : pack.getPicUrl());
        }
        return ofMerchant && !pack.getGoods().isEmpty() ? pack : null;
    }

    /*
     * the chat kept for ChatServer
     */

    /** The buyer's chat account: an id of numbers (the chat's ids are numbers), given when first asked for. */
    MMUserInfo buyer(JSONObject member) {
        MMUserInfo user = new MMUserInfo();
        synchronized (data) {
            JSONObject state = data.state(member);
            if (state.getString("chatId") == null) {
                state.put("chatId", data.nextId());
            }
            user.setId(state.getLongValue("chatId"));
        }
        user.setUserName(member.getString("phone"));
        user.setNickName(member.getString("nickname"));
        return user;
    }

    /** Keeps a message the buyer sent to a merchant's service (or the shop's, for no merchant); returns it as kept. */
    JSONObject keep(JSONObject member, String uuid, String merchantId, String nickname, int datatype, String body, String sessUuid) {
        JSONObject merchant = data.byId("merchants", merchantId);
        JSONObject message = new JSONObject(true);
        message.put("uuid", uuid);
        message.put("merchantId", merchant == null ? "0" : merchant.getString("id"));
        message.put("fromid", buyer(member).getId());
        message.put("toid", (merchant == null ? data.root.getJSONObject("chat") : merchant).getJSONObject("service").getString("id"));
        message.put("fromnickname", nickname);
        message.put("datatype", datatype);
        message.put("data", body);
        message.put("send_time", System.currentTimeMillis() / 1000);
        message.put("sessUuid", sessUuid);
        // what the buyer sent is read on the buyer's side; the service's answers stay unread until the app confirms them
        message.put("read", true);
        synchronized (data) {
            data.stateList(member, "chatMessages").add(message);
        }
        return message;
    }

    /** The messages to the buyer that the app has not confirmed yet. */
    List<JSONObject> unread(JSONObject member) {
        List<JSONObject> unread = new ArrayList<JSONObject>();
        synchronized (data) {
            for (JSONObject message : messages(member)) {
                if (!message.getBooleanValue("read")) {
                    unread.add(message);
                }
            }
        }
        return unread;
    }

    /** The app confirmed the message with the uuid: it is read. */
    void read(JSONObject member, String uuid) {
        synchronized (data) {
            for (JSONObject message : messages(member)) {
                if (message.getString("uuid").equals(uuid)) {
                    message.put("read", true);
                }
            }
        }
    }

    /*
     * helpers
     */

    private JSONObject signedIn(Call call) {
        JSONObject member = data.member(call.token());
        if (member == null) {
            throw new Call.Refused(1001, "请先登录");
        }
        return member;
    }

    private List<JSONObject> messages(JSONObject member) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object message : data.stateList(member, "chatMessages")) {
            list.add((JSONObject) message);
        }
        return list;
    }

    /** The buyer's chat with the merchant ("0": the shop's service), made when first opened. */
    private String session(JSONObject member, String merchantId) {
        JSONObject sessions = data.state(member).getJSONObject("chatSessions");
        if (sessions == null) {
            sessions = new JSONObject();
            data.state(member).put("chatSessions", sessions);
        }
        if (!sessions.containsKey(merchantId)) {
            sessions.put(merchantId, UUID.randomUUID().toString());
        }
        return sessions.getString(merchantId);
    }

    /** Whether the buyer has rated the service in this chat. */
    private boolean rated(JSONObject member, String session) {
        for (JSONObject message : messages(member)) {
            if (message.getIntValue("datatype") == RATING && session.equals(message.getString("sessUuid"))) {
                return true;
            }
        }
        return false;
    }

    private ArrayList<MMPortalConfig> groups(Call call) {
        ArrayList<MMPortalConfig> groups = new ArrayList<MMPortalConfig>();
        for (Object o : data.root.getJSONObject("chat").getJSONArray("groups")) {
            JSONObject group = (JSONObject) o;
            MMPortalConfig config = new MMPortalConfig();
            config.setGroupID(group.getLongValue("groupID"));
            config.setTitle(group.getString("title"));
            config.setDescription(group.getString("description"));
            config.setIcon(call.url(group.getString("icon")));
            config.setIsBindUserOrder(group.getString("isBindUserOrder"));
            groups.add(config);
        }
        return groups;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
