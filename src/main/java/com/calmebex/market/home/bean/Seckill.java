/*
 * Data for a timed sale block: a merchandise list, URL strings, a sequence string, tip data, a
 * flag and countdown values. The string fields picUrlBase, h5UrlFull and tipUrl start empty, while
 * actItems, act_seq and tipInfo start null. act_flag and distanceTime are public and are read and
 * written directly, with no accessors.
 */
package com.calmebex.market.home.bean;

import com.calmebex.market.common.bean.newbean.Merchandise;

import java.util.ArrayList;

public class Seckill {

    /**
     * 秒杀商品列表
     */
    private ArrayList<Merchandise> actItems;

    private String picUrlBase = "";
    private String h5UrlFull = "";
    private String act_seq;
    private TipInfo tipInfo = null;
    private String tipUrl = "";
    public int act_flag;

    public ArrayList<Merchandise> getActItems() {
        return actItems;
    }

    public void setActItems(ArrayList<Merchandise> actItems) {
        this.actItems = actItems;
    }

    public String getPicUrlBase() {
        return picUrlBase;
    }

    public String getH5UrlFull() {
        return h5UrlFull;
    }

    public void setH5UrlFull(String h5UrlFull) {
        this.h5UrlFull = h5UrlFull;
    }

    public void setPicUrlBase(String picUrlBase) {
        this.picUrlBase = picUrlBase;
    }

    /**
     * Declared among the accessors. Both countdown and distanceTime start at zero; countdown is an
     * int and distanceTime is a long.
     */
    private int countdown = 0;
    public long distanceTime = 0;

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public String getAct_seq() {
        return act_seq;
    }

    public void setAct_seq(String act_seq) {
        this.act_seq = act_seq;
    }

    public TipInfo getTipInfo() {
        return tipInfo;
    }

    public void setTipInfo(TipInfo tipInfo) {
        this.tipInfo = tipInfo;
    }

    public String getTipUrl() {
        return tipUrl;
    }

    public void setTipUrl(String tipUrl) {
        this.tipUrl = tipUrl;
    }
}
