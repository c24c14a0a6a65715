package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

/**
 * One operation button of a delivery package: its action type, label, colour (e.g. "#ff0000",
 * empty for the default grey), and the phone number or text some types carry.
 */
public class DsOperationBar implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String title;
    private String color;
    private String content;
    private String phone;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
