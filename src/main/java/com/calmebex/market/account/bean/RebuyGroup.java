package com.calmebex.market.account.bean;

import com.calmebex.market.common.bean.newbean.Merchandise;
import java.util.ArrayList;

/**
 * One group of the re-buy list: the goods bought at one time (time is the header shown).
 */
public class RebuyGroup {

    private String time;
    private ArrayList<Merchandise> merchandise;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ArrayList<Merchandise> getMerchandise() {
        return merchandise;
    }

    public void setMerchandise(ArrayList<Merchandise> merchandise) {
        this.merchandise = merchandise;
    }
}
