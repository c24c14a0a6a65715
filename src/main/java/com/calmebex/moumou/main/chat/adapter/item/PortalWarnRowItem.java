/*
 * A row item of type PORTALWARN with no data beyond the callback; its message stays unset.
 */
package com.calmebex.moumou.main.chat.adapter.item;

import com.calmebex.moumou.main.chat.adapter.row.MMChatRow;
import com.calmebex.moumou.main.chat.callback.ChatCallback;

/**
 * 聊天行的Item,导航的提醒文字
 */
public class PortalWarnRowItem extends ChatRowItem {

    public PortalWarnRowItem(ChatCallback chatActions) {
        super(MMChatRow.Type.PORTALWARN, chatActions);
    }
}
