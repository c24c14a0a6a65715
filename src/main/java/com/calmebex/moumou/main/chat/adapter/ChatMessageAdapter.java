/*
 * Builds the rows of a chat list for one user and merchant from messages held in a MessageCache.
 * Adding messages, loading history and send results all end in rebuildRows, which clears the row
 * list and re-creates one or more rows per cached message, with a time row wherever the gap to the
 * previous message is over two minutes. Negative datatypes are local pseudo-messages (sku link -1,
 * order card -2, portal -3, portal warning -4), and their rows are filled from adapter fields
 * rather than message data. Plain messages are classified by detectContentType and split into text
 * and picture rows, and each picture string is also collected into imageList.
 */
package com.calmebex.moumou.main.chat.adapter;

import android.content.Context;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.moumou.AppResources;
import com.calmebex.moumou.global.MMAdminUser;
import com.calmebex.moumou.http.bean.MMPortalConfig;
import com.calmebex.moumou.main.chat.adapter.cache.MessageCache;
import com.calmebex.moumou.main.chat.adapter.item.EvaluateRowItem;
import com.calmebex.moumou.main.chat.adapter.item.GoodsDescribeRowItem;
import com.calmebex.moumou.main.chat.adapter.item.OrderRowItem;
import com.calmebex.moumou.main.chat.adapter.item.PictureRowItem;
import com.calmebex.moumou.main.chat.adapter.item.PortalRowItem;
import com.calmebex.moumou.main.chat.adapter.item.PortalWarnRowItem;
import com.calmebex.moumou.main.chat.adapter.item.SendChainRowItem;
import com.calmebex.moumou.main.chat.adapter.item.StoreDescribeRowItem;
import com.calmebex.moumou.main.chat.adapter.item.TextRowItem;
import com.calmebex.moumou.main.chat.adapter.item.TimeRowItem;
import com.calmebex.moumou.main.chat.adapter.item.WarnRowItem;
import com.calmebex.moumou.main.chat.adapter.row.EvaluateRow;
import com.calmebex.moumou.main.chat.adapter.row.GoodsDescribeRow;
import com.calmebex.moumou.main.chat.adapter.row.MMChatRow;
import com.calmebex.moumou.main.chat.adapter.row.OrderRow;
import com.calmebex.moumou.main.chat.adapter.row.PictureRow;
import com.calmebex.moumou.main.chat.adapter.row.PortalRow;
import com.calmebex.moumou.main.chat.adapter.row.PortalWarnRow;
import com.calmebex.moumou.main.chat.adapter.row.SendChainRow;
import com.calmebex.moumou.main.chat.adapter.row.StoreDescribeRow;
import com.calmebex.moumou.main.chat.adapter.row.TextChatRow;
import com.calmebex.moumou.main.chat.adapter.row.TimeChatRow;
import com.calmebex.moumou.main.chat.adapter.row.WarnChatRow;
import com.calmebex.moumou.main.chat.base.ChatListAdapter;
import com.calmebex.moumou.main.chat.callback.ChatCallback;
import com.calmebex.moumou.main.chat.clipboard.EmoticonParser;
import com.calmebex.moumou.storage.merchant.MessageDao;
import com.calmebex.moumou.storage.bean.MMMessageBean;
import com.calmebex.moumou.utils.CommonUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;

public class ChatMessageAdapter extends ChatListAdapter {
    /**
     * Passed to MessageDao.loadMessages on every history load as the page size.
     */
    private final static int PAGE_SIZE = 20;
    /**
     * Layout kinds returned by detectContentType: 1 is content made only of images, 2 is images
     * mixed with text, 3 is plain text shown as a single text row.
     */
    private final static int CHAT_MSG_LAYOUT_TYPE_MULTI_IMAGE = 1;
    private final static int CHAT_MSG_LAYOUT_TYPE_IMAGE_LIST = 2;
    private final static int CHAT_MSG_LAYOUT_TYPE_DEFAULT = 3;

    //分钟的毫秒数
    private final static int TIME_GAP_MS = (60 * 2) * 1000;
    /**
     * Uuid given to the message created by the first flowSuccess 0 result; later 0 results update
     * that message and a 1 result removes it.
     */
    private String currentSendUuid;
    /**
     * Source of truth for the list: items is always rebuilt from this cache, never edited row by
     * row.
     */
    private MessageCache messageStore;
    private String userId;
    private String shopName;
    private String goodsName;
    private String productId;
    private long merchantId;
    private String skuUrl;
    /**
     * Picture strings in row order, emptied and refilled by addImageItemRow on every rebuild;
     * getImageList hands out this same list, so its contents change with each rebuild.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    private String imageUrl;
    /**
     * Order fields set by addOrderMessage; every -2 row is drawn from these latest values, not
     * from its own message.
     */
    private String orderId;
    private String orderPrice;
    private String orderTime;
    /**
     * Passed to each EvaluateRow at rebuild time; a send result with flowSuccess 1 turns it off.
     */
    private boolean showOrderCard = false;
    /**
     * True until a flowSuccess 0 result creates the in-progress message; a flowSuccess 1 result
     * sets it back so the next send starts a new message.
     */
    private boolean firstSend = true;
    /**
     * Overwritten by rebuildRows for each datatype 7 message, so after a rebuild it holds the uuid
     * of the last one in cache order.
     */
    private String pendingUuid;//待评价的uuid
    /**
     * Set when the -3 portal message is created on first load, so that adding the -4 warning can
     * remove it.
     */
    private String portalUuid;//商家门户消息的uuid
    private List<MMPortalConfig> portalConfigs;//商家门户信息

    private BitmapUtils bitmapUtils;
    private ChatCallback chatHost;

    /**
     * Only stores the conversation identity and creates an empty cache; nothing is shown until
     * loadHistory or addMessage runs.
     */
    public ChatMessageAdapter(Context context, BitmapUtils bitmapUtils, ChatCallback chatHost, String productId, String shopName, String goodsName, long merchantId, String userId) {
        super(context);

        this.bitmapUtils = bitmapUtils;
        this.userId = userId;
        this.goodsName = goodsName;
        this.shopName = shopName;
        this.productId = productId;
        this.merchantId = merchantId;
        this.chatHost = chatHost;
        messageStore = new MessageCache();
    }

    /**
     * Needed to empty the list, because rebuildRows leaves the existing rows in place when the
     * cache is empty.
     */
    public void clear() {
        imageList.clear();
        items.clear();
        messageStore.clear();
        notifyDataSetChanged();
    }

    /**
     * Scans rows from the top and returns the uuid of the first MMChatRow whose message has a
     * non-empty uuid; returns null for an empty list or when no row qualifies.
     */
    public String getFirstMessageUuid() {
        String uuid = null;
        if (items != null && items.getCount() > 0) {
            for (int i = 0; i < items.getCount(); i++) {
                if (items.getItemAt(i) instanceof MMChatRow) {
                    MMChatRow item = (MMChatRow) items.getItemAt(i);
                    if (item != null && item.getItem() != null && item.getItem().getMessage() != null && !CommonUtils.isEmpty(item.getItem().getMessage().getUuid())) {
                        uuid = item.getItem().getMessage().getUuid();
                        return uuid;
                    }
                }
            }
        }
        return uuid;
    }

    /**
     * Returns the index of the first matching row, so a message split into several rows maps to
     * its first piece; it returns 0 both when row 0 matches and when nothing matches.
     */
    public int indexOfUuid(String uuid) {
        int index = 0;
        if (items != null && items.getCount() > 0) {
            for (int i = 0; i < items.getCount(); i++) {
                if (items.getItemAt(i) instanceof MMChatRow) {
                    MMChatRow item = (MMChatRow) items.getItemAt(i);
                    if (item != null && item.getItem() != null && item.getItem().getMessage() != null && !CommonUtils.isEmpty(item.getItem().getMessage().getUuid()) && item.getItem().getMessage().getUuid().equals(uuid)) {
                        index = i;
                        return index;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Only changes the cached bean; rows are not rebuilt and notifyDataSetChanged is not called
     * here, and an unknown uuid is ignored.
     */
    public void setStateByUuid(int state, String uuid) {
        MMMessageBean currentMsg = messageStore.findByUuid(uuid);
        if (currentMsg != null) {
            currentMsg.setState(state);
        }


    }

    public void setSkuUrl(String skuUrl) {
        this.skuUrl = skuUrl;
    }

    /**
     * Saves the order details in fields and adds a -2 pseudo-message stamped with server time; the
     * rebuild draws the card from those fields.
     */
    public void addOrderMessage(String imageUrl, String orderId, String orderPrice, String orderTime) {
        this.imageUrl = imageUrl;
        this.orderId = orderId;
        this.orderPrice = orderPrice;
        this.orderTime = orderTime;

        MMMessageBean item = new MMMessageBean();
        item.setDatatype(-2);
        item.setUuid(CommonUtils.getUUID());
        item.setSend_time(MMAdminUser.get().getServerTime());
        addMessage(item);
    }

    public void setShowOrderCard(boolean showOrderCard) {
        this.showOrderCard = showOrderCard;
    }

    /**
     * Dispatches on flowSuccess; values other than 0, 1, 2 and 4 change nothing.
     */
    public void handleSendResult(MMMessageBean record) {
        MMMessageBean msg;
        switch (record.getFlowSuccess()) {
            case 0://首次返回时新增消息，之后只更新该消息
                if (firstSend) {
                    currentSendUuid = CommonUtils.getUUID();
                    record.setUuid(currentSendUuid);
                    addMessage(record);
                    firstSend = false;
                } else {
                    // If the in-progress message is no longer cached, nothing is updated, but rows
                    // are still rebuilt.
                    msg = messageStore.findByUuid(currentSendUuid);
                    if (msg != null) {
                        msg.setTips(record.getTips());
                        msg.setData(record.getData());
                    }
                    rebuildRows();
                }
                break;
            case 1://移除缓存列表中，也提示客户
                // Drops the in-progress message, then adds the final record under a fresh uuid so
                // it shows as a new message, and resets firstSend for the next send.
                messageStore.removeByUuid(currentSendUuid);
                firstSend = true;
                record.setUuid(CommonUtils.getUUID());
                addMessage(record);
                showOrderCard = false;
                break;

            case 2:
                // Cases 2 and 4 add the record under a fresh uuid and leave currentSendUuid and
                // firstSend untouched.
                record.setUuid(CommonUtils.getUUID());
                addMessage(record);
                break;

            case 4:
                record.setUuid(CommonUtils.getUUID());
                addMessage(record);
                break;
        }
    }

    /**
     * Type 1 sets state 0, type 2 sets state 2, and any other type only updates the send time; the
     * bean is then passed to add2 again and the rows are rebuilt. Does nothing when the cache is
     * empty or the uuid is unknown.
     */
    public void updateSendState(String uuid, long send_time, int type) {
        if (messageStore != null && !messageStore.isEmpty()) {
            MMMessageBean msgItem = messageStore.findByUuid(uuid);
            if (msgItem != null) {
                msgItem.setSend_time(send_time);
                switch (type) {
                    case 1:
                        msgItem.setState(0);
                        break;
                    case 2:
                        msgItem.setState(2);
                        break;
                }
                addMessage(msgItem);
            }
        }
    }

    /**
     * Every single addition rebuilds the whole row list.
     */
    public void addMessage(MMMessageBean msg) {
        messageStore.add2(msg);
        rebuildRows();
    }

    public void setPortalConfigs(List<MMPortalConfig> portalConfigs) {
        this.portalConfigs = portalConfigs;
    }

    /**
     * The first load uses server time as the cutoff and may add sku and portal pseudo-messages;
     * later loads page backwards from the earliest cached time.
     */
    public void loadHistory(boolean status, boolean isFirstLoad) {
        long firstSendTime;
        if (isFirstLoad) {
            firstSendTime = MMAdminUser.get().getServerTime();
            //显示sku信息
            if (skuUrl != null && skuUrl.length() > 0) {
                MMMessageBean skuMsg = new MMMessageBean();
                skuMsg.setDatatype(-1);
                skuMsg.setUuid(CommonUtils.getUUID());
                skuMsg.setSend_time(firstSendTime);
                messageStore.add2(skuMsg);
            }
        } else {//加载较早数据时
            // A first time of 0 falls back to server time so the query still has a usable cutoff.
            firstSendTime = messageStore.getFirstTime();
            if (firstSendTime == 0) {
                firstSendTime = MMAdminUser.get().getServerTime();
            }
        }
        LinkedList<MMMessageBean> msgList = new LinkedList<>();
        // merchantId is passed as text, for example -1 becomes "-1".
        MessageDao.getInstance().loadMessages(msgList, firstSendTime, false, userId, "" + merchantId, PAGE_SIZE);
        if (msgList.size() > 0) {
            for (MMMessageBean msg : msgList) {
                messageStore.add2(msg);
            }
        }
        // Portal pseudo-messages share the first load cutoff time, so they sort alongside the
        // newest loaded history.
        if (isFirstLoad) {
            if (!CommonUtils.isEmpty(portalConfigs)) {
                MMMessageBean portalMsg = new MMMessageBean();
                portalMsg.setDatatype(-3);
                portalUuid = CommonUtils.getUUID();
                portalMsg.setUuid(portalUuid);
                portalMsg.setSend_time(firstSendTime);
                messageStore.add2(portalMsg);
            } else if (merchantId == -1 && status) {
                // 商家门户
                MMMessageBean portalMsg = new MMMessageBean();
                portalMsg.setDatatype(-4);
                portalMsg.setUuid(CommonUtils.getUUID());
                portalMsg.setSend_time(firstSendTime);
                portalMsg.setFromid("-1");
                portalMsg.setToid(userId);
                portalMsg.setData(mContext.getString(AppResources.StringIds.mm_chat_portal_warn));
                messageStore.add2(portalMsg);
                // When the warning is added, any portal message created earlier is removed so that
                // only the warning remains.
                if (!StringUtils2.getInstance().isEmpty(portalUuid))
                    messageStore.removeByUuid(portalUuid);
            }
        }
        rebuildRows();
    }

    /**
     * Rebuilds from scratch: clears rows and images, then walks the cache in its own order, adding
     * an optional time row followed by the content rows for each non-null message.
     */
    public void rebuildRows() {
        // With an empty cache the existing rows are kept, but the list is still notified.
        if (messageStore.isEmpty()) {
            // do nothing!
        } else {
            items.clear();
            imageList.clear();
            boolean isFirst = true;
            long lastSendTime = 0;
            for (MMMessageBean cur : messageStore) {
                if (cur != null) {
                    if (isFirst) {//首行显示时间
                        isFirst = false;
                        addTimeRow(cur);
                    } else {
                        // Portal messages (-3, -4) never get their own time row, yet their send
                        // time still becomes lastSendTime for the gap test of the next message.
                        if (cur.getDatatype() != -4 && cur.getDatatype() != -3 && cur.getSend_time() - lastSendTime > TIME_GAP_MS) {
                            addTimeRow(cur);
                        }
                    }
                    // Datatypes not listed here add no content row, though they may still have
                    // added a time row above.
                    switch (Integer.valueOf(cur.getDatatype())) {
                        case -1:
                            // The sku row needs the url, goods name and shop name to be non-empty,
                            // and CommonUtils.isEmpty must accept merchantId.
                            if (!CommonUtils.isEmpty(skuUrl) && !CommonUtils.isEmpty(goodsName) && !CommonUtils.isEmpty(shopName) && !CommonUtils.isEmpty(merchantId)) {
                                addSkuRow(skuUrl, goodsName, productId, shopName, merchantId);
                            }
                            break;
                        case -2:
                            if (!CommonUtils.isEmpty(orderId) && !CommonUtils.isEmpty(orderPrice) && !CommonUtils.isEmpty(orderTime)) {
                                addOrderCardRow(imageUrl, orderId, orderPrice, orderTime);
                            }
                            break;
                        case -3:
                            addPortalRow(portalConfigs);
                            break;
                        case -4:
                            addPortalWarningRow();
                            break;
                        case 0:
                            addContentRows(cur, true);
                            break;
                        case 20:
                        case 21:
                        case 26:
                        case 30:
                            addTipRow(cur, true);
                            break;
                        case 29:
                            addTextRow(cur, true);
                            break;
                        case 28:
                            addTransferRow(cur, true);
                            break;
                        case 7://评价消息
                            pendingUuid = cur.getUuid();
                            addProductRow(cur, true);
                            break;
                    }
                    // Updated after every non-null message, so each gap is measured to the message
                    // just before it, not to the last time row.
                    lastSendTime = cur.getSend_time();
                }
            }
        }
        notifyDataSetChanged();
    }

    private void addPortalWarningRow() {
        PortalWarnRowItem warnRowItem = new PortalWarnRowItem(chatHost);
        PortalWarnRow row = new PortalWarnRow(mContext, warnRowItem);
        items.appendItem(row);
    }

    //普通消息容器属性
    private void addContentRows(MMMessageBean cur, boolean showImage) {
        // Own messages split images by emoticon names, others by http urls. IMAGE_LIST splits
        // text from http pictures on both sides.
        int dataType = detectContentType(cur.getData());
        // The side chosen here decides both the extraction method and the isUser flag on each row.
        if (isSelfMessage(cur)) {
            switch (dataType) {
                case CHAT_MSG_LAYOUT_TYPE_MULTI_IMAGE:
                    String data = cur.getData();
                    // Each emoticon image name in the data becomes its own picture row that shares
                    // the original message.
                    for (int i = 0; i < EmoticonParser.getInstance().extractImageNames(data).size(); i++) {
                        addImageItemRow(cur, (String) EmoticonParser.getInstance().extractImageNames(data).get(i), true, showImage);
                    }
                    break;
                case CHAT_MSG_LAYOUT_TYPE_DEFAULT:
                    addSingleImageRow(cur, true, showImage);
                    break;
                case CHAT_MSG_LAYOUT_TYPE_IMAGE_LIST:
                    // Picture rows keep the message itself, so its send state shows there; text
                    // pieces get a copy holding only that piece.
                    ArrayList<String> ownList = EmoticonParser.getInstance().splitHttpImageText(cur.getData());
                    for (int i = 0; i < ownList.size(); i++) {
                        if (ownList.get(i).contains("http")) {
                            addImageItemRow(cur, ownList.get(i), true, showImage);
                        } else {
                            // The copy carries only the uuid, send time, datatype and this one
                            // text piece; sender, receiver and state are not copied.
                            MMMessageBean tmp = new MMMessageBean();
                            tmp.setUuid(cur.getUuid());
                            tmp.setSend_time(cur.getSend_time());
                            tmp.setDatatype(cur.getDatatype());
                            tmp.setData(ownList.get(i));
                            addSingleImageRow(tmp, true, showImage);
                        }
                    }
                    break;
            }
        } else {
            switch (dataType) {
                case CHAT_MSG_LAYOUT_TYPE_MULTI_IMAGE:
                    ArrayList<String> httpImgUrlList = EmoticonParser.getInstance().extractHttpImageUrls(cur.getData());
                    for (int i = 0; i < httpImgUrlList.size(); i++) {
                        addImageItemRow(cur, httpImgUrlList.get(i), false, showImage);
                    }
                    break;
                case CHAT_MSG_LAYOUT_TYPE_DEFAULT:
                    addSingleImageRow(cur, false, showImage);
                    break;
                case CHAT_MSG_LAYOUT_TYPE_IMAGE_LIST:
                    ArrayList<String> strList = EmoticonParser.getInstance().splitHttpImageText(cur.getData());
                    for (int i = 0; i < strList.size(); i++) {
                        String item = strList.get(i);
                        if (item.contains("http")) {
                            // For others' messages both picture and text pieces get copies holding
                            // just that piece, so no row refers to the cached bean.
                            MMMessageBean tmp = new MMMessageBean();
                            tmp.setUuid(cur.getUuid());
                            tmp.setSend_time(cur.getSend_time());
                            tmp.setDatatype(cur.getDatatype());
                            tmp.setData(item);
                            addImageItemRow(tmp, item, false, showImage);
                        } else {
                            MMMessageBean tmp = new MMMessageBean();
                            tmp.setUuid(cur.getUuid());
                            tmp.setSend_time(cur.getSend_time());
                            tmp.setDatatype(cur.getDatatype());
                            tmp.setData(item);
                            addSingleImageRow(tmp, false, showImage);
                        }
                    }
                    break;
            }
        }
    }

    //文本消息行
    public void addSingleImageRow(MMMessageBean item, boolean isUser, boolean isTopHead) {
        TextRowItem textItem = new TextRowItem(item, isUser, chatHost);
        TextChatRow row = new TextChatRow(mContext, textItem, isTopHead);
        items.appendItem(row);
    }

    //提示消息行
    public void addTipRow(MMMessageBean item, boolean isTopHead) {
        WarnRowItem warnItem = new WarnRowItem(item, chatHost);
        WarnChatRow row = new WarnChatRow(mContext, warnItem, isTopHead);
        items.appendItem(row);
    }

    //图片消息行
    public void addImageItemRow(MMMessageBean item, String data, boolean isUser, boolean isTopHead) {
        if (!CommonUtils.isEmpty(data)) {
            imageList.add(data);
            PictureRowItem imageItem = new PictureRowItem(item, isUser, data, chatHost);
            PictureRow row = new PictureRow(mContext, bitmapUtils, imageItem, isTopHead);
            items.appendItem(row);
        }
    }

    //订单卡片
    public void addOrderCardRow(String imageUrl, String orderId, String orderPrice, String orderTime) {
        OrderRowItem orderRowItem = new OrderRowItem(chatHost, imageUrl, orderId, orderPrice, orderTime);
        OrderRow row = new OrderRow(mContext, orderRowItem);
        items.appendItem(row);
    }

    //公开方法，人工客服评价消息体
    public void addProductRow(MMMessageBean item, boolean isTopHead) {
        EvaluateRowItem evaItem = new EvaluateRowItem(item, chatHost);
        EvaluateRow row = new EvaluateRow(mContext, evaItem, isTopHead, showOrderCard);
        items.appendItem(row);
    }

    //公开方法 人工客服留言回复体  和  公开方法  人工客服普通回复体
    public void addTextRow(MMMessageBean item, boolean isTopHead) {
        GoodsDescribeRowItem goodsItem = new GoodsDescribeRowItem(item, chatHost);
        GoodsDescribeRow row = new GoodsDescribeRow(mContext, goodsItem, isTopHead);
        items.appendItem(row);
    }

    //公开方法，转接业务类型消息
    public void addTransferRow(MMMessageBean item, boolean isTopHead) {
        StoreDescribeRowItem item2 = new StoreDescribeRowItem(item, chatHost);
        StoreDescribeRow row = new StoreDescribeRow(mContext, item2, isTopHead);
        items.appendItem(row);
    }


    /**
     * Link row for the sku pseudo-message; it uses only the passed values, not any message.
     */
    public void addSkuRow(String skuUrl, String goodsName, String productId, String shopName, long merchantId) {
        SendChainRowItem item = new SendChainRowItem(chatHost, skuUrl, goodsName, productId, shopName, merchantId);
        SendChainRow row = new SendChainRow(mContext, item);
        items.appendItem(row);
    }

    /**
     * Portal row built from the whole config list kept by setPortalConfigs.
     */
    public void addPortalRow(List<MMPortalConfig> portalConfigs) {
        PortalRowItem item = new PortalRowItem(portalConfigs, chatHost);
        PortalRow row = new PortalRow(mContext, item);
        items.appendItem(row);
    }

    /**
     * Time row labelled from the given message, which is the message that follows it.
     */
    public void addTimeRow(MMMessageBean item) {
        TimeRowItem rowItem = new TimeRowItem(item, chatHost);
        TimeChatRow row = new TimeChatRow(mContext, rowItem);
        items.appendItem(row);
    }

    @Override
    protected int getItemTypeCount() {
        return MMChatRow.Type.values().length;
    }

    /**
     * Null until a rebuild meets a datatype 7 message.
     */
    public String getPendingUuid() {
        return pendingUuid;
    }

    /**
     * Null or empty uuids are ignored; only the cache changes, and the rows are rebuilt on the
     * next add or load.
     */
    public void removeMessage(String uuid) {
        if (uuid != null && uuid.length() > 0) {
            messageStore.removeByUuid(uuid);
        }
    }

    /**
     * A message counts as the user's own when its sender or receiver is empty, or when the sender
     * equals the logged-in admin user id.
     */
    public boolean isSelfMessage(MMMessageBean msg) {
        return CommonUtils.isEmpty(msg.getFromid()) || CommonUtils.isEmpty(msg.getToid()) || (msg.getFromid().equals(MMAdminUser.get().getUserId())) ? true : false;
    }

    /**
     * 判断正则
     * 1.多图  包含多个http://的链接如果包含一个以上单图的话也是多图
     */
    private int detectContentType(String content) {
        // Null content is shown as plain text. &lt; and &gt; are decoded first so the patterns see
        // real angle brackets.
        if (content != null) {
            content = content.replace("&lt;", "<").replace("&gt;", ">");
            int type = CHAT_MSG_LAYOUT_TYPE_DEFAULT;
            if (EmoticonParser.httpImagePattern.matcher(content).find()) {
                ArrayList<String> httpImgUrlList = EmoticonParser.getInstance().extractHttpImageUrls(content);
                ArrayList<String> strList = EmoticonParser.getInstance().splitHttpImageText(content);
                if (httpImgUrlList.size() == strList.size()) {
                    type = CHAT_MSG_LAYOUT_TYPE_MULTI_IMAGE;
                } else {
                    type = CHAT_MSG_LAYOUT_TYPE_IMAGE_LIST;
                }
            } else {
                Matcher matcher = EmoticonParser.emojiPattern.matcher(content);
                if (matcher.find()) {
                    int imageStart = matcher.start();
                    int imageEnd = matcher.end();
                    String imageName = matcher.group(1);
                    // gif 不按多图处理
                    if (!imageName.endsWith(".gif") && imageEnd - imageStart > 20) {
                        type = CHAT_MSG_LAYOUT_TYPE_MULTI_IMAGE;
                    }
                }
            }
            return type;
        }
        return CHAT_MSG_LAYOUT_TYPE_DEFAULT;
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }
}
