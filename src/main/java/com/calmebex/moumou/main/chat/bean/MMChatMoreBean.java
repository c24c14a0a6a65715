/*
 * Holds one panel item: an int icon, an int id and a function name, all set by the constructor and
 * changeable later through setters; unlike the message beans it is not Serializable.
 */
package com.calmebex.moumou.main.chat.bean;

/**
 * An item of the chat's more panel.
 */
public class MMChatMoreBean {
    private int icon;
    private int id;
    private String funcName;

    public MMChatMoreBean(int icon, int id, String funcName) {
        this.icon = icon;
        this.id = id;
        this.funcName = funcName;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }
}
