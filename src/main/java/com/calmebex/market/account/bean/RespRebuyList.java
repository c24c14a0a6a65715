/*
 * Rebuy page that accumulates groups across loads and tracks an end flag and a next-page marker.
 */
package com.calmebex.market.account.bean;

import java.util.ArrayList;

public class RespRebuyList {

    private String picUrlBase;
    private ArrayList<RebuyGroup> rebuylist;
    private boolean end; //	默认是false，为true时，表示数据到底，无更多数据
    private int next; //下次加载分页标识

    public String getPicUrlBase() {
        return picUrlBase;
    }

    public void setPicUrlBase(String picUrlBase) {
        this.picUrlBase = picUrlBase;
    }

    public ArrayList<RebuyGroup> getRebuylist() {
        return rebuylist;
    }

    /**
     * The first call on a null field stores the given list; later calls append to it, so repeated
     * loads grow one list.
     */
    public void setRebuylist(ArrayList<RebuyGroup> rebuylist) {
        if(this.rebuylist == null){
            this.rebuylist = rebuylist;
        } else {
            this.rebuylist.addAll(rebuylist);
        }
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public boolean isEnd() {
        return end;
    }

    /**
     * next不大于0时返回1
     */
    public int getNext() {
        return next <= 0 ? 1 : next;
    }

    /**
     * A non-positive value advances the stored marker by one instead of storing it; e.g. stored 0
     * then setNext(0) gives 1, and getNext returns 1 for any stored value of 0 or less.
     */
    public void setNext(int next) {
        if(next <= 0){
            this.next++;
        } else {
            this.next = next;
        }
    }

}
