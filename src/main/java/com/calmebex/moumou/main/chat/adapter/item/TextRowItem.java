/*
 * A row item of type TEXT that holds a message bean and a fromSelf flag supplied by the caller.
 */
package com.calmebex.moumou.main.chat.adapter.item;

import com.calmebex.moumou.main.chat.adapter.row.MMChatRow;
import com.calmebex.moumou.main.chat.callback.ChatCallback;
import com.calmebex.moumou.storage.bean.MMMessageBean;

/**
 * 聊天行的Item,文本
 */
public class TextRowItem extends ChatRowItem {
    /**
     * This is not read from the message bean; whoever builds the item sets it.
     */
    private boolean fromSelf;

    public TextRowItem( MMMessageBean message, boolean fromSelf, ChatCallback chatActions) {
        super(MMChatRow.Type.TEXT, chatActions);
        setFromSelf(fromSelf);
        setMessage(message);
    }

    public boolean isFromSelf() {
        return fromSelf;
    }

    public void setFromSelf(boolean fromSelf) {
        this.fromSelf = fromSelf;
    }

}
