/*
 * Holds what every chat row item shares: a row type from MMChatRow.Type, a ChatCallback and an
 * optional message bean. Subclasses fix the row type in their constructor.
 */
package com.calmebex.moumou.main.chat.adapter.item;

import com.calmebex.moumou.main.chat.adapter.row.MMChatRow;
import com.calmebex.moumou.main.chat.callback.ChatCallback;
import com.calmebex.moumou.storage.bean.MMMessageBean;

/**
 * 聊天行的Item,基类
 */
public abstract class ChatRowItem {
    protected MMChatRow.Type rowType;
    protected ChatCallback chatActions;
    protected MMMessageBean message;

    public ChatRowItem(MMChatRow.Type rowType, ChatCallback chatActions) {
        setRowType(rowType);
        setChatActions(chatActions);
    }

    public MMChatRow.Type getRowType() {
        return rowType;
    }

    public void setRowType(MMChatRow.Type rowType) {
        this.rowType = rowType;
    }

    public ChatCallback getChatActions() {
        return chatActions;
    }

    public void setChatActions(ChatCallback chatActions) {
        this.chatActions = chatActions;
    }

    /**
     * This is null for items built without a message, such as order and link rows, unless a caller
     * sets one.
     */
    public MMMessageBean getMessage() {
        return message;
    }
    public void setMessage(MMMessageBean message) {
        this.message = message;
    }
}
