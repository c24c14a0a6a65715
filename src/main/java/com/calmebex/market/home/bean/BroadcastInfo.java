/*
 * Holds the broadcast block's icon and its lines exactly as set, with no checks.
 */
package com.calmebex.market.home.bean;

import java.util.ArrayList;

/**
 * The news broadcast block of the home page.
 */
public class BroadcastInfo {

    private String icon;
    /**
     * The list stays null until setList is called.
     */
    private ArrayList<BroadcastItem> list;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns the held list itself, so changes made through it show in this object.
     */
    public ArrayList<BroadcastItem> getList() {
        return list;
    }

    public void setList(ArrayList<BroadcastItem> list) {
        this.list = list;
    }
}
