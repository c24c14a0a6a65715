/*
 * Plain holder for one navigation-bar button: its type code, label, icon address and the
 * JsBtnValue for its action, each read and written through a getter and setter with no checks.
 */
package com.calmebex.market.html5.bean;

/**
 * A button (or menu item) that a web page puts into the navigation bar.
 */
public class JsBtnItem {
    private int item_type;
    private String name;
    private String icon_url;
    /**
     * Null until set, so check it before reading its fields.
     */
    private JsBtnValue req_value;

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public JsBtnValue getReq_value() {
        return req_value;
    }

    public void setReq_value(JsBtnValue req_value) {
        this.req_value = req_value;
    }
}
