package com.calmebex.market.start.model;

import com.calmebex.market.start.bean.WelcomItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Body of the start-advertise response: the welcome items and how many seconds the splash shows.
 */
public class WelcomeResponInfo implements Serializable {

    private ArrayList<WelcomItem> item;

    private int second;

    public ArrayList<WelcomItem> getItem() {
        return item;
    }

    public void setItem(ArrayList<WelcomItem> item) {
        this.item = item;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
