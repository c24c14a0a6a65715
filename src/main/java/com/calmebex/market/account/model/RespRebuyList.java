/*
 * Holds a page of the rebuy list response with its paging state. getNext always reports at least
 * 1, setNext with a non-positive value advances the stored page by one instead of storing it, and
 * setRebuylist keeps the first list it receives and appends later lists into it.
 */
package com.calmebex.market.account.model;

import com.calmebex.market.account.bean.RebuyGroup;

import java.util.ArrayList;

public class RespRebuyList {

    /**
     * rebuylist : [] // 全部订单信息 next : int // 下一页页码 end : boolean
     * //是否已经是最后一页
     */

    // 下一页页码，未设置时返回1
    private int next;
    private boolean end;
    private ArrayList<RebuyGroup> rebuylist;
    private String picUrlBase;

    public int getNext() {
        return next<=0?1:next;
    }

    public String getPicUrlBase() {
        return picUrlBase;
    }

    public ArrayList<RebuyGroup> getRebuylist() {
        return rebuylist;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    /**
     * From the initial 0, setNext(0) makes next 1 and a following setNext(-1) makes it 2; positive
     * values are stored as given.
     */
    public void setNext(int next) {
        if (next <= 0) {
            this.next++;
        } else {
            this.next = next;
        }
    }

    public void setPicUrlBase(String picUrlBase) {
        this.picUrlBase = picUrlBase;
    }

    public void setRebuylist(ArrayList<RebuyGroup> rebuylist) {
        // The first call keeps the caller's list object itself, so later calls append into that
        // same object.
        if (this.rebuylist == null) {
            this.rebuylist = rebuylist;
        } else {
            this.rebuylist.addAll(rebuylist);
        }
    }
}
