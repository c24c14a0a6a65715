/*
 * Plain serializable holder of one portal entry, filled through its setters and read through its
 * getters. It does no checking, so any field may stay null, or zero for the group id, until it is
 * set.
 */
package com.calmebex.moumou.http.bean;

import java.io.Serializable;

/**
 * An entry of the chat portal: a service group the user can ask.
 */
public class MMPortalConfig implements Serializable {
    private long groupID;
    private String title;
    private String description;
    private String icon;
    /**
     * Kept as a String, not a boolean, so reading it as a flag needs a text comparison; it is null
     * until set.
     */
    private String isBindUserOrder;

    public long getGroupID() {
        return groupID;
    }

    public void setGroupID(long groupID) {
        this.groupID = groupID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIsBindUserOrder() {
        return isBindUserOrder;
    }

    public void setIsBindUserOrder(String isBindUserOrder) {
        this.isBindUserOrder = isBindUserOrder;
    }
}
