/*
 * A row item of type GOODSDESCRIBE that wraps a single message bean together with the chat
 * callback, and adds no fields of its own.
 */
package com.calmebex.moumou.main.chat.adapter.item;

import com.calmebex.moumou.main.chat.adapter.row.MMChatRow;
import com.calmebex.moumou.main.chat.callback.ChatCallback;
import com.calmebex.moumou.storage.bean.MMMessageBean;

/**
 * 聊天行的Item,商品卡片
 */
public class GoodsDescribeRowItem extends ChatRowItem {

    public GoodsDescribeRowItem(MMMessageBean message, ChatCallback chatActions) {
        super(MMChatRow.Type.GOODSDESCRIBE, chatActions);
        setMessage(message);
    }
}
