/*
 * A row item of type TIME that keeps a message bean with the callback and adds no fields of its
 * own.
 */
package com.calmebex.moumou.main.chat.adapter.item;

import com.calmebex.moumou.main.chat.adapter.row.MMChatRow;
import com.calmebex.moumou.main.chat.callback.ChatCallback;
import com.calmebex.moumou.storage.bean.MMMessageBean;

/**
 * 聊天行的Item,时间显示
 */
public class TimeRowItem extends ChatRowItem {

    public TimeRowItem(MMMessageBean message, ChatCallback chatActions) {
        super(MMChatRow.Type.TIME, chatActions);
        setMessage(message);
    }
}
