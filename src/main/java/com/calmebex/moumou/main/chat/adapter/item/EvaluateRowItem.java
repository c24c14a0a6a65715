/*
 * A row item of type EVALUATE that wraps a single message bean together with the chat callback; it
 * adds no fields of its own.
 */
package com.calmebex.moumou.main.chat.adapter.item;

import com.calmebex.moumou.main.chat.adapter.row.MMChatRow;
import com.calmebex.moumou.main.chat.callback.ChatCallback;
import com.calmebex.moumou.storage.bean.MMMessageBean;

/**
 * 聊天行的Item,评价卡片
 */
public class EvaluateRowItem extends ChatRowItem {

    public EvaluateRowItem(MMMessageBean message, ChatCallback chatActions) {
        super(MMChatRow.Type.EVALUATE, chatActions);
        setMessage(message);
    }
}
