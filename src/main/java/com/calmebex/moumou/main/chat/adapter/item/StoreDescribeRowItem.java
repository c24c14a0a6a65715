/*
 * A row item of type STOREDESCRIBE that wraps a single message bean together with the chat
 * callback, and adds no fields of its own.
 */
package com.calmebex.moumou.main.chat.adapter.item;

import com.calmebex.moumou.main.chat.adapter.row.MMChatRow;
import com.calmebex.moumou.main.chat.callback.ChatCallback;
import com.calmebex.moumou.storage.bean.MMMessageBean;

/**
 * 聊天行的Item, 店铺卡片
 */
public class StoreDescribeRowItem extends ChatRowItem {

    public StoreDescribeRowItem(MMMessageBean message, ChatCallback chatActions) {
        super(MMChatRow.Type.STOREDESCRIBE, chatActions);
        setMessage(message);
    }
}
