/*
 * Plain data holder for a booked goods entry: each private field has a matching getter and setter,
 * and no method checks or converts a value, so a field never set keeps its Java default (null, 0
 * or 0L). The names keep their underscores as they stand, and the getters and setters follow them
 * exactly.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.common.bean.newbean.ShopInfo;
import com.calmebex.market.detail.bean.detail.Tag;

import java.util.ArrayList;

/**
 * One booked (reserved) goods item of the booking list: the goods, its booking price and state,
 * its shop, the activity's start and end and the server's current time (seconds).
 */
public class BookMerInfo {

    private String sm_seq;
    private String sm_name;
    private String sm_pic;
    /**
     * The price is kept as text, so no arithmetic or formatting happens here; no_price is a
     * separate int read alongside it.
     */
    private String price;
    private int saleType;
    private String saleTypeName;
    private String spec;
    /**
     * The Tag list and ShopInfo are held by reference, and the setters store exactly what they are
     * given.
     */
    private ArrayList<Tag> type_tags;
    private ShopInfo shop_info;
    /**
     * start, end and time share one unit, so a countdown comes from their differences: with start
     * 1000 and time 400, 600 seconds remain before the start.
     */
    private long start;
    private long end;
    private long time;
    private int no_price;

    public String getSm_seq() {
        return sm_seq;
    }

    public void setSm_seq(String sm_seq) {
        this.sm_seq = sm_seq;
    }

    public String getSm_name() {
        return sm_name;
    }

    public void setSm_name(String sm_name) {
        this.sm_name = sm_name;
    }

    public String getSm_pic() {
        return sm_pic;
    }

    public void setSm_pic(String sm_pic) {
        this.sm_pic = sm_pic;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getSaleType() {
        return saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    public String getSaleTypeName() {
        return saleTypeName;
    }

    public void setSaleTypeName(String saleTypeName) {
        this.saleTypeName = saleTypeName;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public ArrayList<Tag> getType_tags() {
        return type_tags;
    }

    public void setType_tags(ArrayList<Tag> type_tags) {
        this.type_tags = type_tags;
    }

    public ShopInfo getShop_info() {
        return shop_info;
    }

    public void setShop_info(ShopInfo shop_info) {
        this.shop_info = shop_info;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getNo_price() {
        return no_price;
    }

    public void setNo_price(int no_price) {
        this.no_price = no_price;
    }
}
