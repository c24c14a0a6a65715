/*
 * Plain holder of a recommended shop's type, name, link, logo, message with its red flag, position
 * and pictures, stored and returned as given.
 */
package com.calmebex.market.home.bean;

import java.util.ArrayList;

/**
 * A recommended shop of the home shop block.
 */
public class Store {

    private int type;
    private String name;
    private String link;
    private String logo;
    private String message;
    /**
     * An int that reads 0 when unset, the same as type.
     */
    private int messageIsRed;
    /**
     * position is text, not a number.
     */
    private String position;
    /**
     * picList stays null until setPicList; getPicList returns the stored list, so changes made
     * through it show here.
     */
    private ArrayList<String> picList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMessageIsRed() {
        return messageIsRed;
    }

    public void setMessageIsRed(int messageIsRed) {
        this.messageIsRed = messageIsRed;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public ArrayList<String> getPicList() {
        return picList;
    }

    public void setPicList(ArrayList<String> picList) {
        this.picList = picList;
    }
}
