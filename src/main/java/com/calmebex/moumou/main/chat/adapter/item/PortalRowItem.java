/*
 * A row item of type PORTAL that carries a list of MMPortalConfig entries instead of a message
 * bean.
 */
package com.calmebex.moumou.main.chat.adapter.item;

import com.calmebex.moumou.http.bean.MMPortalConfig;
import com.calmebex.moumou.main.chat.adapter.row.MMChatRow;
import com.calmebex.moumou.main.chat.callback.ChatCallback;

import java.util.List;

/**
 * 聊天行的Item,导航
 */
public class PortalRowItem extends ChatRowItem {

    /**
     * The caller's list is held by reference, so later changes to that list show through this
     * item.
     */
    private List<MMPortalConfig> portalConfigs;

    public PortalRowItem(List<MMPortalConfig> portalConfigs, ChatCallback chatActions) {
        super(MMChatRow.Type.PORTAL, chatActions);
        setPortalConfigs(portalConfigs);
    }

    public List<MMPortalConfig> getPortalConfigs() {
        return portalConfigs;
    }

    public void setPortalConfigs(List<MMPortalConfig> portalConfigs) {
        this.portalConfigs = portalConfigs;
    }
}
